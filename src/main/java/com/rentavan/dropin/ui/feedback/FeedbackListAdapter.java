/*
 * Binds feedback rows: like state, author block, publish time, content, an expandable quotation,
 * an accepted badge and a gallery button. A like tap first checks login, then passes the row's
 * current adapter position and bean to the OnPraiseListener. The listener is expected to update
 * the bean and rebind the row, because this adapter does not change like state itself. Quotation
 * expansion is stored on the bean, so it survives recycling and rebinding.
 */
package com.rentavan.dropin.ui.feedback;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.model.feedback.FeedbackBean;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.util.ViewUtil;

import java.util.ArrayList;

/**
 * Notes
 * 反馈列表adapter
 */
public class FeedbackListAdapter extends BaseQuickAdapter<FeedbackBean, BaseViewHolder> {

    /**
     * Text width used to count quotation lines: screen width minus 92dp, computed on the first
     * bind and kept for the adapter's lifetime.
     */
    private int lineWidth;
    /**
     * May be null; the like click checks before calling it.
     */
    private OnPraiseListener onPraiseListener;

    public FeedbackListAdapter(OnPraiseListener onPraiseListener) {
        super(R.layout.item_feedback_list, new ArrayList<>());
        this.onPraiseListener = onPraiseListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackBean item) {

        // A null item leaves the recycled row showing whatever it held before.
        if (item == null) {
            return;
        }
        if (lineWidth <= 0) { // 行宽
            lineWidth = SizeUtil.getScreenWidth() - SizeUtil.dip2px(mContext, 92f);
        }

        //初始化
        View flUserIcon = helper.getView(R.id.fl_user_icon);
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        ProgressCircleImageLayout layoutProgressAvatar = helper.getView(R.id.layout_progress_avatar);
        ImageView ivVip = helper.getView(R.id.iv_vip);
        ImageView ivLevel = helper.getView(R.id.iv_level);
        TextView tvPublishTime = helper.getView(R.id.tv_publish_time);
        ImageView ivUserDeleted = helper.getView(R.id.iv_user_deleted);
        View llLike = helper.getView(R.id.ll_like);
        TextView tvLikeNumber = helper.getView(R.id.tv_like_number);
        ImageView ivLike = helper.getView(R.id.iv_like);
        TextView tvContent = helper.getView(R.id.tv_content);
        View btnLookGallery = helper.getView(R.id.btn_look_galley);
        View layoutExpandRoot = helper.getView(R.id.layout_expand_root);
        View layoutExpand = helper.getView(R.id.layout_expand);
        TextView tvQuotation = helper.getView(R.id.tv_quotation);
        TextView tvExpandToggle = helper.getView(R.id.tv_expand);
        ImageView ivExpandIcon = helper.getView(R.id.iv_expand);
        TextView tvAccept = helper.getView(R.id.tv_accept);

        tvLikeNumber.setText(StringUtil.formatNum(item.praiseNum));
        if (item.isPraise) {
            ivLike.setImageResource(R.mipmap.icon_post_liked);
            tvLikeNumber.setTextColor(ContextCompat.getColor(mContext, R.color.app_main));
            tvLikeNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            ivLike.setImageResource(R.mipmap.icon_post_like);
            tvLikeNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
            tvLikeNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (item.memberVo != null) {

            // 用户信息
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

                DropinUtil.setVipIcon(ivVip, item.memberVo, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_33x33_purple);

                // 经验等级
                Glide.with(mContext).load(item.memberVo.expLogo).into(ivLevel);

                // 头像区域
                layoutProgressAvatar.setVisibility(View.VISIBLE);
                // The frequency percent is scaled to 0-100 for the avatar ring, and the cast
                // truncates: 0.456f becomes 45.
                int tpColorInt = StringUtil.getTpColor(item.memberVo.tpColor);
                float progressF = StringUtil.getHzPercent(item.memberVo.tpHz);
                layoutProgressAvatar.updateLayout(item.memberVo.avatar, (int) (progressF * 100), tpColorInt);
            }
        } else {
            // Without member data every author view is cleared, so a recycled row shows none of
            // the previous author.
            tvUserName.setText("");
            ivUserDeleted.setVisibility(View.GONE);
            layoutProgressAvatar.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
        }
        // The time is hidden when createTime is empty, not shown blank.
        if (!StringUtil.isEmpty(item.createTime)) {
            tvPublishTime.setVisibility(View.VISIBLE);
            tvPublishTime.setText(TimeUtil.formatTime(item.createTime));
        } else {
            tvPublishTime.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.content);
        }
        if (TextUtils.isEmpty(item.quotation)) {
            layoutExpandRoot.setVisibility(View.GONE);
        } else {
            layoutExpandRoot.setVisibility(View.VISIBLE);

            // The toggle is offered only when the quotation measures over two lines at lineWidth;
            // shorter quotations show in full with no toggle.
            if (ViewUtil.getTextLine(tvQuotation, item.quotation, lineWidth) > 2) {
                layoutExpand.setVisibility(View.VISIBLE);
                tvExpandToggle.setText(item.isExpand ? "收起" : "展开");
                ivExpandIcon.setImageResource(item.isExpand ? R.mipmap.btn_ency_shrink : R.mipmap.btn_ency_expand);
                // The collapsed state limits the quotation to 2 lines, and the expanded state
                // removes the limit.
                tvQuotation.setMaxLines(item.isExpand ? Integer.MAX_VALUE : 2);
                tvQuotation.setText(item.quotation);
                layoutExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the bean's flag and updates the bound views directly, so no rebind
                        // is needed; the flag is kept for later binds.
                        item.isExpand = !item.isExpand;
                        tvExpandToggle.setText(item.isExpand ? "收起" : "展开");
                        ivExpandIcon.setImageResource(item.isExpand ? R.mipmap.btn_ency_shrink : R.mipmap.btn_ency_expand);
                        tvQuotation.setMaxLines(item.isExpand ? Integer.MAX_VALUE : 2);
                    }
                });
            } else {
                layoutExpand.setVisibility(View.GONE);
                tvQuotation.setText(item.quotation);
            }

        }

        // 是否被采纳
        if (item.status == 2) {
            tvAccept.setVisibility(View.VISIBLE);
        } else {
            tvAccept.setVisibility(View.GONE);
        }

        // 查看相册
        if (item.gallery != null && item.gallery.size() > 0) {
            // Drops a leading "add" entry from the bean's own list, ignoring case. Only the first
            // entry is checked, and because the list is changed in place, later binds see the
            // trimmed list.
            if ("add".equalsIgnoreCase(item.gallery.get(0))) {
                item.gallery.remove(0);
            }
        }
        if (CollectionUtil.isNotEmpty(item.gallery)) {
            btnLookGallery.setVisibility(View.VISIBLE);
        } else {
            btnLookGallery.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden. The gallery is copied into an
        // ArrayList for the router's string-list extra.
        btnLookGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> gallery = new ArrayList<>();
                gallery.addAll(item.gallery);
                ARouter.getInstance().build("/image/browser")
                        .withStringArrayList("data", gallery)
                        .navigation();
            }
        });

        flUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author area opens the user page only when member data exists; otherwise the
                // tap does nothing.
                if (item.memberVo != null) {
                    JumpHelper.jumpToUserCenter(item.memberVo);
                }
            }
        });
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login, and no like request is made.
                if (!LoginHelper.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                if (onPraiseListener != null) {
                    // The position is read at click time, not bind time, so it matches the row's
                    // current place if items have shifted.
                    onPraiseListener.onPraise(helper.getAdapterPosition(), item);
                }
            }
        });
    }

    /**
     * Implemented by FeedbackListActivity, which sends the like request and later redraws the row
     * at the given position.
     */
    public interface OnPraiseListener {
        void onPraise(int position, FeedbackBean feedbackBean);
    }
}
