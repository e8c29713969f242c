package com.telvira.etaoxue.bean;

/** 微信统一下单的结果 */
public class WxXmlResult {
	public String prepay_id;
	public String nonce_str;
}
