/*
 * Personal-centre screen for the signed-in user, with a collapsing header over two paged tabs, the
 * user's own releases and catches. initData sets up the tabs, registers for EventBus and asks
 * UserViewModel for the profile. The LiveData observer set in initListener stores each successful
 * result in LoginHelper and then redraws the header through updateUserInfoLayout. Click handlers
 * and the avatar dialog later read that stored bean, so they depend on a profile having loaded. An
 * "edit_user" event reloads the profile without the loading view, and scrolling the app bar
 * cross-fades the full header with a compact title bar.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseStateActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.main.home.util.BlurTransformation;
import com.rentavan.dropin.main.userset.fragment.usercenter.MyCatchFragment;
import com.rentavan.dropin.main.userset.fragment.usercenter.MyReleaseFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.dialog.FrequencyModulationDialog;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
@Route(path = "/user/center")
public class UserCenterActivity extends BaseStateActivity implements View.OnClickListener {

    private View layoutRoot;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter tabAdapter;
    /**
     * Tab titles, parallel to mFragments; a tab's index here is also the Integer tag that
     * changeTabStyle uses to find its title.
     */
    private String[] mTabNames;
    /**
     * Pages for the ViewPager, in the same order as mTabNames: index 0 is the release list and
     * index 1 the catch list.
     */
    private Fragment[] mFragments;
    private View layoutHeader, layoutTitleAvatar, layoutBottom;
    private AppBarLayout appBarLayout;

    private View layoutAttention;//关注
    private View layoutFans;//粉丝
    private View layoutRecentOpen;//最近访客
    private View layoutSpectrum;//频谱
    private TextView tvSpectrumLevel;
    private ImageView ivBack;//返回
    private ImageView ivBackgroundGauss;//模糊背景
    private View btnSetting, btnEdit;//设置和编辑
    private TextView tvUserName, tvUserDesc, tvNumCatch;//昵称 简介
    private TextView tvAttentionNum, tvFansNum, tvRecentOpenNum;//关注 粉丝 最近开启
    private View btnMsg, btnMyQuiz;//消息
    private TextView tvMsgCount;//消息数量
    private ImageView ivVip, ivLevel, ivSex;//会员徽章 等级 性别
    private TextView tvUserNameTitle;//悬浮栏昵称
    private ProgressCircleImageLayout layoutProgressAvatar;
    private ProgressCircleImageLayout layoutProgressAvatarTitle;//悬浮栏头像
    private ImageView ivVipTitle;//悬浮栏vip
    private ImageView ivLevelTitle;//悬浮栏等级

    private UserViewModel userViewModel;
    /**
     * Built lazily on the first avatar click and reused after that, so its item listener is
     * created only once.
     */
    private FrequencyModulationDialog modulationDialog;//调频弹框

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    protected View injectTarget() {
        return layoutRoot;
    }

    @Override
    protected void initUI() {
        layoutRoot = findViewById(R.id.layout_root);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        layoutHeader = findViewById(R.id.layout_header);
        layoutTitleAvatar = findViewById(R.id.layout_title_avatar);
        layoutBottom = findViewById(R.id.layout_bottom);
        layoutAttention = findViewById(R.id.layout_attention);
        layoutFans = findViewById(R.id.layout_fans);
        layoutRecentOpen = findViewById(R.id.layout_recent_open);
        layoutSpectrum = findViewById(R.id.layout_spectrum);
        tvSpectrumLevel = findViewById(R.id.tv_spectrum_level);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBackgroundGauss = findViewById(R.id.iv_background_gauss);
        layoutProgressAvatar = findViewById(R.id.layout_progress_avatar);
        layoutProgressAvatarTitle = findViewById(R.id.layout_progress_avatar_title);
        ivVip = findViewById(R.id.iv_vip);
        ivVipTitle = findViewById(R.id.iv_vip_title);
        ivLevel = findViewById(R.id.iv_level);
        ivLevelTitle = findViewById(R.id.iv_level_title);
        ivSex = findViewById(R.id.iv_sex);
        btnMyQuiz = findViewById(R.id.btn_my_quiz);
        btnMsg = findViewById(R.id.btn_msg);
        btnSetting = findViewById(R.id.btn_setting);
        btnEdit = findViewById(R.id.btn_edit);
        tvMsgCount = findViewById(R.id.tv_msg_count);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserNameTitle = findViewById(R.id.tv_user_name_title);
        tvUserDesc = findViewById(R.id.tv_user_desc);
        tvNumCatch = findViewById(R.id.tv_num_catch);
        tvAttentionNum = findViewById(R.id.tv_attention_num);
        tvFansNum = findViewById(R.id.tv_fans_num);
        tvRecentOpenNum = findViewById(R.id.tv_recent_open_num);
        appBarLayout = findViewById(R.id.layout_appbar);
    }

    @Override
    protected void initData() {
        super.initData();
        // The isRegistered guard keeps a repeated initData from registering twice, which EventBus
        // rejects; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mTabNames = new String[]{getString(R.string.tab_release), getString(R.string.tab_catch)};
        mFragments = new Fragment[]{new MyReleaseFragment(), new MyCatchFragment()};
        // With the limit equal to the tab count (2), both fragments stay alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(mTabNames.length);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTabNames);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter, so initTabViews must come after it
        // or getTabAt would find no tabs to style.
        tabLayout.setupWithViewPager(viewPager);
        initTabViews(tabLayout, mTabNames.length, 0);
        // initListener observes this view model, so it has to exist before that method runs.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        //获取个人信息
        getUserInfo(true);
        //个人主页埋点
        BaiDuStatHelper.reportShowPersonalPageEvent(mActivity, "self");
    }

    @Override
    protected void initListener() {
        super.initListener();
        layoutProgressAvatar.setOnClickListener(this);
        layoutProgressAvatarTitle.setOnClickListener(this);
        btnMyQuiz.setOnClickListener(this);
        btnMsg.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        layoutAttention.setOnClickListener(this);
        layoutFans.setOnClickListener(this);
        layoutRecentOpen.setOnClickListener(this);
        layoutSpectrum.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // On status 0 the bean is saved to LoginHelper before the layout update, because
        // updateReleaseArticleNum reads the article count from LoginHelper and not from the
        // argument. Any other status shows the retry view and toasts the message carried by the
        // status.
        userViewModel.getUserInfoLiveData().observe(this, new Observer<Status<UserBean>>() {
            @Override
            public void onChanged(@Nullable Status<UserBean> status) {
                if (status.status == 0) {
                    showContentView();
                    LoginHelper.getInstance().setUserBean(status.data);
                    updateUserInfoLayout(status.data);
                } else {
                    showRetryView();
                    ToastUtil.showToast(mActivity, status.msg);
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A fully collapsed bar has an absolute offset equal to the total scroll range;
                // only then is the compact title avatar shown and the quiz button hidden.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    layoutTitleAvatar.setVisibility(View.VISIBLE);
                    btnMyQuiz.setVisibility(View.GONE);
                } else {
                    layoutTitleAvatar.setVisibility(View.GONE);
                    btnMyQuiz.setVisibility(View.VISIBLE);
                }
                // Collapse fraction from 0 to 1. Example: range 300 and offset -150 give alpha
                // 0.5, so title bar and header are both half visible; at -300 the title is opaque
                // and the header transparent.
                float alpha = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                layoutTitleAvatar.setAlpha(alpha);
                layoutHeader.setAlpha(1 - alpha);
                //图片滚动
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivBackgroundGauss.getLayoutParams();
                // The offset is zero or negative, so the blurred background is moved up by the
                // same amount the bar has collapsed and scrolls with it.
                params.topMargin = verticalOffset;
                ivBackgroundGauss.setLayoutParams(params);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initData so the destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Only the "edit_user" message triggers a reload, and it passes false so the current
        // content stays on screen while the new profile loads.
        if ("edit_user".equals(messageEvent.getMessage())) {
            getUserInfo(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Following and fans open the same route with the user id; type 0 asks for the
            // following list and type 1 for the fans list.
            case R.id.layout_attention:
                //关注
                ARouter.getInstance()
                        .build("/my/fans")
                        .withInt("id", LoginHelper.getInstance().getUserBean().id)
                        .withInt("type", 0)
                        .navigation();
                break;
            case R.id.layout_fans:
                //粉丝
                ARouter.getInstance()
                        .build("/my/fans")
                        .withInt("id", LoginHelper.getInstance().getUserBean().id)
                        .withInt("type", 1)
                        .navigation();
                break;
            case R.id.layout_recent_open:
                //最近访客
                ARouter.getInstance()
                        .build("/my/recentHistory")
                        .withInt("id", LoginHelper.getInstance().getUserBean().id)
                        .navigation();
                break;
            // The spectrum page receives the whole stored bean as a serializable extra, not just
            // the id.
            case R.id.layout_spectrum:
                //频谱
                ARouter.getInstance()
                        .build("/spectrum/list")
                        .withSerializable("data", LoginHelper.getInstance().getUserBean())
                        .navigation();
                break;
            // Both the header avatar and the floating-bar avatar open the same dialog.
            case R.id.layout_progress_avatar:
            case R.id.layout_progress_avatar_title:
                //头像
                showFrequencyModulationDialog();
                break;
            case R.id.btn_setting:
                //设置
                ARouter.getInstance()
                        .build("/my/setting")
                        .navigation();
                break;
            case R.id.btn_edit:
                //编辑个人用户信息
                ARouter.getInstance()
                        .build("/my/userData")
                        .navigation();
                // The statistics event is reported after the navigation request is made.
                BaiDuStatHelper.reportClickUserInfoPageEvent(mActivity,"self");
                break;
            case R.id.btn_msg:
                //消息
                ARouter.getInstance()
                        .build("/my/message")
                        .navigation();
                break;
            case R.id.btn_my_quiz:
                //我的频一频
                ARouter.getInstance()
                        .build("/h5/web")
                        .withString("title", "我的频一频")
                        .withString("url", "https://app.example/#/myQuiz")
                        .navigation();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 数据源
     */
    private void getUserInfo(boolean showLoading) {
        if (showLoading) {
            showLoadingView();
        }
        //获取个人信息
        userViewModel.getUserInfo();
    }

    /**
     * 初始化Tab
     */
    private void initTabViews(TabLayout tabLayout, int count, int defaultPos) {
        // Each tab gets its index as a tag and the custom item_tab view; only the tab at
        // defaultPos starts in the selected style.
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A missing tab is skipped, so it gets no tag or custom view, and changeTabStyle will
            // ignore it.
            if (tab == null) continue;
            tab.setTag(i);
            tab.setCustomView(R.layout.item_tab);
            changeTabStyle(tab, i == defaultPos);
        }
    }

    /**
     * 修改Tab样式
     */
    private void changeTabStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        // Tabs without a custom view or without an Integer tag are left untouched, which keeps the
        // mTabNames lookup below from using a bad index.
        if (customView == null || !(tab.getTag() instanceof Integer)) return;
        TextView tvTab = customView.findViewById(R.id.tv_tab);
        TextView tvTabSub = customView.findViewById(R.id.tv_tab_sub);
        int pos = (int) tab.getTag();
        tvTab.setText(mTabNames[pos]);
        // setTextSize with a bare number is in sp: selected tabs get 18sp bold titles and 16sp sub
        // text, unselected ones 14sp normal text for both.
        tvTab.setTextSize(selected ? 18 : 14);
        tvTab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        tvTabSub.setTextSize(selected ? 16 : 14);
    }

    /**
     * 更新界面
     */
    private void updateUserInfoLayout(UserBean userBean) {
        // A null bean leaves the whole header as it was.
        if (userBean == null) return;
        layoutTitleAvatar.setVisibility(View.VISIBLE);
        // The cover is requested first, and a later Glide request for the same view replaces it,
        // so the blurred avatar loaded below is what ends up in the background.
        Glide.with(mActivity).load(userBean.cover).into(ivBackgroundGauss);
        int tpColor = StringUtil.getTpColor(userBean.tpColor);
        float hzPercent = StringUtil.getHzPercent(userBean.tpHz);
        // The frequency fraction is scaled to a whole percentage by truncation; for example 0.456
        // becomes 45. Header and title avatars get the same values.
        layoutProgressAvatar.updateLayout(userBean.avatar, (int) (hzPercent * 100), tpColor);
        layoutProgressAvatarTitle.updateLayout(userBean.avatar, (int) (hzPercent * 100), tpColor);
        Glide.with(mActivity).load(userBean.expLogo).into(ivLevel);
        Glide.with(mActivity).load(userBean.expLogo).into(ivLevelTitle);
        ivBackgroundGauss.setBackgroundResource(R.color.transparent);
        // Blur runs first and centre crop second, so the blurred avatar fills the background view.
        MultiTransformation transformation = new MultiTransformation<>(new BlurTransformation(mActivity, 25,10), new CenterCrop());
        Glide.with(mActivity).load(userBean.avatar).apply(RequestOptions.bitmapTransform(transformation)).into(ivBackgroundGauss);
        ivLevel.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.VISIBLE);
        ivSex.setVisibility(View.VISIBLE);
        // The larger icon pair is used in the header and the smaller pair in the floating title
        // bar.
        DropinUtil.setVipIcon(ivVip, userBean,
                R.mipmap.ic_vip_60x66,
                R.mipmap.ic_vip_60x60_purple);
        DropinUtil.setVipIcon(ivVipTitle, userBean,
                R.mipmap.ic_vip_30x33,
                R.mipmap.ic_vip_27x27_purple);
        // Gender 0 hides the icon, 1 shows the male icon, and any other value shows the female
        // icon.
        if (userBean.gender == 0) {
            ivSex.setVisibility(View.GONE);
        } else {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(userBean.gender == 1 ? R.mipmap.ic_male : R.mipmap.ic_female);
        }
        // The badge appears only for a positive count; zero or a negative count hides it.
        if (userBean.messageCount > 0) {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText(StringUtil.formatMsgCount(userBean.messageCount));
        } else {
            tvMsgCount.setVisibility(View.GONE);
        }
        tvUserName.setText(userBean.nickname);
        tvUserNameTitle.setText(userBean.nickname);
        tvUserDesc.setVisibility(View.VISIBLE);
        // An empty official info falls back to the default description string, so the line is
        // never left blank.
        if (!StringUtil.isEmpty(userBean.officialInfo)) {
            tvUserDesc.setText(userBean.officialInfo);
        } else {
            tvUserDesc.setText(getString(R.string.default_official_info));
        }
        tvNumCatch.setVisibility(View.VISIBLE);
        // Stays empty when both counts are zero or less, and then the else branch below clears the
        // text.
        String catchStr = "";
        //点头、捕捉都为0时不显示
        if (userBean.praiseNum > 0 || userBean.collectNum > 0) {
            // Example: praiseNum 5 and collectNum 0 take the second branch and give only the nod
            // part; both positive join the two parts with a middle dot.
            if (userBean.praiseNum > 0 && userBean.collectNum > 0) {
                catchStr = "收获" + StringUtil.formatNum(userBean.praiseNum) + "点头" + "·" +
                        StringUtil.formatNum(userBean.collectNum) + "捕捉";
            } else if (userBean.praiseNum > 0) {
                catchStr = "收获" + StringUtil.formatNum(userBean.praiseNum) + "点头";
            } else {
                catchStr = "收获" + StringUtil.formatNum(userBean.collectNum) + "捕捉";
            }
        }

        // Every non-empty result starts with the same two-character prefix, so the span from index
        // 2 to the end enlarges both numbers and their labels to 15sp while the prefix keeps the
        // view's own size.
        if (catchStr != null && catchStr.length() > 2) {
            SpannableStringBuilder builder = new SpannableStringBuilder(catchStr);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(SizeUtil.sp2px(mActivity, 15));
            builder.setSpan(span, 2, catchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNumCatch.setText(builder);
        } else {
            tvNumCatch.setText(catchStr);
        }
        layoutBottom.setVisibility(View.VISIBLE);
        tvAttentionNum.setText(StringUtil.formatNum(userBean.idolNum));
        tvFansNum.setText(StringUtil.formatNum(userBean.fansNum));
        Drawable drawable;
        // Only isHistory equal to 1 shows the open icon with the visitor count; any other value
        // shows the closed icon and empty text.
        if (userBean.isHistory == 1) {
            drawable = getResources().getDrawable(R.mipmap.ic_recent_open);
            tvRecentOpenNum.setText(StringUtil.formatNum(userBean.historyNum));
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_recent_close);
            tvRecentOpenNum.setText("");
        }
        // The icon is placed to the right of the count text.
        tvRecentOpenNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Counts above 99 are capped: 120 shows "99", 7 shows "7".
        tvSpectrumLevel.setText(userBean.medalCount > 99 ? "99" : userBean.medalCount + "");

        //更新发布文章数目
        updateReleaseArticleNum();
    }

    /**
     * 更新发布文章数量
     */
    private void updateReleaseArticleNum() {
        // Tab 0 is the release tab, and its sub text shows the article count from the bean already
        // saved in LoginHelper.
        View customView = tabLayout.getTabAt(0).getCustomView();
        if (customView == null) return;
        TextView tvTabSub = customView.findViewById(R.id.tv_tab_sub);
        // Returns quietly if the tab layout has no sub text view, so the count is simply not
        // shown.
        if (tvTabSub == null) return;
        tvTabSub.setVisibility(View.VISIBLE);
        tvTabSub.setText(StringUtil.formatNum(LoginHelper.getInstance().getUserBean().articleNum));
    }

    /**
     * 展示调频弹框
     */
    private void showFrequencyModulationDialog() {
        // The dialog and its listener are made on the first call only; later calls show the same
        // instance again.
        if (modulationDialog == null) {
            modulationDialog = new FrequencyModulationDialog(mActivity, true, new OnDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        // Item 0 passes the avatar, colour and frequency strings with type 0 to
                        // the modulation page, and does nothing if no bean is stored.
                        case 0:
                            //频率调制
                            UserBean userBean = LoginHelper.getInstance().getUserBean();
                            if (userBean == null) return;
                            ARouter.getInstance()
                                    .build("/my/fm")
                                    .withString("avatar", userBean.avatar)
                                    .withString("tpColor", userBean.tpColor)
                                    .withString("tpHz", userBean.tpHz)
                                    .withInt("type", 0)
                                    .navigation();
                            break;
                        // Item 1 opens the image browser with a one-element list holding only the
                        // avatar.
                        case 1:
                            //头像大图
                            ArrayList<String> images = new ArrayList<>();
                            images.add(LoginHelper.getInstance().getUserBean().avatar);
                            ARouter.getInstance()
                                    .build("/image/browser")
                                    .withStringArrayList("data", images)
                                    .navigation();
                            break;
                    }
                }
            });
        }
        DialogUtil.showDialog(mActivity, modulationDialog);
    }

}
