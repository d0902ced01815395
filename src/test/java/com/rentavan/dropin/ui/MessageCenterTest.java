/*
 * Inserts a uniquely worded top-level comment by member 2 on post 1, then opens the message centre
 * signed in as member 1. list finds the RecyclerView of the fragment type behind each tab, badge
 * reads a tab's count view, and row finds the inserted comment by its text. The tests cover badge
 * counts before and after switching tabs, the lazily loaded praise and system lists, a reply saved
 * with the comment as parent, and a long press that opens a handle dialog and, once confirmed,
 * marks the comment deleted on the server.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.ui.messagecenter.CommentFragment;
import com.rentavan.dropin.ui.messagecenter.MessageCenterActivity;
import com.rentavan.dropin.ui.messagecenter.MessageFragment;
import com.rentavan.dropin.ui.messagecenter.PraiseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The message centre: badges on its three tabs, their lists, and replying to or deleting a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageCenterTest {

    /** A fresh comment of member 2 on member 1's post 1. */
    private String content;
    /**
     * The server id of the inserted comment; the reply must use it as parentId and the delete test
     * reads that row back.
     */
    private long commentId;

    @Before
    public void setUp() {
        Ui.signIn(1);
        // System.nanoTime makes the text unique, so rows left from earlier tests never match it.
        content = "排练房评论" + System.nanoTime();
        JsonObject c = new JsonObject();
        c.addProperty("articleId", 1);
        c.addProperty("parentId", 0);
        c.addProperty("memberId", 2);
        c.addProperty("replyMemberId", 0);
        c.addProperty("content", content);
        c.addProperty("createTime", StubServer.now());
        // parentId 0 makes a top-level comment; insert returns the stored row, which carries the
        // new id.
        commentId = StubServer.num(TestSupport.server().insert("comments", c), "id");
    }

    private static RecyclerView list(MessageCenterActivity center, Class<? extends Fragment> type) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            // Only a fragment that already has a view counts, so a tab not yet shown gives null.
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recyclerview);
        }
        return null;
    }

    private static TextView badge(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_msg_count);
    }

    private MessageCenterActivity openWithCommentRow(RecyclerView[] comments) throws Exception {
        MessageCenterActivity center = Ui.open(MessageCenterActivity.class, Ui.intent());
        // The array hands the found list back to the caller; the wait ends once exactly one row
        // holds the comment.
        TestSupport.waitFor(() -> (comments[0] = list(center, CommentFragment.class)) != null && Ui.rows(comments[0], content) == 1);
        return center;
    }

    private View row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first laid-out child that holds the comment text, or null.
            if (Ui.has(list.getChildAt(i), content)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void tabsShowTheUnreadCountsUntilTheyAreSwitched() throws Exception {
        // The counts are set on the signed-in user before the activity opens so its badges start
        // from them.
        LoginHelper.getInstance().getUserBean().msgCommentCount = 3;
        LoginHelper.getInstance().getUserBean().msgSystemCount = 120;
        MessageCenterActivity center = Ui.open(MessageCenterActivity.class, Ui.intent());
        TabLayout tabs = center.findViewById(R.id.tab_layout);
        assertEquals("消息", center.getTitleView().getText().toString());
        assertEquals("3", badge(tabs, 0).getText().toString());
        // Tab 1 has no count set here and its badge is hidden.
        assertEquals(View.GONE, badge(tabs, 1).getVisibility());
        // 120 is shown as "99+".
        assertEquals("99+", badge(tabs, 2).getText().toString());
        assertEquals(View.VISIBLE, badge(tabs, 2).getVisibility());

        // Selecting tab 2 hides both shown badges, including tab 0's, which was not selected.
        tabs.getTabAt(2).select();
        assertEquals(View.GONE, badge(tabs, 0).getVisibility());
        assertEquals(View.GONE, badge(tabs, 2).getVisibility());
    }

    @Test
    public void theTabsListCommentsNodsAndSystemNotices() throws Exception {
        RecyclerView[] comments = new RecyclerView[1];
        MessageCenterActivity center = openWithCommentRow(comments);
        // Each page loads when it is first shown.
        TabLayout tabs = center.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // The praise page loads only when its tab is selected, so the wait follows the selection.
        TestSupport.waitFor(() -> Ui.rows(list(center, PraiseFragment.class), "点头了你的") >= 2);
        tabs.getTabAt(2).select();
        TestSupport.waitFor(() -> Ui.rows(list(center, MessageFragment.class), "你的帖子《排练房里的第一百次合奏》被设为精华。") == 1
                && Ui.rows(list(center, MessageFragment.class), "欢迎来到 Dropin，先去频段广场看看吧。") == 1);
    }

    @Test
    public void replyingToACommentSubmitsItUnderThatCommentsPost() throws Exception {
        RecyclerView[] comments = new RecyclerView[1];
        openWithCommentRow(comments);
        row(comments[0]).findViewById(R.id.layout_reply).performClick();
        // The dialog may appear after the tap, so the wait also checks that it holds the comment
        // input.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_comment) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_dialog_comment)).setText("谢谢你听完整段");
        input.findViewById(R.id.iv_submit).performClick();
        TestSupport.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is stored with the original comment as parent, on post 1 and by member 1.
        assertEquals(1, TestSupport.server().find("comments", c -> StubServer.num(c, "parentId") == commentId
                && StubServer.num(c, "articleId") == 1 && StubServer.num(c, "memberId") == 1
                && "谢谢你听完整段".equals(StubServer.str(c, "content"))).size());
    }

    @Test
    public void deletingACommentOnOwnPostAsksFirstThenRemovesIt() throws Exception {
        RecyclerView[] comments = new RecyclerView[1];
        openWithCommentRow(comments);
        // Pressed and held: the long press is the whole gesture, so the post is not opened as well.
        View row = row(comments[0]);
        long down = SystemClock.uptimeMillis();
        // Down, then idle past the long-press timeout plus 200 ms, then up at the same point,
        // gives a long press with no tap.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started, so the long press does not also open the post.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Dialog handle = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, handle.findViewById(R.id.btn_del).getVisibility());
        handle.findViewById(R.id.btn_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete in the handle dialog opens a separate confirmation dialog.
        assertTrue(confirm != handle && confirm.isShowing());
        confirm.findViewById(R.id.btn_positive).performClick();
        // The comment row stays on the server with deleted set to 1.
        TestSupport.waitFor(() -> StubServer.num(TestSupport.server().byId("comments", commentId), "deleted") == 1);
    }
}
