/*
 * Shows a web page chosen by the "id" intent extra in a WebView, and exposes native features to
 * the page's script under the name "Android". initView sets up the WebView and a one-shot location
 * client. It then loads a fixed document page at once, or first posts the stored token through
 * checkToken, whose callback calls configURL to build and load the URL. Page scripts call the
 * @JavascriptInterface methods, and native results go back by loading "javascript:" URLs that call
 * named page functions such as getUserLocationResult and selectBikeResult. Back navigation walks
 * the WebView history before it closes the screen.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.GiantApplication;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.WebFragment;
import com.fenmeno.cycling.giant.view.server.activity.BikeChangeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragmentActivity extends BaseActivity {
    //region 获取视图控件
    @BindView(R.id.fl_container)
    WebView flContainer;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_close)
    TextView tvClose;

    /**
     * Holds the last address built by configURL; the WebView loads it right after it is set.
     */
    private String url;

    /**
     * Created in initView before any page is loaded, so getUserLocation never finds it null.
     */
    private AMapLocationClient aMapLocationClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        flContainer.setHorizontalScrollBarEnabled(false);
        flContainer.setVerticalScrollBarEnabled(false);
        // Each load goes to the network and ignores cached copies, so pages that carry a token are
        // always fetched fresh.
        flContainer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        flContainer.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        flContainer.getSettings().setJavaScriptEnabled(true); //启用js
        flContainer.getSettings().setLoadsImagesAutomatically(true); //自动加载图片
        flContainer.getSettings().setDefaultTextEncodingName("UTF-8"); //设置编码格式
        flContainer.getSettings().setMediaPlaybackRequiresUserGesture(false);
        flContainer.getSettings().setDomStorageEnabled(true);
        flContainer.getSettings().setAllowFileAccess(true);
        // Appends "; giantevapp/" and the app's version name to the default user agent, so server
        // pages can see which app version made the request.
        flContainer.getSettings().setUserAgentString(flContainer.getSettings().getUserAgentString() + "; giantevapp/" + WebFragment.getVersionName(mContext));
        flContainer.setWebViewClient(new WebViewClient() {
            // Returning true cancels the WebView's own navigation; returning false lets the
            // WebView load the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                Log.e("web", url);

                // The match is on a substring anywhere in the URL. A map deep link opens the
                // external app only if that package is installed; otherwise a toast is shown and
                // nothing loads.
                if (url.contains("androidamap")) {
                    if (BaseUtils.isInstallApk(mContext, "com.autonavi.minimap")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } else {
                        ToastMsg("暂未安装高德地图");
                    }
                    return true;
                }
                if (url.contains("bdapp")) {
                    if (BaseUtils.isInstallApk(mContext, "com.baidu.BaiduMap")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } else {
                        ToastMsg("暂未安装百度地图");
                    }
                    return true;
                }
                // Web map pages are blocked outright: true with no other action means the WebView
                // stays on the current page.
                if (url.contains("map.baidu.com")) {
                    return true;
                }
                if (url.contains("m.amap.com")) {
                    return true;
                }

                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // startActivity throws when no installed app handles the scheme, and the
                        // catch turns that into a toast.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastMsg("暂未安装支付宝客户端");
                    }
                    return true;
                }
                if (url.startsWith("weixin:")) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastMsg("暂未安装微信客户端");
                    }
                    return true;
                }
                return !url.startsWith("http") && !url.startsWith("https");
            }


        });

        flContainer.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows each loaded document's title as the WebView reports
                // it.
                if (title != null) {
                    tvTitle.setText(title);
                }
            }
        });

        // Must run before any page loads, because a page may call getUserLocation as soon as it
        // starts.
        initLocation();
        // The registered object is the activity itself, so page script can reach every
        // @JavascriptInterface method as Android.methodName(...).
        flContainer.addJavascriptInterface(this, "Android");

        // A missing "id" extra throws here and stops initView.
        String pageId = Objects.requireNonNull(getIntent().getStringExtra("id"));
        // Five document ids load without a token check. Every other id, including the
        // token-bearing shop, protect, server and banner pages, goes through checkToken first.
        switch (pageId) {
            case "user": //用户协议
                configURL();
                break;
            case "privacy": //隐私协议
                configURL();
                break;
            case "intelligent": //智联服务协议
                configURL();
                break;
            case "pay": //支付协议
                configURL();
                break;
            case "advise":
                configURL();
                break;
            default:
                checkToken();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The static flag is cleared before the call, so each setting of it tells the page to
        // revive once.
        if (GiantApplication.needRevive) {
            GiantApplication.needRevive = false;
            giantappRevive();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                //有网页历史，回到上一页
                if (flContainer.canGoBack()) {
                    flContainer.goBack();
                } else { //没有网页历史，关闭页面
                    finish();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
        }
    }

    private void initLocation() {
        aMapLocationClient = new AMapLocationClient(mContext);
        aMapLocationClient.setLocationListener(locationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a high-accuracy fix with an address. With once-location set, each startLocation
        // call delivers one result and then stops.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setMockEnable(true);
        option.setOnceLocation(true);
        aMapLocationClient.setLocationOption(option);
    }

    /**
     * Writes the fix into the page. For example, latitude 30.5 and longitude 120.1 load
     * "javascript:getUserLocationResult(1,30.5,120.1)".
     */
    private AMapLocationListener locationListener = location -> flContainer.loadUrl("javascript:getUserLocationResult(1," + location.getLatitude() + "," + location.getLongitude() + ")");

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        Log.d("callPhone", phone);
        // JavaScript interface methods run on a WebView background thread, so starting an activity
        // or touching the WebView is posted to the main thread.
        runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        });
    }

    /**
     * 获取当前车架号
     */
    @JavascriptInterface
    public void getCurrentVinno(String data) {
        Log.d("getCurrentVinno", data);
        // The argument is only logged. The reply is the app-wide default bike id, wrapped in
        // single quotes as a JavaScript string.
        runOnUiThread(() -> flContainer.loadUrl("javascript:getCurrentVinnoResult('" + ApplicationData.DEFAULT_BIKE_ID + "')"));
    }

    /**
     * 登录后刷新页面
     */
    @JavascriptInterface
    public void giantappRevive() {
        // Called by page script, and also from onStart when the application's revive flag is set.
        runOnUiThread(() -> flContainer.loadUrl("javascript:giantapp_revive()"));
    }

    /**
     * 保存图片链接到相册
     */
    @JavascriptInterface
    public void savePicture(String path) {
        Log.d("savePicture", path);
        // Glide's submit().get() blocks until the image is downloaded into its cache, so it runs
        // on a new thread. Saving then moves back to the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File file = Glide.with(mContext).downloadOnly().load(path).submit().get();
                    runOnUiThread(() -> saveImageToGallery(MyFragmentActivity.this, file.getAbsolutePath()));
                } catch (ExecutionException | InterruptedException e) {
                    ToastMsg("图片保存失败");
                }
            }
        }.start();
    }

    private void saveImageToGallery(Activity activity, String filePath) {
        File file = new File(filePath);
        String mimeType = getMimeType(file);
        // Takes the text after the last slash: "/cache/abc" gives "abc". With no slash,
        // lastIndexOf returns -1, so the whole path is kept.
        String displayName = filePath.substring(filePath.lastIndexOf('/') + 1);
        // On Android 10 and later, a MediaStore row is created under DCIM and the bytes are copied
        // into it. Older versions insert the image through MediaStore and then scan it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android10保存到共享媒体空间的方法
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver contentResolver = activity.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the provider cannot create the row, so the copy is skipped
            // and failure is reported.
            if (uri == null) {
                ToastMsg("图片保存失败");
                return;
            }
            try (OutputStream outputStream = contentResolver.openOutputStream(uri);
                 FileInputStream fileInputStream = new FileInputStream(file)) {
                // android.os.FileUtils.copy exists only from API 29, which this branch already
                // requires.
                FileUtils.copy(fileInputStream, outputStream);
                ToastMsg("图片保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                ToastMsg("图片保存失败");
            }

        } else {
            // Android10以下保存图片到系统相册方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), displayName, null);
                    String[] paths = new String[]{file.getAbsolutePath()};
                    String[] mimeTypes = new String[]{mimeType};
                    // After insertImage copies the image in, the scan callback broadcasts the
                    // scanned URI and then reports success.
                    MediaScannerConnection.scanFile(activity, paths, mimeTypes, (path, uri) -> {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        activity.sendBroadcast(intent);
                        ToastMsg("图片保存成功");
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastMsg("图片保存失败");
                }
            } else {
                // On the oldest versions nothing is copied; only a media-mounted broadcast is sent
                // for the folder that holds the downloaded file.
                String path = file.getParent();
                File folder = new File(path);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(folder.getAbsoluteFile())));
                ToastMsg("图片保存成功");
            }


        }
    }

    /**
     * 图片的mime，取自文件内容（Glide的缓存文件没有扩展名）
     */
    public String getMimeType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded and no pixels are allocated; outMimeType is, for
        // example, "image/png" for a PNG, or null if the format is not recognized.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outMimeType;
    }

    /**
     * 开始获取用户定位
     */
    @JavascriptInterface
    public void getUserLocation(String location) {
        Log.d("getUserLocation", location);
        // Each call starts one fix, and the result reaches the page through locationListener.
        runOnUiThread(() -> aMapLocationClient.startLocation());
    }

    /**
     * 上传文件
     */
    @JavascriptInterface
    public void uploadFile(String data) {
        // Only logs the payload; no upload happens.
        Log.d("uploadFile", data);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String jsonStr) {
        Log.d("share", jsonStr);
        runOnUiThread(() -> {
            try {
                // Expects title, content and url keys. For {"title":"T","content":"C","url":"U"}
                // the subject is "T" and the text is "C\nU". A missing key throws JSONException,
                // and nothing is shared.
                JSONObject jsonObject = new JSONObject(jsonStr);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);  //设置分享行为
                shareIntent.setType("*/*");  //设置分享内容的类型
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.getString("title"));  //添加分享标题
                shareIntent.putExtra(Intent.EXTRA_TEXT, jsonObject.getString("content") + "\n" + jsonObject.getString("url"));  //添加分享内容

                //创建分享的Dialog
                shareIntent = Intent.createChooser(shareIntent, "分享中");
                startActivity(shareIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 刷新
     */
    @JavascriptInterface
    public void refresh(String param) {
        Log.d("refresh", param);
        runOnUiThread(() -> flContainer.reload());
    }

    /**
     * 选择车辆
     */
    @JavascriptInterface
    public void selectBike(String param) {
        Log.d("selectBike", param);
        Intent intent = new Intent(this, BikeChangeActivity.class);
        // Request code 2000 must match the check in onActivityResult, which passes the chosen bike
        // back to the page.
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data reaches the page; a cancelled pick leaves it
        // unchanged.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            String url = "javascript:selectBikeResult('" + data.getStringExtra("vinno") + "')";
            flContainer.loadUrl(url);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //有网页历史，回到上一页
            if (flContainer.canGoBack()) {
                flContainer.goBack();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void checkToken() {
        Map<String, String> params = new HashMap<>();
        // Sends the stored token, or an empty string if none is saved.
        params.put("token", (String) SPUtils.get(mContext, "token", ""));
        // configURL runs only from the callback handed to simplePost, so these pages load once
        // that callback fires.
        simplePost("/api/appmember/member/checkToken", s -> configURL(), params);
    }

    private void configURL() {
        // The token pages put the stored token into a sign-on URL. The '#' inside return_url is
        // written as %23, so it stays part of that parameter's value.
        switch (Objects.requireNonNull(getIntent().getStringExtra("id"))) {
            case "shop": //商城
                url = "https://mall.example/#/sso/?f=evapp&token=" + SPUtils.get(this, "token", "") + "&return_url=https://mall.example/%23/myorder?header_hide=true";
                break;
            case "protect": //保险
                url = " https://insurance.example/#/sso/?f=evapp&token=" + SPUtils.get(this, "token", "") + "&return_url=https://insurance.example/%23/insurance/order_list";
                break;
            case "server": //服务
                url = "https://portal.example/#/sso?f=evapp&token=" + SPUtils.get(this, "token", "") + "&return_url=https://portal.example/%23/my_order/service_order_list";
                break;
            case "user": //用户协议
                url = "https://portal.example/#/doc/terms_of_service";
                break;
            case "privacy": //隐私协议
                url = "https://portal.example/#/doc/privacy_agreement";
                break;
            case "intelligent": //智联服务协议
                url = "https://portal.example/#/doc/smartservice_agreement";
                break;
            case "pay": //支付协议
                url = "https://portal.example/#/doc/payment_agreement";
                break;
            case "advise": //传入的链接
                // "advise" loads whatever address the caller passed in the "url" extra; if that
                // extra is missing, this throws.
                url = Objects.requireNonNull(getIntent().getStringExtra("url"));
                break;
            case "banner": //bannerURL
                // The banner link is appended as return_url exactly as stored, with no encoding.
                url = "https://login.example/index.php/api/app_sso_login?token=" + SPUtils.get(this, "token", "") + "&return_url=" + ApplicationData.Mainimg_linkurl;
                break;
        }
        flContainer.loadUrl(url);
    }
}
