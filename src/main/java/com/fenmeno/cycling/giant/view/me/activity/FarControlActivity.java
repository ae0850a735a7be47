package com.fenmeno.cycling.giant.view.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;

/**
 * 远程控制. The bike's replies to remote control (0x11 speed, 0x31 learn key, 0x32 delete key,
 * 0x33 function selection) are only logged by BlueToothManager, and nothing sends their commands:
 * the screen has its title and back only.
 */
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
        ((TextView) findViewById(R.id.tv_title)).setText("远程控制");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
