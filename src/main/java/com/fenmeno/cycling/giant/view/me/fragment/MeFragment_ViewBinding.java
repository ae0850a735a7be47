/*
 * Connects MeFragment's annotated fields to views in the inflated layout and sends each bound
 * click to MeFragment.onViewClicked. The constructor must run on the UI thread against the
 * fragment's root view. It assigns each field from the view with the matching id, and for
 * clickable ids it also installs a debouncing listener and keeps that view in a private field.
 * unbind reverses this exactly once: it clears the fragment's fields, detaches each listener and
 * drops the kept views, so the fragment no longer holds references to views that are being torn
 * down.
 */
package com.fenmeno.cycling.giant.view.me.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private MeFragment target;

  /**
   * These views are kept only so unbind can remove their listeners; the fragment's own fields are
   * cleared before that happens.
   */
  private View ivScanClickView;
  private View ivHeadClickView;
  private View ivSettingClickView;
  private View rlMessageClickView;
  private View rlPhoneClickView;
  private View rlAboutClickView;
  private View rlLogoutClickView;
  private View llMoreClickView;
  private View ivAboutClickView;
  private View llShopOrderClickView;
  private View llProtectOrderClickView;
  private View llServerOrderClickView;
  private View llTelServerClickView;
  private View llChatServerClickView;
  private View tvBindClickView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so a
    // layout change that drops an id shows up here, while the fragment is being bound.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onViewClicked'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    ivScanClickView = view;
    // DebouncingOnClickListener passes a click to doClick only while it is not blocked by a recent
    // click, so quick repeats are dropped before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through unchanged, so onViewClicked can switch on its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
    ivHeadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_name and rl_bike have no click handler, so they are looked up and cast in one step and no
    // listener reference is kept.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlBike = Utils.findRequiredViewAsType(source, R.id.rl_bike, "field 'rlBike'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_message, "field 'rlMessage' and method 'onViewClicked'");
    target.rlMessage = Utils.castView(view, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    rlMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onViewClicked'");
    target.rlAbout = Utils.castView(view, R.id.rl_about, "field 'rlAbout'", RelativeLayout.class);
    rlAboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rl_logout gets a listener even though initData hides the row; onViewClicked has no case for
    // its id.
    view = Utils.findRequiredView(source, R.id.rl_logout, "field 'rlLogout' and method 'onViewClicked'");
    target.rlLogout = Utils.castView(view, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
    rlLogoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    llMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_about and rl_about share one branch in onViewClicked, but each still needs its own
    // listener here.
    view = Utils.findRequiredView(source, R.id.iv_about, "field 'ivAbout' and method 'onViewClicked'");
    target.ivAbout = Utils.castView(view, R.id.iv_about, "field 'ivAbout'", ImageView.class);
    ivAboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_order, "field 'llShopOrder' and method 'onViewClicked'");
    target.llShopOrder = Utils.castView(view, R.id.ll_shop_order, "field 'llShopOrder'", LinearLayout.class);
    llShopOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_protect_order, "field 'llProtectOrder' and method 'onViewClicked'");
    target.llProtectOrder = Utils.castView(view, R.id.ll_protect_order, "field 'llProtectOrder'", LinearLayout.class);
    llProtectOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_server_order, "field 'llServerOrder' and method 'onViewClicked'");
    target.llServerOrder = Utils.castView(view, R.id.ll_server_order, "field 'llServerOrder'", LinearLayout.class);
    llServerOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tel_server, "field 'llTelServer' and method 'onViewClicked'");
    target.llTelServer = Utils.castView(view, R.id.ll_tel_server, "field 'llTelServer'", LinearLayout.class);
    llTelServerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_chat_server, "field 'llChatServer' and method 'onViewClicked'");
    target.llChatServer = Utils.castView(view, R.id.ll_chat_server, "field 'llChatServer'", LinearLayout.class);
    llChatServerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_bind starts the same scan request as iv_scan.
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
    tvBindClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rl_no_bike is looked up last; it only has its visibility toggled by the bike request and is
    // never clicked.
    target.rlNoBike = Utils.findRequiredViewAsType(source, R.id.rl_no_bike, "field 'rlNoBike'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws instead of clearing the fragment's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the reference to the fragment is dropped even if
    // a later step fails.
    this.target = null;

    // Nulling each bound field means any later access from the fragment, such as a late network
    // callback, fails at once instead of touching a detached view.
    target.ivScan = null;
    target.ivHead = null;
    target.ivSetting = null;
    target.tvName = null;
    target.rlBike = null;
    target.rlMessage = null;
    target.rlPhone = null;
    target.rlAbout = null;
    target.rlLogout = null;
    target.llMore = null;
    target.ivAbout = null;
    target.llShopOrder = null;
    target.llProtectOrder = null;
    target.llServerOrder = null;
    target.llTelServer = null;
    target.llChatServer = null;
    target.tvBind = null;
    target.rlNoBike = null;

    // The listeners must be removed as well, because each one captures target and would otherwise
    // keep the fragment reachable from its view.
    ivScanClickView.setOnClickListener(null);
    ivScanClickView = null;
    ivHeadClickView.setOnClickListener(null);
    ivHeadClickView = null;
    ivSettingClickView.setOnClickListener(null);
    ivSettingClickView = null;
    rlMessageClickView.setOnClickListener(null);
    rlMessageClickView = null;
    rlPhoneClickView.setOnClickListener(null);
    rlPhoneClickView = null;
    rlAboutClickView.setOnClickListener(null);
    rlAboutClickView = null;
    rlLogoutClickView.setOnClickListener(null);
    rlLogoutClickView = null;
    llMoreClickView.setOnClickListener(null);
    llMoreClickView = null;
    ivAboutClickView.setOnClickListener(null);
    ivAboutClickView = null;
    llShopOrderClickView.setOnClickListener(null);
    llShopOrderClickView = null;
    llProtectOrderClickView.setOnClickListener(null);
    llProtectOrderClickView = null;
    llServerOrderClickView.setOnClickListener(null);
    llServerOrderClickView = null;
    llTelServerClickView.setOnClickListener(null);
    llTelServerClickView = null;
    llChatServerClickView.setOnClickListener(null);
    llChatServerClickView = null;
    // tv_bind is the last of the fifteen click views bound in the constructor; every one of them
    // is detached here.
    tvBindClickView.setOnClickListener(null);
    tvBindClickView = null;
  }
}
