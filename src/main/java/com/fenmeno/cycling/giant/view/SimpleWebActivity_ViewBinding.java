/*
 * Binds SimpleWebActivity's web view, back button and title to views found by id under a root
 * view, and sends back-button clicks to the activity's no-argument onViewClicked. unbind clears
 * the three fields and the listener, and throws if it is called twice.
 */
package com.fenmeno.cycling.giant.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;

public class SimpleWebActivity_ViewBinding implements Unbinder {
  private SimpleWebActivity target;

  /**
   * Kept so unbind can still detach the back button's listener after the activity field ivBack has
   * been nulled.
   */
  private View clickableIvBack;

  public SimpleWebActivity_ViewBinding(SimpleWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimpleWebActivity_ViewBinding(final SimpleWebActivity target, View source) {
    this.target = target;

    View view;
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    clickableIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is not passed on, because onViewClicked takes no argument and so can
        // only serve this one button.
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.ivBack = null;
    target.tvTitle = null;

    clickableIvBack.setOnClickListener(null);
    clickableIvBack = null;
  }
}
