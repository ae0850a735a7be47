package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;

public class ShopListActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_shop_list;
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
