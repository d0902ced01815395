/*
 * Shows the exam dialogs, and starts an exam by fetching a paper and routing to the exam screen. A
 * lazily created singleton holds no state, so each method works only from its arguments. All three
 * dialog methods set up the dialog the same way: common style, width set to a fraction of the
 * screen width, centered, buttons wired to a listener or to navigation, then shown through
 * DialogUtil. startExam shows a loading dialog and loads the paper on an IO thread. It handles the
 * result on the main thread, routing on success and showing a toast otherwise.
 */
package com.rentavan.dropin.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.exam.ExamPaperBean;
import com.rentavan.dropin.model.exam.ExamRepository;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 考试帮助类.
 */
public class ExamHelper {
    private static ExamHelper sInstance;

    private ExamHelper() {}

    /**
     * Creates the instance on the first call. The class lock guards creation when two threads both
     * pass the first null check.
     */
    public static ExamHelper getInstance() {
        if (sInstance == null) {
            synchronized (ExamHelper.class) {
                if (sInstance == null) {
                    sInstance = new ExamHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 显示考试超时Dialog.
     */
    public void showExamTimeoutDialog(final Context context, final DialogUtil.DialogListener dialogListener) {
        // A dialog needs an Activity context to show its window, so a null or non-Activity context
        // makes this call do nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        //提示考试超时弹窗
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_exam_timeout);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is 80% of the screen width; for example, 1080 px gives 864 px.
            attributes.width = (int) (SizeUtil.getScreenWidth() * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attributes);
        }

        TextView btnReviewResult = (TextView) dialog.findViewById(R.id.btn_review_result);
        // The dialog is not cancelable, so back or a tap outside cannot close it; the button is
        // the only way out.
        dialog.setCancelable(false);
        btnReviewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismissal, so it receives the dialog while it is
                // still showing.
                if (dialogListener != null) {
                    dialogListener.onClick(dialog);
                }
                DialogUtil.dismissDialog(context, dialog);
            }
        });

        DialogUtil.showDialog(context, dialog);
    }

    /**
     * 显示需要考试弹框
     */
    public void showNeedExamDialog(final Context context, String content) {
        // Same guard as the timeout dialog, but this dialog stays cancelable.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        //提示需要考试弹窗
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.alert_need_exam);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = (int) (SizeUtil.getScreenWidth() * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attributes);
        }
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        // The content is parsed as HTML, so markup in the message is shown as styled text.
        tvContent.setText(StringUtil.getTextFromHtml(content));
        dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens the exam type screen and then closes the dialog; cancel only
                // closes it.
                ARouter.getInstance()
                        .build("/exam/type")
                        .navigation();
                DialogUtil.dismissDialog(context, dialog);
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(context, dialog);
            }
        });

        DialogUtil.showDialog(context, dialog);
    }

    /**
     * 显示考试失败Dialog.
     */
    public Dialog showExamFailureDialog(final Activity activity, String failureMessage, final DialogUtil.DialogListener dialogListener) {
        // Returns null when no activity is given, so callers must check the result. Otherwise it
        // returns the shown dialog, which lets the caller dismiss it.
        if (activity == null) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_exam_failure);

        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // This dialog is a little wider than the others, at 85% of the screen width.
            attributes.width = (int) (SizeUtil.getScreenWidth() * 0.85);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attributes);
        }

        TextView btnAgain = (TextView) dialog.findViewById(R.id.btn_again);
        TextView btnNextTime = (TextView) dialog.findViewById(R.id.btn_next_time);
        TextView tvFailure = (TextView)dialog.findViewById(R.id.tv_failure);
        // A null or empty message keeps the text from the layout.
        if (!StringUtil.isEmpty(failureMessage)) {
            tvFailure.setText(failureMessage);
        }

        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再考试一次
                if (dialogListener != null) {
                    dialogListener.onClick(dialog);
                }
            }
        });

        btnNextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳出dialog，并退出考试
                DialogUtil.dismissDialog(activity, dialog);
                activity.finish();
            }
        });

        DialogUtil.showDialog(activity, dialog);
        return dialog;
    }

    /**
     * 开始考试.
     */
    public void startExam(final Context context, final int examLevel, int paperType, final OnStartListener onStartListener) {
        // Both the success and the error callback dismiss this loading dialog first, so it never
        // outlives the request.
        final Dialog loadingDialog = DialogUtil.showLoadingDialog(context);
        // subscribeOn moves the request to the IO scheduler. observeOn delivers both callbacks on
        // the main thread, where dialogs and toasts can be touched.
        new ExamRepository().getExamPager(examLevel, paperType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<ExamPaperBean>>() {
                    @Override
                    public void accept(DataResponse<ExamPaperBean> response) throws Exception {
                        DialogUtil.dismissDialog(context, loadingDialog);
                        // A failed response shows the server message and stops here.
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(context, response.msg);
                            return;
                        }
                        // The paper must carry at least one subject. A null paper or an empty
                        // subject list shows a toast, and the listener is not called.
                        if (response.data != null && CollectionUtil.isNotEmpty(response.data.subjectList)) {
                            // Passes the whole paper as a Serializable extra together with the
                            // level, and notifies the listener once navigation has been requested.
                            ARouter.getInstance()
                                    .build("/exam/exam")
                                    .withSerializable("data", response.data)
                                    .withInt("level", examLevel)
                                    .navigation();
                            if (onStartListener != null) {
                                onStartListener.onStartSuccess();
                            }
                        } else {
                            ToastUtil.showToast(context, "试卷内容异常，请稍后再试");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        DialogUtil.dismissDialog(context, loadingDialog);
                        // Network and server errors both end with the same generic toast.
                        ToastUtil.showToast(context, "网络或服务器异常");
                    }
                });
    }

    /**
     * 开始考试回调接口.
     */
    public interface OnStartListener {
        /**
         * Called only after the paper has loaded and navigation to the exam screen has been
         * requested.
         */
        void onStartSuccess();
    }
}
