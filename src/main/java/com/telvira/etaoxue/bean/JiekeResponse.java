/*
 * Serializable record of one course request together with the replying agency's details and the
 * requesting user's details, kept as flat public fields. tags is a single String here, unlike the
 * String arrays in CauseInfo and TrainingBusiness. The resources image list starts empty, while
 * every object field starts null.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JiekeResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public float favRat;
	public float avgScore;
	public String casCreateTime;
	public String casRequestContent;
	public String casRequestType;
	public int casRequestId;
	public String casRequestStatus;
	public String huanxinId;
	public String mobilePhone;
	public String casRequestVoiceRemark;
	public String casRequestRemark;
	public String userName;
	public int responseCount;
	public String casRequestTime;
	public int userId;
	public String tags;
	public String resvTime;
	public String trainingName;
	public int feekbackId;
	public String trainingBusinessThumb;
	public String userThumb;

	/**
	 * 图片
	 */
	public List<Img> resources = new ArrayList<Img>();
}
