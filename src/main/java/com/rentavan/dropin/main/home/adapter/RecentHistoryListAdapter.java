/*
 * Binds a mixed list of recently viewed entries, choosing one of four row layouts per entry from
 * its typeUp value and filling that row through a matching handler. The constructor registers the
 * type-to-layout mapping, and convert dispatches on the holder's view type to the post, topic,
 * ency or music handler. Each handler sets the row's text and optional images, and installs a row
 * click that routes through ARouter. The post, ency and music handlers also report the click
 * through BaiDuStatHelper. The enableDelete flag is fixed at construction and decides, in every
 * handler, whether the delete icon shows and is registered as a child click target.
 */
package com.rentavan.dropin.main.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.adapter.util.MultiTypeDelegate;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.common.widget.RoundTextView;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.recent.RecentBean;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.util.StringUtil;

import java.util.List;

/**
 * 最近关注
 */
public class RecentHistoryListAdapter extends BaseQuickAdapter<RecentBean, BaseViewHolder> {

    /**
     * Set only by the constructor; when false, every handler hides the delete icon and registers
     * no click for it, so rows cannot be removed from this list.
     */
    private boolean enableDelete;

    public RecentHistoryListAdapter(@Nullable List<RecentBean> data, boolean enableDelete) {
        super(data);
        this.enableDelete = enableDelete;

        setMultiTypeDelegate(new MultiTypeDelegate<RecentBean>() {
            @Override
            protected int getItemType(RecentBean item) {
                // A typeUp of 0 is rewritten to 1 on the item itself, so unset entries render as
                // posts and any later lookup already sees 1; for example typeUp 0 becomes 1 and
                // gets item_recent_post.
                if (item.typeUp == 0) {
                    item.typeUp = 1;
                }
                return item.typeUp;
            }
        });
        // Each type registered here needs a matching case in convert, or rows of that type are
        // inflated but never filled.
        getMultiTypeDelegate().
                        registerItemType(1, R.layout.item_recent_post).
                        registerItemType(3, R.layout.item_recent_topic).
                        registerItemType(10, R.layout.item_recent_ency).
                        registerItemType(80, R.layout.item_recent_music);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentBean item) {
        // Dispatches on the view type of the inflated row rather than re-reading the item, so
        // binding always matches the layout in use; a type with no case leaves the row untouched.
        int itemType = helper.getItemViewType();
        switch (itemType) {
            //信号
            case 1:
                handleRecentPost(helper, item);
                break;
            case 3:
                //频段
                handleRecentTopic(helper, item);
                break;
            case 10:
                //百科
                handleRecentEncy(helper, item);
                break;
            case 80:
                //音乐
                handleRecentMusic(helper, item);
                break;

        }
    }

    private void handleRecentPost(BaseViewHolder helper, final RecentBean item) {
        Context context = helper.itemView.getContext();
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvUserName = helper.getView(R.id.tv_userName);
        TextView tvPostIntroduction = helper.getView(R.id.tv_post_introduction);
        ProgressCircleImageLayout layoutAvatar = helper.getView(R.id.layout_avatar);
        ImageView ivDeleted = helper.getView(R.id.iv_user_deleted);
        ImageView imageView = helper.getView(R.id.iv_post);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        if (enableDelete) {
            ivDelete.setVisibility(View.VISIBLE);
            // Registers iv_delete as a child click target, so the delete tap is handled by whoever
            // listens for child clicks on this adapter, not here.
            helper.addOnClickListener(R.id.iv_delete);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row always opens its current item;
        // for posts typeId is the id sent to /post/detail and to the stats report.
        helper.itemView.setOnClickListener(v -> {
            ARouter.getInstance().build("/post/detail").withInt("id", item.typeId).navigation();
            BaiDuStatHelper.reportClickSignalEvent(mContext, item.typeId);
        });

        tvTitle.setText(StringUtil.setLeftImage(context, item.title, R.mipmap.icon_recent_post));
        // Each author branch sets name, colour, deleted marker and avatar visibility together,
        // because a recycled row still carries the previous item's state; with no author the name
        // is cleared and both images are hidden.
        if (item.author != null) {
            if (item.author.deleted == 1) {
                tvUserName.setTextColor(ContextCompat.getColor(context, R.color.color_b1b1b1));
                tvUserName.setText(R.string.user_deleted);
                ivDeleted.setVisibility(View.VISIBLE);
                layoutAvatar.setVisibility(View.GONE);
            } else {
                tvUserName.setTextColor(ContextCompat.getColor(context, R.color.color_777777));
                tvUserName.setText(item.author.nickname);
                ivDeleted.setVisibility(View.GONE);
                layoutAvatar.setVisibility(View.VISIBLE);
                int color = StringUtil.getTpColor(item.author.tpColor);
                // The frequency ratio is scaled to a whole percent for the avatar ring; a ratio of
                // 0.37 gives 37, and the int cast truncates, so 0.999 gives 99.
                int percent = (int) (StringUtil.getHzPercent(item.author.tpHz) * 100);
                layoutAvatar.updateLayout(item.author.avatar, percent, color);
            }
        } else {
            tvUserName.setText(null);
            ivDeleted.setVisibility(View.GONE);
            layoutAvatar.setVisibility(View.GONE);
        }

        tvPostIntroduction.setText(item.descriptions);
        // With no picture the image view is hidden rather than cleared; otherwise the picture is
        // loaded with corners rounded to a radius of 4.
        if (!StringUtil.isEmpty(item.picture)) {
            imageView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            options.transform(new GlideRoundTransform(context, 4));
            Glide.with(context).load(item.picture).apply(options).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void handleRecentTopic(BaseViewHolder helper, final RecentBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        tvTitle.setText(item.title);
        if (enableDelete) {
            ivDelete.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_delete);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
        // The topic page receives a TopicBean filled only with id and name, taken from typeId and
        // title; unlike the other row types, this click is not reported.
        helper.itemView.setOnClickListener(view -> {
            TopicBean topicBean = new TopicBean();
            topicBean.id = item.typeId;
            topicBean.name = item.title;
            ARouter.getInstance().build("/topic/post").withSerializable("data", topicBean).navigation();
        });
    }

    private void handleRecentEncy(BaseViewHolder helper, final RecentBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        tvTitle.setText(item.title);
        if (enableDelete) {
            ivDelete.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_delete);
        } else {
            ivDelete.setVisibility(View.GONE);
        }

        // The bean is built once per bind, outside the listener, and the lambda captures it; the
        // entry's type becomes typeId and its typeId becomes dataId, and the same two values go to
        // the stats report.
        EncyBean encyBean = new EncyBean();
        encyBean.typeId = item.type;
        encyBean.dataId = item.typeId;
        encyBean.url = item.url;
        helper.itemView.setOnClickListener(view -> {
            ARouter.getInstance().build("/h5/web").withString("title", item.title).withString("url", item.url).withSerializable("data", encyBean).navigation();
            BaiDuStatHelper.reportClickEncyEvent(mContext, encyBean.typeId, encyBean.dataId);
        });

    }

    private void handleRecentMusic(BaseViewHolder helper, final RecentBean item) {
        TextView tvSong = helper.getView(R.id.tv_song);
        TextView tvSinger = helper.getView(R.id.tv_singer);
        RoundTextView tvSource = helper.getView(R.id.tv_source);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        tvSong.setText(item.title);
        tvSinger.setText(" - " + item.authorName);
        // sourceType is compared as a string, so "1" and "2" show a source label and any other
        // value, null included, hides it.
        if ("1".equals(item.sourceType)) {
            //信号
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText("来源信号");
        } else if ("2".equals(item.sourceType)) {
            //评论
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText("来源评论");
        } else {
            tvSource.setVisibility(View.GONE);
        }

        if (enableDelete) {
            ivDelete.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_delete);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
        // Music rows open the post they came from, so the click uses sourceId rather than typeId,
        // and that same id is reported as a signal click.
        helper.itemView.setOnClickListener(view -> {
            ARouter.getInstance().build("/post/detail").withInt("id", item.sourceId).navigation();
            BaiDuStatHelper.reportClickSignalEvent(mContext, item.sourceId);
        });
    }

}
