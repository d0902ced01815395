/*
 * Searches topics while the user types and offers to submit the typed name when nothing matches.
 * Each text change trims the input: empty text clears the shared list and shows the list view,
 * while non-empty text requests one page from channellistMini filtered by name. A reply is dropped
 * if the field has changed since its request, so out-of-order replies cannot overwrite newer
 * results. Results replace the contents of topicsList, the same list the adapter holds, and decide
 * whether the list or the add box is visible. Views must be bound and init run before
 * setListeners, since the text watcher uses rvMain and mAdapter.
 */
package com.rentavan.dropin.main.home.ctrl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.http.BaseObserver;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.home.adapter.TopicCommonListAdapter;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicSquareSearchActivity extends BaseActivity {

    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.edt_text)
    EditText edtText;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;


    @BindView(R.id.rv_main)
    RecyclerView rvMain;

    /**
     * Read from the launching intent's "id" extra in init, 0 when absent.
     */
    private int id;

    private RxService mRxService;
    private TopicCommonListAdapter mAdapter;
    /**
     * This exact instance is handed to the adapter in init, so it is only ever cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<TopicBean> topicsList = new ArrayList<>();

    /**
     * Nothing in this class changes pageNum, so every search asks for the first 30 rows only.
     */
    private int pageSize = 30;
    private int pageNum = 1;

    @BindView(R.id.img_search_close)
    ImageView imgSearchClose;
    @BindView(R.id.btn_add)
    TextView btnAdd;
    @BindView(R.id.ll_add_box)
    LinearLayout llAddBox;

    @Override
    protected void initUI() {
        // Binding comes first because init configures rvMain.
        ButterKnife.bind(this);
        // init must precede setListeners: afterTextChanged calls mAdapter.notifyDataSetChanged,
        // which would fail while mAdapter is null.
        init();
        setListeners();
    }

    private void setListeners() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the field text untrimmed as name, with a page size of 1 and the current
                // pageNum, to the same endpoint the search uses.
                Map<String, Object> map = new HashMap<>();
                map.put("pageSize", 1);
                map.put("pageNum", pageNum);
                map.put("name", edtText.getText().toString());
                mRxService.createStringApi(HomeApi.class).channellistMini(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>(TopicSquareSearchActivity.this, "提交中") {
                            @Override
                            public void onHandleSuccess(String s) {
                                // Any code other than 200 shows the server's msg and stops; only a
                                // 200 reply reaches the success toast.
                                JsonObject json = new JsonParser().parse(s).getAsJsonObject();
                                if (json.get("code").getAsInt() != 200) {
                                    ToastUtil.showToast(TopicSquareSearchActivity.this, json.get("msg").getAsString());
                                    return;
                                }

                                ToastUtil.showToast(TopicSquareSearchActivity.this, "提交成功");
                            }
                        });
            }
        });

        imgSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtText.setText("");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, so "   " resets the screen
                // instead of starting a search.
                String s1 = s.toString().trim();
                if (s1.equals("")) {
                    imgSearchClose.setVisibility(View.GONE);
                    // The reset is done locally with no request, and the add box is hidden so an
                    // empty field always shows the list view.
                    topicsList.clear();
                    mAdapter.notifyDataSetChanged();
                    rvMain.setVisibility(View.VISIBLE);
                    llAddBox.setVisibility(View.GONE);
                } else {
                    // Every change with non-empty text starts its own request; the keyword is
                    // passed so the reply can be matched against the field later.
                    getTopicList(s1);
                    imgSearchClose.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getTopicList(final String keyword) {

        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        map.put("name", keyword);
        mRxService.createStringApi(HomeApi.class).channellistMini(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this, null) {
                    @Override
                    public void onHandleSuccess(String s) {
                        // Discards stale replies: typing "a" then "ab" fires two requests, and if
                        // the "a" reply arrives while the field reads "ab", it is ignored. The
                        // field is trimmed here exactly as in afterTextChanged, so the comparison
                        // lines up.
                        if (!keyword.equals(edtText.getText().toString().trim())) {
                            return;
                        }
                        JsonObject json = new JsonParser().parse(s).getAsJsonObject();
                        if (json.get("code").getAsInt() != 200) {
                            ToastUtil.showToast(TopicSquareSearchActivity.this, json.get("msg").getAsString());
                            return;
                        }
                        // Clearing before addAll makes each reply replace the previous results
                        // rather than append to them.
                        topicsList.clear();

                        // The "rows" array is turned into TopicBean objects by Gson, using a
                        // TypeToken to keep the generic list type.
                        JsonArray array = json.get("rows").getAsJsonArray();
                        List<TopicBean> list = new Gson().fromJson(array, new TypeToken<List<TopicBean>>() {
                        }.getType());
                        topicsList.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // For the calls made from afterTextChanged the keyword is never empty, so
                        // these two checks together show exactly one of the list or the add box.
                        if (topicsList.isEmpty() && !keyword.equals("")) {
                            rvMain.setVisibility(View.GONE);
                            llAddBox.setVisibility(View.VISIBLE);
                        }

                        if (!topicsList.isEmpty()) {
                            rvMain.setVisibility(View.VISIBLE);
                            llAddBox.setVisibility(View.GONE);
                        }

                    }
                });
    }

    private void init() {
        id = getIntent().getIntExtra("id", 0);

        mRxService = new RxService();
        mAdapter = new TopicCommonListAdapter(topicsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMain.setLayoutManager(layoutManager);
        rvMain.setAdapter(mAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that holds every view id bound in this activity.
        return R.layout.activity_topicsquare_search;
    }
}
