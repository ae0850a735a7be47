/*
 * Settings "about" screen: it offers links to four document pages, a version check and logout.
 * Opening the screen shows the cached online version if one exists; otherwise it quietly fetches
 * it. getOnlineVersion stores the version, URL and description in ApplicationData and passes the
 * comparison result to reloadFiveUI, which sets the version row's title and update icon. That
 * icon's visibility then decides what a tap on the version row does.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.rl_one)
    RelativeLayout rlOne;
    @BindView(R.id.rl_two)
    RelativeLayout rlTwo;
    @BindView(R.id.rl_three)
    RelativeLayout rlThree;
    @BindView(R.id.rl_four)
    RelativeLayout rlFour;
    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;
    @BindView(R.id.rl_five)
    RelativeLayout rlFive;
    @BindView(R.id.version_image)
    ImageView versionImage;
    @BindView(R.id.version_title)
    TextView versionTitle;
    @BindView(R.id.text_version)
    TextView textVersion;

    /**
     * Mirrors the last value passed to reloadFiveUI. It is true when no newer version is known.
     */
    private Boolean isLastVersion = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The row starts in the "check for updates" state so that nothing suggests an update
        // before a version is known.
        reloadFiveUI(true);
        textVersion.setText("版本号:" + BaseUtils.getAppVersionName(this));
        // An empty cached version means none has been fetched yet in this process. The fetch is
        // silent, so no toast appears just from opening the screen.
        if (ApplicationData.onlineVersion.equals("")) {
            getOnlineVersion(false);
        } else {
            reloadFiveUI(BaseUtils.checkVersion(BaseUtils.getAppVersionName(this), ApplicationData.onlineVersion));
        }
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("关于示例公司");
    }

    @OnClick({R.id.iv_back, R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four, R.id.rl_five,R.id.rl_logout})
    public void onViewClicked(View view) {
        // Repeated taps within the fast-click window are ignored before any branch runs.
        if (BaseUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_one:
                Intent intent = new Intent(this, MyFragmentActivity.class);
                intent.putExtra("id","user");
                startActivity(intent);
                break;
            case R.id.rl_two:
                Intent intent2 = new Intent(this, MyFragmentActivity.class);
                intent2.putExtra("id","privacy");
                startActivity(intent2);
                break;
            case R.id.rl_three:
                Intent intent3 = new Intent(this, MyFragmentActivity.class);
                intent3.putExtra("id","intelligent");
                startActivity(intent3);
                break;
            case R.id.rl_four:
                Intent intent4 = new Intent(this, MyFragmentActivity.class);
                intent4.putExtra("id","pay");
                startActivity(intent4);
                break;
            case R.id.rl_five:
                // A visible update icon means a newer version is known, so the tap opens the
                // update screen. Otherwise it re-checks and shows a toast if the app is current.
                if (versionImage.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(this, UpdatingAppActivity.class));
                } else {
                    getOnlineVersion(true);
                }
                break;
            case R.id.rl_logout:
                AlertDialog.Builder  builder  = new AlertDialog.Builder(this);
                builder.setTitle("提示").setMessage("确定退出登录？");
                builder.setNegativeButton("取消", (DialogInterface dialog, int id) -> {
                    dialog.dismiss();
                });
                builder.setPositiveButton("确定", (DialogInterface dialog, int id) -> {
                    // The logout request's reply is ignored, and the local cleanup below runs at
                    // once without waiting for it.
                    simplePost("/api/appmember/member/logout",(iBack) -> {

                    },new HashMap<>());
                    // Removing the token and default bike from preferences, stopping push and
                    // dropping the Bluetooth connection clear this device's session state.
                    SPUtils.remove(AboutActivity.this, "token");
                    SPUtils.remove(AboutActivity.this,"default_bike");
                    JPushInterface.stopPush(getApplicationContext());
                    GiantService.blueToothManager.clearConnect();
                    // Result code 1000 tells the calling activity that the user logged out.
                    setResult(1000);
                    finish();
                });
                AlertDialog  dialog  = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
        }
    }

    /**
     * isShow controls whether a "latest version" toast appears. Keys missing from the reply leave
     * the previously cached ApplicationData values in place.
     */
    public void getOnlineVersion(boolean isShow) {
        Map<String, String> map = new HashMap<String, String>();
        simplePost("/api/appmember/open/version", (iBack) -> {
            String currentVersionName = BaseUtils.getAppVersionName(AboutActivity.this);
            if (iBack != null) {
                if (iBack.has("version")) {
                    ApplicationData.onlineVersion = iBack.getString("version");
                }
                if (iBack.has("url")) {
                    ApplicationData.onlineVersionurl = iBack.getString("url");
                }
                if (iBack.has("descriptoin")) {
                    ApplicationData.onlineVersiondes = iBack.getString("descriptoin");
                }
                // Without both a version and a download URL, no update can be offered, so the row
                // is treated as up to date.
                if (ApplicationData.onlineVersion.equals("") || ApplicationData.onlineVersionurl.equals("")) {
                    reloadFiveUI(true);
                    if (isShow) ToastMsg("已是最新版本");
                } else {
                    reloadFiveUI(BaseUtils.checkVersion(currentVersionName, ApplicationData.onlineVersion));
                    // isLastVersion was just set by reloadFiveUI, so the toast reflects this
                    // check's result.
                    if (isShow && isLastVersion) ToastMsg("已是最新版本");
                }
            } else {
                reloadFiveUI(true);
                if (isShow) ToastMsg("已是最新版本");
            }
        }, map);
    }

    /**
     * @param showLast true: 最新版本  false： 有新版本
     */
    public void reloadFiveUI(boolean showLast) {
        // Stored so the version check can tell whether to show the "latest version" toast.
        isLastVersion = showLast;
        if (isLastVersion) {
            versionTitle.setText("检查版本更新");
            versionImage.setVisibility(View.INVISIBLE);
        } else {
            versionTitle.setText("版本更新");
            versionImage.setVisibility(View.VISIBLE);
        }
    }
}
