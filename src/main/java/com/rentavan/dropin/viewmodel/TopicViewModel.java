/*
 * Backs the topic screens with five Status LiveData streams: a child list of fixed size, paged
 * child lists, one topic's detail, the result of collecting a topic, and paged search results.
 * Every call goes through TopicRepository on the io scheduler and is observed on the main thread
 * before being posted. The detail and collect paths check isSuccess and forward the server's msg
 * on a failed reply; the list paths choose between ok and empty by whether records or data have
 * entries. Transport errors post a fixed message, except in the two list loaders, which post an
 * error with no message.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.topic.TopicListResponseData;
import com.rentavan.dropin.model.topic.TopicRepository;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicViewModel extends AndroidViewModel {

    /**
     * Fields are package-private, so other classes in this package can reach them directly as well
     * as through the getters.
     */
    TopicRepository topicRepository;

    MutableLiveData<Status<List<TopicBean>>> topicListLiveData;
    MutableLiveData<Status<TopicListResponseData>> pageTopicListLiveData;
    MutableLiveData<Status<TopicBean>> topicDetailLiveData;
    MutableLiveData<Status<String>> topicCollectLiveData;
    MutableLiveData<Status<TopicListResponseData>> searchTopicLiveData;

    public TopicViewModel(@NonNull Application application) {
        super(application);
        topicRepository = new TopicRepository();
        topicListLiveData = new MutableLiveData<>();
        pageTopicListLiveData = new MutableLiveData<>();
        topicDetailLiveData = new MutableLiveData<>();
        topicCollectLiveData = new MutableLiveData<>();
        searchTopicLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<List<TopicBean>>> getTopicListLiveData() {
        return topicListLiveData;
    }

    public MutableLiveData<Status<TopicListResponseData>> getPageTopicListLiveData() {
        return pageTopicListLiveData;
    }

    public MutableLiveData<Status<TopicBean>> getTopicDetailLiveData() {
        return topicDetailLiveData;
    }

    public MutableLiveData<Status<String>> getTopicCollectLiveData() {
        return topicCollectLiveData;
    }

    public MutableLiveData<Status<TopicListResponseData>> getSearchTopicLiveData() {
        return searchTopicLiveData;
    }

    public void loadTopicListData() {
        Map<String, Object> topicListMap = new HashMap<>();
        // Fixed query: id 0, page 1, pageSize 100. This method never asks for a second page, so
        // entries past that first page are not requested.
        topicListMap.put("id", 0);
        topicListMap.put("pageSize", 100);
        topicListMap.put("pageNum", 1);

        topicRepository.getTopicChildList(topicListMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<TopicBean>>>() {
                    @Override
                    public void accept(DataResponse<List<TopicBean>> listDataResponse) throws Exception {
                        if (CollectionUtil.isNotEmpty(listDataResponse.data)) {
                            topicListLiveData.postValue(Status.ok(listDataResponse.data));
                        } else {
                            topicListLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike the detail and search paths, this error carries no message.
                        topicListLiveData.postValue(Status.error());
                    }
                });
    }

    /**
     * The parameter order is id, pageSize, pageNum, while searchTopic takes pageNum before
     * pageSize; swapping the arguments would still compile but request the wrong page.
     */
    public void loadPageTopicListData(int id, int pageSize, int pageNum) {
        Map<String, Object> topicListMap = new HashMap<>();
        topicListMap.put("id", id);
        topicListMap.put("pageSize", pageSize);
        topicListMap.put("pageNum", pageNum);

        topicRepository.getPageTopicChildList(topicListMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<TopicListResponseData>>() {
                    @Override
                    public void accept(DataResponse<TopicListResponseData> listDataResponse) throws Exception {
                        // data is read without a null check; a NullPointerException here goes to
                        // the error consumer, which posts a message-less error.
                        if (CollectionUtil.isNotEmpty(listDataResponse.data.records)) {
                            pageTopicListLiveData.postValue(Status.ok(listDataResponse.data));
                        } else {
                            pageTopicListLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pageTopicListLiveData.postValue(Status.error());
                    }
                });
    }

    public void loadTopicDetailData(int topicId) {
        HashMap<String, Object> topicDetailMap = new HashMap<>();
        topicDetailMap.put("id", topicId);

        topicRepository.getTopicDetail(topicDetailMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<TopicBean>>() {
                    @Override
                    public void accept(DataResponse<TopicBean> topicBeanDataResponse) throws Exception {
                        // Both non-null data and isSuccess are required. A reply that fails either
                        // test posts an error carrying the server's msg rather than the fixed
                        // network text.
                        if (topicBeanDataResponse.data != null && topicBeanDataResponse.isSuccess()) {
                            topicDetailLiveData.postValue(Status.ok(topicBeanDataResponse.data));
                        } else {
                            topicDetailLiveData.postValue(Status.error(topicBeanDataResponse.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        topicDetailLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Sends only the topic id.
     */
    public void collectTopic(int topicId) {
        HashMap<String, Object> topicCollectMap = new HashMap<>();
        topicCollectMap.put("id", topicId);

        topicRepository.collectTopic(topicCollectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> collectTopicResponseDataDataResponse) throws Exception {
                        // Only isSuccess is checked, so a successful reply with null data still
                        // posts ok with a null payload. A failed reply posts an error with the
                        // server's msg.
                        if (collectTopicResponseDataDataResponse.isSuccess()) {
                            topicCollectLiveData.postValue(Status.ok(collectTopicResponseDataDataResponse.data));
                        } else {
                            topicCollectLiveData.postValue(Status.error(collectTopicResponseDataDataResponse.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        topicCollectLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    public void searchTopic(String topicName, int pageNum, int pageSize) {
        topicRepository.searchTopic(topicName, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<TopicListResponseData>>() {
                    @Override
                    public void accept(DataResponse<TopicListResponseData> topicListResponseDataDataResponse) throws Exception {
                        // data is checked for null before records, so a missing payload posts
                        // empty instead of reaching the error consumer as in
                        // loadPageTopicListData.
                        if (topicListResponseDataDataResponse.data != null &&
                                CollectionUtil.isNotEmpty(topicListResponseDataDataResponse.data.records)) {
                            searchTopicLiveData.postValue(Status.ok(topicListResponseDataDataResponse.data));
                        } else {
                            searchTopicLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        searchTopicLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
