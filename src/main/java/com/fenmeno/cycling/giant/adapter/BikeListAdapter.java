/*
 * Lists the user's bikes, showing Bluetooth status for the default one and a switch action for the
 * others. Binding compares each vehicle id with the "default_bike" preference. The default row
 * shows the connection panel, whose text and icon follow GiantService's shared Bluetooth manager,
 * and the other rows show the connect panel. Both tap targets broadcast the refresh action and
 * then finish the hosting Activity with RESULT_OK: the status text asks for a reconnect, and the
 * connect panel makes its bike the default.
 */
package com.fenmeno.cycling.giant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BikeListAdapter extends BaseQuickAdapter<BikeBean.DatasBean, BaseViewHolder> {
    /**
     * Must be an Activity, because both click handlers cast it to set a result and finish.
     */
    private Context context;

    public BikeListAdapter(Context context) {
        super(R.layout.item_bike);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder holder, final BikeBean.DatasBean item) {
        // An empty bike name falls back to the VIN.
        holder.setText(R.id.tv_title, item.getBikename().equals("") ? item.getVinno() : item.getBikename());
        String url = item.getBikelineimage();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.drawable_bike)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into((ImageView) holder.getView(R.id.iv_bike));
        Object defaultId = SPUtils.get(context, "default_bike", "");
        if (item.getVehicleid().equals(defaultId)) {
            holder.setVisible(R.id.ll_connecting, true);
            holder.setVisible(R.id.rl_connect, false);
            // When no Bluetooth manager exists yet, the row shows the same reconnect state as a
            // dropped connection.
            if (GiantService.blueToothManager != null) {
                if (GiantService.blueToothManager.isConnect()) {
                    holder.setText(R.id.tv_ble_status, "已连接");
                    holder.setImageResource(R.id.iv_ble_status,R.mipmap.icon_bluetooth_connect);
                } else {
                    holder.setText(R.id.tv_ble_status, "重新连接");
                    holder.setImageResource(R.id.iv_ble_status,R.mipmap.icon_bluetooth_unlink);
                }
            } else {
                holder.setText(R.id.tv_ble_status, "重新连接");
                holder.setImageResource(R.id.iv_ble_status,R.mipmap.icon_bluetooth_unlink);
            }
        } else {
            holder.setVisible(R.id.rl_connect, true);
            holder.setVisible(R.id.ll_connecting, false);
        }
        //连接蓝牙
        holder.getView(R.id.tv_ble_status).setOnClickListener(v -> {
            // Acts only while the reconnect text is showing, so a tap on the connected text does
            // nothing. The label is read at tap time, so the check follows whatever the last bind
            // wrote.
            if (   ((TextView)holder.getView(R.id.tv_ble_status)).getText().toString().equals("重新连接")){
                Intent intent =new Intent();
                intent .setPackage("com.fenmeno.cycling.giant");
                intent.setAction("com.fenmeno.cycling.giant.refresh_cycle");
                getContext().sendBroadcast(intent);
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }
        });
        //切换车辆，连接蓝牙
        holder.getView(R.id.rl_connect).setOnClickListener(v -> {
            // These are the same default-switch steps as in the change list: persist the id, then
            // fill the shared line id, fence distance, image address, display name and activation
            // date before telling receivers to refresh.
            BaseUtils.setDefaultID(getContext(), item.getVehicleid());
            ApplicationData.LineID = item.getBikelineid();
            ApplicationData.RAIL = item.getFencedistance();
            ApplicationData.DEFAULT_BIKE_IMAGE = item.getBikelineimage().startsWith("http://") || item.getBikelineimage().startsWith("https://") ? item.getBikelineimage() : "http://" + item.getBikelineimage();
            ApplicationData.DEFAULT_BIKE_NAME = item.getBikename().equals("") ? item.getVinno() : item.getBikename();
            ApplicationData.DEFAULT_BIKE_ACTIVE = item.getActdate();
            // The broadcast is limited to this app's package; the Activity then closes with
            // RESULT_OK and no extras.
            Intent intent =new Intent();
            intent .setPackage("com.fenmeno.cycling.giant");
            intent.setAction("com.fenmeno.cycling.giant.refresh_cycle");
            getContext().sendBroadcast(intent);
            ((Activity) context).setResult(Activity.RESULT_OK);
            ((Activity) context).finish();
        });
    }
}
