/*
 * Binds UpdatingAppActivity's six view fields to the views with matching ids and sends taps on the
 * back icon to onViewClicked. Lookups go through Utils.findRequiredView, which throws when the
 * layout lacks an id, so every listed id must exist in the layout. unbind clears the fields and
 * the back listener, and it may run only once.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class UpdatingAppActivity_ViewBinding implements Unbinder {
    private UpdatingAppActivity target;

    private View ivBackView;

    public UpdatingAppActivity_ViewBinding(UpdatingAppActivity target) {
        // Searches from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public UpdatingAppActivity_ViewBinding(final UpdatingAppActivity target, View source) {
        this.target = target;

        View tmp;
        tmp = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(tmp, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Kept separately so unbind can remove the listener after the activity's field has been
        // set to null.
        ivBackView = tmp;
        // The debouncing wrapper drops a repeated tap before the first is handled; onViewClicked
        // adds its own fast-click check on top.
        tmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);

        target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
        target.tvUpdateTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_title, "field 'tvUpdateTitle'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_update_des, "field 'tvDes'", TextView.class);
        target.tvUpdating = Utils.findRequiredViewAsType(source, R.id.tv_updating, "field 'tvUpdating'", TextView.class);
    }

    @Override
    public void unbind() {
        UpdatingAppActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.ivBack = null;
        target.tvTitle = null;
        target.ivMenu = null;
        target.tvUpdateTitle = null;
        target.tvDes = null;
        target.tvUpdating = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
