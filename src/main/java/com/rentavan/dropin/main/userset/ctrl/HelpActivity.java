/*
 * Help and feedback menu with three rows, each opening another screen through ARouter. About goes
 * to "/my/about", feedback goes to "/my/feedback" with a type argument, and contact opens a web
 * page route with a title and a URL. The views are looked up in initUI and are given their click
 * listeners in initListener.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;

/**
 * @description: 帮助与反馈页
 */
@Route(path = "/my/help")
public class HelpActivity extends BaseTitleActivity {
    private View layoutAbout;
    private View layoutFeedback;
    private View layoutContact;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initUI() {
        layoutAbout = findViewById(R.id.layout_about);
        layoutFeedback = findViewById(R.id.layout_feedback);
        layoutContact = findViewById(R.id.layout_contact);
    }

    @Override
    protected void initData() {
        super.initData();

        setHeaderTitle("帮助与反馈");
    }

    @Override
    protected void initListener() {
        super.initListener();
        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/my/about").navigation();
            }
        });

        layoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes type 1 to the feedback screen. That screen reads it under the key "type".
                ARouter.getInstance().build("/my/feedback").withInt("type",1).navigation();
            }
        });

        layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the generic web page route with a fixed page title and address. The
                // address and title travel as string extras.
                ARouter.getInstance().build("/h5/web")
                        .withString("title","联系多频")
                        .withString("url", "https://app.example/#/contactUs")
                        .navigation();
            }
        });
    }
}
