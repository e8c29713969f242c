/*
 * Serializable pair of a title and its explanation text.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

/**
 * 体验课说明
 *
 */
public class ExperienceExplain implements Serializable {

	public String title;
	public String explain;

}
