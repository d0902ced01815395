/*
 * Robolectric tests of the special-subject screens with member 1 signed in. The first test finds,
 * among the tab pager's fragments, the grid that shows known tiles, then checks that one tile
 * routes to `SubjectDetailActivity` with its `SubjectBean` and another to `WebActivity` with its
 * title. The second clears member 1's stored quiz answers for subject 1 and opens the detail for
 * that id. It then waits for the style, quiz and item rows, picks an option and waits until the
 * stub server has recorded it.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.ui.subject.SubjectClassifyGroupActivity;
import com.rentavan.dropin.ui.subject.SubjectDetailActivity;
import com.rentavan.dropin.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Special subjects: the category tabs with their tiles, the detail list, and answering its quiz. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SubjectTest {

    @Before
    public void setUp() {
        Ui.signIn(1);
    }

    @Test
    public void categoryTabsListTilesThatOpenTheDetailOrTheWebPage() throws Exception {
        SubjectClassifyGroupActivity group = Ui.open(SubjectClassifyGroupActivity.class, Ui.intent());
        TabLayout tabs = group.findViewById(R.id.tab_layout);
        // A one-slot array lets the wait lambda store the grid, since a lambda can only capture
        // effectively final locals.
        final RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitFor(() -> {
            // Fragments whose view is not yet created are skipped; if several grids show the tile,
            // the last one found wins.
            for (Fragment f : group.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && Ui.row(f.getView().findViewById(R.id.recyclerview), "Techno 的起源") != null) {
                    grid[0] = f.getView().findViewById(R.id.recyclerview);
                }
            }
            // The wait ends only when the same grid also shows the second tile, so both tiles can
            // be clicked below.
            return grid[0] != null && Ui.row(grid[0], "年度电子厂牌榜") != null;
        });
        assertEquals(3, tabs.getTabCount());
        assertEquals("多频专题", group.getTitleView().getText().toString());
        // The first tab uses a custom view, and its text is matched exactly against "官方".
        assertNotNull(Ui.text(tabs.getTabAt(0).getCustomView(), "官方"));

        // `Ui.row` matches the whole text exactly, so this returns the tile row itself.
        Ui.row(grid[0], "Techno 的起源").performClick();
        Intent detail = Ui.nextStarted();
        assertEquals(SubjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tile carries subject 1 as a `SubjectBean` in the "data" extra, the same id the
        // second test opens.
        assertEquals(1, ((SubjectBean) detail.getSerializableExtra("data")).id);

        // This tile opens a web page instead, with its name passed as the "title" extra.
        Ui.row(grid[0], "年度电子厂牌榜").performClick();
        Intent web = Ui.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("年度电子厂牌榜", web.getStringExtra("title"));
    }

    @Test
    public void detailListsItsItemsAndAnsweringTheQuizIsRecorded() throws Exception {
        // Clearing member 1's answers for subject 1 lets the quiz start unanswered, so the single
        // stored answer checked at the end comes from this test.
        TestSupport.server().remove("quizAnswers", a -> StubServer.num(a, "memberId") == 1 && StubServer.num(a, "subjectId") == 1);
        SubjectBean bean = new SubjectBean();
        bean.id = 1;
        // Only the id is set; the name shown in `tv_subject_name` must come from the server's
        // reply.
        SubjectDetailActivity detail = Ui.open(SubjectDetailActivity.class, Ui.intent().putExtra("data", bean));
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        // Each kind of row (style tag, quiz question, plain item) must appear exactly once before
        // the test goes on.
        TestSupport.waitFor(() -> Ui.rows(list, "风格 Techno") == 1 && Ui.rows(list, "Techno 诞生于哪座城市？") == 1
                && Ui.rows(list, "排练房里的第一百次合奏") == 1);
        assertEquals("Techno 的起源", ((TextView) detail.findViewById(R.id.tv_subject_name)).getText().toString());

        // The quiz row is the last attached child whose text contains the question.
        View quiz = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.has(list.getChildAt(i), "Techno 诞生于哪座城市？")) quiz = list.getChildAt(i);
        }
        RecyclerView options = quiz.findViewById(R.id.rv_option);
        // The remarks show at once after the tap, so they are asserted without waiting, while the
        // stored answer (option 12 for "底特律") is waited for.
        Ui.row(options, "底特律").performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layout_remarks).getVisibility());
        TestSupport.waitFor(() -> TestSupport.server().find("quizAnswers", a -> StubServer.num(a, "memberId") == 1
                && StubServer.num(a, "subjectId") == 1 && StubServer.num(a, "optionId") == 12).size() == 1);
    }
}
