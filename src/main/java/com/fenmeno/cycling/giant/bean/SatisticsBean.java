/*
 * A list of dated totals for trip time, distance and count. datas starts as an empty list.
 */
package com.fenmeno.cycling.giant.bean;

import java.util.ArrayList;
import java.util.List;

/** Trip totals per day or month (gprstrip/countByDay, countByMonth). */
public class SatisticsBean {

    private List<DatasBean> datas = new ArrayList<>();

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String date;
        private int totaltripseconds;
        /**
         * Distance is a double, while the seconds and counts are whole ints, so sums of distance
         * keep their fractions.
         */
        private double totaltripodo;
        private int totaltripcounts;

        public String getDate() {
            return date;
        }

        public int getTotaltripseconds() {
            return totaltripseconds;
        }

        public double getTotaltripodo() {
            return totaltripodo;
        }

        public int getTotaltripcounts() {
            return totaltripcounts;
        }
    }
}
