package com.fenmeno.cycling.giant.bean;

/** A province ({code, name}) or a city ({id, name, parentid} whose parentid is its province's code). */
public class AreaBean {

    private String id;
    private String code;
    private String name;
    private String parentid;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getParentid() {
        return parentid;
    }

    @Override
    public String toString() {
        return name;
    }
}
