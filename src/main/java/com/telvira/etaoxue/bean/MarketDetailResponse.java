/*
 * Pairs a user with one course request. CauseRequest is a non-static inner class, so it needs an
 * enclosing MarketDetailResponse. It holds the request's text fields, its int id and a resource
 * image list that starts empty.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class MarketDetailResponse {
    public User user;
    public CauseRequest causeRequest;

    public class CauseRequest {
        public String casRequestCity;
        public String casRequestContent;
        public String casRequestRemark;
        public String casRequestVoiceRemark;
        public String casRequestClass;
        public String casRequestTime;
        public String casRequestType;
        public int casRequestId;
        public String casRequestFeel;
        public String createTime;
        public List<Img> resource = new ArrayList<Img>();

    }
}
