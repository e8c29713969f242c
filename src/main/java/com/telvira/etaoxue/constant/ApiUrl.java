package com.telvira.etaoxue.constant;

/**
 * 接口地址。服务器地址取系统属性 "etaoxue.server"，默认为本机。
 */
public class ApiUrl {

	public static final String BASE = System.getProperty("etaoxue.server", "http://127.0.0.1:8090/etaoxue/");

	public static String aboutUs = BASE + "aboutUs";
	public static String addFeedback = BASE + "addFeedback";
	public static String buyNow = BASE + "buyNow";
	public static String classBack = BASE + "classBack";
	public static String classRequest = BASE + "classRequest";
	public static String getAdvertisement = BASE + "getAdvertisement";
	public static String getAgencyByRequest = BASE + "getAgencyByRequest";
	public static String getAgencyDetail = BASE + "getAgencyDetail";
	public static String getAgencyType = BASE + "getAgencyType";
	public static String getComment = BASE + "getComment";
	public static String getExperienceExplain = BASE + "getExperienceExplain";
	public static String getHotPoint = BASE + "getHotPoint";
	public static String getLastAppVersion = BASE + "getLastAppVersion";
	public static String getLastTrainingRequest = BASE + "getLastTrainingRequest";
	public static String getOrderDetail = BASE + "getOrderDetail";
	public static String getQuan = BASE + "getQuan";
	public static String getRequestDetail = BASE + "getRequestDetail";
	public static String getSearchJoinClass = BASE + "getSearchJoinClass";
	public static String getSmsCode = BASE + "getSmsCode";
	public static String getStudentCost = BASE + "getStudentCost";
	public static String getTrainServiceCount = BASE + "getTrainServiceCount";
	public static String getVoiceCode = BASE + "getVoiceCode";
	public static String getclassDetail = BASE + "getclassDetail";
	public static String getlistExperienceCause = BASE + "getlistExperienceCause";
	public static String getpreWeixinPay = BASE + "getpreWeixinPay";
	public static String getshare = BASE + "getshare";
	public static String joinClass = BASE + "joinClass";
	public static String login = BASE + "login";
	public static String newOrder = BASE + "newOrder";
	public static String oper = BASE + "oper";
	public static String publishComments = BASE + "publishComments";
	public static String refund = BASE + "refund";
	public static String registXueyuan = BASE + "registXueyuan";
	public static String searchClassBack = BASE + "searchClassBack";
	public static String searchServer = BASE + "searchServer";
	public static String shareencourage = BASE + "shareencourage";
	public static String unRefund = BASE + "unRefund";
	public static String untake = BASE + "untake";
	public static String updateData = BASE + "updateData";
	public static String updatePwd = BASE + "updatePwd";
	public static String getToken = BASE + "getToken";
	public static String getOrderList = BASE + "getOrderList";
}
