/*
 * Binds one post in the home feed: a title with top and selection tags, the intro, comment and
 * praise counts, an optional picture, author info, topic chips and a collapsible song list, all
 * read from cardData.post. handleArticleItem does the binding. It calls parseMusic to build the
 * track list from the article's JSON music links and getMusicListForExpand to cap the expanded
 * list. The post object holds shared state: parsed tracks are cached in post.musicBeanList and the
 * expand state is written to post.isMoreMusic, so both survive rebinding the same post. In mini
 * mode the title tags, publish time, topics and songs are left out.
 */
package com.rentavan.dropin.ui.card;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.main.home.adapter.PostMusicAdapter;
import com.rentavan.dropin.main.home.adapter.TopicHorizontalAdapter;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.post.MusicBean;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//首页信号卡片
public class PostCard extends BaseCard {

    /**
     * When true, the card uses a compact form: a plain title, no publish time, no topic list and
     * no song box.
     */
    private boolean isMini;

    public PostCard(CardData cardData, boolean isMini) {
        super(3, cardData);
        this.isMini = isMini;
    }

    @Override
    public void convert(final BaseViewHolder holder) {
        handleArticleItem(holder);
    }

    private void handleArticleItem(final BaseViewHolder holder) {
        // Without the post or its esArticle there is nothing to show, so the holder's views keep
        // whatever they last displayed.
        if (cardData == null || cardData.post == null || cardData.post.esArticle == null) {
            return;
        }

        final PostBean post = cardData.post;
        final Context context = holder.itemView.getContext();

        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView userName = (TextView) holder.getView(R.id.tv_userName);
        TextView tvPublishTime = (TextView) holder.getView(R.id.tv_publish_time);

        // There are two intro and count layouts, one beside a picture and one without. Both are
        // filled below, and the picture check decides which one is visible.
        View layoutIntroWithPicture = holder.getView(R.id.layout_intro_with_picture);
        View layoutIntroWithoutPicture = holder.getView(R.id.layout_intro_without_picture);
        TextView tvIntroduction = (TextView) holder.getView(R.id.tv_post_introduction);
        TextView tvIntroduction1 = (TextView) holder.getView(R.id.tv_post_introduction1);
        TextView tvLike = (TextView) holder.getView(R.id.tv_post_like);
        TextView tvLike1 = (TextView) holder.getView(R.id.tv_post_like1);

        ProgressCircleImageLayout layoutAvatar = (ProgressCircleImageLayout) holder.getView(R.id.layout_avatar);
        ImageView ivDeleted = (ImageView) holder.getView(R.id.iv_user_deleted);
        ImageView ivVip = (ImageView) holder.getView(R.id.iv_vip);
        ImageView ivAuthorization = (ImageView) holder.getView(R.id.iv_level);
        ImageView ivPost = (ImageView) holder.getView(R.id.iv_post);
        View bottomDivider = holder.getView(R.id.divider);
        //topic
        RecyclerView rvTopic = (RecyclerView) holder.getView(R.id.rv_topic);
        //song box
        LinearLayout songBox = (LinearLayout) holder.getView(R.id.ll_song_box);
        //expand button
        LinearLayout llSongMore = (LinearLayout) holder.getView(R.id.ll_song_more);
        ImageView ivSongMore = (ImageView) holder.getView(R.id.iv_song_more);
        //song list
        final RecyclerView recyclerViewSong = (RecyclerView) holder.getView(R.id.rv_song);
        //adapter
        final PostMusicAdapter musicAdapter = new PostMusicAdapter(new ArrayList<MusicBean>());
        //set layout
        recyclerViewSong.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerViewSong.setHasFixedSize(true);
        // The song list does not scroll on its own; scrolling is left to the outer feed.
        recyclerViewSong.setNestedScrollingEnabled(false);
        //set adapter
        recyclerViewSong.setAdapter(musicAdapter);

        //post clicked
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card tap opens the post detail route with the article id and reports the click
                // through BaiDuStatHelper.
                ARouter.getInstance().build("/post/detail").withInt("id", post.esArticle.id).navigation();
                BaiDuStatHelper.reportClickSignalEvent(context, post.esArticle.id);
            }
        });

        //music clicked
        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //position为5时，查看全部
                if (position == 5) {
                    // Position 5 can only be reached when the expanded list has more than five
                    // tracks, where getMusicListForExpand puts its "......" placeholder. Tapping
                    // it opens the post detail, the same as a card tap.
                    ARouter.getInstance().build("/post/detail").withInt("id", post.esArticle.id).navigation();
                    BaiDuStatHelper.reportClickSignalEvent(context, post.esArticle.id);
                } else {
                    // Other positions map directly into the full post.musicBeanList, because the
                    // shown list keeps the same order. For example, tapping position 2 posts
                    // "start_music" with index 2.
                    MessageEvent event = new MessageEvent("start_music");
                    event.setMusicBeanList(post.musicBeanList);
                    event.setMusicIndex(position);
                    EventBus.getDefault().post(event);
                }
            }
        });

        //title
        if (!isMini) {
            // When both flags equal 1, both tag icons are prefixed; each flag alone prefixes its
            // own icon; any other case shows the bare title.
            if (post.esArticle.isTop == 1 && post.esArticle.isBetter == 1) {
                title.setText(StringUtil.setLeftImage(context, post.esArticle.title, R.mipmap.ic_tag_top, R.mipmap.ic_tag_selection));
            } else if (post.esArticle.isTop == 1) {
                title.setText(StringUtil.setLeftImage(context, post.esArticle.title, R.mipmap.ic_tag_top));
            } else if (post.esArticle.isBetter == 1) {
                title.setText(StringUtil.setLeftImage(context, post.esArticle.title, R.mipmap.ic_tag_selection));
            } else {
                title.setText(post.esArticle.title);
            }
        } else {
            title.setText(post.esArticle.title);
        }

        //intro
        tvIntroduction.setText(post.esArticle.descriptions);
        tvIntroduction1.setText(post.esArticle.descriptions);

        //publish time
        if (!isMini && !StringUtil.isEmpty(post.esArticle.createTime)) {
            tvPublishTime.setVisibility(View.VISIBLE);
            tvPublishTime.setText(TimeUtil.formatTime(post.esArticle.createTime));
        } else {
            tvPublishTime.setVisibility(View.GONE);
        }

        //comment num praise num
        String subTitle = StringUtil.formatNum(post.commentNum) + "条评论 · " + StringUtil.formatNum(post.praiseNum) + "个点头";
        tvLike.setText(subTitle);
        tvLike1.setText(subTitle);

        //post image
        if (!StringUtil.isEmpty(post.esArticle.picture)) {
            layoutIntroWithPicture.setVisibility(View.VISIBLE);
            layoutIntroWithoutPicture.setVisibility(View.GONE);
            ivPost.setVisibility(View.VISIBLE);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(new GlideRoundTransform(context, 4));

            Glide.with(context).load(post.esArticle.picture).apply(requestOptions).into(ivPost);
        } else {
            ivPost.setVisibility(View.GONE);
            layoutIntroWithPicture.setVisibility(View.GONE);
            layoutIntroWithoutPicture.setVisibility(View.VISIBLE);
        }

        //用户信息是否被删除
        if (post.member != null) {
            // A deleted author shows the grey placeholder name and the deleted icon, and hides the
            // avatar, VIP and level icons. The other branch shows the deleted icon, avatar and
            // level icon in the opposite way.
            if (post.member.deleted == 1) {
                userName.setTextColor(ContextCompat.getColor(context, R.color.color_b1b1b1));
                userName.setText(R.string.user_deleted);
                ivDeleted.setVisibility(View.VISIBLE);
                layoutAvatar.setVisibility(View.GONE);
                ivVip.setVisibility(View.GONE);
                ivAuthorization.setVisibility(View.GONE);
            } else {
                userName.setTextColor(ContextCompat.getColor(context, R.color.color_777777));
                userName.setText(post.member.nickname);
                ivDeleted.setVisibility(View.GONE);
                layoutAvatar.setVisibility(View.VISIBLE);
                //vip icon
                DropinUtil.setVipIcon(ivVip, post.member, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_27x27_purple);
                //level icon
                ivAuthorization.setVisibility(View.VISIBLE);
                Glide.with(context).load(post.member.expLogo).into(ivAuthorization);
                //progress view
                int color = StringUtil.getTpColor(post.member.tpColor);
                float hz = StringUtil.getHzPercent(post.member.tpHz);
                // The value from getHzPercent is multiplied by 100 and truncated to an int (for
                // example 0.375 becomes 37), then passed with the color to the avatar layout.
                layoutAvatar.updateLayout(post.member.avatar, (int) (hz * 100), color);
            }
        }

        //topic list
        if (!isMini && CollectionUtil.isNotEmpty(post.channelList)) {
            rvTopic.setVisibility(View.VISIBLE);

            TopicHorizontalAdapter topicAdapter = new TopicHorizontalAdapter(post.channelList, false);
            rvTopic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvTopic.setAdapter(topicAdapter);
        } else {
            rvTopic.setVisibility(View.GONE);
        }

        //song
        if (isMini) {
            songBox.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            final List<MusicBean> tempList;

            // Tracks are parsed from the article and stored back in post.musicBeanList, so later
            // binds reuse them. An empty result is parsed again on the next bind.
            if (post.musicBeanList != null && !post.musicBeanList.isEmpty()) {
                tempList = post.musicBeanList;
            } else {
                post.musicBeanList = parseMusic(post);
                tempList = post.musicBeanList;
            }

            if (tempList != null && !tempList.isEmpty()) {
                songBox.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);

                // The expand toggle is hidden when there is a single track, because the collapsed
                // view already shows it.
                if (tempList.size() == 1) {
                    llSongMore.setVisibility(View.GONE);
                } else {
                    llSongMore.setVisibility(View.VISIBLE);
                }

                // isMoreMusic values 0 and 2 both mean collapsed, showing only the first track.
                // Value 1 means expanded, showing up to five tracks plus a placeholder.
                if (post.isMoreMusic == 0 || post.isMoreMusic == 2) {
                    ivSongMore.setImageResource(R.mipmap.ic_expand);
                    musicAdapter.setNewData(tempList.subList(0, 1));
                } else {
                    ivSongMore.setImageResource(R.mipmap.ic_shrink);
                    musicAdapter.setNewData(getMusicListForExpand(tempList));
                }

                final ImageView finalIvSongMore = ivSongMore;

                // Each tap flips the state stored on the post and swaps the icon and the list
                // data. Collapsing stores 2 rather than 0; expanding stores 1.
                llSongMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (post.isMoreMusic == 0 || post.isMoreMusic == 2) {
                            finalIvSongMore.setImageResource(R.mipmap.ic_shrink);
                            post.isMoreMusic = 1;
                            musicAdapter.setNewData(getMusicListForExpand(tempList));
                        } else {
                            finalIvSongMore.setImageResource(R.mipmap.ic_expand);
                            post.isMoreMusic = 2;
                            musicAdapter.setNewData(tempList.subList(0, 1));
                        }
                    }
                });
            } else {
                // With no tracks the bottom divider is hidden as well, unlike mini mode, which
                // keeps it visible.
                songBox.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    //解析带有music的文章
    private List<MusicBean> parseMusic(PostBean bean) {
        // Returns an empty list rather than null whenever the article or its links are missing or
        // parse to nothing.
        List<MusicBean> list = new ArrayList<>();
        if (bean != null && bean.esArticle != null) {
            if (bean.esArticle.musicLinks != null && !StringUtil.isEmpty(bean.esArticle.musicLinks)) {
                // The Java literal "\\\\" is two backslash characters. Every such pair is removed
                // before the links are parsed as a JSON list of MusicBean.
                String realLinks = bean.esArticle.musicLinks.replace("\\\\", "");
                List<MusicBean> parsed = JsonUtil.parse(realLinks, new TypeToken<List<MusicBean>>() {
                }.getType());
                // A null parse result is treated as an empty list, so the loop below always has a
                // list to iterate.
                parsed = parsed == null ? new ArrayList<MusicBean>() : parsed;
                List<MusicBean> filtedList = new ArrayList<>();
                for (MusicBean m : parsed) {
                    // Entries that are null or have an empty src are dropped. Each track that is
                    // kept gets the article id and sourceType "1".
                    if (m == null || StringUtil.isEmpty(m.src)) {
                        continue;
                    }
                    m.articleId = bean.esArticle.id;
                    m.sourceType = "1";
                    filtedList.add(m);
                }
                list = filtedList;
            }
        }
        return list;
    }

    /**
     * Builds the expanded song list. Up to five tracks are copied as they are; with more, the
     * first five are followed by one MusicBean titled "......". For example, 3 tracks give 3
     * items, 8 tracks give 6, and a null or empty input gives an empty list.
     */
    private List<MusicBean> getMusicListForExpand(List<MusicBean> musicLinks) {
        List<MusicBean> tempList = new ArrayList<>();
        if (musicLinks != null && !musicLinks.isEmpty()) {
            if (musicLinks.size() <= 5) {
                tempList.addAll(musicLinks);
            } else {
                tempList.addAll(musicLinks.subList(0, 5));
                MusicBean item = new MusicBean();
                item.title = "......";
                tempList.add(item);
            }
        }
        return tempList;
    }

}
