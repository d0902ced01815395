/*
 * Models a three-level tree for a picker: a province holds its cities, and each city holds its
 * district names as plain strings. Only the province implements IPickerViewData, so the picker's
 * first column shows province names.
 */
package com.rentavan.dropin.main.userset.data;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省份（含城市、区县），供地区选择器使用。
 */
public class AreaBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /**
     * 选择器第一列显示的省份名
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Second level of the tree: a city's name and its district list. It is not an IPickerViewData,
     * so whatever fills the other columns must read getName and getArea.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
