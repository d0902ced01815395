/*
 * Shows a bottom-anchored dialog where the user picks up to a limit of items of one type from a
 * grid loaded from `UserRepository`, or from a keyword search list, and returns them through
 * `LikeDialogListeners`. The constructor runs `onCreate`, which binds the views and the three
 * backing lists and starts the first load. Every selection change then goes through the same
 * sequence: copy the item into `mLikeSelectedList`, hide or re-show the matching grid item through
 * its show flag, notify both adapters and refresh the counter. Search swaps the grid area for a
 * result list or a no-result panel, and clearing the search text restores the grid.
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
import com.rentavan.dropin.main.home.adapter.LikeSearchAdapter;
import com.rentavan.dropin.main.home.adapter.LikeSelectWithDeleteFlexAdapter;
import com.rentavan.dropin.main.home.adapter.LikeSelectWithoutDeleteFlexAdapter;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.user.UserLikeBean;
import com.rentavan.dropin.model.user.UserRepository;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built and laid out fully in its constructor, so callers only need to set the listener, the limit
 * and an optional preselection before showing it.
 */
public class LikeSelectDialog extends Dialog {

    /**
     * Used for toasts, colour lookups, the loading dialog and hiding the soft keyboard.
     */
    private Context context;
    /**
     * May stay null, in which case confirming only dismisses the dialog.
     */
    private LikeDialogListeners likeDialogListeners;

    private View layoutContent;
    private View layoutSearchNoResult;
    private TextView tvTitleForSelect;
    private TextView tvTitleSelected;
    private TextView tvTitle;
    private TextView btnConfirm;
    private TextView btnCancel;

    private RecyclerView rvLikeSelected;
    private RecyclerView rvLikeForSelect;
    private ListView lvLikeSearch;
    private LikeSearchAdapter likeSearchAdapter;

    private EditText etSearch;
    private ImageView ivClearSearch;
    private ImageView ivNoResult;
    /**
     * Noun inserted into the counter text and the limit toasts; it is set only for type ids 12, 13
     * and 14 and stays null for any other id.
     */
    private String tipName;
    /**
     * Upper bound on `mLikeSelectedList.size()`, checked before each add from the grid or from
     * search.
     */
    private int maxNum;

    private LikeSelectWithoutDeleteFlexAdapter mTopicAdapter;
    private LikeSelectWithDeleteFlexAdapter mSelectedTopicAdapter;

    private UserRepository userRepository = new UserRepository();

    /**
     * Loaded items shown in the upper grid; an item picked into the selection stays in this list
     * and is only hidden through its show flag.
     */
    private List<UserLikeBean> mLikeList = null;
    /**
     * Copies of the chosen items, rendered by the deletable grid; its size drives the counter and
     * whether confirm is enabled.
     */
    private List<UserLikeBean> mLikeSelectedList = null;
    /**
     * Last non-empty search result, backing `lvLikeSearch`.
     */
    private List<UserLikeBean> mLikeSearchList = null;

    /**
     * Sent as the "typeId" request parameter and used to pick the titles in `onCreate`.
     */
    private int typeId;
    /**
     * Loading indicator opened by `goSearch` and closed in both its success and error callbacks.
     */
    private Dialog loadingDialog;

    /**
     * The no-title feature is requested before `onCreate` calls `setContentView`, because Android
     * rejects `requestFeature` once content has been added.
     */
    public LikeSelectDialog(Context context, int typeId) {
        super(context);
        this.context = context;
        this.typeId = typeId;

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        onCreate();

        // Removing the decor padding and using MATCH_PARENT width lets the sheet span the full
        // screen width at the bottom, and the transparent background lets the layout's own
        // background show through.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomInAndOutStyle;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setLikeDialogListeners(LikeDialogListeners likeDialogListeners) {
        this.likeDialogListeners = likeDialogListeners;
    }

    /**
     * Overrides the default of 5 that `onCreate` assigns during construction; the counter text
     * shows the new limit only after the next call to `updateViewAfterSelectCountChange`.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Replaces the selection with copies of the given items, skipping id -1. Every loaded item is
     * first shown again, then the ones matching a selected id are hidden. Items loaded later are
     * hidden when they arrive. A null list throws.
     */
    public void setSelectList(List<UserLikeBean> list) {
        mLikeSelectedList.clear();
        for (UserLikeBean like : mLikeList) {
            like.setShow(true);
        }
        for (UserLikeBean like : list) {
            if (like.getId() == -1) {
                continue;
            }
            // The caller's objects are never put into the selection, so later changes to the
            // caller's list don't reach the dialog. For example, input [{id -1}, {id 7}] yields
            // one copy of 7, and grid item 7 is hidden.
            UserLikeBean likeBean = new UserLikeBean();
            likeBean.setShow(true);
            likeBean.setName(like.getName());
            likeBean.setId(like.getId());
            mLikeSelectedList.add(likeBean);
            for (UserLikeBean bean : mLikeList) {
                if (bean.getId() == like.getId()) {
                    bean.setShow(false);
                    break;
                }
            }
        }
        // The confirm button and counter must follow the new size, for example "0/5" becoming
        // "1/5", before both grids redraw.
        updateViewAfterSelectCountChange();
        mTopicAdapter.notifyDataSetChanged();
        mSelectedTopicAdapter.notifyDataSetChanged();
    }

    /**
     * Plain method called directly by the constructor, not the framework's `onCreate(Bundle)`, so
     * the views, lists and adapters exist as soon as construction returns.
     */
    protected void onCreate() {
        setContentView(R.layout.dialog_select_topic);

        layoutContent = findViewById(R.id.layout_content);
        layoutSearchNoResult = findViewById(R.id.layout_search_no_result);
        rvLikeSelected = (RecyclerView) findViewById(R.id.rv_like_selected);
        rvLikeForSelect = (RecyclerView) findViewById(R.id.rv_for_select);
        lvLikeSearch = (ListView) findViewById(R.id.lv_topic_search);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleForSelect = (TextView) findViewById(R.id.tv_title_for_select);
        tvTitleSelected = (TextView) findViewById(R.id.tv_title_selected);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClearSearch = (ImageView) findViewById(R.id.img_search_close);
        ivNoResult = (ImageView) findViewById(R.id.iv_search_no_result);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        // Each RecyclerView gets its own FlexboxLayoutManager because a layout manager can be
        // attached to only one RecyclerView; both wrap chips into left-aligned rows.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeSelected.setLayoutManager(flexboxLayoutManager);
        FlexboxLayoutManager flexboxLayoutManager2 = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager2.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager2.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager2.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager2.setJustifyContent(JustifyContent.FLEX_START);
        rvLikeForSelect.setLayoutManager(flexboxLayoutManager2);

        // Only these three ids set the title texts and `tipName`; any other id keeps the layout's
        // default titles.
        if (typeId == 12) {
            tvTitle.setText("电音艺人");
            tipName = "艺人";
            tvTitleForSelect.setText("雷达艺人");
        } else if (typeId == 13) {
            tvTitle.setText("电音风格");
            tipName = "风格";
            tvTitleForSelect.setText("电音风格");
        } else if (typeId == 14) {
            tvTitle.setText("电音厂牌");
            tipName = "厂牌";
            tvTitleForSelect.setText("电音厂牌");
        }
        maxNum = 5;
        btnConfirm.setEnabled(false);

        // These list objects are handed to the adapters right below, so the rest of the class
        // mutates them in place and then notifies instead of reassigning them.
        mLikeList = new ArrayList<>();
        mLikeSelectedList = new ArrayList<>();
        mLikeSearchList = new ArrayList<>();
        mTopicAdapter = new LikeSelectWithoutDeleteFlexAdapter(mLikeList);
        rvLikeForSelect.setAdapter(mTopicAdapter);
        mSelectedTopicAdapter = new LikeSelectWithDeleteFlexAdapter(mLikeSelectedList);
        rvLikeSelected.setAdapter(mSelectedTopicAdapter);

        likeSearchAdapter = new LikeSearchAdapter(mLikeSearchList, context);
        lvLikeSearch.setAdapter(likeSearchAdapter);
        // Runs with an empty selection, so confirm starts disabled and grey.
        updateViewAfterSelectCountChange();
        setListeners();
        // Starts the asynchronous grid load; its result is merged with whatever selection
        // `setSelectList` has set by the time the response arrives.
        getLikeList();
    }

    private void setListeners() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeDialogListeners != null) {
                    // Passes the live selection list itself, so the receiver sees the same objects
                    // the dialog holds.
                    likeDialogListeners.addBtn(mLikeSelectedList);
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
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the text fires the watcher's empty branch, which calls `showContent`,
                // so the dialog reopens on the grid rather than on an old search view.
                etSearch.setText("");
            }
        });

        mTopicAdapter.setAdapterListener(new LikeSelectWithoutDeleteFlexAdapter.AdapterListener() {
            @Override
            public void adapterItemClick(int position) {
                // With `maxNum` 5 and five items already chosen, the tap only shows the limit
                // toast and nothing changes.
                if (mLikeSelectedList.size() >= maxNum) {
                    ToastUtil.showToast(context, "你最多只能添加" + maxNum + "个" + tipName + "哦");
                    return;
                }
                UserLikeBean likeBean = mLikeList.get(position);
                // A new bean carrying only id and name goes into the selection; the grid item
                // itself is kept and hidden on the following lines.
                UserLikeBean bean = new UserLikeBean();
                bean.setId(likeBean.getId());
                bean.setName(likeBean.getName());
                mLikeSelectedList.add(bean);
                mSelectedTopicAdapter.notifyDataSetChanged();
                updateViewAfterSelectCountChange();
                likeBean.setShow(false);
                mTopicAdapter.notifyDataSetChanged();
            }
        });

        mSelectedTopicAdapter.setAdapterListener(new LikeSelectWithDeleteFlexAdapter.AdapterListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDeleted(int position) {
                // The item is removed by object, then the first grid item with the same id is
                // shown again so it can be picked once more.
                UserLikeBean likeBean = mLikeSelectedList.get(position);
                mLikeSelectedList.remove(likeBean);
                mSelectedTopicAdapter.notifyDataSetChanged();
                for (UserLikeBean like : mLikeList) {
                    if (like.getId() == likeBean.getId()) {
                        like.setShow(true);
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
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing alone never searches; a search starts only from the keyboard action
                // below. Emptying the field hides the clear icon and returns to the grid.
                if ("".equals(editable.toString())) {
                    ivClearSearch.setVisibility(View.GONE);
                    showContent();
                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search and Done keys are handled the same way. An empty key returns false so the
                // keyboard keeps its default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE:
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

        lvLikeSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A result already in the selection is ignored silently, before the limit is
                // checked, so reselecting a chosen item never shows the limit toast.
                UserLikeBean like = mLikeSearchList.get(i);
                for (UserLikeBean bean : mLikeSelectedList) {
                    if (bean.getId() == like.getId()) {
                        return;
                    }
                }
                if (mLikeSelectedList.size() >= maxNum) {
                    ToastUtil.showToast(context, "你已选择" + maxNum + "个" + tipName + "，请删除后重新添加");
                    return;
                }
                UserLikeBean newLike = new UserLikeBean();
                newLike.setId(like.getId());
                newLike.setName(like.getName());
                mLikeSelectedList.add(newLike);
                mSelectedTopicAdapter.notifyDataSetChanged();
                // Only the first grid item with the same id is hidden; a result that is not in the
                // grid is added to the selection anyway.
                for (UserLikeBean bean : mLikeList) {
                    if (bean.getId() == like.getId()) {
                        bean.setShow(false);
                        mTopicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                //清空搜索内容
                etSearch.setText("");
                // Runs after the text is cleared, so both the view switch back to the grid and the
                // counter refresh happen for this click.
                updateViewAfterSelectCountChange();
            }
        });
    }

    /**
     * Single place that keeps the counter text, the enabled state and the colour of confirm
     * consistent with the selection size; the selection-changing paths in this class call it.
     */
    private void updateViewAfterSelectCountChange() {
        tvTitleSelected.setText("已选" + tipName + " " + mLikeSelectedList.size() + "/" + maxNum);
        if (CollectionUtil.isNotEmpty(mLikeSelectedList)) {
            btnConfirm.setEnabled(true);
            btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.app_main));
        } else {
            btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.color_b1b1b1));
            btnConfirm.setEnabled(false);
        }
    }

    /**
     * This method and the two below each make exactly one of the grid area, the result list and
     * the no-result panel visible.
     */
    private void showContent() {
        layoutContent.setVisibility(View.VISIBLE);
        lvLikeSearch.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.GONE);
    }

    private void showSearchResult() {
        layoutContent.setVisibility(View.GONE);
        lvLikeSearch.setVisibility(View.VISIBLE);
        layoutSearchNoResult.setVisibility(View.GONE);
    }

    private void showSearchNoResult() {
        layoutContent.setVisibility(View.GONE);
        lvLikeSearch.setVisibility(View.GONE);
        layoutSearchNoResult.setVisibility(View.VISIBLE);

        // The animated no-result image is loaded again each time this state is entered.
        Glide.with(getContext()).asGif().load(R.mipmap.gif_search_no_result).into(ivNoResult);
    }

    /**
     * Requests only the first page of 20 items; the results are appended to `mLikeList`, so each
     * call adds to what is already there.
     */
    private void getLikeList() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("typeId", typeId);
        params.put("pageSize", 20);
        params.put("pageNum", 1);
        userRepository.queryMemberLike(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<UserLikeBean>>>() {
                    @Override
                    public void accept(final DataResponse<List<UserLikeBean>> dataResponse) throws Exception {
                        mLikeList.addAll(dataResponse.data);
                        // Hides loaded items whose ids are already selected, which covers a
                        // selection set before the response arrived. This nested loop compares
                        // every loaded item with every selected copy.
                        for (UserLikeBean bean : mLikeList) {
                            for (UserLikeBean selected : mLikeSelectedList) {
                                if (bean.getId() == selected.getId()) {
                                    bean.setShow(false);
                                    break;
                                }
                            }
                        }
                        mTopicAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(context, "网络或服务器异常");
                    }
                });
    }

    /**
     * The loading dialog opens before the request and is closed first in both callbacks, so it
     * does not stay up after a failure.
     */
    private void goSearch(final String searchKey) {
        loadingDialog = DialogUtil.showLoadingDialog(context);
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("typeId", typeId);
        params.put("pageSize", 20);
        params.put("pageNum", 1);
        // Only the first page of 20 matches for the typed name is requested.
        params.put("name", searchKey);
        userRepository.queryMemberLike(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<UserLikeBean>>>() {
                    @Override
                    public void accept(final DataResponse<List<UserLikeBean>> dataResponse) throws Exception {
                        DialogUtil.dismissDialog(context, loadingDialog);
                        handleSearchResult(searchKey, dataResponse.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogUtil.dismissDialog(context, loadingDialog);
                        ToastUtil.showToast(context, "网络或服务器异常");
                    }
                });
    }

    /**
     * A null or empty result switches to the no-result panel and leaves the previous results in
     * `mLikeSearchList`, which stays hidden. A non-empty result replaces the list and passes the
     * key to the adapter.
     */
    private void handleSearchResult(final String searchKey, List<UserLikeBean> list) {
        if (CollectionUtil.isNotEmpty(list)) {
            mLikeSearchList.clear();
            mLikeSearchList.addAll(list);
            likeSearchAdapter.setSearchKey(searchKey);
            likeSearchAdapter.notifyDataSetChanged();
            showSearchResult();
        } else {
            showSearchNoResult();
        }
    }


    /**
     * `addBtn` is called only from the confirm button, which is enabled only while at least one
     * item is selected.
     */
    public interface LikeDialogListeners {
        void addBtn(List<UserLikeBean> likeList);
    }


}
