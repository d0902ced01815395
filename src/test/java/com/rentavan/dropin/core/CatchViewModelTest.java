package com.rentavan.dropin.core;

import static com.rentavan.dropin.TestSupport.await;
import static org.junit.Assert.assertEquals;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.viewmodel.CatchViewModel;
import com.rentavan.dropin.viewmodel.PostViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a ViewModel tells an empty page from a filled one (CatchViewModel, behind the collection
 * lists): no collected post is EMPTY, a collected one is OK with that post. (The follow state's
 * error path is in home.PostDetailTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CatchViewModelTest {

    @Before
    public void setUp() {
        TestSupport.server();
        Core.freshMember();
    }

    @Test
    public void noCollectedPostIsEmptyThenTheCollectedPostIsListed() throws Exception {
        CatchViewModel before = new CatchViewModel(RuntimeEnvironment.getApplication());
        before.loadCatchPostData(1, 20, null);
        assertEquals(Status.EMPTY, await(before.getCatchPostLiveData()).status);

        PostViewModel post = new PostViewModel(RuntimeEnvironment.getApplication());
        post.collectPost(3);
        assertEquals(Status.OK, await(post.getCollectPostLiveData()).status);

        CatchViewModel after = new CatchViewModel(RuntimeEnvironment.getApplication());
        after.loadCatchPostData(1, 20, null);
        Status<PostListResponseData> collected = await(after.getCatchPostLiveData());
        assertEquals(Status.OK, collected.status);
        assertEquals(1, collected.data.esArticleListVo.size());
        assertEquals(3, collected.data.esArticleListVo.get(0).esArticle.id);
    }
}
