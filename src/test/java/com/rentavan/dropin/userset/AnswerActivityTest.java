/*
 * Drives the quiz screen against the test server: each test signs in a fresh member, builds the
 * activity, waits until the fifth topic's page has a view, then taps options on topic pages and
 * submits. Results are checked on the screen (success or failure layout, countdown text) and in
 * both places the pass flag lives: the server's member row and the signed-in user bean. Accounts
 * state is wiped before and after every test, so members and sessions do not carry over between
 * tests.
 */
package com.rentavan.dropin.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.main.userset.ctrl.AnswerActivity;
import com.rentavan.dropin.main.userset.fragment.AnswerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The old quiz: no route or screen opens it, so it is built directly (the manifest declares it). */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

    @Before
    @After
    public void reset() {
        // Annotated both @Before and @After, so state is cleared even after a test that fails
        // midway.
        Accounts.reset();
    }

    private static AnswerActivity start() throws Exception {
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        // Index 4 is the fifth and last topic (the total shown is "5"); taps on a page whose view
        // is not yet created would find a null ListView.
        TestSupport.waitFor(() -> topic(activity, 4) != null);
        return activity;
    }

    /** The page of the topic at index key, once its view is up. */
    private static ListView topic(AnswerActivity activity, int key) {
        // Matches on the "key" argument, not on list position, and skips fragments whose view is
        // not created yet; start() polls this until it returns non-null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnswerFragment && f.getArguments().getInt("key") == key && f.getView() != null) {
                return f.getView().findViewById(R.id.lv_exam);
            }
        }
        return null;
    }

    private static void tap(AnswerActivity activity, int key, int... options) {
        ListView list = topic(activity, key);
        // Each option index is passed as both position and id, with a fresh row view built for the
        // click; options are tapped in the given order, so on a single-choice topic the last one
        // wins.
        for (int o : options) list.performItemClick(list.getAdapter().getView(o, null, list), o, o);
    }

    private static void submit(AnswerActivity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting raises a confirm dialog; Accounts.confirm presses its positive button.
        Accounts.confirm();
    }

    @Test
    public void rightAnswersPassTheQuizInTime() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        AnswerActivity activity = start();
        assertEquals("5", Accounts.text(activity, R.id.tv_number_total));
        assertEquals("10:00", Accounts.text(activity, R.id.tv_time));
        // Advances the main looper two seconds; either 9:58 or 9:59 is accepted, because the first
        // tick may land at start or one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String left = Accounts.text(activity, R.id.tv_time);
        assertTrue(left, left.equals("9:58") || left.equals("9:59"));

        tap(activity, 0, 1, 0);      // single choice: the last pick counts
        tap(activity, 1, 1);
        tap(activity, 2, 0, 1, 3);   // multiple choice
        tap(activity, 3, 2);
        tap(activity, 4, 0, 1);
        submit(activity);
        TestSupport.waitFor(() -> activity.findViewById(R.id.layout_test_success).getVisibility() == View.VISIBLE);
        // A pass is written to the server row as 1 and mirrored into the local user bean.
        assertEquals(1, me.get("isPassExam").getAsInt());
        assertEquals(1, LoginHelper.getInstance().getUserBean().isPassExam);
    }

    @Test
    public void wrongAnswersFailAndTheQuizCanBeTakenAgain() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        AnswerActivity activity = start();
        tap(activity, 0, 1);
        tap(activity, 2, 2);
        submit(activity);
        TestSupport.waitFor(() -> activity.findViewById(R.id.layout_test_failure).getVisibility() == View.VISIBLE);
        // A failure leaves the property absent on the server row, while the local bean reads 0.
        assertNull(me.get("isPassExam"));
        assertEquals(0, LoginHelper.getInstance().getUserBean().isPassExam);

        // Retaking brings the question layout back and restarts the countdown at 10:00 in the same
        // activity, without finishing it.
        activity.findViewById(R.id.btn_test_again).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        TestSupport.waitFor(() -> "10:00".equals(Accounts.text(activity, R.id.tv_time)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void whenTimeRunsOutTheAnswersGivenAreSubmitted() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        AnswerActivity activity = start();
        tap(activity, 0, 0);
        tap(activity, 1, 1);
        tap(activity, 2, 0, 1, 3);
        // Eleven minutes is past the ten-minute limit, so the countdown stops at 0:00 and a result
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals("0:00", Accounts.text(activity, R.id.tv_time));
        // The review button submits only the three topics answered so far.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_review_result).performClick();
        // 3 of 5 right: 60, the pass mark.
        TestSupport.waitFor(() -> activity.findViewById(R.id.layout_test_success).getVisibility() == View.VISIBLE);
        assertEquals(1, me.get("isPassExam").getAsInt());
    }
}
