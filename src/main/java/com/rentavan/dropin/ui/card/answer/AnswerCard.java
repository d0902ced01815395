/*
 * Binds one question or vote subject into a list item: title, participant counts, option list,
 * encyclopedia strip, remarks, picture or audio content, and creator info. The option click
 * listener is the only place that changes the subject. It marks the subject answered, bumps the
 * chosen option's count, recomputes percentages, reveals remarks and encyclopedia, then reports
 * the answer to the server in the background. The subject object is kept on the card and changed
 * in place, so a later convert of the same card draws it in its answered state. updateAnswerState
 * runs once in the constructor, before any binding.
 */
package com.rentavan.dropin.ui.card.answer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.main.home.adapter.EncyFlexAdapter;
import com.rentavan.dropin.main.home.adapter.QuestionOptionAdapter;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.main.view.RecyclerViewDivider;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.model.post.PostRepository;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class AnswerCard extends BaseCard {

    /**
     * Created lazily on the first reported answer and reused for later reports from this card.
     */
    PostRepository repository;

    private PostBean.SubjectBean subjectBean;

    /**
     * The subject may be null, in which case convert binds nothing; updateAnswerState is called
     * here so answer state is prepared before the first convert.
     */
    public AnswerCard(PostBean.SubjectBean subjectBean) {
        super(CARD_ANSWER);
        this.subjectBean = subjectBean;
        if (this.subjectBean != null) {
            this.subjectBean.updateAnswerState();
        }
    }

    @Override
    public void convert(BaseViewHolder helper) {
        // With no subject, no views are touched and no show event is reported.
        if (subjectBean == null) {
            return;
        }
        final Context context = helper.itemView.getContext();

        // Runs on every convert, so each rebind of the same card (for example after scrolling
        // back) reports the show event again.
        BaiDuStatHelper.reportShowQuestionItemEvent(context, subjectBean.id);

        TextView tvTitle = helper.getView(R.id.tv_title);
        final TextView tvJoinNum = helper.getView(R.id.tv_join_num);
        final RecyclerView rvOption = helper.getView(R.id.rv_option);
        final RecyclerView rvEncy = helper.getView(R.id.rv_ency);
        ImageView ivPicQuestion = helper.getView(R.id.iv_pic_question);
        View layoutMusic = helper.getView(R.id.layout_music);
        View layoutCreateMember = helper.getView(R.id.layout_create_member);
        //备注
        final View layoutRemarks = helper.getView(R.id.layout_remarks);
        final TextView tvRemarks = helper.getView(R.id.tv_remarks);

        tvTitle.setText(StringUtil.setLeftImage(context, subjectBean.title, R.mipmap.ic_tag_question));
        // A vote shows only the participant count; a quiz also shows how many answered correctly,
        // e.g. 10 joined and 4 right gives "10人参与·4人答对".
        if (subjectBean.isVote()) {
            //投票
            tvJoinNum.setText(subjectBean.getJoinNum() + "人参与");
        } else {
            tvJoinNum.setText(subjectBean.getJoinNum() + "人参与·" + subjectBean.getAnswerNum() + "人答对");
        }

        // Picture options scroll horizontally; text options stack vertically.
        if (subjectBean.isPictureOption()) {
            //图片选项
            rvOption.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            rvOption.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
        rvOption.setHasFixedSize(true);
        rvOption.setNestedScrollingEnabled(false);
        // Recycled views may already carry a divider, so picture options strip all decorations and
        // text options add the 6dp white divider only when none exists, which keeps dividers from
        // stacking on rebind.
        if (subjectBean.isPictureOption()) {
            while (rvOption.getItemDecorationCount() > 0) {
                rvOption.removeItemDecorationAt(0);
            }
        } else if (rvOption.getItemDecorationCount() == 0) {
            rvOption.addItemDecoration(new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL,
                    SizeUtil.dip2px(context, 6.0f), ContextCompat.getColor(context, R.color.white)));
        }

        // A new adapter is built on every bind and given the current answered flag, so an already
        // answered subject shows its results at once.
        final QuestionOptionAdapter optionAdapter = new QuestionOptionAdapter(subjectBean.optionList, subjectBean.isAnswered, subjectBean.isVote());
        rvOption.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View targetView, int position) {
                // Users who are not logged in are sent to the login route, and nothing about the
                // subject changes.
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                // This guard allows one answer per subject; the flag is set before reporting, so
                // repeated taps neither recount nor report again.
                if (subjectBean.isAnswered) {
                    //已经回答过，直接返回
                    return;
                }
                subjectBean.isAnswered = true;

                optionAdapter.setIsAnswered(true);

                PostBean.SubjectOption answeredOption = subjectBean.optionList.get(position);
                // The chosen option's count rises before joinNum is read, and each percent is
                // selectCount / joinNum, e.g. 3 / 12 = 0.25. When joinNum is 0 or less, the
                // selection flags and percentages are left unchanged.
                answeredOption.selectCount++;
                int joinNum = subjectBean.getJoinNum();
                if (joinNum > 0) {
                    for (int i = 0; i < subjectBean.optionList.size(); i++) {
                        PostBean.SubjectOption option = subjectBean.optionList.get(i);
                        option.isSelected = (i == position);
                        option.percent = (option.selectCount * 1.0f) / joinNum;
                    }
                }
                // Redraws every option, because the selection flag and percent of all options may
                // have changed.
                optionAdapter.notifyDataSetChanged();
                //参与人数
                if (subjectBean.isVote()) {
                    //投票
                    tvJoinNum.setText(joinNum + "人参与");
                } else {
                    tvJoinNum.setText(joinNum + "人参与·" + subjectBean.getAnswerNum() + "人答对");
                }

                //百科数据
                if (CollectionUtil.isNotEmpty(subjectBean.getEncyList())) {
                    rvEncy.setVisibility(View.VISIBLE);
                } else {
                    rvEncy.setVisibility(View.GONE);
                }

                //回答后显示备注
                if (!StringUtil.isEmpty(subjectBean.remarks)) {
                    layoutRemarks.setVisibility(View.VISIBLE);
                    tvRemarks.setText(subjectBean.remarks);
                } else {
                    layoutRemarks.setVisibility(View.GONE);
                }

                //上报数据
                reportAnswerRecord(answeredOption.id, answeredOption.subjectId);
            }
        });

        //百科
        rvEncy.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Built on every bind from getEncyList, whether or not the strip is shown.
        rvEncy.setHasFixedSize(true);
        rvEncy.setNestedScrollingEnabled(false);
        rvEncy.setAdapter(new EncyFlexAdapter(subjectBean.getEncyList()));
        // Hidden until the subject is answered, even when entries exist.
        if (CollectionUtil.isNotEmpty(subjectBean.getEncyList()) && subjectBean.isAnswered) {
            rvEncy.setVisibility(View.VISIBLE);
        } else {
            rvEncy.setVisibility(View.GONE);
        }

        //回答后显示备注
        if (subjectBean.isAnswered && !StringUtil.isEmpty(subjectBean.remarks)) {
            layoutRemarks.setVisibility(View.VISIBLE);
            tvRemarks.setText(subjectBean.remarks);
        } else {
            layoutRemarks.setVisibility(View.GONE);
        }
        //0：文字 1：图片 2：音频
        if (StringUtil.isEmpty(subjectBean.type) || "0".equals(subjectBean.type)) {
            ivPicQuestion.setVisibility(View.GONE);
            layoutMusic.setVisibility(View.GONE);
        } else if ("1".equals(subjectBean.type)) {
            ivPicQuestion.setVisibility(View.VISIBLE);
            layoutMusic.setVisibility(View.GONE);

            // The type 1 content is loaded directly as an image source, with rounded corners from
            // GlideRoundTransform.
            RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(context, 4));
            Glide.with(context).load(subjectBean.content).apply(options).into(ivPicQuestion);
        } else if ("2".equals(subjectBean.type)) {
            ivPicQuestion.setVisibility(View.GONE);
            layoutMusic.setVisibility(View.VISIBLE);

            TextView tvMusicLength = helper.getView(R.id.tv_music_length);
            View btnPlayMusic = helper.getView(R.id.btn_play_music);

            // For audio, content holds JSON rather than a URL. When parsing yields null, the
            // duration and click listener are cleared.
            final PostBean.MusicOptionData musicOptionData = JsonUtil.parseJson(subjectBean.content, PostBean.MusicOptionData.class);
            if (musicOptionData != null) {
                tvMusicLength.setText(musicOptionData.duration);
                btnPlayMusic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card does not play audio itself; it posts a "start_music_hide" event
                        // carrying the mp3 URL for an EventBus subscriber to handle.
                        MessageEvent messageEvent = new MessageEvent("start_music_hide");
                        messageEvent.setData(musicOptionData.mp3url);
                        EventBus.getDefault().post(messageEvent);
                    }
                });
            } else {
                // Clearing the listener keeps a recycled view from playing audio that belongs to a
                // subject bound earlier.
                tvMusicLength.setText("");
                btnPlayMusic.setOnClickListener(null);
            }
        } else {
            ivPicQuestion.setVisibility(View.GONE);
            layoutMusic.setVisibility(View.GONE);
        }

        // With no creator, the whole creator row is hidden.
        final UserBean createUser = subjectBean.createMember;
        if (createUser == null) {
            layoutCreateMember.setVisibility(View.GONE);
        } else {
            layoutCreateMember.setVisibility(View.VISIBLE);
            TextView tvUserName = helper.getView(R.id.tv_userName);
            ProgressCircleImageLayout layoutAvatar = helper.getView(R.id.layout_avatar);
            ImageView ivUserDeleted = helper.getView(R.id.iv_user_deleted);
            ImageView ivVip = helper.getView(R.id.iv_vip);

            // The avatar frame and the name both open the creator's user center; these listeners
            // are attached even when the creator is marked deleted.
            helper.getView(R.id.fl_user_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.jumpToUserCenter(createUser);
                }
            });
            tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.jumpToUserCenter(createUser);
                }
            });
            // deleted == 1 shows a grey placeholder name and the deleted icon, and hides the
            // avatar and VIP badge.
            if (createUser.deleted == 1) {
                //用户不存在
                tvUserName.setTextColor(ContextCompat.getColor(context, R.color.color_b1b1b1));
                tvUserName.setText(R.string.user_deleted);
                ivUserDeleted.setVisibility(View.VISIBLE);
                layoutAvatar.setVisibility(View.GONE);
                ivVip.setVisibility(View.GONE);
            } else {
                tvUserName.setTextColor(ContextCompat.getColor(context, R.color.color_777777));
                tvUserName.setText(createUser.nickname);
                ivUserDeleted.setVisibility(View.GONE);
                layoutAvatar.setVisibility(View.VISIBLE);

                DropinUtil.setVipIcon(ivVip, createUser, R.mipmap.ic_vip_15x15, R.mipmap.ic_vip_15x15_purple);

                // The percent is scaled to a whole number by truncation, e.g. 0.357 becomes 35.
                int color = StringUtil.getTpColor(createUser.tpColor);
                float percent = StringUtil.getHzPercent(createUser.tpHz);
                layoutAvatar.updateLayout(createUser.avatar, (int) (percent * 100), color);

            }
        }

    }

    /**
     * 上报用户答题记录
     *
     * @param optionId 选项ID
     * @param subjectId 答题ID
     */
    private void reportAnswerRecord(int optionId, int subjectId) {
        if (repository == null) {
            repository = new PostRepository();
        }
        // The returned subscription is not kept, so the request goes on even if the item's view is
        // recycled.
        repository.reportPostAnswerRecord(optionId + "", subjectId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            //答题上报成功
                            LogUtil.d("AnswerCard", "答题上报成功");
                        } else {
                            //答题上报失败
                            LogUtil.d("AnswerCard", "答题上报失败：" + response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //上报失败
                        LogUtil.d("AnswerCard", "答题上报出错：" + throwable);
                    }
                });
    }
}
