/*
 * Robolectric tests of the recent-history screen, run against the stub server. Each test signs in
 * a fresh member, seeds two history rows through the server, opens the screen for a member id and
 * waits for the list to fill before clicking rows. The checks look at both the views and the
 * server's history table and isHistory flag: the owner's rows open the right page and can be
 * deleted, another member's rows show without delete or menu controls, and the menu clears history
 * or switches recording off and on again.
 */
package com.rentavan.dropin.home;

import static com.rentavan.dropin.home.Home.id;
import static com.rentavan.dropin.home.Home.server;
import static com.rentavan.dropin.home.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.main.home.ctrl.PostDetailActivity;
import com.rentavan.dropin.main.home.ctrl.RecentHistoryActivity;
import com.rentavan.dropin.main.home.ctrl.TopicPostActivity;
import com.rentavan.dropin.model.topic.TopicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** "最近浏览": the items a member opened lately, and the member's switch for keeping them. */
@RunWith(RobolectricTestRunner.class)
public class RecentHistoryTest {

    /** A post and then a topic opened by the member: the list shows the topic first. */
    private static JsonObject opened(JsonObject member) {
        JsonObject post = Home.post(server().byId("members", 2), "看过的信号");
        // The topic is recorded after the post and is listed first, so the tests take child 0 as
        // the topic with id 11 and child 1 as the post; 1 goes with the post and 3 with the topic.
        server().history(id(member), 1, id(post), null);
        server().history(id(member), 3, 11, null);
        return post;
    }

    /**
     * Counts this member's rows in the server's history table, so deletes and clears are checked
     * on the server and not only in the list.
     */
    private static int historyOf(JsonObject member) {
        return Home.rows("history", "memberId", id(member));
    }

    private static RecentHistoryActivity open(JsonObject owner) {
        // The screen takes the owner as an int "id" extra, and the owner need not be the signed-in
        // member.
        return Home.open(RecentHistoryActivity.class, new Intent().putExtra("id", (int) id(owner)));
    }

    private static RecyclerView rows(RecentHistoryActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The rows load asynchronously, so the wait needs both seeded rows and then a layout pass
        // before getChildAt can return them.
        waitFor(() -> Home.count(list) >= 2);
        Home.layout(list);
        return list;
    }

    @Test
    public void ownRowsOpenWhatWasSeenAndAreDeletedAfterConfirming() throws Exception {
        JsonObject me = Home.signInNew();
        JsonObject seen = opened(me);
        RecyclerView list = rows(open(me));
        list.getChildAt(0).performClick();
        Intent topic = Home.opened(TopicPostActivity.class);
        assertEquals(11, ((TopicBean) topic.getSerializableExtra("data")).id);
        list.getChildAt(1).performClick();
        Intent post = Home.opened(PostDetailActivity.class);
        assertEquals(id(seen), post.getIntExtra("id", 0));

        // Deleting the first row (the topic) leaves one row, both on the server and in the list.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Home.clickInDialog(R.id.btn_positive);
        waitFor(() -> historyOf(me) == 1);
        waitFor(() -> Home.count(list) == 1);
    }

    @Test
    public void anotherMembersHistoryIsOnlyShown() throws Exception {
        JsonObject other = Home.signInNew();
        opened(other);
        // A second sign-in makes the viewer someone other than the owner of the history shown.
        Home.signInNew();
        RecentHistoryActivity activity = open(other);
        RecyclerView list = rows(activity);
        assertEquals(2, Home.count(list));
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_delete).isShown());
        assertFalse(activity.findViewById(R.id.iv_right).isShown());
    }

    @Test
    public void theMenuClearsOrClosesTheHistory() throws Exception {
        JsonObject me = Home.signInNew();
        opened(me);
        RecentHistoryActivity activity = open(me);
        RecyclerView list = rows(activity);
        // Clearing empties the history but leaves recording on, so isHistory stays 1.
        activity.findViewById(R.id.iv_right).performClick();
        Home.clickInDialog(R.id.btn_clear);
        waitFor(() -> historyOf(me) == 0);
        assertEquals(1, StubServer.num(me, "isHistory"));

        // History is seeded again so that closing has rows to remove; the wait below needs both
        // the flag at 0 and the rows gone.
        opened(me);
        activity.findViewById(R.id.iv_right).performClick();
        Home.clickInDialog(R.id.btn_close_history_switch);
        waitFor(() -> StubServer.num(me, "isHistory") == 0 && historyOf(me) == 0);
        waitFor(() -> activity.findViewById(R.id.layout_history_switch_close).isShown());
        assertFalse(list.isShown());
        // While it is off, a post opened is not recorded.
        JsonObject post = Home.post(server().byId("members", 2), "关闭时看的信号");
        PostDetailActivity page = Home.open(PostDetailActivity.class, new Intent().putExtra("id", (int) id(post)));
        // Waiting for the title lets the page finish loading, so a visit that was going to be
        // recorded would already be counted.
        waitFor(() -> Home.text(page, R.id.tv_title).equals(StubServer.str(post, "title")));
        assertEquals(0, historyOf(me));

        // The button on the closed-state layout turns recording back on, and the list shows again.
        activity.findViewById(R.id.btn_open).performClick();
        waitFor(() -> StubServer.num(me, "isHistory") == 1);
        waitFor(list::isShown);
    }
}
