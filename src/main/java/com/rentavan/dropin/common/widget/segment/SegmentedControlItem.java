/*
 * Holds the display name of one segment, which the segmented control reads when it builds each
 * label.
 */
package com.rentavan.dropin.common.widget.segment;

/**
 * 分段控件的一项
 */
public class SegmentedControlItem {
    private String name;

    public SegmentedControlItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
