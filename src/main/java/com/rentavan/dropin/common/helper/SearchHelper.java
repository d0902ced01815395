/*
 * Drives a search screen's three lists (recent searches, hot words and suggestions), binding them
 * to RecyclerViews found in the owning activity and forwarding taps to one listener along with a
 * code for the list tapped. init must run first: it looks up the views, creates the adapters and
 * view model, wires click handlers and LiveData observers, then fills history and hot words from
 * SharedPreferences before asking the view model for fresh hot words. Recent searches and cached
 * hot words are each stored as one comma-joined string. Fresh hot words from the view model
 * overwrite that cache, and suggestion results arrive through a second LiveData after
 * suggestSearch.
 */
package com.rentavan.dropin.common.helper;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.ui.search.adapter.SearchHotFlexAdapter;
import com.rentavan.dropin.ui.search.adapter.SuggestionSearchAdapter;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.viewmodel.SearchViewModel;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHelper {

    /**
     * Codes passed as fromType to OnItemClickListener.onItemClick, telling the listener which of
     * the three lists produced the tapped word.
     */
    public static final int FROM_HISTORY = 1;
    public static final int FROM_HOT = 2;
    public static final int FROM_SUGGESTION = 3;

    private BaseActivity ownerActivity;
    private SearchViewModel searchViewModel;

    private SearchHotFlexAdapter searchHistoryFlexAdapter;
    private SearchHotFlexAdapter searchHotFlexAdapter;
    private SuggestionSearchAdapter suggestionSearchAdapter;

    private View btnCleanSearch, layoutSearchHistory, layoutSearchHot;
    private RecyclerView rvSearchHistory, rvSearchHot, rvSearchSuggestion;

    private OnItemClickListener onItemClickListener;
    /**
     * Sent with every suggestion query to loadSearchSuggestion, so suggestions can differ per
     * caller of init.
     */
    private int typeId;

    /**
     * SharedPreferences keys: history is stored newest first, hot words in the order the view
     * model delivered them.
     */
    private static final String KRY_SEARCH_HISTORY = "keySearchHistory";
    private static final String KRY_SEARCH_HOT = "keySearchHot";

    /**
     * The order matters: initView creates the adapters and view model that initListener attaches
     * handlers and observers to, and initData then fills the lists and starts the hot-word load
     * that the observer receives.
     */
    public void init(BaseActivity activity, int typeId, OnItemClickListener listener) {
        this.ownerActivity = activity;
        this.typeId = typeId;
        this.onItemClickListener = listener;

        initView();
        initListener();
        initData();
    }

    private void initView() {
        // ownerActivity is set only by init, so a null activity passed to init fails here with a
        // NullPointerException before any view lookup.
        checkNotNull();
        layoutSearchHistory = ownerActivity.findViewById(R.id.layout_search_history);
        layoutSearchHot = ownerActivity.findViewById(R.id.layout_search_hot);

        rvSearchHistory = ownerActivity.findViewById(R.id.rv_search_history);
        rvSearchHot = ownerActivity.findViewById(R.id.rv_search_hot);
        rvSearchSuggestion = ownerActivity.findViewById(R.id.rv_search_suggestion);

        btnCleanSearch = ownerActivity.findViewById(R.id.btn_clean_history);

        // ViewModelProviders scopes the view model to the activity, so the same instance and its
        // LiveData survive configuration changes.
        searchViewModel = ViewModelProviders.of(ownerActivity).get(SearchViewModel.class);
        searchHistoryFlexAdapter = new SearchHotFlexAdapter(new ArrayList<>());
        searchHotFlexAdapter = new SearchHotFlexAdapter(new ArrayList<>());
        suggestionSearchAdapter = new SuggestionSearchAdapter();
    }

    private void initData() {
        checkNotNull();

        // A wrapping row flexbox lays the words out as tags flowing left to right onto new lines;
        // each RecyclerView needs its own LayoutManager instance, hence a second one below.
        FlexboxLayoutManager fblHistoryManager = new FlexboxLayoutManager(ownerActivity);
        fblHistoryManager.setFlexWrap(FlexWrap.WRAP);
        fblHistoryManager.setFlexDirection(FlexDirection.ROW);
        fblHistoryManager.setAlignItems(AlignItems.STRETCH);
        fblHistoryManager.setJustifyContent(JustifyContent.FLEX_START);

        rvSearchHistory.setLayoutManager(fblHistoryManager);
        rvSearchHistory.setAdapter(searchHistoryFlexAdapter);

        FlexboxLayoutManager fblManager = new FlexboxLayoutManager(ownerActivity);
        fblManager.setFlexWrap(FlexWrap.WRAP);
        fblManager.setFlexDirection(FlexDirection.ROW);
        fblManager.setAlignItems(AlignItems.STRETCH);
        fblManager.setJustifyContent(JustifyContent.FLEX_START);

        rvSearchHot.setLayoutManager(fblManager);
        rvSearchHot.setAdapter(searchHotFlexAdapter);

        rvSearchSuggestion.setLayoutManager(new LinearLayoutManager(ownerActivity, LinearLayoutManager.VERTICAL, false));
        rvSearchSuggestion.setHasFixedSize(true);
        rvSearchSuggestion.setNestedScrollingEnabled(true);
        rvSearchSuggestion.setAdapter(suggestionSearchAdapter);

        // Cached hot words appear at once; loadSearchHotData then refreshes them through the
        // hot-word observer.
        updateSearchHistory();
        updateHotWordFromCache();
        searchViewModel.loadSearchHotData();
    }

    private void initListener() {
        checkNotNull();

        btnCleanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored string is cleared first, and null is then passed so the section is
                // hidden and emptied without reading preferences again.
                cleanSearchHistory();
                updateSearchHistory(null);
            }
        });
        searchHistoryFlexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((String) searchHistoryFlexAdapter.getItem(position), FROM_HISTORY);
                }
            }
        });
        suggestionSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((String) suggestionSearchAdapter.getItem(position), FROM_SUGGESTION);
                }
            }
        });
        searchHotFlexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((String) searchHotFlexAdapter.getItem(position), FROM_HOT);
                }
            }
        });

        searchViewModel.getSearchHotLiveData().observe(ownerActivity, new Observer<Status<List<String>>>() {
            @Override
            public void onChanged(@Nullable Status<List<String>> resource) {
                // Status 0 shows the new hot words and replaces the cache; status 3 clears the
                // cache but leaves the words already on screen; any other status changes nothing.
                int status = resource.status;
                if (status == 0) {
                    searchHotFlexAdapter.setNewData(resource.data);
                    layoutSearchHot.setVisibility(View.VISIBLE);
                    //保存热词
                    saveHotWordData(resource.data);
                } else if (status == 3) {
                    saveHotWordData(null);
                }
            }
        });
        searchViewModel.getSearchSuggestionLiveData().observe(ownerActivity, new Observer<Status<List<String>>>() {
            @Override
            public void onChanged(@Nullable Status<List<String>> resource) {
                // On any non-zero status the suggestions are emptied rather than left stale, and
                // in both branches the listener is told to show the suggestion layout, so it
                // appears even when there are no results.
                if (resource.status == 0) {
                    suggestionSearchAdapter.setNewData(resource.data);
                    if (onItemClickListener != null) {
                        onItemClickListener.onShowSuggestionSearchLayout();
                    }
                } else {
                    suggestionSearchAdapter.setNewData(new ArrayList<>());
                    if (onItemClickListener != null) {
                        onItemClickListener.onShowSuggestionSearchLayout();
                    }
                }
            }
        });
    }

    private void checkNotNull() {
        if (ownerActivity == null) {
            throw new NullPointerException("ownerActivity is null,please call init method before using SearchHelper class");
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // 外部方法
    /////////////////////////////////////////////////////////////////////////
    public void suggestSearch(String key) {
        // The adapter gets the key before the query is issued; the matching results arrive later
        // in the suggestion observer.
        suggestionSearchAdapter.setSearchKey(key);
        searchViewModel.loadSearchSuggestion(key, typeId);
    }

    private List<String> getSearchHistory() {
        // Returns an empty list when nothing is stored; a non-empty result comes from
        // Arrays.asList and is fixed-size, which is why addAndUpdateSearchHistory copies it into a
        // new list instead of editing it.
        String historyStr = SharedPreferenceUtil.getString(App.getInstance(), KRY_SEARCH_HISTORY, null);
        if (StringUtil.isEmpty(historyStr)) {
            return new ArrayList<>();
        }

        String[] splits = historyStr.split(SPLIT);
        if (splits == null || splits.length == 0) {
            return new ArrayList<>();
        } else {
            return Arrays.asList(splits);
        }
    }

    private List<String> getHotWordCacheData() {
        String historyStr = SharedPreferenceUtil.getString(App.getInstance(), KRY_SEARCH_HOT, null);
        if (StringUtil.isEmpty(historyStr)) {
            return new ArrayList<>();
        }

        String[] splits = historyStr.split(SPLIT);
        if (splits == null || splits.length == 0) {
            return new ArrayList<>();
        } else {
            return Arrays.asList(splits);
        }
    }

    private static final String SPLIT = ",";
    /**
     * A null or empty list stores null, clearing the cache; otherwise the words are joined with
     * commas and no trailing separator, e.g. [a, b, c] becomes "a,b,c".
     */
    private void saveHotWordData(List<String> hotList) {
        if (!CollectionUtil.isNotEmpty(hotList)) {
            SharedPreferenceUtil.putString(App.getInstance(), KRY_SEARCH_HOT, null);
            return;
        }

        StringBuffer saveData = new StringBuffer();
        int size = hotList.size();
        for (int i = 0; i < size; i++) {
            String data = hotList.get(i);
            saveData.append(data);
            if (i != size - 1) {
                saveData.append(SPLIT);
            }
        }
        SharedPreferenceUtil.putString(App.getInstance(), KRY_SEARCH_HOT, saveData.toString());
    }

    private void cleanSearchHistory() {
        SharedPreferenceUtil.putString(App.getInstance(), KRY_SEARCH_HISTORY, null);
    }

    /**
     * Keeps history newest first with no duplicates and at most 10 entries. For example, stored
     * "b,a,c" and word "a" leave others [b, c], and both the stored string and the shown list
     * become a,b,c.
     */
    public void addAndUpdateSearchHistory(String word) {
        int MAX_SIZE = 10;
        if (TextUtils.isEmpty(word)) {
            return;
        }

        List<String> historyList = getSearchHistory();
        List<String> newHistoryList = new ArrayList<>();
        StringBuffer historyBuffer = new StringBuffer();
        historyBuffer.append(word);

        if (historyList != null) {
            for (String history : historyList) {
                // Skipping an earlier copy of the word moves it to the front instead of listing it
                // twice.
                if (word.equals(history)) {
                    continue;
                }
                newHistoryList.add(history);
            }
            // With 10 or more other words left, the one at index 9 is dropped, so a full history
            // of 10 plus a new word stays at 10.
            if (newHistoryList.size() >= MAX_SIZE) {
                newHistoryList.remove(MAX_SIZE - 1);
            }
            for (String history : newHistoryList) {
                historyBuffer.append(SPLIT);
                historyBuffer.append(history);
            }
        }

        // Inserted only after the buffer is built, so the loop above does not write the new word a
        // second time.
        newHistoryList.add(0, word);
        SharedPreferenceUtil.putString(App.getInstance(), KRY_SEARCH_HISTORY, historyBuffer.toString());
        updateSearchHistory(newHistoryList);
    }

    public void updateSearchHistory() {
        List<String> historyList = getSearchHistory();
        updateSearchHistory(historyList);
    }

    /**
     * A null or empty list hides the whole history section and clears the adapter.
     */
    public void updateSearchHistory(List<String> historyList) {
        if (CollectionUtil.isNotEmpty(historyList)) {
            layoutSearchHistory.setVisibility(View.VISIBLE);
            searchHistoryFlexAdapter.setNewData(historyList);
        } else {
            layoutSearchHistory.setVisibility(View.GONE);
            searchHistoryFlexAdapter.setNewData(new ArrayList<>());
        }
    }

    /**
     * Reads only the SharedPreferences cache and does not trigger a network load; an empty cache
     * hides the hot-word section.
     */
    public void updateHotWordFromCache() {
        List<String> hotList = getHotWordCacheData();
        if (CollectionUtil.isNotEmpty(hotList)) {
            layoutSearchHot.setVisibility(View.VISIBLE);
            searchHotFlexAdapter.setNewData(hotList);
        } else {
            layoutSearchHot.setVisibility(View.GONE);
            searchHotFlexAdapter.setNewData(new ArrayList<>());
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // 外部接口
    /////////////////////////////////////////////////////////////////////////

    public interface OnItemClickListener {
        /**
         * history is the tapped word's text and fromType is FROM_HISTORY, FROM_HOT or
         * FROM_SUGGESTION.
         */
        void onItemClick(String history, int fromType);
        /**
         * Called after every suggestion result, whether it succeeded or not.
         */
        void onShowSuggestionSearchLayout();
    }
}
