/*
 * Binds the fields of ModifyInfoActivity to views looked up by id under one root view, and sends
 * clicks on nine of them to the activity's single onViewClicked handler. The constructor finds
 * each view, casts it to the field's type and assigns it; Butter Knife's Utils throw if an id is
 * absent or the view has another type. For each clickable view it also keeps a private reference,
 * so that unbind can detach the listener later. unbind clears the activity's fields and those
 * listeners, and it works only once.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmeno.cycling.giant.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ModifyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private ModifyInfoActivity target;

  /**
   * The nine private view fields hold the views that have click listeners. unbind still reaches
   * them after it has nulled the target's fields.
   */
  private View viewIvBack;

  private View viewIvMenu;

  private View viewIvHead;

  private View viewIvSetting;

  private View viewLlNickname;

  private View viewLlSex;

  private View viewLlArea;

  private View viewLlBirthday;

  private View viewLlPhone;

  public ModifyInfoActivity_ViewBinding(ModifyInfoActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be inflated
    // when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyInfoActivity_ViewBinding(final ModifyInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message when the id is missing, naming both
    // the field and the handler that needed it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops a click that arrives right after another debounced click was
    // handled, which blocks double-taps from opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine listeners call the same method with the clicked view, so the activity must tell
        // them apart by view id.
        target.onViewClicked(v);
      }
    });
    // Views with no handler are found and cast in one call, and no private reference is kept
    // because unbind has no listener to remove.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onViewClicked'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    // The layout element behind this id must be a RoundedImageView, or the cast throws while the
    // activity is binding.
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
    viewIvHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_nickname, "field 'llNickname' and method 'onViewClicked'");
    target.llNickname = Utils.castView(view, R.id.ll_nickname, "field 'llNickname'", LinearLayout.class);
    viewLlNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sex, "field 'llSex' and method 'onViewClicked'");
    target.llSex = Utils.castView(view, R.id.ll_sex, "field 'llSex'", LinearLayout.class);
    viewLlSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_area, "field 'llArea' and method 'onViewClicked'");
    target.llArea = Utils.castView(view, R.id.ll_area, "field 'llArea'", LinearLayout.class);
    viewLlArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_birthday, "field 'llBirthday' and method 'onViewClicked'");
    target.llBirthday = Utils.castView(view, R.id.ll_birthday, "field 'llBirthday'", LinearLayout.class);
    viewLlBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone' and method 'onViewClicked'");
    target.llPhone = Utils.castView(view, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    viewLlPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last five views are only bound for reading and writing; clicks on them are not routed
    // anywhere.
    target.tvStorename = Utils.findRequiredViewAsType(source, R.id.tv_storename, "field 'tvStorename'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
    target.llReal = Utils.findRequiredViewAsType(source, R.id.ll_real, "field 'llReal'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModifyInfoActivity target = this.target;
    // Because target is nulled on the next line, a second call reaches this check and throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping the old view hierarchy reachable after
    // unbinding.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.ivHead = null;
    target.ivSetting = null;
    target.etName = null;
    target.llNickname = null;
    target.tvSex = null;
    target.llSex = null;
    target.tvArea = null;
    target.llArea = null;
    target.tvBirthday = null;
    target.llBirthday = null;
    target.etPhone = null;
    target.llPhone = null;
    target.tvStorename = null;
    target.etAddress = null;
    target.llAddress = null;
    target.etRealName = null;
    target.llReal = null;

    // The anonymous listeners capture the final target. Removing them through the saved references
    // stops the views from keeping the activity reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewIvHead.setOnClickListener(null);
    viewIvHead = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewLlNickname.setOnClickListener(null);
    viewLlNickname = null;
    viewLlSex.setOnClickListener(null);
    viewLlSex = null;
    viewLlArea.setOnClickListener(null);
    viewLlArea = null;
    viewLlBirthday.setOnClickListener(null);
    viewLlBirthday = null;
    viewLlPhone.setOnClickListener(null);
    viewLlPhone = null;
  }
}
