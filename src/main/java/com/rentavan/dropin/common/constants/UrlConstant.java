/*
 * Defines the server base addresses and the web page links. Each page link is built at compile
 * time by joining the online web base with a hash-route path. Only the public constants can be
 * reached from outside; the private ones hold the alternative bases and the path fragments.
 */
package com.rentavan.dropin.common.constants;

/**
 * <p>函数：接口相关</p>
 * <p>描述：记录网络请求的url</p>
 */
public class UrlConstant {
    //测试，线上
    //多频服务器地址
    private static final String URL_SERVER_ONLINE = "https://api.musicapp.example/";
    private static final String URL_SERVER_TEST = "http://203.0.113.10:9090/";
    /**
     * This is the single point that sets the API base; it currently takes the online constant, and
     * assigning URL_SERVER_TEST instead changes the value for all its readers.
     */
    public static final String BASE_URL_WEB_SERVER = URL_SERVER_ONLINE;

    private static final String URL_WEB_SERVER_TEST = "http://web-test.musicapp.example/";
    public static final String URL_WEB_SERVER_ONLINE = "https://web.musicapp.example/";

    public static final String URL_PRIVACY = "http://privacy.musicapp.example/";
    public static final String URL_AGREEMENT = "http://agreement.musicapp.example/";
    /**
     * Ends with an empty url= query parameter, so a target address has to be appended after it.
     */
    public static final String URL_SECURITY_CENTER = "https://safe.musicapp.example/#/security?url=";

    public static final String URL_CREATOR_PLATFORM = "https://creator.musicapp.example";

    private static final String PATH_POST_PUBLISH = "#/signal";
    /**
     * The base ends with a slash and the path starts with #, so the join gives the base followed
     * by #/signal with no extra separator; the other four page links follow the same pattern.
     */
    public static final String URL_POST_PUBLISH = URL_WEB_SERVER_ONLINE + PATH_POST_PUBLISH;

    private static final String PATH_ENCY_POWER_TOTAL = "#/powerTotal";
    public static final String URL_ENCY_POWER_TOTAL = URL_WEB_SERVER_ONLINE + PATH_ENCY_POWER_TOTAL;

    private static final String PATH_MY_QUIZ = "#/myQuiz";
    public static final String URL_MY_QUIZ = URL_WEB_SERVER_ONLINE + PATH_MY_QUIZ;

    private static final String PATH_CONTACT_US = "#/contactUs";
    public static final String URL_CONTACT_US = URL_WEB_SERVER_ONLINE + PATH_CONTACT_US;

    private static final String PATH_LEVEL_INFO = "#/levelInfo";
    public static final String URL_LEVEL_INFO = URL_WEB_SERVER_ONLINE + PATH_LEVEL_INFO;
}
