/*
 * Connects AutoServerActivity's view fields to their layout views and sends taps on the back icon
 * and the money button to onViewClicked, which tells them apart by view id. The constructor looks
 * up every required view and assigns it to the activity; unbind clears the fields and both
 * listeners and throws if called a second time.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class AutoServerActivity_ViewBinding implements Unbinder {
    private AutoServerActivity target;

    private View ivBackView;
    private View btnMoneyView;

    public AutoServerActivity_ViewBinding(AutoServerActivity target) {
        // Defaults the search root to the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AutoServerActivity_ViewBinding(final AutoServerActivity target, View source) {
        this.target = target;

        View view;
        // Both clickable views are stored in their own fields so unbind can detach their
        // listeners.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
        target.tvFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'tvFinishTime'", TextView.class);
        // The money button shares onViewClicked with the back icon; the switch there selects
        // RechargeActivity for this id.
        view = Utils.findRequiredView(source, R.id.btn_money, "field 'btnMoney' and method 'onViewClicked'");
        target.btnMoney = Utils.castView(view, R.id.btn_money, "field 'btnMoney'", Button.class);
        btnMoneyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AutoServerActivity target = this.target;
        // target is nulled right after this check, so any later unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.ivMenu = null;
        target.tvName = null;
        target.tvDays = null;
        target.tvFinishTime = null;
        target.btnMoney = null;

        // Clearing the listeners drops the anonymous classes that hold the activity reference.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        btnMoneyView.setOnClickListener(null);
        btnMoneyView = null;
    }
}
