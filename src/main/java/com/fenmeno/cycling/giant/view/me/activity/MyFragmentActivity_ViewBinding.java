/*
 * Connects MyFragmentActivity's layout views to its fields and sends back and close clicks to its
 * onViewClicked handler. The constructor finds each view by id under the given root, casts it to
 * the field's type and assigns it, and unbind undoes this. The two clickable views are also held
 * here, because unbind must detach their listeners after the activity's fields are already null.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class MyFragmentActivity_ViewBinding implements Unbinder {
    private MyFragmentActivity target;

    private View ivBackView;
    private View tvCloseView;

    /**
     * Uses the window's decor view as the search root, so the activity must already have its
     * content view set.
     */
    public MyFragmentActivity_ViewBinding(MyFragmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyFragmentActivity_ViewBinding(final MyFragmentActivity target, View source) {
        this.target = target;

        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", WebView.class);
        View tmp = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(tmp, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = tmp;
        // Both listeners call the same onViewClicked, which must tell the back icon and the close
        // text apart by view id.
        tmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        tmp = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
        target.tvClose = Utils.castView(tmp, R.id.tv_close, "field 'tvClose'", TextView.class);
        tvCloseView = tmp;
        tmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        MyFragmentActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.flContainer = null;
        target.ivBack = null;
        target.tvClose = null;
        target.tvTitle = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvCloseView.setOnClickListener(null);
        tvCloseView = null;

    }
}
