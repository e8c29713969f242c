/*
 * Holder that pairs a course's info with its price calculation and the agency that offers it.
 */
package com.telvira.etaoxue.bean;

public class BuyNowResponse {
    public CauseInfo causeInfo;
    public CalculateResponse calculate;
    public TuijianAgencyResult trainingBusiness;


}
