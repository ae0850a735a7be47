/*
 * Shows the default bike's last reported position on an AMap map and lets the user refresh it.
 * initView sets up the map and centres it on coordinates cached in ApplicationData.RELATION_DATA.
 * Half a second after each onStart, getLocation fetches fresh vehicle data and writes it back into
 * that shared object. It then draws a single marker and starts an asynchronous reverse geocode,
 * whose result fills the address label in onRegeocodeSearched. The refresh button is locked by a
 * five-second countdown whose state is held both in COUNT_DOWN and in the button's own label, and
 * the activity forwards its lifecycle callbacks to the MapView.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆定位页面
 */
public class FindBikeActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.view_map)
    MapView viewMap;
    @BindView(R.id.iv_locate)
    ImageView ivLocate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.btn_find)
    Button btnFind;

    /**
     * Map controller taken from viewMap in initView; it stays null until then, so every later use
     * depends on initView having run first.
     */
    private AMap aMap;
    private GeocodeSearch geocodeSearch;
    /**
     * Seconds left on the refresh lock. It is 5 at rest, counted down to 1 by countDownRunnable
     * and then reset to 5, so each click starts from 5.
     */
    private int COUNT_DOWN = 5;


    /**
     * Vehicle marker currently on the map, or null when the last fetch gave no usable position.
     * getLocation removes it before handling each response, so at most one exists, and the locate
     * button chooses its target from it.
     */
    Marker mMarker = null;
    /**
     * One style object shared by initView and getLocation. getLocation changes its type and
     * re-applies it when no vehicle position is found, and that change stays on the object for the
     * rest of this activity.
     */
    private MyLocationStyle locationStyle = new MyLocationStyle();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // MapView must receive onCreate with the saved state before getMap is used; the onResume,
        // onPause, onSaveInstanceState and onDestroy forwards below complete that contract.
        viewMap.onCreate(savedInstanceState);
        aMap = viewMap.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-100);
        locationStyle.myLocationType(5);
        locationStyle.showMyLocation(true);
        // Alpha 0 makes the accuracy circle's border and fill fully transparent, so only the
        // location icon is drawn.
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true);

        // Centres the map on the last cached vehicle position before any new fetch; a latitude of
        // 0 or below counts as no position. Any exception from reading or parsing the cached
        // strings is caught and only printed, and the camera keeps its default position.
        try {
            if (ApplicationData.RELATION_DATA != null && ApplicationData.RELATION_DATA.has("lat") && ApplicationData.RELATION_DATA.has("lng") && Double.parseDouble(ApplicationData.RELATION_DATA.getString("lat")) > 0) {
                LatLng latLng = new LatLng(Double.parseDouble(ApplicationData.RELATION_DATA.getString("lat")), Double.parseDouble(ApplicationData.RELATION_DATA.getString("lng")));
                // Zoom is two levels below the map's maximum; for example, a maximum of 20 gives
                // 18. Every camera move in this class uses the same zoom.
                CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(aMap.getMaxZoomLevel() - 2).build();
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(cp);
                aMap.animateCamera(update);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("定位寻车");
        btnFind.setText("刷新定位");
        tvLocation.setText("位置：");
        tvTime.setText("时间：");

        // Registering this activity as the listener sends the reverse-geocode results started in
        // getLocation to onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches without a success toast half a second after every start, including a return from
        // the background.
        mHandler.postDelayed(() -> getLocation(false),500);

    }

    @OnClick({R.id.iv_back, R.id.iv_locate, R.id.btn_find})
    public void onViewClicked(View view) {
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_locate:
                // With no vehicle marker, the button centres on the phone's own location and does
                // nothing until the map has a fix. Otherwise it centres on the vehicle marker.
                if (mMarker == null) {
                    if (aMap.getMyLocation() != null) {
                        LatLng latLng = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
                        CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(aMap.getMaxZoomLevel() - 2).build();
                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cp);
                        aMap.animateCamera(update);
                    }
                } else {
                    LatLng latLng = mMarker.getOptions().getPosition();
                    CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(aMap.getMaxZoomLevel() - 2).build();
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(cp);
                    aMap.animateCamera(update);
                }


                break;
            case R.id.btn_find:
                // The label doubles as the lock: while it shows a countdown such as "3s", this
                // comparison fails and the tap is ignored. Showing 5s now and posting the first
                // tick after one second gives the labels 5s, 4s, 3s, 2s and 1s, then the reset at
                // about five seconds.
                if (btnFind.getText().toString().equals("刷新定位")) {
                    btnFind.setText(COUNT_DOWN + "s");
                    mHandler.postDelayed(countDownRunnable, 1000);
                    getLocation(true);
                }
                break;
        }
    }


    /**
     * Requests the realtime record for ApplicationData.DEFAULT_BIKE_ID and redraws from it inside
     * the callback; isTouch only decides whether a success toast is shown.
     */
    private void getLocation(Boolean isTouch) {
        Map<String, String> params = new HashMap<>();
        params.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
        simplePost("/api/appmember/vehicle/realtimeinfo", data -> {
            //清除已经存在的maker
            if (null != mMarker) {
                // Clearing the marker first means a null or position-less response leaves no stale
                // marker, and the locate button then falls back to the phone's location.
                mMarker.remove();
                mMarker = null;
            }
            if (data != null) {
                // Replaces the shared cache, so the next initView centres on this response.
                ApplicationData.RELATION_DATA = data;
                LatLng latLng = null;
                // Applies the same rule as initView: both keys must be present and the latitude
                // must be above 0. For example, a lat of "0" leaves latLng null and takes the
                // no-data branch.
                if (ApplicationData.RELATION_DATA.has("lat") && ApplicationData.RELATION_DATA.has("lng") && Double.parseDouble(ApplicationData.RELATION_DATA.getString("lat")) > 0) {
                    latLng = new LatLng(Double.parseDouble(ApplicationData.RELATION_DATA.getString("lat")), Double.parseDouble(ApplicationData.RELATION_DATA.getString("lng")));
                }
                if (latLng != null) {

                    // Reverse-geocodes within 200 metres of the point as AMap coordinates. The
                    // call returns at once, and onRegeocodeSearched fills the address label later.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.draggable(false);
                    markerOptions.infoWindowEnable(false);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_main_position));
                    markerOptions.position(latLng);
                    // An anchor of 0.5, 0.5 places the icon's centre, not its edge, on the
                    // position.
                    markerOptions.anchor(0.5f, 0.5f);
                    CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(aMap.getMaxZoomLevel() - 2).build();
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(cp);
                    aMap.animateCamera(update);
                    mMarker = aMap.addMarker(markerOptions);
                    if (isTouch) {
                        ToastMsg("刷新成功");
                    }
                } else {
                    ToastMsg("未获取到车辆定位信息！");
                    tvLocation.setText("位置：暂无数据");
                    locationStyle.myLocationType(2);
                    aMap.setMyLocationStyle(locationStyle);
                }
                // Whenever data arrived, the time label is set from locationtime, even if no
                // usable position came with it.
                if (ApplicationData.RELATION_DATA.has("locationtime")) {
                    tvTime.setText("时间：" + ApplicationData.RELATION_DATA.getString("locationtime"));
                } else {
                    tvTime.setText("时间：暂无数据");
                }
            } else {
                // A null response resets all three pieces of feedback: the location style, the
                // address label and the time label.
                locationStyle.myLocationType(2);
                aMap.setMyLocationStyle(locationStyle);
                ToastMsg("未获取到车辆定位信息");
                tvLocation.setText("位置：暂无数据");
                tvTime.setText("时间：暂无数据");
            }
        }, params);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the AMap search success code. On success, the label joins district, township and
        // street with no separators; any other code leaves the label unchanged and shows a toast
        // one second later.
        if (rCode == 1000) {
            tvLocation.setText("位置：" + regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getTownship() + regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet());
        } else {
            mHandler.postDelayed(() -> ToastMsg("定位数据错误，请重新刷新定位"), 1000);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewMap.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewMap.onSaveInstanceState(outState);
    }


    /**
     * Runs once per second while the refresh lock is active. Each run lowers COUNT_DOWN and
     * relabels the button until the count would go below 1.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (COUNT_DOWN > 1) {
                COUNT_DOWN--;
                btnFind.setText(COUNT_DOWN + "s");
                // Removing pending callbacks before posting keeps at most one tick queued.
                mHandler.removeCallbacks(countDownRunnable);
                mHandler.postDelayed(countDownRunnable, 1000);
            } else {
                // Resetting the count and the label together unlocks the button for the next tap,
                // because onViewClicked checks the label.
                COUNT_DOWN = 5;
                btnFind.setText("刷新定位");
                mHandler.removeCallbacks(countDownRunnable);
            }
        }
    };
}
