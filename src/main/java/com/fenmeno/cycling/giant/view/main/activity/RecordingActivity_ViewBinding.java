/*
 * Binds the ride screen's views: the constructor looks up each view by id in the given root,
 * checks its type, stores it in the activity's field and, for the clickable ones, attaches a
 * debouncing listener that forwards to one shared onViewClicked. Each clickable view is also kept
 * here, so unbind can clear its listener after the activity's fields have been nulled. unbind may
 * run once per binding; a second call throws.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.fenmeno.cycling.giant.R;

/**
 * Finds the ride screen's views, injects them into its fields, and routes its eight clickable
 * views to onViewClicked.
 */
public class RecordingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; null after unbind, which is how a repeated unbind is detected.
   */
  private RecordingActivity target;

  /**
   * Held apart from the activity's field so the listener can still be removed once that field is
   * null.
   */
  private View viewIvBack;

  private View viewIvStop;

  private View viewIvZoom;

  private View viewIvMap;

  private View viewIvRideTitleEdit;

  private View viewIvStopMap;

  private View viewIvSmall;

  private View viewIvLocate;

  /**
   * Lookups run over the whole window's view tree, so the activity's layout must be set before
   * binding or the required lookups throw.
   */
  public RecordingActivity_ViewBinding(RecordingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordingActivity_ViewBinding(final RecordingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; its value is copied into that view's field before
    // the next lookup replaces it.
    View view;
    // A missing view or one of another type throws at once, with the quoted field name in the
    // message; every view here is required, so a layout lacking one cannot be bound.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvSpeedMain = Utils.findRequiredViewAsType(source, R.id.tv_speed_main, "field 'tvSpeedMain'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.rlScale = Utils.findRequiredViewAsType(source, R.id.rl_scale, "field 'rlScale'", RelativeLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
    // Found as a plain View first so the same object can be cast for the field and also keep the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing wrapper ignores further clicks, on this or any other debounced view, until
    // the main thread has finished handling the current one, so one tap cannot run onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, the only thing that tells the eight click sources apart.
        target.onViewClicked(p0);
      }
    });
    target.rlRecordView = Utils.findRequiredViewAsType(source, R.id.rl_record_view, "field 'rlRecordView'", RelativeLayout.class);
    target.viewMap = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'viewMap'", MapView.class);
    target.rlMapView = Utils.findRequiredViewAsType(source, R.id.rl_map_view, "field 'rlMapView'", RelativeLayout.class);
    target.ivBike = Utils.findRequiredViewAsType(source, R.id.iv_bike, "field 'ivBike'", ImageView.class);
    target.tvRideTitle = Utils.findRequiredViewAsType(source, R.id.tv_ride_title, "field 'tvRideTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_ride_title_edit, "field 'ivRideTitleEdit' and method 'onViewClicked'");
    target.ivRideTitleEdit = Utils.castView(view, R.id.iv_ride_title_edit, "field 'ivRideTitleEdit'", ImageView.class);
    viewIvRideTitleEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivDistance = Utils.findRequiredViewAsType(source, R.id.iv_distance, "field 'ivDistance'", ImageView.class);
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_small, "field 'ivSmall' and method 'onViewClicked'");
    target.ivSmall = Utils.castView(view, R.id.iv_small, "field 'ivSmall'", ImageView.class);
    viewIvSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlRideTop = Utils.findRequiredViewAsType(source, R.id.rl_ride_top, "field 'rlRideTop'", RelativeLayout.class);
    target.etRideTitle = Utils.findRequiredViewAsType(source, R.id.et_ride_title, "field 'etRideTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_zoom, "field 'ivZoom' and method 'onViewClicked'");
    target.ivZoom = Utils.castView(view, R.id.iv_zoom, "field 'ivZoom'", ImageView.class);
    viewIvZoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_stop, "field 'ivStop' and method 'onViewClicked'");
    target.ivStop = Utils.castView(view, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    viewIvStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_stop_map, "field 'ivStopMap' and method 'onViewClicked'");
    target.ivStopMap = Utils.castView(view, R.id.iv_stop_map, "field 'ivStopMap'", ImageView.class);
    viewIvStopMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_locate, "field 'ivLocate' and method 'onViewClicked'");
    target.ivLocate = Utils.castView(view, R.id.iv_locate, "field 'ivLocate'", ImageView.class);
    viewIvLocate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map, "field 'ivMap' and method 'onViewClicked'");
    target.ivMap = Utils.castView(view, R.id.iv_map, "field 'ivMap'", ImageView.class);
    viewIvMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, so taps on the menu icon reach nothing from here.
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
  }

  /**
   * Meant to run once, after which the activity may not use any bound field.
   */
  @Override
  public void unbind() {
    RecordingActivity target = this.target;
    // A second unbind fails loudly instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected once the window drops them; any later use of
    // one of these fields by the activity throws NullPointerException.
    target.tvStatus = null;
    target.tvSpeedMain = null;
    target.tvDistance = null;
    target.rlScale = null;
    target.rlTop = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvLog = null;
    target.ivBack = null;
    target.rlRecordView = null;
    target.viewMap = null;
    target.rlMapView = null;
    target.ivBike = null;
    target.tvRideTitle = null;
    target.ivRideTitleEdit = null;
    target.ivDistance = null;
    target.ivTime = null;
    target.ivSmall = null;
    target.rlRideTop = null;
    target.etRideTitle = null;
    target.ivZoom = null;
    target.ivStop = null;
    target.ivStopMap = null;
    target.ivLocate = null;
    target.ivMap = null;
    target.ivMenu = null;

    // Listeners are removed through the kept views, since the activity's fields were nulled above;
    // this detaches the listeners, each of which holds the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvStop.setOnClickListener(null);
    viewIvStop = null;
    viewIvZoom.setOnClickListener(null);
    viewIvZoom = null;
    viewIvMap.setOnClickListener(null);
    viewIvMap = null;
    viewIvRideTitleEdit.setOnClickListener(null);
    viewIvRideTitleEdit = null;
    viewIvStopMap.setOnClickListener(null);
    viewIvStopMap = null;
    viewIvSmall.setOnClickListener(null);
    viewIvSmall = null;
    viewIvLocate.setOnClickListener(null);
    viewIvLocate = null;
  }
}
