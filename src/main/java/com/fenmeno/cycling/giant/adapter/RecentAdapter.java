/*
 * Binds a recent ride row with its title, date, start and end clock times, and both addresses.
 */
package com.fenmeno.cycling.giant.adapter;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.RecentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RecentAdapter extends BaseQuickAdapter<RecentBean.DatasBean, BaseViewHolder> {

    public RecentAdapter() {
        super(R.layout.item_recent);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentBean.DatasBean item) {
        // Times are split at the space between date and clock, so each must contain one. The date
        // comes from the end time, and the clock range comes from both times.
        helper.setText(R.id.tv_title,item.getTitle())
        .setText(R.id.tv_date,item.getEndtime().split(" ")[0])
        .setText(R.id.tv_time,item.getStarttime().split(" ")[1]+"-"+item.getEndtime().split(" ")[1])
        .setText(R.id.tv_start,"起始地："+item.getStartaddress())
        .setText(R.id.tv_finish,"终止地："+item.getEndaddress());
    }
}
