/*
 * Holds the shared WeChat API handle and starts authorization requests. regToWx creates and
 * registers the IWXAPI. sendLoginRequest registers it if needed, stops with a toast when the
 * WeChat client is missing, and otherwise sends a snsapi_userinfo request. The request's random
 * state is kept in the package-private loginState so WXEntryActivity can compare it with the
 * callback.
 */
package com.rentavan.dropin.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;

//微信第三方登录
public class WeChatLoginHelper {

    private static String WX_ADD_ID = "YOUR_WX_APP_ID";
    public static IWXAPI wxApi;
    private static final SecureRandom STATE_RANDOM = new SecureRandom();
    // 本次登录请求的 state，回调时校验
    static String loginState;

    /**
     * 注册APP
     */
    public static IWXAPI regToWx(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, WX_ADD_ID, false);
        wxApi.registerApp(WX_ADD_ID);
        return wxApi;
    }

    public static void ensureRegister(Context context) {
        if (wxApi == null) {
            regToWx(context);
        }
    }

    /**
     * 发送登录请求
     */
    public static void sendLoginRequest(Context context) {
        if (wxApi == null) {
            regToWx(context);
        }

        if (!wxApi.isWXAppInstalled()){
            Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // 130 random bits written in base 32 give at most 26 characters. Each request overwrites
        // any earlier state, so only the latest request's callback can match.
        loginState = new BigInteger(130, STATE_RANDOM).toString(32);
        req.state = loginState;

        wxApi.sendReq(req);
    }
}
