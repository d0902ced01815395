/*
 * Shows one user in a list: name, VIP and level icons, an avatar ring drawn from the user's tp
 * color and hz values, and an optional intro, with a tap that opens the user center. A deleted
 * user gets a grey placeholder name and a deleted icon instead. Nothing is bound when the user is
 * null.
 */
package com.rentavan.dropin.ui.card;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.StringUtil;

public class UserListItemCard extends BaseCard {

    private UserBean userBean;

    public UserListItemCard(UserBean userBean) {
        super(18, null);
        this.userBean = userBean;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        if (userBean == null) {
            return;
        }

        Context context = holder.itemView.getContext();

        TextView tvUserName = (TextView) holder.getView(R.id.tv_userName);
        TextView tvIntroduction = (TextView) holder.getView(R.id.tv_intro);

        final ProgressCircleImageLayout contentView = (ProgressCircleImageLayout) holder.getView(R.id.layout_avatar);
        ImageView ivUserDeleted = (ImageView) holder.getView(R.id.iv_user_deleted);
        ImageView ivVipIcon = (ImageView) holder.getView(R.id.iv_vip);
        ImageView ivLevel = (ImageView) holder.getView(R.id.iv_level);

        // The tap handler is attached before the deleted check, so tapping a deleted user still
        // opens the user center.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpToUserCenter(userBean);
            }
        });

        //user
        if (userBean.deleted == 1) {
            tvUserName.setTextColor(ContextCompat.getColor(context, R.color.color_b1b1b1));
            tvUserName.setText(R.string.user_deleted);
            ivUserDeleted.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            ivVipIcon.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
        } else {
            tvUserName.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            tvUserName.setText(userBean.nickname);
            ivUserDeleted.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            //vip icon
            DropinUtil.setVipIcon(ivVipIcon, userBean, R.mipmap.ic_vip_30x33, R.mipmap.ic_vip_33x33_purple);
            ivLevel.setVisibility(View.VISIBLE);
            Glide.with(context).load(userBean.expLogo).into(ivLevel);
            //hz
            int color = StringUtil.getTpColor(userBean.tpColor);
            float hz = StringUtil.getHzPercent(userBean.tpHz);
            // Hz is turned into a whole percent by multiplying by 100 and truncating; for example,
            // 0.5 becomes 50.
            contentView.updateLayout(userBean.avatar, (int) (hz * 100), color);
        }

        //intro
        if (TextUtils.isEmpty(userBean.descriptions)) {
            tvIntroduction.setVisibility(View.GONE);
        } else {
            tvIntroduction.setVisibility(View.VISIBLE);
            tvIntroduction.setText(userBean.descriptions);
        }
    }

}
