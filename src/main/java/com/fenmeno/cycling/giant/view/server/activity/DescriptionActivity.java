/*
 * Shows a fixed page in a list. initView gives DescriptionAdapter a one-element list holding an
 * empty string, so the list has exactly one row and that row's data carries nothing. initEvent
 * sets the title and makes the back icon finish the screen. No request is sent.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.DescriptionAdapter;
import com.fenmeno.cycling.giant.base.BaseActivity;

import java.util.Collections;

/**
 * 服务说明: the smart service's description, one static row.
 */
public class DescriptionActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_description;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        RecyclerView rlList = findViewById(R.id.rl_list);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        rlList.setAdapter(new DescriptionAdapter(Collections.singletonList("")));
    }

    @Override
    protected void initEvent()
    {
        ((TextView) findViewById(R.id.tv_title)).setText("服务说明");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
