/*
 * Collects a newly verified user's avatar, nickname and gender, then submits them as a
 * registration. initUI must run before initData and initListener, because both use the views and
 * the UserViewModel it looks up. Typed nicknames are debounced through mHandler and checked by the
 * view model, and its LiveData result drives the nickname styling and whether Next can be clicked.
 * The avatar path runs from the album picker (request 101) to the crop screen (request 273) to a
 * multipart upload, whose returned URL is kept in avatar. register() hands every field to the view
 * model, and its observer saves the login, opens the channel-select route and closes this screen.
 */
package com.rentavan.dropin.main.login.ctrl;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.RoundTextView;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.home.util.GlideEngine;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.ui.dialog.AvatarSelectDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/login/userInfoSet")
public class UserInfoSetActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Nickname states understood by setNickNameLayoutState; any other value matches no case and
     * changes nothing.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAIL = 2;

    /**
     * Message code for the debounced nickname check: each edit removes the pending message and
     * posts a new one 800 ms later, so the check runs only after typing pauses.
     */
    private static final int EDIT_OK = 0X01;

    /**
     * Set by the ARouter syringe from the "phone" extra when initData calls inject; register sends
     * it as "mobile".
     */
    @Autowired(name = "phone")
    protected String mInvitePhone;
    /**
     * Set from the "code" extra by the same injection and sent unchanged under "code".
     */
    @Autowired(name = "code")
    protected String mVerifyCode;

    private RxService mRxService;
    private CircleImageView ivAvatar;
    private ImageView ivAvatarChange;
    private View layoutNickName;
    private ImageView ivNickNamePass;
    private TextView tvNickNameExited;
    private EditText etNickName;
    private RoundTextView btnSexBoy;
    private RoundTextView btnSexGirl;
    private RoundTextView btnSexSecret;
    private TextView btnNext;
    private TextView tvWelcome;

    /**
     * onClick sets 1 for boy, 2 for girl and 0 for secret; the buttons keep their initial look
     * until the first click, because updateSexButtonState runs only from there.
     */
    private int gender = 0;
    /**
     * Text last sent for checking. The check observer compares the field against it to drop stale
     * answers, and register submits it.
     */
    private String nickname;
    /**
     * URL returned by a successful upload; it stays null until then, and register puts it in the
     * params either way.
     */
    private String avatar;

    private UserViewModel userViewModel;
    private AvatarSelectDialog avatarSelectDialog;

    /**
     * Bound to the looper of the thread that constructs the activity, so checkNickname runs there
     * after the delay.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(EDIT_OK == msg.what){
                checkNickname();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every message stops a pending debounced check from touching views after the
        // activity is destroyed.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_set;
    }

    @Override
    protected void initUI() {
        layoutNickName = findViewById(R.id.layout_nickname);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAvatarChange = findViewById(R.id.iv_change_avatar);
        ivNickNamePass = findViewById(R.id.iv_nick_name_pass);
        etNickName = findViewById(R.id.et_nick_name);
        tvWelcome = findViewById(R.id.tv_welcome);
        tvNickNameExited = findViewById(R.id.tv_nick_name_exited);
        btnSexBoy = findViewById(R.id.btn_boy);
        btnSexGirl = findViewById(R.id.btn_girl);
        btnSexSecret = findViewById(R.id.btn_secret);
        btnNext = findViewById(R.id.btn_next);

        // Scoped to this activity; the observers in initListener and the calls in checkNickname
        // and register all need it set here first.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initData() {
        // Must run before anything reads mInvitePhone or mVerifyCode.
        ARouter.getInstance().inject(this);
        setHeaderTitle("");
        showDivider(false);
        // Starts with the default border, no pass or error indicator, and Next disabled.
        setNickNameLayoutState(STATE_DEFAULT, null);
        tvWelcome.setText(StringUtil.getTextFromHtml(getString(R.string.welcome)));
        mRxService = new RxService();
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivAvatarChange.setOnClickListener(this);
        btnSexBoy.setOnClickListener(this);
        btnSexGirl.setOnClickListener(this);
        btnSexSecret.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Has to follow setOnClickListener, because Android's setOnClickListener makes a view
        // clickable again. Only STATE_SUCCESS turns Next back on.
        setNextButtonEnableState(false);
        userViewModel.getCheckNickNameLiveData().observe(this, new Observer<Status<DataResponse<String>>>() {
            @Override
            public void onChanged(@Nullable Status<DataResponse<String>> status) {
                // Only status 0 for the text still in the field changes the layout. Any other
                // status leaves the previous nickname state showing.
                if(status.status == 0 && etNickName.getText().toString().equals(nickname)){
                    // A successful response marks the name as passed; otherwise the server's msg
                    // is shown as the error text.
                    if(status.data.isSuccess()){
                        setNickNameLayoutState(STATE_SUCCESS, null);
                    } else {
                        setNickNameLayoutState(STATE_FAIL, status.data.msg);
                    }
                }
            }
        });
        userViewModel.getRegisterLiveData().observe(this, new Observer<Status<LoginResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<LoginResponseData> statue) {
                // Closes the loading dialog that register opened, for failure and success alike.
                dismissLoadingDialog();
                if (statue.status != 0) {
                    ToastUtil.showToast(mActivity, statue.msg);
                    return;
                }
                // The login is stored before navigating; the nickname and avatar are forwarded,
                // and finish removes this screen from the back stack.
                LoginHelper.getInstance().handleLoginSuccess(statue.data);
                ARouter.getInstance()
                        .build("/login/userChannelSelect")
                        .withString("nickName", nickname)
                        .withString("avatar", avatar)
                        .navigation();
                finish();
            }
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending check and disables Next, so a name that passed
                // earlier cannot be submitted once it has been changed.
                mHandler.removeMessages(EDIT_OK);
                setNextButtonEnableState(false);

                int inputAccountMaxLength = 20;
                // Returns -1 when the text fits the limit of 20; otherwise it returns the index
                // where the text is cut. Deleting inside afterTextChanged fires this watcher again
                // with the shortened text.
                int lastValidIndex = StringUtil.checkMaxLengthText(
                        s.toString(),
                        inputAccountMaxLength
                );
                if (lastValidIndex != -1) {
                    s.delete(lastValidIndex, s.length());
                }
                // An empty field resets to the default state at once without asking the server.
                if(!TextUtils.isEmpty(s.toString())){
                    mHandler.sendEmptyMessageDelayed(EDIT_OK, 800);
                } else {
                    setNickNameLayoutState(STATE_DEFAULT, null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_change_avatar:
                showAvatarSelectDialog();
                break;
            case R.id.btn_boy:
                // Each gender button hides the keyboard, stores its value and repaints all three
                // buttons.
                SystemUtil.hideSoftInput(mActivity);
                gender = 1;
                updateSexButtonState();
                break;
            case R.id.btn_girl:
                SystemUtil.hideSoftInput(mActivity);
                gender = 2;
                updateSexButtonState();
                break;
            case R.id.btn_secret:
                SystemUtil.hideSoftInput(mActivity);
                gender = 0;
                updateSexButtonState();
                break;
            case R.id.btn_next:
                // Reachable only while Next is clickable, which is after a successful nickname
                // check.
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 开启图片裁剪后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (RESULT_OK == resultCode) {
            // 101 is the album request from selectImageFromAlbum; setCount(1) there limits the
            // list to one photo, which is sent to cropping with request 273.
            if (requestCode == 101) {//相册选择
                ArrayList<Photo> resultPhotos =
                        data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                for (Photo photo : resultPhotos) {
                    startUcrop(mActivity, photo.path, 273, 16, 9);
                }
            } else if (requestCode == 273) {//图片裁剪
                // UCrop reports the output file chosen in startUcrop; its path is uploaded.
                String path = UCrop.getOutput(data).getPath();
                uploadImg(path);
            }
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 昵称状态
     */
    private void setNickNameLayoutState(int state, String errorMsg){
        // Each state sets the background, both indicators and the Next state together, so they
        // never disagree.
        switch(state){
            case STATE_DEFAULT:
                layoutNickName.setBackgroundResource(R.drawable.bg_nickname_edit_default);
                ivNickNamePass.setVisibility(View.GONE);
                tvNickNameExited.setVisibility(View.GONE);
                setNextButtonEnableState(false);
                break;
            case STATE_SUCCESS:
                layoutNickName.setBackgroundResource(R.drawable.bg_nickname_edit_success);
                ivNickNamePass.setVisibility(View.VISIBLE);
                tvNickNameExited.setVisibility(View.GONE);
                setNextButtonEnableState(true);
                break;
            case STATE_FAIL:
                layoutNickName.setBackgroundResource(R.drawable.bg_nickname_edit_fail);
                ivNickNamePass.setVisibility(View.GONE);
                tvNickNameExited.setVisibility(View.VISIBLE);
                tvNickNameExited.setText(errorMsg);
                setNextButtonEnableState(false);
                break;
        }
    }
    /**
     * 下一步eable
     */
    private void setNextButtonEnableState(boolean enable){
        // Enablement is expressed only through text color and clickability; the view itself stays
        // enabled.
        if(enable){
            btnNext.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
            btnNext.setClickable(true);
        } else {
            btnNext.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
            btnNext.setClickable(false);
        }
    }
    /**
     * 更新性别按钮状态
     */
    private void updateSexButtonState(){
        // Every case repaints all three buttons, so the previous choice is cleared. Values other
        // than 0, 1 and 2 leave the buttons untouched.
        switch(gender){
            case 0:
                btnSexBoy.setBackground_fillcolor(Color.parseColor("#1A71D4FF"));
                btnSexBoy.setTextColor(Color.parseColor("#FF00B1FE"));
                btnSexGirl.setBackground_fillcolor(Color.parseColor("#1AFF358D"));
                btnSexGirl.setTextColor(Color.parseColor("#FFFF006F"));
                btnSexSecret.setBackground_fillcolor(Color.parseColor("#FF7123E5"));
                btnSexSecret.setTextColor(Color.parseColor("#FFFFFFFF"));
                break;
            case 1:
                btnSexBoy.setBackground_fillcolor(Color.parseColor("#71D4FF"));
                btnSexBoy.setTextColor(Color.parseColor("#FFFFFFFF"));
                btnSexGirl.setBackground_fillcolor(Color.parseColor("#1AFF358D"));
                btnSexGirl.setTextColor(Color.parseColor("#FFFF006F"));
                btnSexSecret.setBackground_fillcolor(Color.parseColor("#1A9C5CF7"));
                btnSexSecret.setTextColor(Color.parseColor("#6900FF"));
                break;
            case 2:
                btnSexBoy.setBackground_fillcolor(Color.parseColor("#1A71D4FF"));
                btnSexBoy.setTextColor(Color.parseColor("#FF00B1FE"));
                btnSexGirl.setBackground_fillcolor(Color.parseColor("#FF358D"));
                btnSexGirl.setTextColor(Color.parseColor("#FFFFFFFF"));
                btnSexSecret.setBackground_fillcolor(Color.parseColor("#1A9C5CF7"));
                btnSexSecret.setTextColor(Color.parseColor("#6900FF"));
                break;
        }
    }
    /**
     * 显示头像选择
     */
    private void showAvatarSelectDialog(){
        // Built once and reused on later taps.
        if(avatarSelectDialog == null){
            avatarSelectDialog = new AvatarSelectDialog(mActivity, new OnDialogItemClickListener(){
                @Override
                public void onItemClick(int position) {
                    switch(position){
                        // Position 0 is the camera and 1 is the album; any other position does
                        // nothing.
                        case 0://拍照获取
                            selectImageFromCamera();
                            break;
                        case 1://相册中选
                            selectImageFromAlbum();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        DialogUtil.showDialog(mActivity, avatarSelectDialog);
    }
    /**
     * 从相机中选照片
     */
    private void selectImageFromCamera(){
        // Taking a photo only shows a toast, so the album is the only working source.
        ToastUtil.showToast(mActivity, "暂不支持");
    }
    /**
     * 从相册中选照片
     */
    private void selectImageFromAlbum(){
        // Opens the picker for one photo and returns the result to onActivityResult under request
        // 101.
        EasyPhotos.createAlbum(mActivity, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.rentavan.dropin.fileprovider")
                .setCount(1)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setCameraLocation(0)
                .start(101);
    }
    /**
     * 开启图片裁剪
     */
    private String startUcrop(Activity activity,
                              String path,
                              int requestCode,
                              float ratioX,
                              float ratioY){
        Uri uri = Uri.fromFile(new File(path));
        // The cropped image goes to a new file in the public Pictures directory, named from the
        // current time in milliseconds.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        String outputPath = file.getAbsolutePath();

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2 , 3);
        options.setHideBottomControls(true);
        options.setToolbarWidgetColor(Color.parseColor("#000000"));
        options.setToolbarColor(Color.parseColor("#ffffff"));
        options.setStatusBarColor(Color.parseColor("#ffffff"));
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle("剪切图片");
        // The crop frame starts square, and free-style crop lets the user resize it.
        uCrop.withAspectRatio(1.0f, 1.0f);
        uCrop.withOptions(options);
        // The result comes back to onActivityResult under requestCode, and the returned path is
        // the same file UCrop writes.
        uCrop.start(activity, requestCode);
        return outputPath;
    }
    /**
     * 上传图片
     */
    private void uploadImg(String path){
        // An empty path sends nothing.
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // The file is sent as a multipart part named "file" under its own file name.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        mRxService.createStringApi(HomeApi.class)
                .upload(body)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // The body must be JSON with code 200 and data.url. A parse error or a
                            // missing field is caught, printed and reported with a toast.
                            JsonObject jsonObject = new JsonParser().parse(response.body())
                                    .getAsJsonObject();
                            if (jsonObject.get("code").getAsInt() != 200) {
                                ToastUtil.showToast(UserInfoSetActivity.this, jsonObject.get("msg").getAsString());
                                return;
                            }
                            String url = jsonObject.get("data").getAsJsonObject().get("url").getAsString();
                            // Stored before the image loads, so register can use the URL even if
                            // Glide fails and shows the default avatar.
                            avatar = url;
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.placeholder(R.mipmap.ic_avatar_default).error(R.mipmap.ic_avatar_default);
                            Glide.with(mActivity).load(url).apply(requestOptions).into(ivAvatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(UserInfoSetActivity.this, "上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure shows the same toast as a bad response, and avatar
                        // keeps its previous value.
                        ToastUtil.showToast(UserInfoSetActivity.this, "上传图片失败");
                    }
                });

    }
    /**
     * 检查昵称
     */
    private void checkNickname(){
        // Recorded before the request so the observer can match the answer to the text. For
        // example, if "abc" is checked and the user types "abcd" before the reply arrives, the
        // field no longer equals "abc" and the result is ignored.
        nickname = etNickName.getText().toString();
        if(!TextUtils.isEmpty(nickname)){
            userViewModel.checkNickName(etNickName.getText().toString());
        } else {
            setNickNameLayoutState(STATE_DEFAULT, null);
        }
    }

    /**
     * 完成资料设定
     */
    private void register() {
        // The register observer dismisses this dialog.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("avatar", avatar);
        params.put("mobile", mInvitePhone);
        params.put("code", mVerifyCode);
        params.put("nickname", nickname);
        // Sent as an int: 0 unless a gender button was pressed.
        params.put("gender", gender);
        userViewModel.register(params);
    }
}
