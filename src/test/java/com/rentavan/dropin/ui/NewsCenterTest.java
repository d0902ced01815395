/*
 * Opens the news centre between a newer and an older bound day and checks the list of day groups,
 * each holding its own inner list of news. day reads the date text of a group row. The first test
 * checks group order, that pull-down is disabled while the newest bound is shown, and the post id
 * sent when a news item is opened. The second picks an earlier day from the calendar, checks the
 * reload, then pulls down to bring the newer day back to the top.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.main.home.ctrl.PostDetailActivity;
import com.rentavan.dropin.ui.news.NewsCenterActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The news centre: news grouped by day, the calendar jump, pulling newer days, opening a news item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewsCenterTest {

    /**
     * Every test runs signed in as member 1.
     */
    @Before
    public void setUp() {
        Ui.signIn(1);
    }

    /**
     * Reads the shown date of the i-th day group; the group must already be laid out.
     */
    private static String day(RecyclerView list, int i) {
        return ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_date)).getText().toString();
    }

    @Test
    public void newsAreGroupedByDayAndOneTapOpensThePost() throws Exception {
        NewsCenterActivity news = Ui.open(NewsCenterActivity.class,
                Ui.intent().putExtra("newDate", "2026-12-15").putExtra("oldDate", "2026-12-01"));
        RecyclerView list = news.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> Ui.rows(list, "2026/12/") == 3);
        assertEquals("资讯中心", news.getTitleView().getText().toString());
        // Groups run newest first.
        assertEquals("2026/12/15", day(list, 0));
        assertEquals("2026/12/12", day(list, 2));
        assertEquals(1, Ui.rows(list, "冬季巡演开票"));
        // The newest day is the upper bound: nothing to pull down.
        assertFalse(news.<SmartRefreshLayout>findViewById(R.id.layout_refresh).isEnabled());

        // Each day group holds an inner list of its news items.
        View item = list.getChildAt(0).findViewById(R.id.rv_news);
        ((RecyclerView) item).getChildAt(0).performClick();
        Intent started = Ui.nextStarted();
        assertEquals(PostDetailActivity.class.getName(), started.getComponent().getClassName());
        // Tapping a news item starts PostDetailActivity with the post's id, 104 here.
        assertEquals(104, started.getIntExtra("id", 0));
    }

    @Test
    public void aPickedDayReloadsFromItAndPullingDownBringsNewerDaysBack() throws Exception {
        NewsCenterActivity news = Ui.open(NewsCenterActivity.class,
                Ui.intent().putExtra("newDate", "2026-12-15").putExtra("oldDate", "2026-12-01"));
        RecyclerView list = news.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> Ui.rows(list, "2026/12/") == 3);

        news.getRightImageView().performClick();
        // The right toolbar icon opens a DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 picks the twelfth month.
        picker.updateDate(2026, 11, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads from the picked day, leaving two groups with that day first.
        TestSupport.waitFor(() -> Ui.rows(list, "2026/12/") == 2 && "2026/12/14".equals(day(list, 0)));
        SmartRefreshLayout refresh = news.findViewById(R.id.layout_refresh);
        // Pull-down is enabled once newer days exist above the shown range.
        assertTrue(refresh.isEnabled());

        refresh.autoRefresh();
        // The refresh brings the newest day back to the top of the list.
        TestSupport.waitFor(() -> "2026/12/15".equals(day(list, 0)));
    }
}
