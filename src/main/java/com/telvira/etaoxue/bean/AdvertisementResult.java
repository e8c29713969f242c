/*
 * Serializable data holder for one promoted item: an image URL, a link, a type, a title and two
 * integer ids.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class AdvertisementResult  implements Serializable{

	private static final long serialVersionUID = 1L;

	public int extendContentId;

	public String extendImgUrl;

	public String extendLink;

	public String extendType;
	public String extendTitle;
	
	public int recommentId;

}
