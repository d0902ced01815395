/*
 * Callbacks a WebView's clients use to report loading progress, page completion, errors, the page
 * title and file-upload state to their host. WebBridge implements them and passes itself to both
 * of its clients.
 */
package com.rentavan.dropin.ui.web;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface WebCompatInterface {

    // 显示加载进度
    void showLoadingProgress();

    // 隐藏加载进度
    void hideLoadingProgress();

    // 更新加载进度 取值范围： [0, 100]
    void updateProgress(float percent);

    /**
     * WebBridge's implementation reads the page's meta description here and runs the host's guide
     * check.
     */
    void onPageFinished();

    // 错误处理
    void onReceivedError(int error, String description, String uri);

    void setWebFileUploadHandler(
            @Nullable WebFileUploadHandler webFileUploadHandler);

    @Nullable
    WebFileUploadHandler getWebFileUploadHandler();

    // 回调文件上传结果
    boolean dispatchActivityResult(int requestCode, int resultCode,
            @Nullable Intent data);

    // 保存页面title
    void setWebTitle(String title);

}
