/*
 * Collects the route path strings for screens and fragments, together with the string keys for the
 * extras passed along with them. Each path has two slash-separated segments, and the first names a
 * module such as my, user, topic or exam. Each key constant sits under the route it is listed
 * with. Some keys, such as KEY_TYPE and KEY_DATA, are declared only once, so every route that
 * reuses one shares the same string. Senders and receivers match only by these string values, so
 * editing one changes what both sides look up.
 */
package com.rentavan.dropin.common.constants;

public class ARouterConstants {

    //关于界面
    public static final String PATH_ACTIVITY_ABOUT = "/my/about";
    //关注粉丝
    public static final String KEY_INDEX = "index";
    /**
     * Uses a different string from KEY_INDEX, so both indexes can go into one bundle without
     * overwriting each other.
     */
    public static final String KEY_INDEX_SUB = "subIndex";
    //编辑昵称
    public static final String PATH_ACTIVITY_USER_NICKNAME_EDIT = "/user/editNickName";
    public static final String KEY_MARK = "mark";
    //编辑个人资料
    public static final String PATH_ACTIVITY_MY_SETTING = "/my/setting";
    //账号管理界面
    public static final String PATH_ACTIVITY_ACCOUNT_MANAGER = "/my/account";
    //切换到主界面
    public static final String PATH_ACTIVITY_MAIN = "/main/home";
    //弹出登录界面
    public static final String PATH_ACTIVITY_LOGIN = "/main/login";
    public static final String KEY_PROHIBIT_BACK = "prohibitBack";
    //个人主页,无忽略
    public static final String PATH_ACTIVITY_MY_USER_DATA = "/my/userData";
    //个人主页,带忽略
    public static final String PATH_ACTIVITY_MY_USER_DATA_OTHER = "/my/userDataOther";
    //回声详情页
    public static final String PATH_ACTIVITY_POST_DETAIL = "/post/detail";
    /**
     * KEY_ID is the plain id key and is distinct from KEY_DATA_ID and KEY_TYPE_ID further down, so
     * an id stored under one name is not found under the others.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_SHOW_TITLE = "showTitle";
    //个人信息设置
    public static final String PATH_ACTIVITY_USER_INFO_SET = "/login/userInfoSet";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_NICK_NAME = "nickName";
    //关注更多
    public static final String PATH_ACTIVITY_MY_FANS = "/my/fans";
    public static final String KEY_TYPE = "type";
    //图片浏览器
    public static final String PATH_ACTIVITY_IMAGE_BROWSER = "/image/browser";
    public static final String KEY_DATA = "data";
    //退出登录
    public static final String PATH_ACTIVITY_LOGOUT_ENSURE = "/my/logoutEnsure";
    //忽略他人
    public static final String PATH_ACTIVITY_USER_CENTER = "/user/center";
    //个人主页-归档,无忽略
    public static final String PATH_FRAGMENT_CATCH_OTHER = "/user/otherCatch";
    //个人主页-话题归档
    public static final String PATH_FRAGMENT_CATCH_OTHER_TOPIC = "/user/otherTopicCatch";
    //个人主页-百科归档,无忽略
    public static final String PATH_FRAGMENT_CATCH_OTHER_ENCY = "/user/otherEncyCatch";
    //个人主页-回声归档
    public static final String PATH_FRAGMENT_CATCH_OTHER_POST = "/user/otherPostCatch";
    //个人主页-发布,无忽略
    public static final String PATH_FRAGMENT_RELEASE_OTHER = "/user/otherRelease";
    /**
     * The value "dataId" differs from both "id" and "data", so a value sent under one of those
     * names is not found under this one.
     */
    public static final String KEY_DATA_ID = "dataId";
    //忽略他人
    public static final String PATH_ACTIVITY_USER_CENTER_OTHER = "/user/centerOther";
    //发布回声
    public static final String PATH_ACTIVITY_POST_PUBLISH = "/post/publish";
    public static final String KEY_PUBLISH_POST = "publishPost";
    //频谱榜
    public static final String PATH_ACTIVITY_SPECTRUM = "/spectrum/list";
    /**
     * Two separate keys let an old date and a new date travel side by side to the spectrum route.
     */
    public static final String KEY_DATE_OLD = "oldDate";
    public static final String KEY_DATE_NEW = "newDate";
    //频段广场
    public static final String PATH_ACTIVITY_TOPIC_SQUARE = "/topic/square";
    //频段内容分类Fragment
    public static final String PATH_FRAGMENT_TOPIC_LIST = "/topic/list";
    /**
     * This fragment path ends in "tab" rather than matching the post-list constant name, so
     * callers must use the constant and not a path guessed from its name.
     */
    public static final String PATH_FRAGMENT_TOPIC_POST_LIST = "/topic/tab";
    public static final String KEY_TYPE_ID = "typeId";
    //回声内容
    public static final String PATH_ACTIVITY_TOPIC_POST = "/topic/post";
    //话题列表
    public static final String PATH_FRAGMENT_SUBJECT_CLASSIFY_LIST = "/subject/classifyList";
    //话题分组
    public static final String PATH_ACTIVITY_SUBJECT_CLASSIFY_GROUP = "/subject/classifyGroup";
    //话题详情
    public static final String PATH_ACTIVITY_SUBJECT_DETAIL = "/subject/detail";
    public static final String KEY_PARENT_ID = "parentId";
    //百科分类
    public static final String PATH_FRAGMENT_ENCY_CLASSIFY_LIST = "/ency/classifyList";
    /**
     * Shares the ency group with the classify list fragment and mirrors the subject classify list
     * and group pair above.
     */
    public static final String PATH_ACTIVITY_ENCY_CLASSIFY_GROUP = "/ency/classifyGroup";
    //搜索
    public static final String PATH_ACTIVITY_SEARCH = "/search/main";
    //搜索结果-频谱
    public static final String PATH_ACTIVITY_SEARCH_CLASSIFY = "/search/classify";
    //搜索结果-百科
    public static final String PATH_ACTIVITY_SEARCH_ENCY = "/search/ency";
    //考核科目
    public static final String PATH_FRAGMENT_EXAM_SUBJECT = "/exam/subject";
    public static final String KEY_LEVEL = "level";
    //考核规则
    public static final String PATH_ACTIVITY_EXAM = "/exam/exam";
    //选择职业
    public static final String PATH_ACTIVITY_USER_CHANNEL_SELECT = "/login/userChannelSelect";
    //百科分级考核
    public static final String PATH_ACTIVITY_EXAM_TYPE = "/exam/type";
    //消息中心
    public static final String PATH_ACTIVITY_NEWS_CENTER = "/news/center";
    /**
     * This message route is declared beside the news center but lives in the my group, not the
     * news group.
     */
    public static final String PATH_ACTIVITY_MY_MESSAGE = "/my/message";

    /*****************************专业用户相关↓*******************************/
    //意见反馈
    public static final String PATH_ACTIVITY_FEEDBACK = "/my/feedback";
    //历史频率
    public static final String PATH_ACTIVITY_RECENT_HISTORY = "/my/recentHistory";
    /**
     * Keys for the tuning color and hertz extras; Constant holds default strings for both in
     * TP_COLOR_DEFAULT and TP_HZ_DEFAULT.
     */
    public static final String KEY_TP_COLOR = "tpColor";
    public static final String KEY_TP_HZ = "tpHz";
    //手机验证
    public static final String PATH_ACTIVITY_MESSAGE_VERITY = "/login/messageVerity";
    /**
     * The phone number and verification code keys are grouped under the message verification
     * route.
     */
    public static final String KEY_PHONE = "phone";
    public static final String KEY_CODE = "code";
    //相关帮助
    public static final String PATH_ACTIVITY_HELP = "/my/help";
    //意见反馈记录
    public static final String PATH_ACTIVITY_FEEDBACK_LIST = "/my/feedbackList";
    //调整频率
    public static final String PATH_ACTIVITY_FREQUENCY_MODULATION = "/my/fm";
    //网页
    public static final String KEY_TITLE = "title";
    /**
     * KEY_TITLE and KEY_URL are grouped with the web route on the next line, and KEY_BEAN follows
     * it as another separate key.
     */
    public static final String KEY_URL = "url";
    public static final String PATH_ACTIVITY_WEB = "/h5/web";
    public static final String KEY_BEAN = "bean";

    /*****************************专业用户相关↑*******************************/
}
