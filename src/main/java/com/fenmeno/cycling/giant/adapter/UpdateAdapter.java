/*
 * Binds each UpdateBean of a quick-adapter list to a row of the layout passed to the constructor,
 * filling its title, version and description views.
 */
package com.fenmeno.cycling.giant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.UpdateBean;

public class UpdateAdapter extends BaseQuickAdapter<UpdateBean, BaseViewHolder> {
    public UpdateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpdateBean item) {
        // The version is shown with a "V:" prefix, so "1.2" shows as "V:1.2", and a null version
        // shows as "V:null".
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_version, "V:" + item.getVersion())
                .setText(R.id.tv_desc, item.getDesc());
    }
}
