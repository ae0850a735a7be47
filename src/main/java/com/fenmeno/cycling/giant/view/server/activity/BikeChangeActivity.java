/*
 * Lists the account's bikes. initEvent posts QUERY_CAR with no parameters and, on a non-null
 * answer, has Gson map the whole response onto a BikeBean, then hands its datas to the adapter
 * built in initView. A null answer leaves the list empty.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.BikeChangeAdapter;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Opened by the web pages' selectBike (request code 2000); BikeChangeAdapter makes the chosen bike the default and
 * returns its "vinno".
 */
public class BikeChangeActivity extends BaseActivity
{
    private BikeChangeAdapter bikeChangeAdapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_bike_change;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_title)).setText("切换车辆");
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the activity itself so that a chosen row can act on this screen.
        bikeChangeAdapter = new BikeChangeAdapter(this);
        recycler.setAdapter(bikeChangeAdapter);
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        simplePost(Api.QUERY_CAR, data ->
        {
            if (data != null)
            {
                // The answer is turned back into text and reparsed by Gson, so BikeBean's fields
                // must match the answer's JSON keys or they stay unset.
                bikeChangeAdapter.setNewData(new Gson().fromJson(data.toString(), BikeBean.class).getDatas());
            }
        }, new HashMap<>());
    }
}
