/*
 * Exercises the feedback form opened through the router, whose "type" extra picks the mode: 1 is
 * general feedback, 2 a comment report, 3 encyclopedia feedback, each with its own title and
 * default type name. Tests type text, optionally add pictures, submit, then find the server row by
 * its unique content and check the fields the form sent. The type list is a second page inside the
 * same activity, swapped in place of the form.
 */
package com.rentavan.dropin.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.main.userset.ctrl.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    @After
    public void reset() {
        Accounts.reset();
    }

    private static FeedbackActivity open(Postcard card) throws Exception {
        FeedbackActivity activity = Accounts.open(card, FeedbackActivity.class);
        // The arrow by the type row shows once the form has loaded its types; nothing is tapped
        // before that.
        TestSupport.waitFor(() -> activity.findViewById(R.id.iv_type_more).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The server's feedback rows with this content. */
    private static List<JsonObject> saved(String content) {
        // Every test appends System.nanoTime to its content, so this match finds only the row it
        // just created.
        return Accounts.find("feedback", f -> f.has("content") && content.equals(f.get("content").getAsString()));
    }

    private static List<String> images(FeedbackActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_image);
        List<String> items = new java.util.ArrayList<>();
        // The adapter's data is a list of strings; once a picture is uploaded its entry starts
        // with the server's files base URL.
        for (Object item : ((com.rentavan.dropin.common.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            items.add((String) item);
        }
        return items;
    }

    @Test
    public void feedbackWithTextAndPicturesIsSubmitted() throws Exception {
        Accounts.signInNew(true);
        FeedbackActivity activity = open(ARouter.getInstance().build("/my/feedback").withInt("type", 1));
        assertEquals("提交反馈", Accounts.text(activity, R.id.tv_title));
        assertEquals("平台建议", Accounts.text(activity, R.id.tv_type));
        View submit = activity.findViewById(R.id.iv_right);
        // Submit stays unclickable while the text is empty and becomes clickable as soon as text
        // is set.
        assertFalse(submit.isClickable());
        String content = "播放页偶尔卡住 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.et_comment)).setText(content);
        assertTrue(submit.isClickable());

        // Two pictures from the album; the first is deleted while the second is still uploading.
        RecyclerView list = activity.findViewById(R.id.rv_image);
        // Child 0 is the add tile; clicking it asks for a picture, which Accounts.answer supplies
        // as an album result.
        list.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Accounts.answer(activity, Accounts.pickedPhoto("a.png"));
        String base = TestSupport.server().baseUrl() + "files/";
        // Data index 0 remains the add tile, so the picked picture sits at index 1 and counts as
        // ready once its entry becomes an uploaded URL.
        TestSupport.waitFor(() -> images(activity).get(1).startsWith(base) && list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Accounts.answer(activity, Accounts.pickedPhoto("b.png"));
        // Forces a layout pass so the newly added picture has a row view before its delete button
        // is clicked.
        com.rentavan.dropin.home.Home.layout(list);
        list.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // Waits until the list is back to the add tile plus one uploaded picture; only that
        // picture's URL may reach the server.
        TestSupport.waitFor(() -> images(activity).size() == 2 && images(activity).get(1).startsWith(base));
        String kept = images(activity).get(1);

        submit.performClick();
        Accounts.waitToast("提交成功！感谢反馈");
        assertTrue(activity.isFinishing());
        JsonObject row = saved(content).get(0);
        // Type 1 saves typeNo 1 and code 1; the report and encyclopedia tests below expect codes
        // 21 and 31.
        assertEquals(1, row.get("typeNo").getAsInt());
        assertEquals(1, row.get("code").getAsInt());
        assertEquals("Android", row.get("os").getAsString());
        JsonArray gallery = row.getAsJsonArray("gallery");
        assertEquals(1, gallery.size());
        assertEquals(kept, gallery.get(0).getAsString());
    }

    @Test
    public void theTypePageIsSingleSelectAndBackReturnsToTheForm() throws Exception {
        FeedbackActivity activity = open(ARouter.getInstance().build("/my/feedback").withInt("type", 1));
        // The type page replaces the form in the same activity: the title changes and the form
        // layout goes GONE.
        activity.findViewById(R.id.layout_feedback).performClick();
        assertEquals("反馈类型", Accounts.text(activity, R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content).getVisibility());
        RecyclerView types = activity.findViewById(R.id.rv_feedback_type);
        TestSupport.waitFor(() -> types.getChildCount() == 2);
        // Picking a type returns to the form straight away with the chosen type name filled in.
        types.getChildAt(1).performClick();
        assertEquals("故障反馈", Accounts.text(activity, R.id.tv_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());

        activity.findViewById(R.id.layout_feedback).performClick();
        // Reopening the page marks only the current choice, which shows the list is single select.
        TestSupport.waitFor(() -> types.getChildAt(1).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        // The first back press only leaves the type page; the second one finishes the activity.
        activity.findViewById(R.id.iv_back).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReportOfACommentCarriesWhatIsReported() throws Exception {
        Accounts.signInNew(true);
        // For a report, typeId and dataId come from the extras and are saved unchanged; typeId 2
        // selects the default type name checked next.
        FeedbackActivity activity = open(ARouter.getInstance().build("/my/feedback")
                .withInt("type", 2).withInt("typeId", 2).withInt("dataId", 5));
        assertEquals("举报评论", Accounts.text(activity, R.id.tv_title));
        assertEquals("人身攻击", Accounts.text(activity, R.id.tv_type));
        String content = "恶意刷屏 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.et_comment)).setText(content);
        activity.findViewById(R.id.iv_right).performClick();
        Accounts.waitToast("提交成功！感谢举报");
        JsonObject row = saved(content).get(0);
        assertEquals(2, row.get("typeNo").getAsInt());
        assertEquals(21, row.get("code").getAsInt());
        assertEquals(2, row.get("typeId").getAsInt());
        assertEquals(5, row.get("dataId").getAsInt());
    }

    @Test
    public void anEncyclopediaFeedbackQuotesTheEntry() throws Exception {
        FeedbackActivity activity = open(ARouter.getInstance().build("/my/feedback")
                .withInt("type", 3).withInt("typeId", 12).withInt("dataId", 1).withString("data", "坂本龙一：日本作曲家"));
        assertEquals("百科反馈", Accounts.text(activity, R.id.tv_title));
        assertEquals("坂本龙一：日本作曲家", Accounts.text(activity, R.id.tv_ency_feedback));
        String content = "生日写错了 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.et_comment)).setText(content);
        activity.findViewById(R.id.iv_right).performClick();
        Accounts.waitToast("提交成功！感谢反馈");
        JsonObject row = saved(content).get(0);
        assertEquals(31, row.get("code").getAsInt());
        assertEquals("坂本龙一：日本作曲家", row.get("quotation").getAsString());
        assertEquals(12, row.get("typeId").getAsInt());
    }
}
