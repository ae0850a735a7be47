package com.fenmeno.cycling.giant.view.me.activity;

import android.os.Bundle;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;

public class FarControlActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_far_control;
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
