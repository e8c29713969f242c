/*
 * Agency summary whose natural order sorts by registCount from highest to lowest, because
 * compareTo subtracts this count from the other's count.
 */
package com.telvira.etaoxue.bean;

public class TuijianAgencyResult implements Comparable<TuijianAgencyResult>{

	public int trainingBusinessId;
	public String trainingName;
	public String trainingLocation;
	public String trainingOrgType;
	public int registCount;
	public float favRat;
	public String[] tags;
	public String trainingQQ;
	public String trainingPhoneNo;
	public String trainingSite;
    public String trainingAddress;
	public String trainingBusinessThumb;
    public float score;
    @Override
	public int compareTo(TuijianAgencyResult another) {
		// For example, counts of 10 and 3 give 3 - 10 = -7, so the agency with 10 sorts first. The
		// int subtraction wraps around if the difference exceeds the int range.
		return another.registCount - registCount;
	}
}
