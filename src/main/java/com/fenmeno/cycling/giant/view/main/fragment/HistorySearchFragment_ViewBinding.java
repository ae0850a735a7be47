/*
 * ButterKnife binding for the history list fragment: it looks up the recycler and refresh layout
 * by id in the fragment's view and assigns them to the fragment. unbind clears both fields, and a
 * second unbind call throws because the target is already null.
 */
package com.fenmeno.cycling.giant.view.main.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HistorySearchFragment_ViewBinding implements Unbinder {
  private HistorySearchFragment target;

  public HistorySearchFragment_ViewBinding(HistorySearchFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HistorySearchFragment target = this.target;
    // Clearing the target first is what makes a repeated unbind throw instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refreshLayout = null;
  }
}
