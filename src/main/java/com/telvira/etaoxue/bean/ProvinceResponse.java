/*
 * Holds the province list. Unlike the list in CityResponse, pros has no initializer and stays null
 * until it is set.
 */
package com.telvira.etaoxue.bean;

import java.util.List;

public class ProvinceResponse {
    public List<Province> pros;
    public class Province{
        public int ProId;
        public String name;
        public int ProSort;
        public String ProRemark;
    }
}
