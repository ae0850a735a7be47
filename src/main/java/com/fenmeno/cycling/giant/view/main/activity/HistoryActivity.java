/*
 * Lists the default bike's past trips in a pull-to-refresh list and opens a detail screen or the
 * search screen from it. requestHistory is the single loader. A refresh asks for 15 trips and
 * replaces the list, while load-more keeps pageno at 1 and bounds the query by the endtime of the
 * last loaded trip, appending the result. datasBeans is the list handed to the adapter and also
 * the list that item clicks index, so both must keep the same order.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.RecentAdapter;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.RecentBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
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

public class HistoryActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.textView)
    TextView tvHead;

    private RecentAdapter recentAdapter;
    /**
     * Backing list passed to the adapter on each load. onLoadMore reads its size, and
     * requestHistory reads its last item's endtime.
     */
    private List<RecentBean.DatasBean> datasBeans = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_recycler;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        tvTitle.setText("历史轨迹");
        tvHead.setVisibility(View.VISIBLE);

        // The icon menu is hidden and the text menu shown; both lead to the search screen through
        // onViewClicked.
        ivMenu.setVisibility(View.GONE);
        ivMenu.setImageResource(R.drawable.ic_search_black_24dp);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText("查询");
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recentAdapter = new RecentAdapter();
        recycler.setAdapter(recentAdapter);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The first load is a refresh, so it needs no existing trip to page from.
        requestHistory(true);
        initItemClick();
    }

    private void initItemClick() {
        recentAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A missing or non-numeric mileage reads as 0. Trips under 200 open no detail screen.
            if (Double.parseDouble(datasBeans.get(position).getTripmileage()) < 200) {
                ToastMsg("该骑行不足200米无法显示轨迹");
                return;
            }

            // The whole trip bean is passed under the key "id" for the detail screen to read.
            Bundle bundle = new Bundle();
            bundle.putSerializable("id", datasBeans.get(position));
            startActivity(HistoryDetailActivity.class,bundle);
        });
    }

    private void requestHistory(Boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("pageno", "1");
        params.put("pagesize", "15");
        params.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
        // Load-more needs at least one loaded trip, which onLoadMore ensures. Its window runs from
        // a fixed start time up to the last trip's end time.
        if (!isRefresh) {
            params.put("begintime", "2019-01-01 00:00:00");
            params.put("endtime", datasBeans.get(datasBeans.size() - 1).getEndtime());
        }
        simplePost("/api/appmember/trip/queryByVehicle", data -> {
            if (data != null) {
                RecentBean bean = new Gson().fromJson(data.toString(), RecentBean.class);
                // Clearing only after a non-null response keeps the old list on screen when a
                // refresh gets no data.
                if (isRefresh) {
                    datasBeans.clear();
                }
                datasBeans.addAll(bean.getDatas());
                recentAdapter.setList(datasBeans);
            }
            // Runs for both outcomes, so the refresh header or load footer stops whether or not
            // data came back.
            refreshLayout.closeHeaderOrFooter();
        }, params);
    }


    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.tv_menu})
    public void onViewClicked(View view) {
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
            case R.id.iv_menu:
                startActivity(HistorySearchActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With nothing loaded there is no end time to page from, so the footer is simply closed.
        if (datasBeans.size() != 0) {
            requestHistory(false);
        } else {
            refreshLayout.closeHeaderOrFooter();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestHistory(true);
    }
}
