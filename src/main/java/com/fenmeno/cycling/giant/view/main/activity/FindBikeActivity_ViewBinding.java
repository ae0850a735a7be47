/*
 * Connects FindBikeActivity's annotated fields to the views in its layout and routes clicks on the
 * back, locate and refresh views to onViewClicked. The constructor looks up each view by id under
 * the given root and assigns it directly into the activity's package-visible fields. unbind
 * reverses this once, nulling those fields and detaching the three click listeners.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.fenmeno.cycling.giant.R;

public class FindBikeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private FindBikeActivity target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners.
   */
  private View backClickView;

  private View locateClickView;

  private View findClickView;

  public FindBikeActivity_ViewBinding(FindBikeActivity target) {
    // Without an explicit root, lookups search the window's decor view, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FindBikeActivity_ViewBinding(final FindBikeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the root, so a layout missing any bound id
    // fails at binding time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks on its own, in addition to the
    // isFastDoubleClick check inside onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.viewMap = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'viewMap'", MapView.class);
    view = Utils.findRequiredView(source, R.id.iv_locate, "field 'ivLocate' and method 'onViewClicked'");
    target.ivLocate = Utils.castView(view, R.id.iv_locate, "field 'ivLocate'", ImageView.class);
    locateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_find, "field 'btnFind' and method 'onViewClicked'");
    target.btnFind = Utils.castView(view, R.id.btn_find, "field 'btnFind'", Button.class);
    findClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindBikeActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.viewMap = null;
    target.ivLocate = null;
    target.tvTime = null;
    target.tvLocation = null;
    target.btnFind = null;

    // Detaching the listeners removes the anonymous classes' reference to the activity from the
    // views.
    backClickView.setOnClickListener(null);
    backClickView = null;
    locateClickView.setOnClickListener(null);
    locateClickView = null;
    findClickView.setOnClickListener(null);
    findClickView = null;
  }
}
