/*
 * Shows the signed-in member's profile screen: it loads the member's details and bikes from the
 * server and routes taps to other screens, a phone dialog or a support chat. initData must run
 * before loadData's bike callback, because that callback fills meBikeAdapter, which initData
 * creates. The two requests run independently and fill userBean and bikeBean, which later taps
 * read. Every bound click goes through onViewClicked. Results returned by the screens it starts
 * come back through onActivityResult.
 */
package com.fenmeno.cycling.giant.view.me.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.bumptech.glide.Glide;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.MeBikeAdapter;
import com.fenmeno.cycling.giant.base.BaseFragment;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.bean.UserBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;
import com.fenmeno.cycling.giant.view.main.activity.BikeListActivity;
import com.fenmeno.cycling.giant.view.main.activity.MessageListActivity;
import com.fenmeno.cycling.giant.view.main.activity.ScanActivity;
import com.fenmeno.cycling.giant.view.me.activity.AboutActivity;
import com.fenmeno.cycling.giant.view.me.activity.ModifyInfoActivity;
import com.fenmeno.cycling.giant.view.me.activity.MyFragmentActivity;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的
 */
public class MeFragment extends BaseFragment {

    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_bike)
    RecyclerView rlBike;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.iv_about)
    ImageView ivAbout;
    @BindView(R.id.ll_shop_order)
    LinearLayout llShopOrder;
    @BindView(R.id.ll_protect_order)
    LinearLayout llProtectOrder;
    @BindView(R.id.ll_server_order)
    LinearLayout llServerOrder;
    @BindView(R.id.ll_tel_server)
    LinearLayout llTelServer;
    @BindView(R.id.ll_chat_server)
    LinearLayout llChatServer;
    @BindView(R.id.rl_no_bike)
    RelativeLayout rlNoBike;
    @BindView(R.id.tv_bind)
    TextView tvBind;

    /**
     * Created in initData; the bike request callback fills it, so that callback relies on initData
     * having run first.
     */
    private MeBikeAdapter meBikeAdapter;
    /**
     * Stays null until the member request succeeds; the chat case checks for null before reading
     * the nickname and phone.
     */
    private UserBean userBean;
    /**
     * Set to null in initData and filled by requestBaseBike; the item click indexes its datas list
     * by adapter position.
     */
    private BikeBean bikeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void loadData() {
        Log.d("MeFragment", "loadData");
        requestUserInfo();
        requestBaseBike();
    }

    @Override
    public void prepareFetchData() {
        Log.d("MeFragment", "prepareFetchData");
        super.prepareFetchData();
    }

    /**
     * Both overloads only log and then delegate to BaseFragment.
     */
    @Override
    public void prepareFetchData(boolean forceUpdate) {
        Log.d("MeFragment", "prepareFetchData" + forceUpdate);
        super.prepareFetchData(forceUpdate);
    }

    private void requestUserInfo() {
        // Posts an empty parameter map to the member endpoint.
        HashMap<String, String> map = new HashMap<>();
        simplePost("/api/appmember/member/get", data -> {
            // A null response leaves the name and avatar as they were.
            if (data != null) {
                Gson gson = new Gson();
                userBean = gson.fromJson(data.toString(), UserBean.class);
                tvName.setText(userBean.getNickname());
                // Glide shows icon_default while the userimg URL loads.
                Glide.with(mContext).load(userBean.getUserimg()).placeholder(R.mipmap.icon_default).into(ivHead);
            }
        }, map);
    }

    private void requestBaseBike() {
        HashMap<String, String> map = new HashMap<>();
        simplePost("/api/appmember/vehicle/query", data -> {
            if (data != null) {
                Gson gson = new Gson();
                bikeBean = gson.fromJson(data.toString(), BikeBean.class);
                // 最多显示两辆车
                List list = new ArrayList<>();
                // The list is capped at two entries. With 1 bike it holds that bike and llMore is
                // hidden; with 3 bikes it holds datas[0] and datas[1] and llMore is shown so the
                // rest can be reached through BikeListActivity.
                if (bikeBean.getDatas().size() > 0) {
                    if (bikeBean.getDatas().size() < 2) {
                        list.addAll(bikeBean.getDatas());
                        llMore.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < 2; i++) {
                            list.add(bikeBean.getDatas().get(i));
                        }
                        llMore.setVisibility(View.VISIBLE);
                    }
                    // Replaces the adapter contents, so repeated loads do not append duplicate
                    // rows.
                    meBikeAdapter.setNewData(list);
                    rlNoBike.setVisibility(View.GONE);
                    rlBike.setVisibility(View.VISIBLE);
                } else {
                    // With no bikes only the empty panel is shown; llMore keeps whatever
                    // visibility it had before.
                    rlBike.setVisibility(View.GONE);
                    rlNoBike.setVisibility(View.VISIBLE);
                }
            }
        }, map);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Log.d("MeFragment", "initData");
        // The logout row is hidden here; its id is still routed to onViewClicked, but no case
        // matches it there.
        rlLogout.setVisibility(View.GONE);
        bikeBean = null;
        // Sets a vertical linear layout on the bike list, then creates and attaches the adapter.
        rlBike.setLayoutManager(new LinearLayoutManager(mContext));
        meBikeAdapter = new MeBikeAdapter(mContext);
        rlBike.setAdapter(meBikeAdapter);

        meBikeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores the tap when BaseUtils.isFastDoubleClick reports a repeat.
            if (BaseUtils.isFastDoubleClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            // The position also indexes bikeBean.getDatas(), because the adapter holds the first
            // entries of that same list in the same order.
            bundle.putSerializable("id", bikeBean.getDatas().get(position));
            startActivity(BikeConfigActivity.class, bundle);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MeFragment", "onResume");
    }

    @OnClick({R.id.ll_shop_order, R.id.ll_protect_order, R.id.ll_server_order, R.id.iv_head, R.id.iv_scan, R.id.iv_setting,
            R.id.rl_message, R.id.rl_phone, R.id.rl_about, R.id.rl_logout, R.id.ll_more, R.id.iv_about, R.id.ll_tel_server, R.id.ll_chat_server, R.id.tv_bind})
    public void onViewClicked(View view) {
        // A second debounce on top of the one the binding class applies to each click.
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_head:
                startActivity(ModifyInfoActivity.class);
                break;
            case R.id.iv_scan:
                // Request code 16 is shared with tv_bind; onActivityResult does not check request
                // codes.
                startActivityForResult(ScanActivity.class,new Bundle(),16);
                break;
            case R.id.iv_setting:
                // The settings icon opens the same screen as the avatar.
                startActivity(ModifyInfoActivity.class);
                break;
            case R.id.rl_message:
                startActivity(MessageListActivity.class);
                break;
            case R.id.rl_about:
            case R.id.iv_about:
                startActivityForResult(AboutActivity.class, new Bundle(), 1);
                break;
            case R.id.ll_more:
                startActivity(BikeListActivity.class);
                break;
            case R.id.rl_phone:
            case R.id.ll_tel_server:
                // Asks before leaving the app; ACTION_DIAL only opens the dialer with the number
                // filled in and does not place the call itself.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("400-0000000\n电话客服服务时间：08:00-17:00");
                builder.setPositiveButton("拨打", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:400-0000000"));
                    mContext.startActivity(intent);
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.show();
                break;
            case R.id.ll_chat_server:
                // The stored user id links the chat session to this member; the default is used if
                // none is stored.
                String userId = (String) SPUtils.get(mContext, "userid", "");
                Map<String, String> info = new HashMap<String, String>();
                info.put("sdk_token", userId);//与用户系统关联的唯一标识
                // Before the member request has returned, the chat opens with only the token and
                // description.
                if (userBean != null) {
                    info.put("nick_name", userBean.getNickname());
                    info.put("cellphone", userBean.getMobilephone());
                }
                info.put("description", "描述信息");
                UdeskConfig.Builder configBuilder = new UdeskConfig.Builder();
                configBuilder.setDefaultUserInfo(info);
                // The same userId is passed again as the entry identifier, next to the sdk_token
                // in the default info.
                UdeskSDKManager.getInstance().entryChat(getContext(), configBuilder.build(), userId);//与用户系统关联的唯一标识
                break;
            case R.id.ll_shop_order:
                // Each order entry opens MyFragmentActivity with a different key.
                goTo("shop");
                break;
            case R.id.ll_protect_order:
                goTo("protect");
                break;
            case R.id.ll_server_order:
                goTo("server");
                break;
            case R.id.tv_bind:
                startActivityForResult(ScanActivity.class, new Bundle(), 16);
                break;
            default:
                break;
        }
    }

    private void goTo(String id) {
        // The "id" extra tells MyFragmentActivity which of "shop", "protect" or "server" to show.
        Intent intent = new Intent(getActivity(), MyFragmentActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 is handled the same way whatever the request code was: it opens
        // ChooseActivity and finishes the host activity, so back navigation does not return here.
        if (resultCode == 1000) {
            startActivity(ChooseActivity.class);
            getActivity().finish();
        }
    }

}
