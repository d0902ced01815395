/*
 * Plain mutable bean holding a title and two boolean flags, toadd and tuch, each with a getter and
 * setter; until set, the title is null and the flags are false.
 */
package com.rentavan.dropin.main.login.data;

public class LikeBean {
    private String title;
    private boolean toadd;
    private boolean tuch;
    public boolean isToadd() {
        return toadd;
    }

    public void setToadd(boolean toadd) {
        this.toadd = toadd;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public boolean isTuch() {
        return tuch;
    }

    public void setTuch(boolean tuch) {
        this.tuch = tuch;
    }
}
