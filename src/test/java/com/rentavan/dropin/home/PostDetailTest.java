/*
 * Robolectric tests open PostDetailActivity on posts and comments inserted into the StubServer,
 * act as a signed-in reader, and check both the screen and the server's rows. open() starts the
 * page with the post id as an int extra and waits for the title, so later steps see a loaded post.
 * comment() inserts top-level comments stamped with the server's time, and comments() lays out the
 * list so its children can be read. Posts come from member OTHER except where a test needs the
 * reader's own post.
 */
package com.rentavan.dropin.home;

import static com.rentavan.dropin.home.Home.id;
import static com.rentavan.dropin.home.Home.server;
import static com.rentavan.dropin.home.Home.text;
import static com.rentavan.dropin.home.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.main.home.ctrl.PostDetailActivity;
import com.rentavan.dropin.main.userset.ctrl.FeedbackActivity;
import com.rentavan.dropin.main.userset.ctrl.OtherUserCenterActivity;
import com.rentavan.dropin.model.post.comment.CommentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The post page: the post, its comments, and what a reader does with them. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * Author of every otherPost(); the follow, block and author-page checks compare against this
     * id.
     */
    private static final long OTHER = 2;

    /**
     * The id goes in as an int extra. Once the title matches the post, the detail reply has been
     * applied.
     */
    private static PostDetailActivity open(JsonObject post) throws Exception {
        PostDetailActivity activity = Home.open(PostDetailActivity.class, new Intent().putExtra("id", (int) id(post)));
        waitFor(() -> text(activity, R.id.tv_title).equals(StubServer.str(post, "title")));
        return activity;
    }

    /**
     * parentId 0 and replyMemberId 0 make this a top-level comment, not a reply. The inserted row
     * is returned so tests can use its id or read its deleted flag later.
     */
    private static JsonObject comment(JsonObject post, long memberId, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("articleId", id(post));
        c.addProperty("parentId", 0);
        c.addProperty("memberId", memberId);
        c.addProperty("replyMemberId", 0);
        c.addProperty("content", content);
        c.addProperty("createTime", StubServer.now());
        return server().insert("comments", c);
    }

    /**
     * Lays the list out on every call, because added or removed items only show up as children
     * after layout.
     */
    private static RecyclerView comments(PostDetailActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        Home.layout(list);
        return list;
    }

    /**
     * The nanoTime suffix makes each title distinct, so the title wait in open() matches this
     * post.
     */
    private static JsonObject otherPost() {
        return Home.post(server().byId("members", OTHER), "别人的信号" + System.nanoTime());
    }

    @Test
    public void showsThePostItsAuthorAndCommentsAndTheAuthorsPage() throws Exception {
        Home.signInNew();
        JsonObject post = otherPost();
        comment(post, 3, "第一条");
        comment(post, 1, "第二条");
        PostDetailActivity activity = open(post);
        // The author name shown is OTHER's nickname from the members table.
        assertEquals(StubServer.str(server().byId("members", OTHER), "nickname"), text(activity, R.id.tv_user_name));
        assertEquals(1, Home.count(activity.findViewById(R.id.rv_topic)));
        waitFor(() -> Home.count(comments(activity)) >= 2);
        assertEquals("2", text(activity, R.id.tv_comment_number));
        // Newest first.
        assertNotNull(Home.find(comments(activity).getChildAt(0), "第二条"));

        activity.findViewById(R.id.fl_user_icon).performClick();
        Intent intent = Home.opened(OtherUserCenterActivity.class);
        // Tapping the author's icon opens their page with OTHER's id.
        assertEquals(OTHER, intent.getIntExtra("id", 0));
    }

    @Test
    public void theCommentSheetShowsTheCommentsAndLoadsTheirNextPageAfterALike() throws Exception {
        Home.signInNew();
        JsonObject post = otherPost();
        // 25 comments is one page of 20 plus 5: the page lists 20 while its counter shows the
        // total of 25.
        for (int i = 1; i <= 25; i++) {
            comment(post, 3, "评论" + i);
        }
        PostDetailActivity activity = open(post);
        waitFor(() -> Home.count(comments(activity)) == 20);
        assertEquals("25", text(activity, R.id.tv_comment_number));
        comments(activity).getChildAt(0).findViewById(R.id.ll_like).performClick();
        // The first comment's like count becomes 1 and must still read 1 after the next page has
        // loaded.
        waitFor(() -> text(comments(activity).getChildAt(0), R.id.tv_like_number).equals("1"));
        activity.findViewById(R.id.layout_bottom_menu).findViewById(R.id.iv_comment).performClick();
        Dialog sheet = Home.dialogWith(R.id.rv_comment_dialog);
        assertEquals("25", text(sheet.getWindow().getDecorView(), R.id.tv_comment_number_dialog));
        RecyclerView list = sheet.findViewById(R.id.rv_comment_dialog);
        // A list tall enough to reach its end asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        // Both lists reach 25, so the page loaded from the sheet also reaches the page's own list.
        waitFor(() -> Home.count(list) == 25 && Home.count(comments(activity)) == 25);
        // Each comment once in both lists; the oldest comes last, the liked one keeps its count.
        assertEquals(25, new java.util.HashSet<>(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()).size());
        assertEquals("评论1", ((CommentData) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(24)).comment.content);
        assertEquals("1", text(list.getChildAt(0), R.id.tv_like_number));
        sheet.findViewById(R.id.tv_comment_entry_dialog).performClick();
        // The sheet's entry opens the comment input dialog.
        assertTrue(Home.dialogWith(R.id.et_dialog_comment).isShowing());
    }

    @Test
    public void comingBackToThePageReloadsItForASignedInReader() throws Exception {
        Home.signInNew();
        JsonObject post = otherPost();
        // Built with its own controller instead of open(), so the test can pause and resume it.
        org.robolectric.android.controller.ActivityController<PostDetailActivity> page =
                org.robolectric.Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("id", (int) id(post))).setup();
        waitFor(() -> text(page.get(), R.id.tv_title).equals(StubServer.str(post, "title")));
        // The title is changed on the object returned by Home.post, and the new title appearing
        // after resume shows the page reloaded.
        post.addProperty("title", "改过的标题");
        page.pause().resume();
        waitFor(() -> text(page.get(), R.id.tv_title).equals("改过的标题"));
    }

    @Test
    public void aLikeIsSentAndCounted() throws Exception {
        JsonObject me = Home.signInNew();
        JsonObject post = otherPost();
        PostDetailActivity activity = open(post);
        assertEquals("0", text(activity, R.id.tv_like_number));
        activity.findViewById(R.id.layout_like).performClick();
        // A praise row of type 1 marks a post like; comment likes below use type 2.
        waitFor(() -> Home.rows("praises", "type", 1, "contentId", id(post), "memberId", id(me)) == 1);
        // The count goes up when the animation ends.
        Home.waitWithClock(() -> text(activity, R.id.tv_like_number).equals("1"));
    }

    @Test
    public void aCatchTogglesTheCollection() throws Exception {
        JsonObject me = Home.signInNew();
        JsonObject post = otherPost();
        PostDetailActivity activity = open(post);
        // The first click adds a collects row with dropinType 1 for the post, and the second click
        // removes it.
        activity.findViewById(R.id.layout_catch).performClick();
        waitFor(() -> "成功捕捉该信号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Home.rows("collects", "memberId", id(me), "dataId", id(post), "dropinType", 1));
        activity.findViewById(R.id.layout_catch).performClick();
        waitFor(() -> Home.rows("collects", "memberId", id(me)) == 0);
    }

    @Test
    public void theAuthorIsFollowedAndUnfollowedAfterAsking() throws Exception {
        JsonObject me = Home.signInNew();
        PostDetailActivity activity = open(otherPost());
        waitFor(() -> text(activity, R.id.tv_attention).equals("+关注"));
        // Following happens with no prompt, while unfollowing asks first and btn_ensure confirms.
        activity.findViewById(R.id.tv_attention).performClick();
        waitFor(() -> text(activity, R.id.tv_attention).equals("已关注"));
        assertEquals(1, Home.rows("fans", "fansId", id(me), "memberId", OTHER));

        activity.findViewById(R.id.tv_attention).performClick();
        Home.clickInDialog(R.id.btn_ensure);
        waitFor(() -> text(activity, R.id.tv_attention).equals("+关注"));
        assertEquals(0, Home.rows("fans", "fansId", id(me)));
    }

    @Test
    public void aWrittenCommentIsSentAndShownFirst() throws Exception {
        JsonObject me = Home.signInNew();
        JsonObject post = otherPost();
        comment(post, 3, "早先的评论");
        PostDetailActivity activity = open(post);
        waitFor(() -> Home.count(comments(activity)) >= 1);
        activity.findViewById(R.id.tv_comment_entry).performClick();
        // Tapping the entry opens the input dialog; its submit button sends the text to the
        // server.
        Dialog input = Home.dialogWith(R.id.et_dialog_comment);
        ((EditText) input.findViewById(R.id.et_dialog_comment)).setText("我的新评论");
        input.findViewById(R.id.iv_submit).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = server().find("comments", c -> StubServer.num(c, "memberId") == id(me)).get(0);
        assertEquals(id(post), StubServer.num(sent, "articleId"));
        assertEquals("我的新评论", StubServer.str(sent, "content"));
        // The counter goes from 1 to 2, and the new comment is listed first.
        assertEquals("2", text(activity, R.id.tv_comment_number));
        assertNotNull(Home.find(comments(activity).getChildAt(0), "我的新评论"));
    }

    @Test
    public void aCommentIsLikedAndOwnOneDeletedFromItsMenu() throws Exception {
        JsonObject me = Home.signInNew();
        JsonObject post = otherPost();
        JsonObject others = comment(post, 3, "别人的评论");
        JsonObject mine = comment(post, id(me), "我自己的评论");
        PostDetailActivity activity = open(post);
        waitFor(() -> Home.count(comments(activity)) >= 2);

        // Child 1 is the other member's comment, because the reader's own, inserted later, is
        // listed first.
        comments(activity).getChildAt(1).findViewById(R.id.ll_like).performClick();
        waitFor(() -> Home.rows("praises", "type", 2, "contentId", id(others), "memberId", id(me)) == 1);

        // Long-pressing the reader's own comment shows delete and hides report. After btn_positive
        // confirms, the server row gets deleted 1, and the list and counter drop to one.
        comments(activity).getChildAt(0).performLongClick();
        Dialog menu = Home.dialogWith(R.id.btn_del);
        assertTrue(menu.findViewById(R.id.btn_del).isShown());
        assertFalse(menu.findViewById(R.id.btn_report).isShown());
        menu.findViewById(R.id.btn_del).performClick();
        Home.clickInDialog(R.id.btn_positive);
        waitFor(() -> StubServer.num(mine, "deleted") == 1);
        waitFor(() -> Home.count(comments(activity)) == 1);
        assertEquals("1", text(activity, R.id.tv_comment_number));
    }

    @Test
    public void reportsOfAPostOrACommentOpenTheReportPage() throws Exception {
        Home.signInNew();
        JsonObject post = otherPost();
        JsonObject others = comment(post, 3, "要举报的评论");
        PostDetailActivity activity = open(post);
        waitFor(() -> Home.count(comments(activity)) >= 1);

        comments(activity).getChildAt(0).performLongClick();
        Dialog menu = Home.dialogWith(R.id.btn_del);
        // On another member's comment the menu hides delete. Report opens the feedback page with
        // type 2, typeId 2 and the comment's id.
        assertFalse(menu.findViewById(R.id.btn_del).isShown());
        menu.findViewById(R.id.btn_report).performClick();
        Intent intent = Home.opened(FeedbackActivity.class);
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(2, intent.getIntExtra("typeId", 0));
        assertEquals(id(others), intent.getIntExtra("dataId", 0));

        // Reporting the post from the more menu also uses type 2, but with typeId 1 and the post's
        // id.
        activity.findViewById(R.id.iv_title_more).performClick();
        Home.clickInDialog(R.id.layout_report);
        intent = Home.opened(FeedbackActivity.class);
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(1, intent.getIntExtra("typeId", 0));
        assertEquals(id(post), intent.getIntExtra("dataId", 0));
    }

    @Test
    public void theMoreMenuRecommendsAPostAndBlocksItsAuthor() throws Exception {
        JsonObject me = Home.signInNew();
        JsonObject post = otherPost();
        PostDetailActivity activity = open(post);
        activity.findViewById(R.id.iv_title_more).performClick();
        Dialog share = Home.dialogWith(R.id.layout_recommend);
        share.findViewById(R.id.layout_recommend).performClick();
        // Recommending writes one recommends row for this reader and post.
        waitFor(() -> Home.rows("recommends", "memberId", id(me), "articleId", id(post)) == 1);
        // The reply is shown before the next action, so the two toasts come in order.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("感谢增益"));

        // Blocking asks for confirmation, then records a blocks row from the reader to OTHER.
        share.findViewById(R.id.layout_block).performClick();
        Home.clickInDialog(R.id.btn_positive);
        waitFor(() -> "频蔽成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Home.rows("blocks", "memberId", id(me), "toMemberId", OTHER));
    }

    @Test
    public void theAuthorDeletesTheirPostAndThePageCloses() throws Exception {
        JsonObject me = Home.signInNew();
        JsonObject post = Home.post(me, "我要删掉的信号");
        PostDetailActivity activity = open(post);
        // Own post: no follow button.
        assertFalse(activity.findViewById(R.id.tv_attention).isShown());
        activity.findViewById(R.id.iv_title_more).performClick();
        // For the post's author, the more menu's layout_report entry deletes the post once
        // btn_positive confirms.
        Home.clickInDialog(R.id.layout_report);
        Home.clickInDialog(R.id.btn_positive);
        waitFor(() -> StubServer.num(post, "deleted") == 1);
        // The activity is not yet finishing when the row is flagged; it finishes later, during
        // Home.waitWithClock.
        assertFalse(activity.isFinishing());
        Home.waitWithClock(activity::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
