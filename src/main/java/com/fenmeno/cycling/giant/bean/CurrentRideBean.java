/*
 * A Serializable holder for one ride in progress, with the identifiers bikeid, sid, tid, trid and
 * tripid, a title, the start address, coordinates, mileage and time, and a trip status, all read
 * and written through plain getters and setters.
 */
package com.fenmeno.cycling.giant.bean;

import java.io.Serializable;

/**
 * Every field is a String, so coordinates, mileage and ids arrive as text for callers to parse,
 * and unset fields are null; RecentBean.DatasBean keeps the same start coordinates as doubles and
 * tid, trid and sid as Long. No serialVersionUID is declared, so changing fields changes the one
 * Java derives.
 */
public class CurrentRideBean implements Serializable {

    private String bikeid;
    private String sid;
    private String startaddress;
    private String startlat;
    private String startlng;
    private String startmileage;
    private String starttime;
    private String tid;
    private String title;
    private String trid;
    private String tripid;
    private String tripstatus;


    public String getBikeid() {
        return bikeid;
    }

    public void setBikeid(String bikeid) {
        this.bikeid = bikeid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStartaddress() {
        return startaddress;
    }

    public void setStartaddress(String startaddress) {
        this.startaddress = startaddress;
    }

    public String getStartlat() {
        return startlat;
    }

    public void setStartlat(String startlat) {
        this.startlat = startlat;
    }

    public String getStartlng() {
        return startlng;
    }

    public void setStartlng(String startlng) {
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public String getTripid() {
        return tripid;
    }

    public void setTripid(String tripid) {
        this.tripid = tripid;
    }

    public String getTripstatus() {
        return tripstatus;
    }

    public void setTripstatus(String tripstatus) {
        this.tripstatus = tripstatus;
    }
}
