/*
 * Robolectric tests of the onboarding page that follows registration. Before each test a fresh
 * member is signed in and the page is opened with that member's nickname and an empty avatar. The
 * tests choose an artist or a style through picker dialogs, type a frequency, and read the
 * member's row on the stub server to see what was stored (artistIdArr, tpHz, tpColor), or that
 * nothing changed.
 */
package com.rentavan.dropin.login;

import static com.rentavan.dropin.home.Home.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.home.Home;
import com.rentavan.dropin.main.login.ctrl.UserChannelSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The onboarding page after registration: liked artists and the frequency, saved to the profile. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSelectTest {
    private JsonObject member;
    private UserChannelSelectActivity activity;

    @Before
    public void newMemberOnTheOnboardingPage() {
        member = Home.signInNew();
        activity = Home.open(UserChannelSelectActivity.class,
                new Intent().putExtra("nickName", StubServer.str(member, "nickname")).putExtra("avatar", ""));
    }

    /**
     * Reads tpHz from the member's row on the server, so the assertions see what was saved rather
     * than what the field shows.
     */
    private String savedHz() {
        return StubServer.str(Home.server().byId("members", id(member)), "tpHz");
    }

    @Test
    public void aPickedArtistAndTheTypedFrequencyAreSaved() throws Exception {
        RecyclerView artists = activity.findViewById(R.id.rv_like_artist);
        Home.layout(artists);
        // The only chip is "添加", which opens the artist picker.
        artists.getChildAt(0).performClick();
        Dialog picker = Home.dialogWith(R.id.rv_for_select);
        RecyclerView choices = picker.findViewById(R.id.rv_for_select);
        Home.waitFor(() -> Home.count(choices) > 0);
        Home.layout(choices);
        // Picking the first choice and confirming closes the picker and adds one chip beside 添加,
        // so the list then holds two.
        choices.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertFalse(picker.isShowing());
        assertEquals(2, Home.count(artists));

        ((EditText) activity.findViewById(R.id.et_hz)).setText("10010");
        activity.findViewById(R.id.btn_commit).performClick();
        Home.waitFor(activity::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = Home.server().byId("members", id(member));
        // The expected artist array and color strings are the exact values the server stores for
        // the first artist and the typed frequency 10010.
        assertEquals("[1]", saved.get("artistIdArr").toString());
        assertEquals("10010-0.5", savedHz());
        assertEquals("#E02020-0.0-1", StubServer.str(saved, "tpColor"));
    }

    @Test
    public void thePickerFindsAStyleByName() throws Exception {
        RecyclerView styles = activity.findViewById(R.id.rv_like_style);
        Home.layout(styles);
        styles.getChildAt(0).performClick();
        Dialog picker = Home.dialogWith(R.id.lv_topic_search);
        EditText search = picker.findViewById(R.id.et_search);
        search.setText("氛围");
        // The search runs from the keyboard's search action; there is no button to tap.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = picker.findViewById(R.id.lv_topic_search);
        // The typed name must match exactly one style.
        Home.waitFor(() -> found.isShown() && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // The counter shows one of at most five styles chosen.
        assertEquals("已选风格 1/5", Home.text(picker.getWindow().getDecorView(), R.id.tv_title_selected));
        picker.findViewById(R.id.btn_confirm).performClick();
        Home.layout(styles);
        assertEquals(2, Home.count(styles));
        assertNotNull(Home.find(styles, "#氛围音乐"));
    }

    @Test
    public void aFrequencyOutOfRangeIsClampedAndNotSent() throws Exception {
        EditText hz = activity.findViewById(R.id.et_hz);
        hz.setText("30000");
        activity.findViewById(R.id.btn_commit).performClick();
        Home.pass(0);
        assertEquals("只能输入20-20000内的数值哦", ShadowToast.getTextOfLatestToast());
        // A value above the range is rewritten to 20000 in the field, the page stays open, and
        // tpHz keeps the new member's "20-0.0".
        assertEquals("20000", hz.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals("20-0.0", savedHz());

        // Skipping closes the page and saves nothing.
        activity.findViewById(R.id.btn_pass).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("20-0.0", savedHz());
    }
}
