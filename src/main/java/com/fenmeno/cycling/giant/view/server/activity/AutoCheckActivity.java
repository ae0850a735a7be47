/*
 * Runs a timed, animated check of the bike over Bluetooth and hands the JSON outcome to
 * CheckResultActivity. initView fills the item list from plist groups, and the first window focus
 * either starts the check through initState or asks the user to connect. A Receiver for connect
 * and unlock broadcasts leads back into initState or startCheck. checkRunnable ticks every 600 ms
 * on mHandler, moving the shared step counter through the list while the link is up, then calls
 * requestCheck once. showAlert sets step to -1, and onDestroy removes every posted runnable and
 * unregisters the receiver.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.AutoCheckAdapter;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.BlueToothManager;
import com.fenmeno.cycling.giant.utils.ReadFileUtils;
import com.fenmeno.cycling.giant.view.customer.LoadingPopup;
import com.fenmeno.cycling.giant.view.customer.circleprogress.Utils;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

import org.json.JSONObject;

public class AutoCheckActivity extends BaseActivity {

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.btn_stop)
    Button btnStop;
    @BindView(R.id.rl_items)
    RecyclerView rlItems;
    @BindView(R.id.iv_bike)
    ImageView ivBike;


    /**
     * Set in initView and cleared on the first focus gain, so the connection check in
     * onWindowFocusChanged runs once per creation rather than on every focus change.
     */
    private boolean isCreate = false;
    /**
     * System Bluetooth service, used only to reach the adapter when the user agrees to reconnect.
     */
    private BluetoothManager manager;

    private AutoCheckAdapter autoCheckAdapter;

    private ArrayList<String> checkList;

    /**
     * Background frames for btnStop indexed by step: startCheck shows frame 0, each tick shows
     * checkSteps[step], and a successful result shows the last frame.
     */
    private int[] checkSteps = new int[]{R.mipmap.loading_0
            , R.mipmap.loading_3
            , R.mipmap.loading_4
            , R.mipmap.loading_5
            , R.mipmap.loading_6
            , R.mipmap.loading_7
            , R.mipmap.loading_8
            , R.mipmap.loading_9
            , R.mipmap.loading_10
            , R.mipmap.loading_11
            , R.mipmap.loading_12
            , R.mipmap.loading_13
            , R.mipmap.loading_14
            , R.mipmap.loading_15
            , R.mipmap.loading_16
            , R.mipmap.loading_17
            , R.mipmap.loading_18
            , R.mipmap.loading_19};

    /**
     * -1 means no check is running (checkRunnable stops on its next tick); 0 up to
     * checkList.size() counts the items already animated.
     */
    private int step = -1;
    private JSONObject result;
    private Receiver receiver;

    private LoadingPopup loadingPopup;

    @Override
    protected void initView(Bundle savedInstanceState) {
        readCheckList();
        // setList and setNewData both receive the same checkList instance built just above.
        autoCheckAdapter = new AutoCheckAdapter(R.layout.item_check);
        autoCheckAdapter.setList(checkList);
        rlItems.setLayoutManager(new LinearLayoutManager(mContext));
        rlItems.setAdapter(autoCheckAdapter);
        autoCheckAdapter.setNewData(checkList);

        // Caches the default bike image on disk for every variant and shows the bundled
        // drawable_bike if loading fails.
        Glide.with(mContext)
                .load(ApplicationData.DEFAULT_BIKE_IMAGE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.drawable_bike)
                .into(ivBike);


        manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        isCreate = true;
    }

    /**
     * Flattens the groups returned for ApplicationData.LineID into one ordered label list; each
     * group's "groupValue" array holds dictionaries, and only the value under the first key
     * returned by allKeys is kept per item.
     */
    private void readCheckList(){
        checkList = new ArrayList<>();
        ArrayList groups = ReadFileUtils.readCycleDetection(mContext, ApplicationData.LineID);
        for(int i = 0; i < groups.size(); i++){
            NSDictionary group = (NSDictionary) groups.get(i);
            NSArray items = (NSArray) group.get("groupValue");
            for(int j = 0; j < items.count(); j++){
                NSDictionary keyValue = (NSDictionary) items.objectAtIndex(j);
                String label = keyValue.get(keyValue.allKeys()[0]).toString();
                checkList.add(label);
            }
        }
    }

    /**
     * Registered here and unregistered in onDestroy, so the two calls must stay paired.
     */
    private void initBroadcast(){
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_lock");
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_unlock");
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_connected_result");
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Removing before posting collapses repeated connected results into a single pending run of
     * bluetoothRunnable.
     */
    private void requestBlueTooth(){
        mHandler.removeCallbacks(bluetoothRunnable);
        mHandler.postDelayed(bluetoothRunnable, 0);
    }

    /**
     * Resets the animation to its first frame and scrolls the list to the top, then starts
     * checkRunnable after 600 ms.
     */
    private void startCheck(){
        step = 0;
        rlItems.scrollToPosition(0);
        autoCheckAdapter.notifyDataSetChanged();
        btnStop.setBackgroundResource(checkSteps[0]);
        mHandler.postDelayed(checkRunnable, 600);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("智能体检");
        initBroadcast();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(isCreate){
                isCreate = false;

                // isReady == 1 is treated as a connection already under way, so only the waiting
                // popup is shown instead of the reconnect prompt.
                if(GiantService.blueToothManager.isConnect()){
                    initState();
                }else{
                    if(GiantService.blueToothManager.isReady == 1){
                        //蓝牙连接中
                        showWaitingDialog();
                    }else {
                        showAlert();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the link is up; a locked bike gets a dialog that either sends the unlock
     * command (the check then starts from the unlock broadcast) or continues the check at once.
     */
    private void initState() {
        if(GiantService
                .blueToothManager.isConnect()){
            if(loadingPopup != null){
                loadingPopup.dismiss();
            }
            if(BlueToothManager.bleLock){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setMessage("检测到车辆未解锁，解锁通电后车辆才能正常检测控制器");
                builder.setNegativeButton("解锁车辆", (dialogInterface, i) -> {
                    GiantService.blueToothManager.unlockBlueTooth();
                    dialogInterface.dismiss();
                });
                builder.setPositiveButton("继续体检", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    startCheck();
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }else{
                startCheck();
            }
        }
    }

    /**
     * Setting step to -1 stops a running checkRunnable at its next tick, so an interrupted check
     * restarts from zero through startCheck.
     */
    private void showAlert(){
        step = -1;
        //提示弹框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("该功能需要连上蓝牙才能使用，是否尝试重新连接");
        builder.setNegativeButton("暂不", (dialogInterface, i) -> finish());
        builder.setPositiveButton("立即连接", (dialogInterface, i) -> {
            // Without stored name and password there is nothing to connect to, so the screen
            // closes.
            if(ApplicationData.BLUETOOTH_NAME.equals("")
                    || ApplicationData.BLUETOOTH_PASSWORD.equals("")){
                ToastMsg("当前车辆无蓝牙信息");
                finish();
            }else {
                BluetoothAdapter adapter = manager.getAdapter();
                if (adapter != null) {
                    if (!adapter.isEnabled()) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity) mContext).startActivityForResult(intent, 96);
                    } else {
                        //开始连接
                        Intent intent = new Intent();
                        intent.setPackage("com.fenmeno.cycling.giant");
                        intent.putExtra("enable", true);
                        intent.setAction("com.fenmeno.cycling.giant.bluetooth_connect");
                        mContext.sendBroadcast(intent);
                        showWaitingDialog();
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showWaitingDialog() {
        if(loadingPopup == null){
            loadingPopup = new LoadingPopup(this);
        }
        loadingPopup.showPopupWindow(tvTitle);
    }

    /**
     * Every 600 ms, while connected, step goes up by one; with 3 items, ticks move step 0→1→2→3,
     * and the fourth tick finds step equal to size and issues requestCheck without posting itself
     * again. While disconnected it re-posts without advancing, so the check pauses rather than
     * fails.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if(GiantService.blueToothManager != null
                    && GiantService.blueToothManager.isConnect()){
                if(step < 0){
                    mHandler.removeCallbacks(checkRunnable);
                }else if(step < checkList.size()){
                    step++;
                    autoCheckAdapter.setStep(step);
                    if(step > 0){
                        // Scrolls by 56 dp per step so the item being checked stays in view.
                        rlItems.smoothScrollBy(0, (int) Utils.dp2px(getResources(), 56));
                        btnStop.setBackgroundResource(checkSteps[step]);
                    }
                    mHandler.removeCallbacks(checkRunnable);
                    mHandler.postDelayed(checkRunnable, 600);
                }else{
                    if(GiantService.blueToothManager != null && GiantService.blueToothManager.isConnect()) {
                        Log.e("sss", "AutoCheckActivity test");
                        // The callback is moved to the UI thread because it updates views and
                        // starts or finishes activities; a null object ends the screen with a
                        // failure toast.
                        GiantService.blueToothManager.requestCheck(jsonObject -> runOnUiThread(() -> {
                            if (jsonObject != null) {

                                result = jsonObject;
                                mHandler.removeCallbacks(checkRunnable);
                                btnStop.setBackgroundResource(checkSteps[checkSteps.length - 1]);

                                Bundle bundle = new Bundle();
                                // CheckResultActivity receives the outcome as the JSON text under
                                // the "result" key.
                                bundle.putString("result", result.toString());
                                startActivity(CheckResultActivity.class, bundle);

                                finish();
                                Log.e("sss", "AutoCheckActivity finish");
                            } else {
                                ToastMsg("体检失败");
                                finish();
                            }
                        }));
                    }
                }
            }else{
                mHandler.removeCallbacks(checkRunnable);
                mHandler.postDelayed(checkRunnable, 600);
            }


        }
    };

    /**
     * Posted by requestBlueTooth after a successful connect broadcast; it re-checks the link
     * before calling initState.
     */
    private Runnable bluetoothRunnable = new Runnable() {
        @Override
        public void run() {
            if(GiantService
                    .blueToothManager.isConnect()){
                initState();
            }
        }
    };

    /**
     * Posted 3 s after a successful unlock so the check starts once the bike has powered on.
     */
    private Runnable startCheckRunnable = new Runnable() {
        @Override
        public void run() {
            startCheck();
        }
    };

    @Override
    protected void onDestroy() {
        // All three runnables are removed so none fires against a destroyed activity.
        mHandler.removeCallbacks(checkRunnable);
        mHandler.removeCallbacks(bluetoothRunnable);
        mHandler.removeCallbacks(startCheckRunnable);
        if(loadingPopup != null){
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        if(BaseUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the Bluetooth enable request sent from showAlert.
        if (requestCode == 96) {
            // Any result other than RESULT_OK resets isReady to 0 and closes the screen.
            if(resultCode != RESULT_OK) {
                GiantService.blueToothManager.isReady = 0;
                finish();
            }else{
                //开始连接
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
    protected int getLayoutId() {
        return R.layout.activity_auto_check;
    }

    private class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A true result goes through requestBlueTooth to initState; false brings back the
            // reconnect prompt.
            if(intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_connected_result")){
                boolean result = intent.getBooleanExtra("result", false);
                if(result){
                    requestBlueTooth();
                }else{
                    showAlert();

                }
            }else if(intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_lock")){

            }else if(intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_unlock")){
                // An empty result extra schedules startCheckRunnable; any other text is shown as a
                // toast and the check does not start.
                String result = intent.getStringExtra("result");
                if(result.equals("")){
                    mHandler.postDelayed(startCheckRunnable, 3000);
                    ToastMsg("解锁成功，开始体检");
                }else{
                    ToastMsg(result);
                }
            }
        }
    }
}
