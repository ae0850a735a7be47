/*
 * Lists the user's bikes for picking the default one. Each row shows the bike's name or VIN and
 * its picture, and marks whether it matches the "default_bike" preference. Tapping the current
 * default just closes the hosting Activity. Tapping any other row stores it as the default, copies
 * its details into ApplicationData's static fields, broadcasts a refresh and closes with a result
 * carrying its VIN.
 */
package com.fenmeno.cycling.giant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BikeChangeAdapter extends BaseQuickAdapter<BikeBean.DatasBean,BaseViewHolder> {

    /**
     * Must be an Activity, because the click handler casts it to set the result and finish.
     */
    private Context context;
    public BikeChangeAdapter(Context context) {
        super(R.layout.item_change);
        this.context=context;
    }
    @Override
    protected void convert(BaseViewHolder helper, final BikeBean.DatasBean item) {
        // An empty bike name falls back to the VIN.
        helper.setText(R.id.tv_title,item.getBikename().equals("")?item.getVinno():item.getBikename());
        String url = item.getBikelineimage();
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "http://" + url;
        }
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.drawable_bike)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into((ImageView)helper.getView(R.id.iv_bike));
        Object defaultId = SPUtils.get(context, "default_bike", "");
        // The stored default is read as an Object with an empty fallback, so when no default is
        // saved no vehicle id matches it.
        if(item.getVehicleid().equals(defaultId)){
            helper.setVisible(R.id.ll_connecting,true);
            helper.setVisible(R.id.rl_connect,false);
        }else{
            helper.setVisible(R.id.rl_connect,true);
            helper.setVisible(R.id.ll_connecting,false);
        }
        helper.getView(R.id.rl_all_place).setOnClickListener(v -> {
            // The preference is read again at tap time instead of reusing the bind-time value, so
            // a default changed after binding is still honoured.
            if(item.getVehicleid().equals(SPUtils.get(context, "default_bike", ""))){
                ((Activity)context).finish();
            }else{
                // Persists the new default first, then sets the shared line id, fence distance,
                // image address with a scheme added, display name and activation date that other
                // screens read.
                BaseUtils.setDefaultID(getContext(),item.getVehicleid());
                ApplicationData.LineID = item.getBikelineid();
                ApplicationData.RAIL = item.getFencedistance();
                ApplicationData.DEFAULT_BIKE_IMAGE = item.getBikelineimage().startsWith("http://")||item.getBikelineimage().startsWith("https://")? item.getBikelineimage():"http://"+ item.getBikelineimage();
                ApplicationData.DEFAULT_BIKE_NAME = item.getBikename().equals("")?item.getVinno():item.getBikename();
                ApplicationData.DEFAULT_BIKE_ACTIVE = item.getActdate();
                // The broadcast is limited to this app's package, so only its own receivers get
                // the refresh request.
                Intent intent =new Intent();
                intent .setPackage("com.fenmeno.cycling.giant");
                intent.setAction("com.fenmeno.cycling.giant.refresh_cycle");
                getContext().sendBroadcast(intent);
                ((Activity)context).setResult(Activity.RESULT_OK, new Intent().putExtra("vinno", item.getVinno()));
                ((Activity)context).finish();
            }
        });
    }
}
