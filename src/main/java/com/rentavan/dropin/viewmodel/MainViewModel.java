/*
 * Loads user info from UserRepository on the io scheduler and posts it on the main thread as a
 * Status through a single LiveData that screens read through the getter.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.model.user.UserRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MainViewModel extends AndroidViewModel {

    private UserRepository userRepository;
    /**
     * Gets ok with the UserBean only when the response is successful and carries data. Every other
     * case becomes a bare error with no message.
     */
    private MutableLiveData<Status<UserBean>> userInfoLiveData;
    public MainViewModel(@NonNull Application application) {
        super(application);
        userRepository = new UserRepository();
        userInfoLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<UserBean>> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    /**
     * Each call queries the server again, and each result replaces the previous value seen by
     * observers.
     */
    public void getUserInfo(){
        userRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<UserBean>>() {
                    @Override
                    public void accept(DataResponse<UserBean> bean) throws Exception {
                        if (bean.isSuccess() && bean.data!=null){
                            userInfoLiveData.postValue(Status.ok(bean.data));
                        }else{
                            // No message is passed, so a server failure and missing data look the
                            // same to the observer.
                            userInfoLiveData.postValue(Status.error());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A thrown error is also posted as a bare error, with no text and no
                        // Throwable.
                        userInfoLiveData.postValue(Status.error());
                    }
                });
    }
}
