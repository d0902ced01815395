/*
 * Opens the class home on a screen 2000dp tall and checks its tabs, the page of the "艺人" class and
 * its two-level filter. page finds a class page through the keyword in its fragment's "data"
 * argument, and sp turns a tab label's pixel size back into sp. The first test checks tab count,
 * label sizes before and after a switch, row count and the search bar's intent. The second picks,
 * stacks and clears filter options and follows the row count and the empty-state text.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.model.ency.EncyClassifyOptionBean;
import com.rentavan.dropin.ui.ency.EncyClassifyGroupActivity;
import com.rentavan.dropin.ui.ency.EncyClassifyListFragment;
import com.rentavan.dropin.ui.search.SearchEncyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The encyclopedia home: one tab per class, and each class list with its two-level filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EncyTest {

    @Before
    public void setUp() {
        // Every test runs signed in as member 1.
        Ui.signIn(1);
    }

    /**
     * Only fragments that already have a view are matched, so a page not yet created gives null
     * and the waits keep polling.
     */
    private static View page(EncyClassifyGroupActivity home, String keyword) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof EncyClassifyListFragment && f.getView() != null
                    && keyword.equals(((EncyClassifyOptionBean) f.getArguments().getSerializable("data")).keyword)) {
                return f.getView();
            }
        }
        return null;
    }

    private static float sp(TabLayout.Tab tab) {
        TextView name = tab.getCustomView().findViewById(R.id.tv_tab);
        // Dividing by the pixel size of 1 sp gives sp: at 2 px per sp, a 36 px label gives 18.
        return name.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, name.getResources().getDisplayMetrics());
    }

    @Test
    public void homeHasATabPerClassListingItsEntriesAndASearchBar() throws Exception {
        EncyClassifyGroupActivity home = Ui.open(EncyClassifyGroupActivity.class, Ui.intent());
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Waits for three tabs and for the "艺人" page to exist before reading either.
        TestSupport.waitFor(() -> tabs.getTabCount() == 3 && page(home, "艺人") != null);
        assertEquals("多频百科", home.getTitleView().getText().toString());
        assertNotNull(Ui.text(tabs.getTabAt(2).getCustomView(), "厂牌"));
        // The selected tab's label is 18sp and the others 14sp; selecting tab 1 below swaps the
        // two sizes.
        assertEquals(18f, sp(tabs.getTabAt(0)), 0.1f);
        assertEquals(14f, sp(tabs.getTabAt(1)), 0.1f);
        RecyclerView list = page(home, "艺人").findViewById(R.id.rv_ency);
        // Five rows hold "艺人 " before any filter is applied.
        TestSupport.waitFor(() -> Ui.rows(list, "艺人 ") == 5);

        tabs.getTabAt(1).select();
        assertEquals(18f, sp(tabs.getTabAt(1)), 0.1f);
        assertEquals(14f, sp(tabs.getTabAt(0)), 0.1f);

        home.findViewById(R.id.layout_search).performClick();
        // The search bar starts SearchEncyActivity with an empty "data" keyword.
        Intent started = Ui.nextStarted();
        assertEquals(SearchEncyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getStringExtra("data"));
    }

    @Test
    public void aSecondLevelOptionFiltersTheListAndPickingItAgainClearsIt() throws Exception {
        EncyClassifyGroupActivity home = Ui.open(EncyClassifyGroupActivity.class, Ui.intent());
        TestSupport.waitFor(() -> page(home, "艺人") != null);
        View page = page(home, "艺人");
        RecyclerView list = page.findViewById(R.id.rv_ency);
        RecyclerView first = page.findViewById(R.id.rv_classify_first_level);
        RecyclerView second = page.findViewById(R.id.rv_classify_second_level);
        View panel = page.findViewById(R.id.layout_classify_second_level);
        // The first-level option rows and the entry rows must both be loaded before tapping.
        TestSupport.waitFor(() -> Ui.rows(list, "艺人 ") == 5 && Ui.row(first, "地区") != null);

        // Tapping a first-level slot shows the panel with its second-level options.
        Ui.row(first, "地区").performClick();
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE && Ui.row(second, "日韩") != null);
        // Picking an option hides the panel and narrows the list to one row.
        Ui.row(second, "日韩").performClick();
        assertEquals(View.GONE, panel.getVisibility());
        TestSupport.waitFor(() -> Ui.rows(list, "艺人 ") == 1 && Ui.rows(list, "Ken Ishii") == 1);
        // After a pick, the first-level slot shows the chosen option's text instead of its own
        // label.
        assertNotNull(Ui.row(first, "日韩"));

        // A second slot narrows further: 日韩 and House match nothing.
        Ui.row(first, "风格").performClick();
        // Waits for the second-level options of the newly opened slot.
        TestSupport.waitFor(() -> Ui.row(second, "House") != null);
        Ui.row(second, "House").performClick();
        // With no match, the page's state text equals the empty-state string.
        String empty = home.getString(R.string.state_empty);
        TestSupport.waitFor(() -> Ui.state(page).equals(empty));

        // The slot is reached through the text it now shows, and picking the same option again
        // clears that filter.
        Ui.row(first, "日韩").performClick();
        TestSupport.waitFor(() -> Ui.row(second, "日韩") != null);
        Ui.row(second, "日韩").performClick();
        // Only House is left: Daft Punk and Howie Lee.
        TestSupport.waitFor(() -> Ui.state(page).isEmpty() && Ui.rows(list, "艺人 ") == 2 && Ui.rows(list, "Howie Lee") == 1);
        // A cleared slot shows its own label again.
        assertNotNull(Ui.row(first, "地区"));
    }
}
