/*
 * Holds one questionnaire option. Value and detail have no setters, so they come only from parsed
 * JSON; select is the one field the client toggles.
 */
package com.rentavan.dropin.main.userset.data;

/**
 * 问卷的一个选项：value 为选项字母，detail 为内容，select 为是否选中。
 */
public class AnswerBean {
    private String value;
    private String detail;
    private boolean select;

    public String getValue() {
        return value;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
