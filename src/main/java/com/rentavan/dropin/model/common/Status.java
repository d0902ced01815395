/*
 * Immutable result wrapper that pairs loaded data with one of four state constants and an optional
 * message.
 */
package com.rentavan.dropin.model.common;

public class Status<T> {
    public final static int OK = 0; // 加载完成
    public final static int NO_MORE = 1; // 没有更多数据
    public final static int ERROR = 2; // 加载错误
    public final static int EMPTY = 3; // 数据为空
    public final T data;
    public final int status;
    public final String msg;


    /**
     * Defaults to OK with no message, the same as ok(data).
     */
    public Status(T data) {
        this(data, OK, null);
    }

    public Status(T data, int status) {
        this(data, status, null);
    }

    public Status(T data, int status, String msg) {
        this.data = data;
        this.status = status;
        this.msg = msg;
    }

    public static <T> Status ok(T data) {
        return new Status<>(data, OK);
    }

    /**
     * empty and error both carry null data, so consumers must branch on status before reading
     * data.
     */
    public static Status empty() {
        return new Status<>(null, EMPTY);
    }

    public static Status error() {
        return error(null);
    }

    /**
     * The message is stored as given and is null when reached through error().
     */
    public static Status error(String msg) {
        return new Status<>(null, ERROR, msg);
    }
}
