/*
 * Sends analytics events to the Baidu Mobile Statistics service through static wrappers around
 * StatService. init must run before the others, so that the service is authorized and started with
 * the application context; setUserId ties later events to a user. Most methods record one
 * occurrence with a count of 1 and a map of string attributes, turning int ids into strings by
 * concatenation. The stay methods come in start and end pairs that share one event id and label,
 * so the service can measure the time between the two calls.
 */
package com.rentavan.dropin.common.helper;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.rentavan.dropin.common.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度数据统计.
 */
public class BaiDuStatHelper {

    /**
     * Authorization is granted before start is called, and debug logging is turned off.
     */
    public static void init() {
        StatService.setAuthorizedState(App.getInstance(),true);
        StatService.setDebugOn(false);
        StatService.start(App.getInstance());
    }

    /**
     * LoginHelper passes the user id as a string, or an empty string when the user logs out.
     */
    public static void setUserId(String userId) {
        StatService.setUserId(App.getInstance(),userId);
    }

    //点击跳过事件
    public static void reportClickSkipEvent(Context context, String skipType) {
        // Each call builds a fresh map, because attribute values must be strings.
        Map<String,String> map = new HashMap<>();
        map.put("skip_type",skipType);
        // The arguments are the event id, the label, the number of occurrences (1) and the
        // attribute map.
        StatService.onEvent(context,"click_skip","点击跳过",1,map);
    }

    //点击频段广场事件
    public static void reportClickTopicSquareEvent(Context context, String squareSource) {
        Map<String,String> map = new HashMap<>();
        // The attribute key and event id are sent exactly as spelled here, so changing a single
        // letter makes them a different key and event.
        map.put("squre_source",squareSource);
        StatService.onEvent(context,"click_topic_squre","点击频段广场",1,map);
    }

    //点击信号事件
    public static void reportClickSignalEvent(Context context, int signalId) {
        Map<String,String> map = new HashMap<>();
        // signalId+"" turns an int into its text, for example 42 into "42".
        map.put("signal_id",signalId+"");
        StatService.onEvent(context,"click_signal","点击信号",1,map);
    }

    //点击评论事件
    public static void reportClickCommentEvent(Context context, String commentType) {
        Map<String,String> map = new HashMap<>();
        map.put("comment_type",commentType);
        StatService.onEvent(context,"click_comment","点击评论",1,map);
    }

    //点击发布评论事件
    public static void reportClickCommentSendEvent(Context context, String commentType) {
        Map<String,String> map = new HashMap<>();
        map.put("comment_type",commentType);
        StatService.onEvent(context,"click_comment_send","点击发布评论",1,map);
    }

    //点击音乐事件
    public static void reportClickMusicEvent(Context context) {
        // Events without attributes use the shorter overload, which takes only the id and the
        // label.
        StatService.onEvent(context,"click_music","点击音乐");
    }

    //点击百科事件
    public static void reportClickEncyEvent(Context context, int typeId, int dataId) {
        Map<String,String> map = new HashMap<>();
        // Both ids are sent as separate string attributes, so typeId 2 and dataId 15 become "2"
        // and "15".
        map.put("type_id",typeId+"");
        map.put("data_id",dataId+"");
        StatService.onEvent(context,"click_wiki","点击百科",1,map);
    }

    //点击分享渠道事件
    public static void reportClickShareEvent(Context context, String shareType, int shareId, String channel) {
        Map<String,String> map = new HashMap<>();
        map.put("share_type",shareType);
        map.put("share_id",shareId+"");
        map.put("channel",channel);
        StatService.onEvent(context,"click_share_channel","点击分享渠道",1,map);
    }

    //点击信号发布事件
    public static void reportClickPublishSignalEvent(Context context) {
        StatService.onEvent(context,"click_signal_edit","点击信号发布按钮");
    }

    //点击进入资料页
    public static void reportClickUserInfoPageEvent(Context context, String personalType) {
        Map<String,String> map = new HashMap<>();
        map.put("personal_type",personalType);
        StatService.onEvent(context,"click_info","点击进入资料页",1,map);
    }

    //频圈页曝光
    public static void reportShowCommunityEvent(Context context, String tab) {
        Map<String,String> map = new HashMap<>();
        map.put("tab", tab);
        // Exposure events follow the same pattern as click events; only the event id and label
        // tell them apart.
        StatService.onEvent(context,"show_community","频圈页曝光",1, map);
    }

    //信号详情页曝光
    public static void reportShowSignalDetailEvent(Context context, int signalId) {
        Map<String,String> map = new HashMap<>();
        map.put("signal_id",signalId+"");
        StatService.onEvent(context,"show_signal_detail","信号详情页曝光",1, map);
    }

    //频段聚合页曝光
    public static void reportShowTopicPageEvent(Context context, int topicId) {
        Map<String,String> map = new HashMap<>();
        map.put("topic_id",topicId+"");
        StatService.onEvent(context,"show_topic_page","频段聚合页曝光",1, map);
    }

    //个人主页曝光
    public static void reportShowPersonalPageEvent(Context context, String personalType) {
        Map<String,String> map = new HashMap<>();
        map.put("personal_type", personalType);
        StatService.onEvent(context,"show_personal_page","个人主页曝光",1, map);
    }

    //答题页曝光
    public static void reportShowTestPageEvent(Context context) {
        StatService.onEvent(context,"show_test_page","答题页曝光");
    }

    //调频页曝光
    public static void reportShowFrequencyModulatePageEvent(Context context, String personalType) {
        Map<String,String> map = new HashMap<>();
        map.put("personal_type", personalType);
        // The caller's value goes under "personal_type", the same key the personal page events
        // use.
        StatService.onEvent(context,"show_frequency_modulate","调频页曝光", 1, map);
    }

    //互动问答题目曝光
    public static void reportShowQuestionItemEvent(Context context, String questionId) {
        Map<String,String> map = new HashMap<>();
        map.put("question_id", questionId);
        StatService.onEvent(context,"show_question","互动问答题目曝光",1, map);
    }

    //研究所页面曝光
    public static void reportShowResearchPageEvent(Context context) {
        StatService.onEvent(context,"show_research","研究所页面曝光");
    }

    //资讯列表页曝光
    public static void reportShowNewsListPageEvent(Context context) {
        StatService.onEvent(context,"show_news_list","资讯列表页曝光");
    }

    //百科列表页曝光
    public static void reportShowEncyListPageEvent(Context context) {
        StatService.onEvent(context,"show_wiki_list","百科列表页曝光");
    }

    //信号详情页停留时长
    public static void reportStaySignalPageStartEvent(Context context, int signalId) {
        Map<String,String> map = new HashMap<>();
        map.put("signal_id",signalId+"");
        // onEventStart takes no attribute map, so the signal id reaches the service only through
        // the matching end call.
        StatService.onEventStart(context,"stay_signal_page","信号详情页停留时长");
    }

    public static void reportStaySignalPageEndEvent(Context context, int signalId) {
        Map<String,String> map = new HashMap<>();
        map.put("signal_id",signalId+"");
        // The event id and label must match the start call so the service can pair the two; the
        // attributes are attached here.
        StatService.onEventEnd(context,"stay_signal_page","信号详情页停留时长",map);
    }

    //音乐播放时长
    public static void reportStayMusicPlayStartEvent(Context context) {
        // Paired with reportStayMusicPlayEndEvent; neither call sends attributes.
        StatService.onEventStart(context,"stay_music_play","音乐播放时长");
    }

    public static void reportStayMusicPlayEndEvent(Context context) {
        StatService.onEventEnd(context,"stay_music_play","音乐播放时长");
    }

}
