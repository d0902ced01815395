/*
 * Binds comment notification rows: author, time, source article, comment text with an optional
 * bold reply prefix, a music card and a picture. What is shown depends first on whether the
 * article exists and is not deleted, then on whether the comment is. Every bind also sets fresh
 * listeners. A row tap opens the post detail. A long press or a reply tap goes to the
 * CommentAdapterListener. The avatar opens the user centre, the picture opens an image browser,
 * and the music card opens a web page.
 */
package com.rentavan.dropin.main.home.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.util.ToastUtil;

import java.util.ArrayList;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * <pre>
 *     desc   :   评论列表的adapter
 * </pre>
 */
public class MessageCommentAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {

    /**
     * Receives reply taps and long presses; may be null, in which case both are ignored.
     */
    private CommentAdapterListener commentAdapterListener;

    public MessageCommentAdapter(CommentAdapterListener listener) {
        // Starts with an empty list, so rows appear only once data is handed to the base adapter
        // later.
        super(R.layout.item_message_comment, new ArrayList<CommentData>());
        commentAdapterListener = listener;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentData item) {
        // A null item returns before anything is set, so the row keeps whatever content and
        // listeners it had.
        if (item == null) {
            return;
        }

        final View layoutUserIcon = helper.getView(R.id.fl_user_icon);//头像集合
        final TextView txtUserName = helper.getView(R.id.tv_user_name);//用户昵称
        final ProgressCircleImageLayout layoutAvatar = helper.getView(R.id.layout_progress_avatar);//头像框
        final ImageView ivVip = helper.getView(R.id.iv_vip);//vip图标
        final ImageView ivLevel = helper.getView(R.id.iv_level);//级别
        final TextView txtTime = helper.getView(R.id.tv_publish_time);//发布时间
        final ImageView imgUserDelete = helper.getView(R.id.iv_user_deleted);//用户已注销
        final TextView txtCotent = helper.getView(R.id.tv_comment);//评论
        final ImageView imageView = helper.getView(R.id.iv_comment);
        final View layoutMusic = helper.getView(R.id.layout_music_comment);//评论音乐
        final ImageView ivBackGauss = helper.getView(R.id.iv_background_gauss);//背景模糊
        final ImageView ivCover = helper.getView(R.id.iv_cover);//音乐封面
        final ImageView ivPlay = helper.getView(R.id.iv_play);//播放按钮
        // Hidden on every bind and never shown again here.
        ivPlay.setVisibility(View.GONE);//去掉播放图标
        final TextView txtSong = helper.getView(R.id.tv_song);//歌曲
        final TextView txtSinger = helper.getView(R.id.tv_singer);//歌手
        final TextView txtSource = helper.getView(R.id.tv_source);//原文章标题
        final View layoutReply = helper.getView(R.id.layout_reply);


        //处理正常的先
        if (item.memberVo != null) {
            // With no memberVo, the name, avatar, VIP and level views are cleared. deleted ==
            // 1 marks a cancelled account: its name is greyed and the avatar, VIP and level icons
            // are hidden.
            if (item.memberVo.deleted == 1) {
                //用户已注销,没有回复
                txtUserName.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
                txtUserName.setText(R.string.user_deleted);
                imgUserDelete.setVisibility(View.VISIBLE);//用户已注销
                layoutAvatar.setVisibility(View.GONE);

                ivVip.setVisibility(View.GONE);//去掉vip图标
                ivLevel.setVisibility(View.GONE);
            } else {
                // Recycled rows may come from a deleted user: restore the colour and level icon.
                txtUserName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                ivLevel.setVisibility(View.VISIBLE);
                txtUserName.setText(item.memberVo.nickname);
                imgUserDelete.setVisibility(View.GONE);


                //设置用户vip和用户级别
                DropinUtil.setVipIcon(ivVip, item.memberVo, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_33x33_purple);
                // Loading on every bind replaces the level logo a recycled row may still show.
                Glide.with(mContext).load(item.memberVo.expLogo).into(ivLevel);

                layoutAvatar.setVisibility(View.VISIBLE);
                int progressColor = StringUtil.getTpColor(item.memberVo.tpColor);
                float percent = StringUtil.getHzPercent(item.memberVo.tpHz);
                // The percent is scaled to a 0–100 integer with truncation: 0.75 gives 75, 0.999
                // gives 99.
                layoutAvatar.updateLayout(item.memberVo.avatar, (int) (100 * percent), progressColor);
            }
        } else {
            txtUserName.setText("");
            imgUserDelete.setVisibility(View.GONE);
            layoutAvatar.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
        }

        if (item.comment != null) {
            txtTime.setText(TimeUtil.formatTime(item.comment.createTime));
        }

        //原文章存在
        if (item.commentArticle != null && item.commentArticle.deleted != 1) {
            txtSource.setVisibility(View.VISIBLE);
            // The source line is shown only while the article exists, with its title inside 《》
            // after the prefix.
            txtSource.setText(String.format("评论了: 《%s》", item.commentArticle.title));


            //评论存在
            if (item.comment != null && item.comment.deleted != 1) {

                // The deleted-comment branch hides the reply area and greys the text, so both are
                // restored here for recycled rows.
                layoutReply.setVisibility(View.VISIBLE);
                txtCotent.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                //回复内容处理
                if (item.replyMemberVo != null) {
                    if (item.replyMemberVo.deleted == 1) {
                        // This overwrites the nickname in the model itself, so later binds and the
                        // listeners that get this item also see the deleted label.
                        item.replyMemberVo.nickname = mContext.getString(R.string.user_deleted);
                    }
                    txtCotent.setVisibility(View.VISIBLE);
                    //存在回复人,添加回复人 + 评论

                    String nickName = "@" + item.replyMemberVo.nickname + ": ";
                    // Example: nickname 'Ann' and content 'hi' give '回复 @Ann: hi'. nickName '@Ann:
                    // ' has 6 characters and starts at index 3, so the bold span covers 3 to 9.
                    String content = "回复 " + nickName + item.comment.content;
                    SpannableString styledText = new SpannableString(content);

                    int index = content.indexOf(nickName);
                    // The three-character prefix holds no '@', so the first match is the inserted
                    // nickname.
                    if (index > -1) {
                        styledText.setSpan(new StyleSpan(Typeface.BOLD), index, index + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    txtCotent.setText(styledText);

                } else {
                    // Without a reply target the plain content is shown, and an empty one hides
                    // the text view rather than leaving a blank line.
                    if (TextUtils.isEmpty(item.comment.content)) {
                        txtCotent.setVisibility(View.GONE);
                    } else {
                        txtCotent.setVisibility(View.VISIBLE);
                        txtCotent.setText(item.comment.content);
                    }
                }


                //处理音乐问题
                //图片显示
                if (item.comment.hasMusic == 1 && !StringUtil.isEmpty(item.comment.musicLinkUrl)) {
                    // The card needs hasMusic == 1 and a non-empty musicLinkUrl, while a tap opens
                    // musicOriginLinkUrl, a different field.
                    layoutMusic.setVisibility(View.VISIBLE);

                    // The same cover is loaded twice: blurred as the card background, then rounded
                    // as the foreground cover.
                    Glide.with(mContext)
                            .load(item.comment.musicCover)
                            .apply(bitmapTransform(new BlurTransformation(mContext, 25, 10)))
                            .into(ivBackGauss);

                    RequestOptions oprionsCover = new RequestOptions();
                    oprionsCover.transform(new GlideRoundTransform(mContext, 6));
                    Glide.with(mContext).load(item.comment.musicCover).apply(oprionsCover).into(ivCover);
                    txtSong.setText(item.comment.musicName);
                    txtSinger.setText(item.comment.musicAuthor);

                    layoutMusic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty origin link makes the tap do nothing; item is read at tap
                            // time.
                            if (TextUtils.isEmpty(item.comment.musicOriginLinkUrl)) {
                                return;
                            }
                            // Opens the "/h5/web" route with the link under the key "url".
                            ARouter.getInstance().build("/h5/web").withString("url", item.comment.musicOriginLinkUrl).navigation();
                        }
                    });
                } else {
                    layoutMusic.setVisibility(View.GONE);
                }

                //处理图片的问题
                if (!StringUtil.isEmpty(item.comment.picture)) {
                    imageView.setVisibility(View.VISIBLE);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.transform(new GlideRoundTransform(mContext, 4));
                    // The picture is shown with rounded corners and hidden whenever the field is
                    // empty, so recycled rows drop old images.
                    Glide.with(mContext).load(item.comment.picture).apply(requestOptions).into(imageView);

                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {

                //评论不存在
                txtCotent.setVisibility(View.VISIBLE);
                // The article still exists here, so the source line stays visible while the
                // deleted notice replaces the comment and the music, picture and reply area are
                // hidden.
                txtCotent.setText("该评论已被删除");
                txtCotent.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
                layoutMusic.setVisibility(View.GONE);//隐藏音乐
                imageView.setVisibility(View.GONE);//隐藏图片
                layoutReply.setVisibility(View.GONE);
            }
        } else {

            //原文章不存在
            txtCotent.setVisibility(View.VISIBLE);
            // With the article gone the source line is hidden too; the author and time rows are
            // still filled as above.
            txtCotent.setText("该信号已被删除");
            txtCotent.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
            layoutMusic.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);//隐藏图片
            txtSource.setVisibility(View.GONE);//不显示原文章
            layoutReply.setVisibility(View.GONE);
        }


        // The long press is consumed only when both the article and the comment exist, which is
        // also the only case in which the listener is told.
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unhandled, so Android may still deliver a
                // click on release, which then shows the deleted toast below.
                if (item.commentArticle == null || item.commentArticle.deleted == 1) {
                    //原文章不存在,
                    return false;
                }

                if (item.comment == null || item.comment.deleted == 1) {
                    //评论被删除
                    return false;
                }


                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentItemLongClick(helper.getAdapterPosition(), item);
                }
                // Returning true consumes the press so no click follows it.
                return true;

            }
        });


        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These checks mirror the binding branches, and each toast repeats the notice the
                // row already shows.
                if (item.commentArticle == null || item.commentArticle.deleted == 1) {
                    //原文章不存在,
                    ToastUtil.showToast(mContext, "该信号已被删除");
                    return;
                }

                if (item.comment == null || item.comment.deleted == 1) {
                    //评论被删除
                    ToastUtil.showToast(mContext, "该评论已被删除");
                    return;
                }

                //原文章存在,评论存在的状态下,跳到文章详情界面
                BaiDuStatHelper.reportClickSignalEvent(mContext, item.commentArticle.id);
                // The click is reported to the stats helper first, then the post detail opens with
                // the article id.
                ARouter.getInstance().build("/post/detail").withInt("id", item.commentArticle.id).navigation();
            }
        });

        // The reply area is GONE in both deleted branches, so reply taps come only from rows whose
        // article and comment exist.
        layoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击回复
                if (commentAdapterListener != null) {
                    commentAdapterListener.onCommentReply(helper.getAdapterPosition(), item);
                }
            }
        });

        // Works whenever memberVo is non-null, including cancelled accounts whose avatar is
        // hidden.
        layoutUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至个人中心
                if (item.memberVo != null) {
                    JumpHelper.jumpToUserCenter(item.memberVo);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //查看评论图片
                ArrayList<String> list = new ArrayList<>();
                // The picture view is visible only when picture is non-empty; the single URL goes
                // as a one-item list under the key "data".
                list.add(item.comment.picture);
                ARouter.getInstance().build("/image/browser")
                        .withStringArrayList("data", list)
                        .navigation();
            }
        });
    }


    /**
     * Both callbacks get the row's adapter position at tap time together with its bound item.
     */
    public interface CommentAdapterListener {


        void onCommentReply(int position, CommentData item);

        void onCommentItemLongClick(int position, CommentData item);
    }
}
