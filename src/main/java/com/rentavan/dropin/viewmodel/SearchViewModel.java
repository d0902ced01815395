/*
 * Holds three LiveData streams for a search screen (full search results, hot keywords and
 * suggestions for typed keywords) and fills each one from SearchRepository. Each load method
 * builds an RxJava chain that runs the repository call on the io scheduler, observes on the
 * Android main thread, and posts a Status into the matching LiveData. A reply becomes ok with its
 * data, empty when a list has no entries, or error with a fixed message on any Throwable. The
 * suggestion loader also records the latest keywords in a field, so replies for earlier keywords
 * are dropped instead of posted. Callers observe the getters and start loads; no method returns a
 * result directly.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.search.SearchRepository;
import com.rentavan.dropin.model.search.SearchResponseData;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchViewModel extends AndroidViewModel {

    private SearchRepository searchRepository;
    private MutableLiveData<Status<SearchResponseData>> searchResponseLiveData;
    private MutableLiveData<Status<List<String>>> searchHotLiveData;
    private MutableLiveData<Status<List<String>>> searchSuggestionLiveData;
    /**
     * The keywords of the latest suggestion request; a late reply for older keywords is dropped.
     */
    private String suggestionKeywords;

    public SearchViewModel(@NonNull Application application) {
        super(application);
        searchRepository = new SearchRepository();
        searchResponseLiveData = new MutableLiveData<>();
        searchHotLiveData = new MutableLiveData<>();
        searchSuggestionLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<SearchResponseData>> getSearchResponseLiveData() {
        return searchResponseLiveData;
    }

    public MutableLiveData<Status<List<String>>> getSearchHotLiveData() {
        return searchHotLiveData;
    }

    public MutableLiveData<Status<List<String>>> getSearchSuggestionLiveData() {
        return searchSuggestionLiveData;
    }

    /**
     * Posts the response data as ok with no emptiness check, so an empty result still reaches
     * observers as ok. Any Throwable from the repository call becomes an error status.
     */
    public void searchAll(String searchKey) {
        searchRepository.searchAll(searchKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<SearchResponseData>>() {
                    @Override
                    public void accept(DataResponse<SearchResponseData> response) throws Exception {
                        searchResponseLiveData.postValue(Status.ok(response.data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        searchResponseLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    public void loadSearchHotData() {
        searchRepository.getSearchHotData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<String>>>() {
                    @Override
                    public void accept(DataResponse<List<String>> listDataResponse) throws Exception {
                        // An empty hot list posts empty rather than ok, which lets observers tell
                        // "no hot keywords" apart from a loaded list.
                        if (CollectionUtil.isNotEmpty(listDataResponse.data)) {
                            searchHotLiveData.postValue(Status.ok(listDataResponse.data));
                        } else {
                            searchHotLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        searchHotLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * A sourceType of -1 means no type filter, and the map then holds only keyword. For example,
     * ("van", 3) sends keyword=van and typeId=3, while ("van", -1) sends keyword=van alone.
     */
    public void loadSearchSuggestion(String keywords, int sourceType) {
        Map<String, Object> searchMap = new HashMap<>();
        searchMap.put("keyword", keywords);
        if (sourceType != -1) {
            searchMap.put("typeId", sourceType);
        }

        // Set before subscribing, so a reply from an earlier call compares against the newest
        // keywords when it arrives.
        suggestionKeywords = keywords;
        searchRepository.getSearchSuggestionData(searchMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<String>>>() {
                    @Override
                    public void accept(DataResponse<List<String>> listDataResponse) throws Exception {
                        // Example: calls for "v" and then "va"; if the "v" reply arrives last,
                        // suggestionKeywords is "va", the check fails and nothing is posted.
                        // keywords must be non-null, or equals throws inside the consumer.
                        if (!keywords.equals(suggestionKeywords)) {
                            return;
                        }
                        if (CollectionUtil.isNotEmpty(listDataResponse.data)) {
                            searchSuggestionLiveData.postValue(Status.ok(listDataResponse.data));
                        } else {
                            searchSuggestionLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path does not compare keywords, so a failure from any call,
                        // current or earlier, is posted.
                        searchSuggestionLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

}
