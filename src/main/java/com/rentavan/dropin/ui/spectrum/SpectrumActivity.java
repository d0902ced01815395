/*
 * Shows one user's spectrum page: a header with avatar, VIP badge and name, and a list of cards
 * loaded through SpectrumViewModel. initData injects the router extras, fills the header from
 * userBean and asks for the list, and the observer set in initListener then fills the cards, the
 * count and the remark. initListener needs initData to have run first, because it observes the
 * view model that initData creates. The page registers for EventBus in initData and unregisters in
 * onDestroy, and it reloads when a "passExam" message arrives.
 */
package com.rentavan.dropin.ui.spectrum;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseStateActivity;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.model.spectrum.SpectrumListResponseData;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.ui.dialog.SpectrumDetailDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.util.ViewUtil;
import com.rentavan.dropin.viewmodel.SpectrumViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频谱页(我或Ta拥有的勋章)
 */
@Route(path = "/spectrum/list")
public class SpectrumActivity extends BaseStateActivity {
    private View layoutContent;
    private View layoutTitle;
    private View btnBack;
    private ProgressCircleImageLayout progressCircleImageLayout;
    private ImageView ivUserDeleted;
    private ImageView ivVip;
    private TextView tvUserName;
    private TextView tvUserNameTitle;
    private TextView tvRemark;
    private NestedScrollView nestedScrollView;
    private RecyclerView recyclerView;
    private SpectrumViewModel spectrumViewModel;

    /**
     * Starts empty, and each successful load replaces its whole data set.
     */
    private CommonCardAdapter cardAdapter;

    /**
     * Set by ARouter.inject from the "data" extra, and replaced by an empty UserBean in initData
     * if it is missing.
     */
    @Autowired(name = "data")
    protected UserBean userBean;
    /**
     * Optional extra; when present, its detail dialog opens as soon as the page starts.
     */
    @Autowired(name = "bean")
    protected SpectrumBean spectrumBean;

    /**
     * Returns the content container that initUI assigns; before initUI runs it is null.
     */
    @Override
    protected View injectTarget() {
        return layoutContent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spectrum;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    protected void initUI() {
        layoutContent = findViewById(R.id.layout_content);
        layoutTitle = findViewById(R.id.layout_title);
        btnBack = findViewById(R.id.iv_back);

        progressCircleImageLayout = (ProgressCircleImageLayout) findViewById(R.id.layout_avatar);
        ivUserDeleted = (ImageView) findViewById(R.id.iv_user_deleted);
        ivVip = (ImageView) findViewById(R.id.iv_vip);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserNameTitle = (TextView) findViewById(R.id.tv_user_name_title);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        nestedScrollView = (NestedScrollView) findViewById(R.id.scrollview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so that the list scrolls with the outer NestedScrollView, whose
        // scroll listener drives the title bar.
        recyclerView.setNestedScrollingEnabled(false);
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // Must run before the null check and initUserInfo, since both read the fields that inject
        // sets.
        ARouter.getInstance().inject(this);
        if (userBean == null) {
            // userBean不应该为null，为了尽量避免崩溃问题，这里处理一下
            userBean = new UserBean();
        }
        initUserInfo();
        // The view model has to exist before loadSpectrumData, which calls into it.
        spectrumViewModel = ViewModelProviders.of(this).get(SpectrumViewModel.class);
        loadSpectrumData();
        if (spectrumBean != null) {
            SpectrumDetailDialog spectrumDetailDialog = new SpectrumDetailDialog(mActivity, spectrumBean, userBean.id);
            DialogUtil.showDialog(mActivity, spectrumDetailDialog);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadSpectrumData();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int i, int i1, int i2, int i3) {
                // Runs again on every scroll. While the avatar is still on screen below the
                // status-bar height, the title name is hidden and the bar is transparent. Once the
                // avatar scrolls out, the name shows on a color_1e1e1e background.
                if (ViewUtil.isViewVisibleInScreen(mActivity, progressCircleImageLayout, getResources().getDimensionPixelSize(R.dimen.height_status_bar))) {
                    tvUserNameTitle.setVisibility(View.GONE);
                    layoutTitle.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
                } else {
                    tvUserNameTitle.setVisibility(View.VISIBLE);
                    layoutTitle.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_1e1e1e));
                }
            }
        });

        spectrumViewModel.getSpectrumListLiveData().observe(this, new Observer<Status<SpectrumListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<SpectrumListResponseData> dataStatus) {
                // The loading dialog that loadSpectrumData opened is closed on every status,
                // including codes that the switch ignores.
                dismissLoadingDialog();
                // Status 0 fills the page and status 2 shows an error toast; any other code only
                // closes the dialog.
                switch (dataStatus.status) {
                    case 0:
                        showContentView();
                        // The cards are built with the viewed user's id, and setNewData replaces
                        // the previous list.
                        cardAdapter.setNewData(CardHelper.convertSpectrumListToCard(mActivity, dataStatus.data.List, userBean.id));
                        // A deleted user keeps the "user deleted" text from initUserInfo;
                        // otherwise the server count replaces the medalCount shown at first.
                        if (!userBean.isDeleted()) {
                            tvUserName.setText(String.format(getString(R.string.spectrum_count_own), userBean.nickname, dataStatus.data.count));
                        }
                        tvRemark.setText(dataStatus.data.remark);
                        break;
                    case 2:
                        ToastUtil.showToast(mActivity, "频谱数据获取异常，请稍后再试");
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can start a reload directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // 考试通过后刷新数据
        if ("passExam".equals(messageEvent.getMessage())) {
            loadSpectrumData();
        }
    }

    /**
     * A deleted user gets the deleted icon in place of the avatar and no VIP badge. Otherwise the
     * name line uses userBean.medalCount until the loaded count replaces it.
     */
    private void initUserInfo() {
        if (userBean.isDeleted()) {
            tvUserName.setText(R.string.user_deleted);
            ivUserDeleted.setVisibility(View.VISIBLE);
            progressCircleImageLayout.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
        } else {
            tvUserName.setText(String.format(getString(R.string.spectrum_count_own), userBean.nickname, userBean.medalCount));
            tvUserNameTitle.setText(String.format("%s的频谱", userBean.nickname));
            ivUserDeleted.setVisibility(View.GONE);
            progressCircleImageLayout.setVisibility(View.VISIBLE);
            // 会员标志
            DropinUtil.setVipIcon(ivVip, userBean, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_33x33_purple);
            // 用户头像
            DropinUtil.setProgressCircleImage(progressCircleImageLayout, userBean);
        }
    }

    /**
     * Called from initData, from the retry button and from the "passExam" event. The dialog it
     * shows is closed by the LiveData observer.
     */
    private void loadSpectrumData() {
        showLoadingDialog();
        spectrumViewModel.getSpectrumListData(userBean.id);
    }
}
