/*
 * Bottom sheet with three options that closes itself on any tap and forwards a fixed index, 0, 1
 * or 2, to the item listener given at construction.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;

public class RecentHistorySettingDialog extends BaseBottomDialog {
    /**
     * May be null. Each click checks it before calling, so the sheet still closes when no listener
     * is set.
     */
    private OnDialogItemClickListener itemClickListener;

    public RecentHistorySettingDialog(Context context, OnDialogItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate() {
        // The layout must be set before the findViewById calls, which otherwise find no views, so
        // the setOnClickListener calls below would fail.
        setContentView(R.layout.dialog_recent_history_setting);
        View btnCloseHistory = findViewById(R.id.btn_close_history_switch);
        View btnClear = findViewById(R.id.btn_clear);
        View btnCancel = findViewById(R.id.btn_cancel);
        btnCloseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener acts after the sheet is gone.
                // The cancel button also reports its index rather than closing silently.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(0);// 0： 关闭历史开关
                }
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(1);// 1：清除历史记录
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(2);// 2：关闭弹窗
                }
            }
        });
    }
}
