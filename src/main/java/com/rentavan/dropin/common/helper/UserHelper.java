/*
 * Gates a user action behind a login check and a server-side permission check, calling the
 * listener only when the server approves. A logged-out user is sent to the login route instead.
 * Otherwise a loading dialog is shown while the request runs on an IO thread, and the result is
 * handled on the main thread. A refusal is turned into a phone-binding prompt, an exam prompt or a
 * toast of the server's message, depending on the response code.
 */
package com.rentavan.dropin.common.helper;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.user.UserRepository;
import com.rentavan.dropin.ui.dialog.PhoneBindDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserHelper {
    /**
     * Returns silently when context or listener is null, so the caller gets no callback at all;
     * permissionType is passed unchanged to checkAddPermission.
     */
    public static void checkUserPermission(final Context context, int permissionType, final OnPermissionResultListener listener) {
        if (context == null || listener == null) {
            return;
        }

        //未登录的边界条件校验
        if (!LoginHelper.getInstance().isLogin()) {
            // The listener is not called here, so the guarded action does not continue on its own
            // after login.
            ARouter.getInstance().build("/main/login").navigation();
            return;
        }

        // The dialog is dismissed in both the success and the error consumer, so it closes on
        // every outcome.
        final Dialog progressDialog = DialogUtil.showLoadingDialog(context);
        // subscribeOn places the request on the IO scheduler wherever it appears in the chain,
        // while observeOn moves results to the main thread so the dialogs and toasts touch the UI
        // safely.
        new UserRepository().checkAddPermission(permissionType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<DataResponse<String>>() {
                            @Override
                            public void accept(DataResponse<String> response) throws Exception {
                                DialogUtil.dismissDialog(context, progressDialog);
                                if (response.isSuccess()) {
                                    listener.onPermissionPass();
                                } else {
                                    switch (response.code) {
                                        case 10001:
                                            // Code 10001 asks the user to bind a phone number
                                            // before posting; the cancel button does nothing, and
                                            // the confirm button opens a PhoneBindDialog.
                                            DialogUtil.showTwoButtonCommonDialog(context,
                                                    "根据《中华人民共和国网络安全法》规定，你需要绑定手机号才能发言",
                                                    "取消",
                                                    "去绑定",
                                                    new DialogUtil.DialogListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog) {

                                                        }
                                                    },
                                                    new DialogUtil.DialogListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog) {
                                                            PhoneBindDialog phoneBindDialog = new PhoneBindDialog(context);
                                                            DialogUtil.showDialog(context, phoneBindDialog);
                                                        }
                                                    });
                                            break;
                                        case 10003:
                                            // Code 10003 hands the server's message to ExamHelper,
                                            // which shows its exam-required dialog.
                                            ExamHelper.getInstance().showNeedExamDialog(context, response.msg);
                                            break;
                                        default:
                                            // Any other refusal code shows the server's message as
                                            // a toast.
                                            ToastUtil.showToast(context, response.msg);
                                            break;
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A network or server error shows a generic toast, and the
                                // listener is not called.
                                DialogUtil.dismissDialog(context, progressDialog);
                                ToastUtil.showToast(context, "网络或服务器异常");
                            }
                        }
                );
    }

    public interface OnPermissionResultListener {
        void onPermissionPass();
    }
}
