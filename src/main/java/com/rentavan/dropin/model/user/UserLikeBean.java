/*
 * Holds one liked entry as id, name and a show flag, all changeable through setters. It is
 * Serializable so it can travel in an Intent or Bundle. Real entries must not use id -1, which
 * marks the add tile.
 */
package com.rentavan.dropin.model.user;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;

/**
 * A liked artist, style or brand; id -1 marks the "add" tile.
 */
public class UserLikeBean implements AvoidProguard, Serializable {
    private int id;
    private String name;
    private boolean show;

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
