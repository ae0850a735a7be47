/*
 * Shows a bike status screen: battery percentage, remaining range, live speed and ride-history
 * totals, all read over Bluetooth through GiantService.blueToothManager. On the first window focus
 * after initView, it requests data at once if connected, or else shows either a waiting popup or a
 * reconnect alert. A broadcast receiver, registered in initEvent and unregistered in onDestroy,
 * updates the live speed and reacts to connection results by requesting data or showing the alert
 * again. Reconnection goes through the system Bluetooth enable prompt, whose result is handled in
 * onActivityResult, or through a connect broadcast sent to the app's own package.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.view.customer.LoadingPopup;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class StateActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.iv_about)
    ImageView ivAbout;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.iv_distance)
    ImageView ivDistance;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.iv_speed)
    ImageView ivSpeed;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_speed_high)
    ImageView ivSpeedHigh;
    @BindView(R.id.tv_speed_high)
    TextView tvSpeedHigh;
    @BindView(R.id.tv_speed_main)
    TextView tvSpeedMain;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.iv_bike)
    ImageView ivBike;
    @BindView(R.id.rl_battery)
    RelativeLayout rlBattery;

    /**
     * Created lazily by showWaitingDialog and reused; it is dismissed when a bike-status reply
     * arrives and is released in onDestroy.
     */
    private LoadingPopup loadingPopup;
    private BluetoothManager manager;
    /**
     * Set at the end of initView and cleared on the first focus gain, so the connection check in
     * onWindowFocusChanged runs once per creation rather than on every later focus change.
     */
    private boolean isCreate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_state;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Caches all image variants on disk and falls back to the bundled bike drawable if loading
        // fails.
        Glide.with(mContext).load(ApplicationData.DEFAULT_BIKE_IMAGE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.drawable_bike)
                .into(ivBike);
        setTextViewStyles(tvStatus);
        setTextViewStyles(tvSpeedMain);
        // Kept so that showAlert can read the Bluetooth adapter when the user asks to reconnect.
        manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Placeholder shown until the first status reply supplies the real percentage.
        tvBattery.setText("--%");
        isCreate = true;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("车辆状态");
        // This registration pairs with the unregisterReceiver call in onDestroy.
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        // Carries a JSON string in the "data" extra with a SPEED value, handled by speedReceiver.
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_speed");
        // Carries a boolean "result" extra telling whether the connection attempt succeeded.
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_connected_result");
        mContext.registerReceiver(speedReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing unless connected. After a 1000 ms delay on mHandler it asks for the bike
     * status, and only when that reply is non-null does it ask for the ride history, so the two
     * requests run one after the other. Both callbacks switch to the UI thread before touching
     * views.
     */
    private void requestBikeInfo() {
        if (GiantService.blueToothManager.isConnect()) {
            mHandler.postDelayed(() -> {
                GiantService.blueToothManager.getBikeStatus(jObject -> {
                    runOnUiThread(() -> {
                        // The popup is dismissed even when the status reply is null.
                        if (loadingPopup != null) {
                            loadingPopup.dismiss();
                        }
                        if (jObject != null) {
                            try {
                                tvAbout.setText((jObject.getInt("MILELEFT") + "km"));
                                int total = GiantService.blueToothManager.eleTotal;
                                int left = jObject.getInt("ELELEFT");
                                // Integer arithmetic truncates the result: with ELELEFT 30 and
                                // eleTotal 60 this gives 30*100/60 = 50, shown as "50%".
                                // Multiplying before dividing keeps small fractions from
                                // truncating to 0.
                                tvBattery.setText((left * 100 / total) + "%");
                                tvSpeedMain.setText(jObject.getInt("SPEED") + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GiantService.blueToothManager.getBikeHistory(logObject -> {
                                runOnUiThread(() -> {
                                    if (logObject != null) {
                                        try {
                                            tvDistance.setText((logObject.getInt("MILE") + "km"));
                                            tvTime.setText(logObject.getString("RIDINGTIME"));
                                            tvSpeedHigh.setText((logObject.getInt("HIGHESTSPEED") + "km/h"));
                                            // RIDINGTIME has the form "<h>h<m>m<s>s"
                                            String time = logObject.getString("RIDINGTIME");
                                            // Splits on "h", then on "m", then strips "s":
                                            // "1h30m15s" gives 1*3600 + 30*60 + 15 = 5415 seconds.
                                            long seconds = Integer.parseInt(time.split("h")[0]) * 60 * 60 + Integer.parseInt(time.split("h")[1].split("m")[0]) * 60 + Integer.parseInt(time.split("h")[1].split("m")[1].replace("s", ""));
                                            // A zero riding time would mean dividing by zero
                                            // hours, so that case shows a fixed 0.00 instead.
                                            if (seconds != 0) {
                                                float hour = seconds / 60f / 60f;
                                                // Average speed is MILE divided by hours: MILE 30
                                                // over 5400 s (1.5 h) gives 20, rounded half-up to
                                                // two places and shown as "20.00km/h".
                                                BigDecimal data = new BigDecimal(logObject.getDouble("MILE") / hour);
                                                data = data.setScale(2, BigDecimal.ROUND_HALF_UP);
                                                tvSpeed.setText(String.format("%.2f", data.doubleValue()) + "km/h");
                                            } else {
                                                tvSpeed.setText("0.00km/h");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            });
                        }
                    });
                });
            }, 1000);
        }
    }

    /**
     * Acts only on the first focus gain after initView, because isCreate is cleared here. When
     * connected it goes straight to requestBikeInfo. Otherwise an isReady value of 1 shows the
     * waiting popup, and any other value shows the reconnect alert.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isCreate) {
            isCreate = false;
            if (GiantService.blueToothManager.isConnect()) {
                requestBikeInfo();
            } else {
                if (GiantService.blueToothManager.isReady == 1) {
                    showWaitingDialog();
                } else {
                    showAlert();
                }
            }
        }
    }


    /**
     * A speed broadcast's SPEED value is cast to int for display, which truncates it. A
     * connection-result broadcast without the "result" extra defaults to false, so it counts as a
     * failure and shows the alert.
     */
    private BroadcastReceiver speedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_speed")) {
                try {
                    JSONObject jObject = new JSONObject(intent.getStringExtra("data"));
                    tvSpeedMain.setText((int) jObject.getDouble("SPEED") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_connected_result")) {
                if (intent.getBooleanExtra("result", false)) {
                    requestBikeInfo();
                } else {
                    showAlert();
                }
            }
        }
    };

    /**
     * An empty BLUETOOTH_NAME short-circuits to a toast, and no dialog appears. Otherwise a
     * non-cancelable dialog offers two choices. The negative button finishes the activity. The
     * positive button either asks the system to enable Bluetooth, with the result arriving in
     * onActivityResult under request code 0x60, or, if Bluetooth is already on, broadcasts a
     * connect request and shows the waiting popup. With a null adapter the positive button does
     * nothing.
     */
    private void showAlert() {
        if (ApplicationData.BLUETOOTH_NAME.equals("")) {
            ToastMsg("当前车辆无蓝牙信息");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("该功能需要连上蓝牙才能使用，是否尝试重新连接");
        builder.setNegativeButton("暂不", (dialog, which) -> {
            finish();
        });
        builder.setPositiveButton("立即连接", (dialog, which) -> {
            // The name is checked again when the button is pressed, not only when the dialog is
            // built.
            if (!ApplicationData.BLUETOOTH_NAME.equals("")) {
                BluetoothAdapter adapter = manager.getAdapter();
                if (adapter != null) {
                    if (!adapter.isEnabled()) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity) mContext).startActivityForResult(intent, 0x60);
                    } else {
                        Intent intent = new Intent();
                        intent.setPackage("com.fenmeno.cycling.giant");
                        intent.putExtra("enable", true);
                        intent.setAction("com.fenmeno.cycling.giant.bluetooth_connect");
                        mContext.sendBroadcast(intent);
                        showWaitingDialog();
                    }
                }
            } else {
                ToastMsg("当前车辆无蓝牙信息");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If enabling is refused, isReady is set to 0 and the screen closes. If it is accepted,
        // the same connect broadcast as in showAlert is sent, and the connection outcome later
        // reaches speedReceiver.
        if (requestCode == 0x60) {
            if (resultCode != RESULT_OK) {
                GiantService.blueToothManager.isReady = 0;
                finish();
            } else {
                Intent intent = new Intent();
                intent.setPackage("com.fenmeno.cycling.giant");
                intent.putExtra("enable", true);
                intent.setAction("com.fenmeno.cycling.giant.bluetooth_connect");
                mContext.sendBroadcast(intent);
                showWaitingDialog();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        {
            // Matches the registration made in initReceiver.
            mContext.unregisterReceiver(speedReceiver);
        }
        if (loadingPopup != null) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }

    /**
     * Reuses a single popup instance, anchored to tvDistance.
     */
    private void showWaitingDialog() {
        if (loadingPopup == null) {
            loadingPopup = new LoadingPopup(StateActivity.this);
        }
        loadingPopup.showPopupWindow(tvDistance);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        // Repeated taps that come too quickly are ignored, so finish is not triggered twice.
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
