/*
 * Binds one comment row of a list: the author header (avatar progress ring, badges, name), the
 * like state, the publish time, the comment's own text, music card and picture, and an optional
 * quoted parent comment with its own text, music card and picture. convert fills every view from a
 * CommentData and hides each block whose data is absent. It attaches click handlers that either
 * open routes directly (web page, image browser, login, user centre) or pass row clicks, long
 * clicks and likes to a CommentAdapterListener set from outside. Links inside comment text become
 * clickable through one shared span listener, which opens only strings that match a web URL
 * pattern.
 */
package com.rentavan.dropin.main.home.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.ClickableSpanTextView;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.common.widget.span.SpannableStringBuilderForAllvers;
import com.rentavan.dropin.common.widget.span.UrlSpanClickListener;
import com.rentavan.dropin.main.home.util.BlurTransformation;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.util.UrlUtil;

import java.util.ArrayList;

/**
 * 评论
 */
public class CommentAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {

    /**
     * Receives row clicks, long clicks and like taps; it may be null, and every handler checks for
     * that before calling it.
     */
    private CommentAdapterListener commentAdapterListener;

    @SuppressWarnings("unchecked")
    public CommentAdapter() {
        // Starts with an empty list of comments, so rows appear only after data is set or added
        // through the base adapter.
        super(R.layout.item_post_comment, new ArrayList());
    }

    public void setCommentAdapterListener(CommentAdapterListener commentAdapterListener) {
        this.commentAdapterListener = commentAdapterListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentData item) {
        // A null entry leaves the recycled row exactly as its previous item bound it.
        if (item == null) {
            return;
        }
        //头像
        View flUserIcon = helper.getView(R.id.fl_user_icon);
        //名称
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        //头像进度
        ProgressCircleImageLayout layoutProgressAvatar = helper.getView(R.id.layout_progress_avatar);
        //经验会员标签
        ImageView ivVip = helper.getView(R.id.iv_vip);
        //用户等级标签
        ImageView ivLevel = helper.getView(R.id.iv_level);
        //发布时间
        TextView tvPublishTime = helper.getView(R.id.tv_publish_time);
        //用户被删除警告
        ImageView ivUserDeleted = helper.getView(R.id.iv_user_deleted);
        //点赞
        View llLike = helper.getView(R.id.ll_like);
        //点赞数量标签
        TextView tvLikeNumber = helper.getView(R.id.tv_like_number);
        //点赞图标
        ImageView ivLike = helper.getView(R.id.iv_like);
        //评论//////////////////////
        //评论文字
        ClickableSpanTextView tvComment = helper.getView(R.id.tv_comment);
        //被回复评论文字
        ClickableSpanTextView tvCommentParent = helper.getView(R.id.tv_comment_parent);
        //评论图片
        ImageView ivComment = helper.getView(R.id.iv_comment);
        //被回复评论图片
        ImageView ivCommentParent = helper.getView(R.id.iv_comment_parent);
        //被回复评论布局父控件
        View layoutCommentParent = helper.getView(R.id.layout_comment_parent);
        //音乐布局父控件
        View layoutMusicComment = helper.getView(R.id.layout_music_comment);
        //被回复音乐布局父控件
        View layoutMusicCommentParent = helper.getView(R.id.layout_music_comment_parent);
        //模糊的背景图
        ImageView ivBackgroundGauss = helper.getView(R.id.iv_background_gauss);
        ImageView ivBackgroundGaussParent = helper.getView(R.id.iv_background_gauss_parent);
        //封面
        ImageView ivCover = helper.getView(R.id.iv_cover);
        ImageView ivCoverParent = helper.getView(R.id.iv_cover_parent);
        //播放
        ImageView ivPlay = helper.getView(R.id.iv_play);
        ImageView ivPlayParent = helper.getView(R.id.iv_play_parent);
        // The play icons are hidden on every bind, and nothing in this adapter makes them visible
        // again.
        ivPlay.setVisibility(View.GONE);
        ivPlayParent.setVisibility(View.GONE);
        //歌名
        TextView tvSong = helper.getView(R.id.tv_song);
        TextView tvSongParent = helper.getView(R.id.tv_song_parent);
        //歌手
        TextView tvSinger = helper.getView(R.id.tv_singer);
        TextView tvSingerParent = helper.getView(R.id.tv_singer_parent);

        //设置数据
        tvLikeNumber.setText(StringUtil.formatNum(item.praiseNum));
        // Icon, count colour and weight all switch together so that a recycled row never mixes
        // liked and unliked styling.
        if (item.ifPraise) {
            ivLike.setImageResource(R.mipmap.icon_post_liked);
            tvLikeNumber.setTextColor(ContextCompat.getColor(mContext, R.color.app_main));
            tvLikeNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            ivLike.setImageResource(R.mipmap.icon_post_like);
            tvLikeNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
            tvLikeNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // A member with deleted == 1 gets a grey placeholder name and a warning icon, and the
        // avatar, vip and level views are hidden.
        if (item.memberVo != null) {
            if (item.memberVo.deleted == 1) {
                //用户已注销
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
                //设置经验会员标签
                DropinUtil.setVipIcon(ivVip, item.memberVo,
                        R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_33x33_purple);

                //设置用户等级标签
                Glide.with(mContext)
                        .load(item.memberVo.expLogo)
                        .into(ivLevel);

                //设置头像
                layoutProgressAvatar.setVisibility(View.VISIBLE);
                // The colour and ratio come from the member's raw fields through StringUtil before
                // they reach the avatar layout.
                int tpColor = StringUtil.getTpColor(item.memberVo.tpColor);    //进度条颜色
                float tpHz = StringUtil.getHzPercent(item.memberVo.tpHz);      //进度条百分比
                // The ratio is scaled to a whole percentage by truncation; for example, a tpHz
                // result of 0.456 gives (int) 45.6 = 45.
                layoutProgressAvatar.updateLayout(item.memberVo.avatar,
                        (int) (tpHz * 100), tpColor);
            }
        } else {
            // With no member at all, the name is blanked and every member-related view is hidden,
            // so no previous row's data shows.
            tvUserName.setText("");
            ivUserDeleted.setVisibility(View.GONE);
            layoutProgressAvatar.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
        }
        if (item.comment != null) {
            //发布时间
            if (!StringUtil.isEmpty(item.comment.createTime)) {
                tvPublishTime.setVisibility(View.VISIBLE);
                tvPublishTime.setText(TimeUtil.formatTime(item.comment.createTime));
            } else {
                tvPublishTime.setVisibility(View.GONE);
            }
            //文字内容
            if (TextUtils.isEmpty(item.comment.content)) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
                // identifyUrl turns link-like parts of the text into spans, and a tap on one goes
                // to mUrlSpanClickListener below.
                tvComment.setText(StringUtil.identifyUrl(item.comment.content,
                        mUrlSpanClickListener));
            }
            //音乐内容
            if (item.comment.hasMusic == 1 && !StringUtil.isEmpty(item.comment.musicLinkUrl)) {
                layoutMusicComment.setVisibility(View.VISIBLE);

                // The same cover URL is loaded twice: once blurred into the background view and
                // once with rounded corners into the cover view.
                Glide.with(mContext)
                        .load(item.comment.musicCover)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 25, 10)))
                        .into(ivBackgroundGauss);

                RequestOptions options = new RequestOptions();
                options.transform(new GlideRoundTransform(mContext, 6));
                Glide.with(mContext)
                        .load(item.comment.musicCover)
                        .apply(options)
                        .into(ivCover);

                tvSong.setText(item.comment.musicName);
                tvSinger.setText(item.comment.musicAuthor);

                // The listener is replaced on every bind, so a recycled row always opens the music
                // of the item it currently shows.
                layoutMusicComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A card whose original link is empty stays visible but does nothing when
                        // tapped.
                        if (TextUtils.isEmpty(item.comment.musicOriginLinkUrl)) {
                            return;
                        }
                        ARouter.getInstance()
                                .build("/h5/web")
                                .withString("url", item.comment.musicOriginLinkUrl)
                                .navigation();
                    }
                });
            } else {
                layoutMusicComment.setVisibility(View.GONE);
            }
            //图片内容
            if (!StringUtil.isEmpty(item.comment.picture)) {
                ivComment.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options.transform(new GlideRoundTransform(mContext, 4));
                Glide.with(mContext)
                        .load(item.comment.picture)
                        .apply(options)
                        .into(ivComment);
            } else {
                ivComment.setVisibility(View.GONE);
            }
        }

        //被回复的评论
        if (item.parentComment != null) {
            //显示被回复的评论
            layoutCommentParent.setVisibility(View.VISIBLE);
            // A deleted parent comment shows a fixed placeholder text, and its music card and
            // picture are hidden.
            if (item.parentComment.deleted == 1) {
                //该评论已被删除
                tvCommentParent.setText("用户评论已删除");
                layoutMusicCommentParent.setVisibility(View.GONE);
                ivCommentParent.setVisibility(View.GONE);
            } else {
                tvCommentParent.setVisibility(View.VISIBLE);
                String prefix = "";
                // Without a reply member the prefix stays empty, so only the parent's content is
                // shown and no colour span is added.
                if (item.replyMemberVo != null) {
                    if (item.replyMemberVo.deleted == 1) {
                        // This writes the placeholder into the model object itself, so later binds
                        // of the same item see it as the nickname.
                        item.replyMemberVo.nickname = mContext.getString(R.string.user_deleted);
                    }
                    prefix = "@" + item.replyMemberVo.nickname + ": ";
                }
                // A null parent content becomes an empty string, so a reply to an empty comment
                // still shows the @name prefix.
                SpannableStringBuilderForAllvers allvers = StringUtil
                        .identifyUrl(prefix + (item.parentComment.content == null
                                ? "" : item.parentComment.content), mUrlSpanClickListener);

                // Only the prefix is coloured; for example, nickname "Ann" gives the prefix "@Ann:
                // " of length 6, so characters 0 to 5 get the span.
                if (!TextUtils.isEmpty(prefix)) {
                    allvers.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(mContext, R.color.color_333333)),
                            0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvCommentParent.setText(allvers);

                //音乐内容
                if (item.parentComment.hasMusic == 1 && !StringUtil.isEmpty(item.parentComment.musicLinkUrl)) {
                    // Mirrors the main comment's music card, using the parent's fields and the
                    // parent views.
                    layoutMusicCommentParent.setVisibility(View.VISIBLE);

                    Glide.with(mContext)
                            .load(item.parentComment.musicCover)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 25, 10)))
                            .into(ivBackgroundGaussParent);

                    RequestOptions options = new RequestOptions();
                    options.transform(new GlideRoundTransform(mContext, 6));
                    Glide.with(mContext)
                            .load(item.parentComment.musicCover)
                            .apply(options)
                            .into(ivCoverParent);

                    tvSongParent.setText(item.parentComment.musicName);
                    tvSingerParent.setText(item.parentComment.musicAuthor);

                    // Replaced on every bind, like the main card's listener, and it ignores taps
                    // when the parent's original link is empty.
                    layoutMusicCommentParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(item.parentComment.musicOriginLinkUrl)) {
                                return;
                            }
                            ARouter.getInstance()
                                    .build("/h5/web")
                                    .withString("url", item.parentComment.musicOriginLinkUrl)
                                    .navigation();
                        }
                    });
                } else {
                    layoutMusicCommentParent.setVisibility(View.GONE);
                }

                //图片内容
                if (!StringUtil.isEmpty(item.parentComment.picture)) {
                    ivCommentParent.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.transform(new GlideRoundTransform(mContext, 4));
                    Glide.with(mContext)
                            .load(item.parentComment.picture)
                            .apply(options)
                            .into(ivCommentParent);
                } else {
                    ivCommentParent.setVisibility(View.GONE);
                }
            }
        } else {
            layoutCommentParent.setVisibility(View.GONE);
        }

        //监听事件//////////////////////
        tvComment.setListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentItemClick(helper.getAdapterPosition(), item);
                }
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentItemLongClick(helper.getAdapterPosition(), item);
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        tvCommentParent.setListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentItemClick(helper.getAdapterPosition(), item);
                }
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentItemLongClick(helper.getAdapterPosition(), item);
                }
                return true;
            }
        });

        // The whole row forwards to the same two callbacks as the text views, so the listener sees
        // one behaviour wherever the row is touched.
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentItemLongClick(helper.getAdapterPosition(), item);
                }
                return true;
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentItemClick(helper.getAdapterPosition(), item);
                }
            }
        });

        //头像
        flUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without a member ignores avatar taps instead of opening a user centre.
                if (item.memberVo != null) {
                    JumpHelper.jumpToUserCenter(item.memberVo);
                }
            }
        });
        //点赞
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login route, and the listener is not
                // told about the like.
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentPraise(helper.getAdapterPosition(), item);
                }
            }
        });
        //图片内容
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image browser receives a single-element list that holds only this comment's
                // picture URL.
                ArrayList<String> list = new ArrayList<>();
                list.add(item.comment.picture);
                ARouter.getInstance()
                        .build("/image/browser")
                        .withStringArrayList("data", list)
                        .navigation();
            }
        });
        //被回复的评论-图片内容
        ivCommentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                list.add(item.parentComment.picture);
                ARouter.getInstance()
                        .build("/image/browser")
                        .withStringArrayList("data", list)
                        .navigation();
            }
        });
    }

    private UrlSpanClickListener mUrlSpanClickListener = new UrlSpanClickListener() {
        @Override
        public void onClick(View view, String url, String content) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            //判断是否web链接
            if (Patterns.WEB_URL.matcher(url).matches()) {
                if (!UrlUtil.hasNetUrlHead(url)) {
                    url = "https://" + url;//为可跳转网页作特殊处理
                }
                JumpHelper.jumpToSecurityCenter(url);
            }
        }
    };

    /**
     * Implemented by the hosting screen; each method receives the adapter position read at the
     * moment of the tap, together with the bound item.
     */
    public interface CommentAdapterListener {

        void onCommentItemClick(int position, CommentData item);

        void onCommentItemLongClick(int position, CommentData item);

        void onCommentPraise(int position, CommentData item);
    }
}
