/*
 * Robolectric tests create MusicService directly, hand it a track list through a start_music event
 * on the default EventBus, and then check the floating box on screen and the history rows on the
 * StubServer. track() registers each source's 60-second length with ShadowMediaPlayer, heard()
 * looks for a matching history row, and box() finds the floating view through the window manager's
 * shadow. The @After hook destroys any service a test created.
 */
package com.rentavan.dropin.home;

import static com.rentavan.dropin.home.Home.id;
import static com.rentavan.dropin.home.Home.server;
import static com.rentavan.dropin.home.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.main.home.service.MusicService;
import com.rentavan.dropin.model.post.MusicBean;
import com.rentavan.dropin.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import stubserver.StubServer;

/** The music box: a post's tracks played in order, each one kept in the listener's history. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private ServiceController<MusicService> service;

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Each track's src is a file under the server's base URL, with article 1 and the post source
     * type. Its media info is registered before the event is posted, so the shadow player finds a
     * 60-second length for that source.
     */
    private static MusicBean track(String title) {
        MusicBean music = new MusicBean();
        music.title = title;
        music.artist = "乐队";
        music.src = server().baseUrl() + "files/seed/" + title + ".mp3";
        music.articleId = 1;
        music.sourceType = MusicBean.SOURCE_TYPE_POST;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.src), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return music;
    }

    /**
     * A track counts as heard when the history table has a row for this member with typeUp 80 and
     * the same src.
     */
    private static boolean heard(JsonObject me, MusicBean music) {
        return !server().find("history", h -> StubServer.num(h, "memberId") == id(me) && StubServer.num(h, "typeUp") == 80
                && music.src.equals(StubServer.str(h, "src"))).isEmpty();
    }

    /** The floating box, from the views the app has put on the screen outside its activities. */
    private static View box() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // The box is the first window view that contains an iv_next button; the method returns
            // null when no such view is on screen.
            if (view.findViewById(R.id.iv_next) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aPostsTracksPlayInOrderAndAreKeptInHistory() throws Exception {
        JsonObject me = Home.signInNew();
        service = Robolectric.buildService(MusicService.class).create();
        MusicBean first = track("first"), second = track("second");
        MessageEvent play = new MessageEvent("start_music");
        play.setMusicBeanList(Arrays.asList(first, second));
        play.setMusicIndex(0);
        EventBus.getDefault().post(play);
        // The first track's history row is awaited before the box is read, so playback has started
        // by then.
        waitFor(() -> heard(me, first));
        View box = box();
        assertNotNull(box);
        assertEquals("first - 乐队", Home.text(box, R.id.tv_title));

        // Next moves from index 0 to index 1 and records that track too.
        box.findViewById(R.id.iv_next).performClick();
        waitFor(() -> heard(me, second));
        assertEquals("second - 乐队", Home.text(box, R.id.tv_title));
        // No wrap-around after the last track.
        box.findViewById(R.id.iv_next).performClick();
        assertEquals("没有找到下一首歌", ShadowToast.getTextOfLatestToast());
        assertEquals("second - 乐队", Home.text(box, R.id.tv_title));
    }

    @Test
    public void aTrackThatFailsPausesTheBoxWithoutMovingOn() throws Exception {
        JsonObject me = Home.signInNew();
        service = Robolectric.buildService(MusicService.class).create();
        MusicBean broken = track("broken"), next = track("next");
        // Registered after track(), so for the broken source this info, which reports an unknown
        // error one second in, replaces the plain one.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken.src), failing);
        MessageEvent play = new MessageEvent("start_music");
        play.setMusicBeanList(Arrays.asList(broken, next));
        play.setMusicIndex(0);
        EventBus.getDefault().post(play);
        waitFor(() -> heard(me, broken));
        // Two seconds is past the error offset. The box then shows a network toast and keeps the
        // broken track's title, so it does not move on to the next track.
        Home.pass(2000);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("broken - 乐队", Home.text(box(), R.id.tv_title));
    }
}
