/*
 * Lists the service plans from GET_MONEY and pays for the tapped one. initView wires the adapter
 * and its row listener, and initEvent loads the plans into it. pay posts the default bike's id
 * with the plan's ruleid; a non-null answer shows a toast and closes the screen, and a null one
 * leaves it open.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.RechargeAdapter;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.MoneyBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 续费: the smart service's plans (service/rule); a tap pays for one for the default bike. The
 * service runs until serverexpiredtime, which only a completed payment moves.
 */
public class RechargeActivity extends BaseActivity
{
    private RechargeAdapter adapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        RecyclerView rlList = findViewById(R.id.rl_list);
        adapter = new RechargeAdapter();
        rlList.setLayoutManager(new LinearLayoutManager(this));
        rlList.setAdapter(adapter);
        // position indexes the adapter's current data, which each setNewData replaces as a whole.
        adapter.setOnItemClickListener((a, view, position) -> pay(adapter.getData().get(position)));
    }

    @Override
    protected void initEvent()
    {
        ((TextView) findViewById(R.id.tv_title)).setText("续费");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        simplePost(Api.GET_MONEY, jsonObject -> {
            if (jsonObject != null)
            {
                adapter.setNewData(new Gson().fromJson(jsonObject.toString(), MoneyBean.class).getDatas());
            }
        }, new HashMap<>());
    }

    private void pay(MoneyBean.DatasBean plan)
    {
        // If BaseUtils reports a tap too soon after the last one, nothing is sent, so two quick
        // taps on the plans post a single payment.
        if (BaseUtils.isFastDoubleClick())
        {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The default bike is read when the plan is tapped, so the payment goes to whichever bike
        // is default at that moment.
        map.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
        map.put("ruleid", plan.getRuleid());
        simplePost("/api/appmember/service/pay", jsonObject -> {
            if (jsonObject != null)
            {
                ToastMsg("续费成功");
                finish();
            }
        }, map);
    }
}
