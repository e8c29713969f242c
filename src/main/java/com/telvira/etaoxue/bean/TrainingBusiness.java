/*
 * Serializable profile of one training agency, used in agency, course and order details. score and
 * favRat are floats, and tags is a String array that stays null until it is set.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class TrainingBusiness implements Serializable{

	public int trainingBusinessId;
	public String trainingBusinessThumb;
	public String trainingOrgType;
	public int registCount;
	   public float score;
	public String trainingPhoneNo;
	public String trainingLocation;
	public String huanxinId;
	public float favRat;
	public String[] tags;

	/**
	 * 机构名
	 */
	public String trainingName;
	
	public String loginName;
}
