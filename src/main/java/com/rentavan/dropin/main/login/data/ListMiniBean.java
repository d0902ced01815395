/*
 * Holds the rows of a short id-and-name list. Each row also has a show flag that is true unless
 * set otherwise, and setters let callers edit rows in place.
 */
package com.rentavan.dropin.main.login.data;

import java.util.List;

/**
 * 频段 / 艺人 / 风格的精简列表，rows 中每项有 id、name，show 表示是否在可选列表中显示。
 */
public class ListMiniBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private String name;
        // 默认显示；Gson 用无参构造创建对象，所以 JSON 中没有 show 时仍为 true
        private boolean show = true;

        public RowsBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
