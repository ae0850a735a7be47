/*
 * Shows the logged-out start screen, whose login and register buttons each open their screen
 * through the base class's startActivity(Class) helper; it loads no data and sets no other events.
 */
package com.fenmeno.cycling.giant.view.account;

import android.os.Bundle;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;

/** The logged-out home: log in or register. */
public class ChooseActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        findViewById(R.id.btn_login).setOnClickListener(v -> startActivity(LoginActivity.class));
        findViewById(R.id.btn_register).setOnClickListener(v -> startActivity(RegisterActivity.class));
    }

    @Override
    protected void initEvent()
    {
    }
}
