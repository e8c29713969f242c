/*
 * Serializable holder of one share code string.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class ShareResponse  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String shareCode;

}
