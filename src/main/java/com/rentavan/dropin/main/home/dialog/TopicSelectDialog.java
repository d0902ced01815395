/*
 * Bottom-sheet dialog that lets the user pick up to maxNum entries from one of three server lists,
 * chosen by type, either by tapping them in a wrapping grid or by keyword search. At construction
 * it requests page 1 of up to 40 entries into mTopicList. Picking an entry copies it (id and name)
 * into mSelectedTopicList and marks the grid entry as not shown. Deleting a pick marks it as shown
 * again. The three lists are bound by reference to their adapters, so every change mutates them in
 * place and then calls notifyDataSetChanged. Confirm passes mSelectedTopicList to the registered
 * listener and closes the dialog.
 */
package com.rentavan.dropin.main.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.http.BaseObserver;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.home.adapter.TopicSearchAdapter;
import com.rentavan.dropin.main.home.adapter.TopicSelectWithDeleteFlexAdapter;
import com.rentavan.dropin.main.home.adapter.TopicSelectWithoutDeleteFlexAdapter;
import com.rentavan.dropin.main.login.data.ListMiniBean;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择频段、艺人或风格的底部弹框（带搜索功能）
 */
public class TopicSelectDialog extends Dialog {
    /**
     * Callback for the confirm button; it receives the dialog's own mSelectedTopicList object, not
     * a copy.
     */
    public interface TopicDialogListeners {
        void addBtn(List<ListMiniBean.RowsBean> list);
    }

    /**
     * Stays null until set; confirm then only dismisses the dialog.
     */
    private TopicDialogListeners topicDialogListeners;

    public void setTopicDialogListeners(TopicDialogListeners topicDialogListeners) {
        this.topicDialogListeners = topicDialogListeners;
    }

    /**
     * Selects both the title texts in onCreate and the endpoint used by getTopicList and goSearch;
     * any value other than 1 to 3 leaves tipName null and sends no request.
     */
    private int type;   //1,频段topic   2.电音艺人   3.电音风格
    private Context context;
    private EditText etSearch;  //搜索输入框
    private ListView lvTopicSearch;//搜索结果列表
    private List<ListMiniBean.RowsBean> mTopicList = null;   //所有频段数据列表
    private RxService mRxService;
    private ImageView ivClearSearch, ivNoResult;    //清空搜索内容按钮
    private TopicSearchAdapter topicSearchAdapter;
    private View layoutContent, layoutSearchNoResult;
    private TextView tvTitle, tvTitleForSelect, tvTitleSelected, btnConfirm, btnCancel;   //确定与取消
    private int maxNum; //最多选择多少个频段

    private String tipName; //频段,艺人,风格
    //用于展示频段选择列表
    private RecyclerView rvTopicForSelect;
    private TopicSelectWithoutDeleteFlexAdapter mTopicAdapter;
    //用于展示已选择列表
    private RecyclerView rvTopicSelected;
    private TopicSelectWithDeleteFlexAdapter mSelectedTopicAdapter;
    /**
     * Holds new RowsBean copies, never the mTopicList objects themselves, so the code matches
     * entries between the two lists by id.
     */
    private List<ListMiniBean.RowsBean> mSelectedTopicList = null;   //已选择的数据列表

    private Dialog loadingDialog;

    private List<ListMiniBean.RowsBean> mTopicSearchList = null;   //搜索结果列表

    /**
     * onCreate, run from the constructor, resets maxNum to 5, so this must be called after
     * construction. The "已选" counter only shows the new value at the next
     * updateViewAfterSelectCountChange call.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Builds the whole dialog in the constructor. It drops the title, inflates the views and
     * starts the list request, then styles the window as a full-width, content-height sheet at the
     * bottom with the slide animation.
     */
    public TopicSelectDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        Window window = getWindow();
        // Android requires requestFeature before any content is set, so this must come before
        // onCreate, which calls setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A plain method with no Bundle, not Dialog's lifecycle onCreate, so views, adapters and
        // the network request all exist once the constructor returns.
        onCreate();

        // Clears the decor view's default padding so the MATCH_PARENT width really reaches the
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomInAndOutStyle;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 设置已选择的频段
     */
    public void setSelectList(List<ListMiniBean.RowsBean> data) {
        // Replaces the current picks with data. Example: data ids [3, -1, 7] gives picks 3 and 7,
        // and grid entries 3 and 7 become hidden.
        mSelectedTopicList.clear();
        // Makes every loaded entry visible again first, so entries hidden by an earlier selection
        // do not stay hidden.
        for (ListMiniBean.RowsBean bean : mTopicList) {
            bean.setShow(true);
        }

        for (ListMiniBean.RowsBean rowsBean : data) {
            //过滤 id 为 -1 的占位项
            if (rowsBean.getId() != -1) {
                ListMiniBean.RowsBean tempData = new ListMiniBean.RowsBean();
                tempData.setShow(true);
                tempData.setName(rowsBean.getName());
                tempData.setId(rowsBean.getId());
                mSelectedTopicList.add(tempData);
                // Only entries already in mTopicList can be hidden; if the list request has not
                // returned yet, nothing in the grid changes.
                for (ListMiniBean.RowsBean channelListBean : mTopicList) {
                    if (channelListBean.getId() == rowsBean.getId()) {
                        channelListBean.setShow(false);
                        break;
                    }
                }
            }
        }
        updateViewAfterSelectCountChange();
        mTopicAdapter.notifyDataSetChanged();
        mSelectedTopicAdapter.notifyDataSetChanged();
    }

    /**
     * The order matters: the lists must exist before the adapters that wrap them, and the counter
     * needs mSelectedTopicList and maxNum. getTopicList runs last so its callback finds the
     * adapter ready.
     */
    protected void onCreate() {
        setContentView(R.layout.dialog_select_topic);
        layoutContent = findViewById(R.id.layout_content);
        layoutSearchNoResult = findViewById(R.id.layout_search_no_result);

        rvTopicSelected = findViewById(R.id.rv_like_selected);
        rvTopicForSelect = findViewById(R.id.rv_for_select);

        lvTopicSearch = findViewById(R.id.lv_topic_search);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleForSelect = findViewById(R.id.tv_title_for_select);
        tvTitleSelected = findViewById(R.id.tv_title_selected);
        etSearch = findViewById(R.id.et_search);
        ivClearSearch = findViewById(R.id.img_search_close);
        ivNoResult = findViewById(R.id.iv_search_no_result);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);

        // Lays entries out as left-aligned rows that wrap; each RecyclerView gets its own manager
        // because one LayoutManager cannot be attached to two RecyclerViews.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvTopicSelected.setLayoutManager(flexboxLayoutManager);

        FlexboxLayoutManager flexboxLayoutManager2 = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager2.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager2.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager2.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager2.setJustifyContent(JustifyContent.FLEX_START);
        rvTopicForSelect.setLayoutManager(flexboxLayoutManager2);
        if (type == 1) {
            tvTitle.setText("选择频段");
            tipName = "频段";
            tvTitleForSelect.setText("频段");
        } else if (type == 2) {
            tvTitle.setText("电音艺人");
            tipName = "艺人";
            tvTitleForSelect.setText("雷达艺人");
        } else if (type == 3) {
            tvTitle.setText("电音风格");
            tipName = "风格";
            tvTitleForSelect.setText("电音风格");
        }
        maxNum = 5;

        // Starts disabled; from here on, updateViewAfterSelectCountChange decides whether it is
        // enabled.
        btnConfirm.setEnabled(false);
        mRxService = new RxService();

        mTopicList = new ArrayList<>();
        mSelectedTopicList = new ArrayList<>();
        mTopicSearchList = new ArrayList<>();

        // The adapters keep these list references, so the lists must never be reassigned, only
        // cleared or appended to.
        mTopicAdapter = new TopicSelectWithoutDeleteFlexAdapter(mTopicList);
        rvTopicForSelect.setAdapter(mTopicAdapter);

        mSelectedTopicAdapter = new TopicSelectWithDeleteFlexAdapter(mSelectedTopicList);
        rvTopicSelected.setAdapter(mSelectedTopicAdapter);

        topicSearchAdapter = new TopicSearchAdapter(mTopicSearchList, context);
        lvTopicSearch.setAdapter(topicSearchAdapter);

        // Shows the starting "0/5" counter and the grey, disabled confirm button.
        updateViewAfterSelectCountChange();

        setListeners();
        getTopicList();
    }

    private void setListeners() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicDialogListeners != null) {
                    topicDialogListeners.addBtn(mSelectedTopicList);
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Clearing the text fires the TextWatcher, which hides the clear icon and switches back to
        // the grid, so a reopened dialog never starts on old search results.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                etSearch.setText("");
            }
        });
        // Grid tap: at the cap it shows a toast and changes nothing (with maxNum 5 and five picks,
        // a sixth tap is refused). Otherwise it appends a copy and hides the tapped entry.
        mTopicAdapter.setAdapterListener(new TopicSelectWithoutDeleteFlexAdapter.AdapterListener() {
            @Override
            public void adapterItemClick(int position) {
                if (mSelectedTopicList.size() >= maxNum) {
                    ToastUtil.showToast(context, "你最多只能添加" + maxNum + "个" + tipName + "哦");
                    return;
                }
                // The position is used as an index into mTopicList, the same list the adapter was
                // built on.
                ListMiniBean.RowsBean itemData = mTopicList.get(position);

                ListMiniBean.RowsBean tempData = new ListMiniBean.RowsBean();
                tempData.setId(itemData.getId());
                tempData.setName(itemData.getName());
                mSelectedTopicList.add(tempData);

                mSelectedTopicAdapter.notifyDataSetChanged();

                updateViewAfterSelectCountChange();

                // The entry stays in mTopicList with show false, so onItemDeleted can find it by
                // id and make it visible again.
                itemData.setShow(false);
                mTopicAdapter.notifyDataSetChanged();
            }
        });

        mSelectedTopicAdapter.setAdapterListener(new TopicSelectWithDeleteFlexAdapter.AdapterListener() {

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemDeleted(int position) {
                // After removing the pick, it shows the first grid entry with the same id again; a
                // pick added from search that is not among the loaded entries is simply removed.
                ListMiniBean.RowsBean itemData = mSelectedTopicList.get(position);

                mSelectedTopicList.remove(itemData);
                mSelectedTopicAdapter.notifyDataSetChanged();

                for (ListMiniBean.RowsBean channelListBean : mTopicList) {
                    if (channelListBean.getId() == itemData.getId()) {
                        channelListBean.setShow(true);
                        mTopicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                updateViewAfterSelectCountChange();
            }

            @Override
            public void onItemAdd(int position) {

            }
        });

        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only toggles the clear icon; a search runs only on the keyboard action.
                // Emptying the field returns to the grid view.
                if ("".equals(s.toString())) {
                    ivClearSearch.setVisibility(View.GONE);
                    showContent();
                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search and done actions are handled. An empty key returns false so the
                // keyboard's default handling still runs; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    String searchKey = etSearch.getText().toString();
                    if (TextUtils.isEmpty(searchKey)) {
                        return false;
                    }
                    goSearch(searchKey);
                    SystemUtil.hideSoftInput(context, etSearch);
                    return true;
                }
                return false;
            }
        });

        lvTopicSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search-result tap: an already-picked id is ignored silently, before the cap
                // check, so a duplicate tap at the cap shows no toast.
                ListMiniBean.RowsBean itemData = mTopicSearchList.get(position);

                for (ListMiniBean.RowsBean tempData : mSelectedTopicList) {
                    if (tempData.getId() == itemData.getId()) {
                        //已经选择过，不重复添加
                        return;
                    }

                }
                if (mSelectedTopicList.size() >= maxNum) {
                    ToastUtil.showToast(context, "你已选择" + maxNum + "个" + tipName + "，请删除后重新添加");
                    return;
                }

                ListMiniBean.RowsBean tempData = new ListMiniBean.RowsBean();
                tempData.setId(itemData.getId());
                tempData.setName(itemData.getName());
                mSelectedTopicList.add(tempData);

                mSelectedTopicAdapter.notifyDataSetChanged();

                // Hides the matching grid entry too, so the same entry cannot be picked a second
                // time from the grid.
                for (ListMiniBean.RowsBean channelListBean : mTopicList) {
                    if (channelListBean.getId() == itemData.getId()) {
                        channelListBean.setShow(false);
                        mTopicAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                // This fires afterTextChanged with empty text, which returns to the grid view
                // after the pick.
                etSearch.setText("");
                updateViewAfterSelectCountChange();
            }
        });
    }

    /**
     * Example: tipName "频段", two picks, maxNum 5 gives "已选频段 2/5". Confirm is enabled in the main
     * colour with at least one pick, otherwise grey and disabled.
     */
    private void updateViewAfterSelectCountChange() {
        tvTitleSelected.setText("已选" + tipName + " " + mSelectedTopicList.size() + "/" + maxNum);

        if (CollectionUtil.isNotEmpty(mSelectedTopicList)) {
            btnConfirm.setEnabled(true);
            btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.app_main));
        } else {
            btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.color_b1b1b1));
            btnConfirm.setEnabled(false);
        }
    }


    /**
     * 显示全分类及热门内容的界面
     */
    private void showContent() {
        // The content area, the result list and the no-result panel are switched so that only one
        // is visible at a time.
        layoutContent.setVisibility(View.VISIBLE);
        lvTopicSearch.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);
    }

    /**
     * 显示搜索到结果的界面
     */
    private void showSearchResult() {
        layoutContent.setVisibility(View.GONE);
        lvTopicSearch.setVisibility(View.VISIBLE);
        layoutSearchNoResult.setVisibility(View.GONE);
    }

    /**
     * 显示搜索无结果的界面
     */
    private void showSearchNoResult() {
        layoutContent.setVisibility(View.GONE);
        lvTopicSearch.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.VISIBLE);

        // Loads the animated GIF again each time the empty state is shown.
        Glide.with(getContext()).asGif().load(R.mipmap.gif_search_no_result).into(ivNoResult);
    }

    /**
     * 获取可选的频段、艺人或风格列表
     */
    private void getTopicList() {
        // Only page 1 with up to 40 entries is requested, so the grid can only hide or show
        // entries among those 40.
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 40);
        param.put("pageNum", 1);

        if (type == 1) {
            mRxService.createStringApi(HomeApi.class)
                    .channellistMini(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(context, null) {
                        @Override
                        public void onHandleSuccess(String result) {
                            // Rows are appended, not replaced, so this is meant to run once per
                            // dialog, from onCreate; a null result leaves the grid empty.
                            if (result != null) {
                                ListMiniBean listMiniBean = JsonUtil.parseJson(result, ListMiniBean.class);
                                mTopicList.addAll(listMiniBean.getRows());
                                mTopicAdapter.notifyDataSetChanged();

                            }
                        }
                    });
        } else if (type == 2) {
            mRxService.createStringApi(HomeApi.class)
                    .listMini(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(context, null) {
                        @Override
                        public void onHandleSuccess(String result) {
                            if (result != null) {
                                ListMiniBean listMiniBean = JsonUtil.parseJson(result, ListMiniBean.class);
                                mTopicList.addAll(listMiniBean.getRows());
                                mTopicAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        } else if (type == 3) {
            mRxService.createStringApi(HomeApi.class)
                    .stylelistMini(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(context, null) {
                        @Override
                        public void onHandleSuccess(String result) {
                            if (result != null) {
                                ListMiniBean listMiniBean = JsonUtil.parseJson(result, ListMiniBean.class);
                                mTopicList.addAll(listMiniBean.getRows());
                                mTopicAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }


    }

    /**
     * 去查询
     *
     * @param searchKey 搜索关键字
     */
    private void goSearch(final String searchKey) {
        // The loading dialog shown here is closed in handleSearchResult.
        loadingDialog = DialogUtil.showLoadingDialog(context);
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 40);
        param.put("pageNum", 1);
        // Same endpoint and paging as getTopicList, plus a "name" filter taken from the search
        // text.
        param.put("name", searchKey);

        if (type == 1) {
            mRxService.createStringApi(HomeApi.class)
                    .channellistMini(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(context, null) {
                        @Override
                        public void onHandleSuccess(String result) {
                            // searchKey is final so that each callback can capture it and pass it
                            // on with the result.
                            handleSearchResult(searchKey, result);
                        }
                    });
        } else if (type == 2) {
            mRxService.createStringApi(HomeApi.class)
                    .listMini(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(context, null) {
                        @Override
                        public void onHandleSuccess(String result) {
                            handleSearchResult(searchKey, result);
                        }
                    });
        } else if (type == 3) {
            mRxService.createStringApi(HomeApi.class)
                    .stylelistMini(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(context, null) {
                        @Override
                        public void onHandleSuccess(String result) {
                            handleSearchResult(searchKey, result);
                        }
                    });
        }

    }

    /**
     * Closes the loading dialog first, then refills mTopicSearchList in place for the adapter.
     * Empty rows show the no-result panel. A null result also shows that panel but leaves the
     * previous search list as it was.
     */
    private void handleSearchResult(String searchKey, String result) {
        DialogUtil.dismissDialog(context, loadingDialog);
        if (result != null) {
            ListMiniBean listMiniBean = JsonUtil.parseJson(result, ListMiniBean.class);
            mTopicSearchList.clear();
            mTopicSearchList.addAll(listMiniBean.getRows());
            // Passes the key to the adapter along with the new rows before the adapter is
            // refreshed.
            topicSearchAdapter.setSearchKey(searchKey);
            topicSearchAdapter.notifyDataSetChanged();

            if (CollectionUtil.isNotEmpty(listMiniBean.getRows())) {
                showSearchResult();
            } else {
                showSearchNoResult();
            }
        } else {
            showSearchNoResult();
        }
    }

}
