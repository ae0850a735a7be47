/*
 * Connects AutoCheckActivity's view fields to their layout views and routes taps on the back icon
 * to onViewClicked. The constructor looks up each required view by id and assigns it to the
 * activity, throwing if one is missing or of the wrong type; unbind reverses this by clearing
 * those fields and the click listener, and may be called only once.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class AutoCheckActivity_ViewBinding implements Unbinder {
    private AutoCheckActivity target;

    private View ivBackView;

    public AutoCheckActivity_ViewBinding(AutoCheckActivity target) {
        // Uses the window's decor view as the root when searching for views.
        this(target, target.getWindow().getDecorView());
    }

    public AutoCheckActivity_ViewBinding(final AutoCheckActivity target, View source) {
        this.target = target;

        View view;
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Kept so unbind can remove the click listener later.
        ivBackView = view;
        // The debouncing listener filters rapid repeated taps before onViewClicked's own
        // double-click check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
        target.btnStop = Utils.findRequiredViewAsType(source, R.id.btn_stop, "field 'btnStop'", Button.class);
        target.rlItems = Utils.findRequiredViewAsType(source, R.id.rl_items, "field 'rlItems'", RecyclerView.class);
        target.ivBike = Utils.findRequiredViewAsType(source, R.id.iv_bike, "field 'ivBike'", ImageView.class);
    }

    @Override
    public void unbind() {
        AutoCheckActivity target = this.target;
        // A second unbind throws because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlTop = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.ivMenu = null;
        target.btnStop = null;
        target.rlItems = null;
        target.ivBike = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
