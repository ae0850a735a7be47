/*
 * Service tab screen that gives its base class the fragment_server layout and does no data loading
 * of its own. Its work is navigation: taps on eight bound views, wired up by the generated
 * binding, pass a fast double-click check and then go through a switch on the view id to open
 * another screen. The update entry also passes the first bike from the app-wide data to the screen
 * it opens.
 */
package com.fenmeno.cycling.giant.view.server.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseFragment;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.view.server.activity.AutoCheckActivity;
import com.fenmeno.cycling.giant.view.server.activity.AutoServerActivity;
import com.fenmeno.cycling.giant.view.server.activity.DescriptionActivity;
import com.fenmeno.cycling.giant.view.server.activity.MessageSettingActivity;
import com.fenmeno.cycling.giant.view.server.activity.SelfCheckActivity;
import com.fenmeno.cycling.giant.view.server.activity.ShopListActivity;
import com.fenmeno.cycling.giant.view.server.activity.UpdateActivity;

public class ServerFragment extends BaseFragment {
  /**
   * Filled in by ServerFragment_ViewBinding when the layout is bound and reset to null when it is
   * unbound.
   */
  @BindView(R.id.rl_no_server)
  RelativeLayout rlNoServer;
  @BindView(R.id.tv_state)
  TextView tvState;
  @BindView(R.id.tv_time)
  TextView tvTime;
  @BindView(R.id.btn_go_server)
  Button btnGoServer;
  @BindView(R.id.rl_has_server)
  RelativeLayout rlHasServer;
  @BindView(R.id.ll_bottom)
  LinearLayout llBottom;
  @BindView(R.id.iv_bike)
  ImageView ivBike;
  @BindView(R.id.ll_description)
  LinearLayout llDescription;
  @BindView(R.id.ll_shop)
  LinearLayout llShop;
  @BindView(R.id.ll_book)
  LinearLayout llBook;
  @BindView(R.id.ll_auto_server)
  LinearLayout llAutoServer;
  @BindView(R.id.ll_update)
  LinearLayout llUpdate;
  @BindView(R.id.ll_message)
  LinearLayout llMessage;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_server;
  }

  /**
   * Left empty: the screen keeps no state to restore from the saved bundle.
   */
  @Override
  protected void initData(Bundle savedInstanceState) {

  }

  @Override
  protected void loadData(){

  }

  @OnClick({R.id.rl_no_server, R.id.btn_go_server, R.id.ll_description, R.id.ll_shop, R.id.ll_book, R.id.ll_auto_server, R.id.ll_update, R.id.ll_message})
  public void onViewClicked(View view) {
    // A second guard on top of the binding's debounced listeners; a tap judged too quick is
    // dropped without navigating.
    if (BaseUtils.isFastDoubleClick()) {
      return;
    }
    switch (view.getId()) {
      // Falls through on purpose: both the no-service panel and its button open the same screen.
      case R.id.rl_no_server:
      case R.id.btn_go_server:
        startActivity(AutoCheckActivity.class);
        break;
      case R.id.ll_description:
        startActivity(DescriptionActivity.class);
        break;
      case R.id.ll_shop:
        startActivity(ShopListActivity.class);
        break;
      case R.id.ll_book:
        startActivity(SelfCheckActivity.class);
        break;
      case R.id.ll_auto_server:
        startActivity(AutoServerActivity.class);
        break;
      case R.id.ll_update:
        // UpdateActivity updates the bike given as "id": the default one, first in the list
        Bundle bundle = new Bundle();
        // The bike goes in as a serialized extra, so the opened screen receives it from the bundle
        // under the "id" key.
        bundle.putSerializable("id", ApplicationData.bikeBeans.getDatas().get(0));
        startActivity(UpdateActivity.class, bundle);
        break;
      case R.id.ll_message:
        startActivity(MessageSettingActivity.class);
        break;
      // Ids not listed above do nothing.
      default:
    }
  }
}
