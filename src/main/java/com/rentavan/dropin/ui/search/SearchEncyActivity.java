/*
 * Runs a paged encyclopedia search screen that is split by classification tabs. initUI binds the
 * views and wires the search helper, which gives suggestions and history, plus a text watcher;
 * initData puts the incoming keyword in the box and asks for the classification list; initListener
 * observes the classification and search LiveData streams. One tab is built per classification,
 * and selecting a tab sets typeId and searches the box text, so adding the first tab starts the
 * initial search. Page-1 searches (goSearch) and next-page loads (loadMoreData) both go through
 * startLoadData. The shared fields currentPageNum, isLoadingMore and typeId decide how each reply
 * lands in the adapter.
 */
package com.rentavan.dropin.ui.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.rentavan.dropin.common.widget.RoundTextView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyClassifyOptionBean;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.ui.card.DividerCard;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.ColorUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.EncyViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 百科全书类型的搜索
 */
@Route(path = "/search/ency")
public class SearchEncyActivity extends BaseStateActivity {

    /**
     * Returned by injectTarget, so the page-level loading and retry views from the base class
     * belong to this area.
     */
    private View layoutContent;
    private View layoutSearchMain;
    //搜索建议列表布局
    private View layoutSearchSuggestion;
    /**
     * The search StateView is injected here, so search loading shows inside the result area apart
     * from the page-level loading.
     */
    private View layoutContentResult;
    private View layoutSearchResult;
    private View layoutSearchNoResult;
    private EditText etSearch;
    private ImageView ivClearSearch;
    private ImageView ivNoResult;
    private View btnCancel;
    private View btnBack;
    private View btnFeedback;
    private EncyViewModel encyViewModel;
    private StateView searchStateView;
    private CommonCardAdapter cardAdapter;

    private TextWatcher textWatcher;

    private TabLayout tabLayout;

    /**
     * Tab i shows element i; changeTabStyle finds it through the tab's Integer tag. The whole list
     * is replaced when classification data arrives.
     */
    private List<EncyClassifyOptionBean> classifyOptionList = new ArrayList<>();
    /**
     * Sent as "typeId" with every search request; it is 0 until classification data arrives or a
     * tab is picked.
     */
    private int typeId = 0;

    @Autowired(name = "data")
    protected String keyword;

    /**
     * Page of the latest request, starting at 1; goSearch resets it, loadMoreData raises it, and a
     * failed load-more lowers it again.
     */
    protected int currentPageNum = 1;
    /**
     * Tells the result handlers whether a reply replaces the list (page 1) or is appended to it.
     */
    protected boolean isLoadingMore = false;

    private RecyclerView rvSearchResult;
    private SearchHelper searchHelper = new SearchHelper();

    @Override
    protected View injectTarget() {
        return layoutContent;
    }

    @Override
    protected void initUI() {

        // Fills keyword from the intent's "data" extra; initData reads it afterwards.
        ARouter.getInstance().inject(this);

        layoutContent = findViewById(R.id.layout_content);
        layoutSearchMain = findViewById(R.id.layout_search_main);
        layoutSearchSuggestion = findViewById(R.id.layout_search_suggestion);
        layoutContentResult = findViewById(R.id.layout_content_result);
        layoutSearchResult = findViewById(R.id.layout_search_result);
        layoutSearchNoResult = findViewById(R.id.layout_search_no_result);
        etSearch = findViewById(R.id.et_search);
        ivClearSearch = findViewById(R.id.img_search_close);
        ivNoResult = findViewById(R.id.iv_search_no_result);
        btnCancel = findViewById(R.id.btn_cancel);
        btnBack = findViewById(R.id.btn_back);
        btnFeedback = findViewById(R.id.btn_feedback);
        btnFeedback.setVisibility(View.VISIBLE);
        tabLayout = findViewById(R.id.tab_layout);
        rvSearchResult = findViewById(R.id.rv_search_result);

        searchStateView = StateView.inject(layoutContentResult);

        // Suggestion and history item clicks come back through this listener and end in goSearch.
        searchHelper.init(this, 10, new SearchHelper.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int searchType) {
                // For type 3 picks the search is moved onto the first classification tab: typeId
                // takes its value, and if another tab is showing, tab 0 is selected.
                if (searchType == 3) {
                    if (classifyOptionList != null && classifyOptionList.size() > 0) {
                        if (classifyOptionList.get(0) != null) {
                            typeId = classifyOptionList.get(0).typeId;
                            if (tabLayout.getSelectedTabPosition() != 0 && tabLayout.getTabCount() > 0) {
                                if (tabLayout.getTabAt(0) != null) {
                                    // The tab switch searches the box text, so the picked name
                                    // goes into the box first (no search with the typed part).
                                    goSearch(name);
                                    tabLayout.getTabAt(0).select();
                                    // Returning skips the goSearch below, because selecting tab 0
                                    // already searched the box text.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Every other pick searches with the typeId already set.
                goSearch(name);
            }

            @Override
            public void onShowSuggestionSearchLayout() {
                // The suggestion layout stays only while the box has text; an empty box falls back
                // to the default content.
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    showSuggestionResult();
                } else {
                    showContent();
                }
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
                // Clearing the box hides the clear button; any other text hides nothing and asks
                // the helper for suggestions on each change.
                if ("".equals(s.toString())) {
                    ivClearSearch.setVisibility(View.GONE);
                    //输入框清空时显示默认内容并弹出软键盘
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

        encyViewModel = ViewModelProviders.of(this).get(EncyViewModel.class);

        etSearch.setText(keyword);
        // With no incoming keyword, the keyboard is raised for typing; otherwise the clear button
        // is shown for the prefilled text.
        if (TextUtils.isEmpty(keyword)) {
            showSoftInputFromWindow();
        } else {
            ivClearSearch.setVisibility(View.VISIBLE);
        }

        rvSearchResult.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvSearchResult.setHasFixedSize(true);
        rvSearchResult.setNestedScrollingEnabled(true);

        // Starts empty; search replies fill it through setNewData or addData.
        cardAdapter = new CommonCardAdapter(new ArrayList<BaseCard>());
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());
        rvSearchResult.setAdapter(cardAdapter);

        // No search is sent here; the keyword search starts once tabs exist and the first one is
        // selected.
        getEncySearchClassifyData();
    }

    @Override
    protected void initListener() {
        super.initListener();

        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // A retry asks for the classification list again, which in turn leads to the
                // search.
                getEncySearchClassifyData();
            }
        });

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

        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/my/feedback").withInt("type", 1).navigation();
            }
        });

        //展示更多数据
        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page uses the current box text and the current typeId.
                loadMoreData(etSearch.getText().toString());
            }
        }, rvSearchResult);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styling runs before the range check, so the tab looks selected even when no
                // search follows.
                changeTabStyle(tab, true);
                int index = tab.getPosition();
                // Guards against a tab index beyond the classification list.
                if (CollectionUtil.isNotEmpty(classifyOptionList) && index < classifyOptionList.size()) {
                    typeId = classifyOptionList.get(index).typeId;
                    String name = etSearch.getText().toString().trim();
                    // With an empty box a tab change only updates typeId and the style, and sends
                    // no request.
                    if (!TextUtils.isEmpty(name)) {
                        goSearch(name);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Search and Done keys submit; empty text returns false so the key event is
                // not consumed, and nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    String key = etSearch.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        return false;
                    }
                    goSearch(key);
                    SystemUtil.hideSoftInput(mActivity, etSearch);
                    return true;
                }
                return false;
            }
        });

        encyViewModel.getEncySearchClassifyListLiveData().observe(this, new Observer<Status<List<EncyClassifyOptionBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<EncyClassifyOptionBean>> stringStatus) {
                // Status 0 shows the content and builds tabs; status 2 shows retry and a toast
                // with the message; any other status changes nothing.
                switch (stringStatus.status) {
                    case 0:
                        showContentView();
                        handleEncyClassifyData(stringStatus.data);
                        break;
                    case 2:
                        showRetryView();
                        ToastUtil.showToast(mActivity, stringStatus.msg);
                        break;
                }
            }
        });

        encyViewModel.getSearchEncyLiveData().observe(
                this, new Observer<Status<EncyListResponseData>>() {
                    @Override
                    public void onChanged(@Nullable Status<EncyListResponseData> responseDataStatus) {
                        // Search loading is cleared for every status before the result is handled.
                        searchStateView.showContent();
                        switch (responseDataStatus.status) {
                            case 0:
                                handleLoadDataSuccess(responseDataStatus.data);
                                break;
                            case 2:
                                handleLoadDataError();
                                break;
                            case 3:
                                handleLoadDataEmpty();
                                break;
                            default:
                                break;

                        }
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_ency;
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity pauses.
        SystemUtil.hideSoftInput(mActivity);
        super.onPause();
    }

    private void showSoftInputFromWindow() {
        etSearch.requestFocus();
        // The keyboard is shown 300 ms after the focus request, for whatever view holds focus at
        // that moment.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                SystemUtil.showSoftInput(mActivity, getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    private void getEncySearchClassifyData() {
        // Page-level loading covers layoutContent until the classification status arrives.
        showLoadingView();
        encyViewModel.getEncySearchClassifyData();
    }

    private void handleEncyClassifyData(List<EncyClassifyOptionBean> enctClassifyList) {

        this.classifyOptionList = enctClassifyList;
        // Builds one tab per option, with tab 0 styled as selected.
        initTabViews(tabLayout, classifyOptionList.size(), 0);
        // Sets typeId from the first option after the tabs are added, so it matches tab 0 whether
        // or not that selection already set it.
        typeId = enctClassifyList.get(0).typeId;

        //如果是其它页面已输入内容直接跳转到此页面，需要直接搜索: the first tab is selected as it is
        // added, and its selection searches the keyword already in the box, so no second request
        // for the same page races it.
    }

    /**
     * Each tab is tagged with its loop index, which is the key changeTabStyle uses to reach the
     * list.
     */
    private void initTabViews(TabLayout tabLayout, int tabCount, int selectIndex) {
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (tab != null) {
                tab.setTag(i);
                tab.setCustomView(R.layout.item_tab_search_ency);
                // Styles the tab before addTab, so its text and colours are in place before it is
                // shown.
                changeTabStyle(tab, i == selectIndex);
            }
            tabLayout.addTab(tab);
        }
    }

    private void changeTabStyle(TabLayout.Tab tab, boolean isSelected) {
        View view = tab.getCustomView();
        // Tabs without a custom view or an Integer tag are left unstyled.
        if (view == null || !(tab.getTag() instanceof Integer)) {
            return;
        }
        RoundTextView tvTab = view.findViewById(R.id.tv_tab);
        int index = (int) tab.getTag();

        // The tab label is the option's keyword field.
        tvTab.setText(classifyOptionList.get(index).keyword);
        tvTab.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
        tvTab.setTextColor(ContextCompat.getColor(mActivity, isSelected ? R.color.app_main : R.color.color_b1b1b1));
        // A selected tab is filled with a colour parsed from a hex string; other tabs use the
        // f4f4f4 colour resource.
        tvTab.setBackground_fillcolor(isSelected ?
                ColorUtil.parseColor("#0F7123E5") :
                ContextCompat.getColor(mActivity, R.color.color_f4f4f4));
    }

    private void handleLoadDataSuccess(EncyListResponseData data) {

        // A null reply leaves the list and the load-more state unchanged.
        if (data == null) {
            return;
        }

        // Page 1 replaces the list and puts a DividerCard at its top; later pages are appended
        // without a divider.
        if (!isLoadingMore) {
            List<BaseCard> cards = CardHelper.convertEncyListToCard(data.records);
            cards.add(0, new DividerCard());
            cardAdapter.setNewData(cards);
        } else {
            cardAdapter.addData(CardHelper.convertEncyListToCard(data.records));
        }

        showSearchResult();

        // With pages = 3, a reply for page 3 ends load-more and a reply for page 2 lets it fire
        // again.
        if (currentPageNum >= data.pages) {
            cardAdapter.loadMoreEnd();
        } else {
            cardAdapter.loadMoreComplete();
        }
    }

    /**
     * An empty reply on page 1 shows the no-result layout; an empty later page only ends
     * load-more.
     */
    private void handleLoadDataEmpty() {
        if (!isLoadingMore) {
            //第一页没有搜索到数据
            showSearchNoResult();
        } else {
            //加载更多数据没有数据
            cardAdapter.loadMoreEnd();
        }
    }

    /**
     * With page 3 failing, currentPageNum drops back to 2, so the next load-more asks for page 3
     * again.
     */
    private void handleLoadDataError() {
        if (!isLoadingMore) {
            //第一页加载失败
            showSearchNoResult();
        } else {
            //加载更多失败，回退页码
            currentPageNum--;
            cardAdapter.loadMoreFail();
        }
    }

    //搜索
    private void goSearch(String searchName) {
        // Resets to page 1 and sends the request with the current typeId before the box text is
        // updated.
        searchStateView.showLoading();
        currentPageNum = 1;
        isLoadingMore = false;
        startLoadData(searchName);
        // The watcher is detached while the text is set, so the programmatic change asks for no
        // suggestions and does not reset the layouts.
        etSearch.removeTextChangedListener(textWatcher);
        etSearch.setText(searchName);
        // Puts the cursor at the end of the new text.
        etSearch.setSelection(searchName.length());

        etSearch.addTextChangedListener(textWatcher);
        //是否显示一键清除搜索
        ivClearSearch.setVisibility(TextUtils.isEmpty(searchName) ? View.GONE : View.VISIBLE);
        //加入最近搜索
        searchHelper.addAndUpdateSearchHistory(searchName);
    }

    /**
     * After page 1, this sends a request for page 2 with isLoadingMore set, so the reply is
     * appended.
     */
    private void loadMoreData(String searchName) {
        currentPageNum++;
        isLoadingMore = true;
        startLoadData(searchName);
    }

    /**
     * Builds the request from the shared fields: the current page, a fixed page size of 20, the
     * name and typeId.
     */
    private void startLoadData(String searchName) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNum", currentPageNum);
        param.put("pageSize", 20);
        param.put("name", searchName);
        param.put("typeId", typeId);
        encyViewModel.searchEncy(param);
    }

    /**
     * Clears old results and shows the default main layout, hiding suggestions, results and the
     * no-result layout.
     */
    private void showContent() {
        cardAdapter.setNewData(new ArrayList<BaseCard>());

        layoutSearchSuggestion.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        layoutSearchMain.setVisibility(View.VISIBLE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);
    }

    /**
     * Shows the result list in place of the main and no-result layouts, and keeps the adapter's
     * data.
     */
    private void showSearchResult() {
        layoutSearchSuggestion.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.VISIBLE);
        layoutSearchNoResult.setVisibility(View.GONE);
    }

    /**
     * Empties the adapter and shows the no-result layout with an animated GIF loaded by Glide.
     */
    private void showSearchNoResult() {
        cardAdapter.setNewData(new ArrayList<BaseCard>());

        layoutSearchSuggestion.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.VISIBLE);

        Glide.with(mActivity).asGif().load(R.mipmap.gif_search_no_result).into(ivNoResult);
    }

    /**
     * Hides the whole content area and the result layouts, so only the suggestion list is visible.
     */
    private void showSuggestionResult() {
        layoutContent.setVisibility(View.GONE);
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);

        layoutSearchSuggestion.setVisibility(View.VISIBLE);
    }
}
