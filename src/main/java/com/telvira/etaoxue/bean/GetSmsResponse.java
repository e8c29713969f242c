/*
 * Holder for an SMS check code and its expiry time, both kept as strings.
 */
package com.telvira.etaoxue.bean;

public class GetSmsResponse {
    public String smsCheckCode;
    public String expiredTime;
}
