/*
 * A titled group that owns a mutable list of name/state pairs. Groups are built empty and then
 * filled item by item through the list getContent returns.
 */
package com.fenmeno.cycling.giant.bean;

import java.util.ArrayList;
import java.util.List;

/** A group of the self-check report and its checked items. */
public class CheckDetailBean {

    private final String title;
    /**
     * Final and created empty. getContent returns this same list rather than a copy, so callers
     * add items to it directly.
     */
    private final List<CheckItem> content = new ArrayList<>();

    public CheckDetailBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<CheckItem> getContent() {
        return content;
    }

    public static class CheckItem {
        private final String name;
        private final String state;

        public CheckItem(String name, String state) {
            this.name = name;
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }
    }
}
