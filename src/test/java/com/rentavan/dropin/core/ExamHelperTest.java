package com.rentavan.dropin.core;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.ExamHelper;
import com.rentavan.dropin.main.userset.ctrl.AboutActivity;
import com.rentavan.dropin.ui.exam.ExamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ExamHelper.startExam fetches the paper before it opens the exam (the way in from the exam list
 * is in ui.ExamTest): a paper the server refuses is only toasted.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamHelperTest {
    private Activity activity;
    private final boolean[] startedListener = new boolean[1];
    private final ExamHelper.OnStartListener listener = () -> startedListener[0] = true;

    @Before
    public void setUp() {
        TestSupport.server();
        Core.signIn(3);
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void aPaperTheServerRefusesIsToasted() throws Exception {
        // Paper 11 is a medal paper (level 0), not an entry-level one.
        ExamHelper.getInstance().startExam(activity, 1, 11, listener);
        TestSupport.waitFor(() -> "试卷不存在".equals(Core.toast()));
        assertFalse(Core.wasStarted(ExamActivity.class));
        assertFalse(startedListener[0]);
    }
}
