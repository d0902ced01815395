/*
 * Exposes user-account operations to the UI as one LiveData per action. Each public action method
 * calls UserRepository on the io scheduler, observes on the main thread, and posts a Status
 * describing the outcome into the LiveData reserved for that action. Callers observe a LiveData
 * through its getter, then call the matching action. Results arrive asynchronously, and each new
 * call replaces the previous value. A Throwable from a request posts an error Status, in most
 * methods with the fixed message 网络或服务器异常 ("network or server error"), while a server-side failure
 * maps its response msg to an error Status.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.model.user.UserRepository;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.StringUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserViewModel extends AndroidViewModel {

    /**
     * A single repository instance is shared by every action method. It is created together with
     * the view model.
     */
    private UserRepository userRepository = new UserRepository();

    // 个人信息
    private MutableLiveData<Status<UserBean>> userInfoLiveData = new MutableLiveData<>();
    // 他人信息
    private MutableLiveData<Status<UserBean>> memberUserInfoLiveData = new MutableLiveData<>();
    // 编辑个人信息
    private MutableLiveData<Status<Boolean>> editUserInfoLiveData = new MutableLiveData<>();
    // 验证是否可删除账户
    private MutableLiveData<Status<String>> authDeleteLiveData = new MutableLiveData<>();
    // 检查昵称是否可用
    private MutableLiveData<Status<DataResponse<String>>> checkNickNameLiveData = new MutableLiveData<>();
    // 注册
    private MutableLiveData<Status<LoginResponseData>> registerLiveData = new MutableLiveData<>();
    //用户搜索
    private MutableLiveData<Status<RecordsPageData<UserBean>>> searchUserLiveData = new MutableLiveData<>();
    // 屏蔽用户
    private MutableLiveData<Status<String>> blockUserLiveData = new MutableLiveData<>();
    // 检查用户handle限制
    private MutableLiveData<Status<String>> checkUserHandleLimitLiveData = new MutableLiveData<>();

    public UserViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each getter returns the mutable LiveData itself, so an observer registered here receives
     * every Status posted by the matching action method below.
     */
    public MutableLiveData<Status<UserBean>> getUserInfoLiveData() {return userInfoLiveData;}
    public MutableLiveData<Status<UserBean>> getMemberUserInfoLiveData() {return memberUserInfoLiveData;}
    public MutableLiveData<Status<Boolean>> getEditUserInfoLiveData() {return editUserInfoLiveData;}
    public MutableLiveData<Status<String>> getAuthDeleteLiveData() {return authDeleteLiveData;}
    public MutableLiveData<Status<DataResponse<String>>> getCheckNickNameLiveData() {return checkNickNameLiveData;}
    public MutableLiveData<Status<LoginResponseData>> getRegisterLiveData() {return registerLiveData;}
    public MutableLiveData<Status<RecordsPageData<UserBean>>> getSearchUserLiveData() {return searchUserLiveData;}
    public MutableLiveData<Status<String>> getBlockUserLiveData() {return blockUserLiveData;}
    public MutableLiveData<Status<String>> getCheckUserHandleLimitLiveData() {return checkUserHandleLimitLiveData;}

    /**
     * Fetches the profile that userRepository.getUserInfo() returns without any argument. Unlike
     * the other methods, both failure paths post error() with no message, so the observer must
     * supply its own text.
     */
    public void getUserInfo() {
        userRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<UserBean>>() {
            @Override
            public void accept(DataResponse<UserBean> response) throws Exception {
                // A successful response whose data is null still counts as a failure, so an ok
                // Status from this method always carries a non-null UserBean.
                if (response.isSuccess() && response.data != null) {
                    userInfoLiveData.postValue(Status.ok(response.data));
                } else {
                    userInfoLiveData.postValue(Status.<UserBean>error());
                }
            }
                }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                userInfoLiveData.postValue(Status.<UserBean>error());
            }
        });
    }

    /**
     * Fetches another user's profile by id, using the same non-null data rule as getUserInfo. A
     * server failure passes response.msg through without a fallback, so the error text can be
     * empty.
     */
    public void getMemberUserInfo(int userId) {
        userRepository.getMemberUserInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<UserBean>>() {
                    @Override
                    public void accept(DataResponse<UserBean> response) throws Exception {
                        if (response.isSuccess() && response.data != null) {
                            memberUserInfoLiveData.postValue(Status.ok(response.data));
                        } else {
                            memberUserInfoLiveData.postValue(Status.<UserBean>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        memberUserInfoLiveData.postValue(Status.<UserBean>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Gson serializes the whole map into the JSON request body, so the map keys become the body's
     * field names and an empty map sends {}. On success the response data is ignored and the
     * Status carries only true.
     */
    public void editUserInfo(Map<String, Object> map) {
        String reqBody = new Gson().toJson(map);
        // The body is declared as UTF-8 JSON, matching the string Gson produced.
        userRepository.editUserInfo(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), reqBody))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            editUserInfoLiveData.postValue(Status.ok(true));
                        } else {
                            // When StringUtil.isEmpty reports the server message as empty, it is
                            // overwritten in place with 操作失败 ("operation failed"), so this error
                            // Status carries text.
                            if (StringUtil.isEmpty(response.msg))
                                response.msg = "操作失败";

                            editUserInfoLiveData.postValue(Status.<Boolean>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        editUserInfoLiveData.postValue(Status.<Boolean>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * The params map goes to the repository as-is rather than being JSON-encoded here. On success
     * the Status holds response.data, which is not null-checked.
     */
    public void authDelete(Map<String, Object> params) {
        userRepository.authDelete(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            authDeleteLiveData.postValue(Status.ok(response.data));
                        } else {
                            if (StringUtil.isEmpty(response.msg))
                                response.msg = "操作失败";

                            authDeleteLiveData.postValue(Status.<String>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        authDeleteLiveData.postValue(Status.<String>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * The nickname is sent under the key "nickname". The whole DataResponse is posted as ok
     * whether or not isSuccess is true, so observers must inspect the wrapped response to tell an
     * accepted nickname from a rejected one. Only a thrown error produces an error Status.
     */
    public void checkNickName(String nickName) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickName);
        userRepository.checkNickname(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        checkNickNameLiveData.postValue(Status.ok(response));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        checkNickNameLiveData.postValue(Status.<DataResponse<String>>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Builds a JSON body with Gson, as editUserInfo does. On success it posts response.data
     * without a null check, unlike getUserInfo.
     */
    public void register(Map<String, Object> params) {
        String reqBody = new Gson().toJson(params);
        userRepository.register(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), reqBody))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<LoginResponseData>>() {
                    @Override
                    public void accept(DataResponse<LoginResponseData> response) throws Exception {
                        if (response.isSuccess()) {
                            registerLiveData.postValue(Status.ok(response.data));
                        } else {
                            registerLiveData.postValue(Status.<LoginResponseData>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        registerLiveData.postValue(Status.<LoginResponseData>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Passes keyWord, offset and limit straight to the repository. isSuccess is not checked, so a
     * response counts as ok only when its records list is non-empty. A failed response and an
     * empty page both post empty(), and observers cannot tell them apart.
     */
    public void searchUser(String keyWord, int offset, int limit) {
        userRepository.searchUser(keyWord, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<RecordsPageData<UserBean>>>() {
                    @Override
                    public void accept(DataResponse<RecordsPageData<UserBean>> response) throws Exception {
                        // data is checked for null first, which keeps response.data.records from
                        // being read on a missing payload.
                        if (response.data != null && CollectionUtil.isNotEmpty(response.data.records))
                            searchUserLiveData.postValue(Status.ok(response.data));
                        else
                            searchUserLiveData.postValue(Status.<RecordsPageData<UserBean>>empty());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        searchUserLiveData.postValue(Status.<RecordsPageData<UserBean>>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Blocks the user with the given id. On success the Status payload is the server's msg rather
     * than its data, so observers can show that text directly.
     */
    public void blockUser(int userId) {
        userRepository.blockMember(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            blockUserLiveData.postValue(Status.ok(response.msg));
                        } else {
                            blockUserLiveData.postValue(Status.<String>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        blockUserLiveData.postValue(Status.<String>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Follows the same msg-as-payload pattern as blockUser: the server's message is carried in
     * both the ok and the error case.
     */
    public void checkUserHandleLimit(String handle) {
        userRepository.checkUserHandleLimit(handle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            checkUserHandleLimitLiveData.postValue(Status.ok(response.msg));
                        } else {
                            checkUserHandleLimitLiveData.postValue(Status.<String>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        checkUserHandleLimitLiveData.postValue(Status.<String>error("网络或服务器异常"));
                    }
                });
    }
}
