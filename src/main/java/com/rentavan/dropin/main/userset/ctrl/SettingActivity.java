/*
 * A settings screen that shows the app's cache size and clears it, toggles two per-user flags
 * (isWater and isSecret) on the server, and links to the account page, the help page, a copied web
 * link and logout. The views and userViewModel set in initUI are used by initData and
 * initListener. A toggle tap records which flag is pending in updateType, sends the inverted value
 * through userViewModel.editUserInfo, and waits. The single LiveData observer then reads
 * updateType to decide which local flag, icon and cached user-bean field to flip. Clearing the
 * cache runs a fixed spin animation first and only clears once it ends.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.util.CleanMessageUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with ARouter under this path, so other screens open it with
 * build("/my/setting").navigation().
 */
@Route(path = "/my/setting")
public class SettingActivity extends BaseTitleActivity {

    private ImageView ivSwitchWater;
    private ImageView ivSwitchCatchPrivate;
    private ImageView ivClearLoading;
    private View layoutAccount;
    private View layoutHelper;
    private View layoutCreatorPlatform;
    private TextView tvClear;
    private TextView tvCacheSize;
    private View btnClear;
    private View btnExit;

    /**
     * Local mirrors of the cached user bean's isWater and isSecret flags, where 1 means on. They
     * stay false when nobody is logged in.
     */
    private boolean isOpenWater = false;
    private boolean isOpenCatchPrivate = false;

    /**
     * Values for updateType. The initial -1 matches neither, so the observer ignores any result
     * before a toggle has been tapped.
     */
    private static final int UPDATE_TYPE_WATER = 1;
    private static final int UPDATE_TYPE_CATCH_PRIVATE = 2;

    /**
     * Only one pending toggle is tracked, so a second tap before the reply arrives overwrites it
     * and the reply flips the last-tapped switch.
     */
    private int updateType = -1;

    private UserViewModel userViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initUI() {
        ivSwitchWater = findViewById(R.id.iv_switch_water);
        ivSwitchCatchPrivate = findViewById(R.id.iv_switch_catch_private);
        ivClearLoading = findViewById(R.id.iv_clear_loading);
        layoutAccount = findViewById(R.id.layout_account);
        layoutHelper = findViewById(R.id.layout_helper);
        layoutCreatorPlatform = findViewById(R.id.layout_creator_platform);
        tvClear = findViewById(R.id.tv_clear);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        btnClear = findViewById(R.id.layout_clear);
        btnExit = findViewById(R.id.btn_exit);

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("设置");

        // An exception or an empty result both fall back to "0MB", so the text below is never
        // null.
        String cacheSize = null;
        try {
            cacheSize = CleanMessageUtil.getTotalCacheSize(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cacheSize)) {
            cacheSize = "0MB";
        }
        tvCacheSize.setText(cacheSize);
        // Any size text beginning with "0" hides the clear row. For example, "0MB" hides it and
        // "12MB" shows it.
        if (cacheSize.trim().startsWith("0")) {
            btnClear.setVisibility(View.GONE);
        } else {
            btnClear.setVisibility(View.VISIBLE);
        }

        // The flags are read only when logged in; otherwise both switches are drawn off.
        if (LoginHelper.getInstance().isLogin()) {
            isOpenWater = (LoginHelper.getInstance().getUserBean().isWater == 1);
            isOpenCatchPrivate = (LoginHelper.getInstance().getUserBean().isSecret == 1);
        }

        ivSwitchWater.setImageResource(isOpenWater ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        ivSwitchCatchPrivate.setImageResource(isOpenCatchPrivate ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Override
    protected void initListener() {
        super.initListener();

        userViewModel.getEditUserInfoLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                // The dialog is dismissed on every result, pairing with showLoadingDialog in the
                // two update methods.
                dismissLoadingDialog();
                // A nonzero status means failure: the message is shown and the switch keeps its
                // old state.
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    // On success, the local flag is flipped, the icon redrawn and the value
                    // written back to the cached user bean, so initData shows the new state the
                    // next time the screen opens.
                    if (updateType == UPDATE_TYPE_WATER) {
                        isOpenWater = !isOpenWater;
                        ivSwitchWater.setImageResource(isOpenWater ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                        LoginHelper.getInstance().getUserBean().isWater = isOpenWater ? 1 : 0;
                    } else if (updateType == UPDATE_TYPE_CATCH_PRIVATE){
                        isOpenCatchPrivate = !isOpenCatchPrivate;
                        ivSwitchCatchPrivate.setImageResource(isOpenCatchPrivate ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                        LoginHelper.getInstance().getUserBean().isSecret = isOpenCatchPrivate ? 1 : 0;
                    }
                }
            }
        });

        ivSwitchWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserWaterState();
            }
        });

        ivSwitchCatchPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserCatchPrivateState();
            }
        });

        layoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/my/account").navigation();
            }
        });

        layoutHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/my/help").navigation();
            }
        });

        layoutCreatorPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is copied to the clipboard rather than opened here.
                SystemUtil.copyClipData(mActivity, "https://studio.example");
                ToastUtil.showToast(mActivity, "创作后台链接已复制，至电脑打开获得更佳体验");
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始清理动画
                tvClear.setVisibility(View.GONE);
                // The button is disabled while the spinner shows, so a second tap cannot start
                // another animation and a second clear.
                ivClearLoading.setVisibility(View.VISIBLE);
                btnClear.setEnabled(false);
                setAnimator();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTwoButtonCommonDialog(mActivity, "确定退出当前账号？", new DialogUtil.DialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The login is cleared before navigating home.
                        LoginHelper.getInstance().exitLogin();
                        ARouter.getInstance().build("/main/home").navigation();
                    }
                });
            }
        });
    }

    private void updateUserWaterState() {
        updateType = UPDATE_TYPE_WATER;
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>(1);
        // Sends the inverse of the current state: with isOpenWater true this sends 0. The local
        // flag changes only when the observer sees success.
        params.put("isWater", isOpenWater ? 0 : 1);
        userViewModel.editUserInfo(params);
    }

    private void updateUserCatchPrivateState() {
        updateType = UPDATE_TYPE_CATCH_PRIVATE;
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>(1);
        // Same pattern as the water toggle: with isOpenCatchPrivate false this sends 1.
        params.put("isSecret", isOpenCatchPrivate ? 0 : 1);
        userViewModel.editUserInfo(params);
    }

    private void setAnimator(){
        // One linear 360-degree turn over 1500 ms. It is a fixed delay, not a measure of clearing
        // progress, because clean runs only in onAnimationEnd.
        final ObjectAnimator operatingAnim = ObjectAnimator.ofFloat(ivClearLoading, "rotation", 0f, 360.0f);
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The label, spinner and button are restored before clean, so the controls come
                // back even if clearing throws.
                tvClear.setVisibility(View.VISIBLE);
                ivClearLoading.setVisibility(View.GONE);
                btnClear.setEnabled(true);
                //完成清理
                clean();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        operatingAnim.setDuration(1500);
        operatingAnim.start();
    }

    private void clean() {
        try {
            // The size is measured again after clearing and the label text changes. If either call
            // throws, the old size and label stay, and btnClear's visibility is never updated
            // here.
            CleanMessageUtil.clearAllCache(getApplication());
            String cacheSize = CleanMessageUtil.getTotalCacheSize(getApplication());
            tvCacheSize.setText(cacheSize);
            tvClear.setText("清理完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
