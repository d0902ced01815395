/*
 * Turns the app's response models (research feed, posts, topics, encyclopedia entries, messages,
 * users, search results, news groups, subjects, spectrum lists and exam types) into flat, ordered
 * lists of BaseCard objects for a card-based list. Every method is static, builds a fresh
 * ArrayList and returns it rather than null. Divider cards are placed between content cards, so
 * the order of the list itself sets the spacing. The research and search converters build their
 * section content by calling the per-type list converters, and the search converter also cuts the
 * sections of its input object down to at most three entries in place.
 */
package com.rentavan.dropin.ui.card.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.exam.ExamTypeBean;
import com.rentavan.dropin.model.messagecenter.MessageData;
import com.rentavan.dropin.model.news.NewsGroupData;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.model.research.ResearchResponseData;
import com.rentavan.dropin.model.search.SearchResponseData;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.model.spectrum.SpectrumListData;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.model.subject.SubjectDetailBean;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.card.BannerCard;
import com.rentavan.dropin.ui.card.DividerCard;
import com.rentavan.dropin.ui.card.DividerHorizontalCard;
import com.rentavan.dropin.ui.card.MessageCard;
import com.rentavan.dropin.ui.card.PostCard;
import com.rentavan.dropin.ui.card.TitleCard;
import com.rentavan.dropin.ui.card.TopicListItemCard;
import com.rentavan.dropin.ui.card.UserListItemCard;
import com.rentavan.dropin.ui.card.answer.AnswerCard;
import com.rentavan.dropin.ui.card.ency.EncyclopediaHotFlexCard;
import com.rentavan.dropin.ui.card.ency.EncyclopediaListItemCard;
import com.rentavan.dropin.ui.card.exam.ExamTypeItemCard;
import com.rentavan.dropin.ui.card.news.NewsDailyHorizontalCard;
import com.rentavan.dropin.ui.card.news.NewsGroupCard;
import com.rentavan.dropin.ui.card.search.SearchMoreCard;
import com.rentavan.dropin.ui.card.search.SearchTitleCard;
import com.rentavan.dropin.ui.card.spectrum.SpectrumChildItemCard;
import com.rentavan.dropin.ui.card.spectrum.SpectrumItemCard;
import com.rentavan.dropin.ui.card.spectrum.SpectrumListCard;
import com.rentavan.dropin.ui.card.subject.ResearchSubjectGroupCard;
import com.rentavan.dropin.ui.card.subject.SubjectItemCard;
import com.rentavan.dropin.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来讲数据转化为卡片类
 */
public class CardHelper {

    /**
     * 研究页数据转化为卡片
     */
    public static List<BaseCard> convertResearchDataToCard(ResearchResponseData data) {
        // A null response gives an empty list, so callers can addAll the result without a null
        // check.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (data == null) {
            return baseCardList;
        }

        // title padding
        baseCardList.add(new DividerCard(6, ContextCompat.getColor(App.getInstance(), R.color.white)));

        // 百科热词
        if (CollectionUtil.isNotEmpty(data.encyHot)) {
            // Each section builds its own CardData and fills only the field its card reads; here
            // that is encyBeanList.
            CardData cardData = new CardData();
            cardData.encyBeanList = data.encyHot;
            baseCardList.add(new EncyclopediaHotFlexCard(cardData));
        }

        // 每日信息
        if (data.dayInfo != null && CollectionUtil.isNotEmpty(data.dayInfo.esArticleListVo)) {
            // The white DividerCard goes before each later section rather than after the one
            // before it, so a missing section leaves no extra spacing. The hot-word section gets
            // none because the top padding divider already sits above it.
            baseCardList.add(new DividerCard(45, ContextCompat.getColor(App.getInstance(), R.color.white)));
            CardData cardData = new CardData();
            cardData.postList = data.dayInfo.esArticleListVo;
            // The two dates come from the top-level response, not from dayInfo, and are passed
            // next to the daily post list.
            baseCardList.add(new NewsDailyHorizontalCard(cardData, data.newDate, data.oldDate));
        }

        // 特殊专题
        if (data.specialSubject != null && CollectionUtil.isNotEmpty(data.specialSubject.records)) {
            baseCardList.add(new DividerCard(45, ContextCompat.getColor(App.getInstance(), R.color.white)));
            // The subject records go straight into the group card, without a CardData wrapper.
            baseCardList.add(new ResearchSubjectGroupCard(data.specialSubject.records));
        }

        // 精选好文
        if (data.articleBetter != null && CollectionUtil.isNotEmpty(data.articleBetter.esArticleListVo)) {
            baseCardList.add(new DividerCard(45, ContextCompat.getColor(App.getInstance(), R.color.white)));
            // The featured section expands into a title, a thin divider, then the post cards from
            // convertPostListToCard with no leading divider. For example, three posts give title,
            // divider, post, divider, post, divider, post.
            baseCardList.add(new TitleCard(null, "精选好文"));
            baseCardList.add(new DividerCard(3, ContextCompat.getColor(App.getInstance(), R.color.white)));
            baseCardList.addAll(convertPostListToCard(data.articleBetter.esArticleListVo, false));
        }

        // If data is non-null but every section is empty, the result still holds the single top
        // padding divider.
        return baseCardList;
    }

    /**
     * 动态列表数据转化为卡片
     *
     * @param postList     动态列表数据
     * @param leadingDivider 首部分割线
     */
    public static List<BaseCard> convertPostListToCard(List<PostBean> postList, boolean leadingDivider) {
        // A null or empty list returns empty even when leadingDivider is true, so no divider
        // appears on its own.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(postList)) {
            return baseCardList;
        }
        if (leadingDivider) {
            baseCardList.add(new DividerCard());
        }

        int totalCount = postList.size();
        for (int i = 0; i < totalCount; i++) {
            PostBean bean = postList.get(i);
            if (bean != null) {
                CardData cardData = new CardData();
                // bean.type picks the card. 10000 makes a BannerCard from bean.banner, 0 makes a
                // PostCard from the bean itself, and any other value makes an AnswerCard from
                // bean.subject.
                if (bean.type == 10000) {
                    // banner
                    cardData.banner = bean.banner;
                    baseCardList.add(new BannerCard(cardData));
                } else if (bean.type == 0) {
                    // post
                    cardData.post = bean;
                    // The false flag is what sets this apart from convertPostListToMiniPostCard,
                    // which passes true for the same PostCard.
                    baseCardList.add(new PostCard(cardData, false));
                } else {
                    // answer
                    baseCardList.add(new AnswerCard(bean.subject));
                }
            }

            // The separator check sits outside the null check, so a null element still adds a
            // divider. For example, [A, null, B] yields A, divider, divider, B.
            if (i != totalCount - 1) {
                baseCardList.add(new DividerCard());
            }
        }

        return baseCardList;
    }

    /**
     * 动态列表数据转化为卡片
     *
     * @param postList 动态列表数据
     */
    public static List<BaseCard> convertPostListToMiniPostCard(List<PostBean> postList) {
        // Unlike convertPostListToCard, this ignores bean.type and adds no dividers. Each non-null
        // bean becomes a PostCard with the true flag. The search converter uses it for its article
        // section.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(postList)) {
            return baseCardList;
        }

        int totalCount = postList.size();
        for (int i = 0; i < totalCount; i++) {
            PostBean bean = postList.get(i);
            if (bean != null) {
                CardData cardData = new CardData();
                // post
                cardData.post = bean;
                baseCardList.add(new PostCard(cardData, true));
            }
        }

        return baseCardList;
    }

    /**
     * 频段数据转化为卡片
     */
    public static List<BaseCard> convertTopicListToCard(List<TopicBean> topicList) {
        // Each non-null topic is wrapped in a CardData through its topicBean field. No dividers
        // are added, and null entries are dropped.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(topicList)) {
            return baseCardList;
        }

        int totalCount = topicList.size();
        for (int i = 0; i < totalCount; i++) {
            TopicBean bean = topicList.get(i);
            if (bean != null) {
                CardData cardData = new CardData();
                cardData.topicBean = bean;

                baseCardList.add(new TopicListItemCard(cardData));
            }
        }

        return baseCardList;
    }

    /**
     * 百科数据转化为卡片
     */
    public static List<BaseCard> convertEncyListToCard(List<EncyBean> encyList) {
        // Entries go straight into EncyclopediaListItemCard with no CardData and no dividers. The
        // search and subject-detail converters reuse this card type.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(encyList)) {
            return baseCardList;
        }

        int totalCount = encyList.size();
        for (int i = 0; i < totalCount; i++) {
            EncyBean bean = encyList.get(i);
            if (bean != null) {
                baseCardList.add(new EncyclopediaListItemCard(bean));
            }
        }

        return baseCardList;
    }

    /**
     * 消息列表数据转化为卡片
     */
    public static List<BaseCard> convertMessageListToCard(List<MessageData> messageList) {
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(messageList)) {
            return baseCardList;
        }

        int totalCount = messageList.size();
        for (int i = 0; i < totalCount; i++) {
            MessageData data = messageList.get(i);
            // An entry is dropped when its inner message is null, as well as when the entry itself
            // is null.
            if (data != null && data.message != null) {
                baseCardList.add(new MessageCard(data));
            }
        }

        return baseCardList;
    }

    /**
     * 用户列表数据转化为卡片
     */
    public static List<BaseCard> convertUserListToCard(List<UserBean> userList) {
        // One UserListItemCard per non-null user, with no separators. The search converter adds
        // its own title and more-card around this output.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(userList)) {
            return baseCardList;
        }

        int totalCount = userList.size();
        for (int i = 0; i < totalCount; i++) {
            UserBean bean = userList.get(i);
            if (bean != null) {
                baseCardList.add(new UserListItemCard(bean));
            }
        }

        return baseCardList;
    }

    /**
     * 搜索数据转化为卡片
     *
     * @param searchData    搜索数据
     * @param searchContent 搜索内容
     */
    public static List<BaseCard> convertSearchResponseToCard(SearchResponseData searchData, String searchContent) {
        // Sections come in a fixed order: users, topics, encyclopedia, articles. Each appears only
        // when its page object is non-null and its records are non-empty, so null searchData or
        // all-empty pages give an empty list.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (searchData == null) {
            return baseCardList;
        }

        if (searchData.memberPage != null && CollectionUtil.isNotEmpty(searchData.memberPage.records)) {
            baseCardList.add(new SearchTitleCard("发电者"));

            // 取出前三
            if (searchData.memberPage.records.size() > 3) {
                // The cut is written back into searchData, so the caller's object is changed and
                // now holds a subList view of the first three records. For example, five records
                // become three, and a second call with the same object finds three and leaves them
                // as they are.
                searchData.memberPage.records = searchData.memberPage.records.subList(0, 3);
            }
            baseCardList.addAll(convertUserListToCard(searchData.memberPage.records));

            // The boolean flag decides whether a SearchMoreCard follows the section. Each section
            // passes its own int code (5, 3, 10, 1) together with the query text.
            if (searchData.memberPageType) {
                baseCardList.add(new SearchMoreCard(5, searchContent));
            }
        }

        if (searchData.channelPage != null && CollectionUtil.isNotEmpty(searchData.channelPage.records)) {
            // A divider is added only when an earlier section already added cards, so the first
            // visible section starts with its title. For example, with no users but some topics,
            // the list opens with the topic title.
            if (baseCardList.size() > 0) {
                // allow to divide
                baseCardList.add(new DividerCard());
            }
            baseCardList.add(new SearchTitleCard("频段"));

            // 取出前三
            if (searchData.channelPage.records.size() > 3) {
                searchData.channelPage.records = searchData.channelPage.records.subList(0, 3);
            }
            baseCardList.addAll(convertTopicListToCard(searchData.channelPage.records));

            if (searchData.channelPageType) {
                baseCardList.add(new SearchMoreCard(3, searchContent));
            }
        }

        if (searchData.encyPage != null && CollectionUtil.isNotEmpty(searchData.encyPage.records)) {
            if (baseCardList.size() > 0) {
                // allow to divide
                baseCardList.add(new DividerCard());
            }
            baseCardList.add(new SearchTitleCard("百科"));

            // 取出前三
            if (searchData.encyPage.records.size() > 3) {
                searchData.encyPage.records = searchData.encyPage.records.subList(0, 3);
            }
            baseCardList.addAll(convertEncyListToCard(searchData.encyPage.records));

            if (searchData.encyPageType) {
                baseCardList.add(new SearchMoreCard(10, searchContent));
            }
        }

        if (searchData.articleResult != null && CollectionUtil.isNotEmpty(searchData.articleResult.esArticleListVo)) {
            if (baseCardList.size() > 0) {
                // allow to divide
                baseCardList.add(new DividerCard());
            }
            baseCardList.add(new SearchTitleCard("信号"));

            // 取出前三
            if (searchData.articleResult.esArticleListVo.size() > 3) {
                searchData.articleResult.esArticleListVo = searchData.articleResult.esArticleListVo.subList(0, 3);
            }
            // Articles use the mini post cards, which skip type dispatch and inner dividers,
            // unlike the research feed.
            baseCardList.addAll(convertPostListToMiniPostCard(searchData.articleResult.esArticleListVo));

            if (searchData.articleResultType) {
                baseCardList.add(new SearchMoreCard(1, searchContent));
            }
        }

        return baseCardList;
    }

    /**
     * 新闻组数据转化为卡片
     */
    public static List<BaseCard> convertNewsGroupListToCard(List<NewsGroupData> newsGroupData) {
        // One NewsGroupCard per non-null group, with no dividers. Null or empty input gives an
        // empty list.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(newsGroupData)) {
            return baseCardList;
        }

        for (NewsGroupData data : newsGroupData) {
            if (data != null) {
                baseCardList.add(new NewsGroupCard(data));
            }
        }

        return baseCardList;
    }

    /**
     * 专题列表转化为卡片
     */
    public static List<BaseCard> convertSubjectListToCard(List<SubjectBean> subjectList) {
        // One SubjectItemCard per non-null subject, with no separators.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(subjectList)) {
            return baseCardList;
        }

        for (SubjectBean bean : subjectList) {
            if (bean != null) {
                baseCardList.add(new SubjectItemCard(bean));
            }
        }

        return baseCardList;
    }

    /**
     * 专题详情列表数据转化为卡片
     *
     * @param subjectDetailList 专题详情列表数据
     * @param leadingDivider    首部分割线
     */
    public static List<BaseCard> convertSubjectDetailListToCard(List<SubjectDetailBean> subjectDetailList, boolean leadingDivider) {
        // Dividers go before each item, not after as in convertPostListToCard. The one before
        // index 0 is skipped unless leadingDivider is true.
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(subjectDetailList)) {
            return baseCardList;
        }

        int totalCount = subjectDetailList.size();
        for (int i = 0; i < totalCount; i++) {
            SubjectDetailBean bean = subjectDetailList.get(i);
            if (bean != null) {
                // The test uses the raw index, so when element 0 is null, element 1 still gets a
                // divider before it. For example, [null, X] with leadingDivider false yields
                // divider, X.
                if (leadingDivider || i != 0) {
                    baseCardList.add(new DividerCard());
                }
                // Priority is ency, then subject, then article, and the first non-null one wins.
                // If all three are null, the divider is still added with no content card after it.
                if (bean.ency != null) {
                    baseCardList.add(new EncyclopediaListItemCard(bean.ency));
                } else if (bean.subject != null) {
                    baseCardList.add(new AnswerCard(bean.subject));
                } else if (bean.article != null) {
                    CardData cardData = new CardData();
                    // The article is turned into a PostBean so it reuses the regular (non-mini)
                    // PostCard layout.
                    cardData.post = PostBean.create(bean.article);
                    baseCardList.add(new PostCard(cardData, false));
                }
            }
        }
        return baseCardList;
    }

    /**
     * 列表数据转化为卡片
     *
     * @param context         context
     * @param spectrumData    列表数据
     * @param spectrumType    列表展示类型
     */
    public static List<BaseCard> convertSpectrumListToCard(Context context, List<SpectrumListData> spectrumData, int spectrumType) {
        // The color here is looked up through the context passed in, while the other converters
        // use App.getInstance().
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(spectrumData)) {
            return baseCardList;
        }

        int totalCount = spectrumData.size();
        for (int i = 0; i < totalCount; i++) {
            SpectrumListData bean = spectrumData.get(i);
            // A spectrum entry with an empty value list is skipped entirely, including its
            // divider.
            if (bean != null && CollectionUtil.isNotEmpty(bean.value)) {

                baseCardList.add(new SpectrumListCard(bean, spectrumType));
                // A transparent divider follows every list card, the last one included, so the
                // result ends with a divider.
                baseCardList.add(new DividerCard(36, ContextCompat.getColor(context, R.color.transparent)));
            }
        }
        return baseCardList;
    }

    /**
     * 列表数据转化为item卡片
     *
     * @param spectrumData      列表数据
     * @param spectrumType      列表图展示类型
     */
    public static List<BaseCard> convertSpectrumChildListToCard(List<SpectrumBean> spectrumData, int spectrumType) {
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(spectrumData)) {
            return baseCardList;
        }

        // The horizontal dividers frame the items with 16 at the start, 26 between items and 16
        // after the last. For example, three items give 16, A, 26, B, 26, C, 16.
        baseCardList.add(new DividerHorizontalCard(16));

        int totalCount = spectrumData.size();
        for (int i = 0; i < totalCount; i++) {
            SpectrumBean bean = spectrumData.get(i);
            if (bean != null) {
                baseCardList.add(new SpectrumItemCard(bean, spectrumType));

                // A null bean is skipped together with its divider, so if the last element is null
                // the list ends with 26. For example, [A, null] gives 16, A, 26.
                int lastDivider = i == totalCount - 1 ? 16 : 26;
                baseCardList.add(new DividerHorizontalCard(lastDivider));
            }
        }
        return baseCardList;
    }

    /**
     * 列表数据转化为item卡片
     *
     * @param spectrumData      列表数据
     * @param isExpand          是否展开
     */
    public static List<BaseCard> convertSpectrumDetailChildListToCard(List<SpectrumBean> spectrumData, boolean isExpand) {
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(spectrumData)) {
            return baseCardList;
        }

        // Unlike the other converters, this one does not check elements for null before making
        // their cards.
        int totalCount = spectrumData.size();
        // When expanded, only 23 separates items and there are no outer dividers. When collapsed,
        // 25 frames both ends and 23 goes between items. For example, two items give A, 23, B when
        // expanded and 25, A, 23, B, 25 when collapsed.
        if (isExpand) {
            for (int i = 0; i < totalCount; i++) {
                baseCardList.add(new SpectrumChildItemCard(spectrumData.get(i)));

                if (i != totalCount - 1) {
                    baseCardList.add(new DividerHorizontalCard(23));
                }
            }
        } else {
            baseCardList.add(new DividerHorizontalCard(25));
            for (int i = 0; i < totalCount; i++) {
                baseCardList.add(new SpectrumChildItemCard(spectrumData.get(i)));

                int lastDivider = i == totalCount - 1 ? 25 : 23;
                baseCardList.add(new DividerHorizontalCard(lastDivider));
            }
        }
        return baseCardList;
    }

    /**
     * 考试类型列表数据转化为卡片
     *
     * @param beans 考试类型列表数据
     */
    public static List<BaseCard> convertExamTypeListToCard(List<ExamTypeBean> beans) {
        List<BaseCard> baseCardList = new ArrayList<>();
        if (!CollectionUtil.isNotEmpty(beans)) {
            return baseCardList;
        }

        int totalCount = beans.size();
        for (int i = 0; i < totalCount; i++) {
            ExamTypeBean bean = beans.get(i);
            if (bean != null) {
                baseCardList.add(new ExamTypeItemCard(bean));
                // A transparent divider follows each non-null item except at the last index. If
                // the last element is null, the list ends with a divider: [A, null] gives A,
                // divider.
                if (i != totalCount - 1) {
                    baseCardList.add(new DividerCard(18, ContextCompat.getColor(App.getInstance(), R.color.transparent)));
                }
            }
        }
        return baseCardList;
    }
}
