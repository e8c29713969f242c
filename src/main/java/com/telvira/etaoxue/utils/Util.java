package com.telvira.etaoxue.utils;

public class Util {

	/**
	 * Public, static and writable from any class. It starts at 0.
	 */
	public static int flag;
}
