/*
 * Runs an over-the-air firmware update for one bike's controller across a Bluetooth link held by
 * the shared manager in GiantService. On start it connects to the bike in the launching intent.
 * The connection-result broadcast compares the device's MCU version with the server's latest and
 * shows either the update panel or the version panel. Pressing update downloads the firmware over
 * HTTP on a background thread and posts a message code to updateHandler, which splits the file
 * into 16-byte lines and answers each device response by writing the line it names. A finish
 * broadcast then picks the success or failure message.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.UpdateAdapter;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.bean.UpdateBean;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.BlueToothManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Four panels share the screen, and showStep keeps exactly one visible: checking (0), version (1),
 * update (2) and finish (3). Background work reaches the UI only through updateHandler message
 * codes or the runOnUiThread wrapper around the Bluetooth callback.
 */
public class UpdateActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_board)
    TextView tvBoard;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.rl_checking)
    RelativeLayout rlChecking;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_electric)
    TextView tvElectric;
    @BindView(R.id.rl_new)
    RelativeLayout rlNew;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.iv_update)
    ImageView ivUpdate;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.btn_update_cancel)
    Button btnUpdateCancel;
    @BindView(R.id.btn_update)
    Button btnUpdate;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.tv_update_desc)
    TextView tvUpdateDesc;
    @BindView(R.id.rl_update_list)
    RecyclerView rlUpdateList;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.iv_finish_logo)
    ImageView ivFinishLogo;
    @BindView(R.id.tv_finish_text)
    TextView tvFinishText;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.rl_finish)
    RelativeLayout rlFinish;

    private UpdateAdapter adapter;
    /**
     * The bike passed in the intent extra "id"; it supplies the Bluetooth name and password, the
     * latest MCU version with its notes, and the firmware download URL.
     */
    private BikeBean.DatasBean datasBean;
    private List<UpdateBean> updateBeans = new ArrayList<>();
    /**
     * Guards showStep(2) so the firmware entry and its heading are added once, however often the
     * connection result arrives.
     */
    private boolean add = true;

    private static final String BIN_PATH = "update.bin";
    /**
     * Holds the padded firmware as 16-byte chunks, and a response's LINE value indexes into it. It
     * is rebuilt on each download, so a retry never mixes old chunks with new ones.
     */
    private List<byte[]> linesData = new ArrayList<>();

    /**
     * The downloaded firmware lives in app-private storage under a fixed name, so each download
     * overwrites the previous one.
     */
    private String binFilePath() {
        return new File(getFilesDir(), BIN_PATH).getPath();
    }

    /**
     * Created on the main thread during activity construction, so handleMessage runs there and can
     * touch views posted from OkHttp or broadcast threads. Codes: 0 download done, 1 download
     * failed, 16 device reported success, 32 device reported failure.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null result is handled in the else branch below, the same way as a failed
                    // download.
                    byte[] binData = BaseUtils.readFileToByteArray(binFilePath());
                    if (binData != null) {
                        isUpdating = true;
                        int lines, last;
                        // pad the firmware with 0xff up to a multiple of 16 bytes
                        last = 16 - binData.length % 16;
                        // last is 16 only when the length is already a multiple of 16, so no
                        // padding is added. Example: 1000 bytes leaves remainder 8, so last is 8,
                        // the array grows to 1008 and yields 63 lines; 1024 bytes stays as is and
                        // yields 64 lines.
                        if (last < 16) {
                            byte[] datas = new byte[binData.length + last];
                            System.arraycopy(binData, 0, datas, 0, binData.length);
                            for (int i = 0; i < last; i++) {
                                datas[binData.length + i] = (byte) 0xff;
                            }
                            binData = datas;
                        }
                        linesData = new ArrayList<>();
                        lines = binData.length / 16;
                        for (int i = 0; i < lines; i++) {
                            byte[] lineData = new byte[16];
                            System.arraycopy(binData, i * 16, lineData, 0, 16);
                            linesData.add(lineData);
                        }

                        Log.e("sendUpdate", lines + "");

                        // The whole padded array and the line count go to the device first. Each
                        // later response comes back off the main thread and is moved to the UI
                        // thread before views and linesData are touched.
                        GiantService.blueToothManager.sendUpdate(0, lines, binData, response -> runOnUiThread(() -> {
                            if (response != null) {
                                try {
                                    int model = response.getInt("MODEL_WRITE");
                                    int line = response.getInt("LINE");
                                    // A LINE outside the chunk list is ignored, so no view update
                                    // or write happens for it.
                                    if (line < linesData.size()) {
                                        if (line == linesData.size() - 1) {
                                            tvProgress.setText(100 + "%");
                                        } else {
                                            int pro = line / ((linesData.size() / 100) + 1);
                                            tvProgress.setText(pro + "%");
                                        }
                                        updateLines(line, model, linesData);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }));
                    } else {
                        // The file could not be read back after download, so the screen is reset
                        // as for a failed download, with a retry offered.
                        showStep(3);
                        resumeUI();
                        ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                        tvFinishText.setText("下载OTA文件失败，已取消OTA升级");
                        btnFinish.setText("重试");
                    }
                    break;
                case 1:
                    showStep(3);
                    resumeUI();
                    ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                    tvFinishText.setText("下载OTA文件失败，已取消OTA升级");
                    btnFinish.setText("重试");
                    break;
                // Success code from otaReceiver. The finish panel says the update worked, with an
                // extra notice when BlueToothManager.bleLock is false that the firmware takes
                // effect once the bike is locked.
                case 16:
                    showStep(3);
                    if (!BlueToothManager.bleLock) {
                        ToastMsg("升级程序已写入，检测到车辆未上锁，升级程序将在车辆上锁后更新");
                    }
                    ivFinishLogo.setImageResource(R.mipmap.icon_update_success);
                    tvFinishText.setText("恭喜您升级成功！");
                    btnFinish.setText("确认");
                    ivUpdate.clearAnimation();
                    break;
                // Failure code from otaReceiver. It stops the spinner and asks the rider to lock
                // the bike and retry.
                case 32:
                    showStep(3);
                    ToastMsg("OTA升级失败，请上锁后再重新尝试");
                    ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                    tvFinishText.setText("升级失败，请重试");
                    btnFinish.setText("重试");
                    ivUpdate.clearAnimation();
                    break;
            }
        }
    };
    /**
     * Puts the update panel back to its pre-update look, with the progress text and cancel button
     * hidden and the spinner stopped, so a retry starts from a clean panel.
     */
    private void resumeUI(){
        tvProgress.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.VISIBLE);
        tvUpdate.setText("发现新固件");
        btnUpdateCancel.setVisibility(View.GONE);
        ivUpdate.setImageResource(R.mipmap.icon_have_update);
        ivUpdate.clearAnimation();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the single chunk that the device response asked for, together with the MODEL_WRITE
     * value echoed back. The parameter shadows the field, but both refer to the same list when
     * called from the handler.
     */
    private void updateLines(final int line, int model, List<byte[]> linesData) {
        GiantService.blueToothManager.updateAllData(model, line, linesData.get(line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be set before initEvent runs, which dereferences it at once. A missing extra leaves
        // it null.
        datasBean = (BikeBean.DatasBean) getIntent().getSerializableExtra("id");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new UpdateAdapter(R.layout.item_update);
        rlUpdateList.setLayoutManager(layoutManager);
        rlUpdateList.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("OTA升级");
        showStep(0);
        // Starts the connection. The outcome arrives later as the bluetooth_connected_result
        // broadcast handled by otaReceiver.
        GiantService.blueToothManager.initBlueTooth(datasBean.getBluetooth(), datasBean.getBluetoothpassword());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_ota_finish");
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_connected_result");
        // The receiver is registered on mContext and unregistered in onDestroy with that same
        // context, so the pair must stay in step.
        mContext.registerReceiver(otaReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        ivUpdate.clearAnimation();
        // Drops this screen's link to the bike being updated. The check below can then hand the
        // shared manager back to the device stored in ApplicationData.
        GiantService.blueToothManager.clearConnect();
        if (ApplicationData.BLUETOOTH_NAME != datasBean.getBluetooth()) {
            GiantService.blueToothManager.initBlueTooth(ApplicationData.BLUETOOTH_NAME, ApplicationData.BLUETOOTH_PASSWORD);
        }
        if (otaReceiver != null) {
            mContext.unregisterReceiver(otaReceiver);
        }
        super.onDestroy();
    }

    /**
     * Only steps 0 to 3 are handled, and any other value changes nothing. Step 3 also clears
     * isUpdating, so every path that reaches the finish panel ends the in-progress state.
     */
    private void showStep(int step) {
        switch (step) {
            case 0:
                rlChecking.setVisibility(View.VISIBLE);
                rlNew.setVisibility(View.GONE);
                rlUpdate.setVisibility(View.GONE);
                rlFinish.setVisibility(View.GONE);
                break;
            case 1:
                rlChecking.setVisibility(View.GONE);
                rlNew.setVisibility(View.VISIBLE);
                rlUpdate.setVisibility(View.GONE);
                rlFinish.setVisibility(View.GONE);
                break;
            case 2:
                rlChecking.setVisibility(View.GONE);
                rlNew.setVisibility(View.GONE);
                rlUpdate.setVisibility(View.VISIBLE);
                rlFinish.setVisibility(View.GONE);
                if (add) {
                    add = false;
                    UpdateBean updateBean = new UpdateBean();
                    updateBean.setTitle("【中控固件】");
                    // The version and notes come from the server record in datasBean, not from the
                    // device.
                    updateBean.setVersion(datasBean.getMculastversion());
                    updateBean.setDesc(datasBean.getMculastversioncontent());
                    updateBeans.add(updateBean);
                    adapter.setNewData(updateBeans);
                    TextView textView = new TextView(this);
                    // The heading reads the first list entry, which is the one just added, since
                    // this block runs only once.
                    textView.setText(updateBeans.get(0).getTitle() + " (V:" + updateBeans.get(0).getVersion() + ")");
                    textView.getPaint().setFakeBoldText(true);
                    textView.setTextColor(Color.parseColor("#666666"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    llDesc.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                break;
            case 3:
                isUpdating =false;
                rlChecking.setVisibility(View.GONE);
                rlNew.setVisibility(View.GONE);
                rlUpdate.setVisibility(View.GONE);
                rlFinish.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Set true only when the downloaded file is read and sent. While it is true, Back and Cancel
     * ask for confirmation before abandoning the update.
     */
    private boolean isUpdating = false;

    @OnClick({R.id.btn_update_cancel, R.id.btn_update, R.id.btn_finish, R.id.iv_back})
    public void onViewClicked(View v) {
        // Taps that come too quickly after the previous one are dropped entirely, so a double tap
        // cannot start two downloads or open two dialogs.
        if (!BaseUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    if(isUpdating) {
                        // 验证弹框
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("确认取消OTA升级？");
                        builder.setNegativeButton("取消", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builder.setPositiveButton("确定", (dialogInterface, i) -> {
                            // Leaving the screen goes through onDestroy, which clears the
                            // Bluetooth connection and so ends the transfer.
                            finish();
                        });
                        android.app.AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        finish();
                    }
                    break;
                case R.id.btn_update_cancel:
                    if(isUpdating) {
                        // 验证弹框
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("确认取消OTA升级？");
                        builder.setNegativeButton("取消", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builder.setPositiveButton("确定", (dialogInterface, i) -> {
                            // Confirming drops the Bluetooth link first, so no further line
                            // responses reach the handler, and then shows the cancelled state with
                            // a retry offered.
                            GiantService.blueToothManager.clearConnect();
                            showStep(3);
                            resumeUI();
                            ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                            tvFinishText.setText("取消OTA升级");
                            btnFinish.setText("重试");
                        });
                        android.app.AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        GiantService.blueToothManager.clearConnect();
                        showStep(3);
                        resumeUI();
                        ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                        tvFinishText.setText("取消OTA升级");
                        btnFinish.setText("重试");
                    }
                    break;
                case R.id.btn_update:
                    // The upload starts only while the button shows the "update now" label. With
                    // any other label the tap goes straight to the finish panel as cancelled.
                    if (btnUpdate.getText().toString().equals("立即升级")) {
                        tvUpdate.setText("正在升级固件，请耐心等待…");
                        tvProgress.setVisibility(View.VISIBLE);
                        btnUpdate.setVisibility(View.GONE);
                        btnUpdateCancel.setVisibility(View.VISIBLE);
                        ivUpdate.setImageResource(R.mipmap.icon_updating_progress);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
                        LinearInterpolator interpolator = new LinearInterpolator();
                        animation.setInterpolator(interpolator);
                        ivUpdate.startAnimation(animation);
                        tvProgress.setText("0%");
                        // The download result comes back through updateHandler. Until then
                        // isUpdating is still false, so Back does not ask for confirmation.
                        downloadFile(datasBean.getMculastversionurl(), binFilePath());
                    } else {
                        showStep(3);
                        ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                        tvFinishText.setText("取消OTA升级");
                        btnFinish.setText("重试");
                    }
                    break;
                case R.id.btn_finish:
                    // Retry resets to the checking panel and reconnects, which replays the version
                    // comparison in otaReceiver. The other label closes the screen.
                    if (btnFinish.getText().toString().equals("重试")) {
                        isUpdating =false;
                        showStep(0);
                        GiantService.blueToothManager.initBlueTooth(datasBean.getBluetooth(), datasBean.getBluetoothpassword());
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    private void downloadFile(String url, final String path) {
        //创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建Request
        Request request = new Request.Builder().url(url).build();
        // enqueue runs these callbacks on an OkHttp background thread. That is why each outcome is
        // posted to updateHandler instead of changing views here.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ToastMsg("下载出错");
                updateHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    File binFile = new File(path);
                    // Every failure branch below, including a non-success HTTP status, an
                    // undeletable old file or any exception during the write, posts code 1 so the
                    // UI shows the download error with a retry.
                    if (!response.isSuccessful()) {
                        ToastMsg("下载出错");
                        updateHandler.sendEmptyMessage(1);
                    } else if (!binFile.exists()) {
                        sink = Okio.buffer(Okio.sink(binFile));
                        sink.writeAll(response.body().source());
                        sink.close();
                        updateHandler.sendEmptyMessage(0);
                    } else {
                        // An existing file is deleted before writing. If the delete fails, the
                        // download is abandoned instead of writing over the old firmware.
                        if (binFile.delete()) {
                            sink = Okio.buffer(Okio.sink(binFile));
                            sink.writeAll(response.body().source());
                            sink.close();
                            updateHandler.sendEmptyMessage(0);
                        } else {
                            ToastMsg("文件出错，请重试");
                            updateHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastMsg("文件出错，请重试");
                    updateHandler.sendEmptyMessage(1);
                } finally {
                    if (sink != null) {
                        sink.close();
                    }
                    // The response is always closed, whichever branch ran, which releases the
                    // connection.
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 96 is handled. On success it reconnects to this bike. Otherwise it
        // resets the manager's isReady to 0 and shows a connection failure with retry.
        switch (requestCode) {
            case 96:
                if (resultCode == Activity.RESULT_OK) {
                    GiantService.blueToothManager.initBlueTooth(datasBean.getBluetooth(), datasBean.getBluetoothpassword());
                } else {
                    GiantService.blueToothManager.isReady = 0;
                    showStep(3);
                    ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                    tvFinishText.setText("蓝牙连接失败");
                    btnFinish.setText("重试");
                }
                break;
        }
    }

    /**
     * Handles two broadcasts: the device's final OTA result and the outcome of a connection
     * attempt. Both drive the panels through updateHandler or showStep.
     */
    private BroadcastReceiver otaReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.fenmeno.cycling.giant.bluetooth_ota_finish":
                    isUpdating =false;
                    try {
                        // The "data" extra is a JSON string. RESULT_FINISH equal to 1 means
                        // success (code 16), and any other value means failure (code 32). A parse
                        // error is only logged, which leaves the screen unchanged.
                        JSONObject result = new JSONObject(intent.getExtras().getString("data"));
                        if (result.getInt("RESULT_FINISH") == 1) {
                            updateHandler.sendEmptyMessage(16);
                        } else {
                            updateHandler.sendEmptyMessage(32);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "com.fenmeno.cycling.giant.bluetooth_connected_result":
                    // On a successful connection only the first two dot-separated parts are
                    // compared as integers. Example: server 2.3 against device 2.1 gives equal
                    // majors and 3 > 1, so the update panel shows. Server 1.9 against device 2.0
                    // shows the version panel, and so does 2.1.5 against 2.1.0.
                    if (intent.getBooleanExtra("result", false)) {
                        String mcu = datasBean.getMculastversion();
                        try {
                            if(mcu.contains(".") && GiantService.blueToothManager.HARDWARE_MESSAGE.get("MCU").contains(".")){
                                String[] versionMcuNew = mcu.split("\\.");
                                String[] versionMcuOld = (GiantService.blueToothManager.HARDWARE_MESSAGE.get("MCU")).split("\\.");
                                if (Integer.parseInt(versionMcuNew[0]) > Integer.parseInt(versionMcuOld[0])) {
                                    showStep(2);
                                } else if (Integer.parseInt(versionMcuNew[0]) == Integer.parseInt(versionMcuOld[0])) {
                                    if (Integer.parseInt(versionMcuNew[1]) > Integer.parseInt(versionMcuOld[1])) {
                                        showStep(2);
                                    } else {
                                        showStep(1);
                                        tvCenter.setText("V:" + GiantService.blueToothManager.HARDWARE_MESSAGE.get("MCU"));
                                    }
                                } else {
                                    showStep(1);
                                    tvCenter.setText("V:" + GiantService.blueToothManager.HARDWARE_MESSAGE.get("MCU"));
                                }
                            }else{
                                showStep(1);
                                tvCenter.setText("V:" + GiantService.blueToothManager.HARDWARE_MESSAGE.get("MCU"));
                            }
                        }catch (Exception e){
                            Log.e("mcu Exception", e.toString());
                            showStep(1);
                            tvCenter.setText("V:" + GiantService.blueToothManager.HARDWARE_MESSAGE.get("MCU"));
                        }
                    } else {
                        // A failed connection goes to the finish panel with a retry, and the retry
                        // reconnects through btn_finish.
                        showStep(3);
                        ivFinishLogo.setImageResource(R.mipmap.icon_update_error);
                        tvFinishText.setText("蓝牙连接断开");
                        btnFinish.setText("重试");
                    }
                    break;
            }
        }
    };
}
