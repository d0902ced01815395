/*
 * Bottom sheet of actions on a comment: reply, copy, delete, report and cancel. Each button
 * dismisses the sheet and then reports its index to the optional listener. Buttons and dividers
 * are kept in fields so that showView can hide the actions that do not apply after the sheet has
 * been built. Cancel has no divider field and is never hidden.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;

public class CommentHandleDialog extends BaseBottomDialog {

    /**
     * 0回复
     * 1复制
     * 2删除
     * 3举报
     * 4取消
     */
    private OnDialogItemClickListener itemClickListener;

    /**
     * These fields are assigned in onCreate and are null until then, which is why showView only
     * works after onCreate.
     */
    private View btnReply;
    private View btnCopy;
    private View btnDel;
    private View btnReport;
    private View btnCancel;
    private View dividerReply;
    private View dividerCopy;
    private View dividerDel;
    private View dividerReport;

    public CommentHandleDialog(Context context, OnDialogItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_post_comment_handle);

        btnReply = findViewById(R.id.btn_reply);
        btnCopy = findViewById(R.id.btn_copy);
        btnDel = findViewById(R.id.btn_del);
        btnReport = findViewById(R.id.btn_report);
        btnCancel = findViewById(R.id.btn_cancel);

        dividerReply = findViewById(R.id.divider_reply);
        dividerCopy = findViewById(R.id.divider_copy);
        dividerDel = findViewById(R.id.divider_del);
        dividerReport = findViewById(R.id.divider_report);

        // Every handler has the same shape, dismiss and then notify, and only the index differs. A
        // new action therefore needs a new index that callers switch on.
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(0);
                }
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(1);
                }
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(2);
                }
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(3);
                }
            }
        });
        // Cancel also reports an index, so the caller learns about a cancel as well as about the
        // real actions.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(4);
                }
            }
        });
    }

    /**
     * Shows or hides each optional action together with its divider, so a hidden action leaves no
     * stray separator line, and GONE also frees the row's space. Calling this before onCreate has
     * run dereferences null fields and throws NullPointerException. Example: showView(true, true,
     * false, false) leaves reply, copy and cancel visible.
     */
    public void showView(boolean isEnableReply, boolean isEnableCopy, boolean isEnableDel, boolean isEnableReport) {
        btnReply.setVisibility(isEnableReply ? View.VISIBLE : View.GONE);
        dividerReply.setVisibility(isEnableReply ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(isEnableCopy ? View.VISIBLE : View.GONE);
        dividerCopy.setVisibility(isEnableCopy ? View.VISIBLE : View.GONE);
        btnDel.setVisibility(isEnableDel ? View.VISIBLE : View.GONE);
        dividerDel.setVisibility(isEnableDel ? View.VISIBLE : View.GONE);
        btnReport.setVisibility(isEnableReport ? View.VISIBLE : View.GONE);
        dividerReport.setVisibility(isEnableReport ? View.VISIBLE : View.GONE);
    }
}
