/*
 * Shows a user's interest tags as removable chips, followed by an add chip that the data list
 * marks with id -1. Tapping a chip or its delete icon reports the position captured when the row
 * was bound, and the add chip reports an add request instead. The add chip turns grey and
 * unclickable once it sits at position 5 or later.
 */
package com.rentavan.dropin.main.home.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.user.UserLikeBean;
import com.rentavan.dropin.util.StringUtil;

import java.util.List;

/**
 * 兴趣标签
 */
public class LikeSelectWithDeleteFlexAdapter extends BaseQuickAdapter<UserLikeBean, BaseViewHolder> {

    /**
     * Optional; every tap checks it for null and does nothing when it is unset.
     */
    private AdapterListener mAdapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    public LikeSelectWithDeleteFlexAdapter(List<UserLikeBean> data) {
        super(R.layout.item_channel_flex_with_delete, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserLikeBean item) {
        final TextView tvName = helper.getView(R.id.tv_name);
        final ImageView ivDelete = helper.getView(R.id.iv_delete);
        // Read once at bind time, so the callbacks get this value even if items move before the
        // tap.
        final int position = helper.getAdapterPosition();
        //点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterListener == null) {
                    return;
                }
                // An id of -1 marks the add chip, which reports onItemAdd instead of onItemClick.
                if (item.getId() == -1) {
                    mAdapterListener.onItemAdd(position);
                } else {
                    mAdapterListener.onItemClick(position);
                }
            }
        });
        //点击事件-删除
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterListener == null) {
                    return;
                }
                mAdapterListener.onItemDeleted(position);
            }
        });
        // The add chip shows fixed text in normal weight and has no delete icon.
        if (item.getId() == -1) {
            tvName.setText("+添加");
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ivDelete.setVisibility(View.GONE);
            //判断是否可以添加
            if (position >= 5) {
                //false = 此item不可点击
                helper.itemView.setClickable(false);
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_b1b1b1));
            } else {
                // Re-enabled explicitly, because a recycled row may come from a disabled add chip.
                helper.itemView.setClickable(true);
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.app_main));
            }
        } else {
            //true = 此item可点击
            helper.itemView.setClickable(true);
            // Adds a leading # only when one is missing; for example, "music" shows as "#music"
            // while "#art" and an empty name are shown unchanged.
            if (!StringUtil.isEmpty(item.getName()) && !item.getName().startsWith("#")) {
                tvName.setText("#" + item.getName());
            } else {
                tvName.setText(item.getName());
            }
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.app_main));
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every callback receives the adapter position captured when the row was bound.
     */
    public interface AdapterListener {

        void onItemAdd(int position);

        void onItemClick(int position);

        void onItemDeleted(int position);
    }
}
