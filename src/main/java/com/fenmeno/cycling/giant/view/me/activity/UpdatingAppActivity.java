/*
 * Shows the app version update screen and runs the APK download through the system
 * DownloadManager. initEvent fills in the title, the clickable cancel text and the release notes.
 * It then queues a download only when the id in ApplicationData.downLoadId is not already known to
 * the download manager. That id and the file name are kept in ApplicationData, so they outlive
 * this activity. Reopening the screen therefore reuses the existing download instead of starting
 * another. Tapping the link in the progress text opens a confirm dialog that removes the download
 * and resets the id to 0, which the code treats as no download.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 更新app页面
 */

public class UpdatingAppActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_update_title)
    TextView tvUpdateTitle;
    @BindView(R.id.tv_update_des)
    TextView tvDes;
    @BindView(R.id.tv_updating)
    TextView tvUpdating;
    /**
     * Assigned in initEvent; isDownload, downloadApk and the cancel dialog all use it, so it must
     * be set before any of them run.
     */
    private DownloadManager dm; // 下载器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updating;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        tvTitle.setText("版本更新");
        // The spaces around 取消下载 matter, because rulesClick places the clickable span between the
        // first and last space of this text.
        rulesClick("正在下载最新版本" + ApplicationData.onlineVersion + "，更新需要等待一段时间请稍后，点击 取消下载 ");


        // An empty description from the server shows the 暂无 placeholder instead of a blank field.
        if (!ApplicationData.onlineVersiondes.equals(""))
            tvDes.setText(ApplicationData.onlineVersiondes);
        else
            tvDes.setText("暂无");
        dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Skips queueing when the stored id still matches a download record, so returning to this
        // screen keeps the existing download.
        if (!isDownload(ApplicationData.downLoadId, dm)) {
            downloadApk();

        }

    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;
        }
    }


    /**
     * Clickable span over the cancel link. A nonzero downLoadId means a download is queued, so it
     * asks for confirmation; otherwise it only reports that the download is cancelled.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {

            if (ApplicationData.downLoadId != 0) {
                showAlert();
            } else {
                ToastMsg("下载已取消");
            }
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#097EDA"));
            ds.setUnderlineText(false); // 不显示下划线
        }
    }

    /**
     * 富文本处理文字
     */
    private void rulesClick(String msg) {
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // Example: if the version string has no space, indexFisrt is the space before 取消下载 and
        // indexLast is one past the trailing space, which equals the message length, so the span
        // covers " 取消下载 ". An empty message gives a 0..0 span.
        int indexFisrt = TextUtils.isEmpty(msg) ? 0 : msg.indexOf(" ");
        int indexLast = TextUtils.isEmpty(msg) ? 0 : msg.lastIndexOf(" ") + 1;

        style.setSpan(new TextClick(), indexFisrt, indexLast, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan.
        tvUpdating.setMovementMethod(LinkMovementMethod.getInstance());
        tvUpdating.setText(style);

    }


    //下载app
    public void downloadApk() {
        String appurl = ApplicationData.onlineVersionurl;
        // With no download URL nothing is queued, and downLoadId keeps its previous value.
        if (appurl.equals("")) {

            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appurl));

        // 在通知栏中显示，默认就是显示的
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("Giant");
        request.setDescription("正在下载最新app");
        // The timestamp, from year down to second, gives each download its own name: Giant, then
        // 14 digits, then .apk. The name is stored in ApplicationData next to the target
        // directory.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        ApplicationData.download_file_name = "Giant" + time + ".apk";
        request.setDestinationInExternalPublicDir(ApplicationData.download_file_dir, ApplicationData.download_file_name);
        // 设置下载的MIME类型
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(appurl));
        request.setMimeType(mimeString);
        // 把当前下载的ID保存起来
        ApplicationData.downLoadId = dm.enqueue(request);
    }

    // 判断是否正在下载
    private boolean isDownload(long id, DownloadManager dm) {
        if (id == 0) {
            return false; // ID为0的下载不存在
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        // Any record for the id counts, whatever its status, and the cursor is closed on both
        // paths.
        Cursor c = dm.query(query);
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    // 弹出确认取消下载的对话框
    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Together with setCanceledOnTouchOutside(false), this makes the user answer with one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        dialog.setMessage("确定取消下载吗");
        dialog.setPositiveButton("确定", (dialog1, which) -> {
            // If removal throws, the id is still reset to 0 and the same message is shown, so
            // later taps on the link report the download as cancelled.
            try {
                dm.remove(ApplicationData.downLoadId);
                ApplicationData.downLoadId = 0;
                ToastMsg("下载已取消");
            } catch (Exception e) {
                ApplicationData.downLoadId = 0;
                ToastMsg("下载已取消");
            }
        });
        dialog.setNegativeButton("取消", (dialog1, which) -> {
            dialog1.dismiss();
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
