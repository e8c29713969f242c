/*
 * Holder for one coupon. couponMoney is a double, while status and userId are ints that default to
 * 0.
 */
package com.telvira.etaoxue.bean;

public class Coupon {
    public String name;
    public double couponMoney;
    public int couponId;
    public int status;
    public String couponsNo;
    public String expiredDate;
    public int userId;
    public String userConditions;
    public String useWays;
}
