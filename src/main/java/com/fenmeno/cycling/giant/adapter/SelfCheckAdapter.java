/*
 * Holds the self-check item strings for the self-check layout; no row binds anything from its
 * item.
 */
package com.fenmeno.cycling.giant.adapter;

import com.fenmeno.cycling.giant.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelfCheckAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SelfCheckAdapter(List<String> data) {
        super(R.layout.item_self_check, data);
    }

    /**
     * Empty, so each row keeps the layout's own content.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
