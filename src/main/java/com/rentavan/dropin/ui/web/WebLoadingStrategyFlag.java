/*
 * Bit flags for what a web page load shows; FLAG_LOADING_BOTH is 0x03, so callers test each part
 * with a bitwise AND.
 */
package com.rentavan.dropin.ui.web;

public class WebLoadingStrategyFlag {
    /**
     * 加载网页内容
     */
    public static final int FLAG_LOADING_CONTENT   = 0x01;
    /**
     * 加载动画效果
     */
    public static final int FLAG_LOADING_PROGRESS  = 0x02;
    /**
     * 加载网页内容和动画
     */
    public static final int FLAG_LOADING_BOTH      = FLAG_LOADING_CONTENT | FLAG_LOADING_PROGRESS;
}
