/*
 * Shows the about screen with a fixed version label, two buttons that open web pages through the
 * router's "/h5/web" route, and an update button driven by upgrade data. initData and initListener
 * use the views and view model that initUI assigns, so initUI must run before them. initData
 * requests upgrade data. The observer registered in initListener stores that result and shows the
 * update button only when an update is flagged with a non-empty url. Tapping the button asks for
 * storage permission and then downloads that url.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.constants.Constant;
import com.rentavan.dropin.common.download.FileDownloadManager;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.upgrade.UpgradeData;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UpgradeViewModel;

import java.util.List;

@Route(path = "/my/about")
public class AboutActivity extends BaseTitleActivity {

    private TextView tvVersion;
    private View btnUpdate;
    private View btnPrivacy;
    private View btnProtocol;

    private UpgradeViewModel upgradeViewModel;

    /**
     * Stays null until the first status-0 result arrives, and the update click handler depends on
     * it.
     */
    private UpgradeData upgradeData;

    @Override
    protected void initUI() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        btnUpdate = findViewById(R.id.btn_update);
        btnPrivacy = findViewById(R.id.btn_privacy);
        btnProtocol = findViewById(R.id.btn_protocol);
        upgradeViewModel = ViewModelProviders.of(this).get(UpgradeViewModel.class);
    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("关于DROPIN多频");
        tvVersion.setText("Ver 1.2.3");
        loadUpgradeData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any successful upgrade result has arrived, taps on the update button do
                // nothing.
                if (upgradeData == null) {
                    return;
                }
                // The download starts only after storage permission is granted; a denial,
                // temporary or permanent, only shows a toast asking the user to enable storage
                // permission.
                requestPermission(Constant.PERMISSIONS_STORAGE, new BaseActivity.OnPermissionGrantListener() {
                    @Override
                    public void onGrantSuccess() {
                        FileDownloadManager.getInstance().startDownload(upgradeData.url);
                    }

                    @Override
                    public void onGrantFail(List<String> deniedList, List<String> foreverDeniedList) {
                        ToastUtil.showToast(mActivity, "请打开APP的存储权限");
                    }
                });
            }
        });
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both page buttons share one web route and differ only in the title and url
                // extras they pass.
                ARouter.getInstance()
                        .build("/h5/web")
                        .withString("title", "《DROPIN多频隐私政策》")
                        .withString("url", "http://privacy-policy.app.example/")
                        .navigation();
            }
        });
        btnProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/h5/web")
                        .withString("title", "《DROPIN多频用户协议》")
                        .withString("url", "http://user-protocol.app.example/")
                        .navigation();
            }
        });

        upgradeViewModel.getUpgradeLiveData().observe(this, new Observer<Status<UpgradeData>>() {
            @Override
            public void onChanged(@Nullable Status<UpgradeData> dataStatus) {
                // Only status 0 is handled, so other statuses leave both upgradeData and the
                // button's visibility as they were.
                switch (dataStatus.status) {
                    case 0:
                        upgradeData = dataStatus.data;
                        // Both conditions must hold: for example, update true with an empty url
                        // still hides the button, because there would be nothing to download.
                        if (upgradeData.update && !StringUtil.isEmpty(upgradeData.url)) {
                            btnUpdate.setVisibility(View.VISIBLE);
                        } else {
                            btnUpdate.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    private void loadUpgradeData() {
        // The result is not returned here; it comes back through getUpgradeLiveData, which
        // initListener observes.
        upgradeViewModel.getUpgradeData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
