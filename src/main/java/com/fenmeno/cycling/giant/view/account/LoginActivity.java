/*
 * Collects phone and password, posts them with the stored "client" value and the "android" system
 * code to the login endpoint, and on a reply carrying a token saves the token and user id in
 * shared preferences and restarts the task at the main screen. initView must run before a click
 * can reach login, since login reads the two fields it finds.
 */
package com.fenmeno.cycling.giant.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.MainActivity;

import java.util.HashMap;
import java.util.Map;

/** Logs in with phone and password, keeps the token and goes to the main screen. */
public class LoginActivity extends BaseActivity
{
    private EditText etPhone;
    private EditText etPassword;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login()
    {
        Map<String, String> map = new HashMap<>();
        map.put("mobilephone", etPhone.getText().toString());
        map.put("password", etPassword.getText().toString());
        // Empty when no "client" value has been stored.
        map.put("registrationid", (String) SPUtils.get(mContext, "client", ""));
        map.put("systemcode", "android");
        simplePost(Api.LOGIN, result -> {
            // A null or token-less reply leaves the user on this screen with the fields as typed.
            if (result != null && result.has("token"))
            {
                SPUtils.put(mContext, "token", result.getString("token"));
                SPUtils.put(mContext, "userid", result.getString("userid"));
                Intent intent = new Intent(mContext, MainActivity.class);
                // Clearing the task removes this screen and every one before it, so pressing back
                // on the main screen leaves the app instead of returning to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, map);
    }
}
