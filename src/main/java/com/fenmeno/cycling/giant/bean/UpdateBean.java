/*
 * A mutable holder filled through setters. UpdateAdapter shows it, with the version prefixed by
 * "V:".
 */
package com.fenmeno.cycling.giant.bean;

/** A firmware the bike can be updated to. */
public class UpdateBean {

    private String title;
    private String version;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
