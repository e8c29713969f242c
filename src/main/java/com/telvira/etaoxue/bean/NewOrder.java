/*
 * Holder for one newly created order. The money fields are floats, while orderTotal is an int kept
 * apart from them.
 */
package com.telvira.etaoxue.bean;

public class NewOrder {
    public int orderId;
    public String orderSNo;
    public String orderStatus;
    public String orderTime;
    public float orderMoney;
    public float realPrice;
    public String callBackUrl;
    public int userId;
    public int causeId;
    public int orderTotal;
}
