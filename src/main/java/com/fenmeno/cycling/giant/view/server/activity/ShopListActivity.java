/*
 * Shows the stores returned by GET_SHOP_LIST. The adapter is an anonymous subclass created with
 * the activity, and its convert fills one item_shop row from a store's JSON object. initView
 * attaches the adapter. initEvent posts the request, copies the answer's datas array into a list
 * and hands it over with setNewData.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务门店: the stores of store/query (name, address, phone).
 */
public class ShopListActivity extends BaseActivity
{
    /**
     * Built as a field, so it already exists when initView attaches it. convert reads each text
     * with optString, so a store without a name, address or phone shows an empty text instead of
     * failing.
     */
    private final BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_shop)
    {
        @Override
        protected void convert(BaseViewHolder helper, JSONObject item)
        {
            helper.setText(R.id.tv_name, item.optString("name"))
                    .setText(R.id.tv_address, item.optString("address"))
                    .setText(R.id.tv_phone, item.optString("phone"));
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_shop_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        RecyclerView rlList = findViewById(R.id.rl_list);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        rlList.setAdapter(adapter);
    }

    @Override
    protected void initEvent()
    {
        ((TextView) findViewById(R.id.tv_title)).setText("服务门店");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        simplePost(Api.GET_SHOP_LIST, jsonObject -> {
            if (jsonObject != null)
            {
                List<JSONObject> stores = new ArrayList<>();
                // Unlike the opt getters, getJSONArray throws when the answer has no datas array.
                JSONArray datas = jsonObject.getJSONArray("datas");
                // The JSONArray is copied item by item because the adapter takes a List; an empty
                // array gives an empty list and so no rows.
                for (int i = 0; i < datas.length(); i++)
                {
                    stores.add(datas.getJSONObject(i));
                }
                adapter.setNewData(stores);
            }
        }, new HashMap<>());
    }
}
