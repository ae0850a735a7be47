/*
 * Runnable posted by showMainView one second after the startup prompts finish. It swaps the
 * loading screen for the error view and then creates the quit timer, which turns on the
 * double-Back exit in dispatchKeyEvent.
 */
package com.fenmeno.cycling;

import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenmeno.cycling.giant.R;

final class MainActivity$14 implements Runnable {
    final MainActivity activity;

    MainActivity$14(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FrameLayout layout = (FrameLayout) activity.findViewById(R.id.main_layout);
        layout.removeView(activity.loadingView);
        activity.loadingView = null;

        // addView throws if the child already has a parent, so the error view is detached from any
        // earlier parent before it joins the main layout.
        ViewGroup parent = (ViewGroup) activity.errorView.getParent();
        if (parent != null) {
            parent.removeView(activity.errorView);
        }
        layout.addView(activity.errorView);

        // Until this timer exists, dispatchKeyEvent never intercepts Back; when it finishes 3000
        // ms after a first Back, onFinish clears backPressed so the next Back is intercepted
        // again.
        activity.quitTimer =
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long mills) {
                }

                @Override
                public void onFinish() {
                    MainActivity.backPressed = false;
                }
            };
    }
}
