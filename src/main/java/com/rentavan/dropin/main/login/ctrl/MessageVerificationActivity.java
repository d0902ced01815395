/*
 * Verification screen that requests an SMS code for the phone number it receives and then logs in
 * with the code the user types. initData injects mPhone and creates loginViewModel, and
 * initListener observes that view model. Two LiveData observers handle the results: the code
 * result re-enables resend, and the login result either finishes, forwards to registration with
 * phone and code, or shows the server message.
 */
package com.rentavan.dropin.main.login.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.LoginViewModel;

/**
 * 短信验证：进入即向 phone 发送验证码，输入后登录。
 * 已有账号登录成功即关闭；手机号还没有账号时带上 phone 和 code 去 /login/userInfoSet 注册。
 */
@Route(path = "/login/messageVerity")
public class MessageVerificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * loginByMobile 对尚未注册的手机号返回的 code
     */
    private static final int CODE_UNREGISTERED = 1001;

    /**
     * Filled by ARouter.inject from the "phone" extra, not by the constructor.
     */
    @Autowired(name = "phone")
    protected String mPhone;

    private View ivBack;
    private TextView tvPhone;
    private EditText etCode;
    private TextView tvResend;
    private View btnLogin;
    /**
     * 最近一次提交登录的验证码，注册时一并带上
     */
    private String mCode;

    private LoginViewModel loginViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_verification;
    }

    @Override
    protected void initUI() {
        ivBack = findViewById(R.id.iv_back);
        tvPhone = findViewById(R.id.tv_phone);
        etCode = findViewById(R.id.et_code);
        tvResend = findViewById(R.id.tv_resend);
        btnLogin = findViewById(R.id.btn_login);
    }

    @Override
    protected void initData() {
        // Must come first, because the next line and the code request read mPhone.
        ARouter.getInstance().inject(this);
        tvPhone.setText("验证码已发送至 " + mPhone);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // A code is requested as soon as the screen opens.
        requestVerifyCode();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        loginViewModel.getVerifyCodeLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                // Re-enabled on both success and failure, so the user can always ask again.
                tvResend.setEnabled(true);
                // 0 means the request succeeded; any other value shows its message.
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                }
            }
        });
        loginViewModel.getLoginLiveData().observe(this, new Observer<Status<DataResponse<LoginResponseData>>>() {
            @Override
            public void onChanged(@Nullable Status<DataResponse<LoginResponseData>> status) {
                // Every outcome ends the wait started by showLoadingDialog in onClick, so the
                // dialog is dismissed first.
                dismissLoadingDialog();
                // status 不为0只表示请求本身失败；服务器的结果在 DataResponse 里
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                    return;
                }
                DataResponse<LoginResponseData> response = status.data;
                // A successful login is handed to LoginHelper, and this screen closes.
                if (response.isSuccess()) {
                    LoginHelper.getInstance().handleLoginSuccess(response.data);
                    finish();
                } else if (response.code == CODE_UNREGISTERED) {
                    // mCode is the code from the last login tap, so registration reuses the same
                    // code.
                    ARouter.getInstance().build("/login/userInfoSet")
                            .withString("phone", mPhone)
                            .withString("code", mCode)
                            .navigation();
                    // Closes this screen in either branch; the login screen stays until "tolongin"
                    // arrives.
                    finish();
                } else {
                    // Any other server code shows the server's message and keeps the screen open
                    // for another try.
                    ToastUtil.showToast(mActivity, response.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_resend:
                requestVerifyCode();
                break;
            case R.id.btn_login:
                // Kept in a field so the registration branch of the login observer can pass it on.
                mCode = etCode.getText().toString().trim();
                if (mCode.isEmpty()) {
                    ToastUtil.showToast(mActivity, "请输入验证码");
                    return;
                }
                // Dismissed in the login observer when the result arrives.
                showLoadingDialog();
                loginViewModel.login(mPhone, mCode);
                break;
            default:
                break;
        }
    }

    private void requestVerifyCode() {
        // 结果返回前不能重复获取
        tvResend.setEnabled(false);
        // Resend was disabled just before this call and is re-enabled by the verify-code observer.
        loginViewModel.getVerifyCode(mPhone);
    }
}
