package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/**
 * Stand-in for EasyPhotos' AlbumBuilder. Picking goes through the system's image picker (see
 * EasyPhotosActivity), which has no camera entry, puzzle or clean menu, so the authority, camera,
 * puzzle and clean settings are accepted as they are; the count limits how many images come back.
 */
public class AlbumBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private int count = 1;

    public AlbumBuilder(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setCameraLocation(int location) {
        return this;
    }

    /** Opens the picker; the caller's onActivityResult gets requestCode with the picked photos. */
    public void start(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), EasyPhotosActivity.class)
                    .putExtra(EasyPhotosActivity.EXTRA_COUNT, count), requestCode);
        } else {
            activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class)
                    .putExtra(EasyPhotosActivity.EXTRA_COUNT, count), requestCode);
        }
    }
}
