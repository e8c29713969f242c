/*
 * Holds a list of cities that starts empty. Each City carries a ProId, the same field name that
 * Province uses for its id.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class CityResponse {
   public List<City> citys = new ArrayList<City>();
    public class City{
        public int CityId;
        public int ProId;
        public int CitySort;
        public String name;
    }
}
