/*
 * Binds each check result row to the item's name and state text, and colours the state red when it
 * contains "故障".
 */
package com.fenmeno.cycling.giant.adapter;

import android.graphics.Color;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.CheckDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AutoCheckReportAdapter extends BaseQuickAdapter<CheckDetailBean.CheckItem, BaseViewHolder> {
    public AutoCheckReportAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckDetailBean.CheckItem item) {
        // The first row has no divider above it, so dividers only sit between rows.
        helper.setVisible(R.id.divider, helper.getLayoutPosition() != 0);
        helper.setText(R.id.tv_item, item.getName());
        helper.setText(R.id.tv_status, item.getState());
        if(item.getState().contains("故障")){
            helper.setTextColor(R.id.tv_status, Color.RED);
        }
    }
}
