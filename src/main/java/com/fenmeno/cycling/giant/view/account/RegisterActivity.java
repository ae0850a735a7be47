/*
 * Drives a registration screen: on start it restores a draft of the form from shared preferences,
 * on taps it checks the fields, and it posts a verification-code request and a registration
 * request. When destroyed it saves or clears that draft. A successful code request starts a
 * one-second countdown through mHandler and codeRunnable; both use COUNT_DOWN, and the label text
 * they set decides whether another code can be requested. NEED_CLEAN is set only by a successful
 * registration and decides in onDestroy whether the draft is removed or rewritten.
 */
package com.fenmeno.cycling.giant.view.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.me.activity.MyFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.check)
    CheckBox check;
    @BindView(R.id.tv_rules)
    TextView tvRules;
    @BindView(R.id.btn_register)
    Button btnRegister;
    /**
     * Seconds left before another code can be requested; codeRunnable counts it down and resets it
     * to 60 at the end.
     */
    private int COUNT_DOWN = 60;
    /**
     * Set only after a successful registration, so onDestroy deletes the saved draft instead of
     * writing it again.
     */
    private boolean NEED_CLEAN = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The draft is one string of four segments joined by "~>", written by onDestroy; each
        // placeholder word marks a field that was empty and is turned back into empty text here.
        String register = (String) SPUtils.get(RegisterActivity.this, "register", "");
        if (!register.equals("")) {
            // Placeholders keep every segment non-empty, so split yields all four parts;
            // String.split drops trailing empty segments, so without them index 3 could be
            // missing.
            String[] split = register.split("~>");
            etNickname.setText(split[0].equals("check_nickname") ? "" : split[0]);
            etPhone.setText(split[1].equals("phone") ? "" : split[1]);
            etVerify.setText(split[2].equals("verify") ? "" : split[2]);
            // onDestroy always writes the "password" placeholder in this slot, so the password
            // field comes back empty.
            etPassword.setText(split[3].equals("password") ? "" : split[3]);
        }
    }

    @Override
    protected void initEvent() {
        // The text must contain spaces, because rulesClick makes the part from the first to the
        // last space clickable.
        rulesClick("注册即视为同意 捷安特用户服务协议及隐私政策 ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown tick so it no longer updates the text view once the activity
        // is gone.
        mHandler.removeCallbacks(codeRunnable);
        if (NEED_CLEAN) {
            SPUtils.remove(RegisterActivity.this, "register");
        } else {
            StringBuilder sb = new StringBuilder();
            // Empty fields are stored as their placeholder word, e.g. a blank nickname gives
            // "check_nickname~>12345678901~>verify~>password".
            sb.append(etNickname.getText().toString().equals("") ? "check_nickname" : etNickname.getText().toString())
                    .append("~>")
                    .append(etPhone.getText().toString().equals("") ? "phone" : etPhone.getText().toString())
                    .append("~>")
                    .append(etVerify.getText().toString().equals("") ? "verify" : etVerify.getText().toString())
                    .append("~>")
                    .append("password");
            SPUtils.put(RegisterActivity.this, "register", sb.toString());
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_verify, R.id.tv_rules, R.id.btn_register})
    public void onViewClicked(View view) {
        // Drops a tap that follows the previous one too closely.
        if (BaseUtils.isFastDoubleClick()) {
            return;
        }
        // No case matches tv_rules; taps on its link are handled by the TextClick span.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_verify:
                // Only the length is checked, so any 11 characters pass.
                if (etPhone.getText().toString().length() != 11) {
                    ToastMsg("请输入正确的手机号码");
                    etPhone.requestFocus();
                } else if (tvVerify.getText().toString().contains("获取")) {
                    requestCode();
                }
                break;
            case R.id.btn_register:
                // Checks run in order and stop at the first failure, focusing that field; the
                // agreement checkbox is checked last and focuses nothing.
                if (etNickname.getText().toString().equals("")) {
                    ToastMsg("请输入昵称");
                    etNickname.requestFocus();
                } else if (etPhone.getText().toString().length() != 11) {
                    ToastMsg("请输入正确的手机号码");
                    etPhone.requestFocus();
                } else if (etVerify.getText().toString().length() != 6) {
                    ToastMsg("请输入正确的验证码");
                    etVerify.requestFocus();
                } else if (etPassword.getText().toString().equals("")) {
                    ToastMsg("请输入密码");
                    etPassword.requestFocus();
                } else if (!check.isChecked()) {
                    ToastMsg("请同意捷安特服务协议及隐私政策！");
                } else {
                    requestRegister();
                }
                break;
        }
    }

    private void requestRegister() {
        Map<String, String> map = new HashMap<>();
        map.put("mobilephone", etPhone.getText().toString());
        map.put("password", etPassword.getText().toString());
        map.put("code", etVerify.getText().toString());
        map.put("nickname", etNickname.getText().toString());
        // A non-null response counts as success: the flag makes onDestroy clear the draft, then
        // the screen closes.
        simplePost("/api/appmember/member/regist", response -> {
            if (response != null) {
                NEED_CLEAN = true;
                finish();
            }
        }, map);
    }

    private void requestCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobilephone", etPhone.getText().toString());
        simplePost("/api/appmember/member/sendRegistCode", response -> {
            if (response != null) {
                //成功
                tvVerify.setText(COUNT_DOWN + "s");
                mHandler.postDelayed(codeRunnable, 1000);
            }
        }, map);
    }

    private Handler mHandler = new Handler();
    private Runnable codeRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: starting from 60, the ticks show 59s down to 1s; the tick that finds 1 resets
            // the value to 60 and restores the retry label, so the wait is 60 seconds.
            if (COUNT_DOWN > 1) {
                COUNT_DOWN--;
                tvVerify.setText(COUNT_DOWN + "s");
                // Removing before posting keeps at most one tick pending.
                mHandler.removeCallbacks(codeRunnable);
                mHandler.postDelayed(codeRunnable, 1000);
            } else {
                COUNT_DOWN = 60;
                tvVerify.setText("重新获取");
                mHandler.removeCallbacks(codeRunnable);
            }
        }
    };

    private void rulesClick(String txt) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(txt);

        int startIndex = 0;
        int endIndex = 0;
        // 使用String的indexOf()方式找到要部分文字的开始索引与结束索引
        if (!TextUtils.isEmpty(txt)) {
            // For the text passed in initEvent, startIndex is 7, the space after the seven leading
            // characters. endIndex is the string length because the text ends with a space, so the
            // span covers everything from the first space on.
            startIndex = txt.indexOf(" ");
            endIndex = txt.lastIndexOf(" ") + 1;
        }

        spannableString.setSpan(new TextClick(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text view to the span's onClick.
        tvRules.setMovementMethod(LinkMovementMethod.getInstance());
        tvRules.setText(spannableString);
    }

    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, MyFragmentActivity.class);
            intent.putExtra("id", "user");
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colors the link green and turns off the underline that ClickableSpan draws by
            // default.
            ds.setColor(Color.parseColor("#5bb132"));
            ds.setUnderlineText(false);
        }
    }

}
