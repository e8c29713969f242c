/*
 * Serializable bundle of the data for one course: its core fields, the agency, the agency
 * introduction, titled content sections with their subsections, and a paged comment list. The
 * outer class and each inner class declare serialVersionUID 1L. The inner classes are non-static,
 * so each one needs an enclosing instance, and serializing an inner object also writes that
 * enclosing object.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassDetailResult implements Serializable{
    private static final long serialVersionUID = 1L;

    public class Cause implements Serializable{
    	private static final long serialVersionUID = 1L;

		public int causeId;
        public String causeName;
        public int classHours;
        public String causeThumb;
        public String startTime;
        public String endTime;
        public int feekbackId;
        public String resvMessage;
        /**
         * causePrice is a long here, while CauseInfo stores it as a float, so this field holds
         * only whole amounts.
         */
        public long causePrice;
        public String[] tags;
    }

    public class CauseContent implements Serializable{
    	private static final long serialVersionUID = 1L;
		public String causeContTitle;
        public List<SubCauseConts> subCauseConts = new ArrayList<SubCauseConts>();
        public class SubCauseConts implements Serializable{
        	private static final long serialVersionUID = 1L;
			public String causeContDescript;
            public String causeContTitle;
        }
    }

    public class CommentList extends PageResponse implements Serializable{
    	private static final long serialVersionUID = 1L;
		public List<Comments> comments = new ArrayList<Comments>();
    }

    public Cause cause;
    public TrainingBusiness training;
    public Introduction introduction;
    public List<CauseContent> causeContent = new ArrayList<CauseContent>();
    public CommentList commentList;

}
