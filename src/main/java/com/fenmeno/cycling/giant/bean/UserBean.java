/*
 * The profile has eleven String fields with getters and no setters, so nothing in the shown code
 * writes them directly. ApplicationData.userBean holds the current profile until
 * ApplicationData.clear sets it to null. Being Serializable lets it travel inside an Intent or
 * Bundle.
 */
package com.fenmeno.cycling.giant.bean;

import java.io.Serializable;

/** The member's profile as member/get returns it. */
public class UserBean implements Serializable {

    private String nickname;
    private String userimg;
    private String memberid;
    private String mobilephone;
    private String birthday;
    private String sex;
    private String storename;
    private String address;
    private String name;
    /**
     * Province and city are stored as ids, not names, so showing them needs a lookup.
     */
    private String provinceid;
    private String cityid;

    public String getNickname() {
        return nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getStorename() {
        return storename;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getCityid() {
        return cityid;
    }
}
