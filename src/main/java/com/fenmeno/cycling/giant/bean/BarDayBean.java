/*
 * Groups OneData records under one date label for a chart bar. getAllMeter adds up their meter
 * values to give the bar's height in the same unit.
 */
package com.fenmeno.cycling.giant.bean;

import java.util.List;

/** One bar of the statistics chart: a day or month and the records that fall in it. */
public class BarDayBean {

    private String date;
    private List<OneData> datas;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<OneData> getDatas() {
        return datas;
    }

    public void setDatas(List<OneData> datas) {
        this.datas = datas;
    }

    /**
     * Sums meter over every record, so an empty list gives 0. datas starts as null, so setDatas
     * must be called before this method.
     */
    public double getAllMeter() {
        double meter = 0;
        for (OneData data : datas) {
            meter += data.meter;
        }
        return meter;
    }

    /**
     * Only meter is read back, by getAllMeter through direct field access; the other two fields
     * have setters only.
     */
    public static class OneData {
        private double meter;
        private int time;
        private int count;

        public void setMeter(double meter) {
            this.meter = meter;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
