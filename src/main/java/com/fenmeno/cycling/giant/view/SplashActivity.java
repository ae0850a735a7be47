package com.fenmeno.cycling.giant.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;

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
        handler.postDelayed(next, SHOW_TIME);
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
