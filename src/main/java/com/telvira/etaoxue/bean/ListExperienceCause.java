/*
 * Serializable summary of one trial course, with its address, time span, a double price and an
 * image URL.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class ListExperienceCause implements Serializable {
	private static final long serialVersionUID = 1L;
	public int causeId;
	public String causeName;
	public int classHours;
	public String trainingAddress;
	public String startTime;
	public String endTime;
	public double causePrice;
	public String extendImgUrl;
}
