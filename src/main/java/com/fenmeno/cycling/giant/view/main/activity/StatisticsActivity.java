/*
 * Shows cycling statistics for the default bike in two tabs: the last seven days and the last
 * twelve months. initView builds the tab entries and the date labels, and initEvent then sets up
 * both bar charts, fills the odometer and days-since-activation lines, and requests day data.
 * requestHistory posts the date range for the selected tab, sums the returned rows into the
 * totals, and redraws that tab's chart while hiding the other. When the reply says the user is not
 * logged in, requestLogin renews the token and repeats the request for currentPosition.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.BarDayBean;
import com.fenmeno.cycling.giant.bean.CommonTabBean;
import com.fenmeno.cycling.giant.bean.SatisticsBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.utils.TimeUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 统计
 */

public class StatisticsActivity extends BaseActivity {

    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_times)
    ImageView ivTimes;
    @BindView(R.id.tv_times)
    TextView tvTimes;
    @BindView(R.id.iv_distance)
    ImageView ivDistance;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.iv_speed)
    ImageView ivSpeed;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.chart_month)
    BarChart chartMonth;
    @BindView(R.id.tab)
    CommonTabLayout tab;
    @BindView(R.id.tv_all_distance)
    TextView tvAllDistance;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.bottom)
    LinearLayout bottom;

    /**
     * Last parsed server reply; it is replaced on each successful request.
     */
    private SatisticsBean bean;

    /**
     * Tab titles for day and month; tab position 0 is the day view and 1 is the month view, which
     * is how requestHistory chooses its branch.
     */
    private String[] tabTitles = {"日", "月"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Seven day labels, oldest first, one per x position of the day chart.
     */
    private List<String> allDate = new ArrayList<>();
    /**
     * Twelve month labels in order, each ending in 月, one per x position of the month chart.
     */
    private List<String> allDateMonth = new ArrayList<>();

    /**
     * Last selected tab, kept so that a request repeated after re-login asks for the same view.
     */
    private int currentPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        for (int i = 0; i < tabTitles.length; i++) {
            // The same icon resource is passed for both the selected and unselected states.
            CommonTabBean commonTabBean = new CommonTabBean(tabTitles[i], R.mipmap.icon_menu_car_selected, R.mipmap.icon_menu_car_selected);
            tabEntities.add(commonTabBean);
        }
        tab.setTabData(tabEntities);

        // Subtracts (6 - i) whole days from now, so i = 0 gives the date six days ago and i = 6
        // gives today. The largest offset, 518400000 ms, fits in an int.
        for (int i = 0; i < 7; i++) {
            allDate.add(TimeUtils.getFormatedDate(System.currentTimeMillis() - (6 - i) * 24 * 60 * 60 * 1000));
        }

        // Takes today's month number and labels months 1 to that number with the current year. On
        // 2024-05-10 this gives 5, adding 2024-01月 to 2024-05月.
        int month = Integer.parseInt(TimeUtils.getFormatedDate(System.currentTimeMillis()).split("-")[1]);
        for (int i = 1; i < month + 1; i++) {
            allDateMonth.add(Calendar.getInstance().get(Calendar.YEAR) + "-" + (i < 10 ? ("0" + i) : i) + "月");
        }

        // Pads to twelve entries by inserting months of the previous year at the front, counting
        // down from 12. With five entries, the loop inserts 12, 11, …, 6 at index 0 in turn, so
        // the list reads 2023-06月 … 2023-12月, 2024-01月 … 2024-05月. In December no padding happens.
        if (allDateMonth.size() < 12) {
            int monthTotal = allDateMonth.size();
            for (int i = 0; i < 12 - monthTotal; i++) {
                allDateMonth.add(0, Calendar.getInstance().get(Calendar.YEAR) - 1 + "-" + ((12 - i) < 10 ? ("0" + (12 - i)) : (12 - i)) + "月");
            }
        }
    }

    @Override
    protected void initEvent() {
        // Both charts must receive data here before requestHistory runs, because its callback
        // reads getBarData from them and replaces data set 0.
        initTabData();
        initBarData();
        initBarMonth();
        tvTitle.setText("骑行统计");

        try {
            if (ApplicationData.RELATION_DATA != null) {
                // Converts odo from metres to kilometres, rounded half-up to two places; for
                // example, 1500 becomes "1.50km".
                tvAllDistance.setText(String.format("%.2f", new BigDecimal(ApplicationData.RELATION_DATA.getDouble("odo") / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km \n累计里程 ");
            }

            if (ApplicationData.DEFAULT_BIKE_ACTIVE != null && !ApplicationData.DEFAULT_BIKE_ACTIVE.equals("")) {
                long diff = TimeUtils.compareDiffTime(ApplicationData.DEFAULT_BIKE_ACTIVE);
                // Integer division truncates to whole days, so a difference of 1.5 days shows as
                // 1.
                int days = (int) (diff / 1000 / 60 / 60 / 24);
                tvDays.setText(days + "天 \n陪伴时间 ");
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }

        // Loads the day tab first, matching the initial currentPosition of 0.
        requestHistory(0);

        String param[] = TimeUtils.getFormatedDate(System.currentTimeMillis()).split("-");

        // Drops the first dash-separated part of today's date and shows the other two joined by a
        // dash.
        tvDate.setText(param[1] + "-" + param[2]);
    }

    /**
     * Position 0 asks the per-day endpoint for six days ago through today; any other position asks
     * the per-month endpoint from the first day of the oldest month label through today. The
     * callback handles two cases: a reply whose msg says the user is not logged in, and any other
     * reply. The second case includes replies with no msg at all, and these differ from the first
     * only in the value formatter class they attach.
     */
    private void requestHistory(final int position) {
        String url;
        String begintime;
        String endtime;

        Map<String, String> params = new HashMap<>();

        if (position == 0) {
            // 518400000 ms is six days, so the range starts at the same day as allDate's first
            // entry.
            begintime = TimeUtils.getFormatedDate(System.currentTimeMillis() - 518400000);

            endtime = TimeUtils.getFormatedDate(System.currentTimeMillis());

            url = "/api/appmember/gprstrip/countByDay";
        } else {
            // Turns the oldest month label into its first day, for example "2023-06月" into
            // "2023-06-01".
            begintime = allDateMonth.get(0).replace("月", "") + "-01";

            endtime = TimeUtils.getFormatedDate(System.currentTimeMillis());

            url = "/api/appmember/gprstrip/countByMonth";
        }

        params.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
        params.put("begintime", begintime);
        params.put("endtime", endtime);

        Log.e("begintime", begintime);
        Log.e("endtime", endtime);

        simplePost(url, object -> {
            if (object != null) {
                if (object.has("msg")) {
                    // A not-logged-in reply triggers a token login, and that login calls this
                    // method again for currentPosition.
                    if (object.get("msg").equals("尚未登录")) {
                        requestLogin();
                    } else {
                        if (object != null) {
                            bean = new Gson().fromJson(object.toString(), SatisticsBean.class);

                            int time = 0;
                            double meter = 0;
                            int times = 0;

                            // Totals time in seconds, distance in metres and trip count over every
                            // returned row, whatever tab it came from.
                            for (int i = 0; i < bean.getDatas().size(); i++) {
                                time = time + bean.getDatas().get(i).getTotaltripseconds();
                                meter = meter + bean.getDatas().get(i).getTotaltripodo();
                                times = times + bean.getDatas().get(i).getTotaltripcounts();
                            }

                            tvTimes.setText(times + "");
                            tvDistance.setText(String.format("%.2f", meter / 1000) + "km");
                            // Splits seconds into hours, minutes and seconds; 3725 s gives 1 from
                            // 3725/3600, 2 from (3725 − 3600)/60 and 5 from 3725 % 60, shown as
                            // "1h2m5s".
                            tvTime.setText((time / 60 / 60) + "h" + ((time - (time / 60 / 60) * 60 * 60) / 60) + "m" + (time % 60) + "s");

                            // The zero check keeps the speed division below from dividing by zero
                            // seconds.
                            if (time == 0) {
                                tvSpeed.setText("0.00km/h");
                            } else {
                                // Metres per second times 3.6 gives km/h; 5000 m in 1000 s is 5
                                // m/s, shown as "18.00km/h".
                                tvSpeed.setText(String.format("%.2f", (((float) meter / time) * 3.6f)) + "km/h");
                            }

                            List<BarDayBean> listNew;

                            if (position == 0) {
                                // This relies on initBarData having called setData, so the chart
                                // already holds a BarData with one placeholder set.
                                BarData barData = chart.getBarData();
                                barData.setBarWidth(0.4f);
                                barData.setDrawValues(false);

                                listNew = new ArrayList<>();

                                // Puts returned rows into one bucket per day label, matching by
                                // whether the row's date string contains the label. A row whose
                                // date matches no label is left out of the chart but still counted
                                // in the totals above.
                                for (int i = 0; i < allDate.size(); i++) {
                                    BarDayBean barDayBean = new BarDayBean();
                                    barDayBean.setDate(allDate.get(i));
                                    barDayBean.setDatas(new ArrayList<>());

                                    for (int j = 0; j < bean.getDatas().size(); j++) {
                                        if (bean.getDatas().get(j).getDate().contains(barDayBean.getDate())) {
                                            BarDayBean.OneData oneData = new BarDayBean.OneData();

                                            oneData.setMeter(bean.getDatas().get(j).getTotaltripodo());
                                            oneData.setTime(bean.getDatas().get(j).getTotaltripseconds());
                                            oneData.setCount(bean.getDatas().get(j).getTotaltripcounts());

                                            barDayBean.getDatas().add(oneData);
                                        }
                                    }

                                    listNew.add(barDayBean);
                                }

                                List<BarEntry> list = new ArrayList<>();
                                for (int i = 0; i < listNew.size(); i++) {
                                    // Bar x is the label index, so it lines up with the x-axis
                                    // formatter that reads allDate at the same index; the height
                                    // is the bucket's getAllMeter value.
                                    list.add(new BarEntry(i, (float) listNew.get(i).getAllMeter()));
                                }

                                BarDataSet barDataSet = new BarDataSet(list, "");
                                barDataSet.setValueFormatter(new ValueFormatterDay());
                                barDataSet.setColor(mContext.getResources().getColor(R.color.colorBarUnSelect));
                                barDataSet.setHighlightEnabled(false);
                                // Swaps the single existing data set for the new one, and
                                // notifyDataSetChanged makes the chart recompute from it before it
                                // is shown.
                                barData.removeDataSet(0);
                                barData.addDataSet(barDataSet);
                                chart.notifyDataSetChanged();
                                // Only the chart for the requested tab stays visible.
                                chart.setVisibility(View.VISIBLE);
                                chartMonth.setVisibility(View.GONE);
                            } else {
                                BarData barData = chartMonth.getBarData();
                                barData.setBarWidth(0.4f);
                                barData.setDrawValues(false);

                                listNew = new ArrayList<>();

                                for (int i = 0; i < allDateMonth.size(); i++) {
                                    BarDayBean barDayBean = new BarDayBean();
                                    barDayBean.setDate(allDateMonth.get(i));
                                    barDayBean.setDatas(new ArrayList<>());

                                    for (int j = 0; j < bean.getDatas().size(); j++) {
                                        // The 月 suffix is removed so that a label such as
                                        // "2024-05月" matches row dates containing "2024-05".
                                        if (bean.getDatas().get(j).getDate().contains(barDayBean.getDate().replace("月", ""))) {
                                            BarDayBean.OneData oneData = new BarDayBean.OneData();

                                            oneData.setMeter(bean.getDatas().get(j).getTotaltripodo());
                                            oneData.setTime(bean.getDatas().get(j).getTotaltripseconds());
                                            oneData.setCount(bean.getDatas().get(j).getTotaltripcounts());

                                            barDayBean.getDatas().add(oneData);
                                        }
                                    }

                                    listNew.add(barDayBean);
                                }

                                List<BarEntry> list = new ArrayList<>();
                                for (int i = 0; i < listNew.size(); i++) {
                                    list.add(new BarEntry(i, (float) listNew.get(i).getAllMeter()));
                                }

                                BarDataSet barDataSet = new BarDataSet(list, "");
                                barDataSet.setValueFormatter(new ValueFormatterMonth());
                                barDataSet.setColor(mContext.getResources().getColor(R.color.colorBarUnSelect));
                                barDataSet.setHighlightEnabled(false);
                                barData.removeDataSet(0);
                                barData.addDataSet(barDataSet);
                                chartMonth.notifyDataSetChanged();
                                chartMonth.setVisibility(View.VISIBLE);
                                chart.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // Same processing as the branch above for a reply that carries no msg field.
                    if (object != null) {
                        bean = new Gson().fromJson(object.toString(), SatisticsBean.class);

                        int time = 0;
                        double meter = 0;
                        int times = 0;

                        for (int i = 0; i < bean.getDatas().size(); i++) {
                            time = time + bean.getDatas().get(i).getTotaltripseconds();
                            meter = meter + bean.getDatas().get(i).getTotaltripodo();
                            times = times + bean.getDatas().get(i).getTotaltripcounts();
                        }

                        tvTimes.setText(times + "");
                        tvDistance.setText(String.format("%.2f", meter / 1000) + "km");
                        tvTime.setText((time / 60 / 60) + "h" + ((time - (time / 60 / 60) * 60 * 60) / 60) + "m" + (time % 60) + "s");

                        if (time == 0) {
                            tvSpeed.setText("0.00km/h");
                        } else {
                            tvSpeed.setText(String.format("%.2f", (((float) meter / time) * 3.6f)) + "km/h");
                        }

                        List<BarDayBean> listNew;

                        if (position == 0) {
                            BarData barData = chart.getBarData();
                            barData.setBarWidth(0.4f);
                            barData.setDrawValues(false);

                            listNew = new ArrayList<>();

                            for (int i = 0; i < allDate.size(); i++) {
                                BarDayBean barDayBean = new BarDayBean();
                                barDayBean.setDate(allDate.get(i));
                                barDayBean.setDatas(new ArrayList<>());

                                for (int j = 0; j < bean.getDatas().size(); j++) {
                                    if (bean.getDatas().get(j).getDate().contains(barDayBean.getDate())) {
                                        BarDayBean.OneData oneData = new BarDayBean.OneData();

                                        oneData.setMeter(bean.getDatas().get(j).getTotaltripodo());
                                        oneData.setTime(bean.getDatas().get(j).getTotaltripseconds());
                                        oneData.setCount(bean.getDatas().get(j).getTotaltripcounts());

                                        barDayBean.getDatas().add(oneData);
                                    }
                                }

                                listNew.add(barDayBean);
                            }

                            List<BarEntry> list = new ArrayList<>();
                            for (int i = 0; i < listNew.size(); i++) {
                                list.add(new BarEntry(i, (float) listNew.get(i).getAllMeter()));
                            }

                            BarDataSet barDataSet = new BarDataSet(list, "");
                            barDataSet.setValueFormatter(new ValueFormatterDayNoMsg());
                            barDataSet.setColor(mContext.getResources().getColor(R.color.colorBarUnSelect));
                            barDataSet.setHighlightEnabled(false);
                            barData.removeDataSet(0);
                            barData.addDataSet(barDataSet);
                            chart.notifyDataSetChanged();
                            chart.setVisibility(View.VISIBLE);
                            chartMonth.setVisibility(View.GONE);
                        } else {
                            BarData barData = chartMonth.getBarData();
                            barData.setBarWidth(0.4f);
                            barData.setDrawValues(false);

                            listNew = new ArrayList<>();

                            for (int i = 0; i < allDateMonth.size(); i++) {
                                BarDayBean barDayBean = new BarDayBean();
                                barDayBean.setDate(allDateMonth.get(i));
                                barDayBean.setDatas(new ArrayList<>());

                                for (int j = 0; j < bean.getDatas().size(); j++) {
                                    if (bean.getDatas().get(j).getDate().contains(barDayBean.getDate().replace("月", ""))) {
                                        BarDayBean.OneData oneData = new BarDayBean.OneData();

                                        oneData.setMeter(bean.getDatas().get(j).getTotaltripodo());
                                        oneData.setTime(bean.getDatas().get(j).getTotaltripseconds());
                                        oneData.setCount(bean.getDatas().get(j).getTotaltripcounts());

                                        barDayBean.getDatas().add(oneData);
                                    }
                                }

                                listNew.add(barDayBean);
                            }

                            List<BarEntry> list = new ArrayList<>();
                            for (int i = 0; i < listNew.size(); i++) {
                                list.add(new BarEntry(i, (float) listNew.get(i).getAllMeter()));
                            }

                            BarDataSet barDataSet = new BarDataSet(list, "");
                            barDataSet.setValueFormatter(new ValueFormatterMonthNoMsg());
                            barDataSet.setColor(mContext.getResources().getColor(R.color.colorBarUnSelect));
                            barDataSet.setHighlightEnabled(false);
                            barData.removeDataSet(0);
                            barData.addDataSet(barDataSet);
                            chartMonth.notifyDataSetChanged();
                            chartMonth.setVisibility(View.VISIBLE);
                            chart.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, params);
    }

    /**
     * Reads the saved token, userid and client id from preferences, posts a token login, saves the
     * returned token and userid, and then repeats the history request for the tab that was last
     * selected.
     */
    private void requestLogin() {
        ((BaseActivity) mContext).showLoadingDialog();
        Map<String, String> params = new HashMap<>();

        params.put("token", (String) SPUtils.get(mContext, "token", ""));
        params.put("userid", (String) SPUtils.get(mContext, "userid", ""));
        params.put("registrationid", (String) SPUtils.get(mContext, "client", ""));
        params.put("systemcode", "android");

        loginPost("/api/appmember/member/tokenLogin", object -> {
            SPUtils.put(mContext, "token", object.getString("token"));
            SPUtils.put(mContext, "userid", object.getString("userid"));

            requestHistory(currentPosition);
        }, params);
    }

    private void initTabData() {
        // Selecting a tab records its position and loads that view; selecting the current tab
        // again does nothing.
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentPosition = position;

                requestHistory(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Gives the day chart an empty placeholder data set and a fixed look: no scaling, description,
     * legend or y axes, and a bottom x axis with one label per day. requestHistory later replaces
     * the placeholder with real bars.
     */
    private void initBarData() {
        ArrayList<BarEntry> values = new ArrayList<>();

        BarDataSet set1;

        set1 = new BarDataSet(values, "");

        BarData data = new BarData(set1);
        set1.setColor(mContext.getResources().getColor(R.color.colorBarUnSelect));
        set1.setHighlightEnabled(false);
        data.setBarWidth(0.4f);
        data.setDrawValues(false);

        chart.setScaleEnabled(false);
        chart.getDescription().setEnabled(false);
        float group = values.size() / 7f;
        chart.zoom(group, 1, 0, 4);
        chart.animateY(500);

        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.colorBarUnSelect));
        xAxis.setAxisLineWidth(2);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(allDate.size());
        // Maps a bar's x index to the matching allDate entry without its first dash-separated
        // part, so every index the chart draws must exist in allDate.
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String[] param = allDate.get((int) value).split("-");

                return param[1] + "-" + param[2];
            }
        });

        YAxis left = chart.getAxisLeft();
        YAxis right = chart.getAxisRight();
        left.setEnabled(false);
        right.setEnabled(false);

        left.setDrawGridLines(false);
        right.setDrawGridLines(false);

        chart.setData(data);
    }

    /**
     * Sets up the month chart like the day chart, with one x label per entry of allDateMonth. The
     * 0.3 bar width set here is changed to 0.4 when requestHistory fills the chart.
     */
    private void initBarMonth() {
        ArrayList<BarEntry> values = new ArrayList<>();

        BarDataSet set1;

        set1 = new BarDataSet(values, "");

        set1.setHighlightEnabled(false);

        BarData data = new BarData(set1);
        data.setBarWidth(0.3f);
        data.setDrawValues(false);

        chartMonth.setScaleEnabled(false);
        chartMonth.getDescription().setEnabled(false);
        float group = values.size() / 7f;
        chartMonth.zoom(group, 1, 0, 4);
        chartMonth.animateY(500);

        chartMonth.getLegend().setEnabled(false);

        XAxis xAxis = chartMonth.getXAxis();
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.colorBarUnSelect));
        xAxis.setAxisLineWidth(2);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(allDateMonth.size());
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String[] param = allDateMonth.get((int) value).split("-");

                // Turns "2024-05月" into "5月": splits on the dash, strips 月 from "05月", and
                // parseInt removes the leading zero.
                return Integer.parseInt(param[1].replace("月", "")) + "月";
            }
        });

        YAxis left = chartMonth.getAxisLeft();
        YAxis right = chartMonth.getAxisRight();
        left.setEnabled(false);
        right.setEnabled(false);

        left.setDrawGridLines(false);
        right.setDrawGridLines(false);

        chartMonth.setData(data);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        // Repeated fast taps are ignored, so the back icon calls finish only once.
        if (BaseUtils.isFastDoubleClick()) return;

        finish();
    }
}
