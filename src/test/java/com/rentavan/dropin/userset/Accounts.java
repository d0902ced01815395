package com.rentavan.dropin.userset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.user.UserRepository;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The userset tests' own helpers: a member of the test's own in the server's store (the store is
 * shared by every test of the JVM), signed in as the app keeps a session, and the routed screens.
 */
final class Accounts {
    private static int serial;

    private Accounts() {
    }

    /** A new member (with a mobile when asked), signed in: the token kept as "sessionKey", the user read back from app/auth/info. */
    static JsonObject signInNew(boolean withMobile) {
        JsonObject m = new JsonObject();
        m.addProperty("nickname", "测试员" + System.nanoTime() % 100000 + "-" + (++serial));
        m.addProperty("gender", 0);
        m.addProperty("tpColor", "#E02020-0.0-1");
        m.addProperty("tpHz", "20-0.0");
        m.add("artistIdArr", new JsonArray());
        m.add("styleIdArr", new JsonArray());
        m.add("likeBrandIdList", new JsonArray());
        if (withMobile) m.addProperty("mobile", String.format("137%08d", System.nanoTime() / 1000 % 100000000));
        m = insert("members", m);
        String token;
        synchronized (TestSupport.server()) {
            token = TestSupport.server().newSession(m.get("id").getAsLong());
        }
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", token);
        LoginHelper.getInstance().setUserBean(new UserRepository().getUserInfo().blockingFirst().data);
        return m;
    }

    /**
     * Around each test: signed out, on a fresh default EventBus. Robolectric never destroys the
     * screens of earlier tests, so without this they would still answer events ("edit_user"
     * reloads the user into LoginHelper) and their late replies would land in this test.
     */
    static void reset() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        signOut();
    }

    static void signOut() {
        LoginHelper.getInstance().setUserBean(null);
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "");
    }

    /** The next activity the app starts (ARouter may start it from the main looper). */
    static Intent next() throws Exception {
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next started screen, which must be cls. */
    static Intent next(Class<?> cls) throws Exception {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Navigates as the app does and opens the started screen. */
    static <T extends Activity> T open(Postcard card, Class<T> cls) throws Exception {
        card.navigation();
        return start(next(cls), cls);
    }

    static <T extends Activity> T start(Intent intent, Class<T> cls) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.settle(100);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the confirm button of the app's two-button dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    static void waitToast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static JsonObject member(long id) {
        synchronized (TestSupport.server()) {
            return TestSupport.server().byId("members", id);
        }
    }

    /** Store rows, read under the server's lock (its handlers run on its own threads). */
    static List<JsonObject> find(String table, Predicate<JsonObject> test) {
        synchronized (TestSupport.server()) {
            return TestSupport.server().find(table, test);
        }
    }

    static JsonObject insert(String table, JsonObject row) {
        synchronized (TestSupport.server()) {
            return TestSupport.server().insert(table, row);
        }
    }

    /** A picture the album hands back, as a file. */
    static Intent pickedPhoto(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(name, Uri.fromFile(file), file.getPath()));
        return new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos);
    }

    /** Answers the screen's next request for a result. */
    static Intent answer(Activity activity, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent;
    }
}
