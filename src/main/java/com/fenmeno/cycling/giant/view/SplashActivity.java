package com.fenmeno.cycling.giant.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The launcher: shows the boot image the main screen saved from the server's config, then goes to
 * the main screen when a login token is saved, else to the choice of logging in or registering.
 * Tapping the image goes on at once and has the main screen open its link.
 */
public class SplashActivity extends BaseActivity
{
    public static final int SHOW_TIME = 2000;

    /** The boot image's link, opened once by the main screen when SHOW is set. */
    public static String bootimg_linkurl = "";
    /** Set when the boot image was tapped. */
    public static boolean SHOW;

    private final Handler handler = new Handler();
    private final Runnable next = this::goOn;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        bootimg_linkurl = (String) SPUtils.get(this, "bootimg_linkurl", "");
        String image = (String) SPUtils.get(this, "bootimg_url", "");
        ImageView ivSplash = findViewById(R.id.iv_splash);
        if (!image.equals(""))
        {
            Glide.with(this).load(image).into(ivSplash);
        }
        ivSplash.setOnClickListener(v -> {
            if (!bootimg_linkurl.equals(""))
            {
                SHOW = true;
                goOn();
            }
        });
    }

    @Override
    protected void initEvent()
    {
        requestArea();
        handler.postDelayed(next, SHOW_TIME);
    }

    /** Saves the server's province and city lists as the files the profile screen's area picker reads. */
    private void requestArea()
    {
        File province = new File(getFilesDir(), "areaprovince.json");
        File city = new File(getFilesDir(), "areacity.json");
        saveFile(Api.Province_Url, province, () -> ApplicationData.PROVINCE_FILE = province.getPath());
        saveFile(Api.City_Url, city, () -> ApplicationData.CITY_FILE = city.getPath());
    }

    private void saveFile(String url, File file, Runnable saved)
    {
        requestQueue.add(new StringRequest("http://app-api.example:8082/backend" + url, response ->
        {
            try (FileOutputStream out = new FileOutputStream(file))
            {
                out.write(response.getBytes(StandardCharsets.UTF_8));
                saved.run();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }, error -> Log.e("网络错误", url)));
    }

    private void goOn()
    {
        handler.removeCallbacks(next);
        if (isFinishing())
        {
            return;
        }
        String token = (String) SPUtils.get(this, "token", "");
        startActivity(new Intent(this, token.equals("") ? ChooseActivity.class : MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
