/*
 * Holders for a list of recent trips: RecentBean carries a count and a list of DatasBean entries,
 * one per trip, with start and end address, coordinates and times, mileage, speed, status and
 * identifiers. getTripmileage is the only accessor that changes what it returns; the rest pass
 * fields through.
 */
package com.fenmeno.cycling.giant.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecentBean {

    /**
     * A String count, unlike BikeBean's int, and null when never set.
     */
    private String totalcount;
    /**
     * Starts empty, so getDatas is non-null until setDatas(null); the getter returns the list
     * itself.
     */
    private List<DatasBean> datas = new ArrayList<>();

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {

        private String bikeid;
        private String title;
        private String tripid;
        /**
         * trid, tid and sid are boxed Longs, null when absent, and assigning a null one to a long
         * throws NullPointerException.
         */
        private Long trid;
        private String startaddress;
        /**
         * Coordinates are primitive doubles, so a missing value reads as 0.0, which is itself a
         * valid point; the addresses, times, mileage and speed stay Strings.
         */
        private double startlat;
        private double startlng;
        private String endaddress;
        private double endlat;
        private double endlng;
        private String endtime;
        private String starttime;
        private String startmileage;
        private String tripmileage;
        private String tripstatus;
        private Long tid;
        private String tripspeed;
        private Long sid;


        public String getBikeid() {
            return bikeid;
        }

        public void setBikeid(String bikeid) {
            this.bikeid = bikeid;
        }

        public String getEndaddress() {
            return endaddress;
        }

        public void setEndaddress(String endaddress) {
            this.endaddress = endaddress;
        }

        public double getEndlat() {
            return endlat;
        }

        public void setEndlat(double endlat) {
            this.endlat = endlat;
        }

        public double getEndlng() {
            return endlng;
        }

        public void setEndlng(double endlng) {
            this.endlng = endlng;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public Long getSid() {
            return sid;
        }

        public void setSid(Long sid) {
            this.sid = sid;
        }

        public String getStartaddress() {
            return startaddress;
        }

        public void setStartaddress(String startaddress) {
            this.startaddress = startaddress;
        }

        public double getStartlat() {
            return startlat;
        }

        public void setStartlat(double startlat) {
            this.startlat = startlat;
        }

        public double getStartlng() {
            return startlng;
        }

        public void setStartlng(double startlng) {
            this.startlng = startlng;
        }

        public String getStartmileage() {
            return startmileage;
        }

        public void setStartmileage(String startmileage) {
            this.startmileage = startmileage;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public Long getTid() {
            return tid;
        }

        public void setTid(Long tid) {
            this.tid = tid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Long getTrid() {
            return trid;
        }

        public void setTrid(Long trid) {
            this.trid = trid;
        }

        public String getTripid() {
            return tripid;
        }

        public void setTripid(String tripid) {
            this.tripid = tripid;
        }

        /**
         * Example: "12.5" and "7" come back as stored, while "12.", ".5", "-3", "1,200" and ""
         * read as "0", since the pattern needs digits, optionally followed by a dot and more
         * digits; the getter leaves the stored value as it is.
         */
        public String getTripmileage() {
            // A missing or non-numeric mileage reads as "0", so the screens that parse it count none.
            return tripmileage == null || !tripmileage.matches("\\d+(\\.\\d+)?") ? "0" : tripmileage;
        }

        /**
         * Stores the raw text; the filtering happens only on read.
         */
        public void setTripmileage(String tripmileage) {
            this.tripmileage = tripmileage;
        }

        /**
         * tripspeed has no such filtering and may be null or any text.
         */
        public String getTripspeed() {
            return tripspeed;
        }

        public void setTripspeed(String tripspeed) {
            this.tripspeed = tripspeed;
        }

        public String getTripstatus() {
            return tripstatus;
        }

        public void setTripstatus(String tripstatus) {
            this.tripstatus = tripstatus;
        }
    }
}
