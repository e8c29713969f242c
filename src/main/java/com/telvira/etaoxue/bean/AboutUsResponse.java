/*
 * Serializable data holder for the about-us details, with public fields only and no declared
 * serialVersionUID.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class AboutUsResponse implements Serializable {

	public int aboutUsId;
	public String serviceCall;
	public String portalSite;
	public String portalWeibo;
	public String versionUpdateUrl;
	public String appType;

}
