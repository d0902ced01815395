/*
 * Drives the card stack on the second tab of the launched main screen with real touch and click
 * events, then checks the adapter's data order after each step. find locates the stack by its
 * adapter type, top reads the title on the child drawn last, and names reads the adapter's list in
 * data order. The test relies on the last data item being the top card, on a left swipe moving
 * that item to index 0, and on a tap starting a WebActivity that carries the card's bean.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.ui.ency.adapter.EncyStackCardAdapter;
import com.rentavan.dropin.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The encyclopedia card stack on the research tab: swiping, switching the set, opening a card. */
@RunWith(RobolectricTestRunner.class)
public class EncyStackTest {

    /**
     * Depth-first search that returns the first RecyclerView whose adapter is an
     * EncyStackCardAdapter, or null while none is attached yet, so waitFor can keep polling it.
     */
    private static RecyclerView find(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof EncyStackCardAdapter) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String top(RecyclerView stack) {
        // The last child is drawn last and so sits on top; with no children getChildAt(-1) gives
        // null and the cast line throws.
        View card = stack.getChildAt(stack.getChildCount() - 1);
        return ((TextView) card.findViewById(R.id.tv_title)).getText().toString();
    }

    private static List<String> names(RecyclerView stack) {
        List<String> names = new ArrayList<>();
        // Uses the adapter's data order, not the order of the laid-out children.
        for (EncyBean bean : ((EncyStackCardAdapter) stack.getAdapter()).getData()) names.add(bean.name);
        return names;
    }

    @Test
    public void swipingSendsTheTopCardToTheBottomSwitchingBringsANewSetAndATapOpensTheEntry() throws Exception {
        Ui.signIn(1);
        Activity main = TestSupport.launch();
        // The tab bar is taken as the last child of the pager's parent, and index 1 is selected to
        // show the stack.
        ViewGroup screen = (ViewGroup) main.findViewById(R.id.viewpager).getParent();
        ((TabLayout) screen.getChildAt(screen.getChildCount() - 1)).getTabAt(1).select();
        // A one-element array lets the lambda below store the found view.
        final RecyclerView[] stack = new RecyclerView[1];
        TestSupport.waitFor(() -> (stack[0] = find(main.getWindow().getDecorView())) != null && stack[0].getChildCount() == 3);
        List<String> before = names(stack[0]);
        // The last data item is the top card; its title carries a prefix followed by a space and
        // then the name.
        String first = before.get(before.size() - 1);
        assertTrue(top(stack[0]).endsWith(" " + first));

        // With the three children waited for above, index 2 is the top card.
        View card = stack[0].getChildAt(2);
        // The swipe starts at the card's centre; ten moves 30 ms apart each shift left by a tenth
        // of the width, so a 300 px card is dragged to x - 30, x - 60 and on to x - 300, and it
        // lifts there at t + 330.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stack[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            stack[0].dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x - i * card.getWidth() / 10f, y, 0));
        }
        stack[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x - card.getWidth(), y, 0));
        // Runs queued main-looper work for two seconds so the card's settle animation can finish
        // before the data is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> first.equals(names(stack[0]).get(0)));
        // Once the old top card is at the bottom, the item that was second to last is on top.
        assertTrue(top(stack[0]).endsWith(" " + before.get(before.size() - 2)));

        // The switch loads a new set; the wait ends once the swiped card is gone, and the whole
        // list must differ from the first one.
        main.findViewById(R.id.layout_switch).performClick();
        TestSupport.waitFor(() -> !names(stack[0]).contains(first));
        assertNotEquals(before, names(stack[0]));

        String shown = top(stack[0]);
        stack[0].getChildAt(stack[0].getChildCount() - 1).performClick();
        // Other activities may be started before the entry, so intents are skipped until one
        // targets WebActivity.
        Intent web = Ui.nextStarted();
        while (!WebActivity.class.getName().equals(web.getComponent().getClassName())) web = Ui.nextStarted();
        assertTrue(shown.endsWith(" " + ((EncyBean) web.getSerializableExtra("data")).name));
    }
}
