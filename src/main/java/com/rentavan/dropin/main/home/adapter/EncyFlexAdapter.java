/*
 * Shows encyclopedia tags as name labels; tapping one opens the in-app web page route with the
 * tag's name as title, its url, and the whole bean, then reports the click to statistics with the
 * bean's type and data ids.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.model.ency.EncyBean;

import java.util.List;

/**
 * 百科 - 文章标签
 */
public class EncyFlexAdapter extends BaseQuickAdapter<EncyBean, BaseViewHolder> {

    public EncyFlexAdapter(@Nullable List<EncyBean> data) {
        super(R.layout.item_encyclopedia_flex, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final EncyBean item) {
        // A null bean leaves the recycled row showing whatever it held before.
        if (item == null) {
            return;
        }
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.name);
        //点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is passed as a Serializable extra as well as the title and url strings,
                // so the web page receives the full item.
                ARouter.getInstance()
                        .build("/h5/web")
                        .withString("title", item.name)
                        .withString("url", item.url)
                        .withSerializable("data", item)
                        .navigation();
                //百度统计
                BaiDuStatHelper.reportClickEncyEvent(mContext, item.typeId, item.dataId);
            }
        });
    }

}
