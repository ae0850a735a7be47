/*
 * Base activity that sets up each screen's layout, view binding and Volley queue, and runs
 * initView/initEvent only once the permission list is granted, except on three exempt screens. It
 * also sends JSON GET and POST calls to the backend. Every request sends the stored token as a
 * header, and all but loginPost also send the shared cookie. Each reply is parsed as a
 * status/result/msg envelope, and the result or null goes to an OnGetData callback. loginPost
 * copies the session cookie from Set-Cookie into Params.COOKIE, which later requests send. When
 * simplePost gets a not-logged-in reply it calls tokenLogin, which saves the new token and userid
 * and then resends the request once, wrapped as Retry.
 */
package com.fenmeno.cycling.giant.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmeno.cycling.giant.Params;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.inter.OnGetData;
import com.fenmeno.cycling.giant.utils.ActivityManager;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.utils.StatusBarUtil;
import com.fenmeno.cycling.giant.utils.ViewManager;
import com.fenmeno.cycling.giant.view.SplashActivity;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;
import com.fenmeno.cycling.giant.view.account.LoginActivity;
import com.fenmeno.cycling.giant.view.dialog.LoadingDialog;
import com.fenmeno.cycling.giant.view.me.activity.MyFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks
{
    /**
     * Set to this activity in onCreate and used for SPUtils reads and dialog builders, so it is
     * null until onCreate runs.
     */
    public Context mContext;

    /**
     * One queue per activity, created in onCreate and stopped in onDestroy.
     */
    public RequestQueue requestQueue;

    private LoadingDialog loadingDialog;
    /**
     * 动态权限列表
     */
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,  Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.CALL_PHONE
    };

    /**
     * Kept so onPermissionsGranted can run the deferred initView with the same bundle onCreate
     * received.
     */
    private Bundle savedInstanceState;

    /**
     * 用token重新登录后重试的请求：服务器仍答"尚未登录"时不再重新登录
     */
    interface Retry extends OnGetData
    {
    }

    /***
     * 返回主布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局以及View控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 所有监听器响应方法一律放置在这里不要放置到onCreate()方法之前了，
     * 避免出现空指针异常
     */
    protected abstract void initEvent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be stored before the permission request below, because on that path initView runs
        // later from onPermissionsGranted.
        this.savedInstanceState = savedInstanceState;
        mContext = this;
        ViewManager.getInstance().addActivity(this);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(getLayoutId());
        //解析ButterKnife注释
        ButterKnife.bind(this);
        // Created before initView so that subclasses can send requests during initialisation.
        requestQueue = Volley.newRequestQueue(mContext);
        // These three screens skip the permission check and initialise at once.
        if (this instanceof ChooseActivity || this instanceof SplashActivity || this instanceof MyFragmentActivity)
        {
            initView(savedInstanceState);
            initEvent();
        } else
        {
            //权限
            if (EasyPermissions.hasPermissions(this, permissions))
            {
                initView(savedInstanceState);
                initEvent();
            } else
            {
                // Request code 1; the result comes back through onRequestPermissionsResult, which
                // passes it to EasyPermissions, which then calls onPermissionsGranted or
                // onPermissionsDenied.
                EasyPermissions.requestPermissions(this, "当前应用需要您打开定位、电话、摄像头、SD卡读取和设备信息权限权限",
                        1, permissions);
            }
        }
    }
    public void simpleGet(final String url, final OnGetData data)
    {
        // The path is appended to a fixed base address, so url must start with "/" as the Api
        // constants do.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://app-api.example:8082/backend" + url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d(url, response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric status throws JSONException, which the catch below
                    // only prints, so the callback is not called.
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        // A successful reply without a result field gives the callback null, not
                        // the whole envelope as simplePost does.
                        if (jsonObject.has("result"))
                        {
                            data.onGetSuccessData(jsonObject.getJSONObject("result"));
                        } else
                        {
                            data.onGetSuccessData(null);
                        }
                    } else if (jsonObject.has("msg"))
                    {
                            // The toast shows the server message followed by the request path.
                            ToastMsg(jsonObject.getString("msg")+url);
                            if (jsonObject.getString("msg").contains("尚未登录"))
                            {
                                // On the not-logged-in message this screen closes and opens
                                // LoginActivity; the callback is never invoked on this or any
                                // other failure path of simpleGet.
                                finish();
                                startActivity(LoginActivity.class);
                            }

                    } else
                    {
                        ToastMsg("网络错误！");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastMsg("网络错误！");
                Log.e("网络错误",url);
            }
        })
        {
            //重写getHeaders
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                // The token defaults to an empty string, so the header is always present; the
                // cookie is whatever loginPost last stored in Params.COOKIE.
                headers.put("token", (String) SPUtils.get(mContext, "token", ""));
                headers.put("cookie", Params.COOKIE);
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Unlike simpleGet, every failing path ends by calling the callback with null, so callers can
     * always clear loading state. The one exception is the first not-logged-in reply, where the
     * answer is left to the retried request.
     */
    public void simplePost(final String url, final OnGetData data, final Map<String, String> params)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app-api.example:8082/backend" + url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d(url, response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        if (jsonObject.has("result"))
                        {
                            data.onGetSuccessData(jsonObject.getJSONObject("result"));
                        } else
                        {
                            // A status-1 reply without a result field passes the whole envelope
                            // rather than null.
                            data.onGetSuccessData(jsonObject);
                        }
                    } else if (jsonObject.has("msg"))
                    {
                            // Messages are checked in this order, so a parameter-error message is
                            // handled first even if it also mentions not being logged in.
                            if (jsonObject.getString("msg").contains("参数错误"))
                            {
                                ToastMsg(jsonObject.getString("msg"));
                                 data.onGetSuccessData(null);
                            }
                            else if (jsonObject.getString("msg").contains("尚未登录") && !(data instanceof Retry))
                            {
                                // 用token重新登录后重试本次请求（只重试一次）
                                tokenLogin((result) ->
                                {
                                    // For example, a call with callback X gets a not-logged-in
                                    // reply, so tokenLogin runs and then this resends with a Retry
                                    // that forwards to X. If the server refuses again, the
                                    // instanceof check fails and the last branch toasts and gives
                                    // X null. If tokenLogin itself fails, loginPost shows its
                                    // dialog and X is never called.
                                    simplePost(url,(Retry) data::onGetSuccessData,params);
                                });
                            }
                            else if (url.contains(Api.APPVersion_Url))
                            {
                                // Version-check failures give null with no toast.
                                data.onGetSuccessData(null);
                            }
                            else
                            {
                                ToastMsg(jsonObject.getString("msg"));
                                data.onGetSuccessData(null);
                            }

                    } else
                    {
                        // The status was not 1 and there was no msg field.
                        ToastMsg("请求错误！");
                        data.onGetSuccessData(null);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // A reply that cannot be parsed still gives the callback null. The nested try
                    // is needed because onGetSuccessData is declared to throw JSONException.
                    try
                    {
                        data.onGetSuccessData(null);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastMsg("网络错误！");
                Log.e("网络错误",url);
                try
                {
                    data.onGetSuccessData(null);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        })
        {
            //重写getParams
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley form-encodes this map as the POST body.
                return params;
            }

            //重写getHeaders
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", (String) SPUtils.get(mContext, "token", ""));
                headers.put("cookie", Params.COOKIE);
                return headers;
            }
        };
        // 20 s timeout, one retry and a backoff multiplier of 1, so a server that never answers
        // waits about 20 s plus another 20 s before the error listener runs. A POST can therefore
        // reach the server twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
        requestQueue.add(stringRequest);
    }

    //登陆
    public void simplePostLogin(final String url, final OnGetData data, final Map<String, String> params)
    {
        // Used for logins where the caller must read the server's message itself. Any non-1 status
        // passes the full envelope to the callback without a toast. A network error only shows a
        // toast and does not call the callback.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app-api.example:8082/backend" + url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d(url, response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        if (jsonObject.has("result"))
                        {
                            data.onGetSuccessData(jsonObject.getJSONObject("result"));
                        } else
                        {
                            data.onGetSuccessData(null);
                        }
                    } else
                    {
                        // The caller gets status and msg as they came from the server.
                        data.onGetSuccessData(jsonObject);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastMsg("网络错误！");
                Log.e("网络错误",url);
            }
        })
        {
            //重写getParams
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return params;
            }

            //重写getHeaders
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", (String) SPUtils.get(mContext, "token", ""));
                headers.put("cookie", Params.COOKIE);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
        requestQueue.add(stringRequest);
    }
    //登陆
    public void loginPost(final String url, final OnGetData data, final Map<String, String> params)
    {
        // Login request whose reply holds the token. The reply is parsed like the others, but only
        // its length is logged. The callback is called only on status 1. Other statuses and
        // network errors show a dialog that cannot be dismissed, and its button sends the user to
        // a login screen and closes this one.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app-api.example:8082/backend" + url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // 响应中含有token，不记录内容
                Log.d(url, "response length: " + response.length());
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        if (jsonObject.has("result"))
                        {
                            data.onGetSuccessData(jsonObject.getJSONObject("result"));
                        } else
                        {
                            data.onGetSuccessData(null);
                        }
                    } else
                    {
                        // A non-1 status leads to ChooseActivity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setCancelable(false);
                        builder.setMessage("自动登录失败，请重新登录");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                startActivity(ChooseActivity.class);
                                finish();

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network failure leads instead to LoginActivity, with an id extra of "1".
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setMessage("自动登录失败，请重新登录");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Bundle bundle=new Bundle();
                        bundle.putString("id","1");
                        startActivity(LoginActivity.class,bundle);
                        finish();

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }) {
            //重写getParams
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            //重写getHeaders
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No cookie header is sent here, since this reply is what sets the cookie.
                Map<String, String> headers = new HashMap<>();
                headers.put("token", (String) SPUtils.get(mContext, "token", ""));
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                //这个方法会在Response.Listener.onResponse(T response)之前调用
                Response<String> res = super.parseNetworkResponse(response);
                // Volley calls this on its worker thread before onResponse, so a tokenLogin retry
                // already sends the new cookie. For example, "SID=abc; Path=/" is stored as
                // "SID=abc". If the header is missing or has no semicolon, the old cookie is kept.
                String COOKIE = response.headers.get("Set-Cookie");
                if(COOKIE != null && COOKIE.contains(";")) {
                    COOKIE = COOKIE.substring(0, COOKIE.indexOf(";"));
                    Params.COOKIE = COOKIE;
                }
                return res;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
        requestQueue.add(stringRequest);

    }
    /**
     * Sends the saved token and userid, with the saved "client" value as registrationid, to the
     * token-login endpoint. On success it overwrites both saved values and then calls data with
     * null. If result lacks token or userid, getString throws, loginPost's catch prints it, and
     * data is never called.
     */
    public void tokenLogin(final OnGetData data)
    {
        Map<String, String> map = new HashMap<>();
        map.put("token", (String) SPUtils.get(mContext, "token", ""));
        map.put("userid", (String) SPUtils.get(mContext, "userid",""));
        map.put("registrationid", (String) SPUtils.get(mContext, "client", ""));
        map.put("systemcode", "android");
        loginPost(Api.TOKEN_LOGIN, (result) ->
        {
            SPUtils.put(mContext, "token", result.getString("token"));
            SPUtils.put(mContext, "userid", result.getString("userid"));
            data.onGetSuccessData(null);
        }, map);
    }
    //ToastMsg
    public  void ToastMsg(String string)
    {
        // Posted to the UI thread so ToastMsg can be called from any thread.
        runOnUiThread(() -> {
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
            // Concatenating with "" turns a null message into the text "null" instead of throwing.
            toast.setText(""+string);
            toast.show();
        });

    }

    public  void showLoadingDialog(){
    }

    public void closeLoadingDialog(){
    }
    public Handler mHandler = new Handler();
    /**
     * time is in milliseconds. Pending runnables are removed in onDestroy, so they do not run
     * after the activity is gone.
     */
    public void setDelayed(Runnable r,int time){
        mHandler.postDelayed(r, time);
    }



    /**
     * Starts the activity without extras.
     */
    public void startActivity(Class<?> cls)
    {
        startActivity(cls, null);
    }

    /**
     * Behaves the same as startActivity(cls).
     */
    public void startActivityWithoutLoading(Class<?> cls)
    {
        startActivity(cls, null);
    }

    /**
     * A null bundle adds no extras to the intent.
     */
    public void startActivity(Class<?> cls, Bundle bundle)
    {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The result comes back through onActivityResult with the given requestCode.
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode)
    {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     *
     * @param imLight         statusBar 字体或图标是否改变颜色
     */
    public void transparencyBar(Activity mActivity, View view, boolean isTransparent, boolean imLight)
    {
        // Nothing changes when StatusBarUtil.getSysType returns 0, including the light or dark
        // text mode.
        if(StatusBarUtil.getSysType(this) != 0)
        {
            StatusBarUtil.transparencyBar(mActivity, view, isTransparent);
            if (imLight)
            {
                StatusBarUtil.statusBarLightMode(mActivity);
            } else
            {
                StatusBarUtil.statusBarDarkMode(mActivity);
            }
        }
    }



    @Override
    protected void onPause()
    {
        super.onPause();
        // Every pause pushes this activity onto the ActivityManager stack and every resume pops
        // it.
        ActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ActivityManager.getActivityManager().popActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops this activity's queue and drops pending delayed runnables from mHandler.
        requestQueue.stop();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the grant results and calls onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * 同意权限进行初始化页面
     * @param permissions
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> permissions) {
        // 只同意了部分权限时由onPermissionsDenied关闭页面
        if (EasyPermissions.hasPermissions(this, this.permissions))
        {
            // With a partial grant both callbacks can fire, so the screen initialises only when
            // the whole list is granted. Otherwise onPermissionsDenied closes it.
            initView(savedInstanceState);
            initEvent();
        }
    }

    /**
     * 拒绝权限使用该功能
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastMsg("请打开权限后重试");
        // Closes the screen if any permission is denied, even when initView has already run.
        finish();
    }


    /**
     * 设置字体渐变
     * @param textView
     */
    public void setTextViewStyles(TextView textView){
        // Builds a horizontal gradient as wide as text size times character count. For example, 16
        // px text with 5 characters spans 0 to 80 px. Both stops are the same colour, and CLAMP
        // repeats the end colour past 80 px, so the text is drawn in #5bb132 throughout.
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#5bb132");
        colors[1] = Color.parseColor("#5bb132");
        float[] positions = new float[2];
        positions[0] = 0;
        positions[1] = 1f;
        LinearGradient shader = new LinearGradient(0f, 0f, textView.getPaint()
                .getTextSize() * textView.getText().length(), 0f, colors,
                positions, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        // Redraws the view so the new shader takes effect.
        textView.invalidate();
    }
}
