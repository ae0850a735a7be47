package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;

public class BikeListActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_bike_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
    }

    @Override
    protected void initEvent()
    {
    }
}
