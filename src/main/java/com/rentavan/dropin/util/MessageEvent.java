/*
 * Carries one EventBus message: a fixed name set in the constructor, plus optional music fields
 * filled by setters afterwards. Receivers read the name to know which of the list, index or data
 * fields apply. Fields that were never set stay null or 0.
 */
package com.rentavan.dropin.util;

import com.rentavan.dropin.model.post.MusicBean;

import java.util.List;

/**
 * The EventBus payload: a message name, and for music events the list, index or mp3 url.
 */
public class MessageEvent {
    private final String message;
    private List<MusicBean> musicBeanList;
    private int musicIndex;
    private String data;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public List<MusicBean> getMusicBeanList() {
        return musicBeanList;
    }

    public void setMusicBeanList(List<MusicBean> musicBeanList) {
        this.musicBeanList = musicBeanList;
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(int musicIndex) {
        this.musicIndex = musicIndex;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
