/*
 * Signs in as member 1, opens the exam type list and starts an exam through its row, then answers
 * questions by tapping option rows on each question page. startExam keeps the type list in a field
 * so a test can check it closes after a pass. answer finds the page of question n by its title
 * prefix and waits until the remarks and the next button are visible. The tests cover a full pass,
 * the exit prompt shown by the toolbar back and by the back key, and a failure followed by a
 * retry.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.ui.exam.ExamActivity;
import com.rentavan.dropin.ui.exam.ExamTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The entry exam: the type list, one question per page, and the pass and failure endings. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Before
    public void signIn() {
        Ui.signIn(1);
    }

    /**
     * Set by startExam and read after a pass to check that the list is finishing.
     */
    private ExamTypeActivity types;

    /** Opens the exam type list and starts the exam of that name. */
    private ExamActivity startExam(String name) throws Exception {
        types = Ui.open(ExamTypeActivity.class, Ui.intent());
        RecyclerView list = types.findViewById(R.id.recyclerview);
        // The row must be loaded before its start button can be tapped.
        TestSupport.waitFor(() -> Ui.row(list, name) != null);
        assertEquals("电音小测试", types.getTitleView().getText().toString());
        Ui.row(list, name).findViewById(R.id.btn_start_exam).performClick();
        // The intent started by the button is used to open the exam itself.
        return Ui.open(ExamActivity.class, Ui.nextStarted());
    }

    /** Taps the option with this text on question n (1-based) and waits for the verdict. */
    static void answer(ExamActivity exam, int n, String option) throws Exception {
        // Pages whose fragment has no view are skipped; for n = 2 the title must start with
        // "2.(单选)", and the last matching fragment wins.
        View page = null;
        for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
            TextView title = f.getView() == null ? null : f.getView().findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().startsWith(n + ".(单选)")) page = f.getView();
        }
        assertNotNull("question " + n, page);
        RecyclerView options = page.findViewById(R.id.rv_exam_option);
        Ui.layout(options);
        // The tap goes to the row's ll_box child, not to the row itself.
        Ui.row(options, option).findViewById(R.id.ll_box).performClick();
        View remarks = page.findViewById(R.id.tv_remarks);
        // Visible remarks together with a visible next button show that the answer has been
        // judged.
        TestSupport.waitFor(() -> remarks.getVisibility() == View.VISIBLE
                && exam.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
    }

    @Test
    public void answeringEveryQuestionRightPassesTheExam() throws Exception {
        ExamActivity exam = startExam("电音入门测试");
        assertEquals("电音入门测试", exam.getTitleView().getText().toString());
        // The right-hand title shows a starting timer of "10:00".
        assertEquals("10:00", exam.getRightTitleView().getText().toString());
        // The right option text for each question, in question order.
        String[] right = {"芝加哥", "每分钟拍数", "法国", "Roland", "伦敦"};
        for (int i = 0; i < right.length; i++) {
            answer(exam, i + 1, right[i]);
            // After each right answer the right count equals the number of questions answered so
            // far.
            assertEquals(String.valueOf(i + 1), ((TextView) exam.findViewById(R.id.tv_right_count)).getText().toString());
            TextView next = exam.findViewById(R.id.btn_next);
            // Only the last question's button reads "查看测试结果"; earlier ones read "下一题".
            assertEquals(i == right.length - 1 ? "查看测试结果" : "下一题", next.getText().toString());
            next.performClick();
        }
        TestSupport.waitFor(() -> exam.findViewById(R.id.layout_exam_success).getVisibility() == View.VISIBLE);
        assertEquals("恭喜通过电音入门测试，现在可以发布信号了！",
                ((TextView) exam.findViewById(R.id.tv_exam_success)).getText().toString());
        assertEquals("测试结果", exam.getTitleView().getText().toString());
        // The server records isPassExam as 1 for member 1.
        assertEquals(1, TestSupport.server().byId("members", 1).get("isPassExam").getAsInt());
        // The "passExam" event closes the type list.
        assertTrue(types.isFinishing());
    }

    @Test
    public void leavingAskedFirstAndOnlyTheExitButtonCloses() throws Exception {
        ExamActivity exam = startExam("电音入门测试");
        // The toolbar back opens a confirmation dialog instead of closing.
        exam.getBackView().performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("现在退出，答题进度将不保留哦", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_positive).performClick();
        // The positive button dismisses the prompt and keeps the exam open.
        assertFalse(exam.isFinishing());

        exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog again = ShadowDialog.getLatestDialog();
        // The back key shows a new dialog rather than reusing the first one.
        assertTrue(again != confirm && again.isShowing());
        assertEquals("退出测试", ((TextView) again.findViewById(R.id.btn_negative)).getText().toString());
        again.findViewById(R.id.btn_negative).performClick();
        // Only the negative button, labelled as the exit, finishes the activity.
        assertTrue(exam.isFinishing());
    }

    @Test
    public void tooManyWrongAnswersOpenTheFailureDialogWhoseRetryReloadsThePaper() throws Exception {
        // Three questions, two must be right: one wrong answer is allowed.
        ExamActivity exam = startExam("Techno 小测试");
        answer(exam, 1, "芝加哥");
        // The wrong count reads wrong answers over allowed wrong answers, so one mistake gives
        // "1/1".
        assertEquals("1/1", ((TextView) exam.findViewById(R.id.tv_wrong_count)).getText().toString());
        exam.findViewById(R.id.btn_next).performClick();
        answer(exam, 2, "Fabric");
        assertEquals("2/1", ((TextView) exam.findViewById(R.id.tv_wrong_count)).getText().toString());
        // With "2/1" over the limit, the next button opens the failure dialog instead of the next
        // question.
        exam.findViewById(R.id.btn_next).performClick();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals("Techno 的世界还需要多探索", ((TextView) failure.findViewById(R.id.tv_failure)).getText().toString());

        // Retry closes the dialog and reloads the paper: the wrong count goes back to "0/1" and
        // the next button is hidden.
        failure.findViewById(R.id.btn_again).performClick();
        TestSupport.waitFor(() -> !failure.isShowing());
        assertEquals("0/1", ((TextView) exam.findViewById(R.id.tv_wrong_count)).getText().toString());
        assertEquals(View.GONE, exam.findViewById(R.id.btn_next).getVisibility());
        answer(exam, 1, "底特律");
        // Answering question 1 right after the reset gives a right count of "1".
        assertEquals("1", ((TextView) exam.findViewById(R.id.tv_right_count)).getText().toString());
    }
}
