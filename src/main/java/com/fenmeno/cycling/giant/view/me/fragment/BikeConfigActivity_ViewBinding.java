/*
 * Binds BikeConfigActivity's twelve view fields to its layout and sends taps on the back icon and
 * on the update, server and auto rows to onViewClicked. The constructor finds each view by id
 * under the given root, casts it to the field's type and assigns it. findRequiredView throws when
 * an id is missing and names the field in its message. The four clickable views are also held
 * here, so unbind can detach their listeners after the activity's fields are cleared. One binding
 * object serves one activity instance and can be unbound only once.
 */
package com.fenmeno.cycling.giant.view.me.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class BikeConfigActivity_ViewBinding implements Unbinder {
    private BikeConfigActivity target;

    private View ivBackView;
    private View rlUpdateView;
    private View rlServerView;
    private View rlAutoView;

    public BikeConfigActivity_ViewBinding(BikeConfigActivity target) {
        // Uses the decor view as the search root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public BikeConfigActivity_ViewBinding(final BikeConfigActivity target, View source) {
        this.target = target;

        View tmp;
        // The description names both the field and the method, so a missing view reports which
        // binding failed.
        tmp = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(tmp, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = tmp;
        tmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);

        target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
        tmp = Utils.findRequiredView(source, R.id.rl_update, "field 'rlUpdate' and method 'onViewClicked'");
        target.rlUpdate = Utils.castView(tmp, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
        rlUpdateView = tmp;
        // Every listener calls the same onViewClicked, and the activity tells them apart by view
        // id. The debouncing wrapper drops repeated taps before the handler runs.
        tmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        tmp = Utils.findRequiredView(source, R.id.rl_server, "field 'rlServer' and method 'onViewClicked'");
        target.rlServer = Utils.castView(tmp, R.id.rl_server, "field 'rlServer'", RelativeLayout.class);
        rlServerView = tmp;
        tmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        tmp = Utils.findRequiredView(source, R.id.rl_auto, "field 'rlAuto' and method 'onViewClicked'");
        target.rlAuto = Utils.castView(tmp, R.id.rl_auto, "field 'rlAuto'", RelativeLayout.class);
        rlAutoView = tmp;
        tmp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
        target.tvVin = Utils.findRequiredViewAsType(source, R.id.tv_vin, "field 'tvVin'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        // The version row's container; the activity shows or hides it depending on whether a
        // version is known.
        target.llVersion = Utils.findRequiredViewAsType(source, R.id.ll_version, "field 'llVersion'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BikeConfigActivity target = this.target;
        // A second call throws, so a double unbind is reported rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Sets every bound field to null, so the activity keeps no view references after unbind.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivMenu = null;
        target.rlUpdate = null;
        target.rlServer = null;
        target.rlAuto = null;

        target.tvBrand = null;
        target.tvType = null;
        target.tvNo = null;
        target.tvVin = null;
        target.tvVersion = null;
        target.llVersion = null;

        // Listeners are removed through the stored views, because the activity's fields are
        // already null at this point.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        rlUpdateView.setOnClickListener(null);
        rlUpdateView = null;
        rlServerView.setOnClickListener(null);
        rlServerView = null;
        rlAutoView.setOnClickListener(null);
        rlAutoView = null;
    }
}
