/*
 * One-shot global-layout listener for the function view. On that view's first layout pass it
 * stores the view in the activity's functionView field, which showMainView and the system-error
 * alert later read. If the slide and operation views are already stored it starts the location
 * check, then unregisters itself.
 */
package com.fenmeno.cycling;

import android.view.ViewTreeObserver;

import com.fenmeno.cycling.util.ViewHelper;
import com.fenmeno.cycling.view.FunctionView;

final class MainActivity$9 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;
    final FunctionView functionView;

    MainActivity$9(MainActivity activity, FunctionView functionView) {
        this.activity = activity;
        this.functionView = functionView;
    }

    @Override
    public final void onGlobalLayout() {
        activity.functionView = functionView;
        if (activity.slideView != null &&
            activity.functionView != null &&
            activity.operationView != null) {
            activity.checkLocationService();
        }

        ViewHelper.removeOnGlobalLayoutListener(functionView.getViewTreeObserver(), this);
    }
}
