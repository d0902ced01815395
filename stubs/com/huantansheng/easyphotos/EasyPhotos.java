package com.huantansheng.easyphotos;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Stand-in for EasyPhotos' entry point: createAlbum returns the builder whose start(requestCode)
 * lets the user pick images and returns them to the caller's onActivityResult.
 */
public class EasyPhotos {
    /** The result extra: an ArrayList of Photo. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    /** The result extra: whether "original" was ticked (the system picker has no such choice: false). */
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, null);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(null, fragment);
    }
}
