/*
 * One-shot global-layout listener for the operation view. On that view's first layout pass it
 * stores the view in the activity's operationView field. If the slide and function views are
 * already stored, it starts the location check. It then unregisters itself, so whichever of the
 * three listeners ($8, $9, $10) fires last is the only one that calls checkLocationService.
 */
package com.fenmeno.cycling;

import android.view.ViewTreeObserver;

import com.fenmeno.cycling.util.ViewHelper;
import com.fenmeno.cycling.view.OperationView;

final class MainActivity$10 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;
    final OperationView operationView;

    MainActivity$10(MainActivity activity, OperationView operationView) {
        this.activity = activity;
        this.operationView = operationView;
    }

    @Override
    public final void onGlobalLayout() {
        activity.operationView = operationView;
        if (activity.slideView != null &&
            activity.functionView != null &&
            activity.operationView != null) {
            activity.checkLocationService();
        }

        // Removing the listener here stops later layout passes from storing the view again or
        // re-running the startup prompts.
        ViewHelper.removeOnGlobalLayoutListener(operationView.getViewTreeObserver(), this);
    }
}
