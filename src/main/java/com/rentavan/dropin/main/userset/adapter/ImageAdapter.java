/*
 * Shows a grid of feedback images where each string item is the exact sentinel "add", the exact
 * sentinel "temp", or an image address that Glide loads with rounded corners. Taps are passed
 * through AdapterListeners along with the holder's current adapter position. The host owns the
 * list and decides what adding or deleting means.
 */
package com.rentavan.dropin.main.userset.adapter;

import android.view.View;
import android.widget.ImageView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 反馈图片列表：条目为 "add"（添加按钮）、"temp"（上传中）或图片地址（可删除）。
 */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Optional; while it is null, taps on the add tile and on the delete icon do nothing.
     */
    private AdapterListeners adapterListeners;

    public ImageAdapter(List<String> data) {
        super(R.layout.item_feedback_image, data);
    }

    public void setAdapterListeners(AdapterListeners adapterListeners) {
        this.adapterListeners = adapterListeners;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        View ivDelete = helper.getView(R.id.iv_delete);
        View layoutUploading = helper.getView(R.id.layout_uploading);
        // Only exact matches count as sentinels; every other string is treated as an image
        // address.
        boolean isAdd = "add".equals(item);
        boolean isTemp = "temp".equals(item);
        layoutUploading.setVisibility(isTemp ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_add).setVisibility(isAdd ? View.VISIBLE : View.GONE);
        ivDelete.setVisibility(isAdd || isTemp ? View.GONE : View.VISIBLE);
        if (isAdd) {
            // Clearing cancels any Glide load still pending from the recycled row, so a late image
            // cannot overwrite the add icon.
            Glide.with(mContext).clear(ivImage);
            ivImage.setImageResource(R.mipmap.ic_feedback_add_image);
        } else if (isTemp) {
            Glide.with(mContext).clear(ivImage);
            ivImage.setImageDrawable(null);
        } else {
            Glide.with(mContext).load(item).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 4))).into(ivImage);
        }
        // Non-add rows get a null listener so a recycled row does not keep the add action.
        ivImage.setOnClickListener(isAdd ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListeners != null) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it stays correct after items are inserted or removed. It can be
                    // RecyclerView.NO_POSITION while a layout is pending.
                    adapterListeners.addImage(helper.getAdapterPosition());
                }
            }
        } : null);
        // Attached on every row, but on add and temp tiles the icon is GONE and cannot be tapped.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListeners != null) {
                    adapterListeners.itemDel(helper.getAdapterPosition());
                }
            }
        });
    }

    public interface AdapterListeners {
        void itemDel(int position);

        void addImage(int position);
    }
}
