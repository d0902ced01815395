/*
 * Backs the encyclopedia screens through EncyRepository. It fetches category cards, category
 * options and search-category options, category lists and search result lists, and the collected
 * list, and it toggles collection of an entry. Every public method starts one request on the IO
 * scheduler, observes on the main thread and posts a Status into its matching LiveData, so a
 * screen observes a getter and then calls the method. The methods share only the repository. They
 * judge replies differently: some check the server success flag and some only the data, and an
 * unusable reply ends as either empty or error.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.ency.EncyClassifyOptionBean;
import com.rentavan.dropin.model.ency.EncyClassifyResponseData;
import com.rentavan.dropin.model.ency.EncyCollectResponseData;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.model.ency.EncyRepository;
import com.rentavan.dropin.util.CollectionUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EncyViewModel extends AndroidViewModel {

    /**
     * One repository instance serves every method. Each call builds its own request, so calls are
     * independent and can overlap.
     */
    private EncyRepository encyRepository = new EncyRepository();

    /**
     * 百科文献分类数据
     */
    private MutableLiveData<Status<List<EncyClassifyOptionBean>>> encyClassifyLiveData = new MutableLiveData<>();

    /**
     * 百科分类文献列表数据
     */
    private MutableLiveData<Status<EncyListResponseData>> encyClassifyListLiveData = new MutableLiveData<>();

    /**
     * 收藏文献数据
     */
    private MutableLiveData<Status<String>> collectEncyLiveData = new MutableLiveData<>();

    /**
     * 百科收藏列表数据
     */
    private MutableLiveData<Status<EncyCollectResponseData>> encyCollectLiveData = new MutableLiveData<>();

    /**
     * 百科检索文献列表数据
     */
    private MutableLiveData<Status<EncyListResponseData>> searchEncyLiveData = new MutableLiveData<>();

    /**
     * 百科分类卡片数据
     */
    private MutableLiveData<Status<List<EncyBean>>> queryEncyCardLiveData = new MutableLiveData<>();

    /**
     * 百科检索分类数据
     */
    private MutableLiveData<Status<List<EncyClassifyOptionBean>>> encySearchClassifyListLiveData = new MutableLiveData<>();

    public EncyViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Fed by queryEncyClassifyData. It holds only the EncySearchVo list taken out of the reply,
     * not the whole reply object.
     */
    public MutableLiveData<Status<List<EncyClassifyOptionBean>>> getEncyClassifyLiveData() {
        return encyClassifyLiveData;
    }

    public MutableLiveData<Status<EncyListResponseData>> getEncyClassifyListLiveData() {
        return encyClassifyListLiveData;
    }

    /**
     * Carries the data string the server returns for a collect or uncollect call. The view model
     * does not interpret that string.
     */
    public MutableLiveData<Status<String>> getCollectEncyLiveData() {
        return collectEncyLiveData;
    }

    public MutableLiveData<Status<EncyCollectResponseData>> getEncyCollectLiveData() {
        return encyCollectLiveData;
    }

    /**
     * Search results use a separate stream from the category list even though both have the same
     * type, so a search never overwrites the category list an observer is showing.
     */
    public MutableLiveData<Status<EncyListResponseData>> getSearchEncyLiveData() {
        return searchEncyLiveData;
    }

    public MutableLiveData<Status<List<EncyBean>>> getQueryEncyCardLiveData() {
        return queryEncyCardLiveData;
    }

    /**
     * Fed by getEncySearchClassifyData. Unlike the list streams, a reply with no categories
     * arrives here as an error status rather than as empty.
     */
    public MutableLiveData<Status<List<EncyClassifyOptionBean>>> getEncySearchClassifyListLiveData() {
        return encySearchClassifyListLiveData;
    }

    /**
     * 获取百科分类卡片数据
     * 对外的ViewModel方法
     */
    public void queryEncyCardData() {
        // The cards are accepted when the response exists and its data list passes isNotEmpty. A
        // null response or an empty list posts empty, and the server success flag is not
        // consulted.
        encyRepository.queryEncyCardData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<EncyBean>>>() {
                    @Override
                    public void accept(DataResponse<List<EncyBean>> listDataResponse) throws Exception {
                        if (listDataResponse != null && CollectionUtil.isNotEmpty(listDataResponse.data)) {
                            queryEncyCardLiveData.postValue(Status.ok(listDataResponse.data));
                        } else {
                            queryEncyCardLiveData.postValue(Status.<List<EncyBean>>empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any request failure posts the fixed "network or server error" message,
                        // so the screen cannot tell a timeout from a server fault.
                        queryEncyCardLiveData.postValue(Status.<List<EncyBean>>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 获取百科文献分类数据
     * 对外的ViewModel方法
     */
    public void queryEncyClassifyData() {
        encyRepository.queryEncyClassifyData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<EncyClassifyResponseData>>() {
                    @Override
                    public void accept(DataResponse<EncyClassifyResponseData> response) throws Exception {
                        // The server success flag is checked first. A failed call, missing data or
                        // an empty EncySearchVo all post an error carrying response.msg. This
                        // means a successful but empty reply reaches observers as an error whose
                        // text is whatever msg the server sent.
                        if (response.isSuccess() && response.data != null && CollectionUtil.isNotEmpty(response.data.EncySearchVo)) {
                            encyClassifyLiveData.postValue(Status.ok(response.data.EncySearchVo));
                        } else {
                            encyClassifyLiveData.postValue(Status.<List<EncyClassifyOptionBean>>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        encyClassifyLiveData.postValue(Status.<List<EncyClassifyOptionBean>>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 获取百科分类文献列表数据
     * 对外的ViewModel方法
     *
     * @param params 请求参数
     */
    public void getEncyClassifyListData(Map<String, Object> params) {

        // The params map is serialized to a JSON string with a fresh Gson instance and sent as a
        // request body with a UTF-8 JSON media type. Map values must therefore be types Gson can
        // serialize. searchEncy, by contrast, hands its map to the repository as it is.
        String paramsJson = new Gson().toJson(params);
        RequestBody paramsBody = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), paramsJson);

        encyRepository.getEncyClassifyListData(paramsBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<EncyListResponseData>>() {
                    @Override
                    public void accept(DataResponse<EncyListResponseData> dataResponse) throws Exception {
                        // Only a reply whose records list passes isNotEmpty is ok. A missing
                        // response, missing data or zero records all post empty.
                        if (dataResponse != null && dataResponse.data != null && CollectionUtil.isNotEmpty(dataResponse.data.records)) {
                            // 数据结构非空
                            encyClassifyListLiveData.postValue(Status.ok(dataResponse.data));
                        } else {
                            // 数据为空
                            encyClassifyListLiveData.postValue(Status.<EncyListResponseData>empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 网络或服务器异常
                        encyClassifyListLiveData.postValue(Status.<EncyListResponseData>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 文献收藏和取消收藏
     * 对外的ViewModel方法
     *
     * @param encyId      百科文献ID
     * @param collectType 收藏类型
     */
    public void collectEncy(int encyId, int collectType) {
        // encyId and collectType are passed to the repository as given. The view model does not
        // track whether the entry is already collected, so the caller chooses collectType to
        // collect or uncollect.
        encyRepository.collectEncy(encyId, collectType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        // Success rests on isSuccess alone. On success response.data is posted as
                        // is, whatever it holds.
                        if (response.isSuccess()) {
                            collectEncyLiveData.postValue(Status.ok(response.data));
                        } else {
                            collectEncyLiveData.postValue(Status.<String>error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        collectEncyLiveData.postValue(Status.<String>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 加载收藏数据
     * 对外的ViewModel方法
     *
     * @param pageNum  页码
     * @param pageSize 页长
     */
    public void loadEncyCollectData(int pageNum, int pageSize) {
        encyRepository.loadEncyCollectData(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<EncyCollectResponseData>>() {
                    @Override
                    public void accept(DataResponse<EncyCollectResponseData> encyCollectDataResponse) throws Exception {
                        // The collected list is posted as ok whenever the server reports success,
                        // even when it has no entries, so no empty status is produced here. A
                        // failed call posts the server message as the error.
                        if (encyCollectDataResponse.isSuccess()) {
                            encyCollectLiveData.postValue(Status.ok(encyCollectDataResponse.data));
                        } else {
                            encyCollectLiveData.postValue(Status.<EncyCollectResponseData>error(encyCollectDataResponse.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        encyCollectLiveData.postValue(Status.<EncyCollectResponseData>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 获取百科搜索分类数据
     * 对外的ViewModel方法
     */
    public void getEncySearchClassifyData() {
        encyRepository.queryEncySearchClassifyData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<EncyClassifyOptionBean>>>() {
                    @Override
                    public void accept(DataResponse<List<EncyClassifyOptionBean>> response) throws Exception {
                        // A missing response or an empty category list posts an error with a fixed
                        // "search category data is empty" message. The screen therefore receives
                        // the same kind of status for no data as for a failed request.
                        if (response != null && CollectionUtil.isNotEmpty(response.data)) {
                            encySearchClassifyListLiveData.postValue(Status.ok(response.data));
                        } else {
                            encySearchClassifyListLiveData.postValue(Status.<List<EncyClassifyOptionBean>>error("百科搜索分类数据为空"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        encySearchClassifyListLiveData.postValue(Status.<List<EncyClassifyOptionBean>>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 百科文献检索接口
     * 对外的ViewModel方法
     *
     * @param params 请求参数
     */
    public void searchEncy(Map<String, Object> params) {
        // The map goes to the repository unchanged, and the repository decides how it becomes a
        // request.
        encyRepository.searchEncy(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<EncyListResponseData>>() {
                    @Override
                    public void accept(DataResponse<EncyListResponseData> dataResponse) throws Exception {
                        // Only data and its records are checked. The outcome follows the same
                        // ok/empty rule as the category list, and the server success flag is not
                        // consulted.
                        if (dataResponse.data != null && CollectionUtil.isNotEmpty(dataResponse.data.records)) {
                            // 数据结构非空
                            searchEncyLiveData.postValue(Status.ok(dataResponse.data));
                        } else {
                            // 数据为空
                            searchEncyLiveData.postValue(Status.<EncyListResponseData>empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 网络或服务器异常
                        searchEncyLiveData.postValue(Status.<EncyListResponseData>error("网络或服务器异常"));
                    }
                });
    }
}
