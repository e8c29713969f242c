package com.telvira.etaoxue.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMessageDigest(byte[] buffer) {
		try {
			// Every Java platform must provide MD5, so the catch below isn't expected to run.
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Two lowercase hex digits per byte, high nibble first. The mask drops the sign
				// bits the byte gets when widened.
				out[i * 2] = HEX[digest[i] >>> 4 & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
