package com.telvira.etaoxue.bean;

/**
 * User profile; it carries the access token used for requests.
 */
public class User {

	/**
	 * 手机号码 
	 */
	public String mobilePhoneNo;

	/**
	 * 用户Id
	 */
	public int userId;

	/**
	 * 用户昵称
	 */
	public String userNickName;
	
	/**
	 * 真实姓名
	 */
	public String userName;

	/**
	 * 用户 性别
	 */
	public String userSex;

	/**
	 * 用户头像网址地址 URL
	 */
	public String userThumb;

	/**
	 * 用户Token
	 */
	public String accessToken;

	/**
	 * 用户签名
	 */
	public String userSign;

	/**
	 * 用户关系
	 */
	public String userRelation;

	/**
	 * 用户类型
	 */
	public String userType;

	/**
	 * 用户提醒消息分组
	 */
	public int alertChannelId;

	/**
	 * 用户用户提醒消息ID
	 */
	public int alertUserId;

	/**
	 * 微校服务用户ID
	 */
	public int trainingServiceId;

	/**
	 * 用户环信id
	 */
	public String huanxinId;
	
	/**
	 * Agency name for the user; expiredTime is kept as a string.
	 */
	public String trainingName;
	
	public String expiredTime;
	
	
	
}
