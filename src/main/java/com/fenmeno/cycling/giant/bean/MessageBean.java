/*
 * A page of notices: a total count and this page's entries. Each entry carries an id, content,
 * creation time, type name and vinno, all as strings.
 */
package com.fenmeno.cycling.giant.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of notices (notice/query). */
public class MessageBean {

    private int totalcount;
    /**
     * Starts as an empty list, so a bean whose datas is never filled returns an empty list rather
     * than null.
     */
    private List<DatasBean> datas = new ArrayList<>();

    public int getTotalcount() {
        return totalcount;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String noticeid;
        private String content;
        private String createtime;
        private String noticetypename;
        private String vinno;

        public String getNoticeid() {
            return noticeid;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getNoticetypename() {
            return noticetypename;
        }

        public String getVinno() {
            return vinno;
        }
    }
}
