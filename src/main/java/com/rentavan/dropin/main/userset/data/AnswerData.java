/*
 * Groups the types that exam data is parsed into. ExamBean carries the paper settings and the list
 * of questions. Each question keeps its options as an unparsed JSON string plus the option values
 * already chosen. The outer class has no members of its own and only serves as a namespace.
 */
package com.rentavan.dropin.main.userset.data;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷数据：GET app/exam/getInfo 的 data 解析为 {@link ExamBean}（paper + topicList）。
 */
public class AnswerData {

    public static class ExamBean {
        private PaperBean paper;
        private List<TopicListBean> topicList;

        public PaperBean getPaper() {
            return paper;
        }

        public List<TopicListBean> getTopicList() {
            return topicList;
        }

        /**
         * 试卷信息，duration 为分钟。
         */
        public static class PaperBean {
            private int duration;

            public int getDuration() {
                return duration;
            }
        }

        /**
         * 一道题：type 1 单选，其它多选；optionsStr 是 AnswerBean 的 JSON 数组；answerList 是已选的选项值。
         */
        public static class TopicListBean implements Serializable {
            /**
             * Being Serializable lets a question travel in an Intent or Bundle, so every field,
             * answerList included, must stay serializable.
             */
            private int id;
            private int type;
            private String title;
            /**
             * Must be parsed separately into AnswerBean objects before the options can be shown.
             */
            private String optionsStr;
            /**
             * Holds option values such as "A"; setAnswerList replaces the whole list instead of
             * merging into it.
             */
            private List<String> answerList;
            private int index;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getOptionsStr() {
                return optionsStr;
            }

            public List<String> getAnswerList() {
                return answerList;
            }

            public void setAnswerList(List<String> answerList) {
                this.answerList = answerList;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }
    }
}
