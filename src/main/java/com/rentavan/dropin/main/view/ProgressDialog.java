/*
 * Rounded white progress dialog that inflates the dialog_progress layout at three quarters of the
 * screen width and needs no setup before it is shown.
 */
package com.rentavan.dropin.main.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;

import com.rentavan.dropin.R;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class ProgressDialog extends BaseDialog {


    private Context context;

    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView() {
        widthScale(0.75f);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        // setBackground needs API 16, which is why this method is marked RequiresApi(JELLY_BEAN);
        // the corners use a 4dp radius.
        view.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(4)));

        return view;
    }

    @Override
    public void setUiBeforShow() {


    }


}
