/*
 * Connects HistoryActivity's annotated fields to the views in its layout and routes clicks on the
 * back view and both menu views to onViewClicked. The constructor finds each view by id under the
 * given root and writes it into the activity's fields. unbind nulls those fields and detaches the
 * three click listeners, and it may run only once.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which makes a second unbind detectable.
   */
  private HistoryActivity target;

  /**
   * The three clickable views are kept only so that unbind can clear their listeners.
   */
  private View backClickView;

  private View menuClickView;

  private View tvMenuClickView;

  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Lookups search the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // iv_menu gets a click listener even though HistoryActivity hides it; while hidden it forwards
    // nothing.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onViewClicked'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    menuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onViewClicked'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuClickView = view;
    // Both menu views forward to the same onViewClicked, which sends either one to the search
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.textView, "field 'tvHead'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // A repeated unbind throws instead of acting on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.tvMenu = null;
    target.recycler = null;
    target.refreshLayout = null;
    target.tvHead = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    menuClickView.setOnClickListener(null);
    menuClickView = null;
    tvMenuClickView.setOnClickListener(null);
    tvMenuClickView = null;
  }
}
