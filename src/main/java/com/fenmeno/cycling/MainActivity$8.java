/*
 * One-shot global-layout listener for the slide view. On that view's first layout pass it stores
 * the view in the activity's slideView field and starts the location check if the function and
 * operation views are already stored. It then unregisters itself, so only the last of the three
 * sibling listeners triggers checkLocationService.
 */
package com.fenmeno.cycling;

import android.view.ViewTreeObserver;

import com.fenmeno.cycling.util.ViewHelper;
import com.fenmeno.cycling.view.SlideView;

final class MainActivity$8 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;
    final SlideView slideView;

    MainActivity$8(MainActivity activity, SlideView slideView) {
        this.activity = activity;
        this.slideView = slideView;
    }

    @Override
    public final void onGlobalLayout() {
        activity.slideView = slideView;
        if (activity.slideView != null &&
            activity.functionView != null &&
            activity.operationView != null) {
            activity.checkLocationService();
        }

        ViewHelper.removeOnGlobalLayoutListener(slideView.getViewTreeObserver(), this);
    }
}
