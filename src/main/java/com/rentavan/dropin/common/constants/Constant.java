/*
 * Gathers app-wide numeric codes, prompt strings, permission lists, component names and limits as
 * static fields. Nested interfaces group the content type ids, feedback types, exam levels and
 * guide scene keys. Interface fields are implicitly public, static and final, so those groups act
 * as constant namespaces. The only values built at load time are the two array initializers.
 */
package com.rentavan.dropin.common.constants;

import android.Manifest;

public class Constant {

    /**
     * Sentinel -1 for an absent id; it lies outside every TypeId code, since all of those are
     * positive.
     */
    public static final int INVALID_ID = -1;

    //内容类型
    public interface TypeId {
        //1信号,2回声,3话题,4话题分类,5用户,
        int TYPE_SIGNAL = 1;
        /**
         * The codes are not contiguous (1 to 5, then 10, 12, 13 and 14), so they cannot index an
         * array or be looped over as a range.
         */
        int TYPE_COMMENT = 2;
        int TYPE_TOPIC = 3;
        int TYPE_SUBJECT = 4;
        int TYPE_USER = 5;
        //10百科词条
        int TYPE_ENCY = 10;
        //12艺人
        int TYPE_ARTIST = 12;
        //13风格
        int TYPE_STYLE = 13;
        //14品牌
        int TYPE_BRAND = 14;
    }

    //反馈类型
    public interface FeedbackType {
        //反馈类型,1一般反馈,2举报,3百科反馈
        public static final int TYPE_FEEDBACK_NORMAL = 1;
        public static final int TYPE_REPORT = 2;
        public static final int TYPE_FEEDBACK_ENCY = 3;
    }

    //他人页面状态
    public static final int TYPE_ATTENTION_SELF = 0;
    /**
     * The four values work as two flags: bit 1 marks another user's page and bit 0 marks the fans
     * list. For example, 3 means the fans of another user and 0 means one's own attention list.
     */
    public static final int TYPE_FANS_SELF = 1;
    public static final int TYPE_ATTENTION_OTHER = 2;
    public static final int TYPE_FANS_OTHER = 3;

    // 是否来自于用户自己  0是 1不是
    public static final int FROM_SELF = 0;
    /**
     * Zero means the user's own content here, so an unset int field, which defaults to 0, reads as
     * FROM_SELF.
     */
    public static final int FROM_OTHER = 1;
    //Home
    public static final String TOPIC_SQUARE = "频段广场";

    //提示
    public static final String TIP_USER_DELETED = "该用户已注销";
    public static final String TIP_READ_PRIVACY = "请先阅读并同意用户协议及隐私条款";
    //滤镜
    public static final int GAUSS_RADIUS = 25;
    public static final int GAUSS_SAMPLING = 10;
    //英文字母
    public static final String[] ARRAY_A_TO_Z = new String[]{
            "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y",
            "Z"
    };

    //状态回显（成功、失败等）
    public static final String SONG_NAME_MORE = "......";
    public static final String ERROR = "网络或服务器异常";
    public static final String FAILURE = "操作失败";
    public static final String REPORT_SUCCESS = "举报成功！感谢反馈";
    public static final String BLOCK_SUCCESS = "频蔽成功";
    public static final String DELETE_SUCCESS = "删除成功";
    //存储读写权限
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    //file provider对应的authority
    public static final String AUTHORITY_FILE_PROVIDER = "com.rentavan.dropin.fileprovider";
    //音乐服务组件名
    public static final String MUSIC_SERVICE_NAME = "com.rentavan.dropin.main.home.service.MusicService";
    //调谐默认色彩
    public static final String TP_COLOR_DEFAULT = "#E02020-0.0-1";
    //调谐默认频率
    public static final String TP_HZ_DEFAULT = "20-0.0";
    //调谐频率上下限
    public static final int HZ_MIN = 20;
    /**
     * TP_HZ_DEFAULT above begins with 20, the same value as HZ_MIN.
     */
    public static final int HZ_MAX = 20000;
    /**
     * The prompt spells out 20 and 20000 itself, so changing HZ_MIN or HZ_MAX also needs this text
     * changed.
     */
    public static final String HZ_EXCEED = "只能输入20-20000内的数值哦";
    //输入上限
    public static final int INPUT_MAX_LENGTH_NICK_NAME = 20;
    /**
     * Has the same value as the nickname limit but is a separate constant, so either one can
     * change alone.
     */
    public static final int PAGE_SIZE_DEFAULT = 20;

    public static final String OS_ANDROID = "Android";

    public static final String TITLE_AGREEMENT = "《DROPIN多频用户协议》";
    public static final String TITLE_PRIVACY = "《DROPIN多频隐私政策》";

    public interface ExamLevel {
        /**
         * The style level 0 sits below the first numbered level, 1.
         */
        int LEVEL_STYLE = 0;
        int LEVEL_START = 1;
    }

    public interface NewerGuideScene {
        /**
         * The scene keys are plain strings, so each must stay distinct to tell the guide scenes
         * apart.
         */
        String SCENE_HOME = "sceneHome";
        String SCENE_MINE = "sceneMine";
        String SCENE_PUBLISH = "scenePublish";
        String SCENE_RESEARCH = "sceneResearch";
    }
}
