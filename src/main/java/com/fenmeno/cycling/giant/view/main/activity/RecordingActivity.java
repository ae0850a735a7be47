/*
 * Shows a ride in progress and ends it. On each onStart it asks the server for the current ride,
 * then starts the AMap track service with that ride's sid, tid and trid. It also starts two
 * handler loops: a one-second elapsed-time clock, and a five-second history-track query that adds
 * up distance, updates speed and draws the route. The shared location client in GiantApplication
 * supplies live speed and the first camera position. Stopping runs as a chain of callbacks:
 * queryLatestPoint, stopTrack, onStopTrackCallback, queryDistance, reverse geocode, then
 * requestStopRide, which posts to the server, returns "stop" to the caller and finishes.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.bumptech.glide.Glide;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.GiantApplication;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.base.BaseTrackListener;
import com.fenmeno.cycling.giant.bean.CurrentRideBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.TimeUtils;
import com.fenmeno.cycling.giant.view.customer.LoadingPopup;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecordingActivity extends BaseActivity {
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_speed_main)
    TextView tvSpeedMain;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.rl_scale)
    RelativeLayout rlScale;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_log)
    TextView tvLog;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_record_view)
    RelativeLayout rlRecordView;
    @BindView(R.id.view_map)
    MapView viewMap;
    @BindView(R.id.rl_map_view)
    RelativeLayout rlMapView;

    @BindView(R.id.iv_bike)
    ImageView ivBike;
    @BindView(R.id.tv_ride_title)
    TextView tvRideTitle;
    @BindView(R.id.iv_ride_title_edit)
    ImageView ivRideTitleEdit;
    @BindView(R.id.iv_distance)
    ImageView ivDistance;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.iv_small)
    ImageView ivSmall;
    @BindView(R.id.rl_ride_top)
    RelativeLayout rlRideTop;
    @BindView(R.id.et_ride_title)
    EditText etRideTitle;
    @BindView(R.id.iv_zoom)
    ImageView ivZoom;
    @BindView(R.id.iv_stop)
    ImageView ivStop;
    @BindView(R.id.iv_stop_map)
    ImageView ivStopMap;
    @BindView(R.id.iv_locate)
    ImageView ivLocate;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;

    /**
     * Map taken from viewMap in initView. The camera moves, the route polyline and endMarker all
     * work on it.
     */
    private AMap aMap;
    // 距离计算
    private AMapTrackClient aMapTrackClient;
    /**
     * Set only at the first location fix. iv_map and iv_locate aim at its target when there are no
     * track points to aim at.
     */
    private CameraPosition centerPosition;
    public static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";
    //后台定位Notification渠道名
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    /**
     * Replaced by each requestCurrentRide response. It supplies the ids for every track call, the
     * start time for both loops and the tripid for renaming.
     */
    private CurrentRideBean currentRideBean;
    /**
     * True while the title is being edited. The edit button sets it, and a successful rename
     * clears it.
     */
    private boolean showEdit = false;
    private GeocodeSearch geocodeSearch;
    /**
     * One marker that moves along the latest drawn route. The first location fix places it at the
     * rider's position.
     */
    private SmoothMoveMarker endMarker;
    /**
     * Running total in metres across query rounds. It is reset to 0 only when page 1 finds
     * lastQueryList null, which happens after onStart.
     */
    private Double distance;
    /**
     * True from the start of a history query until its last page arrives or a page fails.
     * distanceRun skips its round while this is set, so rounds never overlap.
     */
    private Boolean isQuery = false;
    /**
     * The most recent history request. The callback reads page, starttime and endtime back from
     * its params, and the next round starts at its endtime.
     */
    private HistoryTrackRequest lastQueryRequest;
    /**
     * Points of the segment drawn in the current round. onStart sets it to null. Each new round
     * trims it to its last point, so the new line continues from where the old one ended.
     */
    private ArrayList<LatLng> lastQueryList;
    /**
     * Page length asked for in a history query. A page with fewer points is the last one and ends
     * the paging.
     */
    private int pageSize = 100;
    /**
     * Lets only the first location fix move the camera and place the marker.
     */
    private Boolean isMove = false;
    /**
     * Latest location speed in km/h. queryTrack sets it back to 0 after showing it, so one reading
     * is not shown twice.
     */
    private double locSpeed = 0;
    private LoadingPopup loadingPopup;
    /**
     * Latest track point, set in stopRide before stopTrack is called. onStopTrackCallback and
     * requestStopRide read it later.
     */
    private Point endPoint;
    /**
     * Ride distance in metres returned by queryDistance while stopping the ride.
     */
    private double endMeter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recording_route;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The MapView has to receive onCreate before getMap, and initMarker needs aMap, so this
        // order must be kept.
        viewMap.onCreate(savedInstanceState);
        aMap = viewMap.getMap();
        setTextViewStyles(tvSpeedMain);
        setTextViewStyles(tvStatus);
        initMap();
        initRecording();
        initGeocodeSearch();
        initMarker();
        tvTitle.setText("骑行记录中");
        tvLog.setVisibility(View.GONE);
        tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());
        showEdit();
        // Shows the default bike image, or the bundled drawable if loading fails.
        Glide.with(mContext)
                .load(ApplicationData.DEFAULT_BIKE_IMAGE)
                .error(R.mipmap.drawable_bike)
                .into(ivBike);
    }

    private void initMarker() {
        endMarker = new SmoothMoveMarker(aMap);
        endMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.icon_rail_position));
    }

    /**
     * Swaps the title between its text view and its edit box, and switches the button icon between
     * edit and confirm, following showEdit.
     */
    private void showEdit() {
        if(showEdit){
            etRideTitle.setVisibility(View.VISIBLE);
            tvRideTitle.setVisibility(View.GONE);
            ivRideTitleEdit.setImageResource(R.drawable.ic_check_white_24dp);
        }else{
            etRideTitle.setVisibility(View.GONE);
            tvRideTitle.setVisibility(View.VISIBLE);
            ivRideTitleEdit.setImageResource(R.mipmap.icon_edit_white);
        }
    }

    private void initGeocodeSearch() {
        // The reverse-geocode result is the last step of stopping a ride: its callback calls
        // requestStopRide.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // The address is district + township + street, concatenated with no separators,
                // and is sent as the ride's end address. Without a result (rCode other than 1000)
                // the ride still stops, with an empty end address.
                String address = rCode != 1000 ? "" : result.getRegeocodeAddress().getDistrict()+result.getRegeocodeAddress().getTownship()+
                        result.getRegeocodeAddress().getStreetNumber().getStreet();
                // Adds the address to the log view, which initView hides.
                tvLog.setText(tvLog.getText().toString()+"\n"+address);
                requestStopRide(endPoint, endMeter, address );
            }
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });
    }


    private void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // A negative bottom margin moves the map logo below the visible area.
        aMap.getUiSettings().setLogoBottomMargin(-100);
        // 初始化定位客户端
        if(GiantApplication.aMapLocationClient==null){
            GiantApplication.aMapLocationClient = new AMapLocationClient(getApplicationContext());
        }else{
            GiantApplication.aMapLocationClient.disableBackgroundLocation(true);
        }
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        //设置为高精度模式
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        locationClientOption.setSensorEnable(true);
        //设置定位间隔
        locationClientOption.setInterval(1000);
        // Replaces the listener with this screen's listener. onDestroy unregisters it.
        GiantApplication.aMapLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        GiantApplication.aMapLocationClient.setLocationOption(locationClientOption);
        // Stopping before starting makes the new option and listener take effect even when the
        // client is already running.
        GiantApplication.aMapLocationClient.stopLocation();
        GiantApplication.aMapLocationClient.startLocation();
        /**
         * 开启后台定位
         */
        GiantApplication.aMapLocationClient.enableBackgroundLocation(2001, buildNotification());
    }

    private void initRecording() {
        // Only configures the client. Tracking starts in startRecording, after requestCurrentRide
        // has supplied the ride's ids.
        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        aMapTrackClient.setCacheSize(20);
        aMapTrackClient.setInterval(1,5);
        aMapTrackClient.setLocationMode(1);
    }

    @Override
    protected void initEvent() {
        // The screen opens on the record panel, not the map.
        showMapView(false);
    }

    /**
     * Shows either the map panel or the record panel, and gives the top bar a grey or blue
     * background to match.
     */
    private void showMapView(boolean isMapMode){
        if(isMapMode){
            rlRecordView.setVisibility(View.GONE);
            rlMapView.setVisibility(View.VISIBLE);
            rlRideTop.setBackgroundResource(R.mipmap.drawable_top_grey);
        }else{
            rlRecordView.setVisibility(View.VISIBLE);
            rlMapView.setVisibility(View.GONE);
            rlRideTop.setBackgroundResource(R.mipmap.drawable_top_blue);
        }
    }

    /**
     * Elapsed-time clock that reposts itself every second. For example, a gap of 3725 s gives hour
     * 1, min (3725-3600)/60 = 2 and sec 3725-120-3600 = 5, shown as "01:02:05". Hours of 100 or
     * more print without truncation.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                long startTime = TimeUtils.stringToLong(currentRideBean.getStarttime(), "yyyy-MM-dd HH:mm:ss");
                long now = System.currentTimeMillis();
                long gapSecond = (now - startTime)/1000;
                long hour = gapSecond/60/60;
                long min = (gapSecond - hour*60*60)/60;
                long sec = (gapSecond-  min*60- hour*60*60);
                tvTime.setText((hour==0?"00":hour<10?"0"+hour:hour)+":"+(min==0?"00":min<10?"0"+min:min)
                        +":"+(sec==0?"00":sec<10?"0"+sec:sec));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removing before posting leaves a single pending copy, even though onStart and
            // requestCurrentRide also post this runnable.
            mHandler.removeCallbacks(run);
            mHandler.postDelayed(run, 1000);
        }
    };

    /**
     * Distance loop that runs every 5 s. The first round after onStart queries from the ride
     * start; later rounds start at the previous request's endtime, so each round covers the time
     * since the last one.
     */
    Runnable distanceRun = new Runnable() {
        @Override
        public void run() {
            if(!isQuery){
                try {
                    long startTime;
                    if(lastQueryRequest==null){
                        startTime = TimeUtils.stringToLong(currentRideBean.getStarttime(), "yyyy-MM-dd HH:mm:ss");
                    }else{
                        startTime = Long.parseLong(lastQueryRequest.getRequestParams().get("endtime").toString(), 10);
                    }
                    long endTime = System.currentTimeMillis();
                    // A round always starts at page 1. queryTrack asks for further pages itself.
                    queryTrack(startTime, endTime,1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mHandler.removeCallbacks(distanceRun);
            mHandler.postDelayed(distanceRun, 5000);
        }
    };

    /**
     * Runs on every fix, at the 1000 ms interval set in initMap.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode()==0) {
                    // Converts m/s to km/h; for example, 5 m/s becomes 18.00. The value is shown
                    // only when it lies strictly between 0 and 60.
                    locSpeed = location.getSpeed()*60f*60f/1000.0;
                    DecimalFormat df = new DecimalFormat("0.00");
                    if(locSpeed>0 && locSpeed < 60 ){
                        tvSpeedMain.setText(df.format(locSpeed));
                    }

                    // On the first good fix only, centres the camera at maximum zoom and puts
                    // endMarker on that single point.
                    if(!isMove){
                        isMove = true;
                        centerPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude()))
                                .zoom(aMap.getMaxZoomLevel())
                                .build();
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(centerPosition));
                        ArrayList<LatLng> list= new ArrayList<>();
                        list.add(new LatLng(location.getLatitude(), location.getLongitude()));
                        endMarker.setPoints(list);
                        endMarker.startSmoothMove();
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                }
            }
        }
    };

    /**
     * Handles all the ride screen's buttons. A fast repeat tap is ignored.
     */
    @OnClick({R.id.iv_back, R.id.iv_stop, R.id.iv_zoom, R.id.iv_map, R.id.iv_ride_title_edit,
            R.id.iv_stop_map, R.id.iv_small, R.id.iv_locate})
    public void onViewClicked(View view) {
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_zoom:
                showMapView(false);
                break;
            // Back and minimise only close the screen. The ride, the track service and the shared
            // location client keep running.
            case R.id.iv_back:
            case R.id.iv_small:
                finish();
                break;
            // Asks for confirmation before stopping. The dialog cannot be dismissed by touching
            // outside it.
            case R.id.iv_stop:
            case R.id.iv_stop_map:
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确认结束当前骑行？");
                builder.setNegativeButton("取消",(dialogInterface, i) -> dialogInterface.dismiss());
                builder.setPositiveButton("确定",(dialogInterface, i) -> stopRide() );
                AlertDialog dialog=builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            // The first tap opens the edit box. The next tap sends the typed title, and changeName
            // leaves edit mode only when the server answers.
            case R.id.iv_ride_title_edit:
                if(showEdit){
                    changeName(etRideTitle.getText().toString());
                }else{
                    showEdit = true;
                    showEdit();
                }
                break;
            // Aims at the last drawn track point if there is one, otherwise at the first-fix
            // position. A zoom of exactly 10 is replaced by maximum zoom minus 6; any other zoom
            // is kept.
            case R.id.iv_map:
                showMapView(true);
                if(lastQueryList!=null){
                    if(lastQueryList.isEmpty()){
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(centerPosition.target)
                                .zoom(aMap.getCameraPosition().zoom==10? aMap.getMaxZoomLevel()-6 : aMap.getCameraPosition().zoom)
                                .build();
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }else{
                        LatLng target = lastQueryList.get(lastQueryList.size()-1);
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(target)
                                .zoom(aMap.getCameraPosition().zoom==10? aMap.getMaxZoomLevel()-6 : aMap.getCameraPosition().zoom)
                                .build();
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
                else{
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(centerPosition.target)
                            .zoom(aMap.getCameraPosition().zoom==10? aMap.getMaxZoomLevel()-6 : aMap.getCameraPosition().zoom)
                            .build();
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                break;
            // Same targeting and zoom rule as iv_map, without switching panels.
            case R.id.iv_locate:
                if(lastQueryList!=null){
                    if(lastQueryList.isEmpty()){
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(centerPosition.target)
                                .zoom(aMap.getCameraPosition().zoom==10? aMap.getMaxZoomLevel()-6 : aMap.getCameraPosition().zoom)
                                .build();
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }else{
                        LatLng target = lastQueryList.get(lastQueryList.size()-1);
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(target)
                                .zoom(aMap.getCameraPosition().zoom==10? aMap.getMaxZoomLevel()-6 : aMap.getCameraPosition().zoom)
                                .build();
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }else{
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(centerPosition.target)
                            .zoom(aMap.getCameraPosition().zoom==10? aMap.getMaxZoomLevel()-6 : aMap.getCameraPosition().zoom)
                            .build();
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                break;
        }
    }

    /**
     * Posts tripid and the new title. On a non-null response it updates the shown title, hides the
     * keyboard and leaves edit mode on the UI thread. A null response leaves the edit box open.
     */
    private void changeName(String title) {
        Map<String, String> params = new HashMap<>();
        params.put("tripid", currentRideBean.getTripid());
        params.put("title", title);
        simplePost("/api/appmember/trip/title/edit", jsonObject -> {
            if (jsonObject != null) {
                runOnUiThread(()->{
                    ToastMsg("修改成功！");
                    hideKeyboard(this);
                    tvRideTitle.setText(etRideTitle.getText().toString());
                    showEdit = false;
                    showEdit();
                });
            }
        }, params);
    }

    /**
     * First link of the stop chain. The loading popup stays up until requestStopRide or onDestroy
     * dismisses it.
     */
    private void stopRide() {
        loadingPopup = new LoadingPopup(this);
        loadingPopup.showPopupWindow(tvTitle, "结束骑行...");
        Long sid = Long.parseLong(currentRideBean.getSid());
        Long tid = Long.parseLong(currentRideBean.getTid());
        aMapTrackClient.queryLatestPoint(new LatestPointRequest(sid, tid), new BaseTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                // endPoint must be stored before stopTrack, because onStopTrackCallback and the
                // geocode step read it. When the query fails, stopTrack is not called.
                if(response.isSuccess()){
                    endPoint = response.getLatestPoint().getPoint();
                    TrackParam trackParam = new TrackParam(sid, tid);
                    aMapTrackClient.stopTrack(trackParam, onTrackLifecycleListener);
                }
            }
        });
    }

    /**
     * Last link of the stop chain. Metres are cut to a whole number, so 12345.9 is sent as "12345"
     * for both endmileage and tripmileage.
     */
    private void requestStopRide(Point endPoint, double endmileage, String addressName) {
        Map<String, String> params = new HashMap<>();
        int mileage = (int) endmileage;
        params.put("endmileage", mileage+"");
        params.put("tripmileage", mileage+"");
        params.put("endlat", endPoint.getLat()+"");
        params.put("endlng", endPoint.getLng()+"");
        params.put("endaddress", addressName);
        // The callback does not look at jsonObject: any answer closes the popup, returns the
        // result and finishes.
        simplePost("/api/appmember/trip/stop", jsonObject -> {
            dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", "stop");
            // The caller gets "stop" as the result.
            setResult(RESULT_OK, intent);
            finish();
            // The shared location client is stopped only here. Leaving through back or minimise
            // keeps it running in the background, without this screen's listener.
            GiantApplication.aMapLocationClient.stopLocation();
            GiantApplication.aMapLocationClient.disableBackgroundLocation(true);
        }, params);
    }

    /**
     * Fetches the ride in progress. When the response is not null, it fills the title fields,
     * starts both loops at once and starts the track service with the ride's ids.
     */
    private void requestCurrentRide() {
        Map<String, String> params = new HashMap<>();
        simplePost("/api/appmember/trip/current", jsonObject -> {
            if (jsonObject != null) {
                currentRideBean = new Gson().fromJson(jsonObject.toString(), CurrentRideBean.class);
                tvRideTitle.setText(currentRideBean.getTitle());
                etRideTitle.setText(currentRideBean.getTitle());
                mHandler.postDelayed(run, 0);
                mHandler.postDelayed(distanceRun, 0);
                startRecording(currentRideBean.getSid(), currentRideBean.getTid(),currentRideBean.getTrid());
            }
        }, params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("onStart", "onStart");
        // Clearing the loops and the query state means every return to this screen rebuilds the
        // distance from the ride start, and the loops are not doubled when requestCurrentRide
        // posts them again.
        mHandler.removeCallbacks(run);
        mHandler.removeCallbacks(distanceRun);
        lastQueryRequest = null;
        lastQueryList = null;
        tvDistance.setText("0.00KM");
        requestCurrentRide();
    }

    @Override
    protected void onDestroy() {
        // Stops both loops and unhooks this screen's listener. Location and tracking keep running
        // for the ride.
        super.onDestroy();
        viewMap.onDestroy();
        mHandler.removeCallbacks(run);
        mHandler.removeCallbacks(distanceRun);
        // The shared client keeps running for the ride; it lets go of this screen's listener.
        GiantApplication.aMapLocationClient.unRegisterLocationListener(mLocationListener);
        dismiss();
    }

    /**
     * Does nothing when no popup is showing. Setting the field to null makes a repeated call a
     * no-op.
     */
    private void dismiss() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }

    /**
     * The MapView follows the activity lifecycle through these forwarding calls.
     */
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
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        viewMap.onSaveInstanceState(bundle);
    }


    /**
     * The ids come as strings and are parsed as longs, so a non-numeric id throws
     * NumberFormatException here. The start result arrives in onStartTrackCallback.
     */
    private void startRecording(String sid, String tid, String trid){
        long longTerminalId = Long.parseLong(tid);
        long longServiceId = Long.parseLong(sid);
        TrackParam trackParam = new TrackParam(longServiceId, longTerminalId);
        trackParam.setTrackId(Long.parseLong(trid)); // 设置trackId;
        // From Android O the track service gets a notification on the low-importance channel from
        // createNotification.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            Notification notification = createNotification();
            trackParam.setNotification(notification);
        }
        aMapTrackClient.startTrack(trackParam, onTrackLifecycleListener);
    }


    /**
     * Builds the track-service notification. On O and later it registers the
     * CHANNEL_ID_SERVICE_RUNNING channel on every call; registering an existing channel id again
     * is allowed by Android.
     */
    private Notification createNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = "app service";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, channelName,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.app_logo)
                .setContentTitle("Giant")
                .setContentText("Giant轨迹服务");
        notification = builder.build();
        return notification;

    }

    /**
     * 绘制轨迹
     */
    private void queryTrack(long startTime, long endTime, int page) {
        // Refuses windows of 12 h (43,200,000 ms) or more and offers to stop the ride. isQuery is
        // not set, so the next five-second round checks again. Only the first round after onStart
        // measures from the ride start; later windows begin at the previous endtime.
        if(endTime-startTime>=12*60*60*1000L){
            runOnUiThread(()->{
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("当前骑行已经超过12小时，无法继续记录骑行轨迹");
                builder.setPositiveButton("立即结束",(dialogInterface, i) -> stopRide());
                AlertDialog dialog=builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            });
            return;
        }
        // The request is kept in lastQueryRequest so that the callback and the next page read the
        // window and page number back from it.
        lastQueryRequest = new HistoryTrackRequest(Long.parseLong(currentRideBean.getSid()), Long.parseLong(currentRideBean.getTid()),
                startTime, endTime, 0,  0, 5000,0,
                page, pageSize,"");
        // Stays true through every follow-up page. It is cleared only on the last page or on a
        // failure.
        isQuery = true;
        aMapTrackClient.queryHistoryTrack(lastQueryRequest, new BaseTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                if(response.isSuccess()){
                    HistoryTrack historyTrack = response.getHistoryTrack();
                    // Page and window are read from lastQueryRequest, not from the response. This
                    // works because each page is requested only after the previous page's
                    // callback.
                    int queryPage = Integer.parseInt(lastQueryRequest.getRequestParams().get("page").toString(), 10);
                    long queryStartTime = Long.parseLong(lastQueryRequest.getRequestParams().get("starttime").toString(), 10);
                    long queryEndTime = Long.parseLong(lastQueryRequest.getRequestParams().get("endtime").toString(), 10);
                    // The cast applies to the difference before the division, so a 5000 ms window
                    // gives 5 seconds.
                    int duration = (int)(queryEndTime-queryStartTime)/1000;
                    // Distance and speed are taken only from page 1 of a round; later pages only
                    // add points.
                    if(queryPage==1){
                        // After onStart the list is null, so a fresh list and a zero total are
                        // started. Otherwise only the last point is kept, so the new polyline
                        // joins the previous one.
                        if(lastQueryList ==null){
                            lastQueryList =new ArrayList<>();
                            distance = 0d;
                        }else{
                            ArrayList<LatLng> temp= new ArrayList<>();
                            if(!lastQueryList.isEmpty()){
                                temp.add(lastQueryList.get(lastQueryList.size()-1));
                            }
                            lastQueryList =temp;
                        }
                        double distanceDouble;
                        // When a point was carried over, points came back and the service reports
                        // 0 m, the gap is bridged with a straight line. For example, 0 m plus a 12
                        // m gap gives 12 m for this round.
                        if(lastQueryList.size()>0 && historyTrack.getCount()>0 && historyTrack.getDistance()==0){
                            //首尾拼接距离
                            LatLng currentPoint = new LatLng(historyTrack.getPoints().get(0).getLat(), historyTrack.getPoints().get(0).getLng());
                            Float distanceFloat = AMapUtils.calculateLineDistance(lastQueryList.get(lastQueryList.size()-1), currentPoint);
                            distanceDouble = historyTrack.getDistance()+distanceFloat;
                            distance+=distanceDouble;
                        }else{
                            distanceDouble = historyTrack.getDistance();
                            distance+=distanceDouble;
                        }
                        Log.e("track", "distace:"  +  distanceDouble +  " count:" + historyTrack.getCount()  + " diff" + duration);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // The total is in metres, so 1534 is shown as "1.53KM".
                        tvDistance.setText(df.format(distance/1000) + "KM");
                        // Speed is updated only for windows of 1 to 59 s. Location speed wins when
                        // it is in range. Otherwise the round's distance over its duration is
                        // used; for example, 25 m in 5 s is 5 m/s, or 18 km/h, and is shown only
                        // when under 60.
                        if(duration < 60 && duration > 0){
                            double speed = distanceDouble / duration ;
                            if(speed ==0 && locSpeed == 0){
                                tvSpeedMain.setText("0");
                            }else if(locSpeed > 0 && locSpeed < 60) {
                                tvSpeedMain.setText(df.format(locSpeed));
                                locSpeed = 0;
                            }else{
                                double speedHour = speed*60*60/1000;
                                if(speedHour < 60){
                                    tvSpeedMain.setText(df.format(speedHour));
                                }
                            }
                        }
                    }

                    for (int i = 0; i < historyTrack.getPoints().size(); i++) {
                        // Points with latitude 0 are skipped.
                        if(historyTrack.getPoints().get(i).getLat()!=0){
                            lastQueryList.add(new LatLng(historyTrack.getPoints().get(i).getLat(), historyTrack.getPoints().get(i).getLng()));
                        }

                    }
                    // A page shorter than pageSize is the last one. The collected points are drawn
                    // and the marker moves along them, over 2 s when the window is under a minute.
                    if(historyTrack.getPoints().size() < pageSize){
                        isQuery = false;
                        aMap.addPolyline(new PolylineOptions().addAll(lastQueryList).color(Color.parseColor("#79C0FF")));
                        endMarker.setPoints(lastQueryList);
                        if(duration<60){
                            endMarker.setTotalDuration(2);
                        }else{
                            endMarker.setTotalDuration(0);
                        }
                        endMarker.startSmoothMove();
                    }else{ //查询下一页
                        // Requests the next page of the same window. isQuery stays true.
                        queryTrack(queryStartTime, queryEndTime, queryPage+1);
                    }
                }else{
                    // Clears the flag so the next round can run. lastQueryRequest already holds
                    // this request, so the next round starts at its endtime.
                    isQuery = false;
                }
            }
        });
    }

    /**
     * Uses the title box's window token; the activity argument only supplies the system service.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etRideTitle.getWindowToken(), 0);
    }


    /**
     * One listener serves startTrack, startGather and stopTrack, and onStopTrackCallback carries
     * the stop chain forward.
     */
    final OnTrackLifecycleListener onTrackLifecycleListener = new OnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            tvLog.setText(tvLog.getText().toString() +  "\n" + "onBindServiceCallback" + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Location gathering starts only after the track service reports that it has started.
            if (status == 2005 || status == 2006 || status == 2007) {
                // 轨迹上报服务启动成功或已经启动，开启定位采集
                aMapTrackClient.startGather(onTrackLifecycleListener);
            } else {
                // 轨迹上报服务启动失败
                tvLog.setText(tvLog.getText().toString() + "\n" +  "轨迹上报服务服务启动异常，" + msg);
            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            tvLog.setText(tvLog.getText().toString() +  "\n" + "onStopTrackCallback" + msg);
            // Asks for the ride's distance over the last 12 h, the same limit queryTrack enforces.
            // On success it stores endMeter and reverse-geocodes endPoint within 200 m;
            // onRegeocodeSearched then calls requestStopRide.
            long time = System.currentTimeMillis();
            long startTime = time-12*60*60*1000L;
            Long sid = Long.parseLong(currentRideBean.getSid());
            Long tid = Long.parseLong(currentRideBean.getTid());
            Long trid = Long.parseLong(currentRideBean.getTrid());
            DistanceRequest request = new DistanceRequest(sid, tid, startTime, time, trid);
            aMapTrackClient.queryDistance(request,new BaseTrackListener() {
                @Override
                public void onDistanceCallback(DistanceResponse response) {
                    if(response.isSuccess()){
                        endMeter = response.getDistance();
                        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(endPoint.getLat(), endPoint.getLng()), 200, GeocodeSearch.AMAP);
                        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                    }
                }
            });
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            // Codes 2009 and 2010 count as gathering started; any other code is logged as a
            // failure.
            if (status == 2010 || status == 2009) {
                tvLog.setText(tvLog.getText().toString() + "\n" +  "定位采集开启成功！////"+msg);
            } else {
                tvLog.setText(tvLog.getText().toString() + "\n" +  "定位采集启动异常////" + msg);
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            tvLog.setText(tvLog.getText().toString() +  "\n" + "onStopGatherCallback" + msg);
        }
    };

    /**
     * Cached across calls, so the background-location channel is created once per activity
     * instance.
     */
    NotificationManager notificationManager = null;
    boolean isCreateChannel = false;
    /**
     * Builds the background-location notification used by initMap. On O and later it uses a
     * channel whose id is the package name, at default importance.
     */
    @SuppressLint("NewApi")
    private Notification buildNotification() {

        Notification.Builder builder = null;
        Notification notification = null;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            if(!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//开启通知指示灯
                notificationChannel.setLightColor(Color.BLUE); //指示灯颜色
                notificationChannel.setShowBadge(true); //显示桌面角标
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.app_logo)
                .setContentTitle("Giant")
                .setContentText("Giant后台定位")
                .setWhen(System.currentTimeMillis());

        // Below Jelly Bean the older getNotification call is used instead of build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

}
