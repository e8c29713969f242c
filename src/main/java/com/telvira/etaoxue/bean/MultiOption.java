/*
 * A name together with a list of strings that starts empty.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class MultiOption {
	public String name;

	public List<String> strlist = new ArrayList<String>();

}
