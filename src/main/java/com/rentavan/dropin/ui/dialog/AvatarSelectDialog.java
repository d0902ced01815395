/*
 * Bottom sheet offering three buttons for picking a new avatar source. Each click first dismisses
 * the sheet and then passes a fixed index to the listener given at construction, so the caller
 * decides what camera, album and cancel actually do.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;

public class AvatarSelectDialog extends BaseBottomDialog {

    /**
     * 0相机
     * 1相册
     * 2取消
     */
    private OnDialogItemClickListener itemClickListener;

    /**
     * The listener may be null; every button then still closes the sheet, but nothing is reported.
     */
    public AvatarSelectDialog(Context context, OnDialogItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_avatar_select);

        // These lookups only find the buttons after setContentView has inflated the layout, so
        // their order here matters.
        View btnTakePicture = findViewById(R.id.btn_take_picture);
        View btnAlbum = findViewById(R.id.btn_album);
        View btnCancel = findViewById(R.id.btn_cancel);

        btnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before the listener runs, so whatever the listener opens
                // appears with this sheet already gone.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(0);
                }
            }
        });

        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(1);
                }
            }
        });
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
