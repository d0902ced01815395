/*
 * Holds string constants used to name events, with no behaviour of its own. Code that sends or
 * receives these events depends on the exact string values, not on the constant names.
 */
package com.rentavan.dropin.main.home.data;

public class MessageEventId {

    /**
     * The value of LOGINED is not derived from its name, and EVENT_LOGINED_FROM_MINE holds
     * "logined", so look up an event by its value, not by its name.
     */
    public static final String LOGINED = "tolongin";//跳转到登录页
    public static final String FREQUENCY_CHANGE = "frequencyChange";//频率更改
    public static final String CATCH_ENCY_CHANGED = "catchEncyChanged";
    public static final String CATCH_POST_CHANGED = "catchPostChanged";
    public static final String CATCH_TOPIC_CHANGED = "catchTopicChanged";//话题更改
    public static final String ATTENTION_CHANGE = "attentionChange";//已关注人变化
    public static final String BLOCK_USER_CHANGE = "blockUserChange";//已屏蔽的人变化
    public static final String NICKNAME_CHANGE = "nickNameChange";//昵称更改
    public static final String ARTICLE_DELETE = "articleDelete";//文章删除
    public static final String ARTICLE_SUBMIT = "articleSubmit";//文章刚刚发表

    public static final String EVENT_LOGINED_FROM_MINE = "logined"; //登录成功
    /**
     * Changing any of these values stops a match with code that still compares against the old
     * string.
     */
    public static final String EXIT_LOGIN = "EXIT_LOGIN";
    public static final String MSG_COUNT_STATE_SYNC = "msgCountStateSync";
    public static final String EVENT_PASS_EXAM = "passExam";
    public static final String START_MUSIC = "start_music";//开启playmusic
    public static final String START_MUSIC_HIDE = "start_music_hide";
    public static final String CLOSE_MUSIC = "CLOSE_MUSIC";
    public static final String EDIT_USER = "edit_user";

}
