/*
 * Model listener installed on MainController in $4. It stores each new active tab model on the
 * activity and starts it at once; onStop and onStart later stop and restart that same model.
 */
package com.fenmeno.cycling;

import com.fenmeno.cycling.model.ActiveModel;
import com.fenmeno.cycling.view.MainController;

final class MainActivity$7 implements MainController.ModelListener {
    final MainActivity activity;

    MainActivity$7(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onModelChanged(ActiveModel view) {
        activity.activeView = view;
        view.start();
    }
}
