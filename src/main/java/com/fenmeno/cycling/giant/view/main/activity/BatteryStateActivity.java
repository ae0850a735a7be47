/*
 * Shows the battery percentage passed as the "id" extra, then, only while the shared Bluetooth
 * manager is connected, asks it for battery data and writes temperature, two voltages and charge
 * count into the layout.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.service.GiantService;

import org.json.JSONException;

/**
 * The battery: the percentage the main screen shows (extra "id"), then temperature, voltages and charge cycles read
 * from the bike over Bluetooth (-1 = the bike does not report it).
 */
public class BatteryStateActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_battery_state;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_title)).setText("电池状态");
        ((TextView) findViewById(R.id.tv_battery)).setText(getIntent().getStringExtra("id"));
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Without a connection only the percentage and a toast appear; the other fields keep their
        // layout text.
        if (!GiantService.blueToothManager.isConnect())
        {
            ToastMsg("蓝牙未连接，无法读取电池信息");
            return;
        }
        // The reply is handled on the UI thread, since it updates views whatever thread delivers
        // it.
        GiantService.blueToothManager.getBatteryInfo(object -> runOnUiThread(() ->
        {
            // A missing or non-numeric key throws JSONException, leaving that field and the ones
            // after it unchanged; e.g. TEMPERATURE 35 shows "35℃" and -1 shows "--".
            try
            {
                ((TextView) findViewById(R.id.tv_temperature)).setText(object.getInt("TEMPERATURE") == -1 ? "--" : object.getInt("TEMPERATURE") + "℃");
                ((TextView) findViewById(R.id.tv_voltage)).setText(object.get("VOL1") + "V");
                ((TextView) findViewById(R.id.tv_current_voltage)).setText(object.getInt("VOL2") + "V");
                ((TextView) findViewById(R.id.tv_count)).setText(object.getInt("COUNT") == -1 ? "--" : object.getInt("COUNT") + "次");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }));
    }
}
