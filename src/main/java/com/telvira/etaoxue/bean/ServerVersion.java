/*
 * Serializable server version record. version is a double, and requireReplace is a String, not a
 * boolean.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class ServerVersion implements Serializable {


    public double version;
    public String downloadUrl;

    public String appName;
    public String appType;
    public String requireReplace;
    public String description;

}
