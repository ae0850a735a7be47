/*
 * A list of plans, each with a rule id, an integer day value and a price. datas starts empty, so
 * getDatas is non-null unless it is filled with null.
 */
package com.fenmeno.cycling.giant.bean;

import java.util.ArrayList;
import java.util.List;

/** The smart service's plans (service/rule). */
public class MoneyBean {

    private List<DatasBean> datas = new ArrayList<>();

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String ruleid;
        private int day;
        private String price;

        public String getRuleid() {
            return ruleid;
        }

        public int getDay() {
            return day;
        }

        /**
         * The price is kept as text, so callers format or parse it themselves.
         */
        public String getPrice() {
            return price;
        }
    }
}
