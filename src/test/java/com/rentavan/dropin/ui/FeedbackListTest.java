/*
 * Opens the feedback list for an entry bean with dataId 1 and drives its rows. setUp deletes
 * member 1's praises of type 40, opens the list and waits for both of that entry's feedback rows,
 * so each test starts with nothing liked. row picks a laid-out row by its text. The tests check
 * that another entry's feedback is absent, that the gallery button hands over the picture URL, and
 * that the like button adds and then removes a praise row while the shown count goes up and back
 * down.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.ui.feedback.FeedbackListActivity;
import com.rentavan.dropin.ui.imagebrowser.ImageBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The feedback list of an encyclopedia entry, its gallery button and the like toggle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedbackListTest {

    /**
     * Set in setUp and shared by both tests with the row helper.
     */
    private FeedbackListActivity list;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        Ui.signIn(1);
        // Deleting earlier praises first means the first tap below likes rather than unlikes.
        TestSupport.server().remove("praises", p -> StubServer.num(p, "memberId") == 1 && StubServer.num(p, "type") == 40);
        EncyBean daftPunk = new EncyBean();
        daftPunk.dataId = 1;
        daftPunk.typeId = 1;
        daftPunk.name = "Daft Punk";
        list = Ui.open(FeedbackListActivity.class, Ui.intent().putExtra("data", daftPunk));
        rows = list.findViewById(R.id.recyclerview);
        // Waits for the two feedback rows of this entry before any test reads them.
        TestSupport.waitFor(() -> Ui.rows(rows, "成立年份应为 1993 年。") == 1 && Ui.rows(rows, "可以补充 2021 年解散的信息。") == 1);
    }

    /**
     * Returns the first laid-out child that holds the text, or null when none does.
     */
    private View row(String content) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Ui.has(rows.getChildAt(i), content)) return rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void listsOnlyTheEntrysFeedbackAndOpensItsPictures() throws Exception {
        assertEquals("反馈", list.getTitleView().getText().toString());
        // Feedback 3 is about another entry.
        assertEquals(0, Ui.rows(rows, "Belleville Three 的成员名单有误。"));
        // The gallery button starts ImageBrowserActivity with a list of URLs whose first item is
        // built from the stub server's base URL.
        row("可以补充 2021 年解散的信息。").findViewById(R.id.btn_look_galley).performClick();
        Intent gallery = Ui.nextStarted();
        assertEquals(ImageBrowserActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(TestSupport.server().baseUrl() + "files/seed/pic2.png", gallery.getStringArrayListExtra("data").get(0));
    }

    @Test
    public void theLikeButtonTogglesTheCountAndTheServersPraise() throws Exception {
        String content = "成立年份应为 1993 年。";
        // The count before any tap, so both checks below are relative to it.
        int before = Integer.parseInt(((TextView) row(content).findViewById(R.id.tv_like_number)).getText().toString());

        row(content).findViewById(R.id.ll_like).performClick();
        // The first tap raises the count by one and stores a single praise with contentId 1.
        TestSupport.waitFor(() -> ((TextView) row(content).findViewById(R.id.tv_like_number)).getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(1, TestSupport.server().find("praises", p -> StubServer.num(p, "memberId") == 1
                && StubServer.num(p, "type") == 40 && StubServer.num(p, "contentId") == 1).size());

        // The second tap brings the count back and leaves no praise of that type for member 1.
        row(content).findViewById(R.id.ll_like).performClick();
        TestSupport.waitFor(() -> ((TextView) row(content).findViewById(R.id.tv_like_number)).getText().toString().equals(String.valueOf(before)));
        assertEquals(0, TestSupport.server().find("praises", p -> StubServer.num(p, "memberId") == 1 && StubServer.num(p, "type") == 40).size());
    }
}
