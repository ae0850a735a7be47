/*
 * Shows the user's trips for one calendar month, grouped into one row per day, in a
 * pull-to-refresh list. The month range comes in through the constructor, which saves it in the
 * fragment arguments. initData reads the range back from the arguments and triggers an automatic
 * refresh. The refresh and load-more callbacks both call requestHistory, which posts a trip query
 * for the range and merges the returned trips into historyDayBeans. It then writes each day's
 * total distance and hands the list to the adapter.
 */
package com.fenmeno.cycling.giant.view.main.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.HistoryDayAdapter;
import com.fenmeno.cycling.giant.base.BaseFragment;
import com.fenmeno.cycling.giant.bean.HistoryDayBean;
import com.fenmeno.cycling.giant.bean.RecentBean;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistorySearchFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * One entry per day. Each entry holds that day's trips in arrival order and is keyed by the
     * date part of a trip's end time. A refresh rebuilds the list, and a load-more appends to it.
     */
    private List<HistoryDayBean> historyDayBeans = new ArrayList<>();
    private HistoryDayAdapter historyDayAdapter;

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_simple_recycler;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The range is read from the arguments rather than taken from the constructor fields. A
        // fragment rebuilt by the system through the no-argument constructor therefore queries the
        // same month.
        startDate = getArguments().getString("startDate");
        endDate = getArguments().getString("endDate");
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        historyDayAdapter = new HistoryDayAdapter(mContext);
        recycler.setAdapter(historyDayAdapter);
        // autoRefresh fires onRefresh, so the first page is loaded through requestHistory(true).
        refreshData();
    }

    /*初始时间和结束时间*/
    private String startDate;
    private String endDate;


    /**
     * For the system when it recreates the fragment: the dates come back from its arguments.
     */
    public HistorySearchFragment() {
    }

    /**
     * year 年 month 月
     */
    public HistorySearchFragment(String year, int month) {
        // The month is zero-padded to two digits. Month 9 gives "09", and the start becomes the
        // first of that month at midnight.
        String monthStr = month < 10 ? "0" + month : month + "";
        startDate = year + "-" + monthStr + "-01 00:00:00";
        // For month 9 this gives "10". For month 11 it gives "12", and for month 12 it wraps to
        // "01".
        String monthStrNext = month + 1 < 10 ? "0" + (month + 1) : month < 12 ? (month + 1) + "" : "01";
        // Only month 12 moves the end into the next year. Month 12 of year Y ends at (Y+1)-01-01
        // 00:00:00, while month 9 ends at Y-10-01 00:00:00.
        endDate = (month < 12 ? year : Integer.parseInt(year) + 1 + "") + "-" + monthStrNext + "-01 00:00:00";
        Bundle arguments = new Bundle();
        arguments.putString("startDate", startDate);
        arguments.putString("endDate", endDate);
        setArguments(arguments);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * A refresh asks for begin..end of the whole month. A load-more keeps the same begin time but
     * moves the end time back to the last trip already shown. It does this while always sending
     * page 1 with a page size of 15.
     */
    public void requestHistory(Boolean isRefresh) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageno", "1");
        map.put("pagesize", "15");
        map.put("begintime", startDate);
        if (isRefresh) {
            map.put("endtime", endDate);
        } else {
            if (historyDayBeans.size() == 0) {
                map.put("endtime", startDate);
            } else {
                // The last trip of the last day is the last trip received so far, and its end time
                // becomes the new upper bound.
                List<RecentBean.DatasBean> oneDistanceBeanList = historyDayBeans.get(historyDayBeans.size() - 1).getOneDistanceBeanList();
                map.put("endtime", oneDistanceBeanList.get(oneDistanceBeanList.size() - 1).getEndtime());
            }
        }
        map.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
        Log.e("requestHistorymap", map.get("begintime"));
        Log.e("requestHistorymap", map.get("endtime"));
        simplePost("/api/appmember/trip/queryByVehicle", (iBack) -> {
            // The header or footer is closed before the response is checked, so the spinner also
            // stops when the response is null.
            refreshLayout.closeHeaderOrFooter();
            if (iBack != null) {
                RecentBean recentBean = new Gson().fromJson(iBack.toString(), RecentBean.class);
                if (isRefresh) {
                    // The old list is cleared only after a non-null response arrives, so a failed
                    // refresh leaves the previous rows on screen.
                    historyDayBeans.clear();
                }
                if (recentBean.getDatas() != null) {
                    for (int i = 0; i < recentBean.getDatas().size(); i++) {
                        RecentBean.DatasBean datasBean = recentBean.getDatas().get(i);
                        HistoryDayBean historyDayBean = null;
                        if (historyDayBeans.size() != 0) {
                            boolean isExist = false;
                            for (int j = 0; j < historyDayBeans.size(); j++) {
                                // Trips are grouped by the text before the first space of their
                                // end time, which is the date part of a "date time" string.
                                if (historyDayBeans.get(j).getTime().equals(datasBean.getEndtime().split(" ")[0])) {
                                    historyDayBean = historyDayBeans.get(j);
                                    isExist = true;
                                    break;
                                } else {
                                    // A fresh day entry is built on each mismatch. Only the one
                                    // left after the loop is used, and it is added only when no
                                    // existing day matched.
                                    historyDayBean = new HistoryDayBean();
                                    historyDayBean.setTime(datasBean.getEndtime().split(" ")[0]);
                                }
                            }
                            historyDayBean.addData(datasBean);
                            if (!isExist) {
                                historyDayBeans.add(historyDayBean);
                            }
                        } else {
                            historyDayBean = new HistoryDayBean();
                            historyDayBean.setTime(datasBean.getEndtime().split(" ")[0]);
                            historyDayBean.addData(datasBean);
                            historyDayBeans.add(historyDayBean);
                        }
                    }
                    //写入每日总里程
                    for (int i = 0; i < historyDayBeans.size(); i++) {
                        float total = 0;
                        for (int j = 0; j < historyDayBeans.get(i).getOneDistanceBeanList().size(); j++) {
                            total += Double.parseDouble(historyDayBeans.get(i).getOneDistanceBeanList().get(j).getTripmileage());
                        }
                        // For example, trips of 1234.6 and 500 add up to 1734.6, which rounds to
                        // 1735 and is stored as "1.735" after dividing by 1000.0.
                        int dis = Math.round(total);
                        historyDayBeans.get(i).setDistance(dis  / 1000.0 + "");
                    }
                    historyDayAdapter.setList(historyDayBeans);
                    refreshLayout.closeHeaderOrFooter();
                } else {
                    // A response without a trip list is treated as an error: the user sees a toast
                    // and the host activity closes.
                    ToastMsg("数据出错！");
                    getActivity().finish();
                }
            }
        }, map);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestHistory(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestHistory(true);
    }

    public void refreshData() {
        // The guard skips the auto refresh while a refresh or load-more is still running, so two
        // queries never overlap.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            refreshLayout.autoRefresh();
        }
    }
}
