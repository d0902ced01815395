/*
 * Base type for list item cards: each card carries an integer type code and optional shared data,
 * and a subclass draws itself into a view holder through convert. The constants list the type
 * codes a card can pass to the constructor, such as CARD_ANSWER for question cards.
 */
package com.rentavan.dropin.ui.card.base;

import com.rentavan.dropin.common.adapter.BaseViewHolder;

/**
 * 组件基类
 */
public abstract class BaseCard {

    //标题
    public static final int CARD_TITLE = 0;
    //分割线
    public static final int CARD_DIVIDER = 1;
    //横向分割线
    public static final int CARD_DIVIDER_HORIZONTAL = 2;
    //文章列表
    public static final int CARD_LIST_POST = 3;
    //广告横栏
    public static final int CARD_BANNER = 4;
    //百科
    public static final int CARD_ENCYCLOPEDIA = 5;
    //热门百科名词
    public static final int CARD_ENCYCLOPEDIA_HOT = 6;
    public static final int CARD_NEWS_DAILY = 7;
    public static final int CARD_NEWS_DAILY_HORIZONTAL = 8;
    public static final int CARD_NEWS_DAILY_MORE = 9;
    //话题列表
    public static final int CARD_LIST_TOPIC = 10;
    //百科列表
    public static final int CARD_LIST_ENCYCLOPEDIA = 11;
    //问题、答题
    public static final int CARD_ANSWER = 12;
    //消息列表
    public static final int CARD_MESSAGE = 13;
    //搜索标题栏
    public static final int CARD_SEARCH_TITLE = 14;
    //搜索更多标题栏
    public static final int CARD_SEARCH_MORE = 15;
    public static final int CARD_NEWS_GROUP = 16;
    public static final int CARD_NEWS = 17;
    //用户列表
    public static final int CARD_LIST_USER = 18;
    public static final int CARD_SUBJECT_GROUP_RESEARCH = 19;
    //专题
    public static final int CARD_SUBJECT = 20;
    //音谱列表
    public static final int CARD_SPECTRUM_LIST = 21;
    //音谱item布局
    public static final int CARD_SPECTRUM_ITEM = 22;
    //音谱子列表（次item）
    public static final int CARD_SPECTRUM_ITEM_CHILD = 23;

    //考试类型列表(考试)
    public static final int CARD_EXAM_TYPE_ITEM = 24;

    /**
     * Null when the one-argument constructor is used, as AnswerCard does; that card keeps its own
     * subject instead.
     */
    public CardData cardData;

    /**
     * Public and mutable, both directly and through setCardType, so the type can change after
     * construction.
     */
    public int cardType;


    public BaseCard(int cardType) {
        this(cardType, null);
    }

    public BaseCard(int cardType, CardData cardData) {
        this.cardType = cardType;
        this.cardData = cardData;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Must bind all of this card's data into the given holder's views; a holder may be reused, so
     * an implementation should set every view it uses.
     */
    public abstract void convert(BaseViewHolder helper);


}
