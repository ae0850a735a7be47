/*
 * Shows the default bike's current fence distance and lets the user submit a new one: the menu tap
 * posts the typed text with ApplicationData.DEFAULT_BIKE_ID, and on a reply it stores the distance
 * the server returns and closes.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The default bike's fence: how far (m) from where it was locked it may be before the main screen's fence tile
 * alarms; 0 turns the fence off. The saved value is kept in ApplicationData.RAIL.
 */
public class RailActivity extends BaseActivity
{
    private EditText etRail;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_rail;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_title)).setText("电子围栏");
        ((TextView) findViewById(R.id.tv_rail)).setText(ApplicationData.RAIL == 0 ? "当前围栏：未开启" : "当前围栏：" + ApplicationData.RAIL + "米");
        etRail = findViewById(R.id.et_rail);
        // The field starts at the saved value, so it reads 0 when the fence is off.
        etRail.setText(String.valueOf(ApplicationData.RAIL));
        findViewById(R.id.tv_menu).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_menu).setOnClickListener(v ->
        {
            // A second tap in quick succession is dropped so the same setting is not posted twice.
            if (BaseUtils.isFastDoubleClick())
            {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
            // Sent as typed, with no check here; the server's reply decides the stored value.
            params.put("fencedistance", etRail.getText().toString());
            simplePost(Api.SET_RAIL, data ->
            {
                if (data != null)
                {
                    // E.g. entering 200 and getting a reply with fencedistance 200 sets RAIL to
                    // 200; a reply without that key throws here instead of saving.
                    ApplicationData.RAIL = data.getInt("fencedistance");
                    ToastMsg("设置成功");
                    finish();
                }
            }, params);
        });
    }
}
