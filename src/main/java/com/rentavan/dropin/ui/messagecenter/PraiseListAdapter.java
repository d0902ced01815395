/*
 * Binds each praise notification row: who praised, when, and what was praised, which is a feedback
 * (type 40), an article (type 1) or a comment (any other type). convert builds one description
 * string per row, greys it when the target is deleted or highlights its first two characters
 * otherwise, and fills or hides the music card and picture for comment praises. Because rows are
 * recycled, most views are explicitly shown or hidden in each branch, and the avatar and row click
 * listeners are re-attached on every bind so they capture the current item.
 */
package com.rentavan.dropin.ui.messagecenter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.main.home.util.BlurTransformation;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.messagecenter.PraiseData;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.util.ToastUtil;

import java.util.ArrayList;

/**
 * 消息中心赞列表
 */

public class PraiseListAdapter extends BaseQuickAdapter<PraiseData, BaseViewHolder> {

    /**
     * Passes the row layout and an empty list to the base adapter; rows arrive later through
     * setNewData or addData.
     */
    public PraiseListAdapter() {
        super(R.layout.item_message_praise, new ArrayList<PraiseData>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final PraiseData item) {
        // Rows without a praise record are left untouched, since the time, text and click handling
        // all read item.praise.
        if (item == null || item.praise == null) {
            return;
        }
        final View flUserIcon = helper.getView(R.id.fl_user_icon);
        final TextView tvUserName = helper.getView(R.id.tv_user_name);
        ProgressCircleImageLayout layoutProgressAvatar = helper.getView(R.id.layout_progress_avatar);
        final ImageView ivVip = helper.getView(R.id.iv_vip);
        ImageView ivLevel = helper.getView(R.id.iv_level);
        TextView tvPublishTime = helper.getView(R.id.tv_publish_time);
        ImageView ivUserDeleted = helper.getView(R.id.iv_user_deleted);
        TextView tvComment = helper.getView(R.id.tv_comment);
        ImageView ivComment = helper.getView(R.id.iv_comment);
        View layoutMusicComment = helper.getView(R.id.layout_music_comment);
        final ImageView ivBackgroundGauss = helper.getView(R.id.iv_background_gauss);
        final ImageView ivCover = helper.getView(R.id.iv_cover);
        ImageView ivPlay = helper.getView(R.id.iv_play);
        // The play icon is hidden for every row; nothing below shows it again.
        ivPlay.setVisibility(View.GONE);
        TextView tvSong = helper.getView(R.id.tv_song);
        TextView tvSinger = helper.getView(R.id.tv_singer);

        if (item.memberVo != null) {
            if (item.memberVo.deleted == 1) {
                tvUserName.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
                tvUserName.setText(R.string.user_deleted);
                ivUserDeleted.setVisibility(View.VISIBLE);
                layoutProgressAvatar.setVisibility(View.GONE);
                ivVip.setVisibility(View.GONE);
                ivLevel.setVisibility(View.GONE);
            } else {
                // Recycled rows may come from a deleted user: restore the colour and level icon.
                tvUserName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                ivLevel.setVisibility(View.VISIBLE);
                tvUserName.setText(item.memberVo.nickname);
                ivUserDeleted.setVisibility(View.GONE);
                // setVipIcon is handed two icon resources and picks between them from memberVo.
                DropinUtil.setVipIcon(ivVip, item.memberVo, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_33x33_purple);
                Glide.with(mContext).load(item.memberVo.expLogo).into(ivLevel);
                layoutProgressAvatar.setVisibility(View.VISIBLE);
                // The avatar ring takes a whole-number percentage: the value from getHzPercent is
                // multiplied by 100 and truncated, so 0.456 becomes 45.
                int tpColor = StringUtil.getTpColor(item.memberVo.tpColor);
                float hzPercent = StringUtil.getHzPercent(item.memberVo.tpHz);
                layoutProgressAvatar.updateLayout(item.memberVo.avatar, (int) (hzPercent * 100), tpColor);
            }
        } else {
            // With no author data the user widgets are cleared so a recycled row shows no stale
            // name or icons.
            tvUserName.setText("");
            ivUserDeleted.setVisibility(View.GONE);
            layoutProgressAvatar.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
        }

        if (item.praise == null) {
            LogUtil.d(TAG, "item.praise == null");
            return;
        }
        tvPublishTime.setText(TimeUtil.formatTime(item.praise.createTime));


        // comment collects the row's description; isDeleted switches its styling further down.
        String comment = "";
        boolean isDeleted = false;

        //百科反馈
        if (item.praise.type == 40) {
            ivComment.setVisibility(View.GONE);
            layoutMusicComment.setVisibility(View.GONE);

            // Without feedback the text stays empty, which the length check below sets unstyled.
            if (item.feedback != null) {
                comment = "点头了你的百科反馈" + item.feedback.content;
            }
        } else if (item.praise.type == 1) {
            //文章
            ivComment.setVisibility(View.GONE);
            layoutMusicComment.setVisibility(View.GONE);

            // A missing article is worded the same as a deleted one.
            if (item.article == null || item.article.deleted == 1) {
                comment = "点头了你的信号：该信号已被删除";
                isDeleted = true;
            } else {
                comment = "点头了你的信号： 《" + item.article.title + "》";
            }
        } else {
            //评论
            if (item.comment == null || item.comment.deleted == 1) {
                layoutMusicComment.setVisibility(View.GONE);
                ivComment.setVisibility(View.GONE);
                comment = "点头了你的评论：该评论已被删除";
                isDeleted = true;
            } else {
                if (item.replyMemberVo != null) {
                    if (item.replyMemberVo.deleted == 1) {
                        // This writes the placeholder into the model object itself, so the
                        // nickname stays replaced on later binds of the same item.
                        item.replyMemberVo.nickname = mContext.getString(R.string.user_deleted);
                    }
                    comment = "点头了你的评论：回复@" + item.replyMemberVo.nickname + " " + item.comment.content;
                } else {
                    comment = "点头了你的评论：" + item.comment.content;
                }

                // The music card appears only when hasMusic is 1 and a link URL is present; the
                // cover is loaded twice, blurred as the background and rounded as the thumbnail.
                if (item.comment.hasMusic == 1 && !StringUtil.isEmpty(item.comment.musicLinkUrl)) {
                    layoutMusicComment.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(item.comment.musicCover)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 25, 10)))
                            .into(ivBackgroundGauss);
                    RequestOptions options = new RequestOptions();
                    options.transform(new GlideRoundTransform(mContext, 6));
                    Glide.with(mContext).load(item.comment.musicCover).apply(options).into(ivCover);
                    tvSong.setText(item.comment.musicName);
                    tvSinger.setText(item.comment.musicAuthor);

                    layoutMusicComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The card click opens musicOriginLinkUrl, not the musicLinkUrl tested
                            // above, and does nothing when it is empty.
                            if (TextUtils.isEmpty(item.comment.musicOriginLinkUrl)) {
                                return;
                            }
                            ARouter.getInstance().build("/h5/web")
                                    .withString("url", item.comment.musicOriginLinkUrl).navigation();
                        }
                    });
                } else {
                    layoutMusicComment.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(item.comment.picture)) {
                    ivComment.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.transform(new GlideRoundTransform(mContext, 4));
                    Glide.with(mContext).load(item.comment.picture).apply(options).into(ivComment);
                    ivComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The image browser route takes a list, so the single picture is
                            // wrapped in a one-element list.
                            ArrayList<String> imgUrlList = new ArrayList<>();
                            imgUrlList.add(item.comment.picture);
                            ARouter.getInstance().build("/image/browser")
                                    .withStringArrayList("data", imgUrlList)
                                    .navigation();
                        }
                    });
                } else {
                    ivComment.setVisibility(View.GONE);
                }
            }
        }

        // The length check keeps the span end of 2 inside the text; an empty string, as with
        // missing feedback, is set plain.
        if (comment != null && comment.length() > 2) {
            if (isDeleted) {
                tvComment.setText(comment);
                tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
            } else {
                tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                SpannableString spannableContent = new SpannableString(comment);
                // Only the first two characters get the app colour and bold;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
                int end = 2;
                spannableContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_main)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableContent.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvComment.setText(spannableContent);
            }
        } else {
            tvComment.setText(comment);
        }

        // Tapping the avatar area opens the author's user center; with no author data it does
        // nothing.
        flUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.memberVo != null) {
                    JumpHelper.jumpToUserCenter(item.memberVo);
                }
            }
        });

        // The row listener is rebuilt on each bind so the final item it captures matches the row's
        // current data.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 40 rows open the feedback's encyUrl in the web route, passing an EncyBean
                // built from the feedback's ids; with no feedback the tap is ignored.
                if (item.praise.type == 40) {
                    if (item.feedback == null) {
                        return;
                    }
                    EncyBean data = new EncyBean();
                    data.dataId = item.feedback.dataId;
                    data.typeId = item.feedback.typeId;
                    data.url = item.feedback.encyUrl;
                    ARouter.getInstance().build("/h5/web").withString("title", "")
                            .withString("url", data.url)
                            .withSerializable("data", data)
                            .navigation();
                } else {
                    // Every other type, comment praises included, opens the article detail page,
                    // so a comment praise also needs item.article; without a live article only a
                    // toast is shown.
                    if (item.article == null || item.article.deleted == 1) {
                        ToastUtil.showToast(mContext, "该信号已被删除");
                        return;
                    }
                    ARouter.getInstance().build("/post/detail")
                            .withInt("id", item.article.id)
                            .navigation();
                    // The click statistic is reported only after navigation is requested, never on
                    // the deleted-article toast path.
                    BaiDuStatHelper.reportClickSignalEvent(mContext, item.article.id);
                }
            }
        });
    }

}
