/*
 * Shows one subject as a collapsing header with picture, name and description, above a paged list
 * of cards. initData reads the routed bean, fills the header at once and requests page 1. One
 * LiveData observer handles each result: it replaces or appends cards according to isLoadingMore,
 * and it routes errors to a screen-wide or content-only retry. The load-more and retry listeners
 * set currentPageNum and isLoadingMore before each request, because the observer reads them when
 * the result arrives. initListener uses the subjectViewModel that initData creates, so initData
 * must run first.
 */
package com.rentavan.dropin.ui.subject;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseStateActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.model.subject.SubjectDetailResponseData;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.ui.dialog.ShareDialog;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.viewmodel.SubjectViewModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/subject/detail")
public class SubjectDetailActivity extends BaseStateActivity {

    private View layoutRoot;
    private View layoutContent;
    private View btnBack;
    private View btnShare;
    private View layoutDesc;
    private AppBarLayout appBarLayout;
    private ImageView ivSubject;
    private TextView tvSubjectName;
    private TextView tvSubjectNameTitle;
    private TextView tvSubjectDesc;

    private RecyclerView recyclerView;
    private CommonCardAdapter cardAdapter;
    /**
     * A loading, empty and retry layer over layout_content only, so the header can stay visible
     * while the list reloads or fails. It is separate from the screen-wide states reached through
     * showLoadingView, showRetryView and showContentView.
     */
    private StateView contentStateView;
    private SubjectViewModel subjectViewModel;

    /**
     * Set by inject in initData, then replaced by the server's info whenever that info is valid.
     */
    @Autowired(name = "data")
    protected SubjectBean subjectBean;
    private ShareDialog shareDialog;
    /**
     * The 1-based page last requested. Load more increments it before requesting, and a failed
     * load more decrements it so the next attempt asks for the same page.
     */
    private int currentPageNum = 1;
    /**
     * True while the pending request is for a later page, which makes the observer append cards
     * instead of replacing them. Only the retry listeners set it back to false.
     */
    private boolean isLoadingMore = false;


    @Override
    protected View injectTarget() {
        return layoutRoot;
    }

    @Override
    protected void initUI() {
        layoutRoot = findViewById(R.id.layout_root);
        layoutContent = findViewById(R.id.layout_content);
        btnBack = findViewById(R.id.iv_back);
        btnShare = findViewById(R.id.iv_share);
        layoutDesc = findViewById(R.id.layout_desc);
        appBarLayout = findViewById(R.id.layout_appbar);
        ivSubject = findViewById(R.id.iv_subject);
        tvSubjectName = findViewById(R.id.tv_subject_name);
        tvSubjectNameTitle = findViewById(R.id.tv_subject_name_title);
        tvSubjectDesc = findViewById(R.id.tv_subject_desc);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

        // Injecting into layoutContent keeps the loading, empty and retry layouts inside the
        // content area.
        contentStateView = StateView.inject(layoutContent);
        contentStateView.setLoadingResource(R.layout.base_loading);
        contentStateView.setEmptyResource(R.layout.base_empty);
        contentStateView.setRetryResource(R.layout.base_retry);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before subjectBean is read. If the extra is absent, the field stays null, and
        // the default bean below keeps later field reads from failing.
        ARouter.getInstance().inject(this);
        if (subjectBean == null) {
            subjectBean = new SubjectBean();
        }
        initHeaderData();

        subjectViewModel = ViewModelProviders.of(this).get(SubjectViewModel.class);
        // If the routed bean is not valid, for example the empty default, the header has nothing
        // to show, so screen-wide loading is added. The content area shows loading in both cases.
        loadSubjectDetailData(!subjectBean.isValid(), true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The title in the bar appears only when the header is fully collapsed, that is,
                // when the offset's magnitude equals the total scroll range.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    tvSubjectNameTitle.setVisibility(View.VISIBLE);
                } else {
                    tvSubjectNameTitle.setVisibility(View.GONE);
                }

                // The collapse fraction runs from 0 to 1. For example, with a range of 300 and an
                // offset of -150 it is 0.5, so the description is drawn at alpha 0.5 and fades out
                // as the header collapses.
                float offset = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                layoutDesc.setAlpha(1 - offset);
            }
        });

        subjectViewModel.getSubjectDetailListLiveData().observe(this, new Observer<Status<SubjectDetailResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<SubjectDetailResponseData> status) {
                // 0 is success and 2 is error. Other values are ignored here.
                switch (status.status) {
                    case 0: // success
                        showContentView();
                        contentStateView.showContent();
                        // The header is redrawn only for valid server info, so otherwise the
                        // routed data stays on screen.
                        if (status.data.info != null && status.data.info.isValid()) {
                            subjectBean = status.data.info;
                            initHeaderData();
                        }

                        RecordsPageData recordsPage = status.data.detail;
                        List<BaseCard> cardList = CardHelper.convertSubjectDetailListToCard(recordsPage.records, isLoadingMore);
                        if (CollectionUtil.isNotEmpty(cardList)) {
                            if (!isLoadingMore) {
                                cardAdapter.setNewData(cardList);
                            } else {
                                cardAdapter.addData(cardList);
                            }

                            // For example, with pages = 3, page 3 calls loadMoreEnd and no further
                            // requests follow. Page 2 calls loadMoreComplete, so scrolling can
                            // request page 3.
                            if (currentPageNum >= recordsPage.pages) {
                                cardAdapter.loadMoreEnd();
                            } else {
                                cardAdapter.loadMoreComplete();
                            }
                        } else {
                            // An empty first page shows the content empty layout. An empty later
                            // page just stops load more.
                            if (!isLoadingMore) {
                                contentStateView.showEmpty();
                            } else {
                                cardAdapter.loadMoreEnd();
                            }
                        }
                        break;
                    case 2: // error
                        if (!isLoadingMore) {
                            // When the header holds a valid subject, the retry is confined to the
                            // content area so the header stays visible. Otherwise the whole screen
                            // shows retry.
                            if (subjectBean.isValid()) {
                                contentStateView.showRetry();
                            } else {
                                showRetryView();
                            }
                        } else {
                            currentPageNum--;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                }
            }
        });

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request because loadSubjectDetailData reads
                // currentPageNum when it sends.
                currentPageNum++;
                isLoadingMore = true;
                // No state layouts are shown for a later page; the load-more footer shows progress
                // instead.
                loadSubjectDetailData(false, false);
            }
        }, recyclerView);

        // Screen-wide retry: restarts at page 1 and shows both screen-wide and content loading.
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                currentPageNum = 1;
                isLoadingMore = false;
                loadSubjectDetailData(true, true);
            }
        });

        // Content-area retry: restarts at page 1 and shows loading only over the list, leaving the
        // header in place.
        contentStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                currentPageNum = 1;
                isLoadingMore = false;
                loadSubjectDetailData(false, true);
            }
        });
    }

    private void initHeaderData() {
        if (subjectBean != null) {
            tvSubjectName.setText(subjectBean.name);
            tvSubjectNameTitle.setText(subjectBean.name);
            tvSubjectDesc.setText(subjectBean.descriptions);
            Glide.with(this).load(subjectBean.pic).into(ivSubject);
        }
    }

    /**
     * showStatus adds screen-wide loading and showContentState adds content-area loading. Each
     * call requests page currentPageNum, 20 items, for subjectBean.id, and the result arrives
     * through the observer set up in initListener.
     */
    private void loadSubjectDetailData(boolean showStatus, boolean showContentState) {
        if (showStatus) {
            showLoadingView();
        }
        if (showContentState) {
            contentStateView.showLoading();
        }
        subjectViewModel.getSubjectDetailListData(subjectBean.id, currentPageNum, 20);
    }

    private void showShareDialog() {
        // The dialog is built once, from subjectBean as it is at the first tap. A later header
        // update from the server does not change what it shares.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(mActivity, -1,
                    "subject", subjectBean.id,
                    subjectBean.h5Url, subjectBean.logo,
                    subjectBean.name, subjectBean.descriptions, null);
        }
        DialogUtil.showDialog(mActivity, shareDialog);
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }
}
