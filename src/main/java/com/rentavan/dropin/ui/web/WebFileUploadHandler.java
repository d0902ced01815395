/*
 * Connects a web page's file input to a system chooser. One of three openFileChooserInner
 * overloads stores whichever callback type the WebView supplies. startChooser turns the accepted
 * types into an ACTION_GET_CONTENT intent, and the host activity must pass the FILE_SELECTED
 * result to onResult. onResult collects the picked Uris and hands them to the stored callback.
 * isHandled is never reset, so each file request needs a new handler.
 */
package com.rentavan.dropin.ui.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.constants.ActivityRequestCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页文件上传（input type=file）：打开系统文件选择，选择结果（ActivityRequestCode.FILE_SELECTED）
 * 经 onResult 交回网页的回调；取消时回调 null。每个 handler 只回调一次。
 */
public class WebFileUploadHandler {

    private BaseActivity mActivity;
    private ValueCallback<Uri> mUriCallback;
    private ValueCallback<String[]> mPathsCallback;
    private ValueCallback<Uri[]> mUrisCallback;
    /**
     * Set only by the FileChooserParams overload; with the older overloads it stays false, so
     * their chooser allows only one file.
     */
    private boolean mMultiple;
    /**
     * Lets the host tell whether the result has already been delivered.
     */
    private boolean isHandled;

    public WebFileUploadHandler(BaseActivity activity) {
        this.mActivity = activity;
    }

    public boolean isHandled() {
        return isHandled;
    }

    // for < 5.0
    public void openFileChooserInner(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // This callback receives a single Uri, or null.
        mUriCallback = uploadMsg;
        startChooser(new String[]{acceptType});
    }

    public void openFileChooserInner(ValueCallback<String[]> filePathCallback, String acceptType, boolean capture) {
        // This callback receives the picked Uris as strings.
        mPathsCallback = filePathCallback;
        startChooser(new String[]{acceptType});
    }

    // for >= 5.0
    public void openFileChooserInner(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, String[] acceptTypes) {
        mUrisCallback = filePathCallback;
        // Multiple selection is allowed only when the page asked for MODE_OPEN_MULTIPLE.
        mMultiple = fileChooserParams != null && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        startChooser(acceptTypes);
    }

    private void startChooser(String[] acceptTypes) {
        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                // 网页的 accept 可以是 "image/*,video/*" 或 ".jpg" 这类后缀，只取 MIME 类型
                if (type == null) continue;
                for (String t : type.split(",")) {
                    t = t.trim();
                    if (t.contains("/")) types.add(t);
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.size() == 1 ? types.get(0) : "*/*");
        if (types.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // A provider that ignores this extra returns one Uri through getData, which onResult also
        // handles.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMultiple);
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), ActivityRequestCode.FILE_SELECTED);
        } catch (Exception e) {
            onResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * 把选择结果交回网页；resultCode 不是 RESULT_OK 或没有选择时回调 null（网页端视为取消）。
     */
    public void onResult(int resultCode, Intent data) {
        // Second and later calls do nothing, so a callback is never answered twice.
        if (isHandled) {
            return;
        }
        isHandled = true;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // ClipData is checked first because multi-select results arrive there; items without a
            // Uri are skipped.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // When nothing was picked, for example after a cancel, each callback gets null rather than
        // an empty array.
        if (mUriCallback != null) {
            mUriCallback.onReceiveValue(uris.isEmpty() ? null : uris.get(0));
        }
        if (mUrisCallback != null) {
            mUrisCallback.onReceiveValue(uris.isEmpty() ? null : uris.toArray(new Uri[0]));
        }
        if (mPathsCallback != null) {
            String[] paths = new String[uris.size()];
            for (int i = 0; i < paths.length; i++) {
                // These are Uri strings such as content Uris, not file-system paths.
                paths[i] = uris.get(i).toString();
            }
            mPathsCallback.onReceiveValue(uris.isEmpty() ? null : paths);
        }
        // Drops the WebView callbacks once they have been answered.
        mUriCallback = null;
        mPathsCallback = null;
        mUrisCallback = null;
    }
}
