/*
 * Shows the current user's profile page on the home screen: a collapsing header with avatar,
 * blurred background, badges and counts, above a two-tab pager of the user's released and caught
 * items. initUI binds the views, initData builds the tabs, registers with EventBus and draws
 * either the logged-in or logged-out state from the user cached in LoginHelper, and initListener
 * wires the view model, scroll, tab and click listeners. Fresh user data is requested through
 * MainViewModel.getUserInfo, and its result observer updates LoginHelper and redraws through
 * setViewForLogin or setViewForLogout. Refreshes are set off by resuming, by becoming visible
 * again and by EventBus messages, and isFirstVisible makes the first resume or visibility call
 * skip its refresh.
 */
package com.rentavan.dropin.main.home.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.fragment.BaseFragment;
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
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.viewmodel.MainViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-我
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 是否是第一次可见
     */
    private boolean isFirstVisible = true;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View layoutHeader;
    private View layoutTitle;
    private View layoutTitleAvatar;
    private View layoutBottom;
    private View layoutAttention, layoutFans, layoutRecentOpen, layoutSpectrum;
    private TextView tvSpectrumLevel;

    private ImageView ivBackgroundGauss;
    private ProgressCircleImageLayout layoutProgressAvatar;
    private ProgressCircleImageLayout layoutProgressAvatarTitle;
    private ImageView ivVip, ivVipTitle;
    private ImageView ivLevel, ivLevelTitle;
    private ImageView ivSex;
    private View btnMyQuiz, btnMsg, btnSetting, btnEdit;
    private TextView tvMsgCount;
    private TextView tvUserName, tvUserNameTitle;
    private TextView tvUserDesc;
    private TextView tvNumCatch;
    private TextView tvAttentionNum, tvFansNum;
    private TextView tvRecentOpenNum;

    private AppBarLayout appBarLayout;

    /**
     * mTabNames and mFragments are parallel arrays: index i of each belongs to pager page i, and
     * each tab's tag holds that same index so changeTabStyle can look its name up here.
     */
    private String[] mTabNames;
    private Fragment[] mFragments;
    private TabPagerAdapter tabAdapter;

    private MainViewModel mainViewModel;
    /**
     * Created on the first avatar tap and reused afterwards, so its item listener is fixed when it
     * is first built.
     */
    private FrequencyModulationDialog modulationDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initUI(View rootView, @Nullable Bundle savedInstanceState) {
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        layoutHeader = rootView.findViewById(R.id.layout_header);
        layoutTitle = rootView.findViewById(R.id.layout_title);
        layoutTitleAvatar = rootView.findViewById(R.id.layout_title_avatar);
        layoutBottom = rootView.findViewById(R.id.layout_bottom);
        layoutAttention = rootView.findViewById(R.id.layout_attention);
        layoutFans = rootView.findViewById(R.id.layout_fans);
        layoutRecentOpen = rootView.findViewById(R.id.layout_recent_open);
        layoutSpectrum = rootView.findViewById(R.id.layout_spectrum);
        tvSpectrumLevel = rootView.findViewById(R.id.tv_spectrum_level);
        ivBackgroundGauss = rootView.findViewById(R.id.iv_background_gauss);
        layoutProgressAvatar = rootView.findViewById(R.id.layout_progress_avatar);
        layoutProgressAvatarTitle = rootView.findViewById(R.id.layout_progress_avatar_title);
        ivVip = rootView.findViewById(R.id.iv_vip);
        ivVipTitle = rootView.findViewById(R.id.iv_vip_title);
        ivLevel = rootView.findViewById(R.id.iv_level);
        ivLevelTitle = rootView.findViewById(R.id.iv_level_title);
        ivSex = rootView.findViewById(R.id.iv_sex);
        btnMyQuiz = rootView.findViewById(R.id.btn_my_quiz);
        btnMsg = rootView.findViewById(R.id.btn_msg);
        btnSetting = rootView.findViewById(R.id.btn_setting);
        btnEdit = rootView.findViewById(R.id.btn_edit);
        tvMsgCount = rootView.findViewById(R.id.tv_msg_count);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        tvUserNameTitle = rootView.findViewById(R.id.tv_user_name_title);
        tvUserDesc = rootView.findViewById(R.id.tv_user_desc);
        tvNumCatch = rootView.findViewById(R.id.tv_num_catch);
        tvAttentionNum = rootView.findViewById(R.id.tv_attention_num);
        tvFansNum = rootView.findViewById(R.id.tv_fans_num);
        tvRecentOpenNum = rootView.findViewById(R.id.tv_recent_open_num);

        appBarLayout = rootView.findViewById(R.id.layout_appbar);
    }

    @Override
    public void initData() {
        // The isRegistered guard keeps a repeated initData from registering twice, which EventBus
        // rejects with an exception; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        mTabNames = new String[]{
                getString(R.string.tab_release),
                getString(R.string.tab_catch)
        };

        mFragments = new Fragment[]{
                new MyReleaseFragment(),
                new MyCatchFragment()
        };
        // The limit equals the tab count (2), so both child fragments stay alive while the user
        // switches tabs instead of being rebuilt.
        viewPager.setOffscreenPageLimit(mTabNames.length);
        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTabNames);
        viewPager.setAdapter(tabAdapter);

        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, which creates the tabs, and must precede the login or
        // logout drawing below, because updateReleaseArticleNum reads the custom view that
        // initTabViews puts on tab 0.
        initTabViews(tabLayout, mTabNames.length, 0);

        // Scoped to this fragment; initListener observes this view model, so initData has to run
        // before initListener.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // The first draw uses only the cached user, with no request; fresh data arrives later
        // through loadData or an EventBus message.
        if (LoginHelper.getInstance().isLogin()) {
            setViewForLogin(LoginHelper.getInstance().getUserBean());
        } else {
            setViewForLogout();
        }
    }

    @Override
    public void initListener() {
        mainViewModel.getUserInfoLiveData().observe(this, new Observer<Status<UserBean>>() {
            @Override
            public void onChanged(@Nullable Status<UserBean> status) {
                // Status 0 is treated as success; any other value takes the failure branch.
                if (status.status == 0) {//成功
                    // Login state is checked before setUserBean, so "logined" is posted only on a
                    // change from logged out to logged in, and after the user is set, so that its
                    // receivers already see the login. A refresh while already logged in posts
                    // nothing.
                    boolean wasLogin = LoginHelper.getInstance().isLogin();
                    LoginHelper.getInstance().setUserBean(status.data);
                    if (!wasLogin) {
                        EventBus.getDefault().post(new MessageEvent("logined"));
                    }
                    setViewForLogin(status.data);

                } else {//失败
                    // A failed refresh while a user is still logged in leaves the login and the
                    // current view untouched; only when already logged out is the user cleared and
                    // EXIT_LOGIN posted, which this fragment also receives and answers with
                    // another setViewForLogout.
                    if (LoginHelper.getInstance().isLogin()) {
                        return;
                    }
                    LoginHelper.getInstance().setUserBean(null);
                    MineFragment.this.setViewForLogout();

                    EventBus.getDefault().post(new MessageEvent("EXIT_LOGIN"));
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar counts as collapsed only when the offset's absolute value equals the
                // total scroll range exactly; every other offset, including partway, is treated as
                // expanding.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    //折叠
                    //收起到顶部
                    if (LoginHelper.getInstance().isLogin()) {
                        layoutTitleAvatar.setVisibility(View.VISIBLE);
                    }
                    btnMyQuiz.setVisibility(View.GONE);
                } else {
                    //展开过程
                    layoutTitleAvatar.setVisibility(View.GONE);
                    btnMyQuiz.setVisibility(View.VISIBLE);
                }
                // The fade follows the scroll fraction: with a range of 300 and an offset of -150,
                // alpha is 0.5, so the title avatar and the header both sit at half opacity, and
                // at -300 the title avatar is fully shown and the header fully hidden.
                float alpha = 1.0f * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();

                layoutTitleAvatar.setAlpha(alpha);
                layoutHeader.setAlpha(1f - alpha);

                //背景高斯模糊的模拟吸顶效果
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivBackgroundGauss.getLayoutParams();
                // verticalOffset is zero or negative, so the negative top margin pulls the blurred
                // background up in step with the bar, making it look pinned to the top.
                params.topMargin = verticalOffset;
                ivBackgroundGauss.setLayoutParams(params);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both callbacks restyle the same tab view, so a tab switch makes the new tab
                // large and bold and the old one small and plain.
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

        // Every click target goes to this fragment's onClick, which branches on the view id.
        layoutProgressAvatar.setOnClickListener(this);
        layoutProgressAvatarTitle.setOnClickListener(this);
        layoutSpectrum.setOnClickListener(this);
        btnMyQuiz.setOnClickListener(this);
        btnMsg.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        layoutAttention.setOnClickListener(this);
        layoutFans.setOnClickListener(this);
        layoutRecentOpen.setOnClickListener(this);
        ivLevel.setOnClickListener(this);
        ivLevelTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Logged-out taps on the quiz, message, setting, edit and spectrum targets open the login
        // route, while the avatar, attention, fans and recent-open targets do nothing; the level
        // icons open regardless of login.
        switch (v.getId()) {
            case R.id.layout_progress_avatar:
            case R.id.layout_progress_avatar_title://频率调制dialog
                if (LoginHelper.getInstance().isLogin()) {
                    showFrequencyModulationDialog();
                }
                break;
            case R.id.btn_my_quiz:
                //我的频一频
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                } else {
                    ARouter.getInstance().build("/h5/web")
                            .withString("title", "我的频一频")
                            .withString("url", "https://app.example/#/myQuiz")
                            .navigation();
                }
                break;
            case R.id.btn_msg:
                //消息
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                } else {
                    ARouter.getInstance().build("/my/message").navigation();
                }
                break;
            case R.id.btn_setting:
                //设置
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                } else {
                    ARouter.getInstance().build("/my/setting").navigation();
                }
                break;
            case R.id.btn_edit:
                //编辑
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                } else {
                    ARouter.getInstance().build("/my/userData").navigation();
                    // The user-info click statistic is reported only on the logged-in path, right
                    // after the edit screen is opened.
                    BaiDuStatHelper.reportClickUserInfoPageEvent(mActivity, "self");
                }
                break;
            // Attention and fans share the same route and differ only in the type extra, 0 for
            // attention and 1 for fans, both keyed by the current user's id.
            case R.id.layout_attention://我的关注
                if (LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/my/fans")
                            .withInt("id", LoginHelper.getInstance().getUserBean().id)
                            .withInt("type", 0)
                            .navigation();
                }
                break;
            case R.id.layout_fans://我的粉丝
                if (LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/my/fans")
                            .withInt("id", LoginHelper.getInstance().getUserBean().id)
                            .withInt("type", 1)
                            .navigation();
                }
                break;
            case R.id.layout_recent_open://最近打开
                if (LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/my/recentHistory")
                            .withInt("id", LoginHelper.getInstance().getUserBean().id)
                            .navigation();
                }
                break;
            case R.id.layout_spectrum://频谱列表
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                } else {
                    ARouter.getInstance().build("/spectrum/list")
                            .withSerializable("data", LoginHelper.getInstance().getUserBean())
                            .navigation();
                }

                break;
            // The level explanation page needs no user data, so it is opened without checking
            // login.
            case R.id.iv_level://level
            case R.id.iv_level_title://level
                ARouter.getInstance().build("/h5/web")
                        .withString("title", "等级说明")
                        .withString("url", "https://app.example/#/levelInfo")
                        .navigation();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The guide attempt runs before the first-visible check, so it is tried on every resume,
        // including the first one that skips the refresh.
        tryShowNewerGuide();

        // The first resume only clears the flag, because initData has just drawn the page from the
        // cached user.
        if (isFirstVisible) {
            isFirstVisible = false;
            return;
        }

        LogUtil.d(TAG, "Fragment onResume，重新刷新用户数据");
        if (LoginHelper.getInstance().isLogin()) {
            // Logged in, the view is redrawn when the request answers in the observer; logged out,
            // the logout view is applied at once with no request.
            loadData();
        } else {
            setViewForLogout();
        }
    }

    /**
     * 当Fragment可见时，触发此方法的执行
     *
     * @param isVisible 是否可见
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        // Each time the page becomes visible, the statistic is reported and the guide is tried,
        // before the first-visible check can return early.
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            BaiDuStatHelper.reportShowPersonalPageEvent(mActivity, "self");

            tryShowNewerGuide();
        }

        // Shares isFirstVisible with onResume, so whichever of the two runs first clears the flag
        // and skips its refresh, and every later call refreshes.
        if (isFirstVisible) {
            isFirstVisible = false;
            return;
        }
        if (isVisible) {
            //重新刷新一下用户信息
            LogUtil.d(TAG, "Fragment可见，重新刷新用户数据");
            if (LoginHelper.getInstance().isLogin()) {
                loadData();
            } else {
                setViewForLogout();
            }

        }
    }

    @Override
    protected void loadData() {
        // Only starts the request; results arrive through the LiveData observer registered in
        // initListener.
        mainViewModel.getUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, rather than when the view goes away, keeps the subscription for the
        // fragment's whole life.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the handlers can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Messages are matched by exact string; the "logined" message this fragment posts after a
        // login is not handled here, and unknown messages are ignored.
        if (messageEvent.getMessage().equals("tolongin")) {
            getUserInfo();
        } else if (messageEvent.getMessage().equals("EXIT_LOGIN")) {
            setViewForLogout();
        } else if (messageEvent.getMessage().equals("edit_user")) { //编辑用户信息
            getUserInfo();
        } else if (messageEvent.getMessage().equals("articleSubmit")) {
            //发布帖子成功
            getUserInfo();
        } else if (messageEvent.getMessage().equals("articleDelete")) {
            //删除帖子成功
            getUserInfo();
        }
    }

    /**
     * Same request as loadData, used by the event handlers to refetch after login, profile edits
     * and article changes.
     */
    private void getUserInfo() {
        mainViewModel.getUserInfo();
    }


    /**
     * 初始化tab页的view样式
     *
     * @param tabLayout
     * @param num
     * @param selectIndex
     */
    private void initTabViews(TabLayout tabLayout, int num, int selectIndex) {

        // Tabs that getTabAt returns as null are skipped and get no tag, so changeTabStyle later
        // ignores them.
        for (int i = 0; i < num; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The tag stores the tab's index so changeTabStyle can fetch its name from
                // mTabNames without asking the TabLayout for positions.
                tab.setTag(i);
                tab.setCustomView(R.layout.item_tab);
                changeTabStyle(tab, i == selectIndex);
            }
        }
    }

    /**
     * 改变选中的tab页的view样式
     *
     * @param tab
     * @param selected
     */
    private void changeTabStyle(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        // The tag check skips tabs not yet set up by initTabViews, so selection events before
        // setup do nothing.
        if (view != null && tab.getTag() instanceof Integer) {
            TextView tvTab = view.findViewById(R.id.tv_tab);
            TextView tvTabSub = view.findViewById(R.id.tv_tab_sub);

            int index = (int) tab.getTag();//当前选中（未选中的）的tab的position
            tvTab.setText(mTabNames[index]);
            // Selected tabs use 18sp bold titles with a 16sp count line; unselected tabs use 14sp
            // for both with normal weight.
            tvTab.setTextSize(selected ? 18f : 14f);
            tvTab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
            tvTabSub.setTextSize(selected ? 16f : 14f);

        }
    }


    private void setViewForLogin(UserBean bean) {
        // A null user is drawn as logged out, so callers may pass the cached user straight
        // through.
        if (bean == null) {
            setViewForLogout();
            return;
        }
        layoutTitleAvatar.setVisibility(View.VISIBLE);

        // The cover load is followed by a second load of the blurred avatar into the same view
        // below, which takes its place.
        Glide.with(mActivity).load(bean.cover).into(ivBackgroundGauss);

        int tpColor = StringUtil.getTpColor(bean.tpColor);
        float hzPercent = StringUtil.getHzPercent(bean.tpHz);
        // The hz share is scaled to a whole percentage by truncation: 0.456 gives 45; both avatar
        // views get the same avatar, progress and color.
        layoutProgressAvatar.updateLayout(bean.avatar, (int) (hzPercent * 100), tpColor);
        layoutProgressAvatarTitle.updateLayout(bean.avatar, (int) (hzPercent * 100), tpColor);

        Glide.with(mActivity).load(bean.expLogo).into(ivLevel);
        Glide.with(mActivity).load(bean.expLogo).into(ivLevelTitle);

        //背景高斯模糊
        ivBackgroundGauss.setBackgroundResource(R.color.transparent);
        MultiTransformation multi = new MultiTransformation(new BlurTransformation(mActivity, 25, 10),
                new CenterCrop());
        // The avatar is blurred and center-cropped to fill the header background behind the
        // profile details.
        Glide.with(mActivity).load(bean.avatar).apply(RequestOptions.bitmapTransform(multi)).into(ivBackgroundGauss);

        ivLevel.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.VISIBLE);
        ivSex.setVisibility(View.VISIBLE);

        //vip
        DropinUtil.setVipIcon(ivVip, bean, R.mipmap.ic_vip_60x66, R.mipmap.ic_vip_60x60_purple);
        DropinUtil.setVipIcon(ivVipTitle, bean, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_27x27_purple);

        // Gender 0 hides the icon, 1 shows the male icon, and any other value shows the female
        // icon.
        if (bean.gender == 0) {
            ivSex.setVisibility(View.GONE);
        } else {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(bean.gender == 1 ? R.mipmap.ic_male : R.mipmap.ic_female);
        }

        //消息数量
        if (bean.messageCount > 0) {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText(StringUtil.formatMsgCount(bean.messageCount));
        } else {
            tvMsgCount.setVisibility(View.GONE);
        }

        tvUserName.setText(bean.nickname);
        tvUserNameTitle.setText(bean.nickname);

        tvUserDesc.setVisibility(View.VISIBLE);
        // An empty official info falls back to the default description string, so the line is
        // never left blank while logged in.
        if (!StringUtil.isEmpty(bean.officialInfo)) {
            tvUserDesc.setText(bean.officialInfo);
        } else {
            tvUserDesc.setText(getString(R.string.default_official_info));
        }

        tvNumCatch.setVisibility(View.VISIBLE);


        String text = "";
        // Four cases: both counts zero or below give an empty string, both positive give both
        // parts joined by a dot, and otherwise only the positive count is shown, for example
        // praiseNum 5 with collectNum 0 gives only the first part.
        if (bean.praiseNum <= 0 && bean.collectNum <= 0) {
            text = "";
        } else if (bean.praiseNum > 0 && bean.collectNum > 0) {
            text = "收获" + StringUtil.formatNum(bean.praiseNum) + "点头"
                    + "·" + StringUtil.formatNum(bean.collectNum) + "捕捉";
        } else if (bean.praiseNum > 0) {
            text = "收获" + StringUtil.formatNum(bean.praiseNum) + "点头";
        } else {
            text = "收获" + StringUtil.formatNum(bean.collectNum) + "捕捉";
        }


        // The span starts at index 2, after the two-character prefix, so the numbers and labels
        // are drawn at 15sp; an empty text is set plainly because it has no such range.
        if (text != null && text.length() > 2) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            spannable.setSpan(new AbsoluteSizeSpan(SizeUtil.sp2px(mActivity, 15)), 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNumCatch.setText(spannable);
        } else {
            tvNumCatch.setText(text);
        }


        layoutBottom.setVisibility(View.VISIBLE);
        tvAttentionNum.setText(StringUtil.formatNum(bean.idolNum));
        tvFansNum.setText(StringUtil.formatNum(bean.fansNum));

        Drawable drawable;
        // isHistory 1 shows the open icon with the history count; any other value shows the closed
        // icon and hides the count.
        if (bean.isHistory == 1) {
            drawable = getResources().getDrawable(R.mipmap.ic_recent_open);
            tvRecentOpenNum.setText(StringUtil.formatNum(bean.historyNum));
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_recent_close);
            tvRecentOpenNum.setText("");
        }
        tvRecentOpenNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        //勋章
        tvSpectrumLevel.setText(bean.medalCount > 99 ? "99" : "" + bean.medalCount);
        layoutSpectrum.setVisibility(View.VISIBLE);


        // Run last, after LoginHelper already holds the user, so the release tab count reads the
        // same user just drawn.
        updateReleaseArticleNum();
    }


    private void setViewForLogout() {
        // Clearing the bitmap and setting the main color gives a plain header in place of the
        // blurred avatar.
        ivBackgroundGauss.setImageBitmap(null);
        ivBackgroundGauss.setBackgroundResource(R.color.app_main);
        tvMsgCount.setVisibility(View.GONE);
        layoutTitleAvatar.setVisibility(View.GONE);
        layoutProgressAvatar.updateLayout(R.mipmap.ic_avatar_default, 0, ContextCompat.getColor(mActivity, R.color.transparent));
        tvUserName.setText("未登录");
        ivVip.setVisibility(View.GONE);
        ivVipTitle.setVisibility(View.GONE);

        ivLevel.setVisibility(View.GONE);
        ivSex.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);
        tvUserDesc.setVisibility(View.GONE);
        tvNumCatch.setVisibility(View.GONE);
        // The bottom row stays visible when logged out, showing "*" placeholders with the
        // recent-open icon removed.
        layoutBottom.setVisibility(View.VISIBLE);
        tvAttentionNum.setText("*");
        tvFansNum.setText("*");
        tvRecentOpenNum.setText("*");
        tvRecentOpenNum.setCompoundDrawables(null, null, null, null);
        layoutSpectrum.setVisibility(View.GONE);
        updateReleaseArticleNum();
    }

    private void updateReleaseArticleNum() {
        //发布帖子数量
        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        View view0 = tab0.getCustomView();
        if (view0 != null) {
            TextView tvTabSub = view0.findViewById(R.id.tv_tab_sub);
            if (tvTabSub != null) {
                // Reads login state again rather than taking a user parameter, so it shows the
                // count only while LoginHelper reports a login.
                if (!LoginHelper.getInstance().isLogin()) {
                    tvTabSub.setVisibility(View.GONE);
                } else {
                    tvTabSub.setVisibility(View.VISIBLE);
                    tvTabSub.setText(StringUtil.formatNum(LoginHelper.getInstance().getUserBean().articleNum));
                }
            }
        }
    }


    private void showFrequencyModulationDialog() {
        // The dialog is built once and then shown again on later taps.
        if (modulationDialog == null) {
            modulationDialog = new FrequencyModulationDialog(mActivity, true, new OnDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        // Item 0 opens the frequency screen with the user's avatar, color and hz
                        // strings, and returns early when no user is cached.
                        case 0:
                            //调频
                            UserBean userBean = LoginHelper.getInstance().getUserBean();
                            if (userBean == null) {
                                return;
                            }
                            ARouter.getInstance().build("/my/fm")
                                    .withString("avatar", userBean.avatar)
                                    .withString("tpColor", userBean.tpColor)
                                    .withString("tpHz", userBean.tpHz)
                                    .withInt("type", 0)
                                    .navigation();

                            break;
                        case 1:
                            //查看大图
                            ArrayList<String> list = new ArrayList<>();
                            list.add(LoginHelper.getInstance().getUserBean().avatar);
                            ARouter.getInstance().build("/image/browser")
                                    .withStringArrayList("data", list)
                                    .navigation();
                            break;
                    }
                }
            });
        }
        // Showing goes through DialogUtil with the host activity, for both the first and the
        // reused dialog.
        DialogUtil.showDialog(mActivity, modulationDialog);
    }


    /**
     * 尝试显示新手引导
     */
    private void tryShowNewerGuide() {
        LogUtil.d(TAG, "tryShowNewerGuide");
        // The guide is shown only while this fragment is visible and a user is logged in; both
        // onResume and visibility changes call here, so the visibility check filters out resumes
        // while another page is showing.
        if (!isFragmentVisible()) {
            return;
        }
        if (!LoginHelper.getInstance().isLogin()) {
            return;
        }

        DialogUtil.showNewerGuideDialog(mActivity, "sceneMine");
    }


}
