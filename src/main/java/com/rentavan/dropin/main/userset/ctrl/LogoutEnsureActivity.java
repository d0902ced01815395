/*
 * Account deletion screen. Tapping the button opens a two-button confirmation dialog. Confirming
 * shows a loading dialog and sends an auth-delete request through UserViewModel. The observer
 * registered in initListener handles the reply: on failure it shows the server message; on success
 * it clears the local login and routes to the home screen.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.HashMap;

@Route(path = "/my/logoutEnsure")
public class LogoutEnsureActivity extends BaseTitleActivity {

    private View btnLogout;
    private UserViewModel userViewModel;

    @Override
    protected void initUI() {
        btnLogout = findViewById(R.id.btn_logout);
        // Created here because initListener subscribes to its LiveData, so it has to be set before
        // that method runs.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logout_ensure;
    }


    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("注销账号");

    }
    @Override
    protected void initListener() {
        super.initListener();
        // Each reply closes the loading dialog that logout opened, whether the request succeeded
        // or failed.
        userViewModel.getAuthDeleteLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> stringStatus) {
                dismissLoadingDialog();
                if (stringStatus.status != 0) {
                    ToastUtil.showToast(mActivity,stringStatus.msg);
                }else {
                    // The local login is cleared before navigating, so the home screen opens
                    // logged out.
                    LoginHelper.getInstance().exitLogin();
                    ARouter.getInstance().build("/main/home").navigation();
                }
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deletion request is sent only from the dialog's confirm callback. Dismissing
                // the dialog sends nothing.
                DialogUtil.showTwoButtonCommonDialog(mActivity, "确定注销多频账号吗？", new DialogUtil.DialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        logout();
                    }
                });
            }
        });
    }

    public void logout() {
        showLoadingDialog();
        HashMap<String,Object> param = new HashMap<>();
        // The request carries an empty parameter map. No account data is added on this side.
        userViewModel.authDelete(param);
    }
}
