/*
 * Serializable order summary with id, serial number, status and time, plus its course and agency,
 * but no amounts.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class OrderFollowResult implements Serializable {

	//订单id
	public int orderId;
	//订单编号
	public String orderSNo;
	//订单状态
	public String orderStatus;
	//下单时间
	public String orderTime;
	
	public CauseInfo causeInfo;
	
	public TrainingBusiness trainingBusiness;

}
