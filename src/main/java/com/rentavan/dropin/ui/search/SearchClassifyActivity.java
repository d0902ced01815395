/*
 * Runs a search screen for one category, with the launching intent supplying a category code and
 * an optional starting keyword. The code 3, 10 or 5, or any other value for posts, picks which
 * view model is observed, which request is sent, and which icon and hint are shown. Typing asks
 * SearchHelper for suggestions. Submitting, picking a suggestion, or passing an initial keyword
 * goes through goSearch, which resets to page 1 and records history. Each LiveData reply replaces
 * or appends cards depending on isLoadingMore, and the adapter's load-more callback advances
 * currentPageNum to request the next 20 items. Each show method leaves exactly one of four layouts
 * visible: main, suggestion, result or no result.
 */
package com.rentavan.dropin.ui.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseStateActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.SearchHelper;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.topic.TopicListResponseData;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.viewmodel.EncyViewModel;
import com.rentavan.dropin.viewmodel.PostViewModel;
import com.rentavan.dropin.viewmodel.TopicViewModel;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Callers open this screen through ARouter on this path, passing "type" and "data" extras that the
 * generated injector copies into the two autowired fields below.
 */
@Route(path = "/search/classify")
public class SearchClassifyActivity extends BaseStateActivity{
    /**
     * setUpViewModel creates only the view model matching type and leaves the other three null, so
     * startLoadData must branch on the same type codes.
     */
    private PostViewModel postViewModel;
    private TopicViewModel topicViewModel;
    private EncyViewModel encyViewModel;
    private UserViewModel userViewModel;
    private SearchHelper searchHelper = new SearchHelper();

    /**
     * Category code from the caller: 3 selects the topic view model, 10 the ency one, 5 the user
     * one, and any other value the post one. It must not change after setUpViewModel, because
     * every later branch expects the matching view model to exist.
     */
    @Autowired(name = "type")
    protected int type;
    /**
     * Initial search term; when it is null or empty, the screen opens with the keyboard instead of
     * running a search.
     */
    @Autowired(name = "data")
    protected String keyword;
    /**
     * One-based page number sent with each request. reloadData resets it to 1, loadMoreData raises
     * it, and a failed load-more lowers it again.
     */
    protected int currentPageNum = 1;
    /**
     * Tells the observers whether a reply is appended or replaces the list. It also tells the
     * empty and error handlers whether to show the no-result layout or only end or fail the
     * load-more footer.
     */
    protected boolean isLoadingMore = false;

    private View layoutContent, btnBack, btnCancel, layoutSearchMain, layoutSearchSuggestion, layoutSearchResult, layoutSearchNoResult,btnFeedback;
    private RecyclerView rvSearchResult;
    private EditText etSearch;
    private ImageView ivClearSearch, ivSearch, ivNoResult;
    /**
     * Kept as a field so that goSearch and initListener can remove and re-add this same instance
     * around text changes.
     */
    private TextWatcher textWatcher;

    private CommonCardAdapter cardAdapter;

    /**
     * Returns the content container found in initUI, so it is null if called before initUI runs.
     */
    @Override
    protected View injectTarget() {
        return layoutContent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_classify;
    }

    @Override
    protected void initUI() {
        // Injection must come first so that type is set before searchHelper.init receives it and
        // before initData branches on it.
        ARouter.getInstance().inject(this);
        layoutContent = findViewById(R.id.layout_content);
        layoutSearchMain = findViewById(R.id.layout_search_main);
        layoutSearchSuggestion = findViewById(R.id.layout_search_suggestion);
        layoutSearchResult = findViewById(R.id.layout_search_result);
        layoutSearchNoResult = findViewById(R.id.layout_search_no_result);
        rvSearchResult = findViewById(R.id.rv_search_result);
        etSearch = findViewById(R.id.et_search);
        ivClearSearch = findViewById(R.id.img_search_close);
        ivSearch = findViewById(R.id.iv_search);
        ivNoResult = findViewById(R.id.iv_search_no_result);
        btnCancel = findViewById(R.id.btn_cancel);
        btnBack = findViewById(R.id.btn_back);
        btnFeedback = findViewById(R.id.btn_feedback);
        btnFeedback.setVisibility(View.VISIBLE);
        searchHelper.init(this, type, new SearchHelper.OnItemClickListener() {
            @Override
            public void onItemClick(String keyword, int position) {
                goSearch(keyword);
            }

            // When the box is empty, the main content is shown instead of suggestions, and that
            // also clears any cards.
            @Override
            public void onShowSuggestionSearchLayout() {
                if(!TextUtils.isEmpty(etSearch.getText().toString()))
                    showSuggestionResult();
                else
                    showContent();
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by the clear icon or by deleting, returns to the main layout,
                // empties the result list and reopens the keyboard. Any other text asks
                // SearchHelper for suggestions.
                if ("".equals(s.toString())) {
                    ivClearSearch.setVisibility(View.GONE);
                    showContent();
                    showSoftInputFromWindow();
                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                    searchHelper.suggestSearch(s.toString());
                }
            }

        };
    }

    @Override
    protected void initData() {
        super.initData();

        // The view models must exist before goSearch below, because goSearch reaches
        // startLoadData, which calls the view model matching type.
        setUpViewModel();
        // A null keyword leaves the box empty, since TextView treats null text as empty.
        etSearch.setText(keyword);
        if (TextUtils.isEmpty(keyword)) {
            showSoftInputFromWindow();
        } else {
            goSearch(keyword);
            ivClearSearch.setVisibility(View.VISIBLE);
        }
        // Icon and hint follow the same type codes as setUpViewModel; any unlisted code gets the
        // signal icon and hint, matching the post branch there.
        if(type == 3){
            ivSearch.setImageResource(R.mipmap.ic_search_topic);
            etSearch.setHint(R.string.hint_search_topic);
        }else if(type == 10){
            ivSearch.setImageResource(R.mipmap.ic_search_ency);
            etSearch.setHint(R.string.hint_search_ency);
        }else if(type == 5){
            ivSearch.setImageResource(R.mipmap.ic_search_user);
            etSearch.setHint(R.string.hint_search_user);
        }else {
            ivSearch.setImageResource(R.mipmap.ic_search_signal);
            etSearch.setHint(R.string.hint_search_signal);
        }
        rvSearchResult.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvSearchResult.setHasFixedSize(true);
        rvSearchResult.setNestedScrollingEnabled(true);
        // Starts empty; the observers fill it with setNewData on a fresh search and with addData
        // on load-more.
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());
        rvSearchResult.setAdapter(cardAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance()
                        .build("/my/feedback")
                        .withInt("type",1)
                        .navigation();
            }
        });
        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher's empty branch, which hides this icon and
                // returns to the main layout.
                etSearch.setText("");
            }
        });

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is searched with whatever the box currently holds, not a stored
                // keyword.
                loadMoreData(etSearch.getText().toString());
            }
        }, rvSearchResult);
        // goSearch in initData has added the watcher already when a keyword was passed.
        etSearch.removeTextChangedListener(textWatcher);
        // Removing first keeps a single copy attached, because TextView keeps duplicate listeners
        // and would otherwise run the watcher twice per edit.
        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys submit. An empty box returns false, so the key
                // event is not consumed and no search or history entry is made.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    String keyword = etSearch.getText().toString();
                    if(TextUtils.isEmpty(keyword)) return false;
                    goSearch(keyword);
                    SystemUtil.hideSoftInput(mActivity,etSearch);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen pauses, for example on finish or when opening
        // feedback.
        SystemUtil.hideSoftInput(mActivity);
        super.onPause();
    }

    private void setUpViewModel() {
        // Registers one lifecycle-bound observer for the chosen category only. Each observer
        // dismisses the loading dialog, converts records to cards on status 0, sends status 2 to
        // handleLoadDataError and status 3 to handleLoadDataEmpty, and otherwise does nothing.
        if(type == 3){
            topicViewModel = ViewModelProviders.of(this).get(TopicViewModel.class);
            topicViewModel.getSearchTopicLiveData().observe(this, new Observer<Status<TopicListResponseData>>() {
                @Override
                public void onChanged(@Nullable Status<TopicListResponseData> status) {
                    dismissLoadingDialog();
                    switch (status.status){
                        case 0:
                            if (!isLoadingMore) {
                                cardAdapter.setNewData(CardHelper.convertTopicListToCard(status.data.records));
                            } else {
                                cardAdapter.addData(CardHelper.convertTopicListToCard(status.data.records));
                            }
                            // Topic, ency and user replies report their page count in pages.
                            handleLoadDataSuccess(status.data.pages);
                            break;
                        case 2:
                            handleLoadDataError();
                            break;
                        case 3:
                            handleLoadDataEmpty();
                            break;
                    }
                }
            });
        }else if(type == 10){
            encyViewModel = ViewModelProviders.of(this).get(EncyViewModel.class);
            encyViewModel.getSearchEncyLiveData().observe(this, new Observer<Status<EncyListResponseData>>() {
                @Override
                public void onChanged(@Nullable Status<EncyListResponseData> status) {
                    dismissLoadingDialog();
                    switch (status.status){
                        case 0:
                            if (!isLoadingMore) {
                                cardAdapter.setNewData(CardHelper.convertEncyListToCard(status.data.records));
                            } else {
                                cardAdapter.addData(CardHelper.convertEncyListToCard(status.data.records));
                            }
                            handleLoadDataSuccess(status.data.pages);
                            break;
                        case 2:
                            handleLoadDataError();
                            break;
                        case 3:
                            handleLoadDataEmpty();
                            break;
                    }
                }
            });
        }else if(type == 5){
            userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
            userViewModel.getSearchUserLiveData().observe(this, new Observer<Status<RecordsPageData<UserBean>>>() {
                @Override
                public void onChanged(@Nullable Status<RecordsPageData<UserBean>> status) {
                    dismissLoadingDialog();
                    switch (status.status){
                        case 0:
                            if (!isLoadingMore) {
                                cardAdapter.setNewData(CardHelper.convertUserListToCard(status.data.records));
                            } else {
                                cardAdapter.addData(CardHelper.convertUserListToCard(status.data.records));
                            }
                            handleLoadDataSuccess(status.data.pages);
                            break;
                        case 2:
                            handleLoadDataError();
                            break;
                        case 3:
                            handleLoadDataEmpty();
                            break;
                    }
                }
            });
        }else{
            // Posts are the fallback for every unlisted type; their reply carries the items in
            // esArticleListVo and the page count in totalPages.
            postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
            postViewModel.getPostListLiveData().observe(this, new Observer<Status<PostListResponseData>>() {
                @Override
                public void onChanged(@Nullable Status<PostListResponseData> status) {
                    dismissLoadingDialog();
                    switch (status.status){
                        case 0:
                            if (!isLoadingMore) {
                                cardAdapter.setNewData(CardHelper.convertPostListToMiniPostCard(status.data.esArticleListVo));
                            } else {
                                cardAdapter.addData(CardHelper.convertPostListToMiniPostCard(status.data.esArticleListVo));
                            }
                            handleLoadDataSuccess(status.data.totalPages);
                            break;
                        case 2:
                            handleLoadDataError();
                            break;
                        case 3:
                            handleLoadDataEmpty();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Ends load-more once the page just shown is the last one. For example, with totalPages 3,
     * page 2 leaves the footer ready for page 3 and page 3 ends it. A reported total of 0 ends it
     * at page 1.
     */
    private void handleLoadDataSuccess(int totalPages) {
        showSearchResult();
        if (currentPageNum >= totalPages) {
            cardAdapter.loadMoreEnd();
        } else {
            cardAdapter.loadMoreComplete();
        }
    }

    /**
     * An empty fresh search shows the no-result layout; an empty later page only ends load-more
     * and leaves currentPageNum on that page.
     */
    private void handleLoadDataEmpty() {
        if (!isLoadingMore) {
            showSearchNoResult();
        } else {
            cardAdapter.loadMoreEnd();
        }
    }

    private void handleLoadDataError() {
        if (!isLoadingMore) {
            showSearchNoResult();
        } else {
            // Stepping back lets the next load-more ask for the same page again. For example, if
            // page 3 fails, the counter returns to 2 and the next load-more requests 3 once more.
            currentPageNum--;
            cardAdapter.loadMoreFail();
        }
    }

    /**
     * 聚焦搜索框并延迟弹出软键盘
     */
    private void showSoftInputFromWindow() {
        // Focus is requested at once, but the keyboard is shown 300 ms later from a Timer task,
        // using whichever view then has focus.
        etSearch.requestFocus();
        (new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                SystemUtil.showSoftInput(mActivity, getCurrentFocus(), 2);
            }
        }, 300);
    }

    /**
     * CardSearchView点击键盘上的搜索按钮或建议搜索列表的某一个item后
     */
    private void goSearch(String keyword) {
        // Requests data first, then rewrites the box with the watcher detached so the new text
        // starts neither a suggestion request nor the empty-text reset. The cursor moves to the
        // end. keyword must not be null, because its length is read.
        reloadData(keyword);
        etSearch.removeTextChangedListener(textWatcher);
        etSearch.setText(keyword);
        etSearch.setSelection(keyword.length());
        etSearch.addTextChangedListener(textWatcher);
        ivClearSearch.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        // 添加历史记录
        searchHelper.addAndUpdateSearchHistory(keyword);
    }

    /**
     * Starts a fresh search: shows the loading dialog and resets paging so the observer replaces
     * the list instead of appending to it.
     */
    private void reloadData(String keyword) {
        showLoadingDialog();
        currentPageNum = 1;
        isLoadingMore = false;
        startLoadData(keyword);
    }

    /**
     * Advances the page before requesting; handleLoadDataError undoes this step if the request
     * fails.
     */
    private void loadMoreData(String keyword) {
        currentPageNum++;
        isLoadingMore = true;
        startLoadData(keyword);
    }

    /**
     * Every category asks for 20 items per page. Topic and user searches take page and size as
     * arguments, and ency sends pageNum, pageSize and name in one map. Posts pass the keyword as
     * title in a map, with the page values as separate arguments.
     */
    private void startLoadData(String keyword) {
        if(type == 3){
            topicViewModel.searchTopic(keyword, currentPageNum, 20);
        }else if(type == 10){
            Map<String, Object> map = new HashMap<>();
            map.put("pageNum",currentPageNum);
            map.put("pageSize",20);
            map.put("name",keyword);
            encyViewModel.searchEncy(map);
        }else if(type == 5){
            userViewModel.searchUser(keyword, currentPageNum, 20);
        }else{
            Map<String, Object> map = new HashMap<>();
            map.put("title", keyword);
            postViewModel.loadPostList(currentPageNum, 20, map);
        }
    }

    /**
     * Also clears the cards, so old results do not linger behind the main layout.
     */
    private void showContent() {
        cardAdapter.setNewData(new ArrayList<>());
        layoutSearchMain.setVisibility(View.VISIBLE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);
        layoutSearchSuggestion.setVisibility(View.GONE);
    }

    /**
     * Unlike the other show methods, this keeps the adapter's cards, because it runs right after
     * they are set or appended.
     */
    private void showSearchResult() {
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.VISIBLE);
        layoutSearchNoResult.setVisibility(View.GONE);
        layoutSearchSuggestion.setVisibility(View.GONE);
    }

    /**
     * Clears the list and plays the no-result GIF in ivNoResult through Glide.
     */
    private void showSearchNoResult() {
        cardAdapter.setNewData(new ArrayList<>());
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.VISIBLE);
        layoutSearchSuggestion.setVisibility(View.GONE);

        Glide.with(mActivity)
                .asGif()
                .load(R.mipmap.gif_search_no_result)
                .into(ivNoResult);
    }

    /**
     * Called only from SearchHelper's callback, and only when the box holds text.
     */
    private void showSuggestionResult() {
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);
        layoutSearchSuggestion.setVisibility(View.VISIBLE);
    }


}
