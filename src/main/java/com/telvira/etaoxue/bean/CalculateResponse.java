/*
 * Price breakdown holder with order, subsidy, original and actual amounts as floats. It also has a
 * list of payment stages that starts empty, and each stage carries its own price.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class CalculateResponse {

	public float orderMoney;
    public float platSubsidies;
    public float orgPrice;
    public float actualPrice;
    public  List<StagesPay> stagesPay = new ArrayList<StagesPay>();
    public class StagesPay{
    	public String stageDescrip;
    	public String stageName;
    	public String stageType;
    	public String stageTime;
    	public float stagePrice;
    }
}
