/*
 * Keeps the logged-in user in memory in a lazily created singleton and announces login changes. On
 * login success, the session key and user id are saved to shared preferences; on logout they are
 * reset. Each change of user also updates the analytics user id and posts a message-count sync
 * event on EventBus.
 */
package com.rentavan.dropin.common.helper;

import com.rentavan.dropin.common.App;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录帮助类.
 */
public class LoginHelper {
    private static LoginHelper sInstance;
    /**
     * Null means logged out; isLogin and isSelf read only this field.
     */
    private UserBean userBean;

    private LoginHelper() {}

    public static LoginHelper getInstance() {
        if (sInstance == null) {
            synchronized (LoginHelper.class) {
                if (sInstance == null) {
                    sInstance = new LoginHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置登录用户.
     * @param userBean 用户数据.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;

        // A user id such as 7 is sent as "7". Logging out clears the analytics user id with an
        // empty string.
        if(userBean != null){
            BaiDuStatHelper.setUserId(userBean.id+"");
        } else{
            BaiDuStatHelper.setUserId("");
        }
        // 消息数量控制
        EventBus.getDefault().post(new MessageEvent("msgCountStateSync"));
    }

    /**
     * 获取登录用户.
     * @return 用户数据.
     */
    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * 判断用户是否登录.
     * @return true已登录，false未登录.
     */
    public boolean isLogin() {
        return userBean != null;
    }

    /**
     * 判断是否是自己.
     * @param id 用户id.
     * @return true是，false不是.
     */
    public boolean isSelf(int id) {
        // Returns false whenever nobody is logged in, even if the id matches.
        return userBean != null && userBean.id == id;
    }

    /**
     * 标记当前登录用户已通过考试.
     */
    public void setPassExam() {
        if (userBean != null) {
            // Changes only the in-memory bean; nothing is saved here.
            userBean.isPassExam = 1;
        }
    }

    /**
     * 退出登录
     */
    public void exitLogin() {
        // The saved values are reset before the in-memory user, so the events posted afterwards
        // see logged-out state in both places.
        SharedPreferenceUtil.putString(App.getInstance(), "sessionKey", "");
        SharedPreferenceUtil.putInt(App.getInstance(), "userid", -1);
        setUserBean(null);
        EventBus.getDefault().post(new MessageEvent("EXIT_LOGIN"));
    }

    /**
     * 登录成功回调.
     */
    public void handleLoginSuccess(LoginResponseData data) {
        if (data == null) {
            return;
        }

        //保存登录状态
        SharedPreferenceUtil.putString(App.getInstance(), "sessionKey", data.token);
        // data.memberInfo is read here, so it must be non-null whenever data is.
        SharedPreferenceUtil.putInt(App.getInstance(), "userid", data.memberInfo.id);
        // 设置用户单例
        LoginHelper.getInstance().setUserBean(data.memberInfo);
        //通知登录成功
        EventBus.getDefault().post(new MessageEvent("tolongin"));
    }
}
