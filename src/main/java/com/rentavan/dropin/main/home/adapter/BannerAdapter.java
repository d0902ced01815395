/*
 * Supplies looping banner pages for a RollPagerView: getRealCount reports the list size, and
 * getView inflates one page per position showing the picture and an optional title. A tap follows
 * the banner's jump info if present, otherwise opens its link in the web page route, otherwise
 * opens the linked article; the list is held by reference, not copied.
 */
package com.rentavan.dropin.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.model.common.JumpInfoBean;
import com.rentavan.dropin.model.main.BannerBean;
import com.rentavan.dropin.util.StringUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.List;

public class BannerAdapter extends LoopPagerAdapter{
    private List<BannerBean> mList;
    private Context context;
    LayoutInflater mLayoutInflater;

    public BannerAdapter(RollPagerView viewPager, List<BannerBean> list,Context context) {
        super(viewPager);
        this.mList = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(ViewGroup container, int position) {
        final BannerBean data = mList.get(position);
        // Each call inflates a new page view with no parent, so no view is reused between
        // positions.
        View v = mLayoutInflater.inflate(R.layout.item_banner,null);
        ImageView imageView = (ImageView) v.findViewById(R.id.img_banner);
        TextView mTvTitle = (TextView) v.findViewById(R.id.tv_banner);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of precedence: jumpInfo, then a non-empty link, then a positive article
                // id; a banner with none of these does nothing on tap.
                JumpInfoBean jumpInfo = data.jumpInfo;
                if (jumpInfo!=null){
                    JumpHelper.jump(jumpInfo);
                }else {
                    if (!StringUtil.isEmpty(data.link)){
                        ARouter.getInstance().build("/h5/web")
                                .withString("title", data.name)
                                .withString("url", data.link)
                                .navigation();
                    }else if (data.linkArticleId>0){
                        // The click statistic is reported before navigating, and only for article
                        // banners.
                        BaiDuStatHelper.reportClickSignalEvent(context,data.linkArticleId);
                        ARouter.getInstance().build("/post/detail").withInt("id", data.linkArticleId ).navigation();
                    }
                }
            }
        });
        // An empty name hides the title view with GONE, so it takes no space over the image.
        if (!StringUtil.isEmpty(data.name)){
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(data.name);
        }else {
            mTvTitle.setVisibility(View.GONE);
        }
        Glide.with(context).load(data.picture).into(imageView);
        return v;
    }


    @Override
    public int getRealCount() {
        return mList.size();
    }

}
