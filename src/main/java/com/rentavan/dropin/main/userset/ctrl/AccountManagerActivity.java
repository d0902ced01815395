/*
 * Shows the account and security screen, whose only action is a logout row. Tapping that row
 * navigates through the router to the "/my/logoutEnsure" route.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;

/**
 * Desc:  账号管理与安全页面
 */
@Route(path = "/my/account")
public class AccountManagerActivity extends BaseTitleActivity {

    private View layoutLogout;

    @Override
    protected void initUI() {
        layoutLogout = findViewById(R.id.layout_logout);
    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("账号与安全");
    }

    @Override
    protected void initListener() {
        super.initListener();
        layoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the confirmation route; no logout is performed on this screen.
                ARouter.getInstance()
                        .build("/my/logoutEnsure")
                        .navigation();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manager;
    }
}
