/*
 * Queries news articles for a date window through NewsRepository and exposes the outcome as a
 * Status on a single LiveData. The request runs on the io scheduler, and the result is posted from
 * the main thread.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.news.NewsRepository;
import com.rentavan.dropin.model.news.NewsResponseData;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class NewsViewModel extends AndroidViewModel {
    /**
     * Gets ok with the full NewsResponseData when newsList has items, empty for any other
     * response, or error when the request throws.
     */
    private MutableLiveData<Status<NewsResponseData>> newsResponseLiveData;
    private NewsRepository newsRepository;
    public NewsViewModel(@NonNull Application application) {
        super(application);
        newsRepository = new NewsRepository();
        newsResponseLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<NewsResponseData>> getNewsResponseLiveData() {
        return newsResponseLiveData;
    }

    /**
     * The three date strings reach the server unchanged, so callers must already use the format
     * the server expects.
     */
    public void queryNewsData(final String endDate, final String newDate, final String oldDate){
        Map<String,Object> map = new HashMap<>();
        map.put("endDate",endDate);
        map.put("newDate",newDate);
        map.put("oldDate",oldDate);
        // articleType is fixed at 2 here, and callers cannot choose another type.
        map.put("articleType",2);
        newsRepository.queryNewsData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<NewsResponseData>>() {
                    @Override
                    public void accept(DataResponse<NewsResponseData> bean) throws Exception {
                        // Unlike the other view models, this does not check isSuccess. A response
                        // counts as ok only when data is present with a non-empty newsList, and
                        // every other response, a server failure included, is reported as empty.
                        if (bean.data!=null && CollectionUtil.isNotEmpty(bean.data.newsList)){
                            newsResponseLiveData.postValue(Status.ok(bean.data));
                        }else{
                            newsResponseLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Only thrown errors reach this branch, and they post the fixed Chinese
                        // text.
                        newsResponseLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
