/*
 * Shows a consent dialog that cannot be cancelled, with a styled terms text holding two tappable
 * links, and reports the user's choice through the listener kept by the base dialog. initView
 * locks cancellation, builds the text through setTermsText and wires the two buttons. Each button
 * dismisses the dialog first and then calls onClickOk or onClickCancel. Each link routes with
 * ARouter to the "/h5/web" path, passing a title and a url. initData does nothing.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.ui.dialog.base.BaseListenerDialog;
import com.rentavan.dropin.ui.dialog.base.OnDialogClickListener;

public class PrivacyAgreeDialog extends BaseListenerDialog {

    /**
     * Must stay an exact prefix of TEXT_CONTENT, because its length marks where the bold span
     * ends. Editing one string without the other shifts the bold boundary.
     */
    private static final String TEXT_BOLD = "欢迎使用DROPIN多频！我们将通过《用户协议》和《隐私政策》，帮助你了解我们为你提供的服务，以及收集、处理个人信息的方式。\n" +
            "点击“同意并继续”按钮代表您已同意前述协议及以下约定。";
    private static final String TEXT_CONTENT = "欢迎使用DROPIN多频！我们将通过《用户协议》和《隐私政策》，帮助你了解我们为你提供的服务，以及收集、处理个人信息的方式。\n" +
            "点击“同意并继续”按钮代表您已同意前述协议及以下约定。\n" +
            "1.为了您浏览、下载文章中的图片及缓存相关文件，我们会申请存储卡的读写权限。\n" +
            "2.为了更好的向您提供发布信息、注册认证及交流互动的服务，" +
            "我们根据您使用服务的具体功能需要，在应用启动、运行时收集您的电话号码。您有权拒绝提供这些信息，但这将导致您无法使用相关特定功能。\n" +
            "3.为了优化服务及安全风控所需，我们会申请系统权限收集设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM " +
            "卡 IMSI 信息、日志信息，并且会通过地理位置校准数据准确性。\n" +
            "4.我们会努力采取各种安全技术保护您的个人信息，未经您同意，我们不会从第三方获取、共享或对外提供您的信息。";
    /**
     * Both markers first occur inside the bold prefix, so indexOf finds them there and the link
     * spans overlap the bold span.
     */
    private static final String TEXT_PROTOCOL = "《用户协议》";
    private static final String TEXT_PRIVACY = "《隐私政策》";

    public PrivacyAgreeDialog(@NonNull Context context, OnDialogClickListener listener) {
        super(context, R.style.CommonDialog, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_aggree;
    }

    @Override
    public void initView(@NonNull View view) {
        // With both switches off, neither a back press nor a tap outside can close the dialog, so
        // it ends only through one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView mContent = (TextView) findViewById(R.id.tv_content);
        View mBtnPositive = findViewById(R.id.btn_positive);
        View mBtnNegative = findViewById(R.id.btn_negative);
        setTermsText(mContent);
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that opens
                // another screen or dialog no longer sees this one showing. With a null listener
                // the tap just closes the dialog.
                dismiss();
                if (mListener != null) {
                    mListener.onClickOk();
                }
            }
        });
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClickCancel();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    private void setTermsText(TextView view) {
        if (view == null) {
            return;
        }

        final SpannableString spannableStr = new SpannableString(TEXT_CONTENT);
        // Bolds the characters from 0 up to TEXT_BOLD.length(), which covers the two opening lines
        // and stops just before the line break that starts the numbered list.
        spannableStr.setSpan(new StyleSpan(Typeface.BOLD), 0, TEXT_BOLD.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // indexOf returns -1 when the marker is absent, so the guard below skips the styling
        // instead of setting a span with a negative start.
        int index = TEXT_CONTENT.indexOf(TEXT_PROTOCOL);
        if (index > 0) {
            int lastIndex = index + TEXT_PROTOCOL.length();
            spannableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ARouter.getInstance().build("/h5/web")
                            .withString("title", "《DROPIN多频用户协议》")
                            .withString("url", "http://user-protocol.app.example/")
                            .navigation();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the default underline, so the link shows only through the color span
                    // added right after it.
                    ds.setUnderlineText(false);
                }
            }, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_0091FF)), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        index = TEXT_CONTENT.indexOf(TEXT_PRIVACY);
        if (index > 0) {
            int lastIndex = index + TEXT_PRIVACY.length();
            spannableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ARouter.getInstance().build("/h5/web")
                            .withString("title", "《DROPIN多频隐私政策》")
                            .withString("url", "http://privacy-policy.app.example/")
                            .navigation();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_0091FF)), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannableStr);
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick methods. Without
        // it the links are drawn but do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight hides the background that is otherwise shown while a link is
        // pressed.
        view.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }
}
