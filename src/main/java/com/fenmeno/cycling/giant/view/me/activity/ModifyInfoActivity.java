/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, sex, birthday, phone,
 * bound store, region and address. On the first window focus it fetches the profile through
 * simplePost and fills the views, then builds province and city picker lists from two local JSON
 * files and shows the saved region. Taps open pickers, a gallery chooser or the camera; the chosen
 * avatar path is kept in imagePath and the chosen region in provinceId and cityid. The menu button
 * saves by posting the edited fields, first compressing the avatar with Luban when one was chosen,
 * and closes the screen when the server answers status 1. The loadingPopup field doubles as a busy
 * flag that blocks a save while a load or another save is still running.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.Params;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.AreaBean;
import com.fenmeno.cycling.giant.bean.UserBean;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.GlideEngine;
import com.fenmeno.cycling.giant.utils.ReadFileUtils;
import com.fenmeno.cycling.giant.view.customer.LoadingPopup;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ModifyInfoActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_storename)
    TextView tvStorename;
    @BindView(R.id.ll_real)
    LinearLayout llReal;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ll_sex)
    LinearLayout llSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.et_phone)
    TextView etPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.et_name)
    EditText etName;
    /**
     * Last profile fetched by requestUserInfo; it is read only inside that callback to fill the
     * views.
     */
    private UserBean userBean;
    /**
     * The four lists are parallel: province.get(i) owns the cities in city.get(i), and
     * provinceName and cityName hold the same entries as display strings for the two-column
     * picker, so all four must keep the same order and length.
     */
    private List<AreaBean> province = new ArrayList<>();
    private List<List<AreaBean>> city = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    private List<List<String>> cityName = new ArrayList<>();
    /**
     * provinceId holds a province code and cityid a city id, the same keys setArea looks up and
     * changeUserInfo sends.
     */
    private String cityid, provinceId;
    /**
     * An empty string means no new avatar was picked; any other value makes changeUserInfo
     * compress and upload that file.
     */
    private String imagePath = "";
    /**
     * Request code for the camera capture, told apart from PictureConfig.CHOOSE_REQUEST in
     * onActivityResult.
     */
    private final static int TAKE_PHOTO = 10000;
    /**
     * Every camera capture reuses this one file in the external storage root, which is why
     * requestCamera deletes it before each shot.
     */
    private final String filePath = Environment.getExternalStorageDirectory() + File.separator + "output_image.jpg";
    /**
     * Set by requestCamera and read back in onActivityResult, so a TAKE_PHOTO result is only
     * meaningful after requestCamera ran.
     */
    private Uri imageUri;

    /**
     * Lets onWindowFocusChanged load the profile only once, on the first time the window gains
     * focus.
     */
    private Boolean isFirst = true;
    /**
     * Non-null while a load or save popup is showing; dismissLoading resets it to null.
     */
    private LoadingPopup loadingPopup;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The menu text view is looked up by hand rather than bound, and is made visible to act as
        // the save button.
        TextView tvMenu = findViewById(R.id.tv_menu);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setOnClickListener(v -> {
            // Returning here blocks saving while the initial load popup is still open or a save is
            // already running, because only dismissLoading clears this field.
            if (loadingPopup != null) {
                return;
            }
            // Drops a second tap that arrives too soon after the previous one.
            if(BaseUtils.isFastDoubleClick()){return;}
            loadingPopup = new LoadingPopup(this);
            loadingPopup.showPopupWindow(ivHead,"保存中...");
            changeUserInfo();
        });

    }

    @Override
    protected void initEvent() {
        tvTitle.setText("个人信息");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirst is cleared before loading so later focus changes, such as after a dialog closes
        // or the camera returns, do not reload and overwrite the user's edits. Waiting for focus
        // also means the window that the popup anchors to is already shown.
        if (hasFocus && isFirst) {
            isFirst = false;
            loadingPopup = new LoadingPopup(this);
            loadingPopup.showPopupWindow(ivHead, "加载中...");
            requestUserInfo();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void changeUserInfo() {
        // A non-empty imagePath selects the avatar branch; otherwise only the text fields are
        // posted.
        if(!this.imagePath .equals("")){//修改用户头像
            // The refresh flag is set before compression begins, so it stays set even when
            // compression or the request later fails.
            ApplicationData.USERINFO_REFRESH = true;
            // Luban writes a compressed copy into the storage root and hands it to onSuccess; the
            // request is built only inside that callback, so nothing is posted until compression
            // ends.
            Luban.with(this).load(this.imagePath).setTargetDir(Environment.getExternalStorageDirectory() + File.separator).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int index, File file) {
                    AjaxParams params = new AjaxParams();

                    try {

                        // If the compressed file cannot be opened, the stack trace is printed and
                        // the remaining fields are still posted.
                        params.put("userimg",file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    params.put("nickname",etName.getText().toString());
                    // The sex label is mapped back to the server code: the male label becomes "0",
                    // the female label "1", and any other text, such as the unknown label set in
                    // requestUserInfo, becomes "2".
                    if(tvSex.getText().toString().equals("男"))
                    {
                        params.put("sex","0");

                    }
                    else if(tvSex.getText().toString().equals("女"))
                    {
                        params.put("sex","1");

                    }
                    else
                    {
                        params.put("sex","2");

                    }
                    params.put("name",etRealName.getText().toString());
                    params.put("address",etAddress.getText().toString());
                    params.put("provinceid",provinceId);
                    params.put("cityid",cityid);
                    params.put("birthday",tvBirthday.getText().toString());
                    FinalHttp fh = new FinalHttp();
                    // Params.COOKIE is sent as the cookie header on the edit request.
                    fh.addHeader("cookie", Params.COOKIE);
                    fh.post("http://app-api.example:8082/appsvc/api/appmember/member/edit", params, new AjaxCallBack<String>() {


                        public void onSuccess(String t) {
                            // The popup is dismissed before parsing, so it closes on every
                            // outcome; status 1 finishes the screen, any other status toasts the
                            // server's msg, and an unparseable body toasts a generic error.
                            dismissLoading();
                            try {
                                JSONObject json = new JSONObject(t);
                                if(json.getInt("status") == 1){
                                    finish();

                                }
                                else
                                {
                                    ToastMsg(json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastMsg("请求错误！");
                            }

                        }

                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // On a network failure the screen stays open with the user's edits so
                            // the save can be retried.
                            dismissLoading();
                            ToastMsg("网络错误！");
                        }

                    });
                }

                @Override
                public void onError(int index, Throwable e) {
                    System.out.println("错误信息： " + e.getMessage());
                    dismissLoading();
                }
            }).launch();
        }else //修改用户信息,不修改头像
        {
            // Same request as the avatar branch, minus the userimg part, and sent immediately
            // because there is nothing to compress.
            AjaxParams params = new AjaxParams();
            params.put("nickname",etName.getText().toString());
            if(tvSex.getText().toString().equals("男"))
            {
                params.put("sex","0");

            }
            else if(tvSex.getText().toString().equals("女"))
            {
                params.put("sex","1");

            }
            else
            {
                params.put("sex","2");

            }
            params.put("name",etRealName.getText().toString());
            params.put("address",etAddress.getText().toString());
            params.put("provinceid",provinceId);
            params.put("cityid",cityid);
            params.put("birthday",tvBirthday.getText().toString());
            FinalHttp fh = new FinalHttp();
            fh.addHeader("cookie", Params.COOKIE);
            fh.post("http://app-api.example:8082/appsvc/api/appmember/member/edit", params, new AjaxCallBack<String>() {


                public void onSuccess(String t) {
                    dismissLoading();
                    try {
                        JSONObject json = new JSONObject(t);
                        if(json.getInt("status") == 1){
                            finish();

                        }
                        else
                        {
                            ToastMsg(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastMsg("请求错误！");
                    }

                }

                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dismissLoading();
                    ToastMsg("网络错误！");
                }

            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Clearing the field re-enables the save button; a second call simply returns at the null
     * check.
     */
    private void dismissLoading() {
        if (null == loadingPopup) {
            return;
        }
        loadingPopup.dismiss();
        loadingPopup = null;
    }

    private void requestUserInfo() {
        // The get request carries no arguments, so an empty map is passed.
        HashMap params = new HashMap<>();
        simplePost("/api/appmember/member/get", jsonobj -> {
            // When jsonobj is null the views are left unchanged, but the popup is still dismissed
            // and the region lists are still built below.
            if (jsonobj != null) {
                Gson gson = new Gson();
                userBean = gson.fromJson(jsonobj.toString(), UserBean.class);
                etName.setText(userBean.getNickname());
                etPhone.setText(userBean.getMobilephone());
                tvBirthday.setText(userBean.getBirthday());
                // Server sex codes map to labels: "0" gives the male label, "1" the female label,
                // anything else the unknown label.
                if(userBean.getSex().equals("0")){
                    tvSex.setText("男");
                }
                else if(userBean.getSex().equals("1"))
                {
                    tvSex.setText("女");
                }
                else
                {
                    tvSex.setText("未知");
                }
                // A null or empty store name both show the prompt to bind a store in the service
                // section.
                if(userBean.getStorename() == null){
                    tvStorename.setText("请前往服务板块绑定门店");
                }
                else if(userBean.getStorename().equals(""))
                {
                    tvStorename.setText("请前往服务板块绑定门店");
                }
                else {
                    tvStorename.setText(userBean.getStorename());
                }
                etAddress.setText(userBean.getAddress());
                etRealName.setText(userBean.getName());
                provinceId = userBean.getProvinceid();
                cityid = userBean.getCityid();
                // The avatar is loaded 100 ms later through mHandler, with the default icon shown
                // until the image arrives.
                mHandler.postDelayed(() -> Glide.with(mContext)
                        .load(userBean.getUserimg())
                        .placeholder(R.mipmap.icon_default)
                        .into(ivHead), 100);

            }
            dismissLoading();
            //区域数据
            try {
                // Both area files are read into the static ApplicationData arrays on each load,
                // and setArea reads those statics. On a JSONException only the stack trace is
                // printed and whatever arrays were already held are used.
                ApplicationData.PROVINCE_JSON = new JSONArray(ReadFileUtils.ReadTxtFile(ApplicationData.PROVINCE_FILE));
                ApplicationData.CITY_JSON = new JSONArray(ReadFileUtils.ReadTxtFile(ApplicationData.CITY_FILE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            this.province = gson.fromJson(ApplicationData.PROVINCE_JSON.toString(), new ProvinceListType().getType());


            // One empty city list and name list is created per province first, so each province
            // index already has a slot before cities are sorted into it.
            for (int i = 0; i < this.province.size(); i++) {
                this.city.add(new ArrayList<AreaBean>());
                this.provinceName.add(this.province.get(i).getName());
                this.cityName.add(new ArrayList<String>());
            }
            List<AreaBean> cityList = gson.fromJson(ApplicationData.CITY_JSON.toString(),new CityListType().getType());

            // Each city is checked against every province: when a province's code equals the
            // city's parentid, the city is appended at that province's index. For example, a city
            // whose parentid matches the province at index 2 lands in city.get(2) and
            // cityName.get(2).
            for(int i = 0 ;i < cityList.size(); i++){
                for(int j = 0;j<this.province.size();j++){
                    if(this.province.get(j).getCode().equals(cityList.get(i).getParentid())){
                        this.city.get(j).add(cityList.get(i));
                        this.cityName.get(j).add(cityList.get(i).getName());
                    }
                }

            }


            // setArea is posted through mHandler rather than called directly, so it runs after
            // this callback has returned.
            mHandler.postDelayed(() ->
                    setArea(), 0);

        }, params);

    }

    /**
     * Converts the stored keys into the label: cityid is matched against each city's "id" and
     * provinceId against each province's "code". Both are linear scans where the last match wins;
     * if neither matches, the label is just the single space between two empty names.
     */
    private void setArea(){
        String city = "";
        String province = "";
        try {
            for(int i = 0;i < ApplicationData.CITY_JSON.length();i++){
                if(ApplicationData.CITY_JSON.getJSONObject(i).getString("id").equals(cityid))
                {
                    city = ApplicationData.CITY_JSON.getJSONObject(i).getString("name");
                }
            }
            for(int i = 0;i < ApplicationData.PROVINCE_JSON.length();i ++){
                if(ApplicationData.PROVINCE_JSON.getJSONObject(i).getString("code").equals(provinceId))
                {
                    province = ApplicationData.PROVINCE_JSON.getJSONObject(i).getString("name");
                }
            }
            tvArea.setText(province + " " + city);
            Log.e("edit",provinceId+"  "+cityid);
        } catch (JSONException e) {
            // Any malformed entry in either array clears the label instead of showing a partial
            // one.
            tvArea.setText("");

        }

    }

    @OnClick({R.id.iv_back,R.id.ll_sex, R.id.ll_area, R.id.ll_birthday, R.id.ll_phone, R.id.iv_head, R.id.ll_nickname, R.id.ll_address, R.id.ll_real})
    public void onViewClicked(View view) {
        // One fast-click guard covers every bound view in the switch below.
        if(BaseUtils.isFastDoubleClick()){return;}
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head:
                // The soft keyboard is hidden before each dialog or picker so it does not cover
                // it.
                this.hintKeyBoard();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String[] types = new String[]{"拍照上传", "从相册中选取"};
                builder.setTitle("上传头像");
                builder.setItems(types, (dialog, which) -> {

                    // The first item starts the camera and the second opens the gallery.
                    if (which == 1) {


                        // Single selection with direct return and no camera tile; the result comes
                        // back in onActivityResult under CHOOSE_REQUEST.
                        PictureSelector.create(ModifyInfoActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .isSingleDirectReturn(true)
                                .isCamera(false)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    } else {

                        requestCamera();
                    }

                });
                builder.create().show();
                break;
            case R.id.ll_phone:
                startActivity(ChangeMobileActivity.class);
                break;
            case R.id.ll_birthday:
                this.hintKeyBoard();
                Calendar selectedDate = Calendar.getInstance();
                // The picker opens on 1990-01-01, since Calendar months start at 0 for January.
                selectedDate.set(1990,0,1);
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
                    // The picked date is written as yyyy-MM-dd, so 5 March 2001 becomes
                    // "2001-03-05", the same text that changeUserInfo posts as birthday.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    tvBirthday.setText(format.format(date));
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setDate(selectedDate)//默认设置为1990年1月1日
                        .build();
                pvTime.show();
                break;
            case R.id.ll_area:
                this.hintKeyBoard();
                // The lists stay empty until requestUserInfo has built them, so an early tap only
                // shows the error toast.
                if(this.provinceName.size() > 0 && this.cityName.size() > 0){

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                        //返回的分别是三个级别的选中位置
                        tvArea.setText(this.province.get(options1).getName() + " " + this.city.get(options1).get(option2).getName());

                        provinceId = this.province.get(options1).getCode() ;
                        cityid = this.city.get(options1).get(option2).getId();
                    })
                            .build();

                    pvOptions.setPicker(this.provinceName, this.cityName);
                    pvOptions.show();
                }else {
                    ToastMsg("地区内容加载错误,请重新打开页面");
                }





                break;
            case R.id.ll_sex:
                this.hintKeyBoard();

                // Index 0 is the female label and index 1 the male label; the chosen label goes
                // into tvSex and is mapped back to a code by changeUserInfo.
                List<String> sex = new ArrayList<>();
                sex.add("女");
                sex.add("男");
                OptionsPickerView pvOptions= new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                    //返回的分别是三个级别的选中位置
                   tvSex.setText(sex.get(options1));
                })
                        .build();
                pvOptions.setPicker(sex);
                pvOptions.show();

                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() &&getCurrentFocus()!=null)
        {
            if (getCurrentFocus().getWindowToken()!=null) {
                //拿到view的token 不为空
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imagePath keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The photo is decoded from imageUri for the preview, and imagePath is pointed
                    // at the capture file only after that succeeds; on an IOException the URI is
                    // logged and the avatar is unchanged.
                    try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                        //将拍摄的照片显示出来
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        Glide.with(mContext).load(bitmap).into(ivHead);
                        this.imagePath = filePath;
                    } catch (IOException e) {
                        Log.e("imageUri", imageUri.toString());
                        e.printStackTrace();
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // Single selection mode means only the first entry is read; its real path is
                    // used both for the preview and for the later upload.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    this.imagePath = selectList.get(0).getRealPath();
                    Glide.with(mContext).load(new File(this.imagePath)).into(ivHead);
                    break;
                default:
                    break;
            }
        }
    }



    private void requestCamera() {
        // A path that points at the capture file is cleared because that file is deleted and
        // recreated below, so a cancelled capture leaves no avatar pending.
        if (this.imagePath.equals(filePath)) { //上次拍的照片在下面删除
            this.imagePath = "";
        }
        File outputImage = new File(filePath);
        try {
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            if (outputImage.exists()) {
                outputImage.delete();
            }
            // An empty file is created before its URI is handed to the camera app, which writes
            // the photo into it.
            outputImage.createNewFile();
            // Above M, a content URI from FileProvider is used, since newer Android versions
            // reject file URIs passed to other apps; the authority string must match the one
            // declared for the FileProvider. Older versions receive a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(this,
                        "com.fenmeno.cycling.giant.fileprovider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the external storage state is MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
