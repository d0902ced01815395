/*
 * Tests the profile editor, the nickname editor and the frequency page. Each test signs in a fresh
 * member, opens the screen through the router, edits it and checks what was saved in that member's
 * server row and local user bean. Area and gender choices are made in chained alert dialogs,
 * picked by index. The avatar goes album, then crop, then upload, with the crop result delivered
 * by hand.
 */
package com.rentavan.dropin.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.main.userset.ctrl.FrequencyModulationActivity;
import com.rentavan.dropin.main.userset.ctrl.NickNameEditActivity;
import com.rentavan.dropin.main.userset.ctrl.UserDataActivity;
import com.rentavan.dropin.model.user.UserRepository;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    @After
    public void reset() {
        Accounts.reset();
    }

    private static void pick(int index) {
        // Clicks an item in the newest alert dialog and idles the main looper, so a following
        // dialog (city after province) is showing before the next pick.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedProfileIsSavedWithGenderIntroAreaLikesAndNewAvatar() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        // Gives the member two liked artists on the server, then reloads the user bean so the
        // screen lists them.
        me.add("artistIdArr", new com.google.gson.JsonParser().parse("[1,2]"));
        LoginHelper.getInstance().setUserBean(new UserRepository().getUserInfo().blockingFirst().data);
        // 广东省 gets a third city, one without districts.
        com.google.gson.JsonArray guangdong = TestSupport.server().table("regions").get(1).getAsJsonObject().getAsJsonArray("children");
        guangdong.add(new com.google.gson.JsonParser().parse("{\"id\":23,\"name\":\"东莞市\",\"children\":[]}"));
        UserDataActivity activity = Accounts.open(ARouter.getInstance().build("/my/userData"), UserDataActivity.class);
        assertEquals(me.get("nickname").getAsString(), Accounts.text(activity, R.id.tv_nickname));
        TestSupport.settle(300);
        activity.findViewById(R.id.layout_area).performClick();
        // Picking that city ends the chain after two picks, since it has no districts, and shows
        // province plus city.
        pick(1);
        pick(2);
        assertEquals("广东省东莞市", Accounts.text(activity, R.id.tv_area));
        // Removes the added city so the region data is as it was for the picks below.
        guangdong.remove(2);

        activity.findViewById(R.id.layout_gender).performClick();
        pick(2);
        assertEquals("女", Accounts.text(activity, R.id.tv_gender));
        ((EditText) activity.findViewById(R.id.et_introduction)).setText("只听黑胶");
        activity.findViewById(R.id.layout_area).performClick();
        // Province index 1, city index 1: the ids saved at the end (2 and 22) come from this pick,
        // not the earlier one.
        pick(1);
        pick(1);
        assertEquals("广东省深圳市", Accounts.text(activity, R.id.tv_area));

        RecyclerView artists = activity.findViewById(R.id.rv_like_artist);
        // Deletes the artist whose tag matches, leaving only id 2 in artistIdArr.
        for (int i = 0; i < artists.getChildCount(); i++) {
            if ("#坂本龙一".equals(((TextView) artists.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                artists.getChildAt(i).findViewById(R.id.iv_delete).performClick();
            }
        }

        // Album, then crop, then upload.
        activity.findViewById(R.id.iv_change_avatar).performClick();
        Accounts.answer(activity, Accounts.pickedPhoto("face.png"));
        // Picking a photo starts the crop screen for a result with request code 273.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(273, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes three bytes to the crop output path so the upload has a file to read.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(new byte[]{1, 2, 3});
        }
        // A RESULT_OK with the same output URI starts the upload; the bean's avatar changes to a
        // server URL before the profile is saved.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        String base = TestSupport.server().baseUrl() + "files/";
        TestSupport.waitFor(() -> String.valueOf(LoginHelper.getInstance().getUserBean().avatar).startsWith(base));

        // The save button sends every edit at once.
        activity.findViewById(R.id.tv_right).performClick();
        Accounts.waitToast("修改成功");
        assertTrue(activity.isFinishing());
        assertEquals(2, me.get("gender").getAsInt());
        assertEquals("只听黑胶", me.get("descriptions").getAsString());
        assertEquals(2, me.get("provinceId").getAsInt());
        assertEquals(22, me.get("cityId").getAsInt());
        assertTrue(me.get("avatar").getAsString().startsWith(base));
        assertEquals("[2]", me.get("artistIdArr").toString());
    }

    @Test
    public void theNicknameRowOpensTheEditorOnlyWhileChangesAreAllowed() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        UserDataActivity activity = Accounts.open(ARouter.getInstance().build("/my/userData"), UserDataActivity.class);
        activity.findViewById(R.id.layout_nickname).performClick();
        assertEquals(me.get("nickname").getAsString(), Accounts.next(NickNameEditActivity.class).getStringExtra("nickName"));

        // A nicknameTime far in the future places the last change inside the seven-day window, so
        // the row shows a toast and starts no activity.
        me.addProperty("nicknameTime", "2999-01-01 00:00:00");
        activity.findViewById(R.id.layout_nickname).performClick();
        Accounts.waitToast("昵称7天内只能修改一次");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static NickNameEditActivity openNickNameEditor(String nickName) throws Exception {
        return Accounts.open(ARouter.getInstance().build("/user/editNickName").withString("nickName", nickName), NickNameEditActivity.class);
    }

    private static void typeAndWait(NickNameEditActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.et_nick_name)).setText(text);
        // Moves the clock 800 ms ahead so the availability check triggered by typing can run, then
        // waits for its reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        TestSupport.settle(300);
    }

    @Test
    public void aFreeNicknameIsCheckedThenSavedAfterConfirm() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        NickNameEditActivity activity = openNickNameEditor(me.get("nickname").getAsString());
        View save = activity.findViewById(R.id.tv_right);
        // The unchanged original name cannot be saved.
        assertFalse(save.isClickable());

        String name = "新名字" + me.get("id").getAsInt();
        typeAndWait(activity, name);
        TestSupport.waitFor(() -> activity.findViewById(R.id.iv_nick_name_pass).getVisibility() == View.VISIBLE);
        assertTrue(save.isClickable());
        save.performClick();
        Accounts.confirm();
        Accounts.waitToast("修改成功");
        assertEquals(name, me.get("nickname").getAsString());
        assertEquals(name, LoginHelper.getInstance().getUserBean().nickname);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTakenOrUnchangedNicknameCannotBeSaved() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        NickNameEditActivity activity = openNickNameEditor(me.get("nickname").getAsString());
        TextView reason = activity.findViewById(R.id.tv_nick_name_exited);
        View save = activity.findViewById(R.id.tv_right);
        EditText input = activity.findViewById(R.id.et_nick_name);
        typeAndWait(activity, "新名字" + me.get("id").getAsInt());
        // Save becomes clickable once the check reports the new name as free.
        TestSupport.waitFor(save::isClickable);
        // An edit takes Save away until the new name is checked.
        input.setText("夜航电台");
        assertFalse(save.isClickable());
        typeAndWait(activity, "夜航电台");
        TestSupport.waitFor(() -> reason.getVisibility() == View.VISIBLE);
        assertEquals("昵称已被占用", reason.getText().toString());
        assertFalse(activity.findViewById(R.id.tv_right).isClickable());

        // Back to the original name: nothing to check, nothing to save.
        typeAndWait(activity, me.get("nickname").getAsString());
        assertEquals(View.GONE, reason.getVisibility());
        assertFalse(activity.findViewById(R.id.tv_right).isClickable());

        // Capped at 20 (a Chinese character counts 2).
        input.setText("abcdefghijklmnopqrstuvwxy");
        assertEquals("abcdefghijklmnopqrst", input.getText().toString());
        input.setText("一二三四五六七八九十多");
        assertEquals("一二三四五六七八九十", input.getText().toString());
    }

    private static FrequencyModulationActivity openFm(JsonObject user, int type) throws Exception {
        return Accounts.open(ARouter.getInstance().build("/my/fm")
                .withString("avatar", user.get("avatar") == null ? null : user.get("avatar").getAsString())
                .withString("tpColor", user.get("tpColor").getAsString())
                .withString("tpHz", user.get("tpHz").getAsString())
                .withInt("type", type), FrequencyModulationActivity.class);
    }

    @Test
    public void ownFrequencyTypedInIsSaved() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        FrequencyModulationActivity activity = openFm(me, 0);
        View commit = activity.findViewById(R.id.btn_commit);
        assertFalse(commit.isClickable());
        ((EditText) activity.findViewById(R.id.et_hz)).setText("440");
        assertTrue(commit.isClickable());
        commit.performClick();
        Accounts.waitToast("操作成功");
        // tpHz is saved as the frequency, a dash, then (hz − 20) / 19980 as a float: for 440 that
        // is 420 / 19980.
        assertEquals("440-" + (420 * 1.0f / 19980), me.get("tpHz").getAsString());
        assertEquals("#E02020-0.0-1", me.get("tpColor").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrequencyOutOfRangeIsClampedAndNotSent() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        FrequencyModulationActivity activity = openFm(me, 0);
        EditText hz = activity.findViewById(R.id.et_hz);
        // 30000 is above the range, so it is clamped to 20000 and a toast shows.
        hz.setText("30000");
        activity.findViewById(R.id.btn_commit).performClick();
        Accounts.waitToast("只能输入20-20000内的数值哦");
        assertEquals("20000", hz.getText().toString());
        hz.setText("5");
        activity.findViewById(R.id.btn_commit).performClick();
        // 5 is clamped to the lower bound of 20.
        assertEquals("20", hz.getText().toString());
        TestSupport.settle(300);
        // The row then reads 20 with a fraction of 0.0, and the screen stays open.
        assertEquals("20-0.0", me.get("tpHz").getAsString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anotherMembersFrequencyIsShownLockedAndCanBeTakenOver() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        JsonObject other = Accounts.member(2);
        // Type 1 shows another member's frequency read-only: the input is hidden, the value is
        // shown as text and the button is relabelled.
        FrequencyModulationActivity activity = openFm(other, 1);
        assertEquals("设为我的频率", Accounts.text(activity, R.id.btn_commit));
        assertEquals(View.GONE, activity.findViewById(R.id.et_hz).getVisibility());
        assertEquals("101", Accounts.text(activity, R.id.tv_hz));
        activity.findViewById(R.id.btn_commit).performClick();
        Accounts.waitToast("操作成功");
        // Taking it over copies both tpHz and tpColor unchanged into the member's row.
        assertEquals(other.get("tpHz").getAsString(), me.get("tpHz").getAsString());
        assertEquals(other.get("tpColor").getAsString(), me.get("tpColor").getAsString());
    }
}
