/*
 * Generic envelope of an integer status, a description and an untyped response object;
 * PageResponse extends it.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public int status;
    public String description;
    public Object response;
    
}
