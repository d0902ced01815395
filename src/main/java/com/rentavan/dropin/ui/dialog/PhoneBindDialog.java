/*
 * Runs a two-step flow in a bottom dialog. getCode checks the number and starts a 60-second
 * countdown on the button once the server accepts the captcha request. bind then sends the number
 * with the code. Both requests run on the io scheduler and report on the main thread, so their
 * callbacks touch views directly. The countdown timer is the only state shared between the steps,
 * and dismiss cancels it.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.login.LoginRepository;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;
import com.rentavan.dropin.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 绑定手机号：regCaptcha 发送验证码（60 秒后可重发），bindMobile 提交 {mobile, code}，成功后写入当前用户并关闭。
 */
public class PhoneBindDialog extends BaseBottomDialog {

    /**
     * These are assigned in onCreate, which runs inside the base constructor. They must stay
     * without initializers, because an explicit "= null" would run afterwards and wipe out the
     * views.
     */
    private EditText etMobile;
    private EditText etCode;
    private TextView btnGetCode;
    /**
     * This initializer runs after the base constructor, so the field is still null during onCreate
     * and may only be used from later clicks.
     */
    private LoginRepository loginRepository = new LoginRepository();
    /**
     * Null until the first successful captcha request, then replaced on each later one.
     */
    private CountDownTimer countDownTimer;

    public PhoneBindDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_phone_bind);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Serializes the map to JSON with a new Gson and wraps it as an application/json UTF-8 body.
     */
    private RequestBody jsonBody(Map<String, Object> map) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
    }

    private void getCode() {
        final String mobile = etMobile.getText().toString().trim();
        // Only the length is checked here: any 11 characters pass, and other checks are left to
        // the server.
        if (mobile.length() != 11) {
            ToastUtil.showToast(getContext(), "请输入正确的手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot send several captcha requests; every
        // failure path below turns it back on.
        btnGetCode.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        loginRepository.regCaptcha(jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        // When the server marks the response unsuccessful, the button is
                        // re-enabled and the server's msg is shown.
                        if (!response.isSuccess()) {
                            btnGetCode.setEnabled(true);
                            ToastUtil.showToast(getContext(), response.msg);
                            return;
                        }
                        ToastUtil.showToast(getContext(), "验证码已发送");
                        // Counts 60000 ms in steps of 1000 ms while the button stays disabled.
                        // Integer division floors, so 59999 ms left shows "59s".
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btnGetCode.setText((millisUntilFinished / 1000) + "s");
                            }

                            @Override
                            public void onFinish() {
                                // Restores the label and lets the user ask for another code.
                                btnGetCode.setEnabled(true);
                                btnGetCode.setText("获取验证码");
                            }
                        }.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors also re-enable the button, with no countdown.
                        btnGetCode.setEnabled(true);
                        ToastUtil.showToast(getContext(), "网络或服务器异常");
                    }
                });
    }

    private void bind() {
        final String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Needs 11 characters of number and a non-empty code; there is no check that getCode ran
        // first.
        if (mobile.length() != 11 || code.isEmpty()) {
            ToastUtil.showToast(getContext(), "请输入手机号和验证码");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        loginRepository.bindMobile(jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(getContext(), response.msg);
                            return;
                        }
                        // Only the in-memory user bean is updated, and only when a user is
                        // present; nothing here saves it.
                        if (LoginHelper.getInstance().getUserBean() != null) {
                            LoginHelper.getInstance().getUserBean().mobile = mobile;
                        }
                        ToastUtil.showToast(getContext(), "绑定成功");
                        // dismiss also stops the countdown through the override below.
                        dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(getContext(), "网络或服务器异常");
                    }
                });
    }

    @Override
    public void dismiss() {
        // Null if no code was ever sent; cancelling stops onTick from writing to the button after
        // the dialog closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }
}
