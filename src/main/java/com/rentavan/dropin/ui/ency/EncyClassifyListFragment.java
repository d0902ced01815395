/*
 * Pages through encyclopedia cards for one category received as the "data" argument. The
 * category's nested encySearchList becomes a row of first-level options, each with its own group
 * of second-level choices shown in a flex grid panel; picking a choice copies its keyword and ids
 * into the matching first-level option and reloads from page one. startLoadData sends typeId,
 * pageNum, pageSize and one condition per first-level option, and the LiveData observer uses
 * isLoadingMore to choose between replacing and appending cards and between full-screen states and
 * load-more footer states. currentPageNum and isLoadingMore are shared between the request side
 * and that observer.
 */
package com.rentavan.dropin.ui.ency;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyClassifyOptionBean;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.model.ency.EncyOptionRequestData;
import com.rentavan.dropin.model.ency.EncyOptionState;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.ui.ency.adapter.FirstLevelEncyClassifyAdapter;
import com.rentavan.dropin.ui.ency.adapter.SecondLevelEncyClassifyAdapter;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.viewmodel.EncyViewModel;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百科列表Fragment
 */
@Route(path = "/ency/classifyList")
public class EncyClassifyListFragment extends BaseStateFragment {

    /**
     * Filled by ARouter.inject in initData; when null, startLoadData shows the empty view instead
     * of requesting.
     */
    @Autowired(name = "data")
    protected EncyClassifyOptionBean encyClassifyOptionBean;

    /**
     * One-based; loadMoreData raises it before requesting, reloadData resets it to 1, and a failed
     * load-more steps it back.
     */
    protected int currentPageNum = 1; //当前页码数
    protected boolean isLoadingMore = false; //是否正在加载更多数据

    private View layoutClassifyOptions;//百科分类标签选择器（点击分类显示二级分类选择列表）
    private View layoutMask;//遮罩
    private View layoutEncyList;
    private RecyclerView rvEncy;
    private RecyclerView rvClassifyFirstLevel;
    private RecyclerView rvClassifySecondLevel;

    /**
     * Keeps each first-level option's original keyword, because firstLevelOptionStateList's
     * keyword is overwritten by the chosen second-level label and must be restored when that
     * choice is cleared.
     */
    private List<String> defaultFirstLevelKeywordList = new ArrayList<>(); // 一级选项默认关键字
    /**
     * Index-aligned with secondLevelOptionStateGroupList and defaultFirstLevelKeywordList. Here
     * typeId -1 means no second-level choice, and selected only means that option's panel is open.
     */
    private List<EncyOptionState> firstLevelOptionStateList = new ArrayList<>(); //一级选项
    private List<List<EncyOptionState>> secondLevelOptionStateGroupList = new ArrayList<>(); //二级选项组
    /**
     * Index of the first-level option whose panel was last opened; hideSecondLevelOptionSelector
     * writes the chosen value back to this entry.
     */
    private int currFirstLevelOptionPosition = 0; //当前选中一级选项下标位置
    private CommonCardAdapter cardAdapter;
    private FirstLevelEncyClassifyAdapter firstLevelClassifyAdapter;
    private SecondLevelEncyClassifyAdapter secondLevelClassifyAdapter;//二级选择器
    private EncyViewModel encyViewModel;

    /**
     * ARouter builds a fresh fragment for this route with the extras set as its arguments, which
     * the Autowired class later reads back.
     */
    public static EncyClassifyListFragment create(EncyClassifyOptionBean classifyOptionBean) {
        return (EncyClassifyListFragment) ARouter.getInstance()
                .build("/ency/classifyList")
                .withSerializable("data",classifyOptionBean)
                .navigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ency_classify_list;
    }

    @Override
    protected View injectTarget(View view) {
        return layoutEncyList;
    }

    @Override
    public void initUI(View view,@Nullable Bundle savedInstanceState) {
        layoutClassifyOptions = view.findViewById(R.id.layout_classify_second_level);
        layoutMask = view.findViewById(R.id.layout_mask);
        layoutEncyList = view.findViewById(R.id.layout_ency_list);
        rvEncy = view.findViewById(R.id.rv_ency);
        rvClassifyFirstLevel = view.findViewById(R.id.rv_classify_first_level);
        rvClassifySecondLevel = view.findViewById(R.id.rv_classify_second_level);
    }

    @Override
    public void initData() {
        // Must run before anything reads encyClassifyOptionBean.
        ARouter.getInstance().inject(this);

        // Scoped to this fragment, so each tab has its own view model and LiveData, separate from
        // the activity's.
        encyViewModel = ViewModelProviders.of(this).get(EncyViewModel.class);

        //按列表设置recyclerView
        rvEncy.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        rvEncy.setHasFixedSize(true);
        rvEncy.setNestedScrollingEnabled(true);
        // Starts empty; cards arrive through the observer registered in initListener.
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        rvEncy.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

        // 初始化分类选项数据
        initOptionAdapter();
    }

    /**
     * 初始化选项布局设置
     */
    private void initOptionAdapter() {

        // With a null bean or an empty list no options are built and both option adapters start
        // empty.
        if(encyClassifyOptionBean != null && CollectionUtil.isNotEmpty(encyClassifyOptionBean.encySearchList)){
            int firstLevelSize = encyClassifyOptionBean.encySearchList.size();
            // Example: two first-level entries, the first with 3 children, give two first-level
            // states, two default keywords and groups of sizes [3, n], all sharing index i.
            for(int i = 0; i < firstLevelSize; i++){ //遍历一级分类
                EncyClassifyOptionBean firstLevelClassify = encyClassifyOptionBean.encySearchList.get(i);

                //第一级分类列表
                {
                    EncyOptionState firstLevelItem = new EncyOptionState();
                    // The -1 ids mark "nothing chosen"; startLoadData turns such an option into an
                    // empty condition.
                    firstLevelItem.typeId = -1;
                    firstLevelItem.parentId = -1;
                    firstLevelItem.keyword = firstLevelClassify.keyword;
                    firstLevelItem.selected = false;
                    firstLevelOptionStateList.add(firstLevelItem);
                    defaultFirstLevelKeywordList.add(firstLevelClassify.keyword);
                }

                //二级选项数据
                {
                    List<EncyOptionState> secondLevelClassifyList = new ArrayList<>();
                    // Each first-level entry's own encySearchList must be non-null here.
                    for(EncyClassifyOptionBean secondLevelClassify : firstLevelClassify.encySearchList){
                        EncyOptionState secondLevelItem = new EncyOptionState();
                        secondLevelItem.typeId = secondLevelClassify.typeId;
                        secondLevelItem.parentId = secondLevelClassify.parentId;
                        secondLevelItem.keyword = secondLevelClassify.keyword;
                        secondLevelClassifyList.add(secondLevelItem);
                    }
                    secondLevelOptionStateGroupList.add(secondLevelClassifyList);
                }
            }
        }

        // 一级分类adapter
        firstLevelClassifyAdapter = new FirstLevelEncyClassifyAdapter(firstLevelOptionStateList);
        rvClassifyFirstLevel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvClassifyFirstLevel.setHasFixedSize(true);
        rvClassifyFirstLevel.setNestedScrollingEnabled(true);
        rvClassifyFirstLevel.setAdapter(firstLevelClassifyAdapter);

        // 二级分类adapter
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP); //表示Flex元素在需要时将会被分裂成多个行
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW); //设置Flex项目的排布方向,默认值是row，水平放置;: column，竖直放置
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH); //它决定了在flex容器中通常方向上的flex项目布局
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START); //justifyContentformatter定义所有的子元素都会起点位置排列，第一个元素在起点
        rvClassifySecondLevel.setLayoutManager(flexboxLayoutManager);
        rvClassifySecondLevel.setHasFixedSize(true);
        rvClassifySecondLevel.setNestedScrollingEnabled(false);
        secondLevelClassifyAdapter = new SecondLevelEncyClassifyAdapter();
        rvClassifySecondLevel.setAdapter(secondLevelClassifyAdapter);
    }

    @Override
    public void initListener() {

        //实现自动加载更多
        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        },rvEncy);

        //一级选项列表点击事件监听
        firstLevelClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the option whose panel is open closes it unchanged; tapping any other
                // option switches the panel to that option's group.
                if(firstLevelOptionStateList.get(position).selected){ //选中状态状态时点击，直接取消二级选择器视图
                    hideSecondLevelOptionSelector(-1);
                }else{
                    showSecondLevelOptionSelector(position);
                }
            }
        });

        //二级选项列表点击事件监听
        secondLevelClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped index, which either sets that choice or clears it if it was
                // already chosen.
                hideSecondLevelOptionSelector(position);
            }
        });

        //遮罩层点击事件监听
        layoutMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 closes the panel without changing choices or reloading.
                hideSecondLevelOptionSelector(-1);
            }
        });

        //点击重试
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry always restarts from page 1 with the full-screen loading view.
                reloadData();
            }
        });

        //获取分类列表数据
        encyViewModel.getEncyClassifyListLiveData().observe(this, new Observer<Status<EncyListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<EncyListResponseData> listStatus) {
                // Requires a non-null Status. Status 0 renders data, 3 is handled as no data, 2 as
                // a failed request, and any other code leaves the UI unchanged.
                switch (listStatus.status){
                    case 0:
                        showContentView();

                        if(!isLoadingMore){ //当前不是在加载更多
                            // A fresh load replaces all cards, while a load-more result is
                            // appended.
                            cardAdapter.setNewData(CardHelper.convertEncyListToCard(listStatus.data.records));
                        }else{
                            cardAdapter.addData(CardHelper.convertEncyListToCard(listStatus.data.records));
                        }

                        int totalPageCount = listStatus.data.pages;
                        // Example: pages 3 with currentPageNum 3 ends paging, while currentPageNum
                        // 2 re-arms the footer for page 3; pages 0 also ends paging, since 1 >= 0.
                        if(currentPageNum >= totalPageCount){ //当前是最后一页，显示已加载全部
                            cardAdapter.loadMoreEnd();
                        }else{ //显示可加载更多
                            cardAdapter.loadMoreComplete();
                        }
                        break;

                    case 3:
                        //加载更多服务端返回空数据，这里仅显示已加载全部即可
                        if(!isLoadingMore){
                            showEmptyView();
                        }else{ //服务端异常返回空
                            cardAdapter.loadMoreEnd();
                        }
                        break;

                    case 2:
                        if(!isLoadingMore){ //加载网络异常
                            showRetryView();
                        }else{
                            // Undoes loadMoreData's increment so the retried load-more asks for
                            // the same page again: page 2 fails, the counter returns to 1, and the
                            // next attempt requests 2.
                            currentPageNum -- ;//更新页数恢复到原来的值
                            cardAdapter.loadMoreFail();
                        }
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * 显示二级选择器
     * @param position 一级选项点击item位置下标值
     */
    private void showSecondLevelOptionSelector(int position) {
        // Recorded so a later second-level tap knows which first-level option it belongs to.
        currFirstLevelOptionPosition = position; //记录一级选项点击位置
        //一级选项更新最新选择状态，最多一个处于选中状态
        for(int i = 0; i < firstLevelOptionStateList.size(); i++){
            // Exactly one first-level option is marked open; the real choice is kept in typeId,
            // not in selected.
            firstLevelOptionStateList.get(i).selected = (i == position);
        }
        //通知变化一级选择器
        firstLevelClassifyAdapter.notifyDataSetChanged();

        //刷新显示二级选择
        secondLevelClassifyAdapter.setNewData(secondLevelOptionStateGroupList.get(position));

        //显示二级选择器
        layoutClassifyOptions.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏二级选择器
     * @param selectedSecondLevelPosition 二级选项点击位置，-1表示不改变选项直接关闭
     */
    private void hideSecondLevelOptionSelector(int selectedSecondLevelPosition) {
        // -1 only closes the panel: no choice changes and no reload.
        if(selectedSecondLevelPosition != -1){ //点击了二级选项
            //获取二级选项数据
            List<EncyOptionState> secondLevelOptionList = secondLevelOptionStateGroupList.get(currFirstLevelOptionPosition);
            // Example: with "B" chosen, tapping "B" clears the group, restores the default label
            // and sets ids to -1; tapping "C" selects only "C" and copies its keyword, typeId and
            // parentId up to the first-level option.
            if(secondLevelOptionList.get(selectedSecondLevelPosition).selected){ //用户取消第二级选项
                //二级选项更新最新选择状态
                for(int i = 0; i < secondLevelOptionList.size(); i++){
                    secondLevelOptionList.get(i).selected = false;
                }
                //更新一级选项最新选中数据
                firstLevelOptionStateList.get(currFirstLevelOptionPosition).keyword = defaultFirstLevelKeywordList.get(currFirstLevelOptionPosition);
                firstLevelOptionStateList.get(currFirstLevelOptionPosition).typeId = -1;
                firstLevelOptionStateList.get(currFirstLevelOptionPosition).parentId = -1;
            }else{ //用户选择第二级选项
                //二级选项更新最新选择状态，最多一个处于选中状态
                for(int i = 0; i < secondLevelOptionList.size(); i++){
                    secondLevelOptionList.get(i).selected = (i == selectedSecondLevelPosition);
                }
                //更新一级选项最新选中数据
                firstLevelOptionStateList.get(currFirstLevelOptionPosition).keyword = secondLevelOptionList.get(selectedSecondLevelPosition).keyword;
                firstLevelOptionStateList.get(currFirstLevelOptionPosition).typeId = secondLevelOptionList.get(selectedSecondLevelPosition).typeId;
                firstLevelOptionStateList.get(currFirstLevelOptionPosition).parentId = secondLevelOptionList.get(selectedSecondLevelPosition).parentId;
            }
            //二级选择更新最新选择状态
            secondLevelClassifyAdapter.setNewData(secondLevelOptionList);
            //刷新数据列表
            reloadData();
        }
        //清除一级选项选中状态
        for(int i = 0; i < firstLevelOptionStateList.size(); i++){
            // Runs on both paths, so every panel-open flag is cleared whenever the panel closes.
            firstLevelOptionStateList.get(i).selected = false;
        }
        //通知变化一级选择器
        firstLevelClassifyAdapter.notifyDataSetChanged();
        //隐藏二级选择器
        layoutClassifyOptions.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // The base class's load entry point uses the same path as retry: loading view, page 1,
        // replace mode.
        reloadData();
    }

    /**
     * 加载全新数据
     */
    private void reloadData(){
        // Resetting isLoadingMore tells the observer to replace the list and to use full-screen
        // states on empty or failure.
        showLoadingView();
        //页码重置
        currentPageNum = 1;
        //不是加载更多
        isLoadingMore = false;
        //开始请求数据
        startLoadData();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData(){
        //分页加1
        currentPageNum ++;
        //是加载更多
        isLoadingMore = true;
        //开始请求数据
        startLoadData();
    }

    /**
     * 开始加载数据
     */
    private void startLoadData(){
        // Without the category there is no typeId to send, so the empty view is shown and no
        // request is made.
        if(encyClassifyOptionBean == null){ //没有根节点数据，无法请求
            showEmptyView();
            return;
        }
        //请求参数配置
        Map<String,Object> requestMap = new HashMap<>();
        //根节点Id
        requestMap.put("typeId",encyClassifyOptionBean.typeId);
        //请求页码
        requestMap.put("pageNum",currentPageNum);
        //每页条数
        requestMap.put("pageSize", 20);

        //二级和三级
        List<EncyOptionRequestData> conditionList = new ArrayList<>();
        // One condition per first-level option, in list order. Example: two options with only the
        // second chosen produce [{"", -1, -1}, {keyword, typeId, parentId}].
        for(EncyOptionState optionState : firstLevelOptionStateList){
            EncyOptionRequestData condition = new EncyOptionRequestData();
            if(optionState.typeId != -1){ //用户选择了这个选项
                condition.keyword = optionState.keyword;
                condition.typeId = optionState.typeId;
                condition.parentId = optionState.parentId;
            }else{ //用户没有选择这个选项
                condition.keyword = "";
                condition.typeId = -1;
                condition.parentId = -1;
            }
            conditionList.add(condition);
        }
        requestMap.put("encySearchList",conditionList);
        // The response arrives through getEncyClassifyListLiveData, handled by the observer in
        // initListener.
        encyViewModel.getEncyClassifyListData(requestMap);
    }

    @Override
    protected boolean isStateViewCenter() {
        return false;
    }

}
