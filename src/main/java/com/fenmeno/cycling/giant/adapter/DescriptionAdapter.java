/*
 * Holds a list of strings for the description layout; no row binds anything from its item.
 */
package com.fenmeno.cycling.giant.adapter;

import com.fenmeno.cycling.giant.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DescriptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DescriptionAdapter(List<String> list) {
        super(R.layout.item_description,list);
    }

    /**
     * Empty, so each row shows the layout as inflated.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
