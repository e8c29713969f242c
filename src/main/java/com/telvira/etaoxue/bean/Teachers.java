/*
 * Serializable holder of one teacher's id, name, thumbnail and description.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class Teachers implements Serializable {

	public int teacherId;
	public String teacherName;
	public String teacherThumb;
	public String teacherDescription;

}
