/*
 * Shows one past ride: the trip record passed in the intent fills the text fields, including a
 * duration and an average speed derived from the stored times and mileage, and the map then draws
 * the ridden route. The first time the window gains focus, the camera moves to the stored start.
 * 100 ms later, requestTrace asks the app server for the track ids, writes them into nowData and
 * starts anotherQuery. anotherQuery pages through the track service 100 points at a time,
 * appending each page to latLngs and advancing page. On the last page it draws the line, fits the
 * camera and places start and end markers.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.QueryTrackResponse;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.RecentBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.TimeUtils;
import com.fenmeno.cycling.giant.view.customer.LoadingPopup;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//历史轨迹详情
public class HistoryDetailActivity extends BaseActivity {
    // 轨迹查询服务
    private AMapTrackClient aMapTrackClient;


    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_menu)
    ImageView ivMenu;

    @BindView(R.id.view_map)
    MapView viewMap;
    private AMap aMap;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_start)
    TextView tvStart;

    @BindView(R.id.tv_finish)
    TextView tvFinish;

    @BindView(R.id.tv_distance)
    TextView tvDistance;

    @BindView(R.id.tv_all_time)
    TextView tvAllTime;

    @BindView(R.id.tv_speed)
    TextView tvSpeed;

    @BindView(R.id.tv_trip_name)
    TextView tvTripName;

    /**
     * Trip record from the intent; its sid, tid and trid are overwritten by requestTrace before
     * the track query reads them.
     */
    private RecentBean.DatasBean nowData;

    //loadingtip
    private LoadingPopup loadingPopup;

    /**
     * One-based page of the track query; requestTrace starts from its current value and each full
     * page advances it before the next request.
     */
    private int page = 1;

    /**
     * Route points in drawing order: the stored start first, then every non-zero track point
     * across all pages, then the stored end added on the last page.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Lets the focus handler run its camera move and trace request just once, though focus can be
     * gained many times.
     */
    private Boolean isFirst = true;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The map view gets its onCreate before getMap is used, matching the onResume, onPause,
        // onSaveInstanceState and onDestroy forwarding below.
        viewMap.onCreate(savedInstanceState);
        aMap = viewMap.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The extra under the key "id" carries the whole serialized trip record, not an id; the
        // rest of the screen reads everything from it.
        nowData = (RecentBean.DatasBean) getIntent().getSerializableExtra("id");
        LatLng latLng = new LatLng(nowData.getStartlat(),nowData.getStartlng());
        // Seeding the list with the stored start makes it the first vertex of the line and the
        // position of the start marker.
        latLngs.add(latLng);

        aMapTrackClient = new AMapTrackClient(getApplicationContext());

    }

    @Override
    protected void initEvent() {
        tvTitle.setText("轨迹详情");
        tvTripName.setText(nowData.getTitle());
        // Times are "yyyy-MM-dd HH:mm:ss" strings, so the part before the space is the date and
        // the part after it the clock time; the date shown is the end date.
        tvDate.setText(nowData.getEndtime().split(" ")[0]);
        tvTime.setText(nowData.getStarttime().split(" ")[1]+"-"+nowData.getEndtime().split(" ")[1]);
        tvStart.setText("起始地："+nowData.getStartaddress());
        tvFinish.setText("终止地："+nowData.getEndaddress());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Mileage is a string in metres: "2500" becomes 2.5 and is shown as "2.50KM".
        tvDistance.setText(decimalFormat.format(Double.parseDouble(nowData.getTripmileage())/1000) + "KM");
        try {
            long startTime = TimeUtils.stringToLong(nowData.getStarttime(), "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(nowData.getEndtime(), "yyyy-MM-dd HH:mm:ss");
            // Duration in milliseconds, split below into whole hours, minutes and seconds, each
            // remainder carried to the next unit.
            long allTime = endTime - startTime;

            // For 3,725,000 ms: 1 hour, leaving 125,000 ms; 2 minutes, leaving 5,000 ms; 5
            // seconds, shown as "01:02:05".
            int hours = (int) (allTime / 1000 / 60 / 60);
            long last = allTime - hours * 60 * 60 * 1000;
            int mins = (int) (last / 1000 / 60);
            long last2 = last - mins * 60 * 1000;
            int sen = (int) (last2 / 1000);

            // Each part under 10 gets a leading zero; hours of 100 or more are shown in full.
            tvAllTime.setText((hours>=10? hours : "0" + hours) + ":" + (mins>=10? mins : "0" + mins) + ":" + (sen>=10? sen : "0" + sen));
            // Metres per second times 3.6 gives km/h: 10000 m over 2000 s is 5 m/s, shown as
            // "18.00KM/H". Equal start and end times would make the divisor zero: such a trip
            // shows 0.
            tvSpeed.setText(decimalFormat.format(allTime == 0 ? 0 : (Double.parseDouble(nowData.getTripmileage()) / ((allTime) / 1000.0)*3.6)) + "KM/H");

        } catch (ParseException e) {
            // If either time string fails to parse, the duration and speed fields keep whatever
            // text the layout gave them.
            e.printStackTrace();
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && isFirst){
            isFirst = false;
            LatLng latLng = new LatLng(nowData.getStartlat(),nowData.getStartlng());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(aMap.getMaxZoomLevel() - 2)
                    .build();
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // mHandler comes from BaseActivity; the trace request runs 100 ms after the camera
            // move is started.
            mHandler.postDelayed(() -> requestTrace(),100);
        }
    }

    /**
     * 分页查询轨迹
     */
    private void anotherQuery(int pageIndex) throws ParseException {
        //轨迹追踪开始时间
        long startTime = TimeUtils.stringToLong(nowData.getStarttime(), "yyyy-MM-dd HH:mm:ss");

        //轨迹追踪结束时间
        long endTime = TimeUtils.stringToLong(nowData.getEndtime(), "yyyy-MM-dd HH:mm:ss");

        // The query window is capped at 12 hours (43,200,000 ms) after the start: a 15-hour ride
        // is queried only over its first 12 hours, while a 3-hour ride uses its own end.
        long searchEndTime = endTime;
        if (endTime-startTime>43200000L){
            searchEndTime = 43200000L + startTime;
        }

        // The ids come from nowData as set by requestTrace; pageIndex and 100 are passed as page
        // and page size, and the callback treats a page of fewer than 100 points as the last.
        QueryTrackRequest request = new QueryTrackRequest(nowData.getSid(), nowData.getTid(),
                nowData.getTrid(), startTime, searchEndTime, 1, 0, 0, 0, 0, 5000, 1, pageIndex, 100);
        aMapTrackClient.queryTerminalTrack(request, new OnTrackListener() {
            @Override
            public void onQueryTrackCallback(QueryTrackResponse response) {
                // Only a successful query adds points; the failure paths close the dialog and
                // toast without drawing the points already gathered.
                if (response.isSuccess()) {
                    // Only the first track in the response is drawn. With no track for the ids
                    // there are no points, so only the stored start and end are drawn.
                    List<Point> points = response.getTracks().isEmpty() ? new ArrayList<>() : response.getTracks().get(0).getPoints();
                    for (int i=0;i<points.size();i++){
                        // Points with a latitude of exactly 0 are skipped, so they never become
                        // vertices of the line.
                        if (points.get(i).getLat()!=0) {
                            latLngs.add(new LatLng(points.get(i).getLat(), points.get(i).getLng()));
                        }
                    }
                    // The count includes skipped zero-latitude points, so a full page of 100
                    // always fetches the next page; a ride with an exact multiple of 100 points
                    // ends on an empty page.
                    if (points.size()<100){
                        closeWaitingDiaLog();
                        // The stored end is appended after all track points, making it the last
                        // vertex and the end marker position.
                        latLngs.add(new LatLng(nowData.getEndlat(),nowData.getEndlng()));
                        // Line width is 8 dp converted to pixels by dip2px, drawn with the track
                        // image as its texture.
                        aMap.addPolyline(new PolylineOptions().
                                addAll(latLngs).
                                width(dip2px(8)).setUseTexture(true)
                                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.track)));
                        // Fits the camera to every route point with 200 px of padding, replacing
                        // the close zoom set on first focus.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getBounds(latLngs), 200));

                        MarkerOptions startMarkerOptions = new MarkerOptions();
                        startMarkerOptions.draggable(false);
                        startMarkerOptions.infoWindowEnable(false);
                        startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_history_start));
                        startMarkerOptions.position(latLngs.get(0));
                        startMarkerOptions.anchor(0.5f, 0.5f);//设置锚点
                        aMap.addMarker(startMarkerOptions);

                        MarkerOptions endMarkerOptions = new MarkerOptions();
                        endMarkerOptions.draggable(false);
                        endMarkerOptions.infoWindowEnable(false);
                        endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_history_finish));
                        endMarkerOptions.position(latLngs.get(latLngs.size()-1));
                        endMarkerOptions.anchor(0.5f, 0.5f);//设置锚点
                        aMap.addMarker(endMarkerOptions);

                    }else {
                        // Advances the shared page field and requests the next page; the chain
                        // ends once a page returns fewer than 100 points or a request fails.
                        page++;
                        try {
                            anotherQuery(page);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    closeWaitingDiaLog();
                    ToastMsg("轨迹查询失败！");
                }
            }

            @Override
            public void onParamErrorCallback(ParamErrorResponse response) {
                // Bad request parameters end the paging the same way as a failed query.
                closeWaitingDiaLog();
                ToastMsg("轨迹查询失败！");
            }

            // These callbacks have empty bodies; only the two above react to the track service.
            @Override
            public void onAddTrackCallback(AddTrackResponse response) {

            }

            @Override
            public void onCreateTerminalCallback(AddTerminalResponse response) {

            }

            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response) {

            }

            @Override
            public void onDistanceCallback(DistanceResponse response) {

            }

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {

            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {

            }
        });

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // A second tap in quick succession is ignored, as judged by BaseUtils.isFastDoubleClick.
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        finish();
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
     * Returns bounds grown to include each point in the list; when called after drawing, the list
     * holds at least the stored start and end.
     */
    private LatLngBounds getBounds(List<LatLng> list) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (list == null) {
            return b.build();
        }
        for (int i = 0; i < list.size(); i++) {
            b.include(list.get(i));
        }
        return b.build();
    }

    private void requestTrace() {
        //查询轨迹
        showWaitingDialog();
        // The ids are reset to -1 first, so any id the server reply lacks is sent to the track
        // query as -1.
        nowData.setSid(-1L);
        nowData.setTid(-1L);
        nowData.setTrid(-1L);
        Map<String, String> params = new HashMap<>();
        params.put("tripid", nowData.getTripid());
        // The reply fills only the ids it contains; the track query starts from the current page
        // whether or not a reply object arrived.
        simplePost("/api/appmember/trip/trace/get", object -> {
            if (object != null) {
                if (object.has("sid")) {
                    nowData.setSid(object.getLong("sid"));
                }
                if (object.has("tid")){
                    nowData.setTid(object.getLong("tid"));
                }
                if (object.has("trid")) {
                    nowData.setTrid(object.getLong("trid"));
                }
            }
            //轨迹查询
            try {
                anotherQuery(page);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }, params);
    }

    /**
     * 显示加载轨迹loading对话框
     */
    private void showWaitingDialog() {
        // The popup is created lazily and dropped on close, so each load after a close gets a new
        // one.
        if (loadingPopup == null) {
            loadingPopup = new LoadingPopup(this);
        }
        loadingPopup.showPopupWindow(tvTitle,"加载轨迹中...");
    }

    /**
     * 关闭加载loading轨迹对话框
     */
    private void closeWaitingDiaLog() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
            // Clearing the field makes a second close do nothing.
            loadingPopup = null;
        }
    }


    //dp转px
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
