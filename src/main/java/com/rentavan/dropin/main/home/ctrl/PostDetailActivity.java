/*
 * Shows one post: an author header mirrored in the title bar, topic chips, a WebView body and a
 * paged comment list, with like, collect, follow, share, block, recommend, report and delete
 * actions. initUI binds views and builds the comment sheet and unfollow dialogs. initData creates
 * the view models and adapters and starts loading. initListener wires clicks and scrolls and
 * observes the view models' LiveData, so it depends on initData having run first. Actions such as
 * like, collect, follow or delete show a loading dialog and call a view model; the matching
 * observer then updates the shared fields articleBean, commentCount and lastCommentId and redraws.
 * Comments appear both inline and in a bottom sheet through two adapters that always receive the
 * same items in the same order.
 */
package com.rentavan.dropin.main.home.ctrl;

import android.animation.Animator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseStateActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.PowerfulScrollView;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.main.home.adapter.CommentAdapter;
import com.rentavan.dropin.main.home.adapter.TopicHorizontalAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.ArticleBean;
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.model.post.comment.PostCommentListResponseData;
import com.rentavan.dropin.ui.dialog.AttentionCancelEnsureBottomDialog;
import com.rentavan.dropin.ui.dialog.CommentHandleDialog;
import com.rentavan.dropin.ui.dialog.CommentInputDialog;
import com.rentavan.dropin.ui.dialog.ShareDialog;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;
import com.rentavan.dropin.ui.web.DpWebChromeClient;
import com.rentavan.dropin.ui.web.DpWebViewClient;
import com.rentavan.dropin.ui.web.WebHelper;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.util.ViewUtil;
import com.rentavan.dropin.viewmodel.FansViewModel;
import com.rentavan.dropin.viewmodel.PostViewModel;
import com.rentavan.dropin.viewmodel.UserViewModel;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under "/post/detail"; callers pass the post id as the int extra "id",
 * which the generated injector copies into postId during initData.
 */
@Route(path = "/post/detail")
public class PostDetailActivity extends BaseStateActivity implements View.OnClickListener, CommentAdapter.CommentAdapterListener {

    /**
     * Post id, filled by ARouter.inject in initData and 0 if the extra is missing; used for the
     * detail, comment, add-comment and recommend requests, the web view setup and the stay-time
     * reports.
     */
    @Autowired(name = "id")
    protected int postId;

    /**
     * Main-thread handler for the delayed finish after a post is deleted; onDestroy removes its
     * pending callbacks so that runnable cannot run after the activity is destroyed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest non-deleted post passed to initPostData; null until the first successful load, which
     * is why most handlers check it first. isCollection, ifPraise, praiseNum, isRecommend and
     * member.isBlock are changed on it locally after server success.
     */
    private ArticleBean articleBean;
    /**
     * Whether the current user follows the author, set only by the follow-state observer; onClick
     * uses it to choose between the unfollow confirmation and following at once.
     */
    private boolean isAttention = false;
    private PostViewModel postViewModel;
    private FansViewModel fansViewModel;
    private UserViewModel userViewModel;
    /**
     * commentAdapter feeds the inline rvComment and commentDialogAdapter feeds the bottom sheet;
     * each update gives both the same items in the same order, so a position from either list
     * indexes both.
     */
    private CommentAdapter commentAdapter, commentDialogAdapter;
    private TopicHorizontalAdapter topicAdapter;
    /**
     * Lets onResume skip the silent detail refresh on the first resume, because initData already
     * requested the detail.
     */
    private boolean isFirstResume = true;
    /**
     * Adapter positions remembered between a comment like or delete request and its LiveData
     * result; -1 means none yet, and the observers bounds-check them against the current list
     * before use.
     */
    private int commentPraisePosition = -1, commentDeletePosition = -1;
    /**
     * Comment paging cursor: -1 before the first page and again once the server answers with
     * lastId -1; any other value is sent as lastId to fetch the next page of 20.
     */
    private int lastCommentId = -1;
    private CommentInputDialog commentInputDialog;
    /**
     * Total comments, taken from the first page's total, then raised by one on each added comment
     * and lowered by one on each delete, never below 0.
     */
    private int commentCount;
    /**
     * True only after a later comment page failed; the inline adapter's load-more callback uses it
     * to retry that page.
     */
    private boolean isStatusLoadFail = false;
    /**
     * Created on the first showShareDialog and then reused, so its share URL, title and
     * description are those of the post at that first call.
     */
    private ShareDialog shareDialog;
    /**
     * Unfollow confirmation shown when isAttention is true; confirming calls attention(), the same
     * request used to follow.
     */
    private AttentionCancelEnsureBottomDialog mAttentionDialog;

    private PowerfulScrollView scrollView;
    private View layoutRoot;
    private View layoutContent;
    private View layoutUserInfoTitle;
    private View flUserAvatarTitle;
    private View flUserAvatar;
    private View btnBack;
    private View btnTitleMore;
    private View layoutCatch;
    private ImageView ivCatch;
    private LottieAnimationView lottieCatch;
    private TextView tvTitle;
    private ImageView ivLevel;
    private ImageView ivLevelTitle;
    private ProgressCircleImageLayout layoutProgressAvatar;
    private ProgressCircleImageLayout layoutProgressAvatarTitle;
    private TextView tvUserName;
    private TextView tvUserNameTitle;
    private TextView tvPublishTime;
    private TextView tvAttention;
    private TextView tvAttentionTitle;
    private ImageView ivVip;
    private ImageView ivVipTitle;
    private RecyclerView rvTopic;
    private RecyclerView rvComment;
    private LinearLayout layoutWebBox;
    private ImageView ivUserDeleted;
    private ImageView ivUserDeletedTitle;
    private View layoutComment;
    private LinearLayout layoutCommentBox;
    private StateView contentStateView, commentStateView;
    private View layoutBottomMenu;
    private View layoutBottomComment;
    private View layoutLike;
    private View layoutLikeComment;
    private ImageView ivLike;
    private ImageView ivLikeComment;
    private LottieAnimationView lottieLike;
    private LottieAnimationView lottieLikeComment;
    private ImageView ivComment;
    private ImageView ivShare;
    private ImageView ivShareComment;
    private View layoutCommentEntry;
    private TextView tvCommentNum;
    private TextView tvCommentNumList;
    private TextView tvLikeNum;
    private TextView tvLikeNumComment;
    /**
     * Bottom sheet listing comments; its views exist only after its own onCreate, so its show and
     * set methods do nothing while they are null.
     */
    private CommentDialog commentDialog;

    @Override
    protected View injectTarget() {
        // Gives BaseStateActivity the root for its loading, empty and retry views; layoutRoot is
        // assigned only in initUI, so it is null before that runs.
        return layoutRoot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_detail;
    }

    @Override
    protected void initUI() {
        // Plain view lookups; every view used later by listeners and observers must be bound here
        // first.
        scrollView = findViewById(R.id.sl_main);
        layoutRoot = findViewById(R.id.layout_root);
        layoutContent = findViewById(R.id.layout_content);
        layoutWebBox = findViewById(R.id.layout_web_box);
        layoutCommentBox = findViewById(R.id.layout_comment_box);
        layoutComment = findViewById(R.id.layout_comment);
        layoutUserInfoTitle = findViewById(R.id.layout_user_info_title);
        flUserAvatarTitle = findViewById(R.id.fl_user_icon_title);
        flUserAvatar = findViewById(R.id.fl_user_icon);
        btnBack = findViewById(R.id.iv_back);
        btnTitleMore = findViewById(R.id.iv_title_more);
        layoutCatch = findViewById(R.id.layout_catch);
        ivCatch = findViewById(R.id.iv_catch);
        lottieCatch = findViewById(R.id.lottie_catch);
        tvTitle = findViewById(R.id.tv_title);
        tvAttention = findViewById(R.id.tv_attention);
        tvAttentionTitle = findViewById(R.id.tv_attention_title);
        ivVip = findViewById(R.id.iv_vip);
        ivVipTitle = findViewById(R.id.iv_vip_title);
        ivLevel = findViewById(R.id.iv_level);
        ivLevelTitle = findViewById(R.id.iv_level_title);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserNameTitle = findViewById(R.id.tv_user_name_title);
        layoutProgressAvatar = findViewById(R.id.layout_progress_avatar);
        layoutProgressAvatarTitle = findViewById(R.id.layout_progress_avatar_title);
        tvPublishTime = findViewById(R.id.tv_publish_time);
        ivUserDeleted = findViewById(R.id.iv_user_deleted);
        ivUserDeletedTitle = findViewById(R.id.iv_user_deleted_title);
        rvTopic = findViewById(R.id.rv_topic);
        rvComment = findViewById(R.id.rv_comment);
        // Two independent state layers: contentStateView covers the post body while the WebView
        // loads, commentStateView covers the comment section and has only an empty layout set
        // here.
        contentStateView = StateView.inject(layoutContent);
        contentStateView.setLoadingResource(R.layout.base_loading);
        contentStateView.setEmptyResource(R.layout.base_empty);
        contentStateView.setRetryResource(R.layout.base_retry);
        commentStateView = StateView.inject(layoutComment);
        commentStateView.setEmptyResource(R.layout.layout_no_comment_post_detail);
        layoutBottomMenu = findViewById(R.id.layout_bottom_menu);
        layoutBottomComment = findViewById(R.id.layout_bottom_comment);
        ivComment = findViewById(R.id.iv_comment);
        ivShare = findViewById(R.id.iv_share);
        ivShareComment = findViewById(R.id.iv_share_comment);
        layoutCommentEntry = findViewById(R.id.tv_comment_entry);
        tvCommentNum = findViewById(R.id.tv_comment_number);
        tvCommentNumList = findViewById(R.id.tv_comment_number_list);
        layoutLike = findViewById(R.id.layout_like);
        layoutLikeComment = findViewById(R.id.layout_like_comment);
        lottieLike = findViewById(R.id.lottie_like);
        lottieLikeComment = findViewById(R.id.lottie_like_comment);
        ivLike = findViewById(R.id.iv_like);
        ivLikeComment = findViewById(R.id.iv_like_comment);
        tvLikeNum = findViewById(R.id.tv_like_number);
        tvLikeNumComment = findViewById(R.id.tv_like_number_comment);
        //初始化评论弹窗
        commentDialog = new CommentDialog(this);
        //关注弹窗
        mAttentionDialog = new AttentionCancelEnsureBottomDialog(mActivity, new OnDialogItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Confirming unfollow sends the same follow request as following; the result
                // observer then re-queries the follow state.
                attention();
            }
        });
    }

    @Override
    protected void initData() {
        // The base setup runs before ARouter injection, so postId is not yet read from the intent
        // during the base call.
        super.initData();
        // Must run before loadData and the stat reports below, which all read postId.
        ARouter.getInstance().inject(this);
        // A deleted post is shown through the base empty view with this layout.
        setEmptyResource(R.layout.layout_post_delete);
        // View models are scoped to this activity; initListener observes their LiveData and also
        // uses the adapters built below, which is why it needs this method to have run first.
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        fansViewModel = ViewModelProviders.of(this).get(FansViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        //初始化主题适配器
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        // Topic chips wrap into rows, start-aligned, each stretched to its row height.
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setAlignItems(AlignItems.STRETCH);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        rvTopic.setLayoutManager(manager);
        // Starts empty and is filled from channelList in initPostData.
        topicAdapter = new TopicHorizontalAdapter(new ArrayList<>(), true);
        rvTopic.setAdapter(topicAdapter);
        //初始化评论适配器
        commentAdapter = new CommentAdapter();
        commentDialogAdapter = new CommentAdapter();
        // Both lists use the app's load-more footer; when a next page is actually requested is
        // decided by the scroll and load-more listeners set in initListener.
        commentAdapter.setLoadMoreView(new AppLoadingMoreView());
        commentDialogAdapter.setLoadMoreView(new AppLoadingMoreView());
        commentAdapter.setCommentAdapterListener(this);
        commentDialogAdapter.setCommentAdapterListener(this);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        // Only the inline adapter is attached here; the sheet attaches commentDialogAdapter in its
        // showContent.
        rvComment.setAdapter(commentAdapter);
        //加载数据
        loadData();
        //上报埋点
        BaiDuStatHelper.reportShowSignalDetailEvent(mActivity, postId);
        // Stay start is paired with the stay end reported in onDestroy.
        BaiDuStatHelper.reportStaySignalPageStartEvent(mActivity, postId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All these views route to onClick, which tells them apart by id.
        btnBack.setOnClickListener(this);
        btnTitleMore.setOnClickListener(this);
        layoutCatch.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvAttentionTitle.setOnClickListener(this);
        flUserAvatar.setOnClickListener(this);
        flUserAvatarTitle.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivShareComment.setOnClickListener(this);
        layoutLike.setOnClickListener(this);
        layoutLikeComment.setOnClickListener(this);
        layoutCommentEntry.setOnClickListener(this);
        // Retry from the base error view reloads the detail and requests comments again from the
        // current cursor.
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
        // Reaching the end of the sheet's list requests the next page with the current
        // lastCommentId.
        commentDialogAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadCommentData();
            }
        }, commentDialog.getCommentRecyclerView());
        // The inline retry appears only after the first page failed, so lastCommentId is still -1
        // and the first page is requested again.
        commentStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCommentData();
            }
        });
        // Both like animations share one listener, which swaps the static icons back and raises
        // praiseNum when an animation ends.
        lottieLike.addAnimatorListener(likeAnimatorListener);
        lottieLikeComment.addAnimatorListener(likeAnimatorListener);
        // The collect animation hides the static icon while it plays; at its end the icon returns
        // and the animation view hides itself.
        lottieCatch.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivCatch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivCatch.setVisibility(View.VISIBLE);
                lottieCatch.cancelAnimation();
                lottieCatch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The inline adapter's load-more only retries: it calls loadCommentData only after a later
        // page failed and the list is at its bottom with a cursor still set; normal paging comes
        // from onScrollToEnd below.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isStatusLoadFail && isTriggerCommentLoadingMore(rvComment)) {
                    LogUtil.d(TAG, "重试操作触发加载更多=========");
                    loadCommentData();
                }
            }
        }, rvComment);
        // On every scroll the title bar shows the author header once the in-page avatar leaves the
        // screen, and the bottom bar switches to its comment variant while the comment box is on
        // screen.
        scrollView.setOnScrollChangeListener(new PowerfulScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(NestedScrollView scrollView, int scrollY) {
                if (ViewUtil.isViewVisibleInScreen(mActivity, flUserAvatar, 20)) {
                    LogUtil.d(TAG, "用户头像区可见");
                    layoutUserInfoTitle.setVisibility(View.GONE);
                    tvAttentionTitle.setVisibility(View.GONE);
                } else {
                    LogUtil.d(TAG, "用户头像区不可见");
                    layoutUserInfoTitle.setVisibility(View.VISIBLE);
                    // The title follow button stays hidden for a missing author, the user's own
                    // post or a deleted author; while articleBean is still null the expression is
                    // false, so it is shown.
                    boolean isAttentionHide = articleBean != null &&
                            (articleBean.member == null || LoginHelper.getInstance().isSelf(articleBean.member.id) || articleBean.member.deleted == 1);
                    tvAttentionTitle.setVisibility(isAttentionHide ? View.GONE : View.VISIBLE);

                }

                // Both bottom bars carry like and share controls; exactly one of them is visible
                // after each scroll.
                if (ViewUtil.isViewVisibleInScreen(mActivity, layoutCommentBox, 20)) {
                    layoutBottomMenu.setVisibility(View.GONE);
                    layoutBottomComment.setVisibility(View.VISIBLE);
                } else {
                    layoutBottomMenu.setVisibility(View.VISIBLE);
                    layoutBottomComment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollToEnd() {
                // This is the normal next-page trigger; once lastCommentId is -1 nothing more is
                // requested.
                if (isTriggerCommentLoadingMore(rvComment)) {
                    LogUtil.d(TAG, "powerfulScrollView滑动到底，触发加载更多=======");
                    loadCommentData();
                }

            }

            @Override
            public void onScrollToStart() {

            }
        });

        // Post detail result: a failure shows retry only while no post has been shown, so a failed
        // silent refresh from onResume keeps the current post on screen.
        postViewModel.getPostDetailLiveData().observe(this, new Observer<Status<ArticleBean>>() {
            @Override
            public void onChanged(@Nullable Status<ArticleBean> status) {
                // Any nonzero status counts as failure; status.data is read only when the status
                // is 0.
                if (status.status != 0) {
                    //加载帖子数据失败
                    if (articleBean == null) {
                        showRetryView();
                    }
                } else {
                    // A deleted post swaps in the empty layout set in initData and hides collect
                    // and more; initPostData is skipped, so articleBean keeps any earlier value.
                    if (status.data.deleted == 1) {//已删除
                        showEmptyView();
                        layoutCatch.setVisibility(View.GONE);
                        btnTitleMore.setVisibility(View.GONE);
                    } else {
                        // Every success re-runs initPostData, which redraws the header and reloads
                        // follow state but keeps an existing WebView.
                        showContentView();
                        initPostData(status.data);
                    }
                }
            }
        });

        // Comment page result: statuses 0, 2 and 3 are handled as data, failure and empty, and
        // others are ignored. Whether it is the first page is decided by lastCommentId before that
        // field is overwritten below.
        postViewModel.getCommentLiveData().observe(this, new Observer<Status<PostCommentListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<PostCommentListResponseData> status) {
                switch (status.status) {
                    case 0:
                        // First page: show content, take total as commentCount and replace both
                        // lists. Later pages are appended to both adapters.
                        if (lastCommentId == -1) {
                            commentStateView.showContent();
                            commentDialog.showContent();
                            commentCount = status.data.total;
                            tvCommentNum.setText(StringUtil.formatNum(commentCount));
                            tvCommentNumList.setText(StringUtil.formatNum(commentCount));
                            commentDialog.setCommentNum(StringUtil.formatNum(commentCount));
                            // Each adapter gets its own ArrayList so adding to one list does not
                            // change the other; the CommentData items inside are shared.
                            commentAdapter.setNewData(new ArrayList<>(status.data.commentVoList));
                            commentDialogAdapter.setNewData(new ArrayList<>(status.data.commentVoList));
                        } else {
                            commentAdapter.addData(status.data.commentVoList);
                            commentDialogAdapter.addData(status.data.commentVoList);
                        }
                        // The server's lastId becomes the cursor. Example: lastId 57 keeps paging
                        // and the next request sends lastId=57; lastId -1 ends paging and both
                        // adapters show their end footer.
                        lastCommentId = status.data.lastId;
                        if (lastCommentId == -1) {
                            commentAdapter.loadMoreEnd(true);
                            commentDialogAdapter.loadMoreEnd(true);
                        } else {
                            commentAdapter.loadMoreComplete();
                            commentDialogAdapter.loadMoreComplete();
                        }
                        isStatusLoadFail = false;
                        break;
                    case 2:
                        // A first-page failure shows retry in both comment areas; a later-page
                        // failure marks both footers failed and sets isStatusLoadFail so the
                        // inline load-more callback can retry.
                        if (lastCommentId == -1) {
                            commentStateView.showRetry();
                            commentDialog.showRetry();
                            isStatusLoadFail = false;
                        } else {
                            commentAdapter.loadMoreFail();
                            commentDialogAdapter.loadMoreFail();
                            isStatusLoadFail = true;
                        }
                        break;
                    case 3:
                        // An empty first page sets every count to "0" and shows the empty layouts;
                        // an empty later page only ends paging.
                        if (lastCommentId == -1) {
                            tvCommentNum.setText("0");
                            tvCommentNumList.setText("0");
                            commentDialog.setCommentNum("0");
                            commentStateView.showEmpty();
                            commentDialog.showEmpty();
                            commentAdapter.loadMoreEnd(true);
                            commentDialogAdapter.loadMoreEnd(true);
                        } else {
                            commentAdapter.loadMoreEnd(true);
                            commentDialogAdapter.loadMoreEnd(true);
                        }
                        isStatusLoadFail = false;
                        break;
                }
            }
        });

        // Collect result: on success isCollection flips, the catch animation, toast and vibration
        // run only when it became collected, and "catchPostChanged" is posted either way.
        postViewModel.getCollectPostLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    // Relies on articleBean, which collectPost checks before it sends the request.
                    articleBean.isCollection = !articleBean.isCollection;
                    if (articleBean.isCollection) {
                        lottieCatch.setVisibility(View.VISIBLE);
                        ivCatch.setVisibility(View.GONE);
                        lottieCatch.playAnimation();
                        ivCatch.setImageResource(R.mipmap.ic_catched);
                        ToastUtil.showToast(mActivity, "成功捕捉该信号");
                        SystemUtil.vibrate(mActivity);
                    } else {
                        ivCatch.setImageResource(R.mipmap.ic_catch_default);
                    }
                    //通知收藏信号列表变更
                    EventBus.getDefault().post(new MessageEvent("catchPostChanged"));
                }
            }
        });
        // Like result: on success ifPraise flips. Liking plays both animations and the count is
        // raised later in likeAnimatorListener; unliking lowers praiseNum at once and redraws.
        postViewModel.getPraisePostLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    articleBean.ifPraise = !articleBean.ifPraise;
                    if (articleBean.ifPraise) {
                        lottieLike.setVisibility(View.VISIBLE);
                        lottieLikeComment.setVisibility(View.VISIBLE);
                        ivLike.setVisibility(View.GONE);
                        ivLikeComment.setVisibility(View.GONE);
                        lottieLike.playAnimation();
                        lottieLikeComment.playAnimation();
                        ivLike.setImageResource(R.mipmap.icon_post_liked);
                        ivLikeComment.setImageResource(R.mipmap.icon_post_liked);
                        SystemUtil.vibrate(mActivity);
                    } else {
                        articleBean.praiseNum--;
                        ivLike.setImageResource(R.mipmap.icon_post_like);
                        ivLikeComment.setImageResource(R.mipmap.icon_post_like);
                        updateLikeView();
                    }
                }
            }
        });
        // Comment like result: flips ifPraise on the item at commentPraisePosition and moves its
        // praiseNum by one in the same direction; a position outside the current list is ignored.
        postViewModel.getPraiseCommentLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    // The item is taken from commentAdapter's list; the sheet's list holds the
                    // same CommentData objects, so it only needs a redraw.
                    List<CommentData> list = commentAdapter.getData();
                    if (commentPraisePosition > -1 && commentPraisePosition < list.size()) {
                        CommentData data = list.get(commentPraisePosition);
                        data.ifPraise = !data.ifPraise;
                        if (data.ifPraise) {
                            data.praiseNum++;
                        } else {
                            data.praiseNum--;
                        }
                        //刷新UI
                        commentAdapter.notifyDataSetChanged();
                        commentDialogAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Post deletion result: on success waits 800 ms on mainHandler with the loading dialog
        // still up, then posts "articleDelete", shows a toast and finishes; failure dismisses the
        // dialog and shows the message.
        postViewModel.getDeletePostLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                if (status.status != 0) {
                    dismissLoadingDialog();
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    //延迟800ms后关闭页面
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            //发送信号删除的广播
                            EventBus.getDefault().post(new MessageEvent("articleDelete"));
                            ToastUtil.showToast(mActivity, "删除成功");
                            finish();
                        }
                    }, 800);
                }
            }
        });
        // Comment deletion result: removes the item at commentDeletePosition, refreshes both
        // lists, lowers commentCount, then fixes replies, cursor and end state; an out-of-range
        // position does nothing.
        postViewModel.getDeleteCommentLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    if (commentDeletePosition >= 0 && commentDeletePosition < commentAdapter.getData().size()) {
                        List<CommentData> list = commentAdapter.getData();
                        // Removed from commentAdapter's own list first, then each adapter receives
                        // a fresh copy of that list.
                        CommentData deleteData = list.remove(commentDeletePosition);
                        commentAdapter.setNewData(new ArrayList<>(list));
                        commentDialogAdapter.setNewData(new ArrayList<>(list));
                        //修改总评论数量
                        commentCount--;
                        // Keeps the count from going negative, for example when a deleted comment
                        // was added after the total was taken.
                        if (commentCount < 0) {
                            commentCount = 0;
                        }
                        tvCommentNum.setText(StringUtil.formatNum(commentCount));
                        tvCommentNumList.setText(StringUtil.formatNum(commentCount));
                        commentDialog.setCommentNum(StringUtil.formatNum(commentCount));
                        // While comments remain, replies whose parentComment is the removed
                        // comment get deleted = 1 and both lists are refreshed if any changed.
                        if (commentCount > 0) {
                            if (deleteData == null || deleteData.comment == null) {
                                // This early return also skips the success toast at the end.
                                return;
                            }
                            //判断是否是父评论，是的话则将其子评论中的父评论标记为「已删除」
                            int id = deleteData.comment.id;
                            boolean shouldFresh = false;//是否需要刷新UI
                            for (CommentData data: list) {
                                if (data != null && data.parentComment != null && data.parentComment.id == id) {
                                    data.parentComment.deleted = 1;
                                    shouldFresh = true;
                                }
                            }
                            if (shouldFresh) {
                                commentAdapter.setNewData(new ArrayList<>(list));
                                commentDialogAdapter.setNewData(new ArrayList<>(list));
                            }
                            //修改lastCommentId
                            if (lastCommentId != -1 && list.size() > 0) {
                                CommentData data = list.get(list.size() - 1);
                                if (data != null && data.comment != null) {
                                    lastCommentId = data.comment.id;
                                }
                            }
                            //评论已全部加载时，显示已全部加载
                            if (commentCount == list.size()) {
                                commentAdapter.loadMoreEnd(true);
                                commentDialogAdapter.loadMoreEnd(true);
                            }
                        } else {
                            // The last comment is gone: both comment areas show empty and the
                            // cursor returns to its first-page value.
                            commentStateView.showEmpty();
                            commentDialog.showEmpty();
                            lastCommentId = -1;
                        }
                        ToastUtil.showToast(mActivity, "删除成功");
                    }
                }
            }
        });
        // Add-comment result: the new comment goes to the top of both lists, the count rises by
        // one and the input dialog is cleared and dismissed.
        postViewModel.getAddCommentLiveData().observe(this, new Observer<Status<CommentData>>() {
            @Override
            public void onChanged(@Nullable Status<CommentData> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    ToastUtil.showToast(mActivity, "评论成功");
                    List<CommentData> list = commentAdapter.getData();
                    // Inserted into commentAdapter's own list before copying, so both adapters get
                    // the new item.
                    list.add(0, status.data);
                    commentAdapter.setNewData(new ArrayList<>(list));
                    commentDialogAdapter.setNewData(new ArrayList<>(list));
                    commentStateView.showContent();
                    commentDialog.showContent();
                    //修改总评论数量
                    commentCount++;
                    //评论已全部加载时，显示已全部加载
                    if (commentCount == list.size()) {
                        commentAdapter.loadMoreEnd(true);
                        commentDialogAdapter.loadMoreEnd(true);
                    }
                    tvCommentNum.setText(StringUtil.formatNum(commentCount));
                    tvCommentNumList.setText(StringUtil.formatNum(commentCount));
                    commentDialog.setCommentNum(StringUtil.formatNum(commentCount));
                    if (commentInputDialog != null) {
                        commentInputDialog.clear();
                        DialogUtil.dismissDialog(mActivity, commentInputDialog);
                    }
                }
            }
        });

        // Recommend result: success sets isRecommend and marks the share dialog's recommend item;
        // failure closes the share dialog and shows the message.
        postViewModel.getRecommendArticleLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    DialogUtil.dismissDialog(mActivity, shareDialog);
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    articleBean.isRecommend = true;
                    ToastUtil.showToast(mActivity, "感谢增益\n该信号将可能获得更多推荐！");
                    if (shareDialog != null) {
                        shareDialog.updateRecommendState(true, true);
                    }
                }
            }
        });

        // Follow result: on success the follow state is queried again instead of flipping
        // isAttention locally, then "edit_user" and "attentionChange" are posted.
        fansViewModel.getAttentionLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    loadAttentionData();
                    //发送更改用户信息的广播
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                    //发送关注列表更新的广播
                    EventBus.getDefault().post(new MessageEvent("attentionChange"));
                }
            }
        });
        fansViewModel.getIsAttentionLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                // Any nonzero status is read as not following; 0 means following.
                if (status.status != 0) {
                    isAttention = false;
                    setAttentionState(false);
                } else {
                    isAttention = true;
                    setAttentionState(true);
                }
            }
        });

        // Block result: on success "blockUserChange" is posted, then member.isBlock flips and the
        // share dialog's block item follows it; the toast appears only when the author became
        // blocked.
        userViewModel.getBlockUserLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    if (articleBean != null && articleBean.member != null) {
                        //发送频蔽用户变更的广播
                        EventBus.getDefault().post(new MessageEvent("blockUserChange"));
                        articleBean.member.isBlock = !articleBean.member.isBlock;
                        if (articleBean.member.isBlock) {
                            ToastUtil.showToast(mActivity, "频蔽成功");
                        }
                        if (shareDialog != null) {
                            shareDialog.updateBlockState(articleBean.member.isBlock);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Paired ids, one in the title bar or bottom bar and one in the page, share a single
        // branch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_title_more:
                if (articleBean != null && articleBean.member != null) {
                    // Style 2 for the user's own post, 1 for someone else's; showShareDialog uses
                    // it to decide whether block and recommend items show.
                    showShareDialog(LoginHelper.getInstance().isSelf(articleBean.member.id) ? 2 : 1);
                } else {
                    return;
                }
                break;
            case R.id.layout_catch:
                // Collect, follow and like send logged-out users to the login route instead of
                // sending a request.
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                collectPost();
                break;
            case R.id.tv_attention_title:
            case R.id.tv_attention:
                if (articleBean == null || articleBean.member == null) {
                    ToastUtil.showToast(mActivity, "用户数据异常");
                    return;
                }
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                //取消关注用户
                if (isAttention) {
                    // Already following: confirm before unfollowing. Not following: follow at
                    // once.
                    mAttentionDialog.setData(articleBean.member.nickname);
                    DialogUtil.showDialog(mActivity, mAttentionDialog);
                } else {
                    attention();
                }
                break;
            case R.id.fl_user_icon_title:
            case R.id.fl_user_icon:
                if (articleBean == null || articleBean.member == null) {
                    return;
                }
                // Opens the author's user center with the member object from the loaded post.
                JumpHelper.jumpToUserCenter(articleBean.member);
                break;
            case R.id.layout_like_comment:
            case R.id.layout_like:
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                praisePost();
                break;
            case R.id.iv_comment:
                // The comment sheet opens only after the post has loaded.
                if (articleBean == null) {
                    return;
                }
                showCommentDialog();
                break;
            case R.id.iv_share:
            case R.id.iv_share_comment:
                // Share buttons pass style -1, which hides the block and recommend items.
                showShareDialog(-1);
                break;
            case R.id.tv_comment_entry:
                // A null CommentData opens the input for a top-level comment with no reply target.
                showCommentInputDialog(null);
                break;
            default:
                break;
        }
    }

    /**
     * 关注或取消关注信号作者
     */
    private void attention() {
        // Does nothing before the post and its author are known; the result arrives in the follow
        // observer.
        if (articleBean == null || articleBean.member == null) {
            return;
        }
        showLoadingDialog();
        fansViewModel.attention(articleBean.member.id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes of a logged-in user reload the detail without the loading view; the first
        // resume is skipped because initData already requested it.
        if (LoginHelper.getInstance().isLogin() && !isFirstResume) {
            LogUtil.d(TAG, "非首次可见，无感刷新帖子详情");
            loadPostDetailData(false);
        }
        isFirstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commentInputDialog != null) {
            // Hides the comment input's soft keyboard when the page goes to the background.
            commentInputDialog.hideSoftInput();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delete-and-finish runnable so it cannot run after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        //上报埋点
        BaiDuStatHelper.reportStaySignalPageEndEvent(mActivity, postId);
    }

    @Override
    public void onCommentPraise(int position, CommentData data) {
        if (data.comment != null && data.memberVo != null) {
            // The position is kept for the like observer; items missing comment or author data are
            // refused with a toast.
            commentPraisePosition = position;
            praiseComment(data.comment.id, data.memberVo.id);
        } else {
            ToastUtil.showToast(mActivity, "评论数据异常");
        }
    }

    @Override
    public void onCommentItemClick(int position, CommentData data) {
        // Tapping a comment opens the input as a reply to it.
        showCommentInputDialog(data);
    }

    @Override
    public void onCommentItemLongClick(final int position, final CommentData commentData) {
        CommentHandleDialog d = new CommentHandleDialog(mActivity, new OnDialogItemClickListener() {
            @Override
            public void onItemClick(int commentPosition) {
                // Menu indexes: 0 reply, 1 copy text, 2 delete, 3 report; delete and report send
                // logged-out users to login, and all but reply need comment data.
                switch (commentPosition) {
                    case 0:
                        showCommentInputDialog(commentData);
                        break;
                    case 1:
                        if (commentData.comment != null) {
                            SystemUtil.copyClipData(mActivity, commentData.comment.content);
                            ToastUtil.showToast(mActivity, "内容已复制到粘贴板");
                        }
                        break;
                    case 2:
                        if (!LoginHelper.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/login").navigation();
                            return;
                        }
                        if (commentData.comment != null) {
                            deleteComment(position, commentData.comment.id);
                        }
                        break;
                    case 3:
                        if (!LoginHelper.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/login").navigation();
                            return;
                        }
                        if (commentData.comment != null) {
                            reportComment(commentData.comment.id, commentData.comment.typeId);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //自己的评论或自己信号下的评论可删除，非自己的评论可举报
        boolean isMine = LoginHelper.getInstance().isLogin() &&
                ((commentData.memberVo != null && LoginHelper.getInstance().isSelf(commentData.memberVo.id)) ||
                        (articleBean != null && LoginHelper.getInstance().isSelf(articleBean.memberId)));
        // isMine is true for the user's own comment or any comment under the user's own post
        // (articleBean.memberId); isNotShow is true only for the user's own comment, so the last
        // flag below is false just then.
        boolean isNotShow = LoginHelper.getInstance().isLogin() && commentData.memberVo != null
                && LoginHelper.getInstance().isSelf(commentData.memberVo.id);
        d.showView(true, true, isMine, !isNotShow);
        DialogUtil.showDialog(mActivity, d);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed only to the comment input dialog and are dropped before it has been
        // created.
        if (commentInputDialog != null) {
            commentInputDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 判断是否触发评论加载更多
     */
    boolean isTriggerCommentLoadingMore(RecyclerView recyclerView) {
        // A cursor of -1 means no more pages (or none yet), so scrolling never triggers a request.
        if (lastCommentId == -1) {
            return false;
        }
        if (recyclerView != null) {
            return ViewUtil.isRecyclerViewScrollToBottom(recyclerView);
        }
        return false;
    }

    /**
     * 初始化帖子详情数据
     */
    private void initPostData(ArticleBean bean) {
        if (bean == null) {
            return;
        }
        // Stored for every later handler; this runs on each successful detail load, so all header
        // views are rewritten each time.
        articleBean = bean;
        ivCatch.setImageResource(articleBean.isCollection ? R.mipmap.ic_catched : R.mipmap.ic_catch_default);
        tvTitle.setText(articleBean.title);
        // The publish time row is hidden when createTime is empty.
        if (!StringUtil.isEmpty(articleBean.createTime)) {
            tvPublishTime.setVisibility(View.VISIBLE);
            tvPublishTime.setText(TimeUtil.formatTime(articleBean.createTime));
        } else {
            tvPublishTime.setVisibility(View.GONE);
        }
        if (articleBean.member != null) {
            //加载关注数据
            if (LoginHelper.getInstance().isSelf(articleBean.member.id) || articleBean.member.deleted == 1) {
                tvAttentionTitle.setVisibility(View.GONE);
                tvAttention.setVisibility(View.GONE);
            } else {
                loadAttentionData();
            }
            // A deleted author gets a grey "deleted" name and badge in both header copies, with
            // avatar ring, VIP and level icons hidden.
            if (articleBean.member.deleted == 1) {
                tvUserName.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
                tvUserNameTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
                tvUserName.setText(R.string.user_deleted);
                tvUserNameTitle.setText(R.string.user_deleted);
                ivUserDeleted.setVisibility(View.VISIBLE);
                ivUserDeletedTitle.setVisibility(View.VISIBLE);
                layoutProgressAvatar.setVisibility(View.GONE);
                layoutProgressAvatarTitle.setVisibility(View.GONE);
                ivVip.setVisibility(View.GONE);
                ivVipTitle.setVisibility(View.GONE);
                ivLevel.setVisibility(View.GONE);
                ivLevelTitle.setVisibility(View.GONE);
            } else {
                tvUserName.setText(articleBean.member.nickname);
                tvUserNameTitle.setText(articleBean.member.nickname);
                ivUserDeleted.setVisibility(View.GONE);
                ivUserDeletedTitle.setVisibility(View.GONE);
                DropinUtil.setVipIcon(ivVip, articleBean.member, R.mipmap.ic_vip_36x39, R.mipmap.ic_vip_33x33_purple);
                DropinUtil.setVipIcon(ivVipTitle, articleBean.member, R.mipmap.ic_vip_36x39, R.mipmap.ic_vip_33x33_purple);
                Glide.with(mActivity).load(articleBean.member.expLogo).into(ivLevel);
                Glide.with(mActivity).load(articleBean.member.expLogo).into(ivLevelTitle);
                layoutProgressAvatar.setVisibility(View.VISIBLE);
                layoutProgressAvatarTitle.setVisibility(View.VISIBLE);
                // Avatar ring color comes from tpColor and its fill from tpHz: the percent is
                // multiplied by 100 and truncated, so 0.456 gives 45.
                int colorRes = StringUtil.getTpColor(articleBean.member.tpColor);
                float percent = StringUtil.getHzPercent(articleBean.member.tpHz);
                layoutProgressAvatar.updateLayout(articleBean.member.avatar, (int) (percent * 100), colorRes);
                layoutProgressAvatarTitle.updateLayout(articleBean.member.avatar, (int) (percent * 100), colorRes);
            }
        }
        // The topic row is hidden when the post has no channels.
        if (CollectionUtil.isNotEmpty(articleBean.channelList)) {
            topicAdapter.setNewData(articleBean.channelList);
        } else {
            rvTopic.setVisibility(View.GONE);
        }
        // Like counts and icons are drawn from articleBean, then the body; loadPostWebView adds
        // its WebView only once.
        updateLikeView();
        loadPostWebView();
    }

    /**
     * 更新点赞按钮相关UI
     */
    private void updateLikeView() {
        // Both like bars always show the same count and state: liked uses app_main in bold, not
        // liked uses color_b1b1b1 in normal weight.
        tvLikeNum.setText(StringUtil.formatNum(articleBean.praiseNum));
        tvLikeNumComment.setText(StringUtil.formatNum(articleBean.praiseNum));
        if (articleBean.ifPraise) {
            ivLike.setImageResource(R.mipmap.icon_post_liked);
            ivLikeComment.setImageResource(R.mipmap.icon_post_liked);
            tvLikeNum.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
            tvLikeNumComment.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
            tvLikeNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvLikeNumComment.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            ivLike.setImageResource(R.mipmap.icon_post_like);
            ivLikeComment.setImageResource(R.mipmap.icon_post_like);
            tvLikeNum.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
            tvLikeNumComment.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
            tvLikeNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvLikeNumComment.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 加载帖子正文页面
     */
    private void loadPostWebView() {
        // The body is loaded once per activity; later detail refreshes keep the existing page.
        if (layoutWebBox.getChildCount() > 0) {
            LogUtil.d(TAG, "已添加web视图，无需再刷新");
            return;
        }
        final WebView webView = new WebView(this);
        // The post body shows loading until onPageFinished switches it to content.
        contentStateView.showLoading();
        WebHelper.setUpWebView(mActivity, webView, postId);
        webView.setWebChromeClient(new DpWebChromeClient(mActivity, webView, null));
        webView.setWebViewClient(new DpWebViewClient(mActivity, null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                contentStateView.showContent();
            }
        });
        // Loads h5Url, then attaches the WebView to the box, which makes the child-count check
        // above true from now on.
        webView.loadUrl(articleBean.h5Url);
        layoutWebBox.addView(webView);
    }

    /**
     * 根据用户是否关注改变UI
     *
     * @param isAttntion true表示已关注
     */
    private void setAttentionState(boolean isAttntion) {
        // Both follow buttons always match: followed shows color_dec7ff in normal weight, not
        // followed shows "+关注" in app_main bold.
        if (isAttntion) {
            tvAttention.setText("已关注");
            tvAttention.setTextColor(ContextCompat.getColor(mActivity, R.color.color_dec7ff));
            tvAttention.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvAttentionTitle.setText("已关注");
            tvAttentionTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.color_dec7ff));
            tvAttentionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            tvAttention.setText("+关注");
            tvAttention.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
            tvAttention.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvAttentionTitle.setText("+关注");
            tvAttentionTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
            tvAttentionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Detail with the loading view, plus comments from the current cursor.
        loadPostDetailData(true);
        loadCommentData();
    }

    /**
     * 加载帖子详情
     */
    private void loadPostDetailData(boolean isShowLoading) {
        // onResume passes false so a refresh does not cover the shown post with the loading view.
        if (isShowLoading) {
            showLoadingView();
        }
        postViewModel.getPostDetailData(postId);
    }

    /**
     * 加载评论详情
     */
    private void loadCommentData() {
        HashMap<String, Object> params = new HashMap<>();
        // First page: both comment areas show loading and no lastId is sent. Example of a later
        // request: {lastId: 57, pageSize: 20, articleId: postId}.
        if (lastCommentId == -1) {
            commentStateView.showLoading();
            commentDialog.showLoading();
        } else {
            params.put("lastId", lastCommentId);
        }
        params.put("pageSize", 20);
        params.put("articleId", postId);
        postViewModel.getCommentList(params);
    }

    /**
     * 添加评论
     */
    private void addComment(Map<String, Object> params) {
        showLoadingDialog();
        // articleId and the author's id are put first, then the dialog's params via putAll, so an
        // equal key in params overrides them; the author id is left out before the post loads.
        Map<String, Object> paramsAll = new HashMap<>();
        paramsAll.put("articleId", postId);
        if (articleBean != null && articleBean.member != null) {
            paramsAll.put("articleMemberId", articleBean.member.id);
        }
        paramsAll.putAll(params);
        postViewModel.addComment(paramsAll);
    }

    /**
     * 加载单个用户的关注情况
     */
    private void loadAttentionData() {
        if (articleBean == null || articleBean.member == null) {
            return;
        }
        fansViewModel.loadAttentionData(articleBean.member.id);
    }

    /**
     * 收藏帖子
     */
    private void collectPost() {
        if (articleBean == null) {
            return;
        }
        showLoadingDialog();
        // Sends the post id; the collect observer flips isCollection on success.
        postViewModel.collectPost(articleBean.id);
    }

    /**
     * 点赞帖子
     */
    private void praisePost() {
        if (articleBean == null || articleBean.member == null) {
            return;
        }
        showLoadingDialog();
        // Sends the post and author ids; the like toggle is applied in the praise observer.
        postViewModel.praisePost(articleBean.id, articleBean.member.id);
    }

    /**
     * 点赞评论
     */
    private void praiseComment(int commentId, int commentMemberId) {
        showLoadingDialog();
        // The position for the result was stored by onCommentPraise just before this call.
        postViewModel.praiseComment(commentId, commentMemberId);
    }

    /**
     * 信号举报
     */
    private void reportPost() {
        if (!LoginHelper.getInstance().isLogin()) {
            ARouter.getInstance().build("/main/login").navigation();
            return;
        }
        // Reached only from the share dialog, which exists only once articleBean is set; opens
        // feedback with type 2, the post's typeId and postId as dataId.
        ARouter.getInstance().build("/my/feedback")
                .withInt("type", 2)
                .withInt("typeId", articleBean.typeId)
                .withInt("dataId", postId)
                .navigation();
    }

    /**
     * 评论举报
     */
    private void reportComment(int commentId, int commentTypeId) {
        // Same feedback route as reportPost, with the comment's typeId and id.
        ARouter.getInstance().build("/my/feedback")
                .withInt("type", 2)
                .withInt("typeId", commentTypeId)
                .withInt("dataId", commentId)
                .navigation();
    }

    /**
     * 删除信号
     */
    private void deletePost() {
        if (articleBean == null) {
            return;
        }
        // Asks for confirmation; the post id is read only when the user confirms.
        DialogUtil.showTwoButtonCommonDialog(mActivity, "确定删除这条信号？", new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                showLoadingDialog();
                postViewModel.deletePost(articleBean.id);
            }
        });
    }

    /**
     * 删除评论
     */
    private void deleteComment(final int position, final int commentId) {
        DialogUtil.showTwoButtonCommonDialog(mActivity, "确定删除这条评论？", new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The position is stored only on confirm, right before the request, and read by
                // the delete observer.
                commentDeletePosition = position;
                showLoadingDialog();
                postViewModel.deleteComment(commentId);
            }
        });
    }

    /**
     * 频蔽用户
     */
    private void blockUser() {
        if (!LoginHelper.getInstance().isLogin()) {
            ARouter.getInstance().build("/main/login").navigation();
            return;
        }
        if (articleBean == null || articleBean.member == null) {
            ToastUtil.showToast(mActivity, "信号数据异常，请稍后重试");
            return;
        }
        // Blocking asks for confirmation; unblocking (isBlock already true) sends at once. The
        // same request is used both ways and the observer flips isBlock.
        if (!articleBean.member.isBlock) {//未频蔽的情况下频蔽一次需要确认
            DialogUtil.showTwoButtonCommonDialog(mActivity, "频蔽后你将不会在推荐内容中看到该信号作者所发布的信号", new DialogUtil.DialogListener() {
                @Override
                public void onClick(Dialog dialog) {
                    showLoadingDialog();
                    userViewModel.blockUser(articleBean.member.id);
                }
            });
        } else {
            showLoadingDialog();
            userViewModel.blockUser(articleBean.member.id);
        }
    }

    /**
     * 推荐信号
     */
    private void recommendArticle() {
        // Every early exit also closes the share dialog; a post already recommended is refused
        // locally without a request.
        if (!LoginHelper.getInstance().isLogin()) {
            ARouter.getInstance().build("/main/login").navigation();
            DialogUtil.dismissDialog(mActivity, shareDialog);
            return;
        }
        if (articleBean == null) {
            ToastUtil.showToast(mActivity, "信号数据异常，请稍后重试");
            DialogUtil.dismissDialog(mActivity, shareDialog);
            return;
        }
        if (articleBean.isRecommend) {
            ToastUtil.showToast(mActivity, "不能重复增益同一信号");
            DialogUtil.dismissDialog(mActivity, shareDialog);
            return;
        }
        showLoadingDialog();
        postViewModel.recommendArticle(postId);
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog(int style) {
        if (articleBean == null) {
            return;
        }
        // Built once with the post's share URL (articleShareUrl, else h5Url), title and
        // description; later calls only update its items and style.
        if (shareDialog == null) {
            String shareUrl = !StringUtil.isEmpty(articleBean.articleShareUrl) ? articleBean.articleShareUrl : articleBean.h5Url;
            shareDialog = new ShareDialog(mActivity, style, "signal", articleBean.id,
                    shareUrl, articleBean.title, articleBean.descriptions, new OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            // Item indexes: 4 deletes the user's own post or reports another's, 5
                            // recommends, 6 blocks the author.
                            if (index == 4) {//删除信号或举报信号
                                if (articleBean.member != null && LoginHelper.getInstance().isSelf(articleBean.member.id)) {
                                    deletePost();
                                } else {
                                    reportPost();
                                }
                            } else if (index == 5) {//增益信号
                                recommendArticle();
                            } else if (index == 6) {//频蔽用户
                                blockUser();
                            }
                        }
                    });
        }
        // Block and recommend items show only from the more button (style 1 or 2) on someone
        // else's post; share buttons (-1), own posts and a missing author hide them.
        if (style != -1) {//自己或他人模式不等于-1
            if (articleBean == null || articleBean.member == null) {
                shareDialog.showBlockLayout(false);
                shareDialog.showRecommendLayout(false);
            } else {
                if (!LoginHelper.getInstance().isSelf(articleBean.member.id)) {
                    shareDialog.updateBlockState(articleBean.member.isBlock);//频蔽
                    shareDialog.updateRecommendState(articleBean.isRecommend);//增益
                    shareDialog.showBlockLayout(true);
                    shareDialog.showRecommendLayout(true);
                } else {//自己的信号不能推荐，不能频蔽用户
                    shareDialog.showBlockLayout(false);
                    shareDialog.showRecommendLayout(false);
                }
            }
        } else {
            shareDialog.showBlockLayout(false);
            shareDialog.showRecommendLayout(false);
        }
        // Style is set on every call because the same dialog serves both the more button and the
        // share buttons.
        shareDialog.setMoreStyle(style);
        DialogUtil.showDialog(mActivity, shareDialog);
    }

    /**
     * 显示评论输入弹窗
     */
    private void showCommentInputDialog(CommentData commentData) {
        // One input dialog is reused; show takes the comment being replied to, or null for a
        // top-level comment.
        if (commentInputDialog == null) {
            commentInputDialog = new CommentInputDialog(mActivity, null, new CommentInputDialog.OnCommentSubmitListener() {
                @Override
                public void onCommentSubmit(Map<String, Object> params) {
                    addComment(params);
                }
            });
        }
        commentInputDialog.show(commentData);
    }

    /**
     * 显示评论列表
     */
    private void showCommentDialog() {
        // Opens the comment sheet; its list shows commentDialogAdapter once showContent has run.
        DialogUtil.showDialog(mActivity, commentDialog);
    }

    /**
     * 评论弹窗
     */
    public class CommentDialog extends BaseBottomDialog implements View.OnClickListener {

        private StateView stateView;
        private TextView tvCommentNumDialog;
        private RecyclerView rvCommentDialog;

        public CommentDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            // The sheet's views are bound here, not in the constructor, so they stay null until
            // this runs.
            setContentView(R.layout.dialog_post_comment);
            tvCommentNumDialog = findViewById(R.id.tv_comment_number_dialog);
            rvCommentDialog = findViewById(R.id.rv_comment_dialog);
            rvCommentDialog.setLayoutManager(new LinearLayoutManager(PostDetailActivity.this));
            rvCommentDialog.setHasFixedSize(true);
            rvCommentDialog.setNestedScrollingEnabled(false);
            // State layer over the sheet's comment area, with its own empty layout.
            stateView = StateView.inject((View) findViewById(R.id.layout_comment_dialog));
            stateView.setEmptyResource(R.layout.layout_no_comment_post_detail_dialog);
            ImageView ivClose = findViewById(R.id.iv_close);
            View tvCommentEntry = findViewById(R.id.tv_comment_entry_dialog);
            stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    // Retry reloads comments from the shared cursor, updating the inline list as
                    // well.
                    loadCommentData();
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            tvCommentEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a new top-level comment from inside the sheet.
                    showCommentInputDialog(null);
                }
            });
            setCancelable(true);
        }

        @Override
        public void onClick(View v) {

        }

        public void setCommentNum(String num) {
            // Ignored until onCreate has bound the count view.
            if (tvCommentNumDialog != null) {
                tvCommentNumDialog.setText(num);
            }
        }

        public void showContent() {
            if (stateView != null) {
                // The adapter is attached here, on each showContent, rather than in onCreate.
                rvCommentDialog.setAdapter(commentDialogAdapter);
                stateView.showContent();
            }
        }

        public void showLoading() {
            if (stateView != null) {
                stateView.showLoading();
            }
        }

        public void showEmpty() {
            if (stateView != null) {
                stateView.showEmpty();
            }
        }

        public void showRetry() {
            if (stateView != null) {
                stateView.showRetry();
            }
        }

        public RecyclerView getCommentRecyclerView() {
            // Null until the sheet's onCreate has run.
            return rvCommentDialog;
        }
    }

    /**
     * 喜欢的动画监听器
     */
    private Animator.AnimatorListener likeAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The static like icons are hidden while an animation plays.
            ivLike.setVisibility(View.GONE);
            ivLikeComment.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ivLike.setVisibility(View.VISIBLE);
            ivLikeComment.setVisibility(View.VISIBLE);
            lottieLike.cancelAnimation();
            lottieLikeComment.cancelAnimation();
            lottieLike.setVisibility(View.GONE);
            lottieLikeComment.setVisibility(View.GONE);
            // The like count is raised here when an animation ends, not in the praise observer,
            // then both bars are redrawn.
            articleBean.praiseNum++;
            updateLikeView();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };


}
