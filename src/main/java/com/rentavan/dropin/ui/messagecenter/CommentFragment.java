/*
 * Shows the user's comment messages as a paged list driven by PostViewModel LiveData, with paging
 * state and the list adapter supplied by BaseListFragment. startLoadData asks for 20 per page. The
 * list observer replaces or appends records and ends paging on the last page, on no data or on
 * failure. A long press opens an action dialog to reply, copy, delete or report. Replies go
 * through one reused CommentInputDialog whose submit adds the target comment's article ids.
 * Deletes record the row position and, on success, flag that comment as deleted. Add and delete
 * results each close the loading dialog opened before the request.
 */
package com.rentavan.dropin.ui.messagecenter;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.main.home.adapter.MessageCommentAdapter;
import com.rentavan.dropin.main.home.fragment.BaseListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.model.post.comment.CommentListResponseData;
import com.rentavan.dropin.ui.dialog.CommentHandleDialog;
import com.rentavan.dropin.ui.dialog.CommentInputDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.PostViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论Fragment
 */
public class CommentFragment extends BaseListFragment implements MessageCommentAdapter.CommentAdapterListener {

    /**
     * Set in initData; initListener subscribes to its LiveData, so it must already be assigned by
     * then.
     */
    private PostViewModel postViewModel;
    /**
     * Created on the first reply and reused afterwards; it stays null until then, which is why
     * onPause, onActivityResult and the add-comment observer all check it.
     */
    private CommentInputDialog commentInputDialog;

    @Override
    protected boolean isStateViewCenter() {
        return true;
    }

    @Override
    protected int getListBackgroundColor() {
        return ContextCompat.getColor(mActivity, R.color.white);
    }

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();

        // Scoped to this fragment, so each CommentFragment instance has its own PostViewModel.
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();

        postViewModel.getMessageCommentLiveData().observe(this, new Observer<Status<CommentListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<CommentListResponseData> status) {
                // 0-成功；2-失败；3-无数据
                switch (status.status) {
                    // On success, a first load replaces the list and a load-more appends to it;
                    // paging ends once currentPageNum reaches pages, so page 3 of 3 ends it while
                    // page 2 of 3 allows more.
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(status.data.records);
                        } else {
                            cardAdapter.addData(status.data.records);
                        }
                        int pages = status.data.pages;
                        if (currentPageNum >= pages) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    // No data shows the empty view on a first load; during load-more it only means
                    // there are no further pages.
                    case 3:
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            cardAdapter.loadMoreEnd();
                        }
                        break;
                    // On load-more failure currentPageNum is stepped back by one, so the failed
                    // page number is not counted as loaded.
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            currentPageNum--;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                    default:
                }
            }
        });

        postViewModel.getAddCommentLiveData().observe(this, new Observer<Status<CommentData>>() {
            @Override
            public void onChanged(@Nullable Status<CommentData> status) {
                // Any result, success or not, closes the loading dialog opened in addComment;
                // failures show the server's message.
                dismissLoadingDialog();
                switch (status.status) {
                    case 0:
                        ToastUtil.showToast(mActivity, "回复成功");
                        // The input is cleared on success, so the reused dialog opens empty for
                        // the next reply.
                        if (commentInputDialog != null) {
                            commentInputDialog.clear();
                            DialogUtil.dismissDialog(mActivity, commentInputDialog);
                        }
                        break;
                    default:
                        ToastUtil.showToast(mActivity, status.msg);
                }
            }
        });


        postViewModel.getDeleteCommentLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                switch (status.status) {
                    case 0:
                        // commentDeletePosition is set when the delete is confirmed, and the range
                        // check skips it if the list no longer reaches that row. The row stays in
                        // the list; only its comment is flagged deleted = 1 and redrawn.
                        if (commentDeletePosition >= 0 && commentDeletePosition < cardAdapter.getData().size()) {
                            CommentData commentData = (CommentData) cardAdapter.getItem(commentDeletePosition);
                            if (commentData != null) {
                                if (commentData.comment != null) {
                                    commentData.comment.deleted = 1;
                                }
                            }
                            cardAdapter.notifyItemChanged(commentDeletePosition);
                            ToastUtil.showToast(mActivity, "删除成功");
                        }
                        break;
                    default:
                        ToastUtil.showToast(mActivity, status.msg);
                }
            }
        });
    }

    @Override
    protected void startLoadData() {
        // Requests page number currentPageNum with a page size of 20.
        postViewModel.getMessageCommentList(currentPageNum, 20);
    }

    @Override
    public void onPause() {
        // Hides the keyboard of the input dialog when the fragment pauses.
        super.onPause();
        if (commentInputDialog != null) {
            commentInputDialog.hideSoftInput();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the input dialog, if one has been created.
        if (commentInputDialog != null) {
            commentInputDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Passes this fragment as the adapter's listener, so reply and long-press callbacks reach
        // the two methods below.
        return new MessageCommentAdapter(this);
    }

    @Override
    public void onCommentReply(int position, CommentData commentData) {
        showCommentInputDialog(commentData);
    }

    @Override
    public void onCommentItemLongClick(int position, CommentData commentData) {
        // Dialog choices: 0 reply, 1 copy content, 2 delete, 3 report. Delete and report send a
        // logged-out user to the login route instead.
        CommentHandleDialog commentHandleDialog = new CommentHandleDialog(mActivity, new OnDialogItemClickListener() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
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
                        if (!LoginHelper.getInstance()
                                .isLogin()) {
                            ARouter.getInstance()
                                    .build("/main/login")
                                    .navigation();
                            return;
                        }
                        deleteComment(position, commentData.comment.id);
                        break;
                    case 3:
                        if (!LoginHelper.getInstance()
                                .isLogin()) {
                            ARouter.getInstance()
                                    .build("/main/login")
                                    .navigation();
                            return;
                        }
                        reportComment(commentData.comment.id, commentData.comment.typeId);
                        break;
                }
            }
        });
        // Logged out: delete off, report on. Logged in: the author of the comment or of its
        // article may delete, and only someone other than the comment's author may report. For
        // example, your own article with another user's comment gives both delete and report.
        boolean canDelete = false;
        boolean canReport = true;
        if (!LoginHelper.getInstance()
                .isLogin()) {
            canDelete = false;
            canReport = true;
        } else {
            boolean isSelfComment = false;
            boolean isSelfTopic = false;
            if (commentData.memberVo != null) {
                isSelfComment = LoginHelper.getInstance()
                        .isSelf(commentData.memberVo.id);
            }
            if (commentData.commentArticle != null) {
                isSelfTopic = LoginHelper.getInstance()
                        .isSelf(commentData.commentArticle.memberId);
            }
            canDelete = isSelfComment || isSelfTopic;
            canReport = !isSelfComment;
        }
        commentHandleDialog.showView(false, true, canDelete, canReport);
        DialogUtil.showDialog(mActivity, commentHandleDialog);
    }


    /**
     * -1 means no delete is pending; it is set on confirmation and read by the delete observer.
     */
    private int commentDeletePosition = -1;

    /**
     * The comment being replied to; the submit callback, created once with the dialog, reads it on
     * each submit.
     */
    private CommentData replyComment;

    private void showCommentInputDialog(final CommentData replyParentComment) {
        if (commentInputDialog == null) {
            commentInputDialog = new CommentInputDialog((BaseActivity) mActivity, this, new CommentInputDialog.OnCommentSubmitListener() {
                @Override
                public void onCommentSubmit(Map<String, Object> commentParams) {
                    // articleId and articleMemberId come from the article of the comment being
                    // replied to now (the dialog is reused). The dialog's params are merged last,
                    // so they overwrite any duplicate keys.
                    Map<String, Object> commonRequestParams = new HashMap<>();
                    if (replyComment.commentArticle != null) {
                        commonRequestParams.put("articleId", replyComment.commentArticle.id);
                        if (replyComment.commentArticle.member != null) {
                            commonRequestParams.put("articleMemberId", replyComment.commentArticle.member.id);
                        }
                    }
                    commonRequestParams.putAll(commentParams);
                    addComment(commonRequestParams);
                }
            });
        }

        // Assigned on every call, including the first, before the dialog is shown.
        replyComment = replyParentComment;
        commentInputDialog.show(replyParentComment);
    }

    private void addComment(Map<String, Object> params) {
        // The loading dialog shown here is closed by the add-comment observer.
        showLoadingDialog();
        postViewModel.addComment(params);
    }

    private void deleteComment(final int position, final int commentId) {
        DialogUtil.showTwoButtonCommonDialog(mActivity, "确定删除这条评论？", new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The position is recorded only after the user confirms, so cancelling leaves any
                // earlier value in place.
                commentDeletePosition = position;
                showLoadingDialog();
                postViewModel.deleteComment(commentId);
            }
        });
    }

    private void reportComment(int dataId, int typeId) {
        // Opens the feedback route with type 2 for a comment, plus the comment's typeId and id.
        ARouter.getInstance()
                .build("/my/feedback")
                .withInt("type", 2)    // 2-评论
                .withInt("typeId", typeId)
                .withInt("dataId", dataId)
                .navigation();
    }
}
