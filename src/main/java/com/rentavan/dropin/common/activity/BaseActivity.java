/*
 * Base activity that fixes the setup order for every screen. onCreate checks and sets the subclass
 * layout, locks portrait, styles the status bar and creates the permission helper. It then calls
 * initUI, injectStateView, initData and initListener in that order, and registers the activity
 * with AppManager. Subclasses must supply the layout id and initUI; the other hooks are optional.
 * It also forces text scaling back to 1.0 in getResources, keeps one loading dialog, and turns
 * RxPermissions results into a single success or failure callback.
 */
package com.rentavan.dropin.common.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.rentavan.dropin.common.permission.Permission;
import com.rentavan.dropin.common.permission.RxPermissions;
import com.rentavan.dropin.main.home.util.AppManager;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.StatusBarUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected BaseActivity mActivity;
    protected Dialog mLoadingDialog;
    private RxPermissions mRxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // A layout id of 0 is rejected. getLayoutId is called again on the next line, so it must
        // return the same value both times.
        if (getLayoutId() == 0)
            throw new IllegalArgumentException("you must return a right resource id");


        // This runs before initUI and injectStateView. Subclasses that override setContentView,
        // such as the title base class, have therefore built their container and header views by
        // the time those hooks look them up.
        setContentView(getLayoutId());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isStatusBarImmersive()) {
            StatusBarUtil.transparencyBar(mActivity);
        } else {
            StatusBarUtil.setLightStatusBar(this, true, false);
        }
        // Created before initUI so requestPermission works from any of the init hooks.
        mRxPermissions = new RxPermissions(mActivity);
        initUI();
        //注入状态页面
        injectStateView();
        initData();
        initListener();
        AppManager.getInstance().addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call at the end of onCreate.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 当应用程序的字体设置为大时，限制显示还原
     */
    @Override
    public Resources getResources() {
        // Every resource lookup passes through here. If a large system font sets fontScale to 1.3,
        // the field is overwritten with 1.0 on the live Configuration object before Resources is
        // returned.
        Resources res = super.getResources();
        if (null != res) {
            Configuration configuration = res.getConfiguration();
            if (null != configuration && configuration.fontScale != 1.0F) {
                configuration.fontScale = 1.0F;
                res.updateConfiguration(null, null);
            }
        }
        return res;
    }

    /**
     * 注入状态布局
     */
    protected void injectStateView() {
    }

    protected abstract int getLayoutId();

    protected abstract void initUI();

    protected void initData() {
    }

    protected void initListener() {
    }

    /**
     * 是否让状态栏透明沉浸到界面上，默认不沉浸
     */
    protected boolean isStatusBarImmersive() {
        return false;
    }

    public void showLoadingDialog() {
        mLoadingDialog = DialogUtil.showLoadingDialog(mActivity);
    }

    public void dismissLoadingDialog() {
        DialogUtil.dismissDialog(mActivity, mLoadingDialog);
    }

    public void requestPermission(String[] permissions, final OnPermissionGrantListener listener) {
        // Null or empty input counts as all granted, and onGrantSuccess is called at once without
        // asking RxPermissions.
        if (permissions == null || permissions.length < 1) {
            if (listener != null) {
                listener.onGrantSuccess();
            }
            return;
        }

        // requestEach yields one Permission per name and toList gathers them, so the consumer runs
        // once with the full set of results.
        mRxPermissions.requestEach(permissions)
                .toList()
                .subscribe(new Consumer<List<Permission>>() {
                    @Override
                    public void accept(List<Permission> permissions) throws Exception {
                        if (permissions == null) {
                            return;
                        }
                        List<String> denied = new ArrayList<>();
                        List<String> granted = new ArrayList<>();
                        for (Permission permission : permissions) {
                            if (permission == null) {
                                continue;
                            }
                            if (!permission.granted) {
                                //未授予
                                denied.add(permission.name);
                            } else {
                                //已授予权限
                                granted.add(permission.name);
                            }
                        }
                        // A single denial routes to onGrantFail. For example, asking for A and B
                        // with only B granted gives granted [B] and denied [A].
                        if (denied.isEmpty()) {
                            if (listener != null) {
                                listener.onGrantSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onGrantFail(granted, denied);
                            }
                        }
                    }
                });
    }

    /**
     * Result callback for requestPermission; when the listener is null, results are dropped.
     */
    public interface OnPermissionGrantListener {
        void onGrantSuccess();

        void onGrantFail(List<String> granted, List<String> denied);
    }
}
