/*
 * Drives global search, search within one category and the encyclopedia search, signed in as
 * member 1 against the stub server. searched reads a word's counter from the server's searchWords
 * table, so a test can tell that a search reached the server. The tests cover hot words and
 * history, suggestions and the no-result page, the "more" card and result cards, the user button's
 * own search page with its suggestion panel, and narrowing results by category tab.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.ui.search.SearchActivity;
import com.rentavan.dropin.ui.web.WebActivity;
import com.rentavan.dropin.ui.search.SearchClassifyActivity;
import com.rentavan.dropin.ui.search.SearchEncyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Global search, search within a category and the encyclopedia search, with SearchHelper's panels. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Ui.signIn(1);
    }

    /**
     * Returns the word's stored count, or 0 when the table has no row for it.
     */
    private static long searched(String word) {
        for (com.google.gson.JsonObject w : TestSupport.server().rows("searchWords")) {
            if (word.equals(StubServer.str(w, "word"))) return StubServer.num(w, "count");
        }
        return 0;
    }

    @Test
    public void tappingAHotWordSearchesItShowsTheResultsAndKeepsItInTheHistory() throws Exception {
        SearchActivity search = Ui.open(SearchActivity.class, Ui.intent());
        RecyclerView hot = search.findViewById(R.id.rv_search_hot);
        TestSupport.waitFor(() -> Ui.row(hot, "Daft Punk") != null);
        // Read before the tap so the check below expects exactly one more search.
        long before = searched("Daft Punk");

        Ui.row(hot, "Daft Punk").performClick();
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        // The result panel must be visible and hold a matching row before the checks run.
        TestSupport.waitFor(() -> search.findViewById(R.id.layout_search_result).getVisibility() == View.VISIBLE
                && Ui.rows(results, "Daft Punk") > 0);
        assertEquals(before + 1, searched("Daft Punk"));
        // Tapping a hot word also fills the search box with it.
        assertEquals("Daft Punk", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        RecyclerView history = search.findViewById(R.id.rv_search_history);
        Ui.layout(history);
        assertTrue(Ui.row(history, "Daft Punk") != null);
    }

    @Test
    public void typedTextOffersSuggestionsAndAKeywordWithoutMatchesShowsTheNoResultPage() throws Exception {
        SearchActivity search = Ui.open(SearchActivity.class, Ui.intent());
        EditText box = search.findViewById(R.id.et_search);
        // Typed text alone brings up the suggestion panel; the search runs only when a suggestion
        // is tapped.
        box.setText("林间");
        RecyclerView suggestions = search.findViewById(R.id.rv_search_suggestion);
        TestSupport.waitFor(() -> search.findViewById(R.id.layout_search_suggestion).getVisibility() == View.VISIBLE
                && Ui.row(suggestions, "林间鼓手") != null);
        Ui.row(suggestions, "林间鼓手").performClick();
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        TestSupport.waitFor(() -> Ui.rows(results, "林间鼓手") > 0);

        box.setText("无此词zq");
        // The IME search action runs the search for the typed text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> search.findViewById(R.id.layout_search_no_result).getVisibility() == View.VISIBLE);
        // With no match the no-result layout is shown and the result adapter holds no items.
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void resultCardsOpenTheEntryAndTheMoreCardOpensTheSectionSearch() throws Exception {
        SearchActivity search = Ui.open(SearchActivity.class, Ui.intent());
        EditText box = search.findViewById(R.id.et_search);
        box.setText("r");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        // Four entries hold an "r": three are shown, with a "more" card under them.
        TestSupport.waitFor(() -> Ui.row(results, "更多百科") != null && Ui.rows(results, "艺人 Carl Cox") == 1);
        // The "more" card starts SearchEncyActivity with the typed keyword as "data".
        Ui.row(results, "更多百科").performClick();
        Intent more = Ui.nextStarted();
        assertEquals(SearchEncyActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("r", more.getStringExtra("data"));

        for (int i = 0; i < results.getChildCount(); i++) {
            // The entry card is found by its text among the laid-out results.
            if (Ui.has(results.getChildAt(i), "艺人 Carl Cox")) results.getChildAt(i).performClick();
        }
        Intent entry = Ui.nextStarted();
        assertEquals(WebActivity.class.getName(), entry.getComponent().getClassName());
        // The entry opens in WebActivity, carrying its bean as "data".
        assertEquals("Carl Cox", ((EncyBean) entry.getSerializableExtra("data")).name);
    }

    @Test
    public void theUserButtonSearchesMembersOnTheirOwnPage() throws Exception {
        SearchActivity search = Ui.open(SearchActivity.class, Ui.intent());
        ((EditText) search.findViewById(R.id.et_search)).setText("鼓手");
        // The user button starts SearchClassifyActivity with type 5 for the typed word.
        search.findViewById(R.id.btn_search_user).performClick();
        Intent started = Ui.nextStarted();
        assertEquals(SearchClassifyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("type", 0));

        // The started intent is reused to open the category search page itself.
        SearchClassifyActivity users = Ui.open(SearchClassifyActivity.class, started);
        RecyclerView results = users.findViewById(R.id.rv_search_result);
        TestSupport.waitFor(() -> Ui.rows(results, "林间鼓手") == 1);

        // A second search, from a suggestion, asks for no suggestions of its own word.
        ((EditText) users.findViewById(R.id.et_search)).setText("林间");
        RecyclerView suggestions = users.findViewById(R.id.rv_search_suggestion);
        TestSupport.waitFor(() -> Ui.row(suggestions, "林间鼓手") != null);
        Ui.row(suggestions, "林间鼓手").performClick();
        TestSupport.waitFor(() -> results.isShown() && Ui.rows(results, "林间鼓手") == 1);
        // The short settle gives a late suggestion response time to show up before the panel is
        // checked to be hidden.
        TestSupport.settle(500);
        assertEquals(View.GONE, users.findViewById(R.id.layout_search_suggestion).getVisibility());
    }

    @Test
    public void encyclopediaSearchNarrowsItsResultsToTheSelectedCategoryTab() throws Exception {
        // The keyword arrives as "data" and is searched on opening.
        SearchEncyActivity search = Ui.open(SearchEncyActivity.class, Ui.intent().putExtra("data", "an"));
        TabLayout tabs = search.findViewById(R.id.tab_layout);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        // "an": Armin van Buuren (艺人) and Trance (风格).
        TestSupport.waitFor(() -> tabs.getTabCount() == 4 && Ui.rows(results, "艺人 Armin van Buuren") == 1
                && Ui.rows(results, "风格 Trance") == 1);
        // Tab 1 is the "艺人" category.
        assertTrue(Ui.has(tabs.getTabAt(1).getCustomView(), "艺人"));

        tabs.getTabAt(1).select();
        // Selecting the tab keeps only that category's results.
        TestSupport.waitFor(() -> Ui.rows(results, "风格 Trance") == 0 && Ui.rows(results, "艺人 Armin van Buuren") == 1);
    }
}
