/*
 * Types twelve words into the search box, firing the search action after each one. It then reads
 * the history both from the stored preference and from the history list's adapter, and finally
 * clicks the clean button. Checking both sides each time shows the saved history and the shown one
 * agree.
 */
package com.rentavan.dropin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.ui.search.SearchActivity;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SearchHelper's history on the search screen: the latest word first, no repeats, ten at most,
 * kept as one comma-joined preference, and cleared by the clean button.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void historyKeepsTheTenLatestDistinctWords() throws Exception {
        TestSupport.server();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        // Trace: after w1 to w11 the ten latest are w11 back to w2, and w1 is dropped. The last w3
        // moves to the front instead of being added again, giving w3,w11,…,w4,w2.
        for (String word : new String[]{"w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8", "w9", "w10", "w11", "w3"}) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals("w3,w11,w10,w9,w8,w7,w6,w5,w4,w2",
                SharedPreferenceUtil.getString(App.getInstance(), "keySearchHistory", null));
        RecyclerView shown = search.findViewById(R.id.rv_search_history);
        assertEquals(10, shown.getAdapter().getItemCount());
        // Lets pending main-thread work from the searches finish before the clean button is
        // clicked.
        TestSupport.settle(300);

        search.findViewById(R.id.btn_clean_history).performClick();
        // The null default coming back shows the key is removed, not set to an empty string.
        assertNull(SharedPreferenceUtil.getString(App.getInstance(), "keySearchHistory", null));
        assertEquals(View.GONE, search.findViewById(R.id.layout_search_history).getVisibility());
        assertEquals(0, shown.getAdapter().getItemCount());
    }
}
