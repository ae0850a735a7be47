/*
 * Collects the trip entries of one day behind a date label and a distance label. Both labels are
 * plain strings set by the caller.
 */
package com.fenmeno.cycling.giant.bean;

import java.util.ArrayList;
import java.util.List;

/** The trips of one day and their total distance. */
public class HistoryDayBean {

    private String time;
    /**
     * Set by the caller as text. It is not recomputed from the trips added through addData.
     */
    private String distance;
    /**
     * Final and created empty. getOneDistanceBeanList returns this same list, so changes made
     * through it show up here.
     */
    private final List<RecentBean.DatasBean> oneDistanceBeanList = new ArrayList<>();

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void addData(RecentBean.DatasBean data) {
        oneDistanceBeanList.add(data);
    }

    public List<RecentBean.DatasBean> getOneDistanceBeanList() {
        return oneDistanceBeanList;
    }
}
