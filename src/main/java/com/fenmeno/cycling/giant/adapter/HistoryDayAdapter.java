/*
 * Shows riding history by day. Each row has a header with the date and total distance, then one
 * inflated sub-view per trip with its times, start and end places, distance, duration and average
 * speed. Trip times are "yyyy-MM-dd HH:mm:ss" strings, which TimeUtils parses to get the duration,
 * and mileage is in meters.
 */
package com.fenmeno.cycling.giant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.HistoryDayBean;
import com.fenmeno.cycling.giant.utils.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.ParseException;

public class HistoryDayAdapter extends BaseQuickAdapter<HistoryDayBean, BaseViewHolder> {

    private LayoutInflater mInflater;

    public HistoryDayAdapter(Context context) {
        super(R.layout.item_history);
        // Kept for inflating the per-trip views, which are built by hand inside each row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryDayBean item) {

        helper.setText(R.id.tv_date, item.getTime()).setText(R.id.tv_distance, item.getDistance() + "KM");
        LinearLayout llContent = helper.getView(R.id.ll_content);
        // Rows are recycled, so the previous trip views are cleared before this day's trips are
        // added.
        llContent.removeAllViews();
        for (int i = 0; i < item.getOneDistanceBeanList().size(); i++) {
            // Inflated without a parent. Each trip view shows only the clock part after the space
            // in its start and end times, for example "08:05:00-08:40:00".
            View view = mInflater.inflate(R.layout.item_history_one, null);
            ((TextView) view.findViewById(R.id.tv_time)).setText(
                    item.getOneDistanceBeanList().get(i).getStarttime().split(" ")[1] + "-" +
                            item.getOneDistanceBeanList().get(i).getEndtime().split(" ")[1]);
            ((TextView) view.findViewById(R.id.tv_start)).setText("起始地：" + item.getOneDistanceBeanList().get(i).getStartaddress());
            ((TextView) view.findViewById(R.id.tv_finish)).setText("终止地：" + item.getOneDistanceBeanList().get(i).getEndaddress());
            // Mileage is in meters, so "1500" is divided by 1000 and shows as "1.50KM".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            ((TextView) view.findViewById(R.id.tv_distance)).setText(decimalFormat.format(Double.parseDouble(item.getOneDistanceBeanList().get(i).getTripmileage()) / 1000) + "KM");
            //时间差
            long startTime = 0;
            long endTime=0;
            // If a time fails to parse, the error is only logged and that time stays 0 for the
            // duration below.
            try {
                startTime = TimeUtils.stringToLong(item.getOneDistanceBeanList().get(i).getStarttime(), "yyyy-MM-dd HH:mm:ss");
                endTime = TimeUtils.stringToLong(item.getOneDistanceBeanList().get(i).getEndtime(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = endTime - startTime;

            // The millisecond difference is split into hours, minutes and seconds, each padded to
            // two digits: 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05".
            Long longHour = diff / 60 / 60 / 1000;
            int hh = longHour.intValue();
            Long longMinute = (diff - hh * 60 * 60 * 1000) / 1000 / 60;
            int mm = longMinute.intValue();
            Long longSecond = ((diff - hh * 60 * 60 * 1000) - mm * 60 * 1000) / 1000;
            int ss = longSecond.intValue();
            ((TextView) view.findViewById(R.id.tv_all_time)).setText((hh >= 10 ? hh : "0" + hh) + ":" + (mm >= 10 ? mm : "0" + mm) + ":" + (ss >= 10 ? ss : "0" + ss));
            // Speed in km/h is meters / seconds × 3.6: 1000 m over 200 s gives "18.00KM/H". A trip
            // of no time shows 0.
            double seconds = diff / 1000.0;
            double meters = Double.parseDouble(item.getOneDistanceBeanList().get(i).getTripmileage());
            ((TextView) view.findViewById(R.id.tv_speed)).setText(decimalFormat.format(seconds == 0 ? 0 : meters / seconds * 3.6) + "KM/H");
            llContent.addView(view);
        }
    }
}
