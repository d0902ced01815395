/*
 * Parses and formats "yyyy-MM-dd HH:mm:ss" strings in the default time zone. formatTime turns a
 * full timestamp into short Chinese relative text by testing today, yesterday and same year in
 * that order. Each test reparses with the date-only pattern; DateFormat.parse stops once the
 * pattern is matched, so the time part of a full timestamp is ignored. Parse failures end in
 * fallbacks rather than exceptions: formatTime returns its input, timeString2Long returns 0 and
 * compareDate returns true.
 */
package com.rentavan.dropin.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：时间工具类
 */

public class TimeUtil {

    // 几个常用的时间格式
    public static final String PATTERN_Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_Y_M_D = "yyyy-MM-dd";
    private static final int TODAY = 0;
    private static final int YESTERDDY = -1;

    /**
     * 获取系统当前的时间
     *
     * @return
     */
    public static String getSystemCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN_Y_M_D_H_M_S);
        long nowDate = System.currentTimeMillis();
        Date date = new Date(nowDate);
        return simpleDateFormat.format(date);
    }

    /**
     * 格式化输出时间
     */
    public static String formatTime(String time) {
        String formatTime = "";
        Date date = parseDate(time);
        if (date == null) {
            return time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (isToday(time)) {
            /** 今天 */

            //相差的毫秒数换算成相差的秒数
            long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
            // A time later today gives negative seconds, which also falls into the under-a-minute
            // case.
            if (seconds < 60) {
                formatTime = "刚刚";
            } else if (seconds >= 60 && seconds < 60 * 60) {
                // Minutes round up: 61 seconds gives ceil(1.02) = 2 minutes, and 120 seconds gives
                // exactly 2.
                int min = (int) Math.ceil(seconds * 1.f / 60);
                formatTime = min + "分钟前";
            } else {
                // Hours round down: 7199 seconds gives 1 hour and 7200 gives 2.
                formatTime = seconds / (60 * 60) + "小时前";
            }
        } else if (isYesterday(time)) {
            /** 昨天 */
            formatTime = "昨天" + fillZero(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + fillZero(calendar.get(Calendar.MINUTE));
        } else if (isSameYear(time)) {
            /** 一年内有的 */
            formatTime = fillZero(calendar.get(Calendar.MONTH) + 1) + "-" + fillZero(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // Other years show the full date, for example "2019-03-07", with month and day
            // zero-padded.
            formatTime = calendar.get(Calendar.YEAR) + "-" + fillZero(calendar.get(Calendar.MONTH) + 1) + "-" + fillZero(calendar.get(Calendar.DAY_OF_MONTH));
        }
        return formatTime;
    }

    private static String fillZero(int time) {
        // Pads to two digits: 7 becomes "07" and 12 stays "12".
        return time < 10 ? ("0" + time) : time + "";
    }

    public static long timeString2Long(String timeStr) {
        Timestamp timestamp = null;
        Date date = null;
        try {
            // Timestamp.valueOf accepts "yyyy-[m]m-[d]d hh:mm:ss" with optional fractional
            // seconds. Any other shape throws IllegalArgumentException and falls back to the
            // lenient SimpleDateFormat parse.
            timestamp = Timestamp.valueOf(timeStr);
        } catch (IllegalArgumentException e) {
            date = parseDate(timeStr);
        }

        if (timestamp != null) {
            return timestamp.getTime();
        } else if (date != null) {
            return date.getTime();
        } else {
            // Returns 0 when neither parser can read the string, so callers cannot tell a failure
            // from the epoch.
            return 0;
        }
    }

    public static boolean isSameYear(String time) {
        Date date = parseDate(time, PATTERN_Y_M_D);
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));
        // Compares only the calendar year of the date part with the current year.
        return todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }

    /**
     * 是不是今天
     *
     * @param time
     * @return
     */
    public static boolean isToday(String time) {
        Date date = parseDate(time, PATTERN_Y_M_D);
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));
        // Same year and same day-of-year in the default calendar means today.
        return (todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                && (calendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR) == 0);
    }

    /**
     * 是不是昨天
     *
     * @param time
     * @return
     */
    public static boolean isYesterday(String time) {
        Date date = parseDate(time, PATTERN_Y_M_D);
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));
        // Yesterday means same year with a day-of-year exactly one lower than today's.
        return (todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                && (calendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR) == -1);
    }

    public static Date parseDate(String dateStr) {
        return parseDate(dateStr, PATTERN_Y_M_D_H_M_S);
    }

    public static Date parseDate(String dateStr, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. Formatters are lenient by default, so "2024-13-01" rolls over to January 2025
        // instead of failing.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return f.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 比较两个时间的先后
     *
     * @param firstStr  第一个时间
     * @param secondStr 第二个时间
     * @param pattern   时间格式，如 "yyyy-MM-dd HH:mm:ss"
     * @return true  第一个时间不晚于第二个时间，或任一时间无法解析
     * false  第一个时间晚于第二个时间
     */
    public static boolean compareDate(String firstStr, String secondStr, String pattern) {
        Date firstDate = parseDate(firstStr, pattern);
        Date secondDate = parseDate(secondStr, pattern);
        if (firstDate == null || secondDate == null) {
            return true;
        }
        // Equal instants count as in order and return true.
        return firstDate.getTime() <= secondDate.getTime();
    }
}
