/*
 * Routes the user to screens through ARouter paths, starting from user objects and data-item
 * objects. jumpToUserCenter checks, in order, for a null user, a deleted account, the login state
 * and whether the target is the logged-in user. jump first sends items with mold 2 to the web
 * view, and otherwise chooses a screen by typeId.
 */
package com.rentavan.dropin.common.helper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.model.common.JumpInfoBean;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.util.UrlUtil;

/**
 * 跳转帮助类.
 */
public class JumpHelper {

    /**
     * 跳转用户中心.
     */
    public static void jumpToUserCenter(UserBean userBean) {
        // The checks run in order, so a deleted user shows the toast even when nobody is logged
        // in.
        if (userBean == null) {
            return;
        }
        if (userBean.deleted == 1) {
            ToastUtil.showToast(App.getInstance(), "该用户已注销");
            return;
        }

        // Viewers who are not logged in are sent to the login screen instead of any profile.
        if (!LoginHelper.getInstance().isLogin()) {
            ARouter.getInstance()
                    .build("/main/login")
                    .navigation();
            return;
        }

        if (LoginHelper.getInstance().isSelf(userBean.id)) { // 如果查看的是自己，那么跳转到“我”页面
            ARouter.getInstance()
                    .build("/user/center")
                    .navigation();
        } else { // 如果查看的是其他人，那么跳转到用户中心
            ARouter.getInstance()
                    .build("/user/centerOther")
                    .withInt("id", userBean.id)
                    .navigation();
        }
    }

    /**
     * 跳转安全中心.
     */
    public static void jumpToSecurityCenter(String bindPhone) {
        // The bound phone is URL-encoded before it is appended as a query parameter, so characters
        // such as + or & do not break the query.
        String url = "https://safe.app.example/#/security?url=" + UrlUtil.encodeUrl(bindPhone);
        ARouter.getInstance()
                .build("/h5/web")
                .withString("url", url)
                .navigation();
    }

    /**
     * 处理点击数据项的跳转事件.
     */
    public static void jump(JumpInfoBean jumpInfoBean) {
        if (jumpInfoBean == null) {
            return;
        }

        // mold 2 takes priority over typeId: the item's url is opened unchanged in the web view.
        if (jumpInfoBean.mold == 2) {
            ARouter.getInstance()
                    .build("/h5/web")
                    .withString("url", jumpInfoBean.url)
                    .navigation();
            return;
        }

        // typeId 1, 3 and 4 open native screens with only the id filled in. Any other value,
        // including 2, falls through to the default web view.
        switch (jumpInfoBean.typeId) {
            case 1:// 周边信号
                ARouter.getInstance()
                        .build("/post/detail")
                        .withInt("id", jumpInfoBean.dataId)
                        .navigation();
                break;
            case 3:// 频段话题
                // Only the id is set on the new TopicBean; the target screen receives a bean whose
                // other fields keep their default values.
                TopicBean topic = new TopicBean();
                topic.id = jumpInfoBean.dataId;
                ARouter.getInstance()
                        .build("/topic/post")
                        .withSerializable("data", topic)
                        .navigation();
                break;
            case 4:// 互动问答
                SubjectBean subject = new SubjectBean();
                subject.id = jumpInfoBean.dataId;
                ARouter.getInstance()
                        .build("/subject/detail")
                        .withSerializable("data", subject)
                        .navigation();
                break;
            default:
                // Builds an EncyBean from the item's id, type and url and passes it with an empty
                // title. For example, typeId 5 with dataId 10 opens the item's url, carrying a
                // bean with typeId 5 and dataId 10.
                EncyBean item = new EncyBean();
                item.dataId = jumpInfoBean.dataId;
                item.typeId = jumpInfoBean.typeId;
                item.url = jumpInfoBean.url;
                ARouter.getInstance()
                        .build("/h5/web")
                        .withString("title", "")
                        .withString("url", item.url)
                        .withSerializable("data", item)
                        .navigation();
                break;
        }
    }
}
