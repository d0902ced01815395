/*
 * Robolectric tests drive MainActivity against a StubServer: each test prepares server rows or the
 * signed-in member through Home, then calls start() to build the activity and lets time pass
 * before checking views, preferences and started activities. The page helpers search the
 * activity's fragment manager for the main pages, and the home page's child fragment manager for
 * its sub-pages, so sub-page lookups need the home page's view and children to exist. The one
 * controller field is shared by start() and the @After close(), which tears each started activity
 * down in lifecycle order.
 */
package com.rentavan.dropin.home;

import static com.rentavan.dropin.home.Home.id;
import static com.rentavan.dropin.home.Home.server;
import static com.rentavan.dropin.home.Home.text;
import static com.rentavan.dropin.home.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.main.home.ctrl.MainActivity;
import com.rentavan.dropin.main.home.ctrl.RecentHistoryActivity;
import com.rentavan.dropin.main.home.ctrl.TopicPostActivity;
import com.rentavan.dropin.main.home.ctrl.TopicSquareActivity;
import com.rentavan.dropin.main.home.fragment.FocusFragment;
import com.rentavan.dropin.main.home.fragment.HomeFragment;
import com.rentavan.dropin.main.home.fragment.MineFragment;
import com.rentavan.dropin.main.home.fragment.NewestFragment;
import com.rentavan.dropin.main.home.fragment.RadarFragment;
import com.rentavan.dropin.main.home.fragment.ResearchFragment;
import com.rentavan.dropin.main.login.ctrl.LoginActivity;
import com.rentavan.dropin.main.userset.ctrl.FrequencyModulationActivity;
import com.rentavan.dropin.main.userset.ctrl.SettingActivity;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.search.SearchActivity;
import com.rentavan.dropin.ui.web.WebActivity;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

/** The main screen: start-up, its three pages (home with its sub-pages, research, mine). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by start(); it stays null in a test that never starts the screen, and close() checks for
     * that before tearing down.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Home.server() runs ahead of setup(), so it comes before any of the activity's start-up code.
     * Home.pass(1000) follows setup() and runs before the activity reaches the test.
     */
    private MainActivity start() throws Exception {
        Home.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Home.pass(1000);
        return controller.get();
    }

    /**
     * Runs pause, stop and destroy in the order the platform would. It is skipped when start() was
     * never reached, or when start() threw before assigning controller.
     */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Only usable after start(), because controller.get() on a null controller throws.
     */
    private <T extends Fragment> T page(Class<T> type) {
        return page(controller.get().getSupportFragmentManager(), type);
    }

    /**
     * Returns the first attached fragment that passes isInstance, so a subclass also matches. When
     * none matches it throws an AssertionError naming the type, which fails the test at this point
     * instead of through a null later.
     */
    private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Finds the main TabLayout by position, as the last child of the page pager's parent, not by
     * id. A layout that puts another view after the tab bar would break every caller. The tests
     * use index 1 for research and 2 for mine.
     */
    private TabLayout.Tab mainTab(int index) {
        ViewGroup screen = (ViewGroup) controller.get().findViewById(R.id.viewpager).getParent();
        return ((TabLayout) screen.getChildAt(screen.getChildCount() - 1)).getTabAt(index);
    }

    /** The home page's view, and its sub-tabs. */
    private View home() {
        return page(HomeFragment.class).getView();
    }

    /**
     * The home page's sub-pages live in its child fragment manager, not the activity's, so they
     * are looked up there.
     */
    private <T extends Fragment> T sub(Class<T> type) {
        return page(page(HomeFragment.class).getChildFragmentManager(), type);
    }

    private TabLayout subTabs() {
        return home().findViewById(R.id.tab_layout);
    }

    /**
     * Waits until the list holds at least one item, then lays it out so that getChildAt returns
     * item views. An empty result keeps the wait going.
     */
    private static RecyclerView list(Fragment page) throws Exception {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Home.count(list) > 0);
        Home.layout(list);
        return list;
    }

    /**
     * Reads the name of adapter item 0 and assumes the stack holds EncyBean items. Callers wait
     * for a non-empty stack first, because get(0) throws on an empty list.
     */
    private static String firstCard(RecyclerView stack) {
        return ((EncyBean) ((BaseQuickAdapter<?, ?>) stack.getAdapter()).getData().get(0)).name;
    }

    @Test
    public void startUpKeepsTheLoadingPhrasesAndRefreshesTheSignedInMember() throws Exception {
        JsonObject me = Home.signInNew();
        // The stored copy has the member's own id but an outdated nickname, so the nickname match
        // below only passes if start-up fetches the member again.
        UserBean stale = new UserBean();
        stale.id = (int) id(me);
        stale.nickname = "旧名字";
        LoginHelper.getInstance().setUserBean(stale);
        start();
        // The music box's service is bound for the whole session.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // Polls until the locally held member's nickname equals the server row's nickname.
        waitFor(() -> StubServer.str(me, "nickname").equals(LoginHelper.getInstance().getUserBean().nickname));
        // The loading phrases are saved under loadStr as one string, with && between the phrases.
        assertEquals("正在调频……&&唱片正在转动",
                SharedPreferenceUtil.getString(RuntimeEnvironment.getApplication(), "loadStr", ""));
    }

    @Test
    public void aRejectedSessionSignsOutEverywhere() throws Exception {
        Home.signInNew();
        // Replaces the key written by signInNew with one the server does not know. Start-up then
        // drops the member, and the mine page falls back to its signed-out name.
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "no-such-session");
        start();
        waitFor(() -> LoginHelper.getInstance().getUserBean() == null);
        MineFragment mine = page(MineFragment.class);
        waitFor(() -> text(mine.getView(), R.id.tv_user_name).equals("未登录"));
    }

    @Test
    public void aNewIntentSelectsAPageAndItsSubPage() throws Exception {
        Home.signOut();
        MainActivity activity = start();
        ViewPager pages = activity.findViewById(R.id.viewpager);
        ViewPager subPages = home().findViewById(R.id.viewpager);
        // The index extra picks the main page. With index 0, the subIndex extra also picks the
        // home page's sub-page.
        controller.newIntent(new Intent().putExtra("index", 2));
        assertEquals(2, pages.getCurrentItem());
        controller.newIntent(new Intent().putExtra("index", 0).putExtra("subIndex", 1));
        assertEquals(0, pages.getCurrentItem());
        assertEquals(1, subPages.getCurrentItem());
        // An index out of range is ignored.
        controller.newIntent(new Intent().putExtra("index", 3));
        assertEquals(0, pages.getCurrentItem());

        // Recreated (as on a rotation), the screen sends a sub-page to the home page it shows.
        controller.recreate();
        // home() is looked up again here, because the earlier subPages reference belongs to the
        // fragment that recreate() destroyed.
        controller.newIntent(new Intent().putExtra("index", 0).putExtra("subIndex", 2));
        assertEquals(2, ((ViewPager) home().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void theMessageBadgeFollowsTheMembersUnreadCount() throws Exception {
        Home.signOut();
        start();
        // The badge is the iv_bugle view inside the custom view of main tab 2.
        View badge = mainTab(2).getCustomView().findViewById(R.id.iv_bugle);
        UserBean user = new UserBean();
        user.id = 1;
        user.messageCount = 3;
        // The member is set directly instead of signed in. Each msgCountStateSync event makes the
        // tab read messageCount again: 3 shows the badge and 0 hides it.
        LoginHelper.getInstance().setUserBean(user);
        EventBus.getDefault().post(new MessageEvent("msgCountStateSync"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The same object is changed in place, so the second event reads 0 through getUserBean().
        user.messageCount = 0;
        EventBus.getDefault().post(new MessageEvent("msgCountStateSync"));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theTopicStripEndsWithTheSquareAndTheButtonsOpenTheirPages() throws Exception {
        Home.signInNew();
        start();
        RecyclerView strip = home().findViewById(R.id.rv_topic);
        waitFor(() -> Home.count(strip) > 0);
        @SuppressWarnings("unchecked")
        List<TopicBean> topics = ((BaseQuickAdapter<TopicBean, ?>) strip.getAdapter()).getData();
        // The strip holds one item per channel row with parentId 0, plus the square at the end.
        // With 8 such rows, for example, the adapter holds 9 items, and the last is named 频段广场.
        int firstLevel = Home.rows("channels", "parentId", 0);
        assertEquals(firstLevel + 1, topics.size());
        assertEquals("频段广场", topics.get(topics.size() - 1).name);
        assertEquals("摇滚", topics.get(0).name);

        // At 4000 px wide every item gets laid out, so the last child is the square and not a
        // cut-off middle item.
        strip.getLayoutParams().width = 4000;
        Home.layout(strip);
        strip.getChildAt(0).performClick();
        Intent topic = Home.opened(TopicPostActivity.class);
        // The first strip item opens its topic page with topic id 1 in the serializable data
        // extra.
        assertEquals(1, ((TopicBean) topic.getSerializableExtra("data")).id);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        Home.opened(TopicSquareActivity.class);

        home().findViewById(R.id.btn_search).performClick();
        Home.opened(SearchActivity.class);
        home().findViewById(R.id.btn_publish_post).performClick();
        Intent publish = Home.opened(WebActivity.class);
        // The publish button opens the web page, with a url ending in the #/signal route.
        assertTrue(publish.getStringExtra("url").endsWith("#/signal"));
    }

    @Test
    public void radarAndNewestListPostsAndPullingReloadsTheShownOne() throws Exception {
        Home.signOut();
        // Posted before start-up; the nanoTime suffix makes the title unique, so the newest list
        // can be matched on it.
        JsonObject fresh = Home.post(server().byId("members", 2), "刚刚发布的信号" + System.nanoTime());
        start();
        // Radar is the sub-page shown at start-up; sub-tab 1 switches to newest.
        assertTrue(Home.count(list(sub(RadarFragment.class))) > 0);
        subTabs().getTabAt(1).select();
        RecyclerView newest = list(sub(NewestFragment.class));
        assertNotNull(Home.find(newest.getChildAt(0), StubServer.str(fresh, "title")));

        // Posted after the first load, so it can only reach the list through the refresh triggered
        // next.
        JsonObject later = Home.post(server().byId("members", 2), "下拉后才有的信号" + System.nanoTime());
        ((SmartRefreshLayout) home().findViewById(R.id.layout_refresh)).autoRefresh();
        // Lays the list out on every check, because new data only appears in getChildAt after a
        // layout pass.
        waitFor(() -> {
            Home.layout(newest);
            return Home.find(newest.getChildAt(0), StubServer.str(later, "title")) != null;
        });
    }

    @Test
    public void draggingTheHomePageUpCollapsesTheTopicsUntilExpanded() throws Exception {
        Home.signOut();
        MainActivity activity = start();
        View drag = home().findViewById(R.id.layout_drag);
        View expand = home().findViewById(R.id.btn_expand);
        SmartRefreshLayout refresh = home().findViewById(R.id.layout_refresh);
        assertFalse(expand.isShown());
        // The drag starts at the handle's horizontal centre, 80 percent down its height, in window
        // coordinates. It then moves up 20 px every 10 ms for 40 steps, 800 px in all, and ends
        // with an up event at that final height.
        int[] at = new int[2];
        drag.getLocationInWindow(at);
        float x = at[0] + drag.getWidth() / 2f, y = at[1] + drag.getHeight() * 0.8f;
        long time = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y - 800, 0));
        // Half a second after the release, the expand button is shown and pull-to-refresh is off;
        // clicking expand reverses both.
        Home.pass(500);
        assertTrue(expand.isShown());
        assertFalse(refresh.isEnabled());

        expand.performClick();
        assertFalse(expand.isShown());
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void theThirdSubPageAsksSignedOutReadersToSignIn() throws Exception {
        Home.signOut();
        start();
        subTabs().getTabAt(2).select();
        FocusFragment focus = sub(FocusFragment.class);
        // Signed out, the third sub-page shows its login tips, and their button opens the login
        // screen.
        waitFor(() -> focus.getView().findViewById(R.id.layout_login_tips).isShown());
        focus.getView().findViewById(R.id.btn_login).performClick();
        Home.opened(LoginActivity.class);
    }

    @Test
    public void reselectingTheThirdSubPageSwitchesItToFollowedMembers() throws Exception {
        JsonObject me = Home.signInNew();
        // This fans row makes the new member a follower of member 3, so the followed-members list
        // has posts to show.
        JsonObject follow = new JsonObject();
        follow.addProperty("memberId", 3);
        follow.addProperty("fansId", id(me));
        server().insert("fans", follow);
        MainActivity activity = start();
        TabLayout tabs = subTabs();
        tabs.getTabAt(2).select();
        FocusFragment focus = sub(FocusFragment.class);
        list(focus);

        // Selecting the tab that is already selected opens the popup; Home.pass(300) runs before
        // the popup is read.
        tabs.getTabAt(2).select();
        Home.pass(300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.layout_attention).performClick();
        assertFalse(popup.isShowing());
        // Choosing followed members stores dynamicTabIndex 1, and the tab label changes to
        // tab_attention.
        assertEquals(1, SharedPreferenceUtil.getInt(activity, "dynamicTabIndex", 0));
        assertEquals(activity.getString(R.string.tab_attention), text(tabs.getTabAt(2).getCustomView(), R.id.tv_tab));
        // The expected count is member 3's undeleted posts with articleType 1, and the followed
        // list must reach exactly that count.
        int followed = Home.rows("articles", "memberId", 3, "deleted", 0, "articleType", 1);
        RecyclerView posts = focus.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Home.posts(posts) == followed);
    }

    @Test
    public void researchShowsEncyCardsAndSwitchesThemAndAFastDoubleReselectReloadsIt() throws Exception {
        Home.signOut();
        // More better posts than a page: the first page of 20 comes with the research reply.
        for (int i = Home.rows("articles", "isBetter", 1, "articleType", 1, "deleted", 0); i <= 20; i++) {
            Home.post(server().byId("members", 3), "精选" + i).addProperty("isBetter", 1);
        }
        start();
        TabLayout.Tab researchTab = mainTab(1);
        researchTab.select();
        ResearchFragment research = page(ResearchFragment.class);
        // The list shows exactly one page of 20, although more such posts exist.
        assertEquals(20, Home.posts(list(research)));
        RecyclerView stack = research.getView().findViewById(R.id.rv_ency);
        waitFor(() -> Home.count(stack) > 0);
        String first = firstCard(stack);
        // The switch control loads another set of cards, and a changed first-card name shows that
        // it happened.
        research.getView().findViewById(R.id.layout_switch).performClick();
        waitFor(() -> !firstCard(stack).equals(first));
        String second = firstCard(stack);
        // The whole page reloads on a fast double tap of its tab.
        researchTab.select();
        researchTab.select();
        waitFor(() -> !firstCard(stack).equals(second));
    }

    @Test
    public void mineShowsTheMemberAndOpensTheirPages() throws Exception {
        JsonObject me = Home.signInNew();
        // Catches received: two others catch the member's post; the member's own catch is not one.
        long post = id(Home.post(me, "被捕捉的信号"));
        // Three collects rows are added. Members 2 and 3 catch the new post, while the member's
        // own row points at data id 1 instead, so the header counts 2 catches received.
        for (long member : new long[]{2, 3, id(me)}) {
            JsonObject caught = new JsonObject();
            caught.addProperty("memberId", member);
            caught.addProperty("dropinType", 1);
            caught.addProperty("dataId", member == id(me) ? 1 : post);
            server().insert("collects", caught);
        }
        start();
        mainTab(2).select();
        MineFragment mine = page(MineFragment.class);
        View view = mine.getView();
        assertEquals(StubServer.str(me, "nickname"), text(view, R.id.tv_user_name));
        // The freshly signed-in member follows no one, so the attention count reads 0.
        assertEquals("0", text(view, R.id.tv_attention_num));
        assertEquals("收获2捕捉", text(view, R.id.tv_num_catch));

        // A profile change elsewhere reloads the header (once the start-up's own reloads are in).
        TestSupport.settle(1000);
        // The nickname is changed on the object returned by signInNew, and the edit_user event
        // must make the header reload and show the new value.
        me.addProperty("nickname", StubServer.str(me, "nickname") + "改");
        EventBus.getDefault().post(new MessageEvent("edit_user"));
        waitFor(() -> text(view, R.id.tv_user_name).equals(StubServer.str(me, "nickname")));

        view.findViewById(R.id.btn_setting).performClick();
        Home.opened(SettingActivity.class);
        view.findViewById(R.id.layout_recent_open).performClick();
        Intent recent = Home.opened(RecentHistoryActivity.class);
        // Recent history opens with the member's id as an int extra.
        assertEquals(id(me), recent.getIntExtra("id", 0));
        view.findViewById(R.id.layout_progress_avatar).performClick();
        // The avatar opens a dialog, and its btn_fm opens frequency modulation with the member's
        // tpHz and type 0.
        Home.clickInDialog(R.id.btn_fm);
        Intent fm = Home.opened(FrequencyModulationActivity.class);
        assertEquals(StubServer.str(me, "tpHz"), fm.getStringExtra("tpHz"));
        assertEquals(0, fm.getIntExtra("type", -1));
    }

    @Test
    public void mineSignedOutHidesTheCountsAndAsksToSignIn() throws Exception {
        Home.signOut();
        start();
        mainTab(2).select();
        View view = page(MineFragment.class).getView();
        assertEquals("未登录", text(view, R.id.tv_user_name));
        // Signed out, the counts show * instead of numbers.
        assertEquals("*", text(view, R.id.tv_fans_num));
        view.findViewById(R.id.layout_recent_open).performClick();
        // Recent history starts nothing when signed out, while settings sends the reader to the
        // login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        view.findViewById(R.id.btn_setting).performClick();
        Home.opened(LoginActivity.class);
    }
}
