/*
 * Keeps five push-message switches in step with the server. KEYS and SWITCHES are parallel arrays,
 * so index i pairs a config key with its switch view. initEvent fetches the settings with
 * Push_GET, and each tap posts only its own key to SAVE_CONFIG. Both answers go to showConfig,
 * which sets every switch from the returned object.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息设置: one switch per kind of push (notice/pushconfig/get); a tap saves that kind (set, 1 on /
 * 0 off) and the switches show the settings the server answers with.
 */
public class MessageSettingActivity extends BaseActivity
{
    /**
     * Must keep the same length and order as SWITCHES, because both loops index the two arrays
     * with the same i.
     */
    private static final String[] KEYS = {"alarm", "fence", "lowpower", "service", "system"};
    private static final int[] SWITCHES = {R.id.sw_alarm, R.id.sw_fence, R.id.sw_lowpower, R.id.sw_service, R.id.sw_system};

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
    }

    @Override
    protected void initEvent()
    {
        ((TextView) findViewById(R.id.tv_title)).setText("消息设置");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        for (int i = 0; i < KEYS.length; i++)
        {
            String key = KEYS[i];
            Switch sw = findViewById(SWITCHES[i]);
            sw.setOnClickListener(v -> {
                Map<String, String> map = new HashMap<>();
                // A Switch toggles before its click listener runs, so isChecked already holds the
                // new state: turning a switch on sends 1, turning it off sends 0.
                map.put(key, sw.isChecked() ? "1" : "0");
                simplePost(Api.SAVE_CONFIG, this::showConfig, map);
            });
        }
        simplePost(Api.Push_GET, this::showConfig, new HashMap<>());
    }

    private void showConfig(JSONObject config)
    {
        // A null answer leaves the switches as they are, so after a failed save the tapped switch
        // keeps its new position. A key missing from a non-null answer reads as 0 and turns its
        // switch off.
        if (config != null)
        {
            for (int i = 0; i < KEYS.length; i++)
            {
                ((Switch) findViewById(SWITCHES[i])).setChecked(config.optInt(KEYS[i]) == 1);
            }
        }
    }
}
