/*
 * Holds the entries returned for the pull-to-refresh loading sayings; each entry carries only its
 * dictLabel text.
 */
package com.rentavan.dropin.main.home.data;

import java.util.List;

/**
 * GET app/home/dictType/refresh_loading_saying 的返回：下拉刷新时显示的语句
 */
public class LoadData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String dictLabel;

        public String getDictLabel() {
            return dictLabel;
        }
    }
}
