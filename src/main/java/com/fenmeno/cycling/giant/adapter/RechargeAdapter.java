/*
 * Binds a recharge option row with its number of days and its price after a yuan sign.
 */
package com.fenmeno.cycling.giant.adapter;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.MoneyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RechargeAdapter extends BaseQuickAdapter<MoneyBean.DatasBean,BaseViewHolder> {
    public RechargeAdapter() {
        super(R.layout.item_recharge);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyBean.DatasBean item) {
        // The day value is turned into a string before it is shown.
        helper.setText(R.id.tv_days,item.getDay()+"");
        helper.setText(R.id.tv_money,"￥ "+item.getPrice());
    }
}
