/*
 * Bottom sheet with a frequency button, a view-avatar button and cancel. Each click dismisses the
 * sheet and then reports index 0, 1 or 2 to the optional listener. The frequency button's label
 * depends on isSelf.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;

public class FrequencyModulationDialog extends BaseBottomDialog {

    /**
     * 0调整频率
     * 1查看头像
     * 2取消
     */
    private OnDialogItemClickListener itemClickListener;
    private boolean isSelf;
    private TextView btnFm;

    public FrequencyModulationDialog(Context context, boolean isSelf, OnDialogItemClickListener itemClickListener) {
        super(context);
        this.isSelf = isSelf;
        this.itemClickListener = itemClickListener;
        // btnFm is only set in onCreate, so this guard skips the label when onCreate has not run
        // yet; onCreate then sets the same label from isSelf.
        if (btnFm != null) {
            btnFm.setText(isSelf ? "调整频率" : "查看频率");
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_frequency_modulation);

        btnFm = (TextView) findViewById(R.id.btn_fm);
        View btnVisitAvatar = findViewById(R.id.btn_visit_avatar);
        View btnCancel = findViewById(R.id.btn_cancel);

        // The label changes with isSelf, but a click reports 0 either way.
        btnFm.setText(isSelf ? "调整频率" : "查看频率");
        btnFm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(0);
                }
            }
        });
        btnVisitAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(1);
                }
            }
        });
        // Cancel also reports an index, 2, so the listener hears about it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(2);
                }
            }
        });
    }
}
