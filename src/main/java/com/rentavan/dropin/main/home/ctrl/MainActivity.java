/*
 * Hosts the app's main screen: a three-page ViewPager tied to a bottom TabLayout whose tabs use a
 * custom view, with title, color and icon chosen by each tab's stored index. initUI finds the
 * views and binds MusicService when it is not already running. initData, which needs those views,
 * then builds the pager, registers for EventBus, and starts the user-info and loading-text
 * requests. Incoming intents are first offered to scheme routing and otherwise read for tab and
 * sub-tab extras. EventBus messages refresh the message badge on the third tab.
 */
package com.rentavan.dropin.main.home.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.scheme.SchemeBean;
import com.rentavan.dropin.common.scheme.SchemeHelper;
import com.rentavan.dropin.http.BaseObserver;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.listener.OnTabNavListener;
import com.rentavan.dropin.listener.OnTabSelectedWrapListener;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.home.data.LoadData;
import com.rentavan.dropin.main.home.fragment.HomeFragment;
import com.rentavan.dropin.main.home.fragment.MineFragment;
import com.rentavan.dropin.main.home.fragment.ResearchFragment;
import com.rentavan.dropin.main.home.service.MusicService;
import com.rentavan.dropin.main.home.util.AppManager;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.rentavan.dropin.util.StatusBarUtil;
import com.rentavan.dropin.viewmodel.MainViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/home")
public class MainActivity extends BaseActivity {
    private ViewPager mViewpager;
    private TabLayout mTabLayout;
    /**
     * Page order here must match mTabNames and both icon arrays, because changeTabStyle and
     * onNewIntent index all of them by the same tab position; index 2 is the page whose tab
     * carries the message badge in onEvent.
     */
    private final Fragment[] mFragments = new Fragment[]{
            new HomeFragment(), new ResearchFragment(), new MineFragment()
    };
    private TabPagerAdapter mTabAdapter;
    private final String[] mTabNames = new String[]{"频圈", "研究所", "本体"};
    //tab选中的图标
    private final int[] mTabIconsSelected = new int[]{
            R.mipmap.nav_home_press, R.mipmap.nav_study_press,
            R.mipmap.nav_mine_press};
    //tab未选中的图标
    private final int[] mTabIconsNormal = new int[]{
            R.mipmap.nav_home_default, R.mipmap.nav_study_default,
            R.mipmap.nav_mine_default};
    private MainViewModel mainViewModel;
    /**
     * Holds the result of bindService, so onDestroy unbinds only when a bind was actually made;
     * when the service was already running no bind happens and musicControl stays null.
     */
    private boolean isMusicServiceStarted = false;
    private MusicService.MyBinder musicControl;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "音乐服务已连接上====");
            // The binder from MusicService is cast to its MyBinder type so playback can be
            // controlled through it.
            musicControl = (MusicService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "音乐服务已断开====");
        }
    };
@Override
protected int getLayoutId() {
    return R.layout.activity_main;
}

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    protected void initUI() {
        mViewpager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tab_layout);
        // The service is looked up by its fully qualified class name string, so this string must
        // change if MusicService is moved or renamed.
        if(!AppManager.getInstance().isServiceWork(this,"com.rentavan.dropin.main.home.service.MusicService")) {
            Intent intent = new Intent(this, MusicService.class);
            isMusicServiceStarted = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            //加入监听器
            EventBus.getDefault().register(this);
        }
        StatusBarUtil.setLightStatusBar(this, true, isStatusBarImmersive());
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // A limit equal to the page count keeps all three fragments alive while swiping, so the
        // instances in mFragments stay the ones that get tab events.
        mViewpager.setOffscreenPageLimit(mFragments.length);
        mTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTabNames);
        mViewpager.setAdapter(mTabAdapter);
        mViewpager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // attached after this call or they would be replaced.
        mTabLayout.setupWithViewPager(mViewpager);
        // Start index 0 matches setCurrentItem(0) above, so the first tab is drawn in its selected
        // style.
        initTabViews(mTabLayout, mTabNames.length, 0);
        mTabLayout.addOnTabSelectedListener(new OnTabSelectedWrapListener() {
            @Override
            protected void onSelected(TabLayout.Tab tab) {
                changeTabStyle(tab, true);
            }

            @Override
            protected void onUnselected(TabLayout.Tab tab) {
                changeTabStyle(tab, false);
            }

            // A plain reselect and a fast double reselect both go to the current page through the
            // same dispatcher; only the boolean flag tells them apart.
            @Override
            protected void onReselected(int tabIndex) {
                //通知选中的子页面进行响应
                DropinUtil.dispatchTabFastDoubleClickEvent(mFragments, tabIndex, false);
            }

            @Override
            protected void onFastDoubleReselected(int tabIndex) {
                //通知选中的子页面进行响应
                DropinUtil.dispatchTabFastDoubleClickEvent(mFragments, tabIndex, true);
            }
        });
        mainViewModel.getUserInfoLiveData().observe(this, new Observer<Status<UserBean>>() {
            @Override
            public void onChanged(@Nullable Status<UserBean> status) {
                // Status 0 means the request succeeded: the user is stored and "tolongin" is
                // posted. Any other status clears the stored user and posts "EXIT_LOGIN" so
                // listeners treat the session as logged out.
                if(status.status!=0){
                    LoginHelper.getInstance().setUserBean(null);
                    EventBus.getDefault().post(new MessageEvent("EXIT_LOGIN"));
                }else{
                    LoginHelper.getInstance().setUserBean(status.data);
                    EventBus.getDefault().post(new MessageEvent("tolongin"));
                }
            }
        });
        //获取登陆loading语句
        initLoadingSaying();
        //获取用户信息
        getUserInfo();
        // A scheme carried by the launching intent is routed once at startup; later intents arrive
        // through onNewIntent.
        parseSchemeThenTryRoute(getIntent());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (isMusicServiceStarted) {
            // Unbinding without a successful bindService would throw, hence the flag check.
            unbindService(mConnection);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Scheme routing takes priority; the tab extras are read only when routing did not consume
        // the intent.
        boolean isConsumed = parseSchemeThenTryRoute(intent);
        //不是scheme跳转请求，则检测其他intent extra
        if (!isConsumed) {
            // A missing extra defaults to -1, which fails the range check. Example: index=2 and
            // subIndex=1 select the third page and, if that fragment implements OnTabNavListener,
            // call onTabNav(1).
            int mainTabIndex = intent.getIntExtra("index", -1);
            if (mainTabIndex >= 0 && mainTabIndex < mFragments.length) {
                mViewpager.setCurrentItem(mainTabIndex);
                int mainSubTabIndex = intent.getIntExtra("subIndex", -1);
                if (mainSubTabIndex >= 0) {
                    Fragment tabFragment = mFragments[mainTabIndex];
                    if (tabFragment instanceof OnTabNavListener) {
                        OnTabNavListener tabNavListener = (OnTabNavListener) tabFragment;
                        tabNavListener.onTabNav(mainSubTabIndex);
                    }
                }
            }
        }
    }
    /**
     * 初始化自定导航选项
     */
    private void initTabViews(TabLayout tabLayout, int tabCount, int curIndex) {
        //设置自定义布局
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                // The position is kept as the tab's tag so changeTabStyle can look up the name and
                // icons without searching the tab list.
                tabAt.setTag(i);
                tabAt.setCustomView(R.layout.item_tab_home_bottom);
                changeTabStyle(tabAt, i == curIndex);
            }
        }
    }
    private void changeTabStyle(TabLayout.Tab tab, boolean isActive) {
        View customView = tab.getCustomView();
        // Tabs without the custom view or the Integer tag set in initTabViews are skipped, so the
        // style is applied only after initTabViews has run.
        if (customView != null && tab.getTag() instanceof Integer) {
            ImageView ivTabIcon = customView.findViewById(R.id.iv_tab);
            TextView tvTabText = customView.findViewById(R.id.tv_tab);
            int tag = (int) tab.getTag();
            tvTabText.setText(mTabNames[tag]);
            tvTabText.setTextColor(ContextCompat.getColor(this, isActive ? R.color.tab_selected
                    : R.color.tab_unselected));
            ivTabIcon.setImageResource(isActive ? mTabIconsSelected[tag] : mTabIconsNormal[tag]);
        }
    }

    private void initLoadingSaying(){
        Map<String, Object> params = new HashMap<>();
        RxService rxHttp = new RxService();
        HomeApi api = rxHttp.createStringApi(HomeApi.class);
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the SharedPreferences write happens.
        api.refreshLoadingSaying(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(mActivity) {
            @Override
            public void onHandleSuccess(String s) {
                LoadData dropData = JsonUtil.parseJson(s, LoadData.class);
                String loadStr = "";
                if(dropData.getData()!=null) {
                    // Labels are joined with "&&" and no trailing separator: labels A, B, C give
                    // "A&&B&&C". A null list stores an empty string under "loadStr".
                    for (int i = 0;i<dropData.getData().size();i++) {
                        loadStr = loadStr + dropData.getData().get(i).getDictLabel();
                        if(i!=(dropData.getData().size()-1))
                            loadStr = loadStr + "&&";
                    }
                }
                SharedPreferenceUtil.putString(mActivity,"loadStr",loadStr);
            }
        });
    }

    /**
     * 获取个人信息
     */

    private void getUserInfo(){
        // The result is not returned here; it reaches the user-info observer registered in
        // initData.
        mainViewModel.getUserInfo();
    }

    /**
     * 解析并尝试路由scheme跳转请求
     */
    private boolean parseSchemeThenTryRoute(Intent intent) {
        if (intent == null) {
            return false;
        }
        SchemeBean schemeBean = SchemeHelper.getInstance().parseSchemeData(intent);
        if (schemeBean != null) {
            // Type 1 is reported as not consumed even though a scheme was parsed, so onNewIntent
            // goes on to read the index extras.
            if (schemeBean.type == 1) {
                return false;
            }
            // Returns true only when SchemeHelper reports that it started a route.
            return SchemeHelper.getInstance().startSchemeRoute(mActivity, schemeBean);
        }
        return false;
    }

    /**
     * 处理订阅消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // mTabLayout is null until initUI has run, so events that arrive earlier are ignored.
        if ("msgCountStateSync".equals(event.getMessage()) && mTabLayout != null) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(2);
            if (tabAt != null) {
                View customView = tabAt.getCustomView();
                if (customView != null) {
                    ImageView ivTipMsg = customView.findViewById(R.id.iv_bugle);
                    if (ivTipMsg != null) {
                        UserBean userBean = LoginHelper.getInstance().getUserBean();
                        // The badge on the third tab is hidden when no user is stored or the
                        // message count is zero or less, and shown with the bugle icon otherwise.
                        if (userBean == null || userBean.messageCount <= 0) {
                            ivTipMsg.setVisibility(View.GONE);
                        } else {
                            ivTipMsg.setVisibility(View.VISIBLE);
                            ivTipMsg.setImageResource(R.mipmap.icon_mine_msg_bugle);
                        }
                    }
                }
            }
        }
    }

}
