/*
 * Lets the signed-in user edit their profile: nickname, introduction, gender, birthday, region,
 * avatar and three lists of liked artists, styles and brands. initData copies the user held by
 * LoginHelper into the views and the working fields, builds the chip lists and starts loading the
 * region tree into cityJsonArray. Pickers, dialogs and a pick-crop-upload chain for the avatar
 * then change those fields, and submit gathers them into one map for userViewModel.editUserInfo.
 * initAdapter and initUserInfo use views found in initUI, and initListener uses the view model
 * created there, so initUI has to run first.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.http.BaseObserver;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.home.adapter.LikeSelectWithDeleteFlexAdapter;
import com.rentavan.dropin.main.home.dialog.LikeSelectDialog;
import com.rentavan.dropin.main.home.util.GlideEngine;
import com.rentavan.dropin.main.userset.data.AreaBean;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.ArtistBean;
import com.rentavan.dropin.model.user.StyleBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.model.user.UserLikeBean;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人资料
 */
@Route(path = "/my/userData")
public class UserDataActivity extends BaseTitleActivity {
    /**
     * The three lists show liked artists, styles and brands as chips in a flexbox layout; initUI
     * turns off their nested scrolling so they scroll together with the page.
     */
    private RecyclerView rvLikeArtist;
    private RecyclerView rvLikeStyle;
    private RecyclerView rvLikeBrand;

    private CircleImageView ivAvatar;
    private View btnChangeAvatar;

    private View layoutNickName;
    private TextView tvNickName;

    private EditText etIntroduction;

    private View layoutGender;
    private TextView tvGender;

    private View layoutBirthday;
    private TextView tvBirthday;

    private View layoutArea;
    private TextView tvArea;

    private TextView tvCommit;

    /**
     * Each liked group has a selection dialog, a backing list and an adapter, and the adapter
     * holds this same list object. The list's last entry is a placeholder with id -1 that stands
     * for the add chip.
     */
    private LikeSelectDialog artistSelectDialog;
    private List<UserLikeBean> artistBeanList = new ArrayList<>();
    private LikeSelectWithDeleteFlexAdapter artistAdapter;

    private LikeSelectDialog styleSelectDialog;
    private List<UserLikeBean> styleBeanList = new ArrayList<>();
    private LikeSelectWithDeleteFlexAdapter styleAdapter;

    private LikeSelectDialog brandSelectDialog;
    private List<UserLikeBean> brandBeanList = new ArrayList<>();
    private LikeSelectWithDeleteFlexAdapter brandAdapter;

    /**
     * Birthday as sent to the server: the stored value from the user bean, or a yyyy-MM-dd string
     * from the date picker; it may stay null or empty and is sent as it is.
     */
    private String birthday;
    /**
     * Display text built by the city picker by joining the province and city names with no
     * separator.
     */
    private String areaStr = "";
    /**
     * Region ids sent by submit come from the user bean first and are overwritten by the city
     * picker; 0 means no value. cityId3 holds the district id and is set only by the city picker.
     */
    private int provinceId = 0;
    private int cityId = 0;
    private int cityId3 = 0;
    /**
     * Gender code: 1 and 2 get their own labels in setGenderInfo, and any other value shows the
     * first option's label.
     */
    private int gender;

    /**
     * Read again on every onResume. uploadImg writes the new avatar url into it, and submit reads
     * its cover and avatar from it.
     */
    private UserBean userBean = null;

    /**
     * The position of each entry is the gender code, because the gender picker passes the selected
     * index straight to setGenderInfo.
     */
    private List<String> genderOptionsList = new ArrayList<>();
    /**
     * Created in initData just before getCityData needs it; uploadImg uses it too.
     */
    private RxService mRxService;
    private UserViewModel userViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    protected void initUI() {
        rvLikeArtist = findViewById(R.id.rv_like_artist);
        rvLikeStyle = findViewById(R.id.rv_like_style);
        rvLikeBrand = findViewById(R.id.rv_like_brand);
        ivAvatar = findViewById(R.id.iv_avatar);
        btnChangeAvatar = findViewById(R.id.iv_change_avatar);
        layoutNickName = findViewById(R.id.layout_nickname);
        tvNickName = findViewById(R.id.tv_nickname);
        etIntroduction = findViewById(R.id.et_introduction);
        layoutGender = findViewById(R.id.layout_gender);
        tvGender = findViewById(R.id.tv_gender);
        layoutBirthday = findViewById(R.id.layout_birthday);
        tvBirthday = findViewById(R.id.tv_birthday);
        layoutArea = findViewById(R.id.layout_area);
        tvArea = findViewById(R.id.tv_area);
        // The right title view works as the commit button; setCommitState greys it out and makes
        // it unclickable, or colours it and makes it clickable again.
        tvCommit = getRightTitleView();
        rvLikeArtist.setNestedScrollingEnabled(false);
        rvLikeStyle.setNestedScrollingEnabled(false);
        rvLikeBrand.setNestedScrollingEnabled(false);
        // ViewModelProviders ties the view model to this activity, so it outlives configuration
        // changes. Its LiveData is observed in initListener.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("编辑个人资料");
        showRightTitle(true);
        setRightText("完成");
        // Must come before initUserInfo, which reads fields from this bean without a null check.
        userBean = LoginHelper.getInstance().getUserBean();

        // Adding in this order maps index 0, 1 and 2 to gender codes 0, 1 and 2, which
        // setGenderInfo relies on.
        genderOptionsList.add("秘密");
        genderOptionsList.add("男");
        genderOptionsList.add("女");
        // initAdapter must run before initUserInfo: it creates the adapters that initUserInfo
        // notifies and adds the placeholders, and initUserInfo then inserts the user's items ahead
        // of them.
        initAdapter();
        initUserInfo();
        // The service has to exist before getCityData, which uses it straight away.
        mRxService = new RxService();
        getCityData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Result of submit. Status 0 posts an "edit_user" event, shows a toast and closes the
        // screen; any other status shows the server message and keeps the edits on screen.
        userViewModel.getEditUserInfoLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> booleanStatus) {
                // Closes the loading dialog that submit opened.
                dismissLoadingDialog();
                if (booleanStatus.status != 0) {
                    ToastUtil.showToast(mActivity, booleanStatus.msg);
                } else {
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                    ToastUtil.showToast(UserDataActivity.this, "修改成功");
                    finish();
                }
            }
        });
        // Result of the nickname limit check. Status 0 opens the nickname editor with the current
        // nickname; any other status only shows the message.
        userViewModel.getCheckUserHandleLimitLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> booleanStatus) {
                dismissLoadingDialog();
                if (booleanStatus.status != 0) {
                    ToastUtil.showToast(mActivity, booleanStatus.msg);
                }else {
                    ARouter.getInstance().build("/user/editNickName")
                            .withString("nickName",userBean.nickname)
                            .navigation();
                }
            }
        });
        // Tapping the nickname row does not open an editor straight away; it asks the view model
        // for the limit check first and waits behind a loading dialog.
        layoutNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftInput(mActivity);
                showLoadingDialog();
                userViewModel.checkUserHandleLimit("1");
            }
        });

        layoutGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftInput(mActivity);
                showGenderPickerDialog();
            }
        });
        layoutBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftInput(mActivity);
                showDatePickerDialog();
            }
        });
        layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftInput(mActivity);
                showCityPickerDialog();
            }
        });
        // Opens the album with the camera enabled and one photo allowed. Request code 101 is
        // handled in onActivityResult, which hands the photo on to cropping.
        btnChangeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyPhotos.createAlbum(UserDataActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.rentavan.dropin.fileprovider")
                        .setCount(1)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .setCameraLocation(0)
                        .start(101);
            }
        });
    }

    /**
     * Reads the user from LoginHelper on every resume but only refreshes the nickname text, so
     * other values edited on this screen are not overwritten.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userBean = LoginHelper.getInstance().getUserBean();
        if (userBean != null) {
            tvNickName.setText(userBean.nickname);
        }
    }

    @Override
    public void onRightLayoutClick() {
        // Hides the keyboard before submit; submit reads the introduction straight from the
        // EditText.
        super.onRightLayoutClick();
        SystemUtil.hideSoftInput(mActivity);
        submit();
    }

    /**
     * Fills the views and working fields from userBean; called once from initData after
     * initAdapter.
     */
    private void initUserInfo() {
        tvNickName.setText(userBean.nickname);
        etIntroduction.setText(userBean.descriptions);

        setGenderInfo(userBean.gender);

        // The birthday field is set even when empty, so an unset birthday is sent back by submit
        // unchanged.
        birthday = userBean.birthday;
        if (!StringUtil.isEmpty(birthday)) {
            tvBirthday.setText(birthday);
            tvBirthday.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
        } else {
            tvBirthday.setText(R.string.hint_birthday);
            tvBirthday.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
        }

        // The ids are copied even when cityId is 0, and submit sends whatever these fields hold.
        // Only a non-zero cityId gets the text with the country label and the province and city
        // names joined by hyphens.
        provinceId = userBean.provinceId;
        cityId = userBean.cityId;
        if (userBean.cityId != 0) {
            String areaStr = "中国-" + userBean.provinceName + "-" + userBean.cityName;
            tvArea.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            tvArea.setText(areaStr);
        } else {
            tvArea.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
            tvArea.setText(R.string.hint_area);
        }

        if (!StringUtil.isEmpty(userBean.avatar)) {
            Glide.with(mActivity).load(userBean.avatar).into(ivAvatar);
        }
        // Each liked item is copied into a new UserLikeBean and inserted at index 0. This reverses
        // the server order and keeps the placeholder last, for example [A, B] plus [add] becomes
        // [B, A, add].
        if (CollectionUtil.isNotEmpty(userBean.likeArtistList)) {
            for (ArtistBean artist : userBean.likeArtistList) {
                UserLikeBean artistBean = new UserLikeBean();
                artistBean.setName(artist.name);
                artistBean.setId(artist.id);
                artistBeanList.add(0, artistBean);
            }
            artistAdapter.notifyDataSetChanged();
        }
        if (CollectionUtil.isNotEmpty(userBean.likeStyleList)) {
            for (StyleBean style : userBean.likeStyleList) {
                UserLikeBean styleBean = new UserLikeBean();
                styleBean.setName(style.name);
                styleBean.setId(style.id);
                styleBeanList.add(0, styleBean);
            }
            styleAdapter.notifyDataSetChanged();
        }
        if (CollectionUtil.isNotEmpty(userBean.likeBrandList)) {
            for (UserLikeBean brand : userBean.likeBrandList) {
                UserLikeBean brandBean = new UserLikeBean();
                brandBean.setName(brand.getName());
                brandBean.setId(brand.getId());
                brandBeanList.add(0, brandBean);
            }
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the code exactly as passed, so a value such as 5 is kept as 5 and shown with the
     * first option's label.
     */
    private void setGenderInfo(int gender) {
        this.gender = gender;
        if (gender == 1) {
            tvGender.setText("男");
        } else if (gender == 2) {
            tvGender.setText("女");
        } else {
            tvGender.setText("秘密");
        }
    }


    /**
     * Changes only the colour and clickability of the right title view; its text stays the same.
     */
    private void setCommitState(boolean isEnable) {
        if (!isEnable) {
            tvCommit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
            tvCommit.setClickable(false);
        } else {
            tvCommit.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
            tvCommit.setClickable(true);
        }
    }

    /**
     * Opens the loading dialog that the editUserInfo observer closes. Each liked list is turned
     * into a list of ids, leaving out the -1 placeholder; for example [B(7), A(3), add(-1)] gives
     * artistIdArr [7, 3].
     */
    private void submit() {
        showLoadingDialog();
        List<Integer> artistIdArr = new ArrayList<>();
        List<Integer> styleIdArr = new ArrayList<>();
        List<Integer> likeBrandIdArr = new ArrayList<>();
        if (artistBeanList != null) {
            for (int i = 0; i < artistBeanList.size(); i++) {
                if (artistBeanList.get(i).getId() != -1) {
                    artistIdArr.add(artistBeanList.get(i).getId());
                }
            }
        }
        if (styleBeanList != null) {
            for (int i = 0; i < styleBeanList.size(); i++) {
                if (styleBeanList.get(i).getId() != -1) {
                    styleIdArr.add(styleBeanList.get(i).getId());
                }
            }
        }
        if (brandBeanList != null) {
            for (int i = 0; i < brandBeanList.size(); i++) {
                if (brandBeanList.get(i).getId() != -1) {
                    likeBrandIdArr.add(brandBeanList.get(i).getId());
                }
            }
        }
        // Cover and avatar come from userBean, so a finished avatar upload is included here. The
        // introduction is read from the EditText at this moment, and the nickname is not part of
        // this request.
        Map<String, Object> param = new HashMap<>();
        param.put("provinceId", provinceId);
        param.put("cityId", cityId);
        param.put("cover", userBean.cover);
        param.put("descriptions", etIntroduction.getText().toString());
        param.put("birthday", birthday);
        param.put("styleIdArr", styleIdArr);
        param.put("artistIdArr", artistIdArr);
        param.put("likeBrandIdList", likeBrandIdArr);
        param.put("avatar", userBean.avatar);
        param.put("gender", gender);
        userViewModel.editUserInfo(param);
    }

    /**
     * 条件选择器
     */
    private List<AreaBean> options1Items = new ArrayList<>();
    /**
     * Three lists built in step by initJsonData in cityJsonArray order. options1Items[i] is a
     * province, options2Items[i] holds that province's city names, and options3Items[i][j] holds
     * the district names of city j. The city picker's indices therefore address all three lists
     * and the JSON tree the same way.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Region tree of objects with id, name and children (province, then city, then district). It
     * stays null until getCityData gets a response with code 200.
     */
    JsonArray cityJsonArray;

    /**
     * Fetches the region tree on an io thread and handles the response on the main thread. Any
     * code other than 200 leaves cityJsonArray as it was, so the city picker has nothing to show.
     */
    public void getCityData() {
        showLoadingDialog();
        HashMap<String, Object> param = new HashMap<>();
        mRxService.createStringApi(HomeApi.class).regionListTree(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onHandleSuccess(String string) {
                        dismissLoadingDialog();
                        // The response arrives as a raw string; it is parsed here and must be a
                        // JSON object with a numeric "code".
                        JsonObject jsonObject = new JsonParser().parse(string).getAsJsonObject();
                        int code = jsonObject.get("code").getAsInt();
                        if (code != 200) {
                            return;
                        }
                        cityJsonArray = jsonObject.get("data").getAsJsonArray();
                    }
                });
    }

    /**
     * Date picker drawn inside this activity's content view. On confirm, the birthday field and
     * its text are set together; cancelling changes nothing.
     */
    private void showDatePickerDialog() {
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The pattern pads every part with zeros, so the fifth of March 1990 becomes
                // 1990-03-05. SimpleDateFormat uses the device's default time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                birthday = df.format(date.getTime());
                tvBirthday.setText(birthday);
                tvBirthday.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            }
        }).setDividerColor(Color.BLACK)
                .setTitleBgColor(ContextCompat.getColor(mActivity, R.color.white))
                .setTextColorCenter(ContextCompat.getColor(mActivity, R.color.wheel_text_color_selected))
                .setContentTextSize(20)
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_cancel))
                .setSubmitColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_submit))
                .setSubCalSize(14)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        timePickerView.show();
    }

    /**
     * Builds a new options picker on every call and refills the region lists from cityJsonArray
     * just before showing it.
     */
    public void showCityPickerDialog() {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                // Before the region data has arrived there is nothing to pick.
                if (options1Items.isEmpty()) {
                    return;
                }
                // The names start empty, so a province with no cities gives just the province
                // name, and a city with no districts leaves temp empty.
                String province = "";
                String cityName = "";
                String temp = "";
                if (options1Items.size() > 0) {
                    province = options1Items.get(options1).getPickerViewText();
                }
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    cityName = options2Items.get(options1).get(options2);
                }
                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0) {
                    temp = options3Items.get(options1).get(options2).get(option3);
                }
                // Only province and city make up the display text; the district name in temp is
                // not shown.
                areaStr = province + cityName;

                // options1Items, options2Items and options3Items are built from cityJsonArray in
                // its own order. So options1, options2 and option3 index the same province, city
                // and district in the JSON; a level with nothing in it gives 0.
                provinceId = cityJsonArray.get(options1).getAsJsonObject().get("id").getAsInt();
                cityId = options2Items.get(options1).isEmpty() ? 0 : cityJsonArray.get(options1)
                        .getAsJsonObject().get("children").getAsJsonArray()
                        .get(options2).getAsJsonObject().get("id").getAsInt();
                // The district id falls back to 0 when the chosen province has no cities or the
                // chosen city has no districts. Otherwise it is read three levels down, for
                // example cityJsonArray[2].children[1].children[0].id.
                cityId3 = options2Items.get(options1).isEmpty() || options3Items.get(options1).get(options2).isEmpty() ? 0
                        : cityJsonArray.get(options1).getAsJsonObject().get("children").getAsJsonArray()
                        .get(options2).getAsJsonObject().get("children").getAsJsonArray().get(option3)
                        .getAsJsonObject().get("id").getAsInt();


                // Sets only the text and its colour; the new ids go to the server only when the
                // user submits.
                tvArea.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
                tvArea.setText(areaStr);
                Log.d("ddd", areaStr + "  " + provinceId + "  " + cityId + "  " + cityId3);
            }
        }).setDividerColor(Color.BLACK)
                .setTitleBgColor(ContextCompat.getColor(mActivity, R.color.white))
                .setTextColorCenter(ContextCompat.getColor(mActivity, R.color.wheel_text_color_selected))
                .setContentTextSize(20)
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_cancel))
                .setSubmitColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_submit))
                .setSubCalSize(14)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // Lists are rebuilt here, and when cityJsonArray is still null they stay empty, which the
        // selection callback handles by returning early.
        initJsonData();//添加数据
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        // This two-level call comes last, so the wheels end up with province and city levels.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Single-column picker over genderOptionsList; selecting the third entry passes index 2, which
     * setGenderInfo stores as gender code 2.
     */
    public void showGenderPickerDialog() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                setGenderInfo(options1);
            }
        }).setDividerColor(Color.BLACK)
                .setTitleBgColor(ContextCompat.getColor(mActivity, R.color.white))
                .setTextColorCenter(ContextCompat.getColor(mActivity, R.color.wheel_text_color_selected))
                .setContentTextSize(20)
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_cancel))
                .setSubmitColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_submit))
                .setSubCalSize(14)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

        pvOptions.setPicker(genderOptionsList);
        pvOptions.show();
    }

    /**
     * Turns cityJsonArray into the three picker lists. Each province and city object needs a
     * "name" and a "children" array, and each district object needs a "name"; if one is missing,
     * the Gson accessor throws.
     */
    private void initJsonData() {//解析数据
        if (cityJsonArray == null) {
            return;
        }
        // 每次打开选择器都会重新解析，先清空旧数据，避免重复
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();

        /**
         * 添加省份数据
         */
        for (int i = 0; i < cityJsonArray.size(); i++) {//遍历省份
            JsonObject jsonObject = cityJsonArray.get(i).getAsJsonObject();

            // First pass: build an AreaBean tree that mirrors the JSON. The city and district
            // lists are attached to their parent before they are filled, and the filling still
            // shows through because the same list object is attached.
            AreaBean province = new AreaBean();
            province.setName(jsonObject.get("name").getAsString());

            List<AreaBean.CityBean> provinceCityList = new ArrayList<>();
            province.setCity(provinceCityList);

            options1Items.add(province);

            JsonArray jsonArray = jsonObject.get("children").getAsJsonArray();
            for (int j = 0; j < jsonArray.size(); j++) {//遍历城市
                JsonObject cityJsonObject = jsonArray.get(j).getAsJsonObject();
                String cityName = cityJsonObject.get("name").getAsString();

                List<String> area = new ArrayList<>();

                AreaBean.CityBean city = new AreaBean.CityBean();
                city.setName(cityName);
                city.setArea(area);

                provinceCityList.add(city);

                JsonArray areaJsonArray = cityJsonObject.get("children").getAsJsonArray();
                for (int k = 0; k < areaJsonArray.size(); k++) {//遍历区域
                    JsonObject areaJsonObject = areaJsonArray.get(k).getAsJsonObject();
                    area.add(areaJsonObject.get("name").getAsString());
                }
            }
        }

        /**
         * 添加城市和地区数据
         */

        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int c = 0; c < options1Items.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                String cityName = options1Items.get(i).getCity().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                city_AreaList.addAll(options1Items.get(i).getCity().get(c).getArea());
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
    }

    private void initAdapter() {
        // Each list wraps its chips into rows from left to right, so any number of items fits the
        // width.
        FlexboxLayoutManager artistManager = new FlexboxLayoutManager(this);
        artistManager.setFlexWrap(FlexWrap.WRAP);
        artistManager.setFlexDirection(FlexDirection.ROW);
        artistManager.setAlignItems(AlignItems.STRETCH);
        artistManager.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeArtist.setLayoutManager(artistManager);


        FlexboxLayoutManager styleManager = new FlexboxLayoutManager(this);
        styleManager.setFlexWrap(FlexWrap.WRAP);
        styleManager.setFlexDirection(FlexDirection.ROW);
        styleManager.setAlignItems(AlignItems.STRETCH);
        styleManager.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeStyle.setLayoutManager(styleManager);


        FlexboxLayoutManager brandManager = new FlexboxLayoutManager(this);
        brandManager.setFlexWrap(FlexWrap.WRAP);
        brandManager.setFlexDirection(FlexDirection.ROW);
        brandManager.setAlignItems(AlignItems.STRETCH);
        brandManager.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeBrand.setLayoutManager(brandManager);

        // Every list starts with the id -1 placeholder shown as the add chip. initUserInfo inserts
        // real items before it, and submit leaves -1 out of the ids it sends.
        UserLikeBean addBeanArtist = new UserLikeBean();
        addBeanArtist.setId(-1);
        addBeanArtist.setName("添加");
        artistBeanList.add(addBeanArtist);

        UserLikeBean addBeanStyle = new UserLikeBean();
        addBeanStyle.setId(-1);
        addBeanStyle.setName("添加");
        styleBeanList.add(addBeanStyle);

        UserLikeBean addBeanBrand = new UserLikeBean();
        addBeanBrand.setId(-1);
        addBeanBrand.setName("添加");
        brandBeanList.add(addBeanBrand);


        artistSelectDialog = new LikeSelectDialog(this, 12);
        styleSelectDialog = new LikeSelectDialog(this, 13);
        brandSelectDialog = new LikeSelectDialog(this, 14);

        // Each adapter holds the list object itself, so every change below edits the list in place
        // and then calls notifyDataSetChanged. Assigning a new list to one of these fields would
        // cut it off from its adapter.
        artistAdapter = new LikeSelectWithDeleteFlexAdapter(artistBeanList);
        styleAdapter = new LikeSelectWithDeleteFlexAdapter(styleBeanList);
        brandAdapter = new LikeSelectWithDeleteFlexAdapter(brandBeanList);

        rvLikeArtist.setAdapter(artistAdapter);
        rvLikeStyle.setAdapter(styleAdapter);
        rvLikeBrand.setAdapter(brandAdapter);

        // When the artist dialog confirms, its selection replaces the list. Each item is copied
        // into a new bean, and the placeholder is added again at the end so the add chip stays
        // last.
        artistSelectDialog.setLikeDialogListeners(new LikeSelectDialog.LikeDialogListeners() {
            @Override
            public void addBtn(List<UserLikeBean> selectList) {
                artistBeanList.clear();
                for (UserLikeBean item : selectList) {
                    UserLikeBean artist = new UserLikeBean();
                    artist.setId(item.getId());
                    artist.setName(item.getName());
                    artistBeanList.add(artist);
                }
                UserLikeBean addBeanArtist = new UserLikeBean();
                addBeanArtist.setId(-1);
                addBeanArtist.setName("添加");
                artistBeanList.add(addBeanArtist);
                artistAdapter.notifyDataSetChanged();
            }
        });
        // Same rebuild as for artists, applied to the style list and its adapter.
        styleSelectDialog.setLikeDialogListeners(new LikeSelectDialog.LikeDialogListeners() {
            @Override
            public void addBtn(List<UserLikeBean> selectList) {
                styleBeanList.clear();
                for (UserLikeBean item : selectList) {
                    UserLikeBean style = new UserLikeBean();
                    style.setId(item.getId());
                    style.setName(item.getName());
                    styleBeanList.add(style);
                }
                UserLikeBean addBeanStyle = new UserLikeBean();
                addBeanStyle.setId(-1);
                addBeanStyle.setName("添加");
                styleBeanList.add(addBeanStyle);
                styleAdapter.notifyDataSetChanged();
            }
        });
        // Same rebuild as for artists, applied to the brand list and its adapter.
        brandSelectDialog.setLikeDialogListeners(new LikeSelectDialog.LikeDialogListeners() {
            @Override
            public void addBtn(List<UserLikeBean> selectList) {
                brandBeanList.clear();
                for (UserLikeBean item : selectList) {
                    UserLikeBean brand = new UserLikeBean();
                    brand.setId(item.getId());
                    brand.setName(item.getName());
                    brandBeanList.add(brand);
                }
                UserLikeBean addBeanBrand = new UserLikeBean();
                addBeanBrand.setId(-1);
                addBeanBrand.setName("添加");
                brandBeanList.add(addBeanBrand);
                brandAdapter.notifyDataSetChanged();
            }
        });
        // Delete removes the item at the adapter position and redraws the whole list. Add gives
        // the dialog the current list, placeholder included, and shows it only if it is not
        // already open, so repeated taps cannot stack dialogs. Tapping a chip itself does nothing.
        artistAdapter.setAdapterListener(new LikeSelectWithDeleteFlexAdapter.AdapterListener() {
            @Override
            public void onItemDeleted(int position) {
                artistBeanList.remove(position);
                artistAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAdd(int position) {
                if (!artistSelectDialog.isShowing()) {
                    artistSelectDialog.setSelectList(artistBeanList);
                    artistSelectDialog.show();
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });
        // Same delete and add handling, for the style list.
        styleAdapter.setAdapterListener(new LikeSelectWithDeleteFlexAdapter.AdapterListener() {
            @Override
            public void onItemDeleted(int position) {
                styleBeanList.remove(position);
                styleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAdd(int position) {
                if (!styleSelectDialog.isShowing()) {
                    styleSelectDialog.setSelectList(styleBeanList);
                    styleSelectDialog.show();
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });
        // Same delete and add handling, for the brand list.
        brandAdapter.setAdapterListener(new LikeSelectWithDeleteFlexAdapter.AdapterListener() {
            @Override
            public void onItemDeleted(int position) {
                brandBeanList.remove(position);
                brandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAdd(int position) {
                if (!brandSelectDialog.isShowing()) {
                    brandSelectDialog.setSelectList(brandBeanList);
                    brandSelectDialog.show();
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }

    /**
     * Sends the cropped image as a multipart part named "file" and returns at once if the path is
     * empty. Retrofit delivers the callbacks on the main thread, so the views can be updated
     * there.
     */
    private void uploadImg(String path) {
        if (StringUtil.isEmpty(path))return;
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        mRxService.createStringApi(HomeApi.class).upload(body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any parse failure, including a null body on an HTTP error, is caught, printed and
                // reported with a toast. A non-200 code shows the server msg and leaves the avatar unchanged.
                try {
                    JsonObject jsonObject = new JsonParser().parse(response.body()).getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    if (code != 200) {
                        ToastUtil.showToast(UserDataActivity.this, jsonObject.get("msg").getAsString());
                        return;
                    }
                    // The new address is read from data.url. It only changes the in-memory bean
                    // and the image shown; submit then sends it as the avatar.
                    String url = jsonObject.get("data").getAsJsonObject().get("url").getAsString();
                    userBean.avatar = url;
                    Glide.with(UserDataActivity.this).load(userBean.avatar).into(ivAvatar);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(UserDataActivity.this, "上传图片失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure leaves userBean.avatar and the image shown as they were.
                ToastUtil.showToast(UserDataActivity.this, "上传图片失败");
            }
        });
    }

    /**
     * Starts the crop screen with a 1:1 aspect ratio and writes the result to a new jpg in the
     * public Pictures folder, named by the current time in milliseconds. It returns that path, but
     * onActivityResult takes the output Uri from the result data instead.
     */
    private String startUcrop(Activity activity,String imgPath, int requestCode, float aspectRatioX, float aspectRatioY) {

        //定义uri
        Uri sourceUri = Uri.fromFile(new File(imgPath));
        //定义目标文件夹路径及名称
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder if needed so the crop result has a place to be written.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dirPlus = new File(dir, System.currentTimeMillis() + ".jpg");
        String destinationPath = dirPlus.getAbsolutePath();
        Uri destinationUri = Uri.fromFile(dirPlus);
        //使用UCrop剪切图片
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);//隐藏底部工具条
        options.setToolbarWidgetColor(Color.parseColor("#000000"));//标题字的颜色以及按钮颜色
        options.setToolbarColor(Color.parseColor("#ffffff"));//标题栏颜色
        options.setStatusBarColor(Color.parseColor("#ffffff"));//状态栏颜色
        options.setFreeStyleCropEnabled(true); //开启自由裁切模式
        options.setToolbarTitle("剪切图片");
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        uCrop.withAspectRatio(1.0F, 1.0F);
        uCrop.withOptions(options);
        uCrop.start(activity, requestCode);
        return destinationPath;
    }

    /**
     * Results that are not RESULT_OK are ignored. Code 101 comes from the album and 273 from the
     * crop screen, so the order is pick, then crop, then upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (requestCode == 101) {
                // The album result lists the chosen photos under the key EasyPhotos uses; the
                // album was opened with a count of 1, so this loop starts at most one crop.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);

                for (Photo photo:resultPhotos) {
                    startUcrop(this,photo.path,273,16,9);
                }
                return;
            }
            if(requestCode == 273){
                // The crop output Uri comes from a file, so its path is a local file path that
                // uploadImg can open.
                Uri resultUri = UCrop.getOutput(data);
                String resultImgPath = resultUri.getPath();
                uploadImg(resultImgPath);
            }
        }
    }
}
