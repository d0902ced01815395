/*
 * Login screen that either sends the entered phone number on to SMS verification or starts a
 * WeChat login request. It registers with EventBus in initData and unregisters in onDestroy. It
 * stays open while later screens run and closes itself when a MessageEvent with the text
 * "tolongin" arrives on the main thread.
 */
package com.rentavan.dropin.main.login.ctrl;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.wxapi.WeChatLoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面：输入手机号进入短信验证（/login/messageVerity），或发起微信登录。
 * 任一方式登录成功后 LoginHelper 发出 "tolongin"，本界面随之关闭。
 */
@Route(path = "/main/login")
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private View ivClose;
    private EditText etPhone;
    private View btnNext;
    private View btnWechat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initUI() {
        ivClose = findViewById(R.id.iv_close);
        etPhone = findViewById(R.id.et_phone);
        btnNext = findViewById(R.id.btn_next);
        btnWechat = findViewById(R.id.btn_wechat);
    }

    @Override
    protected void initData() {
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initListener() {
        ivClose.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so a finished screen no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_next:
                String phone = etPhone.getText().toString().trim();
                // Only the length of the trimmed text is checked; for example, 10 digits is
                // rejected, while any 11 characters are accepted.
                if (phone.length() != 11) {
                    ToastUtil.showToast(mActivity, "请输入正确的手机号");
                    return;
                }
                // The number travels as the "phone" extra, which the injector of
                // MessageVerificationActivity copies into mPhone.
                ARouter.getInstance().build("/login/messageVerity")
                        .withString("phone", phone)
                        .navigation();
                break;
            case R.id.btn_wechat:
                WeChatLoginHelper.sendLoginRequest(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * 登录成功（手机号、注册或微信）后关闭登录界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Other messages are ignored; only this text closes the screen.
        if ("tolongin".equals(event.getMessage())) {
            finish();
        }
    }
}
