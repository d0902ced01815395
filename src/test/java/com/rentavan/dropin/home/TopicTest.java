/*
 * Robolectric tests of a topic's page and of the topic square, checked against the stub server's
 * channels, articles and collects tables. The page is opened with a TopicBean that carries only id
 * 12 and a name, and it fills its header from the server. Catching and letting go adds and removes
 * a collects row. The square test inserts an extra first-level channel that the square must leave
 * out, checks the left list and the children shown in the fragment container, and removes that row
 * in finally so later tests see the table as it was.
 */
package com.rentavan.dropin.home;

import static com.rentavan.dropin.home.Home.id;
import static com.rentavan.dropin.home.Home.server;
import static com.rentavan.dropin.home.Home.text;
import static com.rentavan.dropin.home.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.main.home.ctrl.TopicPostActivity;
import com.rentavan.dropin.main.home.ctrl.TopicSquareActivity;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.ui.search.SearchClassifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** A topic's page, and the square of all topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * Channel id of the topic under test, kept as a long for server lookups and row filters and
     * cast to int for the bean.
     */
    private static final long PUNK = 12;

    private static TopicPostActivity openPunk() throws Exception {
        TopicBean topic = new TopicBean();
        topic.id = (int) PUNK;
        topic.name = "朋克";
        TopicPostActivity activity = Home.open(TopicPostActivity.class, new Intent().putExtra("data", topic));
        // The header is reloaded from the server (the route's bean has no intro).
        waitFor(() -> !text(activity, R.id.tv_intro).isEmpty());
        return activity;
    }

    private static int catches(JsonObject me) {
        // A catch is a collects row with dropinType 3 whose dataId is the topic; the catch test
        // expects this count to go 0, 1, 0.
        return Home.rows("collects", "memberId", id(me), "dropinType", 3, "dataId", PUNK);
    }

    @Test
    public void aTopicShowsItsHeaderAndItsNewestPosts() throws Exception {
        Home.signOut();
        TopicPostActivity activity = openPunk();
        JsonObject punk = server().byId("channels", PUNK);
        assertEquals(StubServer.str(punk, "description"), text(activity, R.id.tv_intro));
        // Counts articles that are not deleted and whose comma-separated channelIds include 12.
        // Wrapping the list in commas makes the match exact: "3,12" becomes ",3,12," and matches,
        // while "112" becomes ",112," and does not.
        int posts = server().find("articles", a -> StubServer.num(a, "deleted") == 0
                && ("," + StubServer.str(a, "channelIds") + ",").contains(",12,")).size();
        // The count line is every member's catches of the topic, then the fixed text, then the
        // post count.
        assertEquals(Home.rows("collects", "dropinType", 3, "dataId", PUNK)
                + "人已捕捉 · " + posts + "条信号", text(activity, R.id.tv_num));
        RecyclerView newest = activity.findViewById(R.id.recyclerview);
        waitFor(() -> Home.count(newest) > 0);
        Home.layout(newest);
        assertNotNull(Home.find(newest, "朋克现场的三个和弦"));
    }

    @Test
    public void aTopicIsCaughtAndLetGo() throws Exception {
        JsonObject me = Home.signInNew();
        TopicPostActivity activity = openPunk();
        // The same control catches on the first click and lets go on the second.
        activity.findViewById(R.id.iv_catch).performClick();
        waitFor(() -> catches(me) == 1);
        waitFor(() -> "成功捕捉该频段".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.iv_catch).performClick();
        waitFor(() -> catches(me) == 0);

        activity.findViewById(R.id.iv_square).performClick();
        Home.opened(TopicSquareActivity.class);
    }

    private static List<String> names(RecyclerView list, int id) {
        // A layout pass is needed first so that the children exist; rows without a view with that
        // id are skipped.
        Home.layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(id);
            if (name != null) {
                names.add(((android.widget.TextView) name).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theSquareListsFirstLevelTopicsAndShowsTheChildrenOfTheChosenOne() throws Exception {
        Home.signOut();
        // A first-level channel (parentId 0) that the square must not list.
        JsonObject square = new JsonObject();
        square.addProperty("parentId", 0);
        square.addProperty("name", "频段广场");
        square.addProperty("sortOrder", 9);
        server().insert("channels", square);
        try {
            TopicSquareActivity activity = Home.open(TopicSquareActivity.class, new Intent());
            RecyclerView left = activity.findViewById(R.id.rv_topic);
            waitFor(() -> Home.count(left) > 0);
            List<String> topics = names(left, R.id.tv_topic_name);
            // The left list shows every first-level channel except the inserted one, hence the
            // minus one.
            assertEquals(Home.rows("channels", "parentId", 0) - 1, topics.size());
            assertFalse(topics.contains("频段广场"));
            // The first one's children show beside the list, then those of the one tapped.
            View container = activity.findViewById(R.id.fragment_container);
            // The wait also covers the fragment's list not existing yet; the first topic's
            // children are expected to include 后摇 and 朋克.
            waitFor(() -> container.findViewById(R.id.rv_topic) != null
                    && names(container.findViewById(R.id.rv_topic), R.id.tv_name).containsAll(Arrays.asList("后摇", "朋克")));
            // Tapping the second topic swaps the children shown, so 后摇 must disappear.
            left.getChildAt(1).performClick();
            waitFor(() -> names(container.findViewById(R.id.rv_topic), R.id.tv_name).containsAll(Arrays.asList("氛围", "浩室"))
                    && !names(container.findViewById(R.id.rv_topic), R.id.tv_name).contains("后摇"));

            activity.findViewById(R.id.layout_search).performClick();
            Intent search = Home.opened(SearchClassifyActivity.class);
            // Search opens in the classify screen with type 3.
            assertEquals(3, search.getIntExtra("type", 0));
        } finally {
            // Runs even when an assertion fails, so the inserted channel never leaks into other
            // tests.
            server().remove("channels", c -> "频段广场".equals(StubServer.str(c, "name")));
        }
    }
}
