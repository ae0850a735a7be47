/*
 * Shows check results grouped by section: each row has a title and a nested vertical list of that
 * section's items, drawn by AutoCheckReportAdapter.
 */
package com.fenmeno.cycling.giant.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.CheckDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CheckDetailAdapter extends BaseQuickAdapter<CheckDetailBean , BaseViewHolder> {
    public CheckDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckDetailBean item) {
        RecyclerView rl_root =  helper.getView(R.id.rl_content);
        helper.setText(R.id.tv_title,item.getTitle());
        // A new inner adapter and layout manager are set on every bind, so a recycled row never
        // keeps the previous section's items.
        AutoCheckReportAdapter autoCheckReportAdapter=new AutoCheckReportAdapter(R.layout.item_check_detail_item);
        rl_root.setLayoutManager(new LinearLayoutManager(getContext()));
        rl_root.setAdapter(autoCheckReportAdapter);
        autoCheckReportAdapter.setNewData(item.getContent());
    }
}
