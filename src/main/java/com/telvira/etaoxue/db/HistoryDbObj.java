package com.telvira.etaoxue.db;

/** 聊过天的老师 */
public class HistoryDbObj {
	public String hxName;
	public String userUrl;
	public String userName;
}
