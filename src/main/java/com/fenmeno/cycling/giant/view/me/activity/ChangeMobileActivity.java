/*
 * Changes the account's phone number in two requests. A tap on the verify label posts
 * SEND_CHANGE_CODE with no parameters, and a non-null answer starts a 60-second countdown on that
 * label. The confirm button posts CHANGE_MOBILE with the typed number and code; a non-null answer
 * shows a toast and closes the screen. initView fills the three view fields, and the listeners
 * that initEvent sets read them.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/** Changes the account's phone number: a code goes to the current number, and the new number is saved with it. */
public class ChangeMobileActivity extends BaseActivity
{
    private TextView tvVerify;
    private EditText etVerify;
    private EditText etPhone;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_title)).setText("修改手机号");
        tvVerify = findViewById(R.id.tv_verify);
        etVerify = findViewById(R.id.et_verify);
        etPhone = findViewById(R.id.et_phone);
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvVerify.setOnClickListener(v -> {
            // The finished countdown's 重新获取 contains 获取 but the ticking "Ns" text does not, so
            // taps during a countdown send nothing; the first tap sends only if the layout's label
            // also contains 获取.
            if (tvVerify.getText().toString().contains("获取"))
            {
                requestCode();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> requestChange());
    }

    private void requestCode()
    {
        simplePost(Api.SEND_CHANGE_CODE, response -> {
            if (response != null)
            {
                // Only a non-null answer starts the timer: 60000 ms in 1000 ms ticks. Each tick
                // shows the whole seconds left by integer division, e.g. 42500 ms left reads 42s,
                // and the end restores a tappable label.
                new CountDownTimer(60000, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        tvVerify.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish()
                    {
                        tvVerify.setText("重新获取");
                    }
                }.start();
            }
        }, new HashMap<>());
    }

    private void requestChange()
    {
        Map<String, String> map = new HashMap<>();
        // The number and code are read when confirm is tapped. A null answer leaves the screen
        // open with both fields as typed, so the user can correct them and press again.
        map.put("mobilephone", etPhone.getText().toString());
        map.put("code", etVerify.getText().toString());
        simplePost(Api.CHANGE_MOBILE, response -> {
            if (response != null)
            {
                ToastMsg("手机号修改成功");
                finish();
            }
        }, map);
    }
}
