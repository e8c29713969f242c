/*
 * Final Serializable holder of one agency's id and name with its course list, which starts empty.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class JoinClassResponse implements Serializable {

	public int trainingBusinessId;
	public String trainingName;
	
	public List<CauseInfo> causes = new ArrayList<CauseInfo>();
}
