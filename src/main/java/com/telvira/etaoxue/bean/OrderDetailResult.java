/*
 * Serializable detail of one order: its amounts as doubles, the course, the agency, the most
 * recent refund application and a list of tracked payment stages. OrderTrack and RecentRefundapply
 * are non-static inner classes, so each needs an enclosing OrderDetailResult. Every field of
 * RecentRefundapply is a String, including the ids and rTotal. Both lists start empty.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailResult implements Serializable{

	//订单id
	public int orderId;
	   public double realPrice;
	//订单编号
	public String orderSNo;
	//订单状态
	public String orderStatus;
	//下单时间
	public String orderTime;
	//订单金额
	public double orderMoney;
	
   public RecentRefundapply recentRefundapply;
	public CauseInfo causeInfo;

	
	public TrainingBusiness trainingBusiness;
	
	public List<OrderTrack>orderTrack = new ArrayList<OrderTrack>();
	 public class OrderTrack implements Serializable{
		 public String trackStatus;
		 public float trackMoney;
		 public String trackTime;
		 public int trackStage;
		 public String trackDescrip;
		 public int stageId;
		 public String trackTitle;
		 public String stageType;
	 }
	 
	 public class RecentRefundapply implements Serializable{
		 public String rApplyId;
		 public String rTotal;
		 public String orderId;
		 public String causeName;
		public String alipayAccountName;
		public String alipayAccount;
		public String userId;
		public String updateTime;
		public String rApplyStatus;
		 
		 public String rReson;
		 public List<ResourceImg> refundapplyimgs = new ArrayList<ResourceImg>(); 
	 }
	 
}
