package com.telvira.etaoxue.utils;

/** 字符串的MD5（小写十六进制） */
public class MD5Util {

	public static String MD5(String s) {
		try {
			// UTF-8 bytes, so the hash does not depend on the device charset.
			return MD5.getMessageDigest(s.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
