/*
 * Holder for one notice; every field except the int noticeId is a String.
 */
package com.telvira.etaoxue.bean;

public class Notify {
    public int noticeId;
    public String type;
    public String content;
    public String contentType;
    public String link;
    public String title;
    public String noticeTime;
}
