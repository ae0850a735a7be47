/*
 * Sends the typed code, trimmed, to the bind endpoint; on a reply it toasts, broadcasts
 * refresh_cycle limited to this app's package, returns RESULT_OK and closes, while a null reply
 * keeps the screen open for another try.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a bike by its code (what the scan yields). Callers ignore request code 16, so on success this screen sends
 * refresh_cycle itself, then RESULT_OK, as BikeListAdapter does.
 */
public class ScanActivity extends BaseActivity
{
    private EditText etCode;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        etCode = findViewById(R.id.et_code);
        ((TextView) findViewById(R.id.tv_title)).setText("绑定车辆");
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_bind).setOnClickListener(v ->
        {
            // Drops a rapid second tap so one code is not bound twice.
            if (BaseUtils.isFastDoubleClick())
            {
                return;
            }
            Map<String, String> params = new HashMap<>();
            // Trimming drops spaces around a typed or pasted code; an empty field is still sent.
            params.put("vinno", etCode.getText().toString().trim());
            simplePost(Api.BIND_BIKE, data ->
            {
                if (data != null)
                {
                    ToastMsg("绑定成功");
                    Intent intent = new Intent();
                    // Setting the package keeps the broadcast to receivers inside this app.
                    intent.setPackage("com.fenmeno.cycling.giant");
                    intent.setAction("com.fenmeno.cycling.giant.refresh_cycle");
                    sendBroadcast(intent);
                    // Set before finish so the caller's result carries RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }, params);
        });
    }
}
