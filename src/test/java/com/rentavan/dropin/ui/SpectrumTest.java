/*
 * Robolectric tests of the medal (频谱) screen, run against the stub server's shared store with
 * member 1 signed in before each test. `open` starts `SpectrumActivity` for a given user and waits
 * until both medal groups and their sample medals are bound. `medal` then finds a medal inside a
 * group's nested list, and clicking it opens `SpectrumDetailDialog`. Expected counts come from
 * `owned`, which reads the store at call time, so the assertions follow whatever rows earlier
 * tests left. The 2000dp-tall screen lets more rows lay out as attached children, which are the
 * only rows the `Ui` helpers walk.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.dialog.SpectrumDetailDialog;
import com.rentavan.dropin.ui.exam.ExamActivity;
import com.rentavan.dropin.ui.spectrum.SpectrumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A user's medals ("频谱"), the medal detail dialog, and lighting a medal level through its exam. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SpectrumTest {

    /**
     * `Ui.signIn(1)` stores "seed-token-1" as the session key and a user with id 1 in
     * `LoginHelper`, so a page opened for id 1 is the signed-in member's own page.
     */
    @Before
    public void setUp() {
        Ui.signIn(1);
    }

    /**
     * Only id and nickname are set on the user passed as the "data" extra; everything else the
     * screen shows is loaded from the stub server.
     */
    private static SpectrumActivity open(int id, String nickname) throws Exception {
        UserBean user = new UserBean();
        user.id = id;
        user.nickname = nickname;
        SpectrumActivity spectrum = Ui.open(SpectrumActivity.class, Ui.intent().putExtra("data", user));
        RecyclerView groups = spectrum.findViewById(R.id.recyclerview);
        // `Ui.rows` counts attached rows containing the text, so each group header must appear
        // exactly once, and a duplicated group row would keep this wait from passing.
        TestSupport.waitFor(() -> Ui.rows(groups, "听觉频谱") == 1 && Ui.rows(groups, "社区频谱") == 1
                && Ui.has(groups, "House 信徒") && Ui.has(groups, "话痨"));
        return spectrum;
    }

    /**
     * Counts the store's `medalOwners` rows for the member, read anew on each call; for example,
     * three rows for member 2 give 3.
     */
    private static long owned(int member) {
        return TestSupport.server().find("medalOwners", o -> StubServer.num(o, "memberId") == member).size();
    }

    /**
     * Each group row holds its own nested list under the same id; this returns the first row whose
     * text exactly equals the name, or null.
     */
    private static View medal(SpectrumActivity spectrum, String name) {
        RecyclerView groups = spectrum.findViewById(R.id.recyclerview);
        for (int i = 0; i < groups.getChildCount(); i++) {
            // Searching from the child finds the nested list inside that group row, not the outer
            // list; rows without one give null and are skipped.
            RecyclerView row = groups.getChildAt(i).findViewById(R.id.recyclerview);
            View item = row == null ? null : Ui.row(row, name);
            if (item != null) return item;
        }
        return null;
    }

    @Test
    public void aUsersMedalsAreListedByGroupUnderTheCount() throws Exception {
        // Member 2 is not the signed-in member 1, so this is another user's page.
        SpectrumActivity spectrum = open(2, "夜航电台");
        // The header is nickname + "的频谱 · 已点亮" + count + "个"; with three owned rows it must read
        // "夜航电台的频谱 · 已点亮3个".
        TestSupport.waitFor(() -> ((TextView) spectrum.findViewById(R.id.tv_user_name)).getText().toString()
                .equals("夜航电台的频谱 · 已点亮" + owned(2) + "个"));
        // Only the prefix of the remark is checked; the text after the count is not asserted.
        assertTrue(((TextView) spectrum.findViewById(R.id.tv_remark)).getText().toString().startsWith("已点亮" + owned(2) + "枚频谱"));

        // Another user's medal: details only, no state and no exam.
        medal(spectrum, "House 信徒").performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof SpectrumDetailDialog);
        assertEquals("House 信徒", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Hidden as `INVISIBLE`, not `GONE`; the test requires exactly that value for both the
        // state label and the exam button.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_acquire).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_test).getVisibility());
    }

    @Test
    public void passingAMedalExamFromTheDetailLightsTheMedal() throws Exception {
        // Dropping member 1's ownership of medal 21 makes "House 信徒" unowned, so the detail offers
        // its exam whatever earlier tests stored.
        TestSupport.server().remove("medalOwners", o -> StubServer.num(o, "memberId") == 1 && StubServer.num(o, "medalId") == 21);
        SpectrumActivity spectrum = open(1, "林间鼓手");
        medal(spectrum, "House 信徒").performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        View test = detail.findViewById(R.id.tv_test);
        // The exam button becomes visible only after the own-medal state arrives, so the test
        // waits before reading the "未获取" label.
        TestSupport.waitFor(() -> test.getVisibility() == View.VISIBLE);
        assertEquals("未获取", ((TextView) detail.findViewById(R.id.tv_acquire)).getText().toString());

        test.performClick();
        Intent started = Ui.nextStarted();
        // Level 0 is the first level to light; the success text below shows it as "Lv.1".
        assertEquals(0, started.getIntExtra("level", -1));
        // Robolectric only records the start, so the recorded intent is opened by hand as the
        // system would.
        ExamActivity exam = Ui.open(ExamActivity.class, started);
        // The detail dialog must be dismissed once the exam screen is up.
        TestSupport.waitFor(() -> !detail.isShowing());
        // The two questions are answered in order, pressing next after each; the last press
        // submits.
        ExamTest.answer(exam, 1, "四拍底鼓");
        exam.findViewById(R.id.btn_next).performClick();
        ExamTest.answer(exam, 2, "House 教父");
        exam.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(() -> exam.findViewById(R.id.layout_exam_success).getVisibility() == View.VISIBLE);
        assertEquals("点亮 House 信徒 Lv.1！", ((TextView) exam.findViewById(R.id.tv_exam_success)).getText().toString());
        // Exactly one ownership row must exist afterwards, so passing stores the medal once.
        assertEquals(1, TestSupport.server().find("medalOwners", o -> StubServer.num(o, "memberId") == 1
                && StubServer.num(o, "medalId") == 21).size());

        TextView toSpectrum = exam.findViewById(R.id.btn_experience_now);
        assertEquals("查看我的频谱", toSpectrum.getText().toString());
        // The button starts a new `SpectrumActivity` with an acquired `SpectrumBean` as "bean" and
        // finishes both the exam and the spectrum page opened earlier.
        toSpectrum.performClick();
        Intent list = Ui.nextStarted();
        assertEquals(SpectrumActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(((SpectrumBean) list.getSerializableExtra("bean")).acquired);
        assertTrue(exam.isFinishing());
        // The spectrum page under the exam is closed, the new one shows the lit medal.
        assertTrue(spectrum.isFinishing());
    }
}
