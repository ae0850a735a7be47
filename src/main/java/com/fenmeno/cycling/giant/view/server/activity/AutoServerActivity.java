/*
 * Shows the smart service screen: initEvent sets the title, the back icon closes the screen, and
 * the money button opens RechargeActivity. The name, days and finish-time views are bound but not
 * filled by this class.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;

public class AutoServerActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_finish_time)
    TextView tvFinishTime;
    @BindView(R.id.btn_money)
    Button btnMoney;

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("智能服务");
    }

    @OnClick({R.id.iv_back, R.id.btn_money})
    public void onViewClicked(View view) {
        // Taps arriving too soon after the previous one, as judged by BaseUtils.isFastDoubleClick,
        // are ignored.
        if(BaseUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_money:
                startActivity(RechargeActivity.class);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_server;
    }
}
