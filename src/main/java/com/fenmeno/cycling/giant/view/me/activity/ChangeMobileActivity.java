package com.fenmeno.cycling.giant.view.me.activity;

import android.os.Bundle;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;

public class ChangeMobileActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_change_mobile;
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
