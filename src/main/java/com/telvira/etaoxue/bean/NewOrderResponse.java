/*
 * Bundles a new order with its course info and the ordering user.
 */
package com.telvira.etaoxue.bean;

public class NewOrderResponse {
    public NewOrder order;
    public CauseInfo causeInfo;
    public User user;
}
