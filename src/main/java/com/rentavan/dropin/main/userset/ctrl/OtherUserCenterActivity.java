/*
 * Shows another user's profile page. The user id arrives through the router's injected intent
 * extra, is passed to the release and catch tab fragments, and drives two view models:
 * UserViewModel loads the profile and toggles blocking, and FansViewModel reads and changes the
 * follow state. Each view model result comes back through a LiveData observer registered in
 * initListener, which updates the views and the shared fields mUserBean and isAttention that the
 * click handler then checks. initData must call the router's inject before building the fragments,
 * or they would receive the default id. An AppBarLayout offset listener cross-fades the large
 * header and the small title avatar as the page collapses.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseStateActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.common.widget.RoundTextView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.main.home.util.BlurTransformation;
import com.rentavan.dropin.main.userset.fragment.usercenter.OtherCatchFragment;
import com.rentavan.dropin.main.userset.fragment.usercenter.OtherReleaseFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.dialog.AttentionCancelEnsureBottomDialog;
import com.rentavan.dropin.ui.dialog.FrequencyModulationDialog;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.util.ColorUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.FansViewModel;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 它的个人中心
 */
@Route(path = "/user/centerOther")
public class OtherUserCenterActivity extends BaseStateActivity implements View.OnClickListener {

    /**
     * Returns the root layout found in initUI; the field is null until initUI has run.
     */
    @Override
    protected View injectTarget() {
        return layoutRoot;
    }

    private UserViewModel userViewModel;
    private FansViewModel fansViewModel;
    /**
     * Filled from the intent extra "id" by the router injector, which keeps the current value (0
     * by default) when the extra is missing.
     */
    @Autowired(name = "id")
    protected int userId;
    /**
     * Tab titles; the index stored in each tab's tag selects its entry here, so the order must
     * match mFragments.
     */
    private String mTabNames[];
    private Fragment mFragments[];
    private TabPagerAdapter tabAdapter;
    private View layoutBottom;
    private View layoutRoot;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View btnBack;
    private TextView tvUserDesc;
    private TextView tvUserName;
    private View layoutSpectrum;
    private TextView tvSpectrumLevel;
    private RoundTextView btnAttentionTitle;
    /**
     * Set only by the is-following observer; the attention button reads it to choose between the
     * cancel dialog and a direct follow request.
     */
    private boolean isAttention = false;
    private ImageView ivVip;
    private ImageView ivVipTitle;
    private TextView tvUserNameTitle;
    private ImageView ivLevel;
    private ImageView ivLevelTitle;
    private ImageView ivSex;
    private TextView tvNumCatch;
    private View layoutTitleAvatar;
    private View layoutHeader;
    private View layoutAttention;
    private TextView tvAttentionNum;
    private View layoutFans;
    private TextView tvFansNum;
    private View layoutRecentOpen;
    private TextView tvRecentOpenNum;

    /**
     * Null until the first successful profile load; click handlers that need user data check it
     * and show a toast instead of proceeding.
     */
    private UserBean mUserBean;
    private ImageView ivBlock;
    /**
     * Confirming in this dialog calls attention(), the same request used to follow, so that view
     * model call serves both directions.
     */
    private AttentionCancelEnsureBottomDialog mAttentionDialog;// 取消关注

    private ImageView ivBackgroundGauss;// 背景图
    private ProgressCircleImageLayout layoutProgressAvatar;
    private ProgressCircleImageLayout layoutProgressAvatarTitle;

    /**
     * Built lazily on the first avatar tap and reused afterwards.
     */
    private FrequencyModulationDialog modulationDialog;// 頻率調制弹框
    private AppBarLayout appBarLayout;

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

        ivBackgroundGauss = findViewById(R.id.iv_background_gauss);
        layoutProgressAvatar = findViewById(R.id.layout_progress_avatar);
        layoutProgressAvatarTitle = findViewById(R.id.layout_progress_avatar_title);
        layoutSpectrum = findViewById(R.id.layout_spectrum);
        tvSpectrumLevel = findViewById(R.id.tv_spectrum_level);
        ivVip = findViewById(R.id.iv_vip);
        ivVipTitle = findViewById(R.id.iv_vip_title);
        ivLevel = findViewById(R.id.iv_level);
        ivLevelTitle = findViewById(R.id.iv_level_title);
        ivSex = findViewById(R.id.iv_sex);
        ivBlock = findViewById(R.id.iv_block);
        btnAttentionTitle = findViewById(R.id.btn_attention_title);
        btnBack = findViewById(R.id.iv_back);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserNameTitle = findViewById(R.id.tv_user_name_title);
        tvUserDesc = findViewById(R.id.tv_user_desc);
        tvNumCatch = findViewById(R.id.tv_num_catch);
        tvAttentionNum = findViewById(R.id.tv_attention_num);
        tvFansNum = findViewById(R.id.tv_fans_num);
        tvRecentOpenNum = findViewById(R.id.tv_recent_open_num);
        appBarLayout = findViewById(R.id.layout_appbar);
        // The callback ignores the position and always sends the follow request.
        mAttentionDialog = new AttentionCancelEnsureBottomDialog(mActivity,
                new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        attention();// 关注
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        //调用ARouter.getInstance().inject(this); 方法后, 会自动注入参数.
        ARouter.getInstance().inject(this);
        // Both view models are scoped to this activity, so the observers registered in
        // initListener receive the results of the requests made here.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        fansViewModel = ViewModelProviders.of(this).get(FansViewModel.class);
        // Titles come from string resources; their order, release then catch, matches the
        // fragments below.
        mTabNames = new String[]{getString(R.string.tab_release), getString(R.string.tab_catch)};
        // Both fragments get the injected userId, which is why the inject call above has to come
        // first.
        mFragments = new Fragment[]{
                OtherReleaseFragment.create(userId),
                OtherCatchFragment.create(userId)
        };
        // A limit equal to the tab count keeps both pages alive when swiping between them.
        viewPager.setOffscreenPageLimit(mTabNames.length);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTabNames);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views can only be installed after setupWithViewPager has created the tabs;
        // the first tab starts in the selected style to match setCurrentItem(0).
        initTabViews(tabLayout, mTabNames.length, 0);

        // The profile load shows the loading view; the follow-state request runs alongside it
        // without any visible indicator.
        getUserInfo();
        loadAttentionData();
        BaiDuStatHelper.reportShowPersonalPageEvent(mActivity, "other");
    }

    @Override
    protected void initListener() {
        super.initListener();
        layoutProgressAvatar.setOnClickListener(this);
        layoutProgressAvatarTitle.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnAttentionTitle.setOnClickListener(this);
        ivBlock.setOnClickListener(this);
        tvUserNameTitle.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        tvUserDesc.setOnClickListener(this);
        layoutAttention.setOnClickListener(this);
        layoutFans.setOnClickListener(this);
        layoutRecentOpen.setOnClickListener(this);
        layoutSpectrum.setOnClickListener(this);
        // Retry repeats both initial requests, since either of them may have failed.
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                getUserInfo();
                loadAttentionData();
            }
        });
        userViewModel.getMemberUserInfoLiveData().observe(this, new Observer<Status<UserBean>>() {
            @Override
            public void onChanged(@Nullable Status<UserBean> status) {
                // A non-zero status counts as failure: the retry view and the server message are
                // shown. On success the content view replaces the loading view and the data is
                // rendered.
                if (status.status != 0) {
                    showRetryView();
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    showContentView();
                    updateUserInfo(status.data);
                }
            }
        });
        // 取消/频蔽用户返回
        userViewModel.getBlockUserLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                // The loading dialog opened before blockUser is closed on both outcomes.
                dismissLoadingDialog();
                if (status.status != 0) {// 请求结果错误
                    ToastUtil.showToast(mActivity, status.msg);
                } else {// 请求成功
                    // A success that arrives before any profile has loaded changes nothing
                    // locally.
                    if (mUserBean == null) {
                        return;
                    }
                    // 改变本地频蔽状态
                    EventBus.getDefault().post(new MessageEvent("blockUserChange"));
                    // The same blockUser call serves blocking and unblocking; the local flag is
                    // flipped only once the server reports success, and the icon is redrawn from
                    // the new value. For example, an unblocked user becomes blocked, the success
                    // toast shows and the blocked icon is used.
                    mUserBean.isBlock = !mUserBean.isBlock;
                    if (mUserBean.isBlock) {
                        ToastUtil.showToast(mActivity, "频蔽成功");
                    }
                    ivBlock.setImageResource(mUserBean.isBlock ? R.mipmap.icon_btn_mine_blocked
                            : R.mipmap.icon_btn_mine_block);
                }
            }
        });
        // 关注/取消关注
        fansViewModel.getAttentionLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    // After a follow or unfollow succeeds, the follow state is fetched again
                    // instead of being flipped locally, so the button reflects the server's
                    // answer.
                    loadAttentionData();// 刷新是否关注
                    // 把事件扔给发送者，刷新个人中心信息
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                    // 把事件扔给关注粉丝页
                    EventBus.getDefault().post(new MessageEvent("attentionChange"));
                }
            }
        });
        // 是否关注
        fansViewModel.getIsAttentionLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                // Any non-zero status, a failed request included, is shown as not followed.
                if (status.status != 0) {// 未关注
                    isAttention = false;
                    btnAttentionTitle.setText("+关注");
                    btnAttentionTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
                    btnAttentionTitle.setBackground_fillcolor(ContextCompat.getColor(mActivity, R.color.white));
                    btnAttentionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {// 已关注
                    isAttention = true;
                    btnAttentionTitle.setText("已关注");
                    btnAttentionTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    btnAttentionTitle.setBackground_fillcolor(ColorUtil.parseColor("#66FFFFFF"));
                    btnAttentionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The small title avatar is visible only when the bar is fully collapsed, that is
                // when the absolute offset equals the total scroll range.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    layoutTitleAvatar.setVisibility(View.VISIBLE);
                } else {
                    layoutTitleAvatar.setVisibility(View.GONE);
                }
                // Alpha grows from 0 when expanded to 1 when collapsed; for example an offset of
                // -150 with a range of 300 gives 0.5, so the title avatar and the header are both
                // half visible.
                float alpha = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                layoutTitleAvatar.setAlpha(alpha);
                layoutHeader.setAlpha(1 - alpha);
                // The cast requires the background view to sit in a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivBackgroundGauss.getLayoutParams();
                // Setting the top margin to the negative offset shifts the blurred background up
                // in step with the collapsing bar.
                layoutParams.topMargin = verticalOffset;
                ivBackgroundGauss.setLayoutParams(layoutParams);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styles follow the selection; reselecting the current tab needs no change.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_attention_title:
                // The button does nothing but toast until the profile has loaded.
                if (mUserBean == null) {
                    ToastUtil.showToast(mActivity, "用户数据异常");
                    return;
                }
                // When already following, the user must confirm in the bottom dialog; otherwise
                // the follow request is sent at once.
                if (isAttention) {
                    mAttentionDialog.setData(mUserBean.nickname);
                    DialogUtil.showDialog(mActivity, mAttentionDialog);
                } else {
                    // 关注用户
                    attention();
                }
                break;
            case R.id.iv_block:
                if (mUserBean == null) {
                    ToastUtil.showToast(mActivity, "用户数据异常");
                    return;
                }
                // Only blocking asks for confirmation; unblocking sends the request straight away.
                // Both paths open the loading dialog that the block observer dismisses.
                if (!mUserBean.isBlock) {
                    // 频蔽前的确认框
                    DialogUtil.showTwoButtonCommonDialog(mActivity,
                            "频蔽后你将不会在推荐内容中看到该信号作者所发布的信号",
                            new DialogUtil.DialogListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    showLoadingDialog();
                                    userViewModel.blockUser(mUserBean.id);
                                }
                            });
                } else {
                    showLoadingDialog();
                    userViewModel.blockUser(mUserBean.id);
                }
                break;
            // The name, the title name and the description all open the same profile details
            // route, keyed by the injected userId rather than the loaded bean, so they work before
            // loading finishes.
            case R.id.tv_user_name:
            case R.id.tv_user_name_title:
            case R.id.tv_user_desc:
                // 进入用户资料页
                ARouter.getInstance().build("/my/userDataOther")
                        .withInt("id", userId)
                        .navigation();
                BaiDuStatHelper.reportClickUserInfoPageEvent(mActivity, "other");
                break;
            case R.id.layout_progress_avatar:
            case R.id.layout_progress_avatar_title:
                if (mUserBean == null) {
                    ToastUtil.showToast(mActivity, "用户数据异常");
                    return;
                }
                showFrequencyModulationDialog();
                break;
            // Both count rows open the same list route; only the type extra differs, 2 for this
            // row and 3 for the fans row.
            case R.id.layout_attention:// 点击关注
                ARouter.getInstance().build("/my/fans")
                        .withInt("id", userId)
                        .withInt("type", 2)
                        .navigation();
                break;
            case R.id.layout_fans:// 点击粉丝
                ARouter.getInstance().build("/my/fans")
                        .withInt("id", userId)
                        .withInt("type", 3)
                        .navigation();
                break;
            case R.id.layout_spectrum:
                if (mUserBean == null) {
                    ToastUtil.showToast(mActivity, "用户数据异常");
                    return;
                }
                // The whole UserBean is passed as a serializable extra, which is why this entry
                // needs a loaded profile.
                ARouter.getInstance().build("/spectrum/list")
                        .withSerializable("data", mUserBean)
                        .navigation();
                break;
            default:
                break;
        }
    }

    // 获取用户的信息
    private void getUserInfo() {
        // Shows the full-page loading state; the info observer replaces it with the content or the
        // retry view.
        showLoadingView();
        userViewModel.getMemberUserInfo(userId);
    }

    // 关注用户
    private void attention() {
        // The loading dialog is dismissed by the attention observer when the result arrives.
        showLoadingDialog();
        fansViewModel.attention(userId);
    }

    // 获取是否关注
    private void loadAttentionData() {
        fansViewModel.loadAttentionData(userId);
    }

    // 初始化Tab
    private void initTabViews(TabLayout tabLayout, int count, int position) {
        // Tags each tab with its index so changeTabStyle can find the matching title; indexes for
        // which getTabAt returns null are skipped.
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setTag(i);
                tab.setCustomView(R.layout.item_tab);
                changeTabStyle(tab, i == position);
            }
        }
    }

    private void changeTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without a custom view or an Integer tag are left alone, which covers any tab not
        // prepared by initTabViews.
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        if (!(tab.getTag() instanceof Integer)) {
            return;
        }
        TextView tvTab = view.findViewById(R.id.tv_tab);
        TextView tvSubTab = view.findViewById(R.id.tv_tab_sub);
        int index = (int) tab.getTag();
        tvTab.setText(mTabNames[index]);
        // Selected tabs get an 18sp bold title and a 16sp sub label; unselected ones get a 14sp
        // normal title and a 14sp sub label.
        tvTab.setTextSize(isSelected ? 18 : 14);
        tvTab.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
        tvSubTab.setTextSize(isSelected ? 16 : 14);
    }

    private void updateUserInfo(UserBean status) {
        // A null payload leaves the page and mUserBean as they were.
        if (status == null) {
            return;
        }
        // Keeps the bean for the click handlers and dialogs, which check it for null.
        mUserBean = status;
        // 显示标题中的小头像
        layoutTitleAvatar.setVisibility(View.VISIBLE);
        // The cover is loaded into the background first, but the blurred avatar below targets the
        // same view; Glide clears the earlier request on that view, so the blurred avatar is the
        // image that stays.
        Glide.with(mActivity).load(mUserBean.cover).into(ivBackgroundGauss);
        // 头像
        int color = StringUtil.getTpColor(mUserBean.tpColor);
        float value = StringUtil.getHzPercent(mUserBean.tpHz);
        // The hertz percent is scaled to a whole number for the progress ring; the cast truncates,
        // so 0.456 becomes 45.
        layoutProgressAvatar.updateLayout(mUserBean.avatar, (int) (value * 100), color);
        layoutProgressAvatarTitle.updateLayout(mUserBean.avatar, (int) (value * 100), color);
        // 等级
        Glide.with(mActivity).load(mUserBean.expLogo).into(ivLevel);
        Glide.with(mActivity).load(mUserBean.expLogo).into(ivLevelTitle);

        ivBackgroundGauss.setBackgroundResource(R.color.transparent);// 上边白色框去掉
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(// 多重图层转换
                new BlurTransformation(mActivity, 25, 10),
                new CenterCrop());
        Glide.with(mActivity)
                .load(mUserBean.avatar)
                .apply(RequestOptions.bitmapTransform(multi))
                .into(ivBackgroundGauss);

        ivLevel.setVisibility(View.VISIBLE);
        ivSex.setVisibility(View.VISIBLE);
        // vip显示
        DropinUtil.setVipIcon(ivVip, mUserBean, R.mipmap.ic_vip_60x66, R.mipmap.ic_vip_60x60_purple);
        DropinUtil.setVipIcon(ivVipTitle, mUserBean, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_27x27_purple);
        // 性别
        if (mUserBean.gender == 0) {// 未知
            ivSex.setVisibility(View.GONE);
        } else {// gender ; // 1，男 2女
            ivSex.setVisibility(View.VISIBLE);
            // Any non-zero gender other than 1 gets the female icon.
            ivSex.setImageResource(mUserBean.gender == 1 ? R.mipmap.ic_male : R.mipmap.ic_female);
        }
        // 昵称
        tvUserName.setText(mUserBean.nickname);
        tvUserNameTitle.setText(mUserBean.nickname);
        // 简介
        tvUserDesc.setVisibility(View.VISIBLE);
        // An empty official info falls back to the default text, so the description always shows
        // something.
        if (!StringUtil.isEmpty(mUserBean.officialInfo)) {
            tvUserDesc.setText(mUserBean.officialInfo);
        } else {
            tvUserDesc.setText(getString(R.string.default_official_info));
        }
        // 点头和捕捉
        String result = "";
        tvNumCatch.setVisibility(View.VISIBLE);
        // With both counts zero or below the text stays empty; otherwise only the positive counts
        // are shown, joined together when both are positive.
        if (mUserBean.praiseNum <= 0 && mUserBean.collectNum <= 0) {
        }// 看情况显示其中一个还是都显示
        else if (mUserBean.praiseNum > 0 && mUserBean.collectNum > 0) {
            result = "收获"
                    + StringUtil.formatNum(mUserBean.praiseNum)
                    + "点头·"
                    + StringUtil.formatNum(mUserBean.collectNum)
                    + "捕捉";
        } else if (mUserBean.praiseNum > 0) {
            result = "收获" + StringUtil.formatNum(mUserBean.praiseNum) + "点头";
        } else {
            result = "收获" + StringUtil.formatNum(mUserBean.collectNum) + "捕捉";
        }
        // Every non-empty result starts with the same two-character prefix, so the span from index
        // 2 to the end sets the numbers and labels to 15sp while the prefix keeps the view's own
        // size; an empty result is set as plain text.
        if (result != null && result.length() > 2) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(
                    new AbsoluteSizeSpan(SizeUtil.sp2px(mActivity, 15)),
                    2,
                    result.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNumCatch.setText(spanBuilder);
        } else {
            tvNumCatch.setText(result);
        }
        layoutBottom.setVisibility(View.VISIBLE);
        // 关注
        tvAttentionNum.setText(StringUtil.formatNum(mUserBean.idolNum));
        // 粉丝
        tvFansNum.setText(StringUtil.formatNum(mUserBean.fansNum));

        Drawable drawable;
        // Only isHistory equal to 1 shows the count with the open icon; any other value clears the
        // text and uses the closed icon.
        if (mUserBean.isHistory == 1) {// 如果是他 最近打开！
            tvRecentOpenNum.setText(StringUtil.formatNum(mUserBean.historyNum));
            drawable = getResources().getDrawable(R.mipmap.ic_recent_open);
        } else {
            tvRecentOpenNum.setText("");
            drawable = getResources().getDrawable(R.mipmap.ic_recent_close);
        }
        tvRecentOpenNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Medal counts above 99 are capped, so 150 shows as 99 and 42 as 42.
        tvSpectrumLevel.setText(mUserBean.medalCount > 99 ? "99" : mUserBean.medalCount + "");
        updateReleaseArticleNum(mUserBean);
    }

    private void updateReleaseArticleNum(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        // The article count goes into the sub label of the first (release) tab's custom view,
        // which initTabViews installs; without that view or label the method returns early.
        View tabView = tabLayout.getTabAt(0).getCustomView();
        if (tabView == null) {
            return;
        }
        TextView tvNum = tabView.findViewById(R.id.tv_tab_sub);
        if (tvNum == null) {
            return;
        }
        tvNum.setVisibility(View.VISIBLE);
        String result = StringUtil.formatNum(userBean.articleNum);
        tvNum.setText(result);
    }

    /**
     * 显示频率调制弹框
     */
    private void showFrequencyModulationDialog() {
        // The dialog is created once and kept; its callbacks read mUserBean at click time, so
        // later profile reloads are still reflected.
        if (modulationDialog == null) {
            modulationDialog = new FrequencyModulationDialog(mActivity,
                    false, new OnDialogItemClickListener() {//false代表不是本人
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:// 频率调制
                            if (mUserBean == null) {
                                return;
                            }
                            // The frequency page receives this user's avatar, color and hertz
                            // strings, with type 1.
                            ARouter.getInstance().build("/my/fm")
                                    .withString("avatar", mUserBean.avatar)
                                    .withString("tpColor", mUserBean.tpColor)
                                    .withString("tpHz", mUserBean.tpHz)
                                    .withInt("type", 1)
                                    .navigation();
                            break;
                        case 1:// 查看图片
                            if (mUserBean == null) {
                                return;
                            }
                            // The image browser takes a list, so the single avatar URL is wrapped
                            // in a one-item list.
                            ArrayList<String> list = new ArrayList<>();
                            list.add(mUserBean.avatar);
                            ARouter.getInstance().build("/image/browser")
                                    .withStringArrayList("data", list)
                                    .navigation();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        DialogUtil.showDialog(mActivity, modulationDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_user_center;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }
}
