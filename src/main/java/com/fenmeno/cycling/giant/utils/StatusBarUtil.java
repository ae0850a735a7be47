/*
 * Switches the window's status bar between transparent and white, and turns dark icons on or off.
 * The light and dark mode methods change only the light-bar flag and keep the other visibility
 * flags.
 */
package com.fenmeno.cycling.giant.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colour and icon mode. */
public class StatusBarUtil
{
    /** 0 where the status bar cannot be made transparent, else 1. */
    public static int getSysType(Context context)
    {
        // API 23 is where the light status bar flag, needed for dark icons, first exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
    }

    public static void transparencyBar(Activity activity, View view, boolean isTransparent)
    {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with the translucent flag cleared and system bar
        // background drawing turned on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
        if (view != null && isTransparent)
        {
            // This replaces all visibility flags, clearing any light-bar flag set earlier, so
            // statusBarLightMode must be called after this method.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** Dark icons on a light bar. */
    public static void statusBarLightMode(Activity activity)
    {
        View decor = activity.getWindow().getDecorView();
        // OR adds the light-bar flag without dropping the existing visibility flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void statusBarDarkMode(Activity activity)
    {
        View decor = activity.getWindow().getDecorView();
        // AND NOT clears only the light-bar flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
