/*
 * Binds a notice row with its content, a time text built by TimeUtils.compareTime2 from the
 * creation time, the notice type name and the vehicle's VIN.
 */
package com.fenmeno.cycling.giant.adapter;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.MessageBean;
import com.fenmeno.cycling.giant.utils.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.DatasBean, BaseViewHolder> {


    public MessageAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.DatasBean item) {
        // Each setter returns the holder, so all four fields are set in one chain.
        helper.setText(R.id.tv_status,item.getContent())
                .setText(R.id.tv_time,TimeUtils.compareTime2(item.getCreatetime()))
                .setText(R.id.tv_type,item.getNoticetypename())
                .setText(R.id.tv_code,item.getVinno());

    }
}
