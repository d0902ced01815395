/*
 * Bottom dialog that asks the user to confirm an action on a named user. Ensure closes it and
 * reports item 0 to the listener; cancel only closes it.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;

public class AttentionCancelEnsureBottomDialog extends BaseBottomDialog {

    private OnDialogItemClickListener listener;
    private TextView tvUserName;

    public AttentionCancelEnsureBottomDialog(Context context, OnDialogItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setData(String userName) {
        if (tvUserName != null) {
            tvUserName.setText("@" + userName);
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_attention_cancel_ensure);
        tvUserName = findViewById(R.id.tv_name);

        View btnEnsure = findViewById(R.id.btn_ensure);
        View btnCancel = findViewById(R.id.btn_cancel);

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener runs with the dialog already
                // closing. A null listener just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(0);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
