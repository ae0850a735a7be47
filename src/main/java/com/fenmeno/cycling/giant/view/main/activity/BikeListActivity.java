/*
 * Lists the user's bikes in a RecyclerView: initView sets up the adapter, then initEvent posts an
 * empty query and hands the parsed bike list to that adapter.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.BikeListAdapter;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The user's bikes; BikeListAdapter switches the default bike or reconnects it, then finishes this screen.
 */
public class BikeListActivity extends BaseActivity
{
    private BikeListAdapter bikeListAdapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_bike_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_title)).setText("我的车辆");
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        bikeListAdapter = new BikeListAdapter(this);
        recycler.setAdapter(bikeListAdapter);
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        simplePost(Api.QUERY_CAR, data ->
        {
            // A null reply leaves the list empty; otherwise the whole JSON object is re-serialised
            // and parsed by Gson into BikeBean, whose datas list replaces any rows already shown.
            if (data != null)
            {
                bikeListAdapter.setNewData(new Gson().fromJson(data.toString(), BikeBean.class).getDatas());
            }
        }, new HashMap<>());
    }
}
