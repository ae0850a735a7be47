/*
 * Renders one bottom-bar tab from an inflated layout and keeps its two icons, two text colours and
 * checked state in fields; initialize and each colour setter store their value and then reapply
 * the current state, so they can be called in any order and the latest values show at once.
 */
package com.fenmeno.cycling.giant.view.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * A bottom-bar tab: an icon over a title. Checking it swaps in the checked icon and text colour.
 */
public class SpecialTab extends BaseTabItem
{
    private final ImageView icon;
    private final TextView title;
    private int defaultDrawable;
    private int checkedDrawable;
    private int defaultColor;
    private int checkedColor;
    /**
     * False until the tab strip checks it, so a freshly set-up tab shows its default icon and
     * colour.
     */
    private boolean checked;

    public SpecialTab(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.special_tab, this, true);
        icon = findViewById(R.id.iv_tab_icon);
        title = findViewById(R.id.tv_tab_title);
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String title)
    {
        defaultDrawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        this.title.setText(title);
        setChecked(checked);
    }

    public void setTextDefaultColor(int color)
    {
        defaultColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color)
    {
        checkedColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
        // A colour not yet set is 0, which draws the title fully transparent.
        title.setTextColor(checked ? checkedColor : defaultColor);
    }
}
