/*
 * Looks up the service fragment's views under the root view passed in, assigns thirteen fields,
 * and registers eight of those views on the fragment's shared onViewClicked handler through
 * debounced listeners. The constructor does every lookup eagerly and throws if a required id is
 * missing. unbind must be called at most once: it nulls the fragment's fields, then removes the
 * listeners and drops the binding's own references.
 */
package com.fenmeno.cycling.giant.view.server.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class ServerFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  private ServerFragment target;

  /**
   * Kept apart from the fragment's fields so listeners can be removed in unbind after those fields
   * are cleared.
   */
  private View rlNoServerView;

  private View btnGoServerView;

  private View llDescriptionView;

  private View llShopView;

  private View llBookView;

  private View llAutoServerView;

  private View llUpdateView;

  private View llMessageView;

  /**
   * There is only this two-argument form, so the caller must pass the fragment's inflated root;
   * lookups search only beneath it.
   */
  public ServerFragment_ViewBinding(ServerFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are found as plain Views first so the listener can be attached, then cast;
    // the description string appears in the exception if the id is absent or the type is wrong.
    view = Utils.findRequiredView(source, R.id.rl_no_server, "field 'rlNoServer' and method 'onViewClicked'");
    target.rlNoServer = Utils.castView(view, R.id.rl_no_server, "field 'rlNoServer'", RelativeLayout.class);
    rlNoServerView = view;
    // The debounced listener drops a second tap that arrives before the main thread resets it, and
    // the handler then applies its own double-click check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Display-only views are found and cast in one call and get no listener.
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_go_server, "field 'btnGoServer' and method 'onViewClicked'");
    target.btnGoServer = Utils.castView(view, R.id.btn_go_server, "field 'btnGoServer'", Button.class);
    btnGoServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlHasServer = Utils.findRequiredViewAsType(source, R.id.rl_has_server, "field 'rlHasServer'", RelativeLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.ivBike = Utils.findRequiredViewAsType(source, R.id.iv_bike, "field 'ivBike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_description, "field 'llDescription' and method 'onViewClicked'");
    target.llDescription = Utils.castView(view, R.id.ll_description, "field 'llDescription'", LinearLayout.class);
    llDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop, "field 'llShop' and method 'onViewClicked'");
    target.llShop = Utils.castView(view, R.id.ll_shop, "field 'llShop'", LinearLayout.class);
    llShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_book, "field 'llBook' and method 'onViewClicked'");
    target.llBook = Utils.castView(view, R.id.ll_book, "field 'llBook'", LinearLayout.class);
    llBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auto_server, "field 'llAutoServer' and method 'onViewClicked'");
    target.llAutoServer = Utils.castView(view, R.id.ll_auto_server, "field 'llAutoServer'", LinearLayout.class);
    llAutoServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The update entry goes to the same handler as the others; the handler, not this binding,
    // picks the bike passed on to the next screen.
    view = Utils.findRequiredView(source, R.id.ll_update, "field 'llUpdate' and method 'onViewClicked'");
    target.llUpdate = Utils.castView(view, R.id.ll_update, "field 'llUpdate'", LinearLayout.class);
    llUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onViewClicked'");
    target.llMessage = Utils.castView(view, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
    llMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ServerFragment target = this.target;
    // Fails fast if the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view tree be released even though the fragment object
    // lives on.
    target.rlNoServer = null;
    target.tvState = null;
    target.tvTime = null;
    target.btnGoServer = null;
    target.rlHasServer = null;
    target.llBottom = null;
    target.ivBike = null;
    target.llDescription = null;
    target.llShop = null;
    target.llBook = null;
    target.llAutoServer = null;
    target.llUpdate = null;
    target.llMessage = null;

    // Each listener holds the fragment, so it is detached before the stored view reference is
    // dropped.
    rlNoServerView.setOnClickListener(null);
    rlNoServerView = null;
    btnGoServerView.setOnClickListener(null);
    btnGoServerView = null;
    llDescriptionView.setOnClickListener(null);
    llDescriptionView = null;
    llShopView.setOnClickListener(null);
    llShopView = null;
    llBookView.setOnClickListener(null);
    llBookView = null;
    llAutoServerView.setOnClickListener(null);
    llAutoServerView = null;
    llUpdateView.setOnClickListener(null);
    llUpdateView = null;
    llMessageView.setOnClickListener(null);
    llMessageView = null;
  }
}
