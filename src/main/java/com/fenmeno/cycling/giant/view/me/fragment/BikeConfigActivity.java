/*
 * Shows one vehicle's details and links to its firmware upgrade, remote control and auto service
 * screens. The vehicle arrives as a serialized BikeBean.DatasBean under the intent key "id";
 * initView reads it, and initEvent and the click handler use it. The firmware version row can be
 * filled twice. First it comes from the live Bluetooth reading or the cached RELATION_DATA, then
 * again when the realtime info request answers. The upgrade screen is started with request code
 * 16, and returning from it disconnects the Bluetooth link.
 */
package com.fenmeno.cycling.giant.view.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.BlueToothManager;
import com.fenmeno.cycling.giant.view.me.activity.FarControlActivity;
import com.fenmeno.cycling.giant.view.server.activity.AutoServerActivity;
import com.fenmeno.cycling.giant.view.server.activity.UpdateActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 车辆配置
 */

public class BikeConfigActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.rl_server)
    RelativeLayout rlServer;
    @BindView(R.id.rl_auto)
    RelativeLayout rlAuto;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_vin)
    TextView tvVin;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ll_version)
    RelativeLayout llVersion;


    /**
     * Set in initView; initEvent and the click handler read it without a null check.
     */
    private BikeBean.DatasBean bikeBean;
    @BindView(R.id.tv_brand)
    TextView tvBrand;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bike_config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The caller must put a DatasBean under the extra "id" for this cast to succeed.
        bikeBean = (BikeBean.DatasBean) getIntent().getSerializableExtra("id");
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("车辆管理");
        // A blank bike name falls back to the VIN, so an unnamed bike shows its VIN in both rows.
        tvType.setText(bikeBean.getBikename().equals("") ? bikeBean.getVinno() : bikeBean.getBikename());
        tvVin.setText(bikeBean.getVinno());
        tvNo.setText(bikeBean.getVehicleid());
        //获取车辆实时数据
        requestCurrentLocation();
        //车辆版本信息
        if (bikeBean.getVehicleid().equals(ApplicationData.DEFAULT_BIKE_ID)) {
            if (GiantService.blueToothManager.isConnect()) {
                // With a live connection, the MCU entry of the hardware message map is shown
                // directly.
                String version = BlueToothManager.HARDWARE_MESSAGE.get("MCU");
                llVersion.setVisibility(View.VISIBLE);
                tvVersion.setText(version);
            } else {
                try {
                    // Without a connection the cached versw value is used. A missing cache, a
                    // missing or empty key, or a JSON error all hide the row.
                    if (ApplicationData.RELATION_DATA != null) {
                        if (ApplicationData.RELATION_DATA.has("versw")) {
                            if (ApplicationData.RELATION_DATA.getString("versw").equals("")) {
                                llVersion.setVisibility(View.GONE);
                            } else {
                                tvVersion.setText(ApplicationData.RELATION_DATA.getString("versw"));
                                llVersion.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llVersion.setVisibility(View.GONE);
                        }
                    } else {
                        llVersion.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    llVersion.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @Description: 获取车辆实时数据
     */

    private void requestCurrentLocation() {
        Map<String, String> map = new HashMap<>();
        map.put("vehicleid", bikeBean.getVehicleid());
        // The callback repeats the choice made in initEvent. A connected default bike keeps the
        // live MCU value; otherwise the reply's versw decides, and a null reply hides the row.
        simplePost("/api/appmember/vehicle/realtimeinfo", jsonObject -> {
            if (bikeBean.getVehicleid().equals(ApplicationData.DEFAULT_BIKE_ID) && GiantService.blueToothManager.isConnect()) {
                String version = BlueToothManager.HARDWARE_MESSAGE.get("MCU");
                llVersion.setVisibility(View.VISIBLE);
                tvVersion.setText(version);
            } else if (jsonObject != null) {
                try {
                    if (jsonObject.has("versw")) {
                        if (jsonObject.getString("versw").equals("")) {
                            llVersion.setVisibility(View.GONE);
                        } else {
                            tvVersion.setText(jsonObject.getString("versw"));
                            llVersion.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llVersion.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    llVersion.setVisibility(View.GONE);
                }
            } else {
                llVersion.setVisibility(View.GONE);
            }
        }, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 16 matches the request code used to open UpdateActivity, so the link is dropped after
        // any return from the upgrade screen, whatever the resultCode.
        if (requestCode == 16) {
            GiantService.blueToothManager.disConnect();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick({R.id.iv_back, R.id.rl_update, R.id.rl_server, R.id.rl_auto})
    public void onViewClicked(View view) {
        // Drops a tap that comes too soon after the previous one.
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_update:
                // The upgrade needs both Bluetooth fields; if either is empty, a toast is shown
                // and nothing opens.
                if (bikeBean.getBluetooth().equals("") || bikeBean.getBluetoothpassword().equals("")) {
                    ToastMsg("当前车辆无蓝牙信息");
                    return;
                }
                //跳转软升级页面
                Bundle bundle = getIntent().getExtras();
                if (llVersion.getVisibility() == View.VISIBLE) {
                    bundle.putString("nowVersion", tvVersion.getText().toString());
                }
                startActivityForResult(UpdateActivity.class, bundle, 16);
                break;
            case R.id.rl_server:
                startActivity(FarControlActivity.class);
                break;
            case R.id.rl_auto:
                startActivity(AutoServerActivity.class);
                break;
        }
    }
}
