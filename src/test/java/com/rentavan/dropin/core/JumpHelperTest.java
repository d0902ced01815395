/*
 * Drives JumpHelper with hand-built items and users, then uses Core.started to find the next
 * started screen of the expected class and checks its extras. Each test starts as a signed-out
 * visitor. The user-center test signs in midway, so its steps only hold in the order written.
 */
package com.rentavan.dropin.core;

import static com.rentavan.dropin.core.Core.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.main.home.ctrl.PostDetailActivity;
import com.rentavan.dropin.main.home.ctrl.TopicPostActivity;
import com.rentavan.dropin.main.login.ctrl.LoginActivity;
import com.rentavan.dropin.main.userset.ctrl.OtherUserCenterActivity;
import com.rentavan.dropin.main.userset.ctrl.UserCenterActivity;
import com.rentavan.dropin.model.common.JumpInfoBean;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.user.UserBean;

import com.rentavan.dropin.ui.subject.SubjectDetailActivity;
import com.rentavan.dropin.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JumpHelper: where a tapped banner/card item and a tapped user lead.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpHelperTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // Starting signed out is what makes the first user-center jump lead to sign-in.
        Core.signOut();
    }

    /**
     * Sets only the four fields these jumps use; url may be null where the target page needs just
     * the id.
     */
    private static JumpInfoBean item(int mold, int typeId, int dataId, String url) {
        JumpInfoBean bean = new JumpInfoBean();
        bean.mold = mold;
        bean.typeId = typeId;
        bean.dataId = dataId;
        bean.url = url;
        return bean;
    }

    @Test
    public void anItemOpensItsPageByMoldAndType() throws Exception {
        // Mold 2 opens the url in the web page; with mold 1 the typeId picks the page: 1 is post
        // detail, 3 a topic, 4 a subject, 10 a web page.
        JumpHelper.jump(item(2, 1, 5, "http://a.example/"));
        assertEquals("http://a.example/", started(WebActivity.class).getStringExtra("url"));

        JumpHelper.jump(item(1, 1, 5, null));
        // The post page gets dataId as the int extra "id", here 5.
        assertEquals(5, started(PostDetailActivity.class).getIntExtra("id", 0));

        JumpHelper.jump(item(1, 3, 6, null));
        // Topic and subject pages instead get a serializable bean under "data" whose id is the
        // item's dataId.
        assertEquals(6, ((TopicBean) started(TopicPostActivity.class).getSerializableExtra("data")).id);

        JumpHelper.jump(item(1, 4, 7, null));
        assertEquals(7, ((SubjectBean) started(SubjectDetailActivity.class).getSerializableExtra("data")).id);

        // Type 10 uses both the url and the ids: the web page gets the url plus an EncyBean
        // carrying dataId 8 and typeId 10.
        JumpHelper.jump(item(1, 10, 8, "http://ency.example/8"));
        Intent web = started(WebActivity.class);
        assertEquals("http://ency.example/8", web.getStringExtra("url"));
        EncyBean ency = (EncyBean) web.getSerializableExtra("data");
        assertEquals(8, ency.dataId);
        assertEquals(10, ency.typeId);
    }

    @Test
    public void aTappedUserLeadsToTheRightCenter() throws Exception {
        UserBean other = new UserBean();
        other.id = 2;
        JumpHelper.jumpToUserCenter(other);
        // As a visitor, tapping any user opens sign-in; started only waits for LoginActivity to
        // appear.
        started(LoginActivity.class);

        // Tapping the member who is signed in opens their own center, not the other-user one.
        UserBean me = Core.signIn(1);
        JumpHelper.jumpToUserCenter(me);
        started(UserCenterActivity.class);

        JumpHelper.jumpToUserCenter(other);
        assertEquals(2, started(OtherUserCenterActivity.class).getIntExtra("id", 0));

        // With deleted set to 1 only a toast is shown; wasStarted lets pending work settle before
        // checking that no center opened.
        other.deleted = 1;
        JumpHelper.jumpToUserCenter(other);
        assertEquals("该用户已注销", Core.toast());
        assertFalse(Core.wasStarted(OtherUserCenterActivity.class));
    }
}
