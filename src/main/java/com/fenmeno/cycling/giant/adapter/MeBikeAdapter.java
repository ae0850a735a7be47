/*
 * Binds a bike card on the user's page with its name or VIN, activation date, total mileage and a
 * picture loaded through Glide.
 */
package com.fenmeno.cycling.giant.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.math.BigDecimal;

public class MeBikeAdapter extends BaseQuickAdapter<BikeBean.DatasBean,BaseViewHolder> {

    private Context context;

    public MeBikeAdapter(Context context) {
        super(R.layout.item_me_bike);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BikeBean.DatasBean item) {
        helper.setText(R.id.tv_bike_name,item.getBikename().equals("")?item.getVinno():item.getBikename());
        // Only the date part before the space is shown, and a null date shows an empty value.
        helper.setText(R.id.tv_date,"车辆激活日期:"+(item.getActdate()!=null?item.getActdate().split(" ")[0]:""));
        // An odometer value of -1 shows "--". Otherwise meters become kilometers rounded half up
        // to two places, so 12345 shows "12.35KM".
        helper.setText(R.id.tv_distance,item.getOdo()==-1?"累计行驶里程:--KM":"累计行驶里程:"+String.format("%.2f",BigDecimal.valueOf(item.getOdo()/1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())+"KM");
        RequestOptions options =new RequestOptions()
                .error(R.mipmap.drawable_bike)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(item.getBikelineimage().startsWith("http://")||item.getBikelineimage().startsWith("https://")?item.getBikelineimage():"http://"+ item.getBikelineimage()).apply(options).into((ImageView) helper.getView(R.id.iv_bike));

    }
}
