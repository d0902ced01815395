/*
 * Loads three paged lists (posts, topics and encyclopedia entries) from CatchRepository and
 * publishes each outcome as a Status in its own LiveData for the UI to observe. Each load method
 * builds the same query map, runs the repository call on the IO scheduler and observes on the main
 * thread. It then turns the reply into an ok, empty or error status. The three streams share no
 * state except the CompositeDisposable, which holds every subscription so that onCleared can
 * cancel requests still in flight.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.catched.CatchRepository;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.topic.TopicListResponseData;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CatchViewModel extends AndroidViewModel {

    private CatchRepository catchRepository = new CatchRepository();

    /**
     * Every load call adds its subscription here. Clearing it in onCleared disposes pending
     * requests, so their consumers no longer post into the LiveData once the owner is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // 帖子列表
    private MutableLiveData<Status<PostListResponseData>> catchPostLiveData = new MutableLiveData<>();

    // 话题列表
    private MutableLiveData<Status<TopicListResponseData>> catchTopicLiveData = new MutableLiveData<>();

    // 百科列表
    private MutableLiveData<Status<EncyListResponseData>> catchEncyLiveData = new MutableLiveData<>();

    public CatchViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Observers register on this stream. Each loadCatchPostData call posts one new Status to it,
     * so successive page loads arrive as separate values rather than as a merged list.
     */
    public MutableLiveData<Status<PostListResponseData>> getCatchPostLiveData() {
        return catchPostLiveData;
    }

    public MutableLiveData<Status<TopicListResponseData>> getCatchTopicLiveData() {
        return catchTopicLiveData;
    }

    public MutableLiveData<Status<EncyListResponseData>> getCatchEncyLiveData() {
        return catchEncyLiveData;
    }

    /**
     * 获取帖子列表数据
     *
     * @param pageNum     页码
     * @param pageSize    每页条目数
     * @param extraParams 额外请求参数
     */
    public void loadCatchPostData(int pageNum, int pageSize, Map<String, Object> extraParams) {
        // The paging keys go in first and extraParams is merged afterwards, so a caller key with
        // the same name wins. For example, pageNum 2 and pageSize 20 with extraParams {"pageSize":
        // 50} sends pageSize 50. A null or empty extraParams leaves only the two paging keys.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("pageNum", pageNum);
        queryMap.put("pageSize", pageSize);
        if (extraParams != null && !extraParams.isEmpty()) {
            queryMap.putAll(extraParams);
        }
        // The request runs on the IO scheduler and the consumers run on the main thread. Exactly
        // one of the two consumers fires, so each call posts a single Status.
        disposables.add(catchRepository.getCatchPostList(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<PostListResponseData>>() {
                    @Override
                    public void accept(DataResponse<PostListResponseData> response) throws Exception {
                        // A reply counts as data only when the response, its data and its
                        // esArticleListVo list all pass. A reply with no articles, such as a page
                        // past the end, is reported as empty rather than ok.
                        if (response != null && response.data != null && CollectionUtil.isNotEmpty(response.data.esArticleListVo)) {
                            catchPostLiveData.postValue(Status.ok(response.data));
                        } else {
                            catchPostLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every failure of the request, whatever its cause, becomes the same fixed
                        // "network or server error" message. The throwable itself is not passed
                        // on.
                        catchPostLiveData.postValue(Status.<PostListResponseData>error("网络或服务器异常"));
                    }
                }));
    }

    /**
     * 获取话题列表数据
     *
     * @param pageNum     页码
     * @param pageSize    每页条目数
     * @param extraParams 额外请求参数
     */
    public void loadCatchTopicData(int pageNum, int pageSize, Map<String, Object> extraParams) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("pageNum", pageNum);
        queryMap.put("pageSize", pageSize);
        if (extraParams != null && !extraParams.isEmpty()) {
            queryMap.putAll(extraParams);
        }
        disposables.add(catchRepository.getCatchTopicList(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<TopicListResponseData>>() {
                    @Override
                    public void accept(DataResponse<TopicListResponseData> response) throws Exception {
                        // Topics are checked on the records list instead of esArticleListVo.
                        // Otherwise the ok/empty rule is the same as for the post list.
                        if (response != null && response.data != null && CollectionUtil.isNotEmpty(response.data.records)) {
                            catchTopicLiveData.postValue(Status.ok(response.data));
                        } else {
                            catchTopicLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        catchTopicLiveData.postValue(Status.<TopicListResponseData>error("网络或服务器异常"));
                    }
                }));
    }

    /**
     * 获取百科列表数据
     *
     * @param pageNum     页码
     * @param pageSize    每页条目数
     * @param extraParams 额外请求参数
     */
    public void loadCatchEncyData(int pageNum, int pageSize, Map<String, Object> extraParams) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("pageNum", pageNum);
        queryMap.put("pageSize", pageSize);
        if (extraParams != null && !extraParams.isEmpty()) {
            queryMap.putAll(extraParams);
        }
        disposables.add(catchRepository.getCatchEncyList(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<EncyListResponseData>>() {
                    @Override
                    public void accept(DataResponse<EncyListResponseData> response) throws Exception {
                        // Encyclopedia entries are also judged by records. An empty page ends as
                        // empty, the same as for topics.
                        if (response != null && response.data != null && CollectionUtil.isNotEmpty(response.data.records)) {
                            catchEncyLiveData.postValue(Status.ok(response.data));
                        } else {
                            catchEncyLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        catchEncyLiveData.postValue(Status.<EncyListResponseData>error("网络或服务器异常"));
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // clear disposes every pending subscription and leaves the container usable. It runs
        // before the superclass cleanup.
        disposables.clear();
        super.onCleared();
    }
}
