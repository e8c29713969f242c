/*
 * Serializable summary of one request: its content and status, the user name and the agency name.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class TrainningRequest implements Serializable{

	private static final long serialVersionUID = 1L;

	public String casRequestContent;
	public String casRequestStatus;
	public String userName;
	public String trainingName;

}
