/*
 * Robolectric tests of the own and other-member user-center screens, the read-only profile screen
 * and the follows/fans list, each opened through an ARouter path with intent extras. Most tests
 * sign in through Accounts, seed rows in its "fans" and "blocks" collections, open a screen and
 * wait with TestSupport.waitFor until loaded text appears. They then click views and check either
 * the next started intent, taken from Accounts.next, or the stored rows. follow and follows write
 * and read one follow relation, while row, button, chips and loaded read the rendered RecyclerView
 * children or the adapter's data.
 */
package com.rentavan.dropin.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.main.userset.ctrl.FansActivity;
import com.rentavan.dropin.main.userset.ctrl.FrequencyModulationActivity;
import com.rentavan.dropin.main.userset.ctrl.OtherUserCenterActivity;
import com.rentavan.dropin.main.userset.ctrl.OtherUserDataActivity;
import com.rentavan.dropin.main.userset.ctrl.SettingActivity;
import com.rentavan.dropin.main.userset.ctrl.UserCenterActivity;
import com.rentavan.dropin.main.userset.ctrl.UserDataActivity;
import com.rentavan.dropin.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Runs both before and after every test, so state kept by Accounts in one test does not reach
     * the next.
     */
    @Before
    @After
    public void reset() {
        Accounts.reset();
    }

    /**
     * memberId is the followed member and fansId the follower, so follow(2, id) makes member 2 a
     * fan of id; createTime is a fixed value.
     */
    private static void follow(long fan, long idol) {
        JsonObject f = new JsonObject();
        f.addProperty("memberId", idol);
        f.addProperty("fansId", fan);
        f.addProperty("createTime", "2026-12-01 10:00:00");
        Accounts.insert("fans", f);
    }

    /**
     * True when at least one "fans" row has this idol as memberId and this fan as fansId; the
     * argument order matches follow.
     */
    private static boolean follows(long fan, long idol) {
        return !Accounts.find("fans", f -> f.get("memberId").getAsLong() == idol && f.get("fansId").getAsLong() == fan).isEmpty();
    }

    @Test
    public void ownPageShowsTheProfileAndReloadsAfterAnEdit() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        int id = me.get("id").getAsInt();
        // Two fans (members 2 and 3) and one followed member (1), so the page must show 1 followed
        // and 2 fans.
        follow(2, id);
        follow(3, id);
        follow(id, 1);
        UserCenterActivity activity = Accounts.open(ARouter.getInstance().build("/user/center"), UserCenterActivity.class);
        // The name appearing marks the end of the profile load, so the counts below are read only
        // after it.
        TestSupport.waitFor(() -> Accounts.text(activity, R.id.tv_user_name).equals(me.get("nickname").getAsString()));
        assertEquals("1", Accounts.text(activity, R.id.tv_attention_num));
        assertEquals("2", Accounts.text(activity, R.id.tv_fans_num));

        // The test expects the page, on the edit_user event, to load the profile again and show
        // the nickname changed here in the signed-in member's JSON.
        me.addProperty("nickname", "改过的" + id);
        EventBus.getDefault().post(new MessageEvent("edit_user"));
        TestSupport.waitFor(() -> Accounts.text(activity, R.id.tv_user_name).equals("改过的" + id));
    }

    @Test
    public void ownPageLinksOpenTheirScreens() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        int id = me.get("id").getAsInt();
        UserCenterActivity activity = Accounts.open(ARouter.getInstance().build("/user/center"), UserCenterActivity.class);
        TestSupport.waitFor(() -> Accounts.text(activity, R.id.tv_user_name).equals(me.get("nickname").getAsString()));

        // Each click should start one activity, and the Intent read back is the next one started
        // for the named class. On the own page the follows list uses type 0 and the fans list type
        // 1, both for the signed-in id.
        activity.findViewById(R.id.layout_attention).performClick();
        Intent fans = Accounts.next(FansActivity.class);
        assertEquals(id, fans.getIntExtra("id", 0));
        assertEquals(0, fans.getIntExtra("type", -1));
        activity.findViewById(R.id.layout_fans).performClick();
        assertEquals(1, Accounts.next(FansActivity.class).getIntExtra("type", -1));
        activity.findViewById(R.id.btn_setting).performClick();
        Accounts.next(SettingActivity.class);
        activity.findViewById(R.id.btn_edit).performClick();
        Accounts.next(UserDataActivity.class);

        // Tapping the avatar opens a dialog whose FM button starts FrequencyModulationActivity.
        // For a new member the expected extras are tpHz "20-0.0" and type 0.
        activity.findViewById(R.id.layout_progress_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fm).performClick();
        Intent fm = Accounts.next(FrequencyModulationActivity.class);
        assertEquals("20-0.0", fm.getStringExtra("tpHz"));
        assertEquals(0, fm.getIntExtra("type", -1));
    }

    /**
     * Waits until both the follow button title and the name are non-empty, which the tests take as
     * the end of loading.
     */
    private static OtherUserCenterActivity openOther(int id) throws Exception {
        OtherUserCenterActivity activity = Accounts.open(ARouter.getInstance().build("/user/centerOther").withInt("id", id), OtherUserCenterActivity.class);
        TestSupport.waitFor(() -> !Accounts.text(activity, R.id.btn_attention_title).isEmpty() && !Accounts.text(activity, R.id.tv_user_name).isEmpty());
        return activity;
    }

    @Test
    public void followingAnotherMemberAndUnfollowingAfterConfirm() throws Exception {
        int me = Accounts.signInNew(true).get("id").getAsInt();
        // Member 2 is expected to exist with this nickname before the test starts.
        OtherUserCenterActivity activity = openOther(2);
        assertEquals("夜航电台", Accounts.text(activity, R.id.tv_user_name));
        TextView button = activity.findViewById(R.id.btn_attention_title);
        assertEquals("+关注", button.getText().toString());

        // The first click follows at once, with no dialog; the stored row is checked only after
        // the button text has changed.
        button.performClick();
        TestSupport.waitFor(() -> "已关注".equals(button.getText().toString()));
        assertTrue(follows(me, 2));

        // The second click only asks: the follow row stays until btn_ensure in the confirm dialog
        // is pressed.
        button.performClick();
        assertTrue(follows(me, 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        TestSupport.waitFor(() -> "+关注".equals(button.getText().toString()));
        assertFalse(follows(me, 2));
    }

    @Test
    public void blockingAsksFirstAndUnblockingDoesNot() throws Exception {
        int me = Accounts.signInNew(true).get("id").getAsInt();
        OtherUserCenterActivity activity = openOther(3);
        ImageView block = activity.findViewById(R.id.iv_block);
        // Blocking waits for confirmation. No block row exists for the signed-in member until
        // Accounts.confirm, and then exactly one row to member 3 and the blocked icon are
        // expected.
        block.performClick();
        assertTrue(Accounts.find("blocks", b -> b.get("memberId").getAsInt() == me).isEmpty());
        Accounts.confirm();
        Accounts.waitToast("频蔽成功");
        assertEquals(1, Accounts.find("blocks", b -> b.get("memberId").getAsInt() == me && b.get("toMemberId").getAsInt() == 3).size());
        assertEquals(R.mipmap.icon_btn_mine_blocked, shadowOf(block.getDrawable()).getCreatedFromResId());

        // Unblocking has no dialog, so the removed row and the restored icon are waited for
        // directly.
        block.performClick();
        TestSupport.waitFor(() -> Accounts.find("blocks", b -> b.get("memberId").getAsInt() == me).isEmpty());
        TestSupport.waitFor(() -> shadowOf(block.getDrawable()).getCreatedFromResId() == R.mipmap.icon_btn_mine_block);
    }

    @Test
    public void anotherMembersLinksCarryTheirId() throws Exception {
        Accounts.signInNew(true);
        OtherUserCenterActivity activity = openOther(2);
        // On another member's page the name opens the profile with that id. The follows list uses
        // type 2 and the fans list type 3, both with id 2, and the FM intent uses type 1.
        activity.findViewById(R.id.tv_user_name).performClick();
        assertEquals(2, Accounts.next(OtherUserDataActivity.class).getIntExtra("id", 0));
        activity.findViewById(R.id.layout_attention).performClick();
        assertEquals(2, Accounts.next(FansActivity.class).getIntExtra("type", -1));
        activity.findViewById(R.id.layout_fans).performClick();
        Intent fans = Accounts.next(FansActivity.class);
        assertEquals(3, fans.getIntExtra("type", -1));
        assertEquals(2, fans.getIntExtra("id", 0));
        activity.findViewById(R.id.layout_progress_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fm).performClick();
        Intent fm = Accounts.next(FrequencyModulationActivity.class);
        assertEquals(1, fm.getIntExtra("type", -1));
        assertEquals("101-0.4", fm.getStringExtra("tpHz"));
    }

    @Test
    public void anotherMembersProfileIsShownReadOnly() throws Exception {
        // No sign-in here: member 1's profile is opened by id, and the other fields are read once
        // the nickname has loaded.
        OtherUserDataActivity activity = Accounts.open(ARouter.getInstance().build("/my/userDataOther").withInt("id", 1), OtherUserDataActivity.class);
        TestSupport.waitFor(() -> "林间鼓手".equals(Accounts.text(activity, R.id.tv_nick_name)));
        assertEquals("男", Accounts.text(activity, R.id.tv_gender));
        assertEquals("1995-05-20", Accounts.text(activity, R.id.tv_birthday));
        assertEquals("中国-北京市-北京市", Accounts.text(activity, R.id.tv_area));
        // Below the fold: the chips' texts, shown or not.
        java.util.List<String> artists = chips(activity.findViewById(R.id.rv_like_artist));
        // The artists' order is not checked, only the count and both names; the brands must be
        // exactly one chip.
        assertEquals(2, artists.size());
        assertTrue(artists.contains("#坂本龙一") && artists.contains("#万能青年旅店"));
        assertEquals("[#Fender]", chips(activity.findViewById(R.id.rv_like_brand)).toString());
    }

    /**
     * For each attached child, a child that is itself a TextView gives its own text, and any other
     * child gives the text of its tv_name view.
     */
    private static java.util.List<String> chips(RecyclerView list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View chip = list.getChildAt(i);
            if (chip instanceof TextView) texts.add(((TextView) chip).getText().toString());
            else texts.add(((TextView) chip.findViewById(R.id.tv_name)).getText().toString());
        }
        return texts;
    }

    // ---- fans and follows lists

    private static View row(RecyclerView list, String name) {
        // Returns the first attached row whose tv_userName equals the name, or null when none
        // matches; the tests use null to check that a member has left the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView tv = child.findViewById(R.id.tv_userName);
            if (tv != null && name.equals(tv.getText().toString())) return child;
        }
        return null;
    }

    /**
     * Text of the follow button in the named row; throws NullPointerException when no attached row
     * has that name.
     */
    private static String button(RecyclerView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.btn_attention)).getText().toString();
    }

    /**
     * Opens the list for a member id and a list type (in these tests 0 own follows, 1 own fans, 3
     * another member's fans). Waits until the adapter has items and at least one row is laid out.
     */
    private static RecyclerView openFans(int id, int type) throws Exception {
        FansActivity activity = Accounts.open(ARouter.getInstance().build("/my/fans").withInt("id", id).withInt("type", type), FansActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void myFansListShowsMutualFollowsAndFollowsBackFromTheRow() throws Exception {
        int me = Accounts.signInNew(true).get("id").getAsInt();
        follow(2, me);
        follow(me, 2);
        follow(3, me);
        RecyclerView list = openFans(me, 1);
        assertEquals("我的粉丝", Accounts.text((Activity) list.getContext(), R.id.tv_title));
        assertEquals("互相关注", button(list, "夜航电台"));
        assertEquals("关注", button(list, "合成器少女"));

        // Following back from the row needs no dialog, and the button then shows the mutual label.
        row(list, "合成器少女").findViewById(R.id.btn_attention).performClick();
        TestSupport.waitFor(() -> follows(me, 3));
        TestSupport.waitFor(() -> "互相关注".equals(button(list, "合成器少女")));

        // Unfollowing asks first.
        row(list, "夜航电台").findViewById(R.id.btn_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        TestSupport.waitFor(() -> !follows(me, 2));
        TestSupport.waitFor(() -> "关注".equals(button(list, "夜航电台")));
    }

    @Test
    public void myFollowsListOpensTheirPageAndReloadsAfterAnUnfollow() throws Exception {
        int me = Accounts.signInNew(true).get("id").getAsInt();
        follow(me, 3);
        RecyclerView list = openFans(me, 0);
        assertEquals("我的关注", Accounts.text((Activity) list.getContext(), R.id.tv_title));
        assertEquals("已关注", button(list, "合成器少女"));
        // A click on the row itself, not its button, opens that member's page with id 3.
        row(list, "合成器少女").performClick();
        assertEquals(3, Accounts.next(OtherUserCenterActivity.class).getIntExtra("id", 0));

        // Unfollowed: the list reloads on "attentionChange" and the member is gone from it.
        follow(me, 1);
        // Member 1 was followed just before, so the reloaded list is not empty, and finding 林间鼓手
        // without 合成器少女 shows the reload has happened.
        row(list, "合成器少女").findViewById(R.id.btn_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        TestSupport.waitFor(() -> row(list, "合成器少女") == null && row(list, "林间鼓手") != null);
        assertFalse(follows(me, 3));
    }

    @Test
    public void anotherMembersFansComeTwentyAPage() throws Exception {
        int owner = Accounts.signInNew(true).get("id").getAsInt();
        // Signing out before seeding means the list is opened as type 3, another member's fans.
        Accounts.signOut();
        // 25 rows whose fans cycle 1, 2, 3 (i % 3 gives 0, 1, 2): 20 load first, and scrolling to
        // the last item must load the remaining 5.
        for (int i = 0; i < 25; i++) follow(1 + i % 3, owner);
        RecyclerView list = openFans(owner, 3);
        assertEquals("TA的粉丝", Accounts.text((Activity) list.getContext(), R.id.tv_title));
        assertEquals(20, loaded(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> loaded(list) == 25);
    }

    private static int loaded(RecyclerView list) {
        // Counts the adapter's loaded data rather than laid-out rows, so paging is measured apart
        // from how many rows fit on screen.
        return ((com.rentavan.dropin.common.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
