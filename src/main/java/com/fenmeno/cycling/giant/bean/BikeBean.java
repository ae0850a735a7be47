/*
 * Data holders for a vehicle list: BikeBean carries a total count and a list of DatasBean entries.
 * Each entry holds one vehicle's vehicleid, vinno, bikename, bikeline fields, actdate,
 * serverexpiredtime, bluetooth values, mcu fields, imei and the integers def, fencedistance and
 * odo. Every field is read and written only through plain getters and setters, with no checks or
 * conversions.
 */
package com.fenmeno.cycling.giant.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the inner DatasBean implements Serializable, so single entries, not this holder, can go
 * through Java serialization.
 */
public class BikeBean {

    /**
     * Kept as an int, so a missing count reads as 0; RecentBean keeps its count as a String.
     */
    private int totalcount;
    /**
     * Starts as an empty list, so getDatas returns non-null until setDatas is given null; the
     * getter hands out the list itself, so changes through it affect this holder.
     */
    private List<DatasBean> datas = new ArrayList<>();

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * changing fields changes it.
     */
    public static class DatasBean implements Serializable {

        private String vehicleid;
        private String vinno;
        private String bikename;
        /**
         * def, fencedistance and odo are primitive ints, so an unset value reads as 0 and cannot
         * be told apart from a real 0.
         */
        private int def;
        private String bikelineid;
        private String bikelinename;
        private String bikelineimage;
        private String actdate;
        private String serverexpiredtime;
        /**
         * bluetooth and bluetoothpassword start as empty strings, unlike the other Strings, which
         * stay null when unset; callers can test isEmpty without a null check unless a setter
         * stores null.
         */
        private String bluetooth = "";
        private String bluetoothpassword = "";
        private String mculastversion;
        private String mculastversionurl;
        private String mculastversioncontent;
        private String mcucode;
        private String mcuname;
        private String imei;


        private int fencedistance;
        private int odo;

        public int getOdo() {
            return odo;
        }

        public void setOdo(int odo) {
            this.odo = odo;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getBikelineid() {
            return bikelineid;
        }

        public void setBikelineid(String bikelineid) {
            this.bikelineid = bikelineid;
        }

        public String getMcuname() {
            return mcuname;
        }

        public void setMcuname(String mcuname) {
            this.mcuname = mcuname;
        }

        public String getMcucode() {
            return mcucode;
        }

        public void setMcucode(String mcucode) {
            this.mcucode = mcucode;
        }

        public String getMculastversion() {
            return mculastversion;
        }

        public void setMculastversion(String mculastversion) {
            this.mculastversion = mculastversion;
        }

        public String getMculastversionurl() {
            return mculastversionurl;
        }

        public void setMculastversionurl(String mculastversionurl) {
            this.mculastversionurl = mculastversionurl;
        }

        public String getMculastversioncontent() {
            return mculastversioncontent;
        }

        public void setMculastversioncontent(String mculastversioncontent) {
            this.mculastversioncontent = mculastversioncontent;
        }

        public String getBikename() {
            return bikename;
        }

        public void setBikename(String bikename) {
            this.bikename = bikename;
        }

        public String getBikelinename() {
            return bikelinename;
        }

        public void setBikelinename(String bikelinename) {
            this.bikelinename = bikelinename;
        }

        public String getBikelineimage() {
            return bikelineimage;
        }

        public void setBikelineimage(String bikelineimage) {
            this.bikelineimage = bikelineimage;
        }

        public String getServerexpiredtime() {
            return serverexpiredtime;
        }

        public void setServerexpiredtime(String serverexpiredtime) {
            this.serverexpiredtime = serverexpiredtime;
        }

        public String getActdate() {
            return actdate;
        }

        public void setActdate(String actdate) {
            this.actdate = actdate;
        }

        public String getBluetooth() {
            return bluetooth;
        }

        public void setBluetooth(String bluetooth) {
            this.bluetooth = bluetooth;
        }

        public String getBluetoothpassword() {
            return bluetoothpassword;
        }

        public void setBluetoothpassword(String bluetoothpassword) {
            this.bluetoothpassword = bluetoothpassword;
        }


        public int getDef() {
            return def;
        }

        public void setDef(int def) {
            this.def = def;
        }


        public int getFencedistance() {
            return fencedistance;
        }

        public void setFencedistance(int fencedistance) {
            this.fencedistance = fencedistance;
        }

        public String getVehicleid() {
            return vehicleid;
        }

        public void setVehicleid(String vehicleid) {
            this.vehicleid = vehicleid;
        }

        public String getVinno() {
            return vinno;
        }

        public void setVinno(String vinno) {
            this.vinno = vinno;
        }
    }
}
