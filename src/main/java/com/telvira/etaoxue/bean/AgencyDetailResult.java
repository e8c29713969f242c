/*
 * Groups one training agency's profile, its introduction, its course list and a paged comment list
 * into a single holder. The causes list starts empty, and the other references start null.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class AgencyDetailResult {

	public TrainingBusiness training;
	public Introduction introduction;
	public List<Causes>causes = new ArrayList<Causes>();
	public CommentList commentList;
	public class Causes {
			public int causeId;
			public String causeName;
			public float causePrice;
			public int classHours;
		    public String causeThumb;

	}

	public class CommentList extends PageResponse {
		public List<Comments> comments = new ArrayList<Comments>();
	}

}
