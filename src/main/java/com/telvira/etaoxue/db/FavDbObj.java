package com.telvira.etaoxue.db;

/** 收藏：causeId为0的是机构，否则是课程 */
public class FavDbObj {
	public int causeId;
	public String causeName;
	public int trainingBusinessId;
	public String trainingBusinessName;
	public String trainingBusinessThumb;
	public String trainingBusinessType;
	public String time;
}
