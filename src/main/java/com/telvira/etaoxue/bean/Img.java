/*
 * Holder for one resource URL and its name; JiekeResponse and MarketDetailResponse keep lists of
 * it.
 */
package com.telvira.etaoxue.bean;

public class Img {
    public String resourceUrl;
    public String resourceName;
}
