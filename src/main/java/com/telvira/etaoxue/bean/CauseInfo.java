/*
 * Serializable course summary reused by several response holders. tags is an array that stays null
 * until it is set.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class CauseInfo implements Serializable{
    public int causeId;
    public String causeThumb;
    public String causeName;
    public String[] tags;
    public float causePrice;
    public int registCount;
    public String startTime;
    public int classHours;
    public String causeType;
}
