/*
 * Receives WeChat SDK callbacks: the shared IWXAPI decodes the launching intent and dispatches it
 * to onReq, for messages opened from WeChat, or to onResp, for login and share results. A login
 * result is accepted only when its state equals the value WeChatLoginHelper stored for the pending
 * request and its errCode is ERR_OK. The returned code is then exchanged with the server through
 * LoginRepository, and the activity finishes once that call resolves. Share results, rejected
 * logins and show-message requests finish straight away.
 */
package com.rentavan.dropin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.main.home.util.AppManager;
import com.rentavan.dropin.main.login.ctrl.LoginActivity;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.login.LoginRepository;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI mWxApi;
    /**
     * Compared with resp.getType() to choose the login branch. Every other response type is
     * treated as a share result.
     */
    public int WX_LOGIN = 1;
    private LoginRepository loginRepository = new LoginRepository();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxApi is a static field that stays null until registration. Calling ensureRegister first
        // keeps handleIntent from dereferencing null when this activity is the first code to touch
        // it.
        WeChatLoginHelper.ensureRegister(this);
        mWxApi = WeChatLoginHelper.wxApi;
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent. The instance reuses the
        // wxApi obtained in onCreate.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(TAG, "=====onReq=====");

        // 微信主动拉起应用，按 messageExt 中的链接路由
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && baseReq instanceof ShowMessageFromWX.Req) {

            // The messageExt string is parsed as a URI and attached to a postcard for the
            // /main/home route, which receives the link through setUri.
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage wxMsg = showReq.message;

            String path = wxMsg.messageExt;
            LogUtil.d(TAG, "微信拉起：" + path);
            // A null messageExt skips navigation, but the activity still finishes. Request types
            // other than show-message leave the activity open.
            if (path != null) {
                Uri uri = Uri.parse(path);
                if (uri != null) {
                    Postcard postcard = ARouter.getInstance().build("/main/home");
                    postcard.setUri(uri);
                    postcard.navigation();
                }
            }

            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(TAG, "=====onResp=====");
        if (resp.getType() == WX_LOGIN) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // The stored state is read and cleared together, so each state can match at most one
            // callback. A repeated or late response finds null and is rejected.
            String expectedState = WeChatLoginHelper.loginState;
            WeChatLoginHelper.loginState = null;
            if (expectedState == null || !expectedState.equals(authResp.state)) {
                LogUtil.d(TAG, "登录回调state不匹配");
                finish();
                return;
            }
            // A non-OK errCode only logs the code and closes the activity, with no message shown
            // to the user.
            if (authResp.errCode != BaseResp.ErrCode.ERR_OK) {
                LogUtil.d(TAG, "登录回调errCode：" + authResp.errCode);
                finish();
                return;
            }
            String code = authResp.code;

            // The activity stays open here; wechatLogin's subscriber finishes it once the server
            // replies.
            wechatLogin(code);
            LogUtil.d(TAG, "登录回调");

        } else {
            LogUtil.d(TAG, "分享回调");
            finish();
        }
    }

    /**
     * Sends the authorization code under the key "code". On success LoginHelper handles the
     * returned login data, then this activity and any LoginActivity tracked by AppManager are
     * closed. A failure shows the server msg or the network error text as a toast before
     * finishing.
     */
    private void wechatLogin(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        loginRepository.weixincallback(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<LoginResponseData>>() {
                    @Override
                    public void accept(DataResponse<LoginResponseData> response) throws Exception {
                        if (response.isSuccess()) {
                            LoginHelper.getInstance().handleLoginSuccess(response.data);

                            WXEntryActivity.this.finish();
                            AppManager.getInstance().finishActivity(LoginActivity.class);
                        } else {
                            ToastUtil.showToast(WXEntryActivity.this, response.msg);
                            WXEntryActivity.this.finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtil.showToast(WXEntryActivity.this, "网络或服务器异常");
                        WXEntryActivity.this.finish();
                    }
                });
    }

}
