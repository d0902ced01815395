/*
 * Loads and deletes a list of recent-history records for the UI through RecentRepository. Each
 * action subscribes on the io scheduler, observes on the main thread, and posts a Status into its
 * own LiveData: the list, a single delete, or delete-all. The list accepts any query map from the
 * caller and reports empty when no records come back; the delete actions report ok or error from
 * the server's success flag.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.recent.RecentRepository;
import com.rentavan.dropin.model.recent.RecentResponseData;
import com.rentavan.dropin.util.CollectionUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RecentViewModel extends AndroidViewModel {
    /**
     * Created in the constructor and used by all three actions.
     */
    private RecentRepository recentRepository;
    private MutableLiveData<Status<RecentResponseData>> recentListLiveData;
    private MutableLiveData<Status<String>> deleteRecentLiveData;
    private MutableLiveData<Status<String>> deleteRecentAllLiveData;

    public RecentViewModel(@NonNull Application application) {
        super(application);
        recentRepository = new RecentRepository();
        recentListLiveData = new MutableLiveData<>();
        deleteRecentLiveData = new MutableLiveData<>();
        deleteRecentAllLiveData = new MutableLiveData<>();

    }

    public MutableLiveData<Status<RecentResponseData>> getRecentListLiveData() {
        return recentListLiveData;
    }

    public MutableLiveData<Status<String>> getDeleteRecentLiveData() {
        return deleteRecentLiveData;
    }

    public MutableLiveData<Status<String>> getDeleteRecentAllLiveData() {
        return deleteRecentAllLiveData;
    }


    /**
     * The caller's map is sent as query parameters. The success flag is not read: null data or
     * empty records post empty, and only a thrown error posts error.
     */
    public void getRecentListData(Map<String, Object> map) {
        recentRepository.getRecentListData(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<RecentResponseData>>() {
                    @Override
                    public void accept(DataResponse<RecentResponseData> response) throws Exception {
                        if (response.data != null && CollectionUtil.isNotEmpty(response.data.records)) {
                            recentListLiveData.postValue(Status.ok(response.data));
                        } else {
                            recentListLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        recentListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Sends no parameters; success posts ok with the server's data string, a failed answer posts
     * error with its msg.
     */
    public void deleteAllRecentHistory() {
        recentRepository.deleteAllHistoryData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            deleteRecentAllLiveData.postValue(Status.ok(response.data));
                        } else {
                            deleteRecentAllLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        deleteRecentAllLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Sends id and userId as a JSON object; id stays a JSON string and userId a number, since Gson
     * writes each value by its runtime type. The result goes to deleteRecentLiveData, separate
     * from delete-all.
     */
    public void deleteRecentHistory(String id, int userId) {
        Map map = new HashMap();
        map.put("id", id);
        map.put("userId", userId);
        String json = (new Gson()).toJson((Object) map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        recentRepository.deleteHistoryData(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            deleteRecentLiveData.postValue(Status.ok(response.data));
                        } else {
                            deleteRecentLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        deleteRecentLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
