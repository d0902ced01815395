/*
 * Asks UpgradeRepository whether a newer app version is available and publishes the answer as a
 * Status in one LiveData. The request is a map of fixed os and version values. The reply runs on
 * the io scheduler and is observed on the main thread. A successful reply with data posts ok, a
 * failed or empty reply posts an error with the server's msg, and a transport failure posts a
 * fixed message.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.upgrade.UpgradeData;
import com.rentavan.dropin.model.upgrade.UpgradeRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UpgradeViewModel extends AndroidViewModel {

    private UpgradeRepository upgradeRepository;
    private MutableLiveData<Status<UpgradeData>> upgradeLiveData;

    public UpgradeViewModel(@NonNull Application application) {
        super(application);
        upgradeRepository = new UpgradeRepository();
        upgradeLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<UpgradeData>> getUpgradeLiveData() {
        return upgradeLiveData;
    }

    public void getUpgradeData() {
        Map<String, Object> upgradeDataMap = new HashMap<>();
        // verNum and verStrNum are separate literals; changing one does not change the other, so
        // both must be edited together to keep the request consistent.
        upgradeDataMap.put("os", "Android");
        upgradeDataMap.put("verNum", 12300);
        upgradeDataMap.put("verStrNum", "1.2.3");

        upgradeRepository.getVersionUpgradeData(upgradeDataMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<UpgradeData>>() {
                    @Override
                    public void accept(DataResponse<UpgradeData> upgradeDataDataResponse) throws Exception {
                        // Both isSuccess and non-null data are required for ok. Otherwise the
                        // server's msg goes out as the error text, so observers cannot tell a
                        // failed reply from a successful reply with no upgrade data.
                        if (upgradeDataDataResponse.isSuccess() && upgradeDataDataResponse.data != null) {
                            upgradeLiveData.postValue(Status.ok(upgradeDataDataResponse.data));
                        } else {
                            upgradeLiveData.postValue(Status.error(upgradeDataDataResponse.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any Throwable from the request, or from the success consumer above,
                        // posts the fixed error message.
                        upgradeLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
