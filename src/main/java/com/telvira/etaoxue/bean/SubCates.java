/*
 * Serializable category with an id, a name, an image URL and an untyped SubCates field.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class SubCates implements Serializable{
	
	 public int cateId;
	    public String cateName;
	    public Object SubCates;
	    public String imageUrl;

}
