/*
 * Holder for one reservation reply that ties a course and an agency together with the float field
 * juli.
 */
package com.telvira.etaoxue.bean;

public class ClassBackResponse {

    public int resvReqId;
    public int feekbackId;
    public String resvMessage;
    public String resvTime;
    public CauseInfo cause;
    public TuijianAgencyResult trainingBusiness;
    public float juli;
}
