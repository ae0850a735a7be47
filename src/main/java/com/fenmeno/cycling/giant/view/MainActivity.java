/*
 * Runs the app's main screen. Four bottom tabs switch between a native bike dashboard, a service
 * web page, a shop web page and a "me" page listing the user's bikes. At start it binds
 * GiantService, sets up a fixed AMap view and a one-shot location client, then logs in with the
 * stored token and chains the vehicle, user, message, version and config requests. The default
 * bike's real-time info fills the battery, mileage, signal, fence and map widgets, while Bluetooth
 * broadcasts and a polling runnable override lock and battery state when the bike is connected.
 * Shared state lives in ApplicationData statics and SPUtils preferences.
 */
package com.fenmeno.cycling.giant.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.GiantApplication;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.MeBikeAdapter;
import com.fenmeno.cycling.giant.adapter.MyViewPagerAdapter;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.bean.UserBean;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.BlueToothManager;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.utils.TimeUtils;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;
import com.fenmeno.cycling.giant.view.customer.NoTouchViewPager;
import com.fenmeno.cycling.giant.view.customer.SpecialTab;
import com.fenmeno.cycling.giant.view.main.activity.BatteryStateActivity;
import com.fenmeno.cycling.giant.view.main.activity.BikeListActivity;
import com.fenmeno.cycling.giant.view.main.activity.FindBikeActivity;
import com.fenmeno.cycling.giant.view.main.activity.HistoryActivity;
import com.fenmeno.cycling.giant.view.main.activity.MessageListActivity;
import com.fenmeno.cycling.giant.view.main.activity.RailActivity;
import com.fenmeno.cycling.giant.view.main.activity.ScanActivity;
import com.fenmeno.cycling.giant.view.main.activity.StateActivity;
import com.fenmeno.cycling.giant.view.main.activity.StatisticsActivity;
import com.fenmeno.cycling.giant.view.me.activity.AboutActivity;
import com.fenmeno.cycling.giant.view.me.activity.ModifyInfoActivity;
import com.fenmeno.cycling.giant.view.me.activity.MyFragmentActivity;
import com.fenmeno.cycling.giant.view.me.activity.UpdatingAppActivity;
import com.fenmeno.cycling.giant.view.me.fragment.BikeConfigActivity;
import com.fenmeno.cycling.giant.view.server.activity.AutoCheckActivity;
import com.fenmeno.cycling.giant.view.server.activity.BikeChangeActivity;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the reverse-geocode listener: setBikeLocationInfo starts an async address lookup
 * through geocodeSearch, and onRegeocodeSearched writes the resulting street text into tvLocation.
 */
public class MainActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.ll_protect_order)
    LinearLayout llProtectOrder;
    @BindView(R.id.ll_server_order)
    LinearLayout llServerOrder;
    @BindView(R.id.ll_shop_order)
    LinearLayout llShopOrder;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rl_scale_main)
    RelativeLayout rlScaleMain;
    @BindView(R.id.ll_control)
    LinearLayout llControl;
    @BindView(R.id.rl_bike)
    RecyclerView rlBike;
    @BindView(R.id.rl_check)
    RelativeLayout rlCheck;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.ll_tel_server)
    LinearLayout llTelServer;
    @BindView(R.id.viewPager)
    NoTouchViewPager viewPager;
    @BindView(R.id.rl_total)
    RelativeLayout rlTotal;
    @BindView(R.id.rl_rail)
    RelativeLayout rlRail;
    @BindView(R.id.ll_battery)
    LinearLayout llBattery;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_no_bike)
    RelativeLayout llNoBike;
    @BindView(R.id.rl_no_bike)
    RelativeLayout rlNoBike;
    @BindView(R.id.iv_bike)
    ImageView ivBike;
    @BindView(R.id.tv_bike)
    TextView tvBike;
    @BindView(R.id.btn_no_bike)
    Button btnNoBike;
    @BindView(R.id.tab)
    PageNavigationView tab;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.iv_lock_status)
    ImageView ivLockStatus;
    @BindView(R.id.layout_main)
    LinearLayout layoutMain;
    @BindView(R.id.iv_alert_new)
    ImageView ivAlertNew;
    @BindView(R.id.server_webview)
    WebView serverWebview;
    @BindView(R.id.shop_webview)
    WebView shopWebview;
    @BindView(R.id.layout_me)
    LinearLayout layoutMe;
    @BindView(R.id.layout_server)
    public LinearLayout layoutServer;
    @BindView(R.id.layout_shop)
    public LinearLayout layoutShop;
    @BindView(R.id.rl_alert)
    RelativeLayout rlAlert;
    @BindView(R.id.tv_state)
    TextView tvState;
    /**
     * Overlay that hides the map while tiles load; initMap schedules it to become INVISIBLE 2000
     * ms later, and clicks on the separate view_map_click id open FindBikeActivity.
     */
    @BindView(R.id.view_map)
    View mapMask;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.tv_lock_desc)
    TextView tvLockDesc;
    @BindView(R.id.iv_signal)
    ImageView ivSignal;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.tv_location_time)
    TextView tvLocationTime;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_card)
    LinearLayout cardView;
    @BindView(R.id.iv_banner)
    ImageView ivBanner;
    @BindView(R.id.ll_chat_server)
    LinearLayout llChatServer;
    @BindView(R.id.iv_about)
    ImageView ivAbout;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.rl_select_bike)
    RelativeLayout rlSelectBike;


    /**
     * Bottom tab controller built in initLoginView; showNoBikeAlert calls setSelect(1) on it to
     * jump straight to the service tab when the user chooses to renew.
     */
    private NavigationController controller;
    private String tel = "4000000000";//客服电话


    private MyViewPagerAdapter myViewPagerAdapter;
    private MeBikeAdapter meBikeAdapter;

    /**
     * Taken from the MapView on demand; both initView and initMap fetch it only while it is still
     * null, so whichever runs first supplies the single instance.
     */
    private AMap mMap = null;
    /**
     * Configured once in initMap; setBikeLocationInfo flips showMyLocation off when the bike has a
     * valid position and back on when it has none.
     */
    private MyLocationStyle locationStyle = new MyLocationStyle();

    //坐标转地址
    private GeocodeSearch geocodeSearch;

    /**
     * Becomes true only after checkToken gets a non-null reply while the service page is visible.
     * Until then every switch to tab 1 runs checkToken, which reloads the sign-on page; afterwards
     * a switch only pushes the current bike id to the page.
     */
    private boolean isLoadServerWebView = false;
    /**
     * Same role as isLoadServerWebView, but for the shop tab (position 2) and shopWebview.
     */
    private boolean isLoadShopWebView = false;
    /**
     * Set to true in every branch of requestBaseBike's callback, success or failure; onViewClicked
     * ignores all taps until then.
     */
    private boolean READY_TO_CLICK = false;//可以点击 主要为初始化是否获得车辆信息

    /**
     * Holds the four placeholder pages handed to MyViewPagerAdapter; their order matches the four
     * tab items added in initLoginView.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * exit() compares the current time with this value using a 2000 ms window; it starts at 0, so
     * the first back press always shows the toast.
     */
    private long clickTime = 0;//记录第一次点击的时间

    /**
     * Records which default bike an auto-refresh request was sent for, so the reply can be checked
     * against the bike selected when it arrives.
     */
    private String autoRefreshCycleID = "";


    /**
     * Supplies the layout that the base activity inflates before initView and the ButterKnife
     * bindings can be used.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Registered in initBroadcast and unregistered in onDestroy; it handles Bluetooth results,
     * adapter state changes and refresh requests sent as app broadcasts.
     */
    private Receiver receiver;
    /**
     * Listens for DownloadManager completions so a downloaded update can be installed.
     */
    private CompleteReceiver completeReceiver;
    /**
     * The infinite alpha pulse on ivSignal that marks a Bluetooth connection in progress;
     * clearAnimation stops it whenever a connect result arrives.
     */
    private AlphaAnimation repeatAnimation;

    /**
     * Both initLocation and initClient assign a new client here, each with the same
     * locationListener; getUserLocation starts whichever client the field holds at that moment.
     */
    private AMapLocationClient aMapLocationClient;

    /**
     * Forwards a one-shot fix to whichever web page is showing as getUserLocationResult(1, lat,
     * lng), checking the shop page first. When neither web tab is visible, the fix is dropped.
     */
    private AMapLocationListener locationListener = location -> {
        if (layoutShop.getVisibility() == View.VISIBLE) {
            shopWebview.loadUrl("javascript:getUserLocationResult(1," + location.getLatitude() + "," + location.getLongitude() + ")");
        } else if (layoutServer.getVisibility() == View.VISIBLE) {
            serverWebview.loadUrl("javascript:getUserLocationResult(1," + location.getLatitude() + "," + location.getLongitude() + ")");
        }
    };

    /**
     * The bike's position marker. setBikeLocationInfo removes it before each update, so at most
     * one marker from this field is on the map at a time.
     */
    private Marker mMarker = null;

    /**
     * Wires up the service, the shared Bluetooth manager, the map and the tabs, then shows tab 0.
     * The steps run in order because initMap needs mMap and changeView needs the layouts bound.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses the application's shared connection object; onDestroy releases the same object with
        // unbindService.
        bindService(new Intent(this, GiantService.class), ((GiantApplication) getApplication()).conn, Context.BIND_AUTO_CREATE);
        //蓝牙管理器初始化
        if (GiantService.blueToothManager == null) {
            // The manager is a static on GiantService, so it outlives this activity. It is built
            // only once on the main looper, and each later start only hands it the new context.
            GiantService.blueToothManager = new BlueToothManager(getMainLooper());
        }

        GiantService.blueToothManager.context = mContext;
        // Shows the disabled lock icon and disables the control row until a Bluetooth status reply
        // or server data says otherwise; bluetoothRunnable enables the row once the bike reports
        // its lock state.
        ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
        llControl.setEnabled(false);

        //初始化地图
        map.onCreate(savedInstanceState);
        // map.onCreate above must run first, because the MapView only has a map to return once its
        // own lifecycle has started.
        if (mMap == null) {
            mMap = map.getMap();
        }

        // Opens the splash screen's link page at most once: SHOW is cleared before launching, so
        // later calls to initView skip it even when bootimg_linkurl is still set.
        if (!SplashActivity.bootimg_linkurl.equals("") && SplashActivity.SHOW) {
            SplashActivity.SHOW = false;
            Intent intent = new Intent(MainActivity.this, MyFragmentActivity.class);
            intent.putExtra("id", "advise");
            intent.putExtra("url", SplashActivity.bootimg_linkurl);
            startActivity(intent);
        }

        // initMap must come before any location or marker work, because it creates geocodeSearch
        // and fixes the map's UI settings.
        initMap();
        initLocation();//初始化高德定位
        //底部导航
        initLoginView();
        // Shows the vehicle dashboard first. Only position 0 touches no web page, so no token
        // check happens at start.
        changeView(0);
    }

    @Override
    protected void initEvent() {
        // initMainEvent runs before the web views are set up so that the broadcast receivers exist
        // before any Bluetooth result can arrive.
        initMainEvent();
        initMeEvent();
        initWebView(serverWebview);
        initWebView(shopWebview);
        //自动登录
        requestLogin();
    }

    //初始化高德定位
    private void initLocation() {
        // Builds a high-accuracy, one-shot location client. initClient later replaces this field
        // with a client that also asks for an address and allows mock positions.
        aMapLocationClient = new AMapLocationClient(mContext);
        aMapLocationClient.setLocationListener(locationListener);//设置监听

        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        // Requests a fix right away. The result reaches locationListener, which passes it on only
        // if a web tab is visible at that moment.
        getUserLocation("");
    }

    //初始化地图 地图固定
    private void initMap() {
        // Locks the map into a static picture: no zoom buttons and no gestures, with taps handled
        // by the view_map_click overlay in onViewClicked.
        if (mMap == null) {
            mMap = map.getMap();
        }
        //隐藏缩放按钮
        mMap.getUiSettings().setZoomControlsEnabled(false);
        //禁用地图手势
        mMap.getUiSettings().setAllGesturesEnabled(false);
        //隐藏地图标识
        mMap.getUiSettings().setLogoBottomMargin(-100);
        //加载成功后移出遮罩
        mHandler.postDelayed(() -> mapMask.setVisibility(View.INVISIBLE), 2000);
        //设置风格
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        //只定位一次。
        locationStyle.strokeColor(Color.TRANSPARENT);
        // Transparent stroke and fill remove the accuracy circle, leaving only the location dot
        // when showMyLocation is on.
        locationStyle.radiusFillColor(Color.TRANSPARENT);
        locationStyle.showMyLocation(true);

        //初始化地理位置坐标转换器
        geocodeSearch = new GeocodeSearch(mContext);
        // Reverse-lookup results come back to this activity's onRegeocodeSearched.
        geocodeSearch.setOnGeocodeSearchListener(this);

    }

    //检查有车无车等
    private void showNoBikeAlert(boolean checkExpired) {
        // Picks its message by priority: no default bike comes first, then an expired service when
        // checkExpired is true. If neither holds, the dialog has only a title and a cancel button.
        // The callers that pass true do so only when one of those two cases holds.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        // An empty DEFAULT_BIKE_ID means requestBaseBike found no bikes, or none has been chosen
        // yet.
        if (ApplicationData.DEFAULT_BIKE_ID.equals("")) {
            dialog.setMessage("您还没有车辆，是否立即绑定车辆");
            // Opens the scanner with request code 16, the same code used by the other bind entry
            // points in onViewClicked.
            dialog.setPositiveButton("绑定", (dialogInterface, i) ->
                    startActivityForResult(ScanActivity.class, new Bundle(), 16));
        } else if (ApplicationData.TIME_COMPARE && checkExpired) {
            // TIME_COMPARE is true once requestBaseBike finds the service expiry time in the past.
            // refreshMainData also sets it true while data reloads.
            dialog.setMessage("您的智能服务已于" + ApplicationData.Server_Expired_Time + "到期");
            // Renewal happens inside the service web page, so the button only switches to tab 1.
            dialog.setPositiveButton("立即续费", (dialogInterface, i) -> controller.setSelect(1));
        }
        dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog showDialog = dialog.create();
        showDialog.setCanceledOnTouchOutside(false);
        showDialog.show();
    }

    /**
     * Configures both embedded pages identically: JavaScript, DOM storage and file access are on,
     * caching is off, and this activity is exposed as the JavaScript object Android.
     */
    private void initWebView(WebView webView) {
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        // LOAD_NO_CACHE makes each load fetch fresh content, so reload() in refresh() always
        // refetches.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //支持javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Appends the app version to the stock user agent so the pages can tell they run inside
        // the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; sampleapp/" + WebFragment.getVersionName(this));

        // Decides per URL whether the WebView loads it (return false) or whether the app handles
        // or swallows it (return true). The checks run in order and the first match wins.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回true时由应用自行处理，WebView不加载该链接
                Log.e("web", url);
                //高德地图
                if (url.contains("androidamap")) {
                    // The AMap app is launched only if its package is installed; otherwise a toast
                    // is shown. Either way the WebView does not follow the link.
                    if (BaseUtils.isInstallApk(mContext, "com.autonavi.minimap")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } else {
                        ToastMsg("暂未安装高德地图");
                    }
                    return true;
                }
                //百度地图
                if (url.contains("bdapp")) {
                    // Same pattern for the Baidu map app. The "bdapp" check runs before the
                    // map.baidu.com check, so an app link is never treated as the web map.
                    if (BaseUtils.isInstallApk(mContext, "com.baidu.BaiduMap")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } else {
                        ToastMsg("暂未安装百度地图");
                    }
                    return true;
                } else if (url.contains("map.baidu.com")) {
                    // Web map pages from Baidu are swallowed rather than opened in the embedded
                    // page.
                    return true;
                }

                //高德地图网页版
                if (url.contains("m.amap.com")) {
                    // The AMap web map is blocked the same way.
                    return true;
                }

                // Payment and chat schemes go to an external app through ACTION_VIEW. If no app
                // handles the intent, startActivity throws and the catch shows a toast instead of
                // crashing.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {    //如果是支付宝，就跳转至支付宝客户端
                    try {
                        mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastMsg("暂未安装支付宝客户端");
                    }
                    return true;
                }

                if (url.startsWith("weixin:")) {    //如果是微信，就跳转至微信客户端
                    try {
                        mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastMsg("暂未安装微信客户端");
                    }
                    return true;
                }
                //http或https链接交给WebView加载
                if (url.startsWith("http") || url.startsWith("https")) {
                    // startsWith("http") already matches https, so every web URL is loaded in
                    // place.
                    return false;
                }

                // Any other scheme is swallowed: the page stays put and nothing else is launched.
                return true;
            }
        });
        // Only the public methods marked @JavascriptInterface below can be called from page script
        // through the Android object.
        webView.addJavascriptInterface(this, "Android");
    }

    /**
     * JavaScript bridge calls arrive on a WebView background thread, so the dial intent is started
     * on the UI thread. ACTION_DIAL only opens the dialer with the number filled in and does not
     * place the call.
     */
    @JavascriptInterface
    public void callPhone(String tel) {
        //拨打电话
        runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);
        });
    }

    /**
     * The argument is ignored. The reply is a script call carrying the default bike id, sent to
     * whichever web page is visible. changeView also calls this directly to sync a page the user
     * returns to.
     */
    @JavascriptInterface
    public void getCurrentVinno(String inno) {
        //返回当前车辆
        runOnUiThread(() ->
                getDisplayWebView().loadUrl("javascript:getCurrentVinnoResult('" + ApplicationData.DEFAULT_BIKE_ID + "')"));
    }

    /**
     * Echoes the call back to the visible page as giantapp_revive(), running on the UI thread
     * because WebView calls must be made there.
     */
    @JavascriptInterface
    public void giantappRevive() {
        runOnUiThread(() -> getDisplayWebView().loadUrl("javascript:giantapp_revive()"));
    }

    /**
     * Glide's submit().get() blocks until the download finishes, so the work runs on a new thread,
     * and only the gallery insert is posted back to the UI thread.
     */
    @JavascriptInterface
    public void savePicture(String url) {
        Log.d("savePicture", url);
        //保存图片
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // downloadOnly() returns the file in Glide's cache rather than a decoded
                    // bitmap, which is why getMimeType has to sniff the bytes.
                    File file = Glide.with(mContext)
                            .downloadOnly()
                            .load(url)
                            .submit()
                            .get();
                    // mContext is cast to Activity here; saveImageToGallery only needs it for the
                    // content resolver and for broadcasts.
                    runOnUiThread(() -> saveImageToGallery((Activity) mContext, file.getAbsolutePath()));
                } catch (ExecutionException | InterruptedException e) {
                    ToastMsg("图片保存失败");
                }
            }
        }.start();
    }


    /**
     * Registers an already downloaded file with the system gallery, using one of three paths
     * chosen by SDK level. The display name is the file's last path segment.
     */
    private void saveImageToGallery(Activity context, String saveImgPath) {
        File file = new File(saveImgPath);
        String mimeType = getMimeType(file);
        // For a path such as /cache/abc/xyz, lastIndexOf gives the index of the last '/', and the
        // substring after it, xyz, becomes the display name.
        int lastIndexOfImage = saveImgPath.lastIndexOf('/');
        String newChangeImgPath = saveImgPath.substring(lastIndexOfImage + 1);
        // From Q on, MediaStore needs a RELATIVE_PATH and a copy of the bytes through the returned
        // Uri, because raw shared-storage paths cannot be written directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q及以上写入DCIM
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, newChangeImgPath);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver contentResolver = context.getContentResolver();
            // insert returns null when the provider refuses the row; then nothing is copied.
            Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null) {
                ToastMsg("图片保存失败");
                return;
            }
            try (OutputStream os = contentResolver.openOutputStream(insertUri);
                 InputStream is = new FileInputStream(file)) {
                // android.os.FileUtils.copy exists only from Q, which matches this branch.
                // Try-with-resources closes both streams even when the copy fails.
                FileUtils.copy(is, os);
                ToastMsg("图片保存成功");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 插入媒体库并扫描文件
            try {
                // On KITKAT through P, insertImage copies the file into the media store, and the
                // scan then broadcasts the scanned Uri so galleries refresh.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), newChangeImgPath, null);

                MediaScannerConnection.scanFile(context,
                        new String[]{file.getAbsolutePath()},
                        new String[]{mimeType},
                        (path, uri) -> {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            ToastMsg("图片保存成功");
                        });

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastMsg("图片保存失败");
            }
        } else {
            // 其他版本发送 ACTION_MEDIA_MOUNTED 通知相册更新
            String pathFolder = file.getParent();
            // Below KITKAT, the code broadcasts ACTION_MEDIA_MOUNTED for the file's parent folder
            // to prompt a rescan, and reports success without checking the result.
            File appDir = new File(pathFolder);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(appDir.getAbsoluteFile())));
            ToastMsg("图片保存成功");
        }

    }

    public String getMimeType(File file) {
        // Glide's cache file has no extension: the type comes from the image's own bytes
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and allocates no bitmap.
        // outMimeType is null when the bytes cannot be decoded, so callers may receive null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outMimeType;
    }

    /**
     * Called from page script and once from initLocation. Starting the one-shot client on the UI
     * thread leads to a single locationListener callback.
     */
    @JavascriptInterface
    public void getUserLocation(String s) {
        Log.d("getUserLocation", s);
        runOnUiThread(() -> aMapLocationClient.startLocation());
    }

    @JavascriptInterface
    public void uploadFile(String s) {
        Log.d("uploadFile", s);

    }

    /**
     * Expects JSON with title, content and url keys. A missing key or bad JSON throws
     * JSONException, which is only printed, so nothing is shared.
     */
    @JavascriptInterface
    public void share(String shareData) {
        //分享
        runOnUiThread(() -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(shareData);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The wildcard type lets the chooser offer any app; the text payload is content
                // followed by the url on a new line.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.getString("title"));
                intent.putExtra(Intent.EXTRA_TEXT, jsonObject.getString("content") + "\n" + jsonObject.getString("url"));
                startActivity(Intent.createChooser(intent, "分享中"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reloads whichever web page is visible; with caching off in initWebView, this refetches the
     * page.
     */
    @JavascriptInterface
    public void refresh(String s) {
        Log.d("refresh", s);
        //刷新
        runOnUiThread(() -> getDisplayWebView().reload());
    }

    /**
     * BikeChangeActivity's result comes back in onActivityResult under code 2000, which passes the
     * chosen vinno to the page and reloads the dashboard.
     */
    @JavascriptInterface
    public void selectBike(String s) {
        //切换车辆
        Log.d("selectBike", s);
        startActivityForResult(new Intent(mContext, BikeChangeActivity.class), 2000);
    }

    /**
     * Falls back to the service page whenever the shop layout is not VISIBLE, even when the
     * vehicle or me tab is showing.
     */
    private WebView getDisplayWebView() {
        if (layoutShop.getVisibility() == View.VISIBLE) {
            return shopWebview;
        } else {
            return serverWebview;
        }
    }

    /**
     * Sets up the bike list on the me page. Its rows come from ApplicationData.bikeBeans through
     * requestForRelativeInfo.
     */
    private void initMeEvent() {
        rlBike.setLayoutManager(new LinearLayoutManager(mContext));
        meBikeAdapter = new MeBikeAdapter(mContext);
        rlBike.setAdapter(meBikeAdapter);
        meBikeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (BaseUtils.isFastDoubleClick())
                return;
            // The position indexes bikeBeans' list directly. This works because
            // requestForRelativeInfo hands the adapter that same list, with the default bike moved
            // to the front by requestBaseBike.
            if (ApplicationData.bikeBeans != null) {
                Bundle bundleU = new Bundle();
                bundleU.putSerializable("id", ApplicationData.bikeBeans.getDatas().get(position));
                startActivity(BikeConfigActivity.class, bundleU);
            }
        });
    }

    /**
     * Creates the address-aware location client and registers the receivers, then links the bike
     * image's size to the scroll position.
     */
    private void initMainEvent() {
        initClient();
        initBroadcast();
        //滚动时收缩车辆图片
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Shrinks ivBike as the page scrolls. With a header 300 px tall, scrollY 100 gives
            // topMargin 100 and height 200, and scrollY 270 (past 300 − 40) collapses it to height
            // 0. Any scrollY outside 0..300 puts it back to margin 0 and full height.
            int measuredHeight = rlScaleMain.getMeasuredHeight();
            if (ivBike.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivBike.getLayoutParams();
                if (scrollY <= measuredHeight && scrollY >= 0) {
                    layoutParams.topMargin = scrollY;
                    layoutParams.height = measuredHeight - scrollY;

                    if (scrollY > measuredHeight - 40) {
                        layoutParams.topMargin = measuredHeight;
                        layoutParams.height = 0;

                    }

                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.height = measuredHeight;
                }
                ivBike.requestLayout();
            }
        });
    }

    /**
     * MapView keeps its own state, so the saved bundle is forwarded to it as its lifecycle
     * requires.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Forwards resume to the map, then checks for a pending mandatory update. That check returns
     * early, so a forced update blocks the user-info refresh, the Bluetooth animation and the
     * service timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
        // updatemandatory is set by showLastVersionAlert, so the blocking dialog reappears every
        // time the screen comes back.
        if (ApplicationData.updatemandatory) {
            showLastVersionAlert(1);
            return;
        }
        if (ApplicationData.USERINFO_REFRESH) {
            requestUserInfo();
        }
        // isReady 1 restarts the connecting pulse; onActivityResult sets it to 0 when the user
        // declines to enable Bluetooth.
        if (GiantService.blueToothManager.isReady == 1) {
            initAnimation();
        }
        // The service timer runs only while the screen is visible; onStop stops it. mService may
        // still be null if the binding has not connected yet.
        if (GiantApplication.mService != null)
            GiantApplication.mService.startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GiantApplication.mService != null)
            GiantApplication.mService.stopTimer();
    }

    /**
     * Tears down in a fixed order: receivers and the pending Bluetooth poll first, so no callback
     * touches cleared data, then the shared session state and the Bluetooth link, and finally the
     * service binding and the map.
     */
    @Override
    protected void onDestroy() {
        mContext.unregisterReceiver(receiver);
        mContext.unregisterReceiver(completeReceiver);
        mHandler.removeCallbacks(bluetoothRunnable);
        // Clearing the ApplicationData statics and the "register" preference means nothing from
        // this session carries into a new main screen.
        ApplicationData.clear();
        SPUtils.remove(this, "register");
        GiantService.blueToothManager.disConnect();
        super.onDestroy();
        unbindService(((GiantApplication) this.getApplication()).conn);
        map.onDestroy();
    }

    /**
     * Builds four tabs on a ViewPager whose pages are empty placeholders. The visible content
     * comes from the layouts that changeView toggles, and the pager only drives the selection.
     */
    private void initLoginView() {
        controller = tab.custom()
                .addItem(newItem(R.mipmap.icon_menu_car_unselected, R.mipmap.icon_menu_car_selected, "车辆"))
                .addItem(newItem(R.mipmap.icon_menu_server_unselected, R.mipmap.icon_menu_server_selected, "服务"))
                .addItem(newItem(R.mipmap.icon_main_shop_unselect, R.mipmap.icon_main_shop_select, "商城"))
                .addItem(newItem(R.mipmap.icon_menu_me_unselected, R.mipmap.icon_menu_me_selected, "我的"))
                .build();
        // The four pages share one constructor argument; only their count, which must equal the
        // tab count, matters to the adapter.
        fragments.add(new WebFragment(""));
        fragments.add(new WebFragment(""));
        fragments.add(new WebFragment(""));
        fragments.add(new WebFragment(""));
        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), controller.getItemCount(), fragments);
        viewPager.setAdapter(myViewPagerAdapter);
        // setupWithViewPager keeps the tab strip and the pager in step, so a tab tap reaches
        // onPageSelected and then changeView.
        controller.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.d("MainActivity", "onPageScrolled：" + i);
            }

            @Override
            public void onPageSelected(int i) {
                Log.d("MainActivity", "onPageSelected：" + i);
                // Page selection is the only path from a tab tap to changeView after startup.
                changeView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Shows exactly one of the four layouts for positions 0–3; any other value changes nothing.
     * The web tabs sign in on first view, and the me tab refreshes mileage.
     */
    private void changeView(int position) {
        switch (position) {
            case 0:
                layoutMain.setVisibility(View.VISIBLE);
                layoutServer.setVisibility(View.GONE);
                layoutShop.setVisibility(View.GONE);
                layoutMe.setVisibility(View.GONE);
                break;
            case 1:
                layoutMain.setVisibility(View.GONE);
                layoutServer.setVisibility(View.VISIBLE);
                layoutShop.setVisibility(View.GONE);
                layoutMe.setVisibility(View.GONE);
                // A web tab that has never had a confirmed token check loads its sign-on page.
                // After that, the page only receives the current bike id so it can follow bike
                // switches.
                if (!isLoadServerWebView) {
                    checkToken();
                } else {
                    getCurrentVinno("");
                }

                break;
            case 2:
                layoutMain.setVisibility(View.GONE);
                layoutServer.setVisibility(View.GONE);
                layoutShop.setVisibility(View.VISIBLE);
                layoutMe.setVisibility(View.GONE);
                if (!isLoadShopWebView) {
                    checkToken();
                } else {
                    getCurrentVinno("");
                }
                break;
            case 3:
                layoutMain.setVisibility(View.GONE);
                layoutServer.setVisibility(View.GONE);
                layoutShop.setVisibility(View.GONE);
                layoutMe.setVisibility(View.VISIBLE);
                // Mileage for each bike is fetched fresh each time the me tab opens, but only once
                // a bike list exists.
                if (ApplicationData.bikeBeans != null) {
                    requestForRelativeInfo(ApplicationData.bikeBeans.getDatas());
                }
                break;
        }
    }

    /**
     * Handles push-notification extras delivered to the running activity. A message mentioning
     * login leads to the account chooser and closes this screen; any other message gets a plain
     * dialog and a refresh of the unread badge.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String title = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String content = intent.getStringExtra("cn.jpush.android.ALERT");
        if (title != null && content != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle(title);
            dialog.setMessage(content);
            // The login dialog has no cancel button and cannot be dismissed by touching outside
            // it, so the user must confirm and leave.
            if (content.contains("登录")) {
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivity.this.startActivity(ChooseActivity.class);
                        finish();
                    }
                });
            } else {
                dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
                dialog.setPositiveButton("确定", (dialogInterface, i) -> dialogInterface.dismiss());
                // The new notification likely changed the unread count, so the badge is re-queried
                // at once.
                requestMessageCount();
            }
            AlertDialog showDialog = dialog.create();
            showDialog.setCanceledOnTouchOutside(false);
            showDialog.show();
        }
        super.onNewIntent(intent);
    }

    /**
     * Back presses are routed through the double-press check instead of finishing straight away.
     */
    @Override
    public void onBackPressed() {
        // 不调用父类的onBackPressed，不会让activity 直接finish
        exit();
    }

    //在2秒内按下返回键两次，才会退出应用程序
    private void exit() {
        // For example, a first press at 10 000 ms stores that time. A second press at 11 500 ms is
        // within 2000 ms and finishes the activity, but one at 12 500 ms only repeats the toast
        // and resets the timer.
        if (System.currentTimeMillis() - clickTime > 2000) {
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Each tab swaps between its unselected and selected icons and uses the app's font and primary
     * colours for its label.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        SpecialTab mainTab = new SpecialTab(this);
        mainTab.initialize(drawable, checkedDrawable, text);
        mainTab.setTextDefaultColor(getResources().getColor(R.color.colorFont));
        mainTab.setTextCheckedColor(getResources().getColor(R.color.colorPrimary));
        return mainTab;
    }

    /**
     * The app actions and the system Bluetooth state change share one receiver; download
     * completion gets its own receiver and filter.
     */
    private void initBroadcast() {
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_connect");
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_lock");
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_unlock");
        filter.addAction("com.fenmeno.cycling.giant.bluetooth_connected_result");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.fenmeno.cycling.giant.refresh_cycle_info");
        filter.addAction("com.fenmeno.cycling.giant.refresh_cycle");
        // Registered on mContext; onDestroy must unregister both receivers on the same context, or
        // the registration leaks.
        mContext.registerReceiver(receiver, filter);

        completeReceiver = new CompleteReceiver();
        mContext.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Log.e("initBroadcast", "initBroadcast");
    }

    /**
     * Dispatches on the action string. Every branch updates views, so it relies on the receiver
     * being called on the main thread, which is the default for context-registered receivers.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connect request is ignored when no Bluetooth name is known for the default bike.
            if (intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_connect")) {
                if (!ApplicationData.BLUETOOTH_NAME.equals("")) {
                    startBle(ApplicationData.BLUETOOTH_NAME, ApplicationData.BLUETOOTH_PASSWORD);
                }
            } else if (intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_connected_result")) {
                // A missing extra counts as a failed connection.
                boolean connected = intent.getBooleanExtra("result", false);
                ivSignal.clearAnimation();
                if (!connected) {
                    ivSignal.setImageResource(R.mipmap.icon_bluetooth_unlink);
                    //蓝牙连接断开，按服务器数据显示锁状态
                    try {
                        // Without a Bluetooth link, the server's locked field decides the icon:
                        // "0" shows unlocked, and anything else, a missing field or any exception
                        // shows the locked icon.
                        if (ApplicationData.RELATION_DATA.has("locked")) {
                            if (ApplicationData.RELATION_DATA.getString("locked").equals("0")) {
                                ivLockStatus.setImageResource(R.mipmap.icon_main_unlock_enable);
                            } else {
                                ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                            }
                        } else {
                            ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                        }
                    } catch (Exception e) {
                        ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                    }
                    // The lock toggle stays disabled until a live status reply arrives over
                    // Bluetooth.
                    llControl.setEnabled(false);
                } else {
                    ivSignal.setImageResource(R.mipmap.icon_bluetooth_link);
                    // A successful connection starts one status query 100 ms later through
                    // bluetoothRunnable.
                    requestBlueTooth();
                }
            } else if (intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_lock")) {
                // An empty result string means success; any other text is the error shown to the
                // user.
                String error = intent.getStringExtra("result");
                if (error.equals("")) {
                    ivLockStatus.setImageResource(R.mipmap.icon_main_lock);
                    tvLockDesc.setText("点击解锁");
                } else {
                    ToastMsg(error);
                }
            } else if (intent.getAction().equals("com.fenmeno.cycling.giant.bluetooth_unlock")) {
                String error = intent.getStringExtra("result");
                if (error.equals("")) {
                    ivLockStatus.setImageResource(R.mipmap.icon_main_unlock);
                    tvLockDesc.setText("点击上锁");
                } else {
                    ToastMsg(error);
                }
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only turning off or off matters: it drops the link so the manager does not keep
                // a dead connection. Turning on waits for an explicit connect.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_OFF:
                        // Disconnecting here ends the link; the connect-result broadcast is what
                        // updates the icons.
                        GiantService.blueToothManager.disConnect();
                        break;
                }
            } else if (intent.getAction().equals("com.fenmeno.cycling.giant.refresh_cycle_info")) {
                // Both refresh broadcasts are posted to the UI thread because their handlers touch
                // views and start requests.
                runOnUiThread(() -> autoRefreshCycleInfo());
            } else if (intent.getAction().equals("com.fenmeno.cycling.giant.refresh_cycle")) {
                runOnUiThread(() -> refreshBike());
            }
        }
    }

    /**
     * Clears any old pulse first so repeated calls never stack animations on ivSignal.
     */
    private void initAnimation() {
        ivSignal.clearAnimation();
        ivSignal.setImageResource(R.mipmap.icon_bluetooth_link);
        // Fades from fully opaque to 20% over 1000 ms, restarting forever until clearAnimation is
        // called.
        repeatAnimation = new AlphaAnimation(1.0f, 0.2f);
        //设置动画的播放时间，以毫秒为单位
        repeatAnimation.setDuration(1000);
        //动画开始前应用起始状态
        repeatAnimation.setFillBefore(true);
        //无限循环播放
        repeatAnimation.setRepeatMode(Animation.RESTART);
        repeatAnimation.setRepeatCount(Animation.INFINITE);
        //动画播放
        ivSignal.startAnimation(repeatAnimation);
    }

    // 蓝牙重新连接
    private void startBle(String name, String password) {
        if (GiantService.blueToothManager.isConnect() && ApplicationData.BLUETOOTH_NAME == name) {
            return;
        }
        // From Android N on, the user is asked once to exempt the app from battery optimisation.
        // The request is skipped when the app is already exempt or when "Battert_White" holds any
        // stored answer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Boolean isWriteList = isIgnoringBatteryOptimizations();
            String requestWhiteList = (String) SPUtils.get(this, "Battert_White", "");
            if (!isWriteList && requestWhiteList.equals("")) {
                requestIgnoreBatteryOptimizations();
            }
        }
        // The pulse shows a connection in progress; the connect-result broadcast stops it.
        ivSignal.setVisibility(View.VISIBLE);
        initAnimation();
        // The credentials are stored before connecting, so the connect broadcast, the signal tap
        // and the Bluetooth-enable result can retry with the same values.
        ApplicationData.BLUETOOTH_NAME = name;
        ApplicationData.BLUETOOTH_PASSWORD = password;
        Log.e("sss", "startBle");
        GiantService.blueToothManager.initBlueTooth(name, password);
    }

    //runnable获取当前设备状态
    private Runnable bluetoothRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once per post. It asks the bike for its status and, on a non-null reply,
            // updates the battery text and lock icon, enables the control row and removes any
            // copies still queued.
            if (GiantService.blueToothManager != null) {
                if (GiantService.blueToothManager.isConnect()) //当前蓝牙是否连接
                    GiantService.blueToothManager.getBikeStatus(object -> runOnUiThread(() -> {
                        if (object != null) {
                            try {
                                // elePecent −1 means no battery reading yet; for example, 30 of a
                                // total of 60 shows "50%".
                                if (GiantService.blueToothManager.elePecent != -1) {
                                    tvBattery.setText(GiantService.blueToothManager.elePecent * 100 / GiantService.blueToothManager.eleTotal + "%");
                                }
                                // The key name is read exactly as the Bluetooth manager's JSON
                                // spells it; a value other than lock or unlock leaves the icon
                                // unchanged.
                                if (object.getString("SRTATUS").equals("lock")) {
                                    ivLockStatus.setImageResource(R.mipmap.icon_main_lock);
                                    tvLockDesc.setText("点击解锁");
                                } else if (object.getString("SRTATUS").equals("unlock")) {
                                    ivLockStatus.setImageResource(R.mipmap.icon_main_unlock);
                                    tvLockDesc.setText("点击上锁");
                                }
                                llControl.setEnabled(true);
                                mHandler.removeCallbacks(bluetoothRunnable);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
            }
        }
    };

    /**
     * Removing first guarantees only one poll is pending, even when several connect results arrive
     * together.
     */
    private void requestBlueTooth() {
        mHandler.removeCallbacks(bluetoothRunnable);
        mHandler.postDelayed(bluetoothRunnable, 100);
    }

    /**
     * A live Bluetooth reading wins over server data. When connected but without a reading
     * (elePecent −1), the current text is left as it is.
     */
    private void setBatteryText(String defaultValue) {
        if (!GiantService.blueToothManager.isConnect()) {
            tvBattery.setText(defaultValue);
        } else {
            if (GiantService.blueToothManager.elePecent != -1) {
                tvBattery.setText(GiantService.blueToothManager.elePecent * 100 / GiantService.blueToothManager.eleTotal + "%");
            }
        }
    }

    /**
     * Replaces the client from initLocation with one that also asks for an address and accepts
     * mock positions, still one-shot and still reporting to locationListener.
     */
    private void initClient() {
        aMapLocationClient = new AMapLocationClient(mContext);//初始化定位
        aMapLocationClient.setLocationListener(locationListener);//设置监听

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();//初始化AMapLocationClientOption对象
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //允许模拟位置
        mLocationOption.setMockEnable(true);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Loads the user's bikes and picks the default one. The rule is: keep the stored default if it
     * is still in the list, otherwise use the first bike. The default then sets the image, name,
     * fence radius, Bluetooth link and service expiry before position data and the list are
     * refreshed.
     */
    private void requestBaseBike() {
        llNoBike.setVisibility(View.GONE);
        ivBike.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        simplePostLogin("/api/appmember/vehicle/query", object -> {
            if (object != null) {
                int index = 0;
                // An empty list clears the stored default and all bike state and shows the no-bike
                // panel.
                if (object.getJSONArray("datas").length() == 0) {
                    BaseUtils.setDefaultID(mContext, "");
                    ApplicationData.clearBikeInfo();
                    GiantService.blueToothManager.disConnect();
                    llNoBike.setVisibility(View.VISIBLE);
                    ivBike.setVisibility(View.GONE);
                    ivSignal.clearAnimation();
                    ivSignal.setVisibility(View.INVISIBLE);
                    ivSignal.setImageResource(R.mipmap.icon_bluetooth_unlink);
                    ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                } else {
                    // With no stored default, bike 0 becomes the default and index stays 0.
                    String defaultID = (String) SPUtils.get(mContext, "default_bike", "");
                    if (defaultID.equals("")) {
                        BaseUtils.setDefaultID(mContext, object.getJSONArray("datas").getJSONObject(0).getString("vehicleid"));
                        ApplicationData.LineID = object.getJSONArray("datas").getJSONObject(0).getString("bikelineid");
                    } else {
                        boolean findBike = false;
                        // index records where the stored default sits; for example, a stored id
                        // matching the third entry gives index 2, which the code below uses to
                        // read that bike's fields.
                        for (int i = 0; i < object.getJSONArray("datas").length(); i++) {
                            JSONObject jsonObject = object.getJSONArray("datas").getJSONObject(i);
                            if (jsonObject.getString("vehicleid").equals(defaultID)) {
                                findBike = true;
                                index = i;
                                BaseUtils.setDefaultID(mContext, jsonObject.getString("vehicleid"));
                                ApplicationData.LineID = jsonObject.getString("bikelineid");
                                break;
                            }
                        }
                        // A stored default that is no longer in the list falls back to bike 0.
                        if (!findBike) {
                            BaseUtils.setDefaultID(mContext, object.getJSONArray("datas").getJSONObject(0).getString("vehicleid"));
                            ApplicationData.LineID = object.getJSONArray("datas").getJSONObject(0).getString("bikelineid");
                        }
                    }
                    //围栏距离
                    ApplicationData.RAIL = object.getJSONArray("datas").getJSONObject(index).getInt("fencedistance");
                    //取得车辆image
                    String url = object.getJSONArray("datas").getJSONObject(index).getString("bikelineimage");
                    ApplicationData.DEFAULT_BIKE_IMAGE = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
                    // The built-in bike drawable is used when the image fails to load;
                    // SIZE_ORIGINAL keeps Glide from downscaling it to the view's current size.
                    Glide.with(mContext).load(ApplicationData.DEFAULT_BIKE_IMAGE).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.drawable_bike).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(ivBike);
                    String bikeName = object.getJSONArray("datas").getJSONObject(index).getString("bikename");
                    // An empty bike name falls back to the vinno for both the stored name and the
                    // label below.
                    ApplicationData.DEFAULT_BIKE_NAME = bikeName.equals("") ? object.getJSONArray("datas").getJSONObject(index).getString("vinno") : bikeName;
                     if (object.getJSONArray("datas").getJSONObject(index).has("actdate")){
                         ApplicationData.DEFAULT_BIKE_ACTIVE = object.getJSONArray("datas").getJSONObject(index).getString("actdate");
                     }
                    tvBike.setText(bikeName.equals("") ? object.getJSONArray("datas").getJSONObject(index).getString("vinno") : bikeName);
                    // 启动蓝牙
                    if (object.getJSONArray("datas").getJSONObject(index).has("bluetooth")) {
                        // A present but empty Bluetooth name is handled like a missing one: the
                        // link is dropped and the stored credentials are cleared.
                        if (!object.getJSONArray("datas").getJSONObject(index).getString("bluetooth").equals("")) {
                            startBle(object.getJSONArray("datas").getJSONObject(index).getString("bluetooth"), object.getJSONArray("datas").getJSONObject(index).getString("bluetoothpassword"));
                        } else {
                            // Clearing the name makes later connect broadcasts and signal taps
                            // skip reconnecting.
                            GiantService.blueToothManager.disConnect();
                            ApplicationData.BLUETOOTH_NAME = "";
                            ApplicationData.BLUETOOTH_PASSWORD = "";
                            ivSignal.setVisibility(View.INVISIBLE);
                            ivSignal.clearAnimation();
                            ivSignal.setImageResource(R.mipmap.icon_bluetooth_unlink);
                            ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                        }
                    } else {
                        GiantService.blueToothManager.disConnect();
                        ApplicationData.BLUETOOTH_NAME = "";
                        ApplicationData.BLUETOOTH_PASSWORD = "";
                        ivSignal.setVisibility(View.INVISIBLE);
                        ivSignal.clearAnimation();
                        ivSignal.setImageResource(R.mipmap.icon_bluetooth_unlink);
                        ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                    }
                    // A missing expiry counts as not expired; an unparseable one is also treated
                    // as not expired.
                    if (object.getJSONArray("datas").getJSONObject(index).has("serverexpiredtime")) {
                        ApplicationData.Server_Expired_Time = object.getJSONArray("datas").getJSONObject(index).getString("serverexpiredtime");
                        try {
                            // The expiry string is parsed as "yyyy-MM-dd HH:mm:ss" and compared
                            // with the current time, so any time in the past sets TIME_COMPARE.
                            if (TimeUtils.stringToLong(ApplicationData.Server_Expired_Time, "yyyy-MM-dd HH:mm:ss") < System.currentTimeMillis()) {
                                ApplicationData.TIME_COMPARE = true;
                            } else {
                                ApplicationData.TIME_COMPARE = false;
                            }
                        } catch (ParseException e) {
                            ApplicationData.TIME_COMPARE = false;
                            e.printStackTrace();
                        }
                    } else {
                        ApplicationData.TIME_COMPARE = false;
                        ApplicationData.Server_Expired_Time = "";
                    }
                }
                // Position data is fetched whether or not a bike exists; with an empty default id,
                // getDefaultPosition only resets the widgets.
                getDefaultPosition();
                ApplicationData.bikeBeans = new Gson().fromJson(object.toString(), BikeBean.class);
                List<BikeBean.DatasBean> list = new ArrayList<>();

                // Moves the default bike to the front. For entries [A, B, C] with index 1, B is
                // taken out and then A and C follow, giving [B, A, C]; the me-page list and its
                // tap positions both depend on this order.
                if (ApplicationData.bikeBeans.getDatas().size() > 0) {
                    list.add(ApplicationData.bikeBeans.getDatas().get(index));
                    ApplicationData.bikeBeans.getDatas().remove(index);
                    list.addAll(ApplicationData.bikeBeans.getDatas());
                    ApplicationData.bikeBeans.setDatas(list);
                    rlNoBike.setVisibility(View.GONE);
                    rlBike.setVisibility(View.VISIBLE);
                    if (layoutMe.getVisibility() == View.VISIBLE && ApplicationData.bikeBeans != null) {
                        requestForRelativeInfo(ApplicationData.bikeBeans.getDatas());
                    }
                } else {
                    // With no bikes, bikeBeans is set back to null, which the me tab and the list
                    // tap handler check for.
                    ApplicationData.bikeBeans = null;
                    rlBike.setVisibility(View.GONE);
                    rlNoBike.setVisibility(View.VISIBLE);
                }
                READY_TO_CLICK = true;
            } else {
                // A failed query is handled like having no bike, but stored ids are left alone and
                // clicks are still unlocked.
                GiantService.blueToothManager.disConnect();
                llNoBike.setVisibility(View.VISIBLE);
                ivBike.setVisibility(View.GONE);
                ivSignal.clearAnimation();
                ivSignal.setImageResource(R.mipmap.icon_bluetooth_unlink);
                ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                READY_TO_CLICK = true;
            }
        }, map);
    }

    /**
     * Refreshes the nickname and avatar; USERINFO_REFRESH is cleared on success, so onResume stops
     * re-fetching until something sets it again.
     */
    private void requestUserInfo() {
        Map<String, String> map = new HashMap<>();
        simplePost("/api/appmember/member/get", object -> {
            if (object != null) {
                ApplicationData.USERINFO_REFRESH = false;
                ApplicationData.userBean = new Gson().fromJson(object.toString(), UserBean.class);
                // The zero-delay post moves the view update onto mHandler's thread, whatever
                // thread the callback ran on.
                mHandler.postDelayed(() -> {
                    tvName.setText(ApplicationData.userBean.getNickname());
                    Glide.with(mContext).load(ApplicationData.userBean.getUserimg()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.icon_default).into(ivHead);
                }, 0);
            }
        }, map);
    }

    /**
     * Logs in again with the stored token, user id and push registration id. The reply's token and
     * user id replace the stored ones before any other request runs.
     */
    private void requestLogin() {
        ((BaseActivity) mContext).showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        map.put("token", (String) SPUtils.get(mContext, "token", ""));
        map.put("userid", (String) SPUtils.get(mContext, "userid", ""));
        map.put("registrationid", (String) SPUtils.get(mContext, "client", ""));
        map.put("systemcode", "android");
        Log.e("requestLogin", map.toString());
        // Each request chained here uses the fresh token saved just above, which is why they start
        // only after the login succeeds.
        loginPost("/api/appmember/member/tokenLogin", object -> {
            SPUtils.put(mContext, "token", object.getString("token"));
            SPUtils.put(mContext, "userid", object.getString("userid"));
            getOnlineVersion();
            requestBaseBike();
            requestUserInfo();
            requestMessageCount();
            requestConfig();
        }, map);
    }

    /**
     * Controls the red dot on the alert icon. It shows only when the count is above zero and
     * READ_ALL is not set.
     */
    private void requestMessageCount() {
        Map<String, String> map = new HashMap<>();

        simplePost("/api/appmember/notice/unreadcount", object -> {
            // READ_ALL takes precedence over the server count; a null reply leaves the dot as it
            // was.
            if (ApplicationData.READ_ALL) {
                ivAlertNew.setVisibility(View.GONE);
            } else if (object != null) {
                if (object.getInt("counts") > 0) {
                    ivAlertNew.setVisibility(View.VISIBLE);
                } else {
                    ivAlertNew.setVisibility(View.GONE);
                }
            }
        }, map);
    }

    /**
     * Fetches real-time data for the default bike into RELATION_DATA, which the signal, fence and
     * map code read. Without a default bike it only resets the widgets and recentres the map on
     * the user.
     */
    private void getDefaultPosition() {
        if (!ApplicationData.DEFAULT_BIKE_ID.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
            simplePost("/api/appmember/vehicle/realtimeinfo",
                    object -> {
                        // A failed request clears RELATION_DATA, so the later fence and map steps
                        // fall back to their empty states.
                        if (object == null) {
                            ApplicationData.RELATION_DATA = null;
                            setBatteryText("--%");
                            setTvSignalText();
                            tvTotal.setText("--km");
                            if (!GiantService.blueToothManager.isConnect())
                                ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                        } else {
                            ApplicationData.RELATION_DATA = object;
                            setTvSignalText();
                            // Server lock state is used only without a Bluetooth link, because a
                            // connected bike reports its own state through bluetoothRunnable.
                            if (!GiantService.blueToothManager.isConnect())
                                if (ApplicationData.RELATION_DATA.has("locked")) {
                                    if (ApplicationData.RELATION_DATA.getString("locked").equals("0")) {
                                        ivLockStatus.setImageResource(R.mipmap.icon_main_unlock_enable);
                                    } else {
                                        ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                                    }
                                }
                            // setBatteryText ignores this server value while Bluetooth is
                            // connected.
                            setBatteryText(object.getString("electricity") + "%");
                            // odo is in metres: for example, 1500 divides to 1.5, rounds half-up
                            // to 1.50 and is shown as "1.50km".
                            tvTotal.setText(String.format("%.2f", new BigDecimal(object.getDouble("odo") / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
                        }
                        // The fence check runs before the map update, and both read the
                        // RELATION_DATA set just above.
                        updaterlRailImage();
                        setBikeLocationInfo();
                    }, map);
        } else {
            setBatteryText("--%");
            if (!GiantService.blueToothManager.isConnect())
                ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
            tvTotal.setText("--km");
            updaterlRailImage();
            setBikeLocationInfo();
        }
    }

    /**
     * Triggered by the refresh_cycle_info broadcast. It repeats the real-time update from
     * getDefaultPosition but leaves the widgets untouched when the request fails.
     */
    private void autoRefreshCycleInfo() {
        //自动刷新车辆信息
        if (!ApplicationData.DEFAULT_BIKE_ID.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("vehicleid", ApplicationData.DEFAULT_BIKE_ID);
            // Captured before sending so the reply can be matched against the bike that was
            // selected when the request went out.
            autoRefreshCycleID = ApplicationData.DEFAULT_BIKE_ID;
            simplePost("/api/appmember/vehicle/realtimeinfo", object -> {
                // The reply is applied only when it is non-null and the recorded reference still
                // equals the one held in DEFAULT_BIKE_ID.
                if (object != null && autoRefreshCycleID == ApplicationData.DEFAULT_BIKE_ID) {
                    ApplicationData.RELATION_DATA = object;
                    setTvSignalText();
                    if (!GiantService.blueToothManager.isConnect())
                        if (ApplicationData.RELATION_DATA.has("locked")) {
                            if (ApplicationData.RELATION_DATA.getString("locked").equals("0")) {
                                ivLockStatus.setImageResource(R.mipmap.icon_main_unlock_enable);
                            } else {
                                ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
                            }
                        }
                    setBatteryText(ApplicationData.RELATION_DATA.getString("electricity") + "%");
                    tvTotal.setText(String.format("%.2f", new BigDecimal(ApplicationData.RELATION_DATA.getDouble("odo") / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
                    updaterlRailImage();
                    setBikeLocationInfo();
                }
            }, map);
        }
    }


    /**
     * Centres the map on the bike when RELATION_DATA has a positive latitude. Otherwise it shows
     * the user's own location at zoom 12 with the "no location data" text. Any parse error only
     * sets the time text to "--".
     */
    private void setBikeLocationInfo() {
        // 获取当前定位失败赋值
        if (ApplicationData.RELATION_DATA == null) {
            tvLocation.setText("暂无定位数据");
            tvLocationTime.setText("");
            locationStyle.showMyLocation(true);
            mMap.setMyLocationEnabled(true);
            mMap.moveCamera(CameraUpdateFactory.zoomTo(12.0f));
            return;
        }

        try {
            if (ApplicationData.RELATION_DATA.has("locationtime")) {
                tvLocationTime.setText(TimeUtils.compareTime(ApplicationData.RELATION_DATA.getString("locationtime")));
            } else {
                tvLocationTime.setText("");
            }

            // The old marker is removed before any branch runs, so a bike without a position shows
            // no stale marker.
            if (mMarker != null) {
                mMarker.remove();
                mMarker = null;
            }

            if (ApplicationData.RELATION_DATA.has("lat") && ApplicationData.RELATION_DATA.has("lng")) {
                double mlat = Double.parseDouble(ApplicationData.RELATION_DATA.getString("lat"));
                double mlng = Double.parseDouble(ApplicationData.RELATION_DATA.getString("lng"));
                // Only a positive latitude counts as a valid fix; zero or negative values take the
                // no-data branch.
                if (mlat > 0) {
                    LatLonPoint latLonPoint = new LatLonPoint(mlat, mlng);
                    // Searches a 200 m radius in AMap coordinates; the address arrives later in
                    // onRegeocodeSearched.
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.draggable(false);
                    markerOptions.infoWindowEnable(false);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_main_position));
                    markerOptions.position(new LatLng(mlat, mlng));
                    mMarker = mMap.addMarker(markerOptions);

                    // The camera move waits 100 ms, after the new marker is added, and zooms two
                    // levels short of the map's maximum.
                    mHandler.postDelayed(() -> {
                        CameraPosition camera = new CameraPosition.Builder()
                                .target(new LatLng(mlat, mlng))//中心位置
                                .zoom(mMap.getMaxZoomLevel() - 2).build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
                    }, 100);

                    // With the bike's position shown, the user's own dot is hidden so only one
                    // point is on the map.
                    locationStyle.showMyLocation(false);
                    mMap.setMyLocationEnabled(false);
                } else {
                    tvLocation.setText("暂无定位数据");
                    tvLocationTime.setText("");
                    locationStyle.showMyLocation(true);
                    mMap.setMyLocationEnabled(true);
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(12.0f));
                }
            } else {
                tvLocation.setText("暂无定位数据");
                tvLocationTime.setText("");
                locationStyle.showMyLocation(true);
                mMap.setMyLocationEnabled(true);
                mMap.moveCamera(CameraUpdateFactory.zoomTo(12.0f));
            }
        } catch (Exception e) {
            tvLocationTime.setText("--");
        }
    }

    /**
     * Turns the gsm and gpsstars fields into five-bar meters, with green bars for signal and white
     * bars for the rest. Offline, null or unreadable data shows all white bars.
     */
    private void setTvSignalText() {
        if (ApplicationData.RELATION_DATA == null) {
            tvSignal.setText("GPS ||||| GSM |||||");
            return;
        }
        try {
            // An offline bike shows plain text with no colour spans.
            if (ApplicationData.RELATION_DATA.getInt("online") == 0) {
                tvSignal.setText("GPS ||||| GSM |||||");
            } else {
                int gsm = ApplicationData.RELATION_DATA.getInt("gsm");
                // Both counts are capped at 5. For example, gpsstars 7 becomes 5 green GPS bars,
                // and gsm 3 gives 3 green and 2 white GSM bars.
                if (gsm > 5)
                    gsm = 5;
                int gpsstars = ApplicationData.RELATION_DATA.getInt("gpsstars");
                if (gpsstars > 5)
                    gpsstars = 5;
                // Builds one HTML string holding both meters, separated by a space, which
                // Html.fromHtml turns into styled text.
                String tvGPStemp = "<span>GPS ";
                if (gpsstars > 0) {
                    tvGPStemp += "<span style='color:green'>";
                    for (int i = 0; i < gpsstars; i++) {
                        tvGPStemp += "|";
                    }
                    tvGPStemp += "</span>";
                    tvGPStemp += "<span style='color:white'>";
                    for (int i = gpsstars; i < 5; i++) {
                        tvGPStemp += "|";
                    }
                    tvGPStemp += "</span>";
                } else {
                    tvGPStemp += "<span style='color:white'>";
                    tvGPStemp += "|||||";
                    tvGPStemp += "</span>";
                }
                tvGPStemp += "</span>";
                String tvGSMtemp = tvGPStemp + " <span>GSM ";
                if (gsm > 0) {
                    tvGSMtemp += "<span style='color:green'>";
                    for (int i = 0; i < gsm; i++) {
                        tvGSMtemp += "|";
                    }
                    tvGSMtemp += "</span>";
                    tvGSMtemp += "<span style='color:white'>";
                    for (int i = gsm; i < 5; i++) {
                        tvGSMtemp += "|";
                    }
                    tvGSMtemp += "</span>";
                } else {
                    tvGSMtemp += "<span style='color:white'>";
                    tvGSMtemp += "|||||";
                    tvGSMtemp += "</span>";
                }

                tvGSMtemp += "</span>";
                tvSignal.setText(Html.fromHtml(tvGSMtemp));
            }
        } catch (Exception e) {
            tvSignal.setText("GPS ||||| GSM |||||");
        }


    }

    /**
     * Blanks the dashboard before a reload. Setting TIME_COMPARE to true keeps expired-only
     * features locked until requestBaseBike reads the real expiry.
     */
    private void refreshMainData() {
        tvTotal.setText("--km");
        tvBike.setText("");
        tvBattery.setText("--%");
        tvSignal.setText("GPS ||||| GSM |||||");
        ApplicationData.RELATION_DATA = null;
        ApplicationData.TIME_COMPARE = true;
        ApplicationData.Server_Expired_Time = "";
    }

    /**
     * Chooses the fence button image by comparing the last lock position with the current one. The
     * alert image appears only for a locked, unexpired bike whose distance exceeds RAIL, or when a
     * coordinate reads "0". Missing fields or bad data show the neutral image.
     */
    private void updaterlRailImage() {
        if (ApplicationData.RELATION_DATA != null) {
            if (ApplicationData.RELATION_DATA.has("lastlocklat") && ApplicationData.RELATION_DATA.has("lastlocklng") &&
                    ApplicationData.RELATION_DATA.has("lat") && ApplicationData.RELATION_DATA.has("lng") && ApplicationData.RELATION_DATA.has("locked")
            ) {
                try {
                    int locked = ApplicationData.RELATION_DATA.getInt("locked");
                    // Expired service or an unlocked bike (locked == 0) always shows the neutral
                    // image, whatever the distance.
                    if (ApplicationData.TIME_COMPARE || (locked == 0)) {
                        rlRail.setBackgroundResource(R.mipmap.drawable_main_disable);
                        return;
                    }
                    // A "0" coordinate string shows the alert image without any distance check.
                    if (ApplicationData.RELATION_DATA.getString("lastlocklat").equals("0") || ApplicationData.RELATION_DATA.getString("lat").equals("0")) {
                        rlRail.setBackgroundResource(R.mipmap.drawable_main_rail);
                        return;
                    }
                    // Straight-line distance in metres between the last lock point and the current
                    // point.
                    float distance = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(ApplicationData.RELATION_DATA.getString("lastlocklat")), Double.parseDouble(ApplicationData.RELATION_DATA.getString("lastlocklng")))
                            , new LatLng(Double.parseDouble(ApplicationData.RELATION_DATA.getString("lat")), Double.parseDouble(ApplicationData.RELATION_DATA.getString("lng"))));

                    // RAIL 0 means no fence is set. For example, with RAIL 500, a distance of 620
                    // m shows the alert image and 300 m shows the neutral one.
                    if (ApplicationData.RAIL == 0 || distance <= ApplicationData.RAIL) { // 如果distance在安全范围内
                        rlRail.setBackgroundResource(R.mipmap.drawable_main_disable);
                    } else {
                        rlRail.setBackgroundResource(R.mipmap.drawable_main_rail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rlRail.setBackgroundResource(R.mipmap.drawable_main_disable);
                }
            } else {
                rlRail.setBackgroundResource(R.mipmap.drawable_main_disable);
            }
        } else
            rlRail.setBackgroundResource(R.mipmap.drawable_main_disable);
    }


    /**
     * Stops any pending Bluetooth poll and blanks the dashboard before re-querying, so data from
     * the old bike is not shown for the new one.
     */
    private void refreshBike() {
        mHandler.removeCallbacks(bluetoothRunnable);
        refreshMainData();
        requestBaseBike();
    }

    /**
     * Fetches mileage for every bike at once and refreshes the list only when all replies are in,
     * so the rows never appear in a half-filled order.
     */
    private void requestForRelativeInfo(List<BikeBean.DatasBean> datas) {
        List<Integer> mileLists = new ArrayList<>();
        //避免出现加载顺序散乱的情况
        for (int i = 0; i < datas.size(); i++) {
            // −2 marks a reply still pending and −1 marks a failed reply or one without odo. With
            // three bikes, [−2, −2, −2] has to lose every −2 before the adapter reloads.
            mileLists.add(-2);
        }
        for (int i = 0; i < datas.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("vehicleid", datas.get(i).getVehicleid());
            int finalI = i;
            simplePost("/api/appmember/vehicle/realtimeinfo", object -> {
                // 里程
                if (object != null) {
                    if (object.has("odo")) {
                        // finalI fixes the slot for this request, so replies that arrive out of
                        // order still land on the right bike.
                        mileLists.set(finalI, object.getInt("odo"));
                    } else {
                        mileLists.set(finalI, -1);
                    }
                } else {
                    mileLists.set(finalI, -1);
                }
                // The list counts as complete only when no slot is still −2.
                boolean canReload = true;
                for (int j = 0; j < mileLists.size(); j++) {
                    if (mileLists.get(j) == -2) {
                        canReload = false;
                        break;
                    }
                }
                // Values are copied into the beans on every reply, including pending −2 markers;
                // only the adapter reload waits for completion.
                for (int j = 0; j < mileLists.size(); j++) {
                    datas.get(j).setOdo(mileLists.get(j));
                }
                if (canReload) {
                    meBikeAdapter.setNewData(datas);
                }
            }, map);
        }
    }

    /**
     * Opens the shared fragment host on the page named by modelName.
     */
    private void goTo(String modelName) {
        Intent intent = new Intent(MainActivity.this, MyFragmentActivity.class);
        intent.putExtra("id", modelName);
        startActivity(intent);
    }

    /**
     * Routes results by request code: 19 is the About screen, 2000 the web page's bike switch, 96
     * enabling Bluetooth, 112 the battery-optimisation prompt and 20002 the message list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1000 from About leads to the account chooser and closes this screen.
        if (requestCode == 19 && resultCode == 1000) {
            startActivity(ChooseActivity.class);
            finish();
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen vinno is sent to the visible web page before the dashboard reloads
                // for the new default bike.
                getDisplayWebView().loadUrl("javascript:selectBikeResult('" + data.getStringExtra("vinno") + "')");
                refreshBike();
            }
        } else if (requestCode == 96) {
            //重启蓝牙
            if (resultCode == RESULT_OK) {
                // When the user agrees to enable Bluetooth, the app reconnects with the stored
                // credentials, or hides the signal icon if there are none.
                if (!ApplicationData.BLUETOOTH_NAME.equals("")) {
                    startBle(ApplicationData.BLUETOOTH_NAME, ApplicationData.BLUETOOTH_PASSWORD);
                } else {
                    ToastMsg("无蓝牙设备信息");
                    ivSignal.setVisibility(View.INVISIBLE);
                }
            } else {
                // Declining resets isReady to 0, which lets a later signal tap retry the
                // connection, and restores the unlinked icons.
                GiantService.blueToothManager.disConnect();
                GiantService.blueToothManager.isReady = 0;
                ivSignal.clearAnimation();
                ivSignal.setImageResource(R.mipmap.icon_bluetooth_unlink);
                ivLockStatus.setImageResource(R.mipmap.icon_main_lock_enable);
            }
        } else if (requestCode == 112) {
            //电池优化白名单申请结果
            if (resultCode == RESULT_OK) {
                // Any stored answer, "true" or "false", stops startBle from asking again.
                SPUtils.put(mContext, "Battert_White", "true");
            } else {
                SPUtils.put(mContext, "Battert_White", "false");
            }
        } else if (requestCode == 20002) {
            // The message list may have marked items read, so the badge is re-queried.
            requestMessageCount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles all dashboard, me-page and service-card taps. Nothing responds until requestBaseBike
     * has answered, and fast repeat taps are dropped.
     */
    @OnClick({R.id.ll_tel_server, R.id.ll_more, R.id.rl_check, R.id.rl_history, R.id.rl_rail, R.id.ll_server_order,
            R.id.ll_shop_order, R.id.tv_bind, R.id.iv_setting, R.id.iv_scan, R.id.ll_protect_order,
            R.id.ll_control, R.id.btn_no_bike, R.id.rl_total, R.id.rl_select_bike, R.id.ll_battery, R.id.iv_bike,
            R.id.rl_alert, R.id.rl_message, R.id.view_map_click, R.id.rl_phone, R.id.iv_signal,R.id.ll_chat_server,
            R.id.iv_about, R.id.rl_about, R.id.ll_card, R.id.iv_head, R.id.ll_find})
    public void onViewClicked(View view) {
        // Before the first bike query answers, the default bike id and expiry state are unknown,
        // so every tap is ignored.
        if (!READY_TO_CLICK) {
            return;
        }
        //不是双击事件
        if (BaseUtils.isFastDoubleClick())
            return;
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ll_card:
                // The banner opens a page only when requestConfig has supplied a link for it.
                if (!ApplicationData.Mainimg_linkurl.equals("")){
                    Intent intent = new Intent(MainActivity.this, MyFragmentActivity.class);
                    intent.putExtra("id", "banner");
                    startActivity(intent);
                }

                break;
            case R.id.iv_about:
            case R.id.rl_about:
                // Code 19 lets About report a sign-out through onActivityResult.
                startActivityForResult(AboutActivity.class, new Bundle(), 19);
                break;
            case R.id.ll_chat_server:
                // Starts the customer chat with the user's phone number as the SDK token and their
                // member id as the chat identity, so userBean must already be loaded.
                String memberID = ApplicationData.userBean.getMemberid();
                Map<String, String> customerInfoMap = new HashMap<>();
                customerInfoMap.put("sdk_token", ApplicationData.userBean.getMobilephone());
                customerInfoMap.put("nick_name", ApplicationData.userBean.getNickname());
                customerInfoMap.put("cellphone", ApplicationData.userBean.getMobilephone());
                UdeskConfig.Builder builder = new UdeskConfig.Builder();
                //设置用户参数
                builder.setDefaultUserInfo(customerInfoMap);
                //启动UdeskSDK的聊天界面
                UdeskSDKManager.getInstance().entryChat(this, builder.build(), memberID);
                break;
            case R.id.rl_select_bike:
                startActivityForResult(BikeListActivity.class, new Bundle(), 16);
                break;
            case R.id.view_map_click:
            case R.id.ll_find:
                // Finding the bike needs a default bike and an unexpired service; otherwise the
                // matching prompt from showNoBikeAlert is shown.
                if (ApplicationData.DEFAULT_BIKE_ID.equals("") || ApplicationData.TIME_COMPARE) {
                    showNoBikeAlert(true);
                    return;
                }
                startActivity(FindBikeActivity.class);
                break;
            case R.id.rl_total:
                if (ApplicationData.DEFAULT_BIKE_ID.equals("")) {
                    showNoBikeAlert(false);
                    return;
                }
                startActivity(StatisticsActivity.class);
                break;
            case R.id.iv_bike:
                if (ApplicationData.DEFAULT_BIKE_ID.equals("")) {
                    showNoBikeAlert(false);
                    return;
                }
                startActivity(StateActivity.class);
                break;
            case R.id.iv_signal:
                // A tap reconnects only when the manager is idle (isReady 0), which happens after
                // the user declined to enable Bluetooth.
                if (GiantService.blueToothManager.isReady == 0) {
                    if (!ApplicationData.BLUETOOTH_NAME.equals("")) {
                        startBle(ApplicationData.BLUETOOTH_NAME, ApplicationData.BLUETOOTH_PASSWORD);
                    } else {
                        ToastMsg("无蓝牙设备信息");
                    }
                }
                break;
            case R.id.ll_battery:
                //电量
                if (ApplicationData.DEFAULT_BIKE_ID.equals("") || ApplicationData.TIME_COMPARE) {
                    showNoBikeAlert(true);
                    return;
                }
                if (ApplicationData.RELATION_DATA != null) {
                    // The battery screen receives the percentage text currently on screen rather
                    // than a fresh reading.
                    bundle.putString("id", tvBattery.getText().toString());
                    startActivity(BatteryStateActivity.class, bundle);
                }
                break;
            case R.id.ll_more:
            case R.id.tv_bind:
                startActivityForResult(ScanActivity.class, new Bundle(), 16);
                break;
            case R.id.ll_shop_order:
                goTo("shop");
                break;
            case R.id.ll_server_order:
                goTo("server");
                break;
            case R.id.ll_protect_order:
                goTo("protect");
                break;
            case R.id.ll_control:
                if (BaseUtils.isFastClickControl())
                    return;
                if (GiantService.blueToothManager != null && GiantService.blueToothManager.isConnect()) {
                    // The label doubles as the lock state: text holding the "tap to unlock" prompt
                    // means the bike is locked, so the tap sends unlock, and any other text sends
                    // lock. Nothing happens without a live Bluetooth link.
                    if (tvLockDesc.getText().toString().contains("解锁")) {
                        GiantService.blueToothManager.unlockBlueTooth();
                    } else {
                        GiantService.blueToothManager.lockBlueTooth();
                    }
                }
                break;
            case R.id.btn_no_bike:
                startActivityForResult(ScanActivity.class, new Bundle(), 16);
                break;
            case R.id.rl_rail:
                if (ApplicationData.DEFAULT_BIKE_ID.equals("") || ApplicationData.TIME_COMPARE) {
                    showNoBikeAlert(true);
                    return;
                }
                startActivity(RailActivity.class);
                break;
            case R.id.rl_history:
                if (ApplicationData.DEFAULT_BIKE_ID.equals("") || ApplicationData.TIME_COMPARE) {
                    showNoBikeAlert(true);
                    return;
                }
                startActivity(HistoryActivity.class);
                break;
            case R.id.rl_message:
                startActivity(MessageListActivity.class);
                break;
            case R.id.rl_alert:
                startActivityForResult(MessageListActivity.class, null, 20002);
                break;
            case R.id.iv_setting:
            case R.id.iv_head:
                startActivity(ModifyInfoActivity.class);
                break;
            case R.id.rl_check:
                //车辆体检
                if (ApplicationData.DEFAULT_BIKE_ID.equals("")) {
                    showNoBikeAlert(false);
                    return;
                }

                if (ApplicationData.BLUETOOTH_NAME.equals("")) {
                    ToastMsg("当前车辆无蓝牙信息，无法体检");
                    return;
                }
                // The health check receives the lock state read from the label: LOCK or UNLOCK, or
                // empty when the label is hidden. A visible label matching neither prompt adds no
                // "id" extra at all.
                if (tvLockDesc.getVisibility() == View.INVISIBLE) {
                    bundle.putString("id", "");
                } else {
                    if (tvLockDesc.getText().toString().contains("解锁")) {
                        bundle.putString("id", "LOCK");
                    } else if (tvLockDesc.getText().toString().contains("上锁")) {
                        bundle.putString("id", "UNLOCK");
                    }
                }
                startActivity(AutoCheckActivity.class, bundle);
                break;
            case R.id.iv_scan:
                startActivityForResult(ScanActivity.class, new Bundle(), 16);
                break;
            case R.id.ll_tel_server:
            case R.id.rl_phone:
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("提示");
                // Uses the phone number from requestConfig when the server sent one, otherwise the
                // built-in default.
                dialog.setMessage(tel + "\n" + "电话客服服务时间：08:00-17:00");
                dialog.setPositiveButton("拨打", (dialogInterface, i) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + tel);
                    intent.setData(data);
                    mContext.startActivity(intent);
                });
                dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
                AlertDialog showDialog = dialog.create();
                showDialog.setCanceledOnTouchOutside(false);
                showDialog.show();
                break;
        }
    }

    /**
     * On the web tabs, back first steps back through page history. Only a web page without
     * history, or any other tab, passes the key on, which ends in onBackPressed and its
     * double-press rule.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //修改回退键功能
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //网页可后退时先后退
            if (layoutServer.getVisibility() == View.VISIBLE) {
                if (serverWebview.canGoBack()) {
                    serverWebview.goBack();
                    // Returning false after goBack stops the key from reaching the default
                    // handling, so the activity stays open.
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else if (layoutShop.getVisibility() == View.VISIBLE) {
                if (shopWebview.canGoBack()) {
                    shopWebview.goBack();
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reports whether the app is already exempt from battery optimisation. If the check throws,
     * the app counts as exempt and stores "true" so startBle never asks.
     */
    private Boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            }
        } catch (Exception e) {
            SPUtils.put(mContext, "Battert_White", "true");
            e.printStackTrace();
            return true;
        }
        return isIgnoring;
    }

    /**
     * Opens the system prompt for exemption under request code 112. If no activity can handle it,
     * or it throws, "true" is stored so the app does not ask again.
     */
    public void requestIgnoreBatteryOptimizations() {
        //申请加入电池优化白名单
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            //判断系统是否支持该设置页面
            if (intent.resolveActivity(getPackageManager()) != null) {
                // The user's answer is saved as "Battert_White" in onActivityResult.
                startActivityForResult(intent, 112);
            } else {
                SPUtils.put(mContext, "Battert_White", "true");
            }
        } catch (Exception e) {
            SPUtils.put(mContext, "Battert_White", "true");
            e.printStackTrace();
        }
    }

    /**
     * Required by the listener interface; only reverse lookups are started here, so forward
     * results never arrive.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Only rCode 1000 is treated as success. Any other code leaves the old address text and shows
     * an error toast after one second.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 1000) {
            // The address shown is the district, then the township, then the street name, joined
            // without separators.
            tvLocation.setText(regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getTownship() + regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet());
        } else {
            mHandler.postDelayed(() -> ToastMsg("定位数据错误"), 1000);
        }
    }

    /**
     * Compares the server's version with the installed one and lets showLastVersionAlert decide
     * whether to prompt. A missing version or URL, or a failed request, means no prompt.
     */
    public void getOnlineVersion() {
        Map<String, String> map = new HashMap<>();
        simplePost("/api/appmember/open/version", object -> {
            String localVersion = BaseUtils.getAppVersionName(this);
            if (object != null) {
                if (object.has("version")) {
                    ApplicationData.onlineVersion = object.getString("version");
                }
                if (object.has("url")) {
                    ApplicationData.onlineVersionurl = object.getString("url");
                }
                // The key is read exactly as the server spells it; a missing description leaves
                // the old value.
                if (object.has("descriptoin")) {
                    ApplicationData.onlineVersiondes = object.getString("descriptoin");
                }
                if (ApplicationData.onlineVersion.equals("") || ApplicationData.onlineVersionurl.equals("")) {
                    showLastVersionAlert(0);
                } else {
                    // isMandatoryUpdate's result is passed straight on as the dialog type, so it
                    // must return 0, 1 or 2.
                    showLastVersionAlert(BaseUtils.isMandatoryUpdate(localVersion, ApplicationData.onlineVersion));
                }
            } else {
                showLastVersionAlert(0);
            }
        }, map);
    }

    //Type 2可跳过 1不可跳过跳过 0无数据不提示
    private void showLastVersionAlert(int type) {
        if (type == 0) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle("版本更新提示");
        if (type == 2) {
            dialog.setMessage("示例电动车app有最新版本可供更新了");
            dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
        } else {
            // Mandatory mode sets updatemandatory, which makes onResume show this dialog again.
            // With no cancel button and no cancel by touch, confirming is the only way out.
            ApplicationData.updatemandatory = true;
            dialog.setMessage("您的示例电动车app已经很久没有更新，需要更新后才能为您服务");
        }
        dialog.setPositiveButton("确定", (dialogInterface, i) -> startActivity(new Intent(this, UpdatingAppActivity.class)));
        AlertDialog showDialog = dialog.create();
        showDialog.setCanceledOnTouchOutside(false);
        showDialog.show();
    }

    /**
     * Reads remote settings: the support phone, the splash image and link for the next launch, and
     * the dashboard banner. The banner keys are reset to empty when the server leaves them out.
     */
    private void requestConfig() {
        simpleGet("/api/appmember/open/config", object -> {
            if (object.has("customer_service_phone")) {
                tel = object.getString("customer_service_phone");
            }
            if (object.has("bootimg_url")) {
                // The splash image and link are only saved here; SplashActivity reads them on a
                // later launch.
                SPUtils.put(this, "bootimg_url", object.getString("bootimg_url"));
                if (object.has("bootimg_linkurl")) {
                    SPUtils.put(this, "bootimg_linkurl", object.getString("bootimg_linkurl"));
                } else {
                    SPUtils.put(this, "bootimg_linkurl", "");
                }
            }
            if (object.has("mainimg_url")) {
                ApplicationData.Mainimg_url = object.getString("mainimg_url");
                if (object.has("mainimg_linkurl")) {
                    ApplicationData.Mainimg_linkurl = object.getString("mainimg_linkurl");
                } else {
                    ApplicationData.Mainimg_linkurl = "";
                }
            } else {
                ApplicationData.Mainimg_url = "";
                ApplicationData.Mainimg_linkurl = "";
            }
            if (!ApplicationData.Mainimg_url.equals("")) {
                RequestOptions requestOptions = new RequestOptions();
                //圆角度
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8));
                // The banner is drawn with corners rounded by 8 px and cached on disk for both
                // source and transformed images.
                Glide.with(mContext).load(ApplicationData.Mainimg_url).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).into(ivBanner);
            }
        });
    }

    /**
     * Confirms the stored token, then loads the sign-on page of whichever web tab is visible,
     * passing the token in the URL. The page is reloaded whenever the check fails or the tab has
     * never loaded.
     */
    private void checkToken() {
        Map<String, String> map = new HashMap<>();
        map.put("token", (String) SPUtils.get(mContext, "token", ""));
        simplePost("/api/appmember/member/checkToken", object -> {
            // The target is chosen when the reply arrives, not when the request is sent, so
            // switching tabs in between changes which page is loaded.
            if (layoutServer.getVisibility() == View.VISIBLE) {
                // A failed check reloads the sign-on page even after an earlier success, and it
                // clears the loaded flag so the next visit checks again.
                if (object == null || !isLoadServerWebView) {
                    String serverUrl = "https://portal-one.example/#/sso?f=evapp&token=";
                    String loadUrl = serverUrl + SPUtils.get(mContext, "token", "");
                    serverWebview.loadUrl(loadUrl);
                }
                if (object != null) {
                    isLoadServerWebView = true;
                } else {
                    isLoadServerWebView = false;
                }
            } else {
                if (object == null || !isLoadShopWebView) {
                    String serverUrl = "https://portal-two.example/#/sso/?f=evapp&token=";
                    String loadUrl = serverUrl + SPUtils.get(mContext, "token", "");
                    shopWebview.loadUrl(loadUrl);
                }
                if (object != null) {
                    isLoadShopWebView = true;
                } else {
                    isLoadShopWebView = false;
                }
            }
        }, map);
    }

    /**
     * Starts installing the update only when the finished download's id matches the one stored in
     * ApplicationData; downloads started elsewhere are ignored.
     */
    private class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == ApplicationData.downLoadId) {
                // The stored id is reset to 0 before installing, so a repeated broadcast for the
                // same download does not start a second install.
                ApplicationData.downLoadId = 0;
                BaseUtils.installApk(mContext);
            }
        }
    }


}
