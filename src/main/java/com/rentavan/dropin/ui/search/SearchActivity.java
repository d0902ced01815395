/*
 * Runs the search screen. Typing asks the search helper for suggestions, and submitting a keyword
 * runs a search through the view model. Submitting happens from the keyboard or from a helper item
 * click. The observed response is turned into cards for the list, or the no-result layout is shown
 * instead. Four layouts share one area, and the show methods keep exactly one of them visible.
 * initListener uses the text watcher built in initUI and the view model created in initData, so
 * both of those must run before it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.helper.SearchHelper;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.search.SearchResponseData;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索Activity
 */
@Route(path = "/search/main")
public class SearchActivity extends BaseActivity {
    // View
    private View layoutSearchMain;
    private View layoutSearchResult;
    private View layoutSearchNoResult;
    private View layoutSearchSuggestion;
    private RecyclerView rvSearchResult;
    private EditText etSearch;
    private ImageView ivClearSearch;
    private ImageView ivNoResult;
    private View btnCancel;
    private View btnSearchSignal;
    private View btnSearchTopic;
    private View btnSearchEncy;
    private View btnSearchUser;
    private View btnFeedback;

    // Model 搜索、列表适配器
    private SearchHelper searchHelper = new SearchHelper();
    /**
     * Stays null until initData creates it, so any use of it before that point would fail.
     */
    private SearchViewModel searchViewModel;
    /**
     * Shared by the response observer, which fills it with cards, and by showSearchNoResult, which
     * empties it.
     */
    private CommonCardAdapter cardAdapter;

    // 文本输入监听
    private TextWatcher textWatcher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search; // 返回布局文件id
    }

    @Override
    protected void initUI() {
        // UI
        layoutSearchMain = findViewById(R.id.layout_search_main);
        layoutSearchResult = findViewById(R.id.layout_search_result);
        layoutSearchNoResult = findViewById(R.id.layout_search_no_result);
        layoutSearchSuggestion = findViewById(R.id.layout_search_suggestion);
        rvSearchResult = findViewById(R.id.rv_search_result);
        etSearch = findViewById(R.id.et_search);
        ivClearSearch = findViewById(R.id.img_search_close);
        ivNoResult = findViewById(R.id.iv_search_no_result);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSearchSignal = findViewById(R.id.btn_search_signal);
        btnSearchTopic = findViewById(R.id.btn_search_topic);
        btnSearchEncy = findViewById(R.id.btn_search_ency);
        btnSearchUser = findViewById(R.id.btn_search_user);
        btnFeedback = findViewById(R.id.btn_feedback);

        // feedback
        btnFeedback.setVisibility(View.VISIBLE);

        // 初始化搜索帮助类
        searchHelper.init(this, -1, new SearchHelper.OnItemClickListener() {
            // Helper items, such as a history entry, run a full search with their keyword, and the
            // type argument is ignored.
            @Override
            public void onItemClick(String keyword, int type) {
                // 执行搜索
                goSearch(keyword);
            }

            // When the helper asks for its suggestion layout, it is shown only if the field holds
            // text. With an empty field the screen falls back to the main content layout instead.
            @Override
            public void onShowSuggestionSearchLayout() {
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    showSuggestionResult();
                } else {
                    showContent();
                }
            }
        });

        // 文本监听
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear icon, returns to the main content and reopens the
                // keyboard. Otherwise each edit sends the whole text to the helper, so typing "va"
                // calls suggestSearch("va").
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

        // 初始化界面显示输入法
        showSoftInputFromWindow();

        // The view model is scoped to this activity, so the same instance and its LiveData survive
        // configuration changes.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // recyclerView
        rvSearchResult.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvSearchResult.setHasFixedSize(true);
        rvSearchResult.setNestedScrollingEnabled(true);
        // The adapter starts with an empty list, and later results replace its data through
        // setNewData instead of a new adapter.
        cardAdapter = new CommonCardAdapter(new ArrayList<BaseCard>());
        rvSearchResult.setAdapter(cardAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 取消事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 清空搜索
        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the empty string fires afterTextChanged, whose empty branch hides the
                // icon and restores the main content.
                etSearch.setText("");
            }
        });

        // feedback click
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback screen with type 1.
                ARouter.getInstance().build("/my/feedback").withInt("type", 1).navigation();
            }
        });

        // The signal, topic and user buttons share one classify route and differ only in type 1, 3
        // or 5. Each passes the trimmed field text, which may be empty.
        btnSearchSignal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/search/classify")
                        .withInt("type", 1)
                        .withString("data", etSearch.getText().toString().trim())
                        .navigation();
            }
        });
        btnSearchTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/search/classify")
                        .withInt("type", 3)
                        .withString("data", etSearch.getText().toString().trim())
                        .navigation();
            }
        });
        btnSearchEncy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The encyclopedia button uses its own route and passes only the trimmed text,
                // with no type.
                ARouter.getInstance().build("/search/ency")
                        .withString("data", etSearch.getText().toString().trim())
                        .navigation();
            }
        });
        btnSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/search/classify")
                        .withInt("type", 5)
                        .withString("data", etSearch.getText().toString().trim())
                        .navigation();
            }
        });

        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys submit the text. An empty field returns false, so
                // the key event is not consumed and no search runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    String keyword = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        return false;
                    }
                    goSearch(keyword);
                    // goSearch already hides the keyboard, so this call repeats it after the
                    // search has started.
                    SystemUtil.hideSoftInput(mActivity, etSearch);
                    return true;
                }
                return false;
            }
        });

        /*
        Model : Observe LiveData data update
         */
        searchViewModel.getSearchResponseLiveData().observe(this, new Observer<Status<SearchResponseData>>() {
            // Any non-zero status shows the no-result layout. For status 0, the data and the
            // field's current text are converted into cards; a non-empty list is shown, while an
            // empty one also leads to no-result. The loading dialog is dismissed first in every
            // case.
            @Override
            public void onChanged(@Nullable Status<SearchResponseData> statusData) {
                // Hide loadingDialog
                dismissLoadingDialog();

                // update UI
                if (statusData.status != 0) {
                    showSearchNoResult();
                } else {
                    List<BaseCard> cardList = CardHelper.convertSearchResponseToCard(
                            statusData.data,
                            etSearch.getText().toString());
                    if (CollectionUtil.isNotEmpty(cardList)) {
                        showSearchResult();
                        cardAdapter.setNewData(cardList);
                    } else {
                        showSearchNoResult();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Hide soft input
        SystemUtil.hideSoftInput(mActivity);
        // The keyboard is hidden before the superclass pause, so it does not stay open over the
        // next screen.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history on every return to the foreground, so searches made from other screens
        // can appear.
        searchHelper.updateSearchHistory();
    }

    /**
     * 显示输入法
     */
    private void showSoftInputFromWindow() {
        // Focus is requested first, so getCurrentFocus inside the delayed task returns the search
        // field.
        etSearch.requestFocus();
        // A new Timer delays the forced keyboard request by 300 ms, and the task runs on the
        // timer's own thread rather than the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SystemUtil.showSoftInput(mActivity, getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    /**
     * 执行搜索，更新UI
     */
    private void goSearch(String keyword) {
        // 隐藏输入法
        SystemUtil.hideSoftInput(mActivity, etSearch);

        // 显示加载框
        showLoadingDialog();

        // 请求搜索
        searchViewModel.searchAll(keyword);

        // The watcher is detached while the keyword is written into the field. Without this,
        // writing "van" from a history click would call suggestSearch and switch to the suggestion
        // layout while results are loading.
        etSearch.removeTextChangedListener(textWatcher);
        etSearch.setText(keyword); // 更新输入内容
        // Places the cursor after the last character, so the cursor sits at index 3 for "van".
        etSearch.setSelection(keyword.length()); // 光标移动到文本后面
        etSearch.addTextChangedListener(textWatcher);
        // The clear icon is set by hand here because the watcher that normally does this was
        // detached during setText.
        ivClearSearch.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);

        // 添加搜索到历史列表
        searchHelper.addAndUpdateSearchHistory(keyword);
    }

    /**
     * 显示搜索内容界面，包括历史、发现
     */
    private void showContent() {
        // Shows only the main layout, which holds the history and discovery content, and hides the
        // other three.
        layoutSearchMain.setVisibility(View.VISIBLE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);
        layoutSearchSuggestion.setVisibility(View.GONE);
    }

    /**
     * 显示结果列表布局
     */
    private void showSearchResult() {
        // Used only after the observer has produced a non-empty card list.
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.VISIBLE);
        layoutSearchNoResult.setVisibility(View.GONE);
        layoutSearchSuggestion.setVisibility(View.GONE);
    }

    /**
     * 搜索没有结果布局
     */
    private void showSearchNoResult() {
        // 刷新适配器，清空数据
        cardAdapter.setNewData(new ArrayList<BaseCard>());

        // 显示无结果布局
        layoutSearchMain.setVisibility(View.GONE);
        // The adapter was emptied first, so old cards cannot show again when the result layout
        // returns.
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchSuggestion.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.VISIBLE);
        // The no-result animation is loaded as a GIF into its image each time this layout is
        // shown.
        Glide.with(mActivity).asGif()
                .load(R.mipmap.gif_search_no_result)
                .into(ivNoResult);
    }

    /**
     * 联想
     */
    private void showSuggestionResult() {
        // Called only from the helper callback, and only when the field is not empty.
        layoutSearchMain.setVisibility(View.GONE);
        layoutSearchResult.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);
        layoutSearchSuggestion.setVisibility(View.VISIBLE);
    }
}
