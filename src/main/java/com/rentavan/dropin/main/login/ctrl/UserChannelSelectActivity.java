/*
 * A two-page screen where a user picks a colour and a frequency from 20 to 20000 Hz on the first
 * page, and liked artists, styles and brands on the second, then submits them all as one profile
 * edit. initUI inflates both page layouts and finds their views. initData injects the nickName and
 * avatar extras, creates the UserViewModel, then builds the pager and the three flexbox lists.
 * initListener wires the pickers, the buttons and the edit-result observer; it dereferences
 * userViewModel, so it must run after initData. The picker listeners keep tpColor and tpHz up to
 * date for commit(), which also reads the three selection lists, each seeded with an id -1 "添加"
 * ("add") entry that commit() leaves out.
 */
package com.rentavan.dropin.main.login.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.ColorPickerView;
import com.rentavan.dropin.common.widget.NoScrollViewPager;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.main.home.adapter.LikeSelectWithDeleteFlexAdapter;
import com.rentavan.dropin.main.home.dialog.LikeSelectDialog;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.UserLikeBean;
import com.rentavan.dropin.ui.mian.adapter.NormalViewPagerAdapter;
import com.rentavan.dropin.util.ColorUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened through ARouter by this path; the nickName and avatar extras given by the caller reach
 * the two fields below only once ARouter.inject(this) runs in initData.
 */
@Route(path = "/login/userChannelSelect")
public class UserChannelSelectActivity extends BaseTitleActivity implements View.OnClickListener {
    @Autowired(name = "nickName")
    protected  String mNickname;

    @Autowired(name = "avatar")
    protected  String mAvatar;
    private ColorPickerView viewColorPicker;
    private ProgressCircleImageLayout progressCircleAvatar;

    private TextView tvNickname;
    private EditText etHz;
    private View btnPass;
    private View btnCommit;
    /**
     * Colour choice as "<hex>-<percent>-1", written by the colour picker listener; it stays null
     * until that listener fires, and commit() then sends "#E02020-0.0-1" in its place.
     */
    private String tpColor;
    /**
     * Frequency choice as "<hz>-<percent>", written both by the frequency picker and by commit();
     * commit() sends "20-0.0" when it is still empty.
     */
    private  String tpHz;
    private NoScrollViewPager viewPager;
    private RecyclerView rvLikeArtist;
    private LikeSelectWithDeleteFlexAdapter artistAdapter;
    private LikeSelectDialog artistSelectDialog;
    /**
     * The chosen artists followed by an entry with id -1 named "添加"; the same list object is given
     * to artistAdapter, mutated by the dialog and delete callbacks, and read by commit(). The
     * style and brand lists below follow the same pattern.
     */
    private List<UserLikeBean> artistBeanList = new ArrayList<>();
    private RecyclerView rvLikeStyle;
    private LikeSelectWithDeleteFlexAdapter styleAdapter;
    private LikeSelectDialog styleSelectDialog;
    private List<UserLikeBean> styleBeanList = new ArrayList<>();
    private RecyclerView rvLikeBrand;
    private LikeSelectDialog brandSelectDialog;
    private LikeSelectWithDeleteFlexAdapter brandAdapter;
    private List<UserLikeBean> brandBeanList = new ArrayList<>();
    private UserViewModel userViewModel;
    /**
     * Grey used for both colour arguments of the frequency picker and for the indicator colour
     * that commit() passes to it.
     */
    private int colorHzIndicator ;
    private ColorPickerView viewHzPicker;
    private View indicatorLeft;
    private View indicatorRight;
    private View layoutChannelSelected;
    private View layoutFmSelected;


    @Override
    protected void initUI() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Paging starts enabled; both pickers switch it off while they are dragged and back on
        // when the drag ends.
        viewPager.setCanScroll(true);
        indicatorLeft = findViewById(R.id.indicator_left);
        indicatorRight = findViewById(R.id.indicator_right);
        // Inflated with no parent because the pager adapter attaches these views later; they are
        // not part of the activity's content view, so their children must be found through these
        // roots rather than through findViewById on the activity.
        layoutChannelSelected = LayoutInflater.from(this).inflate(R.layout.layout_user_channel_select,null);
        layoutFmSelected = LayoutInflater.from(this).inflate(R.layout.layout_user_fm_select,null);
        tvNickname = layoutChannelSelected.findViewById(R.id.tv_nick_name);
        btnPass = layoutChannelSelected.findViewById(R.id.btn_pass);
        btnCommit = layoutChannelSelected.findViewById(R.id.btn_commit);
        rvLikeArtist = layoutChannelSelected.findViewById(R.id.rv_like_artist);
        rvLikeStyle = layoutChannelSelected.findViewById(R.id.rv_like_style);
        rvLikeBrand = layoutChannelSelected.findViewById(R.id.rv_like_brand);
        rvLikeArtist.setNestedScrollingEnabled(false);
        rvLikeStyle.setNestedScrollingEnabled(false);
        rvLikeBrand.setNestedScrollingEnabled(false);

        etHz = layoutFmSelected.findViewById(R.id.et_hz);
        progressCircleAvatar = layoutFmSelected.findViewById(R.id.layout_progress_circle_avatar);
        viewColorPicker = layoutFmSelected.findViewById(R.id.view_color_picker);
        viewHzPicker = layoutFmSelected.findViewById(R.id.view_hz_picker);

        // initListener reads this colour, so initUI has to run first.
        colorHzIndicator = ContextCompat.getColor(mActivity, R.color.color_f4f4f4);
    }

    @Override
    protected void initData() {
        super.initData();

        // Must come before tvNickname.setText below; otherwise mNickname and mAvatar are still
        // null when they are shown.
        ARouter.getInstance().inject(this);
        setHeaderTitle("");
        showDivider(false);
        // Scoped to this activity, so the same UserViewModel instance is returned for the
        // activity's lifetime, including the one whose LiveData initListener observes.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        tvNickname.setText(mNickname);
        // Starts the avatar ring at progress 0 in the picker's start colour; both pickers change
        // it afterwards.
        progressCircleAvatar.updateLayout(mAvatar, 0, ContextCompat.getColor(mActivity, R.color.color_start_picker));

        initViewPager();
        initChannelAdapter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_channel_select;
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnPass.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        viewColorPicker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView colorPicker, int color, float percent) {
                // Example: if colorToHexString returns "#E02020" and percent is 0.5f, tpColor
                // becomes "#E02020-0.5-1".
                tpColor = ColorUtil.colorToHexString(color) + "-" + percent + "-" + 1;
                progressCircleAvatar.setProgressColor(color);
            }

            // Locking the pager while a finger is on the picker keeps a horizontal drag from
            // flipping pages; onStopTrackingTouch restores paging.
            @Override
            public void onStartTrackingTouch(ColorPickerView colorPicker) {
                viewPager.setCanScroll(false);
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView colorPicker) {
                viewPager.setCanScroll(true);
            }
        });

        // The colour passed to the frequency listener is never read; only percent drives the
        // value.
        viewHzPicker.setColors(colorHzIndicator, colorHzIndicator);
        viewHzPicker.setIndicatorColor(ContextCompat.getColor(mActivity, R.color.color_f4f4f4));
        viewHzPicker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView colorPicker, int color, float percent) {
                // Maps percent linearly to 20..20000 and truncates: 0.5f gives 20 + 9990 = 10010.
                // Values close to either end snap: 0.004f gives 99, which becomes 20 with percent
                // 0, and 0.996f gives 19920, which becomes 20000 with percent 1.
                int hz = (int) (20 + 19980 * percent);
                if (hz <= 100) {
                    hz = 20;
                    percent = 0;
                }
                if (hz >= 19900) {
                    hz = 20000;
                    percent = 1;
                }
                // Built before the display correction below, so tpHz keeps the slider position,
                // after snapping, not the corrected one.
                tpHz = hz + "-" + percent;

                String hzStr = "" + hz;
                // Writing the text also fires the TextWatcher added later, whose callbacks do
                // nothing, so this does not feed back into the picker. The cursor is then moved to
                // the end of the new digits.
                etHz.setText(hzStr);
                etHz.setSelection(hzStr.length());

                // Only the avatar ring uses the corrected percent; the text field and tpHz keep
                // the plain value.
                percent = DropinUtil.correctHzPercentForShow(percent);
                progressCircleAvatar.setProgress((int) (percent * 100));
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView colorPicker) {
                viewPager.setCanScroll(false);
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView colorPicker) {
                viewPager.setCanScroll(true);
            }
        });

        userViewModel.getEditUserInfoLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                // Dismissed in both branches because commit() shows the loading dialog before
                // every request.
                dismissLoadingDialog();
                // A status of 0 means success: other values only toast the server message and keep
                // the screen open so the user can retry.
                if (status.status != 0){
                    ToastUtil.showToast(mActivity,status.msg);
                }else {
                    // On success it posts an "edit_user" MessageEvent to EventBus subscribers,
                    // toasts "操作成功" ("done") and closes the screen.
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                    ToastUtil.showToast(mActivity,"操作成功");
                    finish();
                }

            }
        });

        etHz.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Skip reports a click event tagged "detail" and closes without sending anything; only
        // commit() submits.
        switch (v.getId()) {
            case R.id.btn_pass:
                BaiDuStatHelper.reportClickSkipEvent(mActivity, "detail");
                finish();
                break;
            case R.id.btn_commit:
                commit();
                break;

        }
    }

    /**
     * Reads the frequency typed into etHz, which may differ from the picker. Out-of-range input is
     * clamped, shown back to the user and stops the submit, so a second tap on commit is needed.
     * Valid input resyncs the picker and ring, then the selections are sent through
     * userViewModel.editUserInfo.
     */
    private void commit() {
        int hz = StringUtil.convertToInt(etHz.getText().toString());
        if (hz >= 20 && hz <= 20000) {
            // Inverse of the picker mapping: a typed 10010 gives (10010 - 20) / 19980 = 0.5.
            float percent = (hz - 20) * 1.0f / 19980;
            tpHz = hz + "-" + percent;

            viewHzPicker.updateIndicator(percent,colorHzIndicator);

            progressCircleAvatar.setProgress((int) (DropinUtil.correctHzPercentForShow(percent) * 100));

        } else {
            // Example: typing 5 makes hz 20, tpHz "20-0.0", with indicator and ring at zero;
            // typing 50000 makes hz 20000, tpHz "20000-100.0", with indicator at 1.0 and ring at
            // 100. In both cases the clamped number replaces the text and the method returns.
            ToastUtil.showToast(mActivity, "只能输入20-20000内的数值哦");
            if (hz < 20) {
                hz = 20;
                tpHz = hz + "-" + 0.0f;
                viewHzPicker.updateIndicator(0.0f);
                progressCircleAvatar.setProgress(0);
            }

            if (hz > 20000) {
                hz = 20000;
                tpHz = hz + "-" + 100.0f;
                viewHzPicker.updateIndicator(1.0f);
                progressCircleAvatar.setProgress(100);
            }

            String hzStr = "" + hz;
            etHz.setText(hzStr);
            etHz.setSelection(hzStr.length());
            return;
        }

        // initListener's observer dismisses this dialog when the edit result arrives.
        showLoadingDialog();
        List<Integer> artistIdList = new ArrayList<>();
        List<Integer> styleIdList = new ArrayList<>();
        List<Integer> brandIdList = new ArrayList<>();
        // Entries with id -1 are left out, so a list of ids 3, 7 and the "添加" entry sends [3, 7].
        // A list holding only that entry sends an empty list.
        if (artistBeanList != null) {
            for (int i = 0; i < artistBeanList.size(); i++) {
                if (artistBeanList.get(i).getId() != -1) {
                    artistIdList.add(artistBeanList.get(i).getId());
                }
            }
        }
        if (styleBeanList != null) {
            for (int i = 0; i < styleBeanList.size(); i++) {
                if (styleBeanList.get(i).getId() != -1) {
                    styleIdList.add(styleBeanList.get(i).getId());
                }
            }
        }
        if (brandBeanList != null) {
            for (int i = 0; i < brandBeanList.size(); i++) {
                if (brandBeanList.get(i).getId() != -1) {
                    brandIdList.add(brandBeanList.get(i).getId());
                }
            }
        }

        // Defaults used when the picker was never moved; the typed-frequency branch above always
        // sets tpHz before reaching here.
        if (TextUtils.isEmpty(tpColor)) {
            tpColor = "#E02020-0.0-1";
        }

        if (TextUtils.isEmpty(tpHz)) {
            tpHz = "20-0.0";
        }
        // Keys sent to the profile edit: three lists of Integer ids plus the tpColor and tpHz
        // strings.
        HashMap<String, Object> params = new HashMap<>();
        params.put("styleIdArr", styleIdList);
        params.put("artistIdArr", artistIdList);
        params.put("likeBrandIdList", brandIdList);
        params.put("tpColor", tpColor);
        params.put("tpHz", tpHz);
        userViewModel.editUserInfo(params);

    }

    /**
     * 初始化vppager
     */
    private void initViewPager() {
        // Page 0 is the colour and frequency page and page 1 the likes page; onPageSelected relies
        // on that order to light the left or right indicator.
        ArrayList<View> pagerList = new ArrayList<>();
        pagerList.add(layoutFmSelected);
        pagerList.add(layoutChannelSelected);

        NormalViewPagerAdapter pagerAdapter = new NormalViewPagerAdapter(pagerList);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps both pages attached, so the views found in initUI
        // stay live while the other page is shown.
        viewPager.setOffscreenPageLimit(pagerList.size());
        viewPager.setCurrentItem(0);
        // Reported here for the first page, since the listener below is added after
        // setCurrentItem(0); it is reported again each time the user returns to page 0.
        BaiDuStatHelper.reportShowFrequencyModulatePageEvent(mActivity, "self");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    indicatorLeft.setBackgroundResource(R.drawable.bg_indicator_selected);
                    indicatorRight.setBackgroundResource(R.drawable.bg_indicator_default);
                    BaiDuStatHelper.reportShowFrequencyModulatePageEvent(mActivity, "self");
                } else {
                    indicatorLeft.setBackgroundResource(R.drawable.bg_indicator_default);
                    indicatorRight.setBackgroundResource(R.drawable.bg_indicator_selected);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initChannelAdapter() {
        // Each list wraps its chips into left-aligned rows. Three separate managers are needed
        // because a RecyclerView rejects a LayoutManager that is already attached to another one.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        //按正常方向换行
        manager.setFlexWrap(FlexWrap.WRAP);
        //水平方向
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setAlignItems(AlignItems.STRETCH);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeArtist.setLayoutManager(manager);

        FlexboxLayoutManager manager0 = new FlexboxLayoutManager(this);
        manager0.setFlexWrap(FlexWrap.WRAP);
        manager0.setFlexDirection(FlexDirection.ROW);
        manager0.setAlignItems(AlignItems.STRETCH);
        manager0.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeStyle.setLayoutManager(manager0);

        FlexboxLayoutManager manager1 = new FlexboxLayoutManager(this);
        manager1.setFlexWrap(FlexWrap.WRAP);
        manager1.setFlexDirection(FlexDirection.ROW);
        manager1.setAlignItems(AlignItems.STRETCH);
        manager1.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeBrand.setLayoutManager(manager1);

        // Seeds each list with its id -1 "添加" entry before its adapter is created.
        UserLikeBean userLikeBean0 = new UserLikeBean();
        userLikeBean0.setId(-1);
        userLikeBean0.setName("添加");
        artistBeanList.add(userLikeBean0);

        UserLikeBean userLikeBean1 = new UserLikeBean();
        userLikeBean1.setId(-1);
        userLikeBean1.setName("添加");
        styleBeanList.add(userLikeBean1);

        UserLikeBean userLikeBean2 = new UserLikeBean();
        userLikeBean2.setId(-1);
        userLikeBean2.setName("添加");
        brandBeanList.add(userLikeBean2);

        artistSelectDialog = new LikeSelectDialog(this, 12);
        styleSelectDialog = new LikeSelectDialog(this, 13);
        brandSelectDialog = new LikeSelectDialog(this, 14);

        artistAdapter = new LikeSelectWithDeleteFlexAdapter(artistBeanList);
        styleAdapter = new LikeSelectWithDeleteFlexAdapter(styleBeanList);
        brandAdapter = new LikeSelectWithDeleteFlexAdapter(brandBeanList);
        rvLikeArtist.setAdapter(artistAdapter);
        rvLikeStyle.setAdapter(styleAdapter);
        rvLikeBrand.setAdapter(brandAdapter);

        // Rebuilds the artist list from the dialog's selection: it clears the list, copies id and
        // name into new beans, then appends a fresh id -1 "添加" entry at the end. Example: a
        // selection of ids 5 and 9 gives [5, 9, -1], followed by a full adapter refresh.
        artistSelectDialog.setLikeDialogListeners(new LikeSelectDialog.LikeDialogListeners() {
            @Override
            public void addBtn(List<UserLikeBean> list) {
                artistBeanList.clear();
                for (UserLikeBean likeBean : list) {
                    UserLikeBean userLikeBean = new UserLikeBean();
                    userLikeBean.setId(likeBean.getId());
                    userLikeBean.setName(likeBean.getName());

                    artistBeanList.add(userLikeBean);
                }

                UserLikeBean userLikeBean0 = new UserLikeBean();
                userLikeBean0.setId(-1);
                userLikeBean0.setName("添加");
                artistBeanList.add(userLikeBean0);
                artistAdapter.notifyDataSetChanged();
            }
        });

        // Same rebuild as the artist listener, applied to the style list and adapter.
        styleSelectDialog.setLikeDialogListeners(new LikeSelectDialog.LikeDialogListeners() {
            @Override
            public void addBtn(List<UserLikeBean> list) {
                styleBeanList.clear();
                for (UserLikeBean likeBean : list) {
                    UserLikeBean userLikeBean = new UserLikeBean();
                    userLikeBean.setId(likeBean.getId());
                    userLikeBean.setName(likeBean.getName());

                    styleBeanList.add(userLikeBean);
                }

                UserLikeBean userLikeBean0 = new UserLikeBean();
                userLikeBean0.setId(-1);
                userLikeBean0.setName("添加");
                styleBeanList.add(userLikeBean0);
                styleAdapter.notifyDataSetChanged();
            }
        });

        // Same rebuild again, for the brand list and adapter.
        brandSelectDialog.setLikeDialogListeners(new LikeSelectDialog.LikeDialogListeners() {
            @Override
            public void addBtn(List<UserLikeBean> list) {
                brandBeanList.clear();
                for (UserLikeBean likeBean : list) {
                    UserLikeBean userLikeBean = new UserLikeBean();
                    userLikeBean.setId(likeBean.getId());
                    userLikeBean.setName(likeBean.getName());

                    brandBeanList.add(userLikeBean);
                }

                UserLikeBean userLikeBean0 = new UserLikeBean();
                userLikeBean0.setId(-1);
                userLikeBean0.setName("添加");
                brandBeanList.add(userLikeBean0);
                brandAdapter.notifyDataSetChanged();
            }
        });

        artistAdapter.setAdapterListener(new LikeSelectWithDeleteFlexAdapter.AdapterListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDeleted(int position) {
                // Removes by the position the adapter reports, then redraws the whole list.
                artistBeanList.remove(position);
                artistAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAdd(int position) {
                // The isShowing check stops repeated taps from reopening the dialog; the dialog is
                // given the current list, "添加" entry included.
                if (!artistSelectDialog.isShowing()) {
                    artistSelectDialog.setSelectList(artistBeanList);
                    artistSelectDialog.show();
                }
            }
        });

        styleAdapter.setAdapterListener(new LikeSelectWithDeleteFlexAdapter.AdapterListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDeleted(int position) {
                // Same removal as for artists, on the style list.
                styleBeanList.remove(position);
                styleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAdd(int position) {
                // Same guard as for artists; styleSelectDialog receives styleBeanList.
                if (!styleSelectDialog.isShowing()) {
                    styleSelectDialog.setSelectList(styleBeanList);
                    styleSelectDialog.show();
                }
            }
        });

        brandAdapter.setAdapterListener(new LikeSelectWithDeleteFlexAdapter.AdapterListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDeleted(int position) {
                // Same removal, on the brand list.
                brandBeanList.remove(position);
                brandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAdd(int position) {
                // Same guard; brandSelectDialog receives brandBeanList.
                if (!brandSelectDialog.isShowing()) {
                    brandSelectDialog.setSelectList(brandBeanList);
                    brandSelectDialog.show();
                }
            }
        });
    }

}
