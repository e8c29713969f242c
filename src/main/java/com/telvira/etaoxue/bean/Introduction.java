/*
 * Serializable introduction of an agency with a description, a teacher list and two LiveTraining
 * lists, and all three lists start empty. studentsWorks reuses LiveTraining as its element type.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Introduction implements Serializable {

	public String trainingDescription;
	public List<Teachers> teachers = new ArrayList<Teachers>();
	public List<LiveTraining> liveTraining = new ArrayList<LiveTraining>();
	public List<LiveTraining> studentsWorks = new ArrayList<LiveTraining>();

}
