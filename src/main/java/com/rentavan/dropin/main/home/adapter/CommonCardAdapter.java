/*
 * A single adapter that renders many kinds of list cards: each BaseCard's cardType picks a
 * registered layout, and the card then binds that layout itself through its own convert method.
 * The adapter holds no binding logic of its own, so a new card kind needs both a registered
 * type-to-layout pair here and a BaseCard that fills that layout.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.adapter.util.MultiTypeDelegate;
import com.rentavan.dropin.ui.card.base.BaseCard;

import java.util.List;

/**
 * 列表页数据适配器
 */
public class CommonCardAdapter extends BaseQuickAdapter<BaseCard, BaseViewHolder> {

    public CommonCardAdapter(@Nullable List<BaseCard> data) {
        super(data);
        // The delegate maps each item to the integer type used to choose its layout, reading it
        // straight from the card's cardType field.
        setMultiTypeDelegate(new MultiTypeDelegate<BaseCard>() {
            @Override
            protected int getItemType(BaseCard entity) {
                return entity.cardType;
            }
        });
        // Each registration pairs a cardType value with the layout inflated for it; a card's
        // convert must expect the views of the layout registered for its type.
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_title)//标题
                .registerItemType(1, R.layout.item_divider)//分割线
                .registerItemType(2, R.layout.item_divider_horizontal)//横向的分割线
                .registerItemType(3, R.layout.item_post_new)//帖子
                .registerItemType(4, R.layout.item_post_banner)//帖子横幅
                .registerItemType(5, R.layout.item_encyclopedia_research)//百科研究
                .registerItemType(6, R.layout.item_encyclopedia_hot)//百科热搜
                .registerItemType(7, R.layout.item_news_daily)//每日新闻
                .registerItemType(10, R.layout.item_topic_list)//话题盘点
                .registerItemType(11, R.layout.item_encyclopedia_list)//百科盘点
                .registerItemType(12, R.layout.item_post_answer)//帖子问答
                .registerItemType(13, R.layout.item_message_list)//消息
                .registerItemType(14, R.layout.item_search_title)//搜索标题
                .registerItemType(15, R.layout.item_search_more)//搜索更多
                .registerItemType(16, R.layout.item_news_group)//新闻组合
                .registerItemType(17, R.layout.item_news)//新闻独立一条
                .registerItemType(18, R.layout.item_user_list)//用户列表
                .registerItemType(19, R.layout.item_subject_group_research)//科目组合-选择
                .registerItemType(20, R.layout.item_subject)//科目
                .registerItemType(21, R.layout.item_spectrum_list)//学霸领谱
                .registerItemType(22, R.layout.item_spectrum)//学霸领谱子
                .registerItemType(23, R.layout.item_spectrum_child)//学霸领谱孙子
                .registerItemType(24, R.layout.item_exam_type)//考试分类
                ;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseCard item) {
        // A null card leaves the recycled row as it was, because nothing is available to bind.
        if (item == null) {
            return;
        }
        // Binding is handed to the card itself, so the same holder type works for every registered
        // layout.
        item.convert(helper);
    }
}
