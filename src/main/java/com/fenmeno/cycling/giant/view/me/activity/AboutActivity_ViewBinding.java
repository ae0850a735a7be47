/*
 * ButterKnife binding for the about screen: it finds each required view by id in the source view
 * and assigns it to the activity's fields. The back icon and the six menu rows each get a
 * debounced click listener that passes the clicked view to onViewClicked, which branches on the
 * view id. Each clickable view is also kept in a field of this class so that unbind can detach its
 * listener. unbind nulls the activity fields, then removes every listener. It throws if called a
 * second time.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * These seven fields exist only so unbind can reach the views that received click listeners.
   */
  private View ivBackView;

  private View rlOneView;

  private View rlTwoView;

  private View rlThreeView;

  private View rlFourView;

  private View rlLogoutView;

  private View rlFiveView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so all ids below must be present in the activity's
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The message names both the field and the click
    // method, because this view serves both.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Every listener passes the clicked view itself, so one onViewClicked method can tell the
    // seven views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_one, "field 'rlOne' and method 'onViewClicked'");
    target.rlOne = Utils.castView(view, R.id.rl_one, "field 'rlOne'", RelativeLayout.class);
    rlOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_two, "field 'rlTwo' and method 'onViewClicked'");
    target.rlTwo = Utils.castView(view, R.id.rl_two, "field 'rlTwo'", RelativeLayout.class);
    rlTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_three, "field 'rlThree' and method 'onViewClicked'");
    target.rlThree = Utils.castView(view, R.id.rl_three, "field 'rlThree'", RelativeLayout.class);
    rlThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_four, "field 'rlFour' and method 'onViewClicked'");
    target.rlFour = Utils.castView(view, R.id.rl_four, "field 'rlFour'", RelativeLayout.class);
    rlFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logout, "field 'rlLogout' and method 'onViewClicked'");
    target.rlLogout = Utils.castView(view, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
    rlLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_five, "field 'rlFive' and method 'onViewClicked'");
    target.rlFive = Utils.castView(view, R.id.rl_five, "field 'rlFive'", RelativeLayout.class);
    rlFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views get no listener and are only assigned to the activity.
    target.versionImage = Utils.findRequiredViewAsType(source, R.id.version_image, "field 'versionImage'", ImageView.class);
    target.versionTitle = Utils.findRequiredViewAsType(source, R.id.version_title, "field 'versionTitle'", TextView.class);
    target.textVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'textVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A null target means bindings were already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.rlOne = null;
    target.rlTwo = null;
    target.rlThree = null;
    target.rlFour = null;
    target.rlLogout = null;
    target.rlFive = null;
    target.versionImage = null;
    target.versionTitle = null;
    target.textVersion = null;

    // Each listener holds the activity through its captured target. Detaching it and dropping the
    // view reference lets the activity be released.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlOneView.setOnClickListener(null);
    rlOneView = null;
    rlTwoView.setOnClickListener(null);
    rlTwoView = null;
    rlThreeView.setOnClickListener(null);
    rlThreeView = null;
    rlFourView.setOnClickListener(null);
    rlFourView = null;
    rlLogoutView.setOnClickListener(null);
    rlLogoutView = null;
    rlFiveView.setOnClickListener(null);
    rlFiveView = null;
  }
}
