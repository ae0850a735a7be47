/*
 * Looks up the update screen's views under a root view, stores them in the activity's fields, and
 * routes taps on four of them (back, update, finish, cancel) to the activity's single
 * onViewClicked handler. The constructor does all lookups at once, so the layout must already be
 * in place when it runs. unbind reverses the work: it clears every field, then detaches the
 * listeners. A binding can be unbound only once.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private UpdateActivity target;

  /**
   * The raw clickable views are kept here so unbind can still detach their listeners after the
   * activity's own fields have been nulled.
   */
  private View ivBackView;

  private View btnUpdateView;

  private View btnFinishView;

  private View btnUpdateCancelView;

  public UpdateActivity_ViewBinding(UpdateActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this runs, or the required lookups below will fail.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateActivity_ViewBinding(final UpdateActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found and cast in two steps, keeping the plain View for the listener;
    // the quoted description goes into the exception thrown when the id is missing or of the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener swallows a second click that arrives before the main thread resets
    // it, so a fast double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four clickable views share this one handler, which must tell them apart by the
        // clicked view's id.
        target.onViewClicked(clicked);
      }
    });
    // Views that only display state are found and cast in one call and get no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.rlChecking = Utils.findRequiredViewAsType(source, R.id.rl_checking, "field 'rlChecking'", RelativeLayout.class);
    target.tvBoard = Utils.findRequiredViewAsType(source, R.id.tv_board, "field 'tvBoard'", TextView.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvElectric = Utils.findRequiredViewAsType(source, R.id.tv_electric, "field 'tvElectric'", TextView.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    target.rlNew = Utils.findRequiredViewAsType(source, R.id.rl_new, "field 'rlNew'", RelativeLayout.class);
    target.ivUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'ivUpdate'", ImageView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.tvUpdateDesc = Utils.findRequiredViewAsType(source, R.id.tv_update_desc, "field 'tvUpdateDesc'", TextView.class);
    target.rlUpdateList = Utils.findRequiredViewAsType(source, R.id.rl_update_list, "field 'rlUpdateList'", RecyclerView.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlUpdate = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
    target.ivFinishLogo = Utils.findRequiredViewAsType(source, R.id.iv_finish_logo, "field 'ivFinishLogo'", ImageView.class);
    target.tvFinishText = Utils.findRequiredViewAsType(source, R.id.tv_finish_text, "field 'tvFinishText'", TextView.class);
    target.rlFinish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rlFinish'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update_cancel, "field 'btnUpdateCancel' and method 'onViewClicked'");
    target.btnUpdateCancel = Utils.castView(view, R.id.btn_update_cancel, "field 'btnUpdateCancel'", Button.class);
    btnUpdateCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateActivity target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding stops referencing the activity even while the fields below
    // are being reset.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.rlChecking = null;
    target.tvBoard = null;
    target.tvCenter = null;
    target.tvElectric = null;
    target.tvBattery = null;
    target.rlNew = null;
    target.ivUpdate = null;
    target.tvUpdate = null;
    target.tvUpdateDesc = null;
    target.rlUpdateList = null;
    target.llDesc = null;
    target.btnUpdate = null;
    target.rlUpdate = null;
    target.ivFinishLogo = null;
    target.tvFinishText = null;
    target.rlFinish = null;
    target.btnFinish = null;
    target.tvProgress = null;
    target.btnUpdateCancel = null;

    // The listeners capture the activity, so detaching them keeps the views from holding it alive
    // after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    btnUpdateCancelView.setOnClickListener(null);
    btnUpdateCancelView = null;
  }
}
