/*
 * Serializable holder of a resource id and a URL, both Strings, used in refund application image
 * lists.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class ResourceImg implements Serializable{
	public String resouceId;
	public String resourceUrl;
}
