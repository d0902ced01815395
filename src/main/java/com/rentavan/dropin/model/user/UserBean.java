package com.rentavan.dropin.model.user;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every element type in the like lists must be Serializable too. Otherwise
 * serializing a UserBean throws NotSerializableException.
 */
public class UserBean implements AvoidProguard, Serializable {
    /*articleNum	Number	文章量	否
    avatar	String	头像	否
    birthday	String	生日	否
    cityId	Number	城市id	否
    collectNum	Number	收藏量	否
    cover	String	背景	否
    deleted	Number	是否删除 0-否 1-是	是
    descriptions	String	描述	否
    fansNum	Number	粉丝量	否
    gender	Number	性别	否
    id	Number	主键	否
    idolNum	Number	偶像量	否
    lastLoginIp	String	最后登录ip	否
    lastLoginTime	String	最后登录时间	否
    mobile	String	手机号	否
    nickname	String	昵称	否
    praiseNum	Number	点赞量	否
    provinceId	Number	省份id	否*/

    public int articleNum;
    public String avatar;
    public String birthday;

    public int cityId;
    public int collectNum;
    public String cover;
    public int deleted;//是否被删除，
    public String descriptions;
    public int fansNum;
    public int gender;
    public int id;
    public int idolNum;
    public String lastLoginIp;
    public String lastLoginTime;
    public String mobile;
    public String nickname;
    public int praiseNum;
    public int provinceId;

    /*medalCount	Number	我的勋章总数量	否
    historyNum	Number	那年今日的文章量	否*/
    public int medalCount;
    public int historyNum;
    /**
     * A boolean, unlike the int is* flags below. Those hold codes, not true or false.
     */
    public boolean isBlock;

    public String cityName;
    public String provinceName;

    /**
     * Only exactly 1 counts as deleted. An absent key leaves 0, which reads as not deleted.
     */
    public boolean isDeleted() {
        return deleted == 1;
    }

    /*
    isHistory	Number	"是否需要查看那年今日的文章量：0-否；1-是；"	否
isOfficial	Number	"认证类型，0-未认证；1-机构教师；2-其他；"	否
    */

    //0-否；1-是；
    public int isHistory;
    //"认证类型，0-未认证；1-自营；2-合作媒体；3-机构教师；4-其他；"
    public int isOfficial;
    public int messageCount;

    //宣将头衔颜色
    public String tpColor;

    //宣将头衔名称
    public String tpHz;

    public int msgCommentCount;//评论信息数量；
    public int msgPraiseCount;//点赞信息数量；
    public int msgSystemCount;//系统通知数量；

    public int isPassExam;
    /**
     * 0-普通；1-白银讲师；2-黄金讲师；25-铂金讲师；3-金刚讲师；35-皇冠讲师；4-透明讲师（上架下架）；9-通用（审核、驳回）；
     */
    public int isRealOfficial;
    /**
     * 0-公开；1-保密；
     */
    public int isSecret;
    //0-普通号；1-水号；
    public int isWater;
    public int exp;
    public String expLogo;
    public String officialInfo;

    /**
     * The four limit flags are ints with 1 meaning forbidden. limitTime stays raw text and is
     * never compared here.
     */
    public int limitArticle;//是否禁止发布文章：0-否；1-是； 是
    public int limitComment;//是否禁止评论：0-否；1-是；  是
    public int limitPraise;//是否禁止点赞例举：0-否；1-是；  是
    public int limitAttention;//是否禁止关注别人：0-否；1-是； 是
    public String limitTime;//断言时间

    //最新喜欢艺术家列表
    public List<ArtistBean> likeArtistList;

    //最新喜欢风格列表
    public List<StyleBean> likeStyleList;

    //最新喜欢品牌列表
    public List<UserLikeBean> likeBrandList;

}
