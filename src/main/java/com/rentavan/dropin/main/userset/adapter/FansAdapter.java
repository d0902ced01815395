/*
 * Binds follow and fan rows: name, avatar, badges, and a follow button whose label comes from
 * isFollowed. For type 0, follow state comes from an identity set of rows unfollowed on this page;
 * for other types it comes from each row's fansInfo.relation. attention sends one toggle request
 * and, on success, updates both sources, redraws the list and posts "edit_user" and
 * "attentionChange". Unfollowing asks for confirmation first.
 */
package com.rentavan.dropin.main.userset.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.user.FansBean;
import com.rentavan.dropin.model.user.FansRepository;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.dialog.AttentionCancelEnsureBottomDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 关注 / 粉丝列表。type：0 我的关注，1 我的粉丝，2 TA的关注，3 TA的粉丝。
 * 行点击进入用户主页；按钮关注或（确认后）取消关注，成功后发出 "attentionChange"。
 */
public class FansAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {

    /**
     * The list type, 0 to 3, chooses how isFollowed and the mutual label are decided.
     */
    private int type;
    private FansRepository fansRepository;
    /**
     * Tracks rows by identity, so two rows that compare equal are still kept apart.
     */
    private final Set<FansBean> unfollowed = Collections.newSetFromMap(new IdentityHashMap<FansBean, Boolean>());

    public FansAdapter(Context context, int type) {
        super(R.layout.item_fans, new ArrayList<FansBean>());
        this.type = type;
    }

    /**
     * 我的关注里的人除在本页取消关注的外都已关注；其它列表里 relation 1 表示已关注（互相关注）。
     */
    private boolean isFollowed(FansBean item) {
        // Type 0 lists people the user follows, so every row counts as followed unless it was
        // unfollowed on this page.
        if (type == 0) {
            return !unfollowed.contains(item);
        }
        // A row with no fansInfo counts as not followed.
        return item.fansInfo != null && item.fansInfo.relation == 1;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FansBean item) {
        final UserBean user = item.memberVo;
        // Rows without memberVo are not bound.
        if (user == null) {
            return;
        }
        TextView tvUserName = helper.getView(R.id.tv_userName);
        TextView tvIntro = helper.getView(R.id.tv_intro);
        ProgressCircleImageLayout layoutAvatar = helper.getView(R.id.layout_avatar);
        ImageView ivUserDeleted = helper.getView(R.id.iv_user_deleted);
        ImageView ivVip = helper.getView(R.id.iv_vip);
        ImageView ivLevel = helper.getView(R.id.iv_level);
        TextView btnAttention = helper.getView(R.id.btn_attention);

        // A deleted user shows the placeholder name and icon and hides the avatar, VIP and level
        // badges.
        if (user.deleted == 1) {
            tvUserName.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
            tvUserName.setText(R.string.user_deleted);
            ivUserDeleted.setVisibility(View.VISIBLE);
            layoutAvatar.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
        } else {
            tvUserName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            tvUserName.setText(user.nickname);
            ivUserDeleted.setVisibility(View.GONE);
            layoutAvatar.setVisibility(View.VISIBLE);
            DropinUtil.setVipIcon(ivVip, user, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_33x33_purple);
            ivLevel.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(user.expLogo).into(ivLevel);
            DropinUtil.setProgressCircleImage(layoutAvatar, user);
        }
        // The intro is hidden when empty but its text is still set.
        tvIntro.setVisibility(StringUtil.isEmpty(user.descriptions) ? View.GONE : View.VISIBLE);
        tvIntro.setText(user.descriptions);

        // Captured at bind time; the click listener below uses this value until the row is bound
        // again.
        final boolean followed = isFollowed(item);
        // Mutual applies only to types 0 and 1; for example, type 2 with relation 1 shows "已关注".
        boolean mutual = type < 2 && item.fansInfo != null && item.fansInfo.relation == 1;
        // The button is hidden for deleted users and for the logged-in user's own row.
        btnAttention.setVisibility(user.deleted == 1 || LoginHelper.getInstance().isSelf(user.id) ? View.GONE : View.VISIBLE);
        // For example, type 1 with relation 1 shows "互相关注", and a type 0 row after unfollowing
        // shows "关注".
        btnAttention.setText(followed ? (mutual ? "互相关注" : "已关注") : "关注");
        btnAttention.setTextColor(ContextCompat.getColor(mContext, followed ? R.color.color_b1b1b1 : R.color.app_main));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpToUserCenter(user);
            }
        });
        btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap opens the login screen and sends no request.
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                // Following needs no confirmation; only unfollowing goes through the dialog.
                if (!followed) {
                    attention(item);
                    return;
                }
                // The request is sent only when the user confirms in the dialog.
                AttentionCancelEnsureBottomDialog dialog = new AttentionCancelEnsureBottomDialog(mContext, new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        attention(item);
                    }
                });
                dialog.setData(user.nickname);
                DialogUtil.showDialog(mContext, dialog);
            }
        });
    }

    /**
     * 关注与取消关注是同一个请求；成功后本地翻转状态并通知关注变化。
     */
    private void attention(final FansBean item) {
        // Created on the first tap and reused afterwards.
        if (fansRepository == null) {
            fansRepository = new FansRepository();
        }
        // Read before the request, so the callback flips the state the row had when it was tapped.
        final boolean wasFollowed = isFollowed(item);
        fansRepository.attention(item.memberVo.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(mContext, response.msg);
                            return;
                        }
                        // The relation is written whenever fansInfo exists; for type 0, the set
                        // below is what isFollowed reads.
                        if (item.fansInfo != null) {
                            item.fansInfo.relation = wasFollowed ? 0 : 1;
                        }
                        // The set records unfollows, so following again removes the row from it.
                        if (wasFollowed) {
                            unfollowed.add(item);
                        } else {
                            unfollowed.remove(item);
                        }
                        // Rebinding every row refreshes the button labels and the followed value
                        // each listener captured.
                        notifyDataSetChanged();
                        // Both events are posted after every successful follow or unfollow.
                        EventBus.getDefault().post(new MessageEvent("edit_user"));
                        EventBus.getDefault().post(new MessageEvent("attentionChange"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any network or server error shows the same generic message, and the
                        // state is not changed.
                        ToastUtil.showToast(mContext, "网络或服务器异常");
                    }
                });
    }
}
