/*
 * Read-only profile screen for another member, chosen by the "id" value injected by ARouter.
 * loadUserInfo shows the loading view and asks UserViewModel for that member. The observer shows a
 * retry view on failure, or fills the profile fields and three liked-item lists and shows the
 * content. The artist, style and brand lists each use their own Flexbox layout manager and an
 * adapter bound to a list owned by this activity. Refreshing therefore clears and refills that
 * same list, then notifies the adapter. Retry calls loadUserInfo again with the same memberId.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.LikeSelectWithoutDeleteFlexAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.ArtistBean;
import com.rentavan.dropin.model.user.StyleBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.model.user.UserLikeBean;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/my/userDataOther")
public class OtherUserDataActivity extends BaseTitleActivity {

    private CircleImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvIntroduction;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvArea;

    private View layoutLikeArtistNone;
    private View layoutLikeStyleNone;
    private View layoutLikeBrandNone;
    private RecyclerView rvLikeArtist;
    private RecyclerView rvLikeStyle;
    private RecyclerView rvLikeBrand;

    /**
     * These lists are handed to the adapters in initAdapter, so they must be changed in place.
     * Assigning a new list would leave the adapters showing the old one.
     */
    private List<UserLikeBean> artistBeanList = new ArrayList<>();
    private List<UserLikeBean> styleBeanList = new ArrayList<>();
    private List<UserLikeBean> brandBeanList = new ArrayList<>();
    private LikeSelectWithoutDeleteFlexAdapter artistAdapter;
    private LikeSelectWithoutDeleteFlexAdapter styleAdapter;
    private LikeSelectWithoutDeleteFlexAdapter brandAdapter;
    /**
     * Stays 0 when the intent carries no "id" extra, and that 0 is then requested as the member
     * id.
     */
    @Autowired(name = "id")
    protected int memberId;
    private UserViewModel userViewModel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_other;
    }

    @Override
    protected void initUI() {
        layoutLikeArtistNone = findViewById(R.id.layout_like_artist_none);
        layoutLikeStyleNone = findViewById(R.id.layout_like_style_none);
        layoutLikeBrandNone = findViewById(R.id.layout_like_brand_none);
        rvLikeArtist = findViewById(R.id.rv_like_artist);
        rvLikeStyle = findViewById(R.id.rv_like_style);
        rvLikeBrand = findViewById(R.id.rv_like_brand);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvNickName = findViewById(R.id.tv_nick_name);
        tvIntroduction = findViewById(R.id.tv_introduction);
        tvGender = findViewById(R.id.tv_gender);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvArea = findViewById(R.id.tv_area);
        // Nested scrolling is turned off for all three lists.
        rvLikeArtist.setNestedScrollingEnabled(false);
        rvLikeStyle.setNestedScrollingEnabled(false);
        rvLikeBrand.setNestedScrollingEnabled(false);
        // Created here because initData's loadUserInfo and initListener both use userViewModel.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before loadUserInfo, or memberId is still 0 when the request is made.
        ARouter.getInstance().inject(this);
        setHeaderTitle("个人资料");
        // Adapters are built before loading so initUserInfo can notify them when the result
        // arrives.
        initAdapter();
        loadUserInfo();
    }

    @Override
    protected void initListener() {
        // Retry repeats the same request and shows the loading view again.
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadUserInfo();
            }
        });

        userViewModel.getMemberUserInfoLiveData().observe(this, new Observer<Status<UserBean>>() {
            @Override
            public void onChanged(@Nullable Status<UserBean> status) {
                // A non-zero status shows the retry view. Otherwise the data is applied first and
                // the content view shown after.
                if (status.status != 0) {
                    showRetryView();
                } else {
                    initUserInfo(status.data);
                    showContentView();
                }
            }
        });
    }

    private void loadUserInfo() {
        showLoadingView();
        userViewModel.getMemberUserInfo(memberId);
    }

    /**
     * 初始化适配器
     *
     */
    private void initAdapter() {
        // Each RecyclerView gets its own layout manager, because one LayoutManager cannot be
        // attached to two RecyclerViews at once. All three wrap items into left-aligned rows.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeArtist.setLayoutManager(layoutManager);

        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(this);
        layoutManager2.setFlexWrap(FlexWrap.WRAP);
        layoutManager2.setFlexDirection(FlexDirection.ROW);
        layoutManager2.setAlignItems(AlignItems.STRETCH);
        layoutManager2.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeStyle.setLayoutManager(layoutManager2);

        FlexboxLayoutManager layoutManager3 = new FlexboxLayoutManager(this);
        layoutManager3.setFlexWrap(FlexWrap.WRAP);
        layoutManager3.setFlexDirection(FlexDirection.ROW);
        layoutManager3.setAlignItems(AlignItems.STRETCH);
        layoutManager3.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeBrand.setLayoutManager(layoutManager3);

        // All three adapters use the app's main colour and wrap the field lists directly.
        artistAdapter = new LikeSelectWithoutDeleteFlexAdapter(artistBeanList, ContextCompat.getColor(mActivity, R.color.app_main), true);
        styleAdapter = new LikeSelectWithoutDeleteFlexAdapter(styleBeanList, ContextCompat.getColor(mActivity, R.color.app_main), true);
        brandAdapter = new LikeSelectWithoutDeleteFlexAdapter(brandBeanList, ContextCompat.getColor(mActivity, R.color.app_main), true);

        rvLikeArtist.setAdapter(artistAdapter);
        rvLikeStyle.setAdapter(styleAdapter);
        rvLikeBrand.setAdapter(brandAdapter);
    }

    /**
     * With null data this returns at once, yet the observer still shows the content view with
     * whatever the views already hold.
     */
    private void initUserInfo(UserBean userInfo) {
        if (userInfo == null) {
            return;
        }
        //基本资料
        tvNickName.setText(userInfo.nickname);
        // 个人简介
        if (TextUtils.isEmpty(userInfo.descriptions)) {
            // An empty description shows "-" in grey. A present one uses the darker text colour.
            tvIntroduction.setText("-");
            tvIntroduction.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
        } else {
            tvIntroduction.setText(userInfo.descriptions);
            tvIntroduction.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
        }
        // 性别
        if (userInfo.gender == 1) {
            // Gender 1 and 2 pick the two gender labels. Any other value, including 0, falls back
            // to the third label.
            tvGender.setText("男");
        } else if (userInfo.gender == 2) {
            tvGender.setText("女");
        } else {
            tvGender.setText("秘密");
        }
        // 生日
        if (!StringUtil.isEmpty(userInfo.birthday)) {
            // An empty birthday shows "-" in grey, matching the description field.
            tvBirthday.setText(userInfo.birthday);
            tvBirthday.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
        } else {
            tvBirthday.setText("-");
            tvBirthday.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
        }
        // 地区
        if (userInfo.cityId != 0) {
            // A non-zero cityId counts as a set area, shown as country, province and city joined
            // by "-". For example, provinceName "A" and cityName "B" give "中国-A-B".
            String location = "中国" + "-" + userInfo.provinceName + "-" + userInfo.cityName;
            tvArea.setText(location);
            tvArea.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
        } else {
            tvArea.setText("-");
            tvArea.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
        }
        // 头像
        if (!StringUtil.isEmpty(userInfo.avatar)) {
            // With no avatar URL nothing is loaded, so the image view keeps the avatar from its
            // layout or an earlier load.
            Glide.with(mActivity).load(userInfo.avatar).into(ivAvatar);
        }

        //更新展示收藏的艺术家
        if (CollectionUtil.isNotEmpty(userInfo.likeArtistList)) {
            // Clearing before refilling keeps a repeated load, such as a retry, from appending
            // duplicates. Inserting each item at index 0 reverses the order: artists [a, b, c] are
            // shown as [c, b, a].
            layoutLikeArtistNone.setVisibility(View.GONE);
            rvLikeArtist.setVisibility(View.VISIBLE);

            artistBeanList.clear();
            for (ArtistBean bean : userInfo.likeArtistList) {
                UserLikeBean likeBean = new UserLikeBean();
                likeBean.setName(bean.name);
                likeBean.setId(bean.id);
                artistBeanList.add(0, likeBean);
            }
            artistAdapter.notifyDataSetChanged();
        } else {
            // When the list is empty, the placeholder shows and the RecyclerView is hidden. The
            // adapter's list is not cleared here.
            layoutLikeArtistNone.setVisibility(View.VISIBLE);
            rvLikeArtist.setVisibility(View.GONE);
        }

        //更新展示收藏的风格
        if (CollectionUtil.isNotEmpty(userInfo.likeStyleList)) {
            // Styles are converted the same way as artists, also in reverse order.
            layoutLikeStyleNone.setVisibility(View.GONE);
            rvLikeStyle.setVisibility(View.VISIBLE);

            styleBeanList.clear();
            for (StyleBean bean : userInfo.likeStyleList) {
                UserLikeBean likeBean = new UserLikeBean();
                likeBean.setName(bean.name);
                likeBean.setId(bean.id);
                styleBeanList.add(0, likeBean);
            }
            styleAdapter.notifyDataSetChanged();
        } else {
            layoutLikeStyleNone.setVisibility(View.VISIBLE);
            rvLikeStyle.setVisibility(View.GONE);
        }

        //更新展示收藏的品牌
        if (CollectionUtil.isNotEmpty(userInfo.likeBrandList)) {
            // Brands are copied unchanged and in server order, unlike the reversed artists and
            // styles. Inserting at index 0 of the just-cleared list is the same as appending.
            layoutLikeBrandNone.setVisibility(View.GONE);
            rvLikeBrand.setVisibility(View.VISIBLE);
            brandBeanList.clear();
            brandBeanList.addAll(0, userInfo.likeBrandList);
            brandAdapter.notifyDataSetChanged();
        } else {
            layoutLikeBrandNone.setVisibility(View.VISIBLE);
            rvLikeBrand.setVisibility(View.GONE);
        }
    }
}
