package com.rentavan.dropin.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.user.UserRepository;
import com.rentavan.dropin.ui.card.PostCard;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The home and sign-in tests' helpers: own members and posts in the server's store (shared by the JVM's tests), screens, dialogs. */
public final class Home {
    private static int serial;

    private Home() {
    }

    public static StubServer server() {
        return TestSupport.server();
    }

    /** A new member with a mobile, signed in as the app keeps a session. */
    public static JsonObject signInNew() {
        JsonObject m = new JsonObject();
        m.addProperty("nickname", "首页测试" + System.nanoTime() % 100000 + "-" + (++serial));
        m.addProperty("tpColor", "#E02020-0.0-1");
        m.addProperty("tpHz", "20-0.0");
        m.addProperty("isHistory", 1);
        m.addProperty("isPassExam", 1);
        m = server().insert("members", m);
        m.addProperty("mobile", String.format("1360%07d", m.get("id").getAsLong()));
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", server().newSession(id(m)));
        LoginHelper.getInstance().setUserBean(new UserRepository().getUserInfo().blockingFirst().data);
        return m;
    }

    public static void signOut() {
        server();
        LoginHelper.getInstance().setUserBean(null);
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "");
    }

    /** How many rows of a server table have these numbers: rows("fans", "fansId", 7, "memberId", 2). */
    public static int rows(String table, Object... namesAndNumbers) {
        return server().find(table, row -> {
            for (int i = 0; i < namesAndNumbers.length; i += 2) {
                if (StubServer.num(row, (String) namesAndNumbers[i]) != ((Number) namesAndNumbers[i + 1]).longValue()) {
                    return false;
                }
            }
            return true;
        }).size();
    }

    public static long id(JsonObject row) {
        return row.get("id").getAsLong();
    }

    /** A live post of the given member, new in the store. */
    public static JsonObject post(JsonObject member, String title) {
        JsonObject a = new JsonObject();
        a.addProperty("memberId", id(member));
        a.addProperty("articleType", 1);
        a.addProperty("title", title);
        a.addProperty("descriptions", title);
        a.addProperty("content", title);
        a.addProperty("picture", "");
        a.addProperty("channelIds", "1");
        a.add("musicIds", new com.google.gson.JsonArray());
        a.addProperty("status", 2);
        a.addProperty("createTime", StubServer.now());
        return server().insert("articles", a);
    }

    /** The next activity the app starts, which must be of this type. */
    public static Intent opened(Class<? extends Activity> type) throws Exception {
        final Intent[] started = new Intent[1];
        // ARouter may start it from the main looper.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the activity a routed intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), type.getName()))
                .setup().get();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFor(condition);
    }

    /** Lets the main looper's clock run on, for the app's delayed messages (debounces, animations). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, with the main looper's clock running on meanwhile (for delays started by a reply). */
    public static void waitWithClock(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            pass(100);
            return condition.call();
        });
    }

    /** The latest dialog, once it is showing and holds a view with this id. */
    public static Dialog dialogWith(int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view with this id in the latest dialog. */
    public static void clickInDialog(int id) throws Exception {
        dialogWith(id).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a view out at a phone's size, so that list rows bound since are attached. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The post cards a card list holds (dividers left out). */
    public static int posts(RecyclerView list) {
        int posts = 0;
        for (Object card : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            posts += card instanceof PostCard ? 1 : 0;
        }
        return posts;
    }

    /** The rows a list holds (a quick adapter's data, without its header or load-more footer). */
    public static int count(RecyclerView list) {
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
