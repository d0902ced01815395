/*
 * Base Retrofit callback that can show a progress dialog from construction until the call
 * completes. When showError is set, it toasts a generic network error on failure or on a
 * non-successful status. It hands a body to the subclass's onHandleSuccess only when the response
 * is successful.
 */
package com.rentavan.dropin.http;

import android.content.Context;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.main.view.ProgressDialog;
import com.rentavan.dropin.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 默认请求网络进度对话框处理
 */
public abstract class BaseCallBack<T> implements Callback<T> {

  private Boolean showError = true;
    private Context mContext;
    private ProgressDialog mDialog;

    public BaseCallBack(Context context, String showDialogMsg, Boolean showError) {
        this.mContext = context;
        this.showError = showError;
        // A null message means no dialog is shown, so mDialog stays null and both completion paths
        // skip cancelling it.
        if (showDialogMsg != null) {
            mDialog = new ProgressDialog(context);
            mDialog.show();
            TextView tvMsg = mDialog.findViewById(R.id.tv_msg);
            tvMsg.setText(showDialogMsg);
        }
    }

    public BaseCallBack(Context context) {
        this(context,"正在加载...",true);
    }

    public BaseCallBack(Context context, String showDialogMsg) {
        this(context,showDialogMsg,true);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        // Only called for 2xx statuses; Retrofit gives a null body for non-2xx responses.
        if (!response.isSuccessful()) {
            if(showError)ToastUtil.showToast(mContext,"网络异常，请稍后再试");
            return;
        }
        onHandleSuccess(response.body());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        if(showError)ToastUtil.showToast(mContext,"网络异常，请稍后再试");

    }

    /**
     * Called only when response.isSuccessful(). Failures and error statuses never reach it, so
     * subclasses get no error callback.
     */
    public abstract void onHandleSuccess(T body);

    /**
     * Returns the dialog, or null when no message was given, so callers can update or dismiss it
     * themselves.
     */
    public ProgressDialog getmDialog(){
        return mDialog;
    }
}
