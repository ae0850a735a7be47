/*
 * An immutable tab entry for the tab layout library: a title and two drawable resource ids, one
 * for the selected state and one for the unselected state, returned unchanged through the
 * CustomTabEntity getters.
 */
package com.fenmeno.cycling.giant.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

public class CommonTabBean implements CustomTabEntity {

    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    public CommonTabBean(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
