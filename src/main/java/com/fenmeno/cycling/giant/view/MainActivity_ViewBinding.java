/*
 * Binds MainActivity's view fields to views found by id under one root view, and sends clicks on
 * 28 views to the activity's single onViewClicked handler. The constructor looks up each view with
 * ButterKnife's Utils, which throws an exception naming the field when a required id is missing or
 * the view has the wrong type, so the layout must contain every id used here. Each clickable view
 * is also kept in a private field of this binding so that unbind can detach its listener later.
 * unbind reverses both steps and may be called only once per binding.
 */
package com.fenmeno.cycling.giant.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.view.customer.NoTouchViewPager;
import com.makeramen.roundedimageview.RoundedImageView;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private MainActivity target;

  /**
   * Views that get a click listener are kept here, apart from the activity's fields, because
   * unbind nulls the activity fields first. Two of these views (view_map_click and ll_find) have
   * no activity field at all, so without these references their listeners could not be removed.
   */
  private View clickableRlSelectBike;

  private View clickableRlAlert;

  private View clickableLlControl;

  private View clickableIvSignal;

  private View clickableIvBike;

  private View clickableBtnNoBike;

  private View clickableLlBattery;

  private View clickableRlHistory;

  private View clickableRlTotal;

  private View clickableRlRail;

  private View clickableRlCheck;

  private View clickableIvScan;

  private View clickableIvAbout;

  private View clickableIvHead;

  private View clickableIvSetting;

  private View clickableLlMore;

  private View clickableTvBind;

  private View clickableLlShopOrder;

  private View clickableLlProtectOrder;

  private View clickableLlServerOrder;

  private View clickableLlTelServer;

  private View clickableLlChatServer;

  private View clickableRlMessage;

  private View clickableRlPhone;

  private View clickableRlAbout;

  private View clickableLlCard;

  private View clickableViewMapClick;

  private View clickableLlFind;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so this must run after the activity's
    // content view is set; otherwise the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each view is looked up, cast and stored before its listener is attached. A missing or mistyped
   * id therefore stops construction partway, with the fields and listeners bound before it already
   * set.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // This one local is reused for every clickable lookup; each value is copied into its clickable
    // field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one call. The quoted string appears
    // only in the exception message when the id is absent or the view is of another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoTouchViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PageNavigationView.class);
    target.tvBike = Utils.findRequiredViewAsType(source, R.id.tv_bike, "field 'tvBike'", TextView.class);
    // A view that is both stored and clickable is looked up once as a plain View, so the same
    // reference can be cast into the activity field and kept in the clickable field. The message
    // names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.rl_select_bike, "field 'rlSelectBike' and method 'onViewClicked'");
    target.rlSelectBike = Utils.castView(view, R.id.rl_select_bike, "field 'rlSelectBike'", RelativeLayout.class);
    clickableRlSelectBike = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled in the same frame. This holds across every view that uses it, not per
    // view, so fast taps on two different rows here yield only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The listener forwards the clicked view itself, so onViewClicked gets one View argument
        // for all 28 views and must tell them apart, for example by id.
        target.onViewClicked(clicked);
      }
    });
    target.ivAlertNew = Utils.findRequiredViewAsType(source, R.id.iv_alert_new, "field 'ivAlertNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_alert, "field 'rlAlert' and method 'onViewClicked'");
    target.rlAlert = Utils.castView(view, R.id.rl_alert, "field 'rlAlert'", RelativeLayout.class);
    clickableRlAlert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivLockStatus = Utils.findRequiredViewAsType(source, R.id.iv_lock_status, "field 'ivLockStatus'", ImageView.class);
    target.tvLockDesc = Utils.findRequiredViewAsType(source, R.id.tv_lock_desc, "field 'tvLockDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_control, "field 'llControl' and method 'onViewClicked'");
    target.llControl = Utils.castView(view, R.id.ll_control, "field 'llControl'", LinearLayout.class);
    clickableLlControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSignal = Utils.findRequiredViewAsType(source, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_signal, "field 'ivSignal' and method 'onViewClicked'");
    target.ivSignal = Utils.castView(view, R.id.iv_signal, "field 'ivSignal'", ImageView.class);
    clickableIvSignal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_bike, "field 'ivBike' and method 'onViewClicked'");
    target.ivBike = Utils.castView(view, R.id.iv_bike, "field 'ivBike'", ImageView.class);
    clickableIvBike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // btn_no_bike is the only view here cast to Button, and it is clickable in the same way as the
    // layout rows around it.
    view = Utils.findRequiredView(source, R.id.btn_no_bike, "field 'btnNoBike' and method 'onViewClicked'");
    target.btnNoBike = Utils.castView(view, R.id.btn_no_bike, "field 'btnNoBike'", Button.class);
    clickableBtnNoBike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // ll_no_bike is read as a RelativeLayout despite its ll_ id, so the view with that id must be
    // a RelativeLayout or a subclass, or the lookup throws.
    target.llNoBike = Utils.findRequiredViewAsType(source, R.id.ll_no_bike, "field 'llNoBike'", RelativeLayout.class);
    target.rlScaleMain = Utils.findRequiredViewAsType(source, R.id.rl_scale_main, "field 'rlScaleMain'", RelativeLayout.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_battery, "field 'llBattery' and method 'onViewClicked'");
    target.llBattery = Utils.castView(view, R.id.ll_battery, "field 'llBattery'", LinearLayout.class);
    clickableLlBattery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_history, "field 'rlHistory' and method 'onViewClicked'");
    target.rlHistory = Utils.castView(view, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
    clickableRlHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_total, "field 'rlTotal' and method 'onViewClicked'");
    target.rlTotal = Utils.castView(view, R.id.rl_total, "field 'rlTotal'", RelativeLayout.class);
    clickableRlTotal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rail, "field 'rlRail' and method 'onViewClicked'");
    target.rlRail = Utils.castView(view, R.id.rl_rail, "field 'rlRail'", RelativeLayout.class);
    clickableRlRail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_check, "field 'rlCheck' and method 'onViewClicked'");
    target.rlCheck = Utils.castView(view, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
    clickableRlCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", LinearLayout.class);
    // The two WebViews and their containing layouts are only stored; this binding sets no listener
    // or setting on them.
    target.serverWebview = Utils.findRequiredViewAsType(source, R.id.server_webview, "field 'serverWebview'", WebView.class);
    target.layoutServer = Utils.findRequiredViewAsType(source, R.id.layout_server, "field 'layoutServer'", LinearLayout.class);
    target.shopWebview = Utils.findRequiredViewAsType(source, R.id.shop_webview, "field 'shopWebview'", WebView.class);
    target.layoutShop = Utils.findRequiredViewAsType(source, R.id.layout_shop, "field 'layoutShop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onViewClicked'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    clickableIvScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_about, "field 'ivAbout' and method 'onViewClicked'");
    target.ivAbout = Utils.castView(view, R.id.iv_about, "field 'ivAbout'", ImageView.class);
    clickableIvAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    // iv_head is cast to RoundedImageView, not ImageView, so the layout must use that library view
    // for this id.
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
    clickableIvHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    clickableIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    clickableLlMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // rl_bike is cast to RecyclerView, while every other rl_ id in this binding is a
    // RelativeLayout. The cast type, not the id, decides what the field holds.
    target.rlBike = Utils.findRequiredViewAsType(source, R.id.rl_bike, "field 'rlBike'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
    clickableTvBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlNoBike = Utils.findRequiredViewAsType(source, R.id.rl_no_bike, "field 'rlNoBike'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_shop_order, "field 'llShopOrder' and method 'onViewClicked'");
    target.llShopOrder = Utils.castView(view, R.id.ll_shop_order, "field 'llShopOrder'", LinearLayout.class);
    clickableLlShopOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_protect_order, "field 'llProtectOrder' and method 'onViewClicked'");
    target.llProtectOrder = Utils.castView(view, R.id.ll_protect_order, "field 'llProtectOrder'", LinearLayout.class);
    clickableLlProtectOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_server_order, "field 'llServerOrder' and method 'onViewClicked'");
    target.llServerOrder = Utils.castView(view, R.id.ll_server_order, "field 'llServerOrder'", LinearLayout.class);
    clickableLlServerOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tel_server, "field 'llTelServer' and method 'onViewClicked'");
    target.llTelServer = Utils.castView(view, R.id.ll_tel_server, "field 'llTelServer'", LinearLayout.class);
    clickableLlTelServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_chat_server, "field 'llChatServer' and method 'onViewClicked'");
    target.llChatServer = Utils.castView(view, R.id.ll_chat_server, "field 'llChatServer'", LinearLayout.class);
    clickableLlChatServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message, "field 'rlMessage' and method 'onViewClicked'");
    target.rlMessage = Utils.castView(view, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    clickableRlMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    clickableRlPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onViewClicked'");
    target.rlAbout = Utils.castView(view, R.id.rl_about, "field 'rlAbout'", RelativeLayout.class);
    clickableRlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layoutMe = Utils.findRequiredViewAsType(source, R.id.layout_me, "field 'layoutMe'", LinearLayout.class);
    // map, tvLocation, tvLocationTime, mapMask and ivBanner are bound without listeners; the
    // separate view_map_click view below is the clickable one.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvLocationTime = Utils.findRequiredViewAsType(source, R.id.tv_location_time, "field 'tvLocationTime'", TextView.class);
    // view_map is stored as a plain View with no cast, so any view type is accepted for that id.
    // Its field name, mapMask, differs from the id.
    target.mapMask = Utils.findRequiredView(source, R.id.view_map, "field 'mapMask'");
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    // The ll_card view fills the field cardView, so the field name and the id differ. The view
    // must be a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_card, "field 'cardView' and method 'onViewClicked'");
    target.cardView = Utils.castView(view, R.id.ll_card, "field 'cardView'", LinearLayout.class);
    clickableLlCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // view_map_click and ll_find only get listeners and have no activity field, so the error
    // message names only the method. clickableViewMapClick and clickableLlFind are the only
    // references unbind can use to detach them.
    view = Utils.findRequiredView(source, R.id.view_map_click, "method 'onViewClicked'");
    clickableViewMapClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_find, "method 'onViewClicked'");
    clickableLlFind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clears every reference the constructor set, then detaches every listener. It throws
   * IllegalStateException if it has already run, because the first call nulled the target.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here, before it can reach the already-nulled clickable fields below and
    // fail with a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the binding no longer references the activity and any
    // repeat call is caught by the check above.
    this.target = null;

    // Nulling the activity's view fields lets those views be released while the activity object
    // still exists. Any activity code that reads these fields after unbind sees null.
    target.viewPager = null;
    target.tab = null;
    target.tvBike = null;
    target.rlSelectBike = null;
    target.ivAlertNew = null;
    target.rlAlert = null;
    target.ivLockStatus = null;
    target.tvLockDesc = null;
    target.llControl = null;
    target.tvSignal = null;
    target.ivSignal = null;
    target.rlTop = null;
    target.ivBike = null;
    target.btnNoBike = null;
    target.llNoBike = null;
    target.rlScaleMain = null;
    target.tvBattery = null;
    target.llBattery = null;
    target.rlHistory = null;
    target.tvTotal = null;
    target.rlTotal = null;
    target.rlRail = null;
    target.tvState = null;
    target.rlCheck = null;
    target.llMain = null;
    target.scroll = null;
    target.layoutMain = null;
    target.serverWebview = null;
    target.layoutServer = null;
    target.shopWebview = null;
    target.layoutShop = null;
    target.ivScan = null;
    target.ivAbout = null;
    target.ivHead = null;
    target.ivSetting = null;
    target.tvName = null;
    target.llMore = null;
    target.rlBike = null;
    target.tvBind = null;
    target.rlNoBike = null;
    target.llShopOrder = null;
    target.llProtectOrder = null;
    target.llServerOrder = null;
    target.llTelServer = null;
    target.llChatServer = null;
    target.rlMessage = null;
    target.rlPhone = null;
    target.rlAbout = null;
    target.layoutMe = null;
    target.map = null;
    target.tvLocation = null;
    target.tvLocationTime = null;
    target.mapMask = null;
    target.ivBanner = null;
    target.cardView = null;

    // Removing each listener drops the anonymous class that captures the activity, so the views no
    // longer keep the activity reachable. Each clickable field is then cleared as well.
    clickableRlSelectBike.setOnClickListener(null);
    clickableRlSelectBike = null;
    clickableRlAlert.setOnClickListener(null);
    clickableRlAlert = null;
    clickableLlControl.setOnClickListener(null);
    clickableLlControl = null;
    clickableIvSignal.setOnClickListener(null);
    clickableIvSignal = null;
    clickableIvBike.setOnClickListener(null);
    clickableIvBike = null;
    clickableBtnNoBike.setOnClickListener(null);
    clickableBtnNoBike = null;
    clickableLlBattery.setOnClickListener(null);
    clickableLlBattery = null;
    clickableRlHistory.setOnClickListener(null);
    clickableRlHistory = null;
    clickableRlTotal.setOnClickListener(null);
    clickableRlTotal = null;
    clickableRlRail.setOnClickListener(null);
    clickableRlRail = null;
    clickableRlCheck.setOnClickListener(null);
    clickableRlCheck = null;
    clickableIvScan.setOnClickListener(null);
    clickableIvScan = null;
    clickableIvAbout.setOnClickListener(null);
    clickableIvAbout = null;
    clickableIvHead.setOnClickListener(null);
    clickableIvHead = null;
    clickableIvSetting.setOnClickListener(null);
    clickableIvSetting = null;
    clickableLlMore.setOnClickListener(null);
    clickableLlMore = null;
    clickableTvBind.setOnClickListener(null);
    clickableTvBind = null;
    clickableLlShopOrder.setOnClickListener(null);
    clickableLlShopOrder = null;
    clickableLlProtectOrder.setOnClickListener(null);
    clickableLlProtectOrder = null;
    clickableLlServerOrder.setOnClickListener(null);
    clickableLlServerOrder = null;
    clickableLlTelServer.setOnClickListener(null);
    clickableLlTelServer = null;
    clickableLlChatServer.setOnClickListener(null);
    clickableLlChatServer = null;
    clickableRlMessage.setOnClickListener(null);
    clickableRlMessage = null;
    clickableRlPhone.setOnClickListener(null);
    clickableRlPhone = null;
    clickableRlAbout.setOnClickListener(null);
    clickableRlAbout = null;
    clickableLlCard.setOnClickListener(null);
    clickableLlCard = null;
    clickableViewMapClick.setOnClickListener(null);
    clickableViewMapClick = null;
    // After this last pair the binding holds no views and no activity.
    clickableLlFind.setOnClickListener(null);
    clickableLlFind = null;
  }
}
