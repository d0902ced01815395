package com.rentavan.dropin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Small helpers shared by the ui tests. */
final class Ui {

    private Ui() {
    }

    /** Signs seed member 1 in (or everybody out, for 0). */
    static void signIn(int id) {
        TestSupport.server();
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", id == 0 ? "" : "seed-token-" + id);
        UserBean user = null;
        if (id != 0) {
            user = new UserBean();
            user.id = id;
        }
        LoginHelper.getInstance().setUserBean(user);
    }

    /** The next activity the app starts (ARouter starts them on the main looper). */
    static Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the activity an intent names, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent intent() {
        return new Intent();
    }

    /** The first view under root that shows exactly this text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text under root contains part. */
    static boolean has(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (has(((ViewGroup) root).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the state layer (loading, empty or retry) shown under root; "" when none is. */
    static String state(View root) {
        if (root instanceof com.rentavan.dropin.common.widget.StateView) {
            return root.getVisibility() == View.VISIBLE ? String.join(" ", TestSupport.shownTexts(root)) : "";
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String text = state(((ViewGroup) root).getChildAt(i));
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    /** The number of rows of a list that contain this text. */
    static int rows(RecyclerView list, String part) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), part)) {
                n++;
            }
        }
        return n;
    }

    /** The row of a list that shows this text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lays a list out again so that rows bound since are attached. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
