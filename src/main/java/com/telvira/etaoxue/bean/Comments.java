/*
 * Serializable holder for one user comment with its score, author details and praise data. praised
 * is a String, while commentPraised is an int.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class Comments  implements Serializable{

    public int commentId;
    public int commentScore;
    public String comment;
    public String userName;
    public String userThumb;
    public int commentPraise;
    public int userId;
    public String praised;
    public int commentPraised;


}
