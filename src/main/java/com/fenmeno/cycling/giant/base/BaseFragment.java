/*
 * Base class for screen fragments: onCreateView inflates the subclass layout, binds views with
 * ButterKnife, opens a Volley queue and then calls initData, and onDestroyView unbinds and stops
 * that queue. The request helpers send GET or POST calls to one fixed base address plus a path.
 * They parse a JSON reply whose status of 1 means success and pass the result object to an
 * OnGetData callback. The token lives in SPUtils and the session cookie in the static
 * Params.COOKIE, which loginPost refreshes from the Set-Cookie header. Loading dialogs, toasts and
 * some navigation go through the host activity, which must be a BaseActivity. loadData runs lazily
 * once the fragment is both visible and created.
 */
package com.fenmeno.cycling.giant.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmeno.cycling.giant.Params;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.inter.OnGetData;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;
import com.fenmeno.cycling.giant.view.account.LoginActivity;
import com.fenmeno.cycling.giant.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity, set in onCreateView and null before that, so the request helpers, ToastMsg
     * and startActivity must not run earlier; each cast to BaseActivity goes through it.
     */
    public Activity mContext;
    /**
     * Root view returned by onCreateView; dropped again in onDestroy.
     */
    public View view;
    private Unbinder unbinder;
    public Handler mHandler = new Handler();
    private LoadingDialog loadingDialog;
    /**
     * Made fresh in each onCreateView and stopped in onDestroyView, so a fragment whose view is
     * recreated gets a new queue, and requests added after the stop have no dispatcher to run
     * them.
     */
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();


        requestQueue = Volley.newRequestQueue(mContext);

        view = inflater.inflate(getLayoutId(), container, false);
        // Binding has to follow inflation because ButterKnife looks up ids in the inflated tree;
        // the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // initData runs before the view is returned, with mContext, the queue and bound views
        // already in place, so subclasses may start requests there.
        initData(savedInstanceState);
        return view;
    }

    /**
     * Layout resource inflated in onCreateView.
     */
    protected abstract int getLayoutId();

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    /* ----------------------------------------------------------------------------------------请求封装--------------------------------------------------------------------------------------------*/

    public void simpleGet(String url, OnGetData onGetData) {
        ((BaseActivity) mContext).showLoadingDialog();

        // The token and Params.COOKIE go out as headers; no retry policy is set here, so Volley's
        // default applies, unlike the POST helpers.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://api.ebike.example:8082/app" + url,
                response -> {
                    Log.d(url, response);
                    ((BaseActivity) mContext).closeLoadingDialog();
                    // The dialog is closed before parsing, so it closes on success, failure and
                    // parse errors alike; the error listener closes it too.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {

                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                onGetData.onGetSuccessData(result);

                            } else {
                                // Status 1 without a result still counts as success, and the
                                // caller gets null.
                                onGetData.onGetSuccessData(null);
                            }

                        } else {
                            // On a failed status the callback is not called; the user sees msg, or
                            // a generic network-error toast when msg is absent.
                            if (jsonObject.has("msg")) {
                                ToastMsg(jsonObject.getString("msg"));
                                // A msg containing the not-logged-in text finishes the host
                                // activity and opens LoginActivity, rather than trying tokenLogin
                                // as simplePost does.
                                if (jsonObject.getString("msg").contains("尚未登录")) {
                                    mContext.finish();
                                    startActivity(LoginActivity.class);
                                }
                            } else {
                                ToastMsg("网络错误！");
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed body or a status or result of the wrong type ends here, with
                        // no callback.
                        e.printStackTrace();
                    }
                }, error -> {
            // On a network or HTTP error the callback is not called either.
            ToastMsg("网络错误！");
            ((BaseActivity) mContext).closeLoadingDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The token is read from SPUtils each time headers are built, defaulting to an
                // empty string; the cookie is whatever loginPost last stored.
                map.put("token", (String) SPUtils.get(mContext, "token", ""));
                map.put("cookie", Params.COOKIE);
                return map;
            }
        };
        requestQueue.add(stringRequest);


    }

    /**
     * Same reply handling as simpleGet for status 1, but params are POSTed and any other status
     * hands the whole reply object to the callback, so the caller reads status and msg itself;
     * network errors and malformed JSON do not reach the callback.
     */
    public void simplePostLogin(String url, OnGetData onGetData, final Map<String, String> params) {
        ((BaseActivity) mContext).showLoadingDialog();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.ebike.example:8082/app" + url,
                response -> {
                    Log.d(url, response);
                    ((BaseActivity) mContext).closeLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {

                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                onGetData.onGetSuccessData(result);

                            } else {
                                onGetData.onGetSuccessData(null);
                            }

                        } else {
                            onGetData.onGetSuccessData(jsonObject);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            ToastMsg("网络错误！");
            ((BaseActivity) mContext).closeLoadingDialog();
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", (String) SPUtils.get(mContext, "token", ""));
                map.put("cookie", Params.COOKIE);
                return map;
            }


        };

        // 20000 ms timeout, one retry, backoff 1.0: Volley grows the timeout by itself times the
        // multiplier, so the retry waits 20 + 20 × 1.0 = 40 s, up to about 60 s before the error
        // listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(20 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }


    /**
     * Unlike the other helpers it shows no loading dialog and reports failures as null: a failed
     * status, a parse error and a network error all reach the callback with null, so callers must
     * handle null.
     */
    public void simplePost(String url, OnGetData onGetData, final Map<String, String> params) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.ebike.example:8082/app" + url,
                response -> {
                    Log.d(url, response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {

                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                onGetData.onGetSuccessData(result);

                            } else {
                                // Unlike simpleGet, status 1 without a result passes the whole
                                // reply rather than null.
                                onGetData.onGetSuccessData(jsonObject);
                            }

                        } else {
                            if (jsonObject.has("msg")) {
                                // A parameter-error msg is toasted and reported as null, with no
                                // re-login.
                                if (jsonObject.getString("msg").contains("参数错误")) {
                                    ToastMsg(jsonObject.getString("msg"));
                                    onGetData.onGetSuccessData(null);

                                } else if (jsonObject.getString("msg").contains("尚未登录") && !(onGetData instanceof BaseActivity.Retry)) {
                                    // When the server says not logged in, tokenLogin refreshes the
                                    // token and cookie and the same url and params are posted
                                    // again with the callback wrapped as BaseActivity.Retry. On
                                    // that second pass the instanceof test fails, so a repeated
                                    // not-logged-in reply falls to the toast-and-null branch
                                    // instead of looping. If tokenLogin fails, loginPost's dialog
                                    // takes over and this callback is not called.
                                    tokenLogin(new OnGetData() {
                                        @Override
                                        public void onGetSuccessData(JSONObject jsonObject) throws JSONException {
                                            // The method reference turns the original callback
                                            // into a Retry, so the retried request's results reach
                                            // it unchanged.
                                            simplePost(url, (BaseActivity.Retry) onGetData::onGetSuccessData, params);
                                        }
                                    });
                                } else {
                                    ToastMsg(jsonObject.getString("msg"));
                                    onGetData.onGetSuccessData(null);
                                }
                            } else {
                                // No msg: a generic request-error toast, then null.
                                ToastMsg("请求错误！");
                                onGetData.onGetSuccessData(null);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException thrown from inside the callback also lands in this
                        // catch, so the callback can then be called a second time with null; a
                        // failure in that second call is only printed.
                        try {
                            onGetData.onGetSuccessData(null);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, error -> {
            // Network or HTTP error: toast, then null.
            ToastMsg("网络错误！");
            try {
                onGetData.onGetSuccessData(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", (String) SPUtils.get(mContext, "token", ""));
                map.put("cookie", Params.COOKIE);
                return map;
            }
        };


        // Same 20 s, one-retry policy as simplePostLogin.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(20 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }


    //tokenlogin（自动登录）
    public void tokenLogin(OnGetData onGetData) {

        // The body carries the stored token and userid, plus the value stored under client sent as
        // registrationid, each defaulting to an empty string, and the fixed systemcode android.
        final Map<String, String> params = new HashMap<>();
        params.put("token", (String) SPUtils.get(mContext, "token", ""));
        params.put("userid", (String) SPUtils.get(mContext, "userid", ""));
        params.put("registrationid", (String) SPUtils.get(mContext, "client", ""));
        params.put("systemcode", "android");

        // The new token and userid overwrite the stored ones before the callback runs, so a
        // retried request reads the fresh token in getHeaders. parseNetworkResponse has already
        // updated Params.COOKIE by then, and the callback receives null.
        loginPost(Api.TOKEN_LOGIN, result -> {
            SPUtils.put(mContext, "token", result.getString("token"));
            SPUtils.put(mContext, "userid", result.getString("userid"));
            onGetData.onGetSuccessData(null);
        }, params);


    }


    //自动登录请求，失败时提示重新登录；保存响应中的会话 cookie
    public void loginPost(String url, OnGetData onGetData, final Map<String, String> params) {


        // Sends only the token header, not the cookie, and shows no toast or loading dialog; the
        // callback runs only for status 1.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.ebike.example:8082/app" + url,
                response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {

                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                onGetData.onGetSuccessData(result);

                            } else {
                                onGetData.onGetSuccessData(null);
                            }

                        } else {


                            // Failed status: a dialog that back and outside touches cannot
                            // dismiss, whose only button opens ChooseActivity through
                            // startActivity, which shows the host's loading dialog first.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("提示");
                            builder.setCancelable(false);
                            builder.setMessage("自动登录失败，请重新登录");
                            builder.setPositiveButton("确定", (dialog, which) -> {
                                startActivity(ChooseActivity.class);

                            });

                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }

                    } catch (JSONException e) {
                        // Malformed JSON: nothing is shown and the callback is not called.
                        e.printStackTrace();
                    }
                }, error -> {

            // A network error takes a different route from a failed status: the button opens
            // LoginActivity with id "1" in its extras and then finishes the host activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setCancelable(false);
            builder.setMessage("自动登录失败，请重新登录");
            builder.setPositiveButton("确定", (dialog, which) -> {

                Bundle bundle = new Bundle();
                bundle.putString("id", "1");
                startActivity(LoginActivity.class, bundle);

                mContext.finish();

            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", (String) SPUtils.get(mContext, "token", ""));

                return map;
            }


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this on its worker thread before delivering the response, so
                // Params.COOKIE is updated before the success listener and any retried request
                // read it.
                Response<String> stringResponse = super.parseNetworkResponse(response);

                // Only the part before the first semicolon is kept, so a header of SID=abc; Path=/
                // stores SID=abc; a header without a semicolon leaves the stored cookie unchanged.
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null && sessionId.contains(";")) {
                    Params.COOKIE = sessionId.substring(0, sessionId.indexOf(";"));

                }
                return stringResponse;
            }

        };

        DefaultRetryPolicy policy = new DefaultRetryPolicy(20 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }


    /**
     * Delegates to the host BaseActivity, so it needs mContext set.
     */
    public void ToastMsg(String msg) {
        ((BaseActivity) mContext).ToastMsg(msg);

    }


    /* ----------------------------------------------------------------------------------------懒加载--------------------------------------------------------------------------------------------*/

    protected boolean isVisibleToUser;
    /**
     * isViewInitiated is set in onActivityCreated; isDataInitiated records that loadData ran for
     * the current visible spell.
     */
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view ready and tries a load, which covers a visibility hint that arrived
        // before the view existed.
        isViewInitiated = true;
        prepareFetchData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the fragment becomes visible the loaded flag is cleared, so loadData runs
        // again on every return; becoming hidden leaves the flags as they are.
        if (isVisibleToUser) {
            isDataInitiated = false;
            prepareFetchData();
        }

    }

    /**
     * Called only from prepareFetchData, when its three conditions hold.
     */
    protected abstract void loadData();

    public void prepareFetchData() {
        prepareFetchData(false);
    }

    /**
     * Example: a true hint before onActivityCreated fails on isViewInitiated, then
     * onActivityCreated sees both flags and loads once; a later call loads again only with
     * forceUpdate. If setUserVisibleHint is never called, isVisibleToUser stays false and this
     * path never loads. The flag is set after loadData returns, so a loadData that throws leaves
     * it false.
     */
    public void prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            loadData();
            isDataInitiated = true;
        }
    }

    /* ----------------------------------------------------------------------------------------生命周期--------------------------------------------------------------------------------------------*/

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the root view reference once the fragment itself is destroyed; onDestroyView has
        // run before this.
        view = null;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds views and stops this view's queue; the next onCreateView replaces it with a new
        // one.
        unbinder.unbind();
        requestQueue.stop();

    }

    /* ----------------------------------------------------------------------------------------页面跳转封装--------------------------------------------------------------------------------------------*/

    public void startActivity(Class<?> clz) {
        ((BaseActivity) mContext).showLoadingDialog();
        // Passes a null bundle, so no extras are added.
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        ((BaseActivity) mContext).showLoadingDialog();
        // Starts through the host activity rather than the fragment, after the host's loading
        // dialog is shown.
        Intent intent = new Intent();
        intent.setClass(mContext, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    /**
     * Goes through Fragment.startActivityForResult so the result comes back to this fragment's
     * onActivityResult; it shows no loading dialog and uses getActivity() instead of mContext.
     */
    public void startActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

}
