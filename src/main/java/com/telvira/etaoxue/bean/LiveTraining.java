/*
 * Serializable holder for a resource URL and a name, the same two fields that Img has.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class LiveTraining implements Serializable {

	public String resourceUrl;
	public String resourceName;

}
