/*
 * Models one feed item. The type code picks an article, a question card or a banner row, and
 * esArticle, subject or banner carries that item's data. The nested SubjectBean holds a question
 * and its options. Its updateAnswerState must run after userChooseOptionId and optionList are set,
 * because it derives each option's selected mark and answer share from them.
 */
package com.rentavan.dropin.model.post;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.main.BannerBean;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PostBean implements AvoidProguard {

    public static final int TYPE_POST_ARTICLE = 0;//帖子
    public static final int TYPE_POST_SUBJECT = 30;//常识题卡片
    public static final int TYPE_POST_BANNER = 10000;//首页轮播图（常识题）

    /**
     * Compared against the TYPE_ constants above; left unset it is 0, which equals
     * TYPE_POST_ARTICLE.
     */
    public int type;


    /**
     * Gson fills this field from either the "esArticle" or the "article" JSON key and writes it
     * out as "esArticle".
     */
    @SerializedName(value = "esArticle",alternate = "article")
    public ArticleBean esArticle;

    //多条音乐
    public List<MusicBean> musicBeanList;
    public int isMoreMusic;

    public List<TopicBean> channelList;

    public UserBean member;

    public int commentNum;
    public int praiseNum;


    public List<BannerBean> banner;



    //常识题data
    public SubjectBean subject;

    /**
     * Each option helper below accepts a null or empty optionList and skips null entries in it.
     */
    public static class SubjectBean implements AvoidProguard{

        public static final String TYPE_TEXT = "0";//文字
        public static final String TYPE_PIC = "1";//图片
        public static final String TYPE_MUSIC = "2";//音频

        public String content;//用来做 竖版
        public String encyclopediasTitles;
        //本地数据解析结果
        private List<EncyBean> encyclopediasList;

        public String id;

        //0 文字 1图片 2音频
        public String type;
        public String title;
        public String remarks;

        public String status;//状态:0=禁用,1=启用'

        public List<SubjectOption> optionList;

        //由于是 匿答 所以没有数据
        public UserBean createMember;

        public int userChooseOptionId;//用户选择得答案id 为0 表示没有回答

        /**
         * Only updateAnswerState sets this to true, and nothing in this class sets it back to
         * false.
         */
        public boolean isAnswered = false;//本地记录 是否已经回答过

        /**
         * 是否是投票题 全部选项都没有正确答案  那么就是投票题
         *
         * @return
         */
        public boolean isVote(){
            // Returns false at the first non-null option with flag 1; otherwise, including for an
            // empty list, returns true. For example, flags [0, 0] give true and [0, 1] give false.
            if (CollectionUtil.isNotEmpty(optionList)){
                for (SubjectOption option : optionList) {
                    if (option != null){
                        if (option.flag == 1){
                            //这种情况 肯定不是投票题 直接返回就行
                            return false;
                        }
                    }
                }
            }
            return true;
        }


        /**
         * 是否是 图片选项
         * @return
         */
        public boolean isPictureOption(){
            // Looks only at the first option: its type 1 gives true, while a null first entry or
            // an empty list gives false.
            if (CollectionUtil.isNotEmpty(optionList)){
                SubjectOption option = optionList.get(0);
                if (option != null){
                    if (option.type == 1){
                        return true;
                    }
                }
            }
            return false;
        }

        public int getJoinNum() {
            // Sums selectCount over the non-null options, so counts 3, 5 and 2 give 10, and an
            // empty list gives 0.
            int joinNum = 0;
            if (CollectionUtil.isNotEmpty(optionList)){
                for (SubjectOption option : optionList) {
                    if (option != null){
                        joinNum += option.selectCount;
                    }
                }
            }
            return joinNum;
        }

        /**
         * 获取答对总数
         * @return
         */
        public int getAnswerNum(){
            // Same sum as getJoinNum but only over options with flag 1: counts 3 (flag 1), 5 and 2
            // (flag 0) give 3.
            int answerNum = 0;
            if (CollectionUtil.isNotEmpty(optionList)){
                for (SubjectOption option : optionList) {
                    if (option != null){
                        //正确的选项
                        if (option.flag == 1){
                            answerNum += option.selectCount;
                        }
                    }
                }
            }
            return answerNum;
        }


        public List<EncyBean> getEncyList(){
            // Returns the cached list while it has entries; otherwise it parses
            // encyclopediasTitles again, so an empty or null result is parsed again on each call.
            if (CollectionUtil.isNotEmpty(encyclopediasList)){
                return encyclopediasList;
            }
            encyclopediasList = JsonUtil.parse(encyclopediasTitles,new TypeToken<List<EncyBean>>(){}.getType());
            return encyclopediasList;
        }

        public void updateAnswerState(){
            if (!CollectionUtil.isNotEmpty(optionList)){
                return;
            }
           int size = optionList.size();
           for (int i = 0 ; i < size ; i++ ){
               SubjectOption option = optionList.get(i);
               if (option != null){
                   // Marks each option whose id equals userChooseOptionId and clears every other
                   // option, so calling this again after the choice changes moves the mark.
                   if (option.id == userChooseOptionId){
                       //用户选择得选项
                       option.isSelected = true;
                       isAnswered = true;
                   }else{
                       //用户没有选择得其他选项
                       option.isSelected = false;
                   }
               }
           }

           if (isAnswered){
               int joinNum = getJoinNum();
               // The joinNum > 0 check stops the float division from giving NaN or infinite shares
               // when the counts add up to 0.
               if (joinNum > 0){
                   for (int i = 0 ; i < size ; i++){
                       SubjectOption option = optionList.get(i);
                       if (option != null){
                           // Each share is a fraction, not a percentage: counts 1 and 3 give
                           // joinNum 4 and shares 0.25 and 0.75.
                           option.percent = (option.selectCount * 1.0f) / joinNum;
                       }
                   }
               }
           }
        }
    }

    public static class SubjectOption implements AvoidProguard{
        public int selectCount;//已选次数
        public float percent;//参与人数百分比
        public int id;
        public int subjectId;
        public String content;
        public int flag;//类型'0=错选,1=正确选项',
        public int type;//类型'1=图片；3=音频'，
        public boolean isSelected = false;//是否是用户选择得身份 本地标记用来 显示 对钩动画
    }


    public static class MusicOptionData implements AvoidProguard{
        public String name;//音乐名称
        public String mp3url;//音频播放地址
        public String author;//作者
        public String pic;//封面
        public String duration;//毫秒数
    }


    /**
     * Wraps an article as an article-type feed item. Its member, channel list and counts are
     * lifted to the top level, and the member and list are shared references, not duplicates. A
     * null article yields an item with every field at its default.
     */
    public static PostBean create(ArticleBean article){
        PostBean entity = new PostBean();
        if (article != null){
            entity.esArticle = article;

            entity.member = article.member;
            entity.channelList = article.channelList;
            entity.commentNum = article.commentNum;
            entity.praiseNum = article.praiseNum;
        }
        return entity;
    }

}
