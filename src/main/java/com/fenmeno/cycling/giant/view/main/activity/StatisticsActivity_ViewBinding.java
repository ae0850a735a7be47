/*
 * ButterKnife binding for the statistics screen: it looks up each required view by id in the
 * source view and stores it in the matching field of the target activity. The back icon is the
 * only view that gets a click listener, and that listener forwards to the activity's no-argument
 * onViewClicked. The activity creates this binding when its content is inflated and calls unbind
 * when it is torn down. Unbind nulls every field it set and detaches the back listener, so view
 * references do not outlive the activity.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;
import com.flyco.tablayout.CommonTabLayout;
import com.github.mikephil.charting.charts.BarChart;

public class StatisticsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which is how a second unbind call is detected.
   */
  private StatisticsActivity target;

  /**
   * Held only so unbind can remove the back icon's listener. No other view here gets a listener,
   * so no other view needs a field like this.
   */
  private View ivBackView;

  public StatisticsActivity_ViewBinding(StatisticsActivity target) {
    // Binds against the window's decor view, so every id below must be found somewhere in the
    // activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  public StatisticsActivity_ViewBinding(final StatisticsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The description string only feeds that
    // exception message, which names both the field and the click method bound to this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener calls doClick and drops rapid repeat clicks, so the activity's
    // handler is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", CommonTabLayout.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    target.chartMonth = Utils.findRequiredViewAsType(source, R.id.chart_month, "field 'chartMonth'", BarChart.class);
    target.ivDistance = Utils.findRequiredViewAsType(source, R.id.iv_distance, "field 'ivDistance'", ImageView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.ivTimes = Utils.findRequiredViewAsType(source, R.id.iv_times, "field 'ivTimes'", ImageView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivSpeed = Utils.findRequiredViewAsType(source, R.id.iv_speed, "field 'ivSpeed'", ImageView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvAllDistance = Utils.findRequiredViewAsType(source, R.id.tv_all_distance, "field 'tvAllDistance'", TextView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StatisticsActivity target = this.target;
    // Clearing the target first makes unbind callable only once. A repeat call hits the null check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.tab = null;
    target.chart = null;
    target.chartMonth = null;
    target.ivDistance = null;
    target.tvDistance = null;
    target.ivTimes = null;
    target.tvTimes = null;
    target.ivTime = null;
    target.tvTime = null;
    target.ivSpeed = null;
    target.tvSpeed = null;
    target.tvAllDistance = null;
    target.tvDays = null;
    target.tvMenu = null;
    target.tvDate = null;
    target.bottom = null;

    // The listener is removed as well as the field cleared, because the listener keeps its own
    // reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
