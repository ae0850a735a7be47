/*
 * Connects StateActivity's @BindView fields and its back-button click handler to views in the
 * inflated layout, and clears them again in unbind. The one-argument constructor uses the
 * activity's decor view as the root for lookups. The two-argument constructor looks up each id,
 * and Utils fails if a required view is absent or has the wrong type. ivBackView keeps the back
 * button so that unbind can remove its listener. Because unbind nulls target first, a second call
 * throws.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class StateActivity_ViewBinding implements Unbinder {
    /**
     * Also serves as the flag that shows the bindings are still live; unbind sets it to null.
     */
    private StateActivity target;

    private View ivBackView;

    public StateActivity_ViewBinding(StateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public StateActivity_ViewBinding(final StateActivity target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the method, so a missing view produces
        // an error that points at both.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before forwarding to
        // onViewClicked, which then applies its own isFastDoubleClick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The remaining fields are only looked up and cast; unlike the back button, none of them
        // gets a listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
        target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
        target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
        target.ivAbout = Utils.findRequiredViewAsType(source, R.id.iv_about, "field 'ivAbout'", ImageView.class);
        target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
        target.ivDistance = Utils.findRequiredViewAsType(source, R.id.iv_distance, "field 'ivDistance'", ImageView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        target.ivSpeed = Utils.findRequiredViewAsType(source, R.id.iv_speed, "field 'ivSpeed'", ImageView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivSpeedHigh = Utils.findRequiredViewAsType(source, R.id.iv_speed_high, "field 'ivSpeedHigh'", ImageView.class);
        target.tvSpeedHigh = Utils.findRequiredViewAsType(source, R.id.tv_speed_high, "field 'tvSpeedHigh'", TextView.class);
        target.tvSpeedMain = Utils.findRequiredViewAsType(source, R.id.tv_speed_main, "field 'tvSpeedMain'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.ivBike = Utils.findRequiredViewAsType(source, R.id.iv_bike, "field 'ivBike'", ImageView.class);
        target.rlBattery = Utils.findRequiredViewAsType(source, R.id.rl_battery, "field 'rlBattery'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A local copy lets target be nulled before the fields are cleared, so a second unbind
        // hits the check below.
        StateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.ivMenu = null;
        target.ivBattery = null;
        target.tvBattery = null;
        target.ivAbout = null;
        target.tvAbout = null;
        target.ivDistance = null;
        target.tvDistance = null;
        target.ivSpeed = null;
        target.tvSpeed = null;
        target.ivTime = null;
        target.tvTime = null;
        target.ivSpeedHigh = null;
        target.tvSpeedHigh = null;
        target.tvSpeedMain = null;
        target.tvStatus = null;
        target.ivBike = null;
        target.rlBattery = null;

        // Removing the listener drops the anonymous listener that holds a reference to the
        // activity through target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
