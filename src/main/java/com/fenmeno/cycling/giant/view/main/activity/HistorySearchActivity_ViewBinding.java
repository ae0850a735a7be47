/*
 * Binds the search screen's back button, title and menu views for ButterKnife, looking each up in
 * the given root view (by default the window's decor view) and storing it in the activity's
 * fields. No click handlers are set here. unbind nulls those fields and fails if called twice.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class HistorySearchActivity_ViewBinding implements Unbinder {
  private HistorySearchActivity target;

  public HistorySearchActivity_ViewBinding(HistorySearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistorySearchActivity_ViewBinding(HistorySearchActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    HistorySearchActivity target = this.target;
    // A second call fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
  }
}
