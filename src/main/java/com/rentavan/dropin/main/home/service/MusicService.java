/*
 * Plays a list of tracks in the background and shows a floating, draggable music box over other
 * apps that controls them. Requests arrive as EventBus messages on the main thread. For
 * "start_music", startNewMusic resets the main MediaPlayer, prepares the track asynchronously,
 * refreshes the box and reports the play to the server. Each completed track advances through
 * startNextMusic until the last one. A second MediaPlayer plays one-off hidden audio, and each
 * player is paused or stopped before the other starts. The box expands or shrinks on a custom
 * click and collapses itself 3 seconds after expanding through a main-looper Handler;
 * FloatLifecycleHelper callbacks show or hide it, and dropping it on a bottom delete strip closes
 * the music.
 */
package com.rentavan.dropin.main.home.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.floatwindow.FloatLifecycleHelper;
import com.rentavan.dropin.common.floatwindow.FloatLifecycleListener;
import com.rentavan.dropin.common.floatwindow.FloatingWindowHelper;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.MusicFloatLayout;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.post.MusicBean;
import com.rentavan.dropin.model.recent.RecentRepository;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.ColorUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 音乐播放服务
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, FloatLifecycleListener {
    private static final String TAG = "MusicService";

    private MediaPlayer player;// 播放音频的player
    private MediaPlayer hidePlayer;// 播放隐藏音频的player
    private boolean isPlaying;// 音频是否是播放状态
    private List<MusicBean> musicBeanList;// 音乐列表
    private int musicIndex;// 当前播放音乐的位置
    private MusicFloatLayout musicFloatLayout;
    private View musicView;// 插入层的音乐View
    private View deleteView;
    private ImageView ivCover;
    private TextView tvTitle;
    private ImageView ivPlay;
    private View btnNext;
    private View layoutControl;// 全部的控制View，用来控制展开和收缩音乐弹框用，收缩状态下隐藏，展开状态下显示
    private int musicBoxShrinkWidth;// 音乐盒子收缩宽度
    private int musicBoxExpandWidth;// 音乐盒子展开宽度
    private boolean isMusicBoxExpand = false;// 音乐盒子是否已展开
    /**
     * Whether musicView is currently visible; onShow, onHide and onBackToDesktop check it first,
     * so a repeated callback does not repeat the visibility change, and closeMusic clears it so
     * the next show goes through.
     */
    private boolean isMusicBoxShow;
    private static final int WHAT_MUSIC_BOX_SHRINK = 564;// 音乐盒子收缩延迟Handler标志
    private static final int TIME_MUSIC_BOX_EXPAND = 3000;// 音乐盒子展开的时间
    private FloatingWindowHelper floatingWindowHelper;

    private RecentRepository recentRepository;// 音乐播放历史数据请求类

    @Override
    public IBinder onBind(Intent intent) {
        // MyBinder declares no members, so a bound client gets nothing to call through it;
        // playback is driven by the EventBus messages handled in doEvent.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingWindowHelper = new FloatingWindowHelper(this);

        player = new MediaPlayer();
        hidePlayer = new MediaPlayer();

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // These two pixel widths are what alignToWindowRight receives when the box shrinks to the
        // cover only or expands to show the controls.
        musicBoxShrinkWidth = SizeUtil.dip2px(this, 72);
        musicBoxExpandWidth = SizeUtil.dip2px(this, 223);

        deleteView = LayoutInflater.from(this).inflate(R.layout.view_music_delete, null, false);

        musicView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_music, null);
        musicFloatLayout = musicView.findViewById(R.id.layout_music);
        layoutControl = musicView.findViewById(R.id.layout_control);
        ivCover = musicView.findViewById(R.id.iv_cover);
        tvTitle = musicView.findViewById(R.id.tv_title);
        ivPlay = musicView.findViewById(R.id.iv_play);
        btnNext = musicView.findViewById(R.id.iv_next);

        // isPlaying mirrors the last command given, not the player's real state, so the button
        // toggles by that flag; each tap restarts the 3-second collapse countdown so the box stays
        // open while in use.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    pauseMusic();
                } else {
                    startMusic();
                }
                sendMusicBoxShrinkDelayMessage();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNextMusic(true);
                sendMusicBoxShrinkDelayMessage();
            }
        });

        // The flag is flipped before branching, so it always names the state the box is moving
        // into.
        musicFloatLayout.setOnCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMusicBoxExpand = !isMusicBoxExpand;
                if (isMusicBoxExpand) {
                    expandMusicBox();
                } else {
                    shrinkMusicBox();
                }
            }
        });


        FloatLifecycleHelper.getInstance().registerFloatLifecycleListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Clears any pending collapse message so the handler does not touch views after the
        // players and the box are gone.
        handler.removeCallbacksAndMessages(null);

        isPlaying = true;
        player.release();
        hidePlayer.release();
        musicFloatLayout.dismiss();
        floatingWindowHelper.destroy();
        EventBus.getDefault().unregister(this);
        FloatLifecycleHelper.getInstance().unregisterFloatLifecycleListener(this);
    }

    /**
     * 音乐弹框显示
     */
    @Override
    public void onShow() {
        LogUtil.d(TAG, "onShow()");
        if (isMusicBoxShow) {
            return;
        }
        if (musicView == null) {
            return;
        }
        isMusicBoxShow = true;
        musicView.setVisibility(View.VISIBLE);
    }

    /**
     * 音乐弹框隐藏
     */
    @Override
    public void onHide() {
        LogUtil.d(TAG, "onHide()");
        if (!isMusicBoxShow) {
            return;
        }
        if (musicView == null) {
            return;
        }
        isMusicBoxShow = false;
        musicView.setVisibility(View.GONE);
    }

    /**
     * 返回到桌面
     */
    @Override
    public void onBackToDesktop() {
        LogUtil.d(TAG, "onBackToDesktop()");
        if (!isMusicBoxShow) {
            return;
        }
        if (musicView == null) {
            return;
        }
        isMusicBoxShow = false;
        musicView.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        LogUtil.d(TAG, "onPrepared，开始播放音乐");
        // Only the main player reaches this callback, because the hidden player is given its own
        // prepared listener; starting here is what begins playback after prepareAsync in
        // startNewMusic.
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        LogUtil.d(TAG, "onCompletion，播放音乐完成，准备播放下一首音乐");
        // 播放下一首音乐
        startNextMusic(false);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        LogUtil.d(TAG, "onError，音乐播放异常，暂停播放");
        ToastUtil.showToast(getApplication(), "网络异常，请稍后再试");
        // 音乐播放异常
        pauseMusic();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion and
        // the paused player does not load the next track.
        return true;
    }

    /**
     * 订阅EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doEvent(MessageEvent event) {
        if (event.getMessage().equals("start_music")) {// 开始播放音乐
            // The event must carry a non-null list and an index inside it; get throws
            // IndexOutOfBoundsException otherwise. With a list of 3 and index 1, track 1 plays and
            // completion later moves to index 2.
            musicBeanList = event.getMusicBeanList();
            musicIndex = event.getMusicIndex();
            startNewMusic(musicBeanList.get(musicIndex));
        } else if (event.getMessage().equals("CLOSE_MUSIC")) {// 关闭音乐
            closeMusic();
        } else if (event.getMessage().equals("start_music_hide")) {
            // 播放隐藏音乐
            playMusicHide(event.getData());
        }
    }

    private void showMusicBox() {
        // onShow runs first so isMusicBoxShow and the view visibility are set before the floating
        // layout is attached.
        onShow();
        musicFloatLayout.show(new MusicFloatLayout.OnDragListener() {
            @Override
            public void onDragStart() {
                // Cancels the pending collapse so the box does not shrink under the finger while
                // it is being dragged.
                removeMusicBoxShrinkDelayMessage();
            }

            @Override
            public void onDragging(boolean isDeleteArea) {
                // The delete strip is attached at the bottom of the screen, laid out by
                // createDeleteLayoutParams, while the box moves.
                floatingWindowHelper.addView(deleteView, createDeleteLayoutParams());
            }

            @Override
            public void onDragEnd(boolean isDeleteArea) {
                // The strip is taken down on every drag end; a drop inside it closes the music,
                // otherwise an expanded box gets its collapse countdown restarted because
                // onDragStart cancelled it.
                floatingWindowHelper.removeView(deleteView);
                if (isDeleteArea) {
                    closeMusic();
                } else if (isMusicBoxExpand) {
                    sendMusicBoxShrinkDelayMessage();
                }
            }
        });
    }

    /**
     * 收缩音乐弹框
     */
    private void shrinkMusicBox() {
        isMusicBoxExpand = false;
        // Hiding the controls and resizing to the shrink width keeps the box at the right edge;
        // any pending collapse message is dropped since the box is already shrunk.
        layoutControl.setVisibility(View.GONE);
        musicFloatLayout.alignToWindowRight(musicBoxShrinkWidth);
        removeMusicBoxShrinkDelayMessage();
    }

    /**
     * 展开音乐盒子
     */
    private void expandMusicBox() {
        isMusicBoxExpand = true;
        layoutControl.setVisibility(View.VISIBLE);
        musicFloatLayout.alignToWindowRight(musicBoxExpandWidth);
        // Every expansion starts the 3000 ms countdown after which the handler calls
        // shrinkMusicBox.
        sendMusicBoxShrinkDelayMessage();
    }

    private void removeMusicBoxShrinkDelayMessage() {
        handler.removeMessages(WHAT_MUSIC_BOX_SHRINK);
    }

    private void sendMusicBoxShrinkDelayMessage() {
        // Removing first leaves at most one pending collapse message, so a tap 2 s after expanding
        // pushes the collapse to 3 s after that tap rather than firing at the original time.
        handler.removeMessages(WHAT_MUSIC_BOX_SHRINK);
        handler.sendEmptyMessageDelayed(WHAT_MUSIC_BOX_SHRINK, TIME_MUSIC_BOX_EXPAND);
    }

    /**
     * Bound to the main looper so shrinkMusicBox changes views on the UI thread no matter where
     * the message was sent from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_MUSIC_BOX_SHRINK) {
                LogUtil.d(TAG, "收起音乐弹框消息");
                shrinkMusicBox();
            }
        }
    };

    public void closeMusic() {
        LogUtil.d(TAG, "closeMusic,关闭播放音乐");
        isPlaying = false;
        isMusicBoxShow = false;
        // The box is dismissed and shrunk so that it reopens collapsed the next time a track
        // starts.
        musicFloatLayout.dismiss();
        shrinkMusicBox();
        removeMusicBoxShrinkDelayMessage();
        try {
            // MediaPlayer.stop throws IllegalStateException in some states (for example, before
            // any data source has been set), so the exception is caught and only logged.
            player.stop();
        } catch (Exception e) {
            LogUtil.e(TAG, "closeMusic,关闭播放音乐异常：" + e);
        }
    }

    public void pauseMusic() {
        LogUtil.d(TAG, "pauseMusic,暂停播放音乐");
        // The flag and icon change even when the player is not playing, so the UI shows paused
        // after an error or while a track is still preparing.
        isPlaying = false;
        ivPlay.setImageResource(R.mipmap.icon_music_play);
        try {
            // pause is only called on a playing player, since pausing in other states can raise an
            // error.
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "pauseMusic,暂停播放音乐异常：" + e);
        }
    }

    public void startMusic() {
        LogUtil.d(TAG, "startMusic,开始播放音乐");
        isPlaying = true;
        ivPlay.setImageResource(R.mipmap.icon_music_stop);
        // Stopping the hidden player keeps the two players from sounding together.
        if (hidePlayer.isPlaying()) {
            hidePlayer.stop();
        }

        try {
            // start throws IllegalStateException if the track has not been prepared, which is
            // caught and logged.
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "startMusic,播放音乐异常：" + e);
        }
    }

    /**
     * 播放下一首歌
     *
     * @param isManual 是否是手动点击下一首
     */
    public void startNextMusic(boolean isManual) {
        LogUtil.d(TAG, "startNextMusic,开始播放下一首歌");
        // A null or empty list ends the call before any index arithmetic.
        if (!CollectionUtil.isNotEmpty(musicBeanList)) {
            LogUtil.e(TAG, "startNextMusic,音乐列表为空异常数据");
            return;
        }
        // With 4 tracks, index 3 is the last; a manual tap there shows a toast and an automatic
        // completion pauses, while index 2 would advance to 3 and start it.
        if (musicIndex == (musicBeanList.size() - 1)) {
            // 音乐列表已全部播完，继续点击按钮时需要提示，自动播放完时需要暂停
            LogUtil.d(TAG, "startNextMusic,音乐列表已全部播完");
            if (isManual) {
                ToastUtil.showToast(getApplication(), "没有找到下一首歌");
            } else {
                LogUtil.d(TAG, "startNextMusic,音乐列表已全部自动播完，暂停处理");
                pauseMusic();
            }
        } else {
            musicIndex++;
            startNewMusic(musicBeanList.get(musicIndex));
        }
    }

    /**
     * 启动新音乐
     */
    public void startNewMusic(MusicBean newMusicBean) {
        LogUtil.d(TAG, "startNewMusic,开始播放新音乐");
        if (newMusicBean == null) {
            LogUtil.e(TAG, "startNewMusic,音乐数据异常");
            return;
        }
        // The box is shown and the hidden player stopped before the new track loads, and the play
        // is reported and counted up front, before preparation can fail.
        showMusicBox();
        if (hidePlayer.isPlaying()) {
            hidePlayer.stop();
        }
        LogUtil.d(TAG, "startNewMusic,url = " + newMusicBean.src);
        reportMusicPlayHistory(newMusicBean);
        BaiDuStatHelper.reportClickMusicEvent(this);
        try {
            // isPlaying is set before preparation finishes, so the button shows the playing state
            // while the track is still loading.
            isPlaying = true;
            updateMusicView(newMusicBean);
            // reset returns the player to its idle state, which setDataSource requires when
            // switching from an earlier track.
            player.reset();
            player.setDataSource(newMusicBean.src);
            player.prepareAsync();
            // The listeners are attached to this service, so preparation leads to onPrepared, the
            // end of a track to onCompletion and a playback error to onError.
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "startNewMusic,音乐播放异常：" + e);
        }
    }

    /**
     * 播放隐藏音乐
     */
    public void playMusicHide(String url) {
        LogUtil.d(TAG, "playMusicHide,url = " + url);
        // Pausing the main player first keeps the two players from playing at the same time; the
        // main track can be resumed later with startMusic.
        pauseMusic();
        try {
            hidePlayer.reset();
            hidePlayer.setDataSource(url);
            hidePlayer.prepareAsync();

            hidePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();// 开始播放音乐
                }
            });
            hidePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    ToastUtil.showToast(getApplication(), "网络异常，请稍后再试");
                    // Returning false means the error is not handled, so MediaPlayer goes on to
                    // call a completion listener, and none is set on the hidden player here.
                    return false;
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void updateMusicView(MusicBean musicBean) {
        if (musicBean == null) {
            return;
        }

        // A null artist becomes the literal text "null" through string concatenation, and the span
        // below still covers it.
        String artistText = " - " + musicBean.artist;
        String originText = musicBean.title + artistText;
        // The span covers the " - artist" suffix. For title "A" and artist "B", the text is "A -
        // B", start = 1 and end = 5. lastIndexOf finds the last match, so a title that itself
        // contains the suffix does not move the span onto the title.
        int start = originText.lastIndexOf(artistText);
        if (start > -1) {
            int end = start + artistText.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(originText);
            builder.setSpan(new AbsoluteSizeSpan(SizeUtil.sp2px(getApplication(), 12)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtil.parseColor("#B1B1B1")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(builder);
        } else {
            tvTitle.setText(originText);
        }

        // The stop icon matches the isPlaying = true set by startNewMusic before this call.
        ivPlay.setImageResource(R.mipmap.icon_music_stop);

        // Glide loads the cover asynchronously with GlideRoundTransform applied, so the old cover
        // can stay visible until the new image arrives.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new GlideRoundTransform(getApplication(), 7));
        Glide.with(getApplication())
                .load(musicBean.pic)
                .apply(requestOptions)
                .into(ivCover);
    }

    private WindowManager.LayoutParams createDeleteLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // On API 26 and later, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps,
        // and the older TYPE_SYSTEM_ALERT is used below that.
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.BOTTOM;
        // The strip never takes focus, and touches outside its bounds pass to the windows behind
        // it, so the drag is not interrupted.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = SizeUtil.dip2px(this, 60);
        return params;
    }

    /**
     * 音乐播放同时上报数据
     */
    private void reportMusicPlayHistory(MusicBean musicBean) {
        if (musicBean == null) {
            return;
        }
        // The repository is created on first use and reused for later reports.
        if (recentRepository == null) {
            recentRepository = new RecentRepository();
        }
        // The map is serialized to JSON and sent as the request body, with one entry for each
        // MusicBean field that is reported.
        Map<String, Object> params = new HashMap<>();
        params.put("articleId", musicBean.articleId);
        params.put("artist", musicBean.artist);
        params.put("musicId", musicBean.musicId);
        params.put("originalUrl", musicBean.originalUrl);
        params.put("pic", musicBean.pic);
        params.put("sourceType", musicBean.sourceType);
        params.put("src", musicBean.src);
        params.put("title", musicBean.title);
        params.put("typeId", musicBean.typeId);
        // The request runs on the IO scheduler and its result is delivered on the main thread;
        // success and failure are only logged, so a failed report never affects playback.
        recentRepository.addMusicHistory(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtil.toJson(params)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.d(TAG, "音乐播放记录上报成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogUtil.e(TAG, "音乐播放记录上报失败：" + e);
                    }
                });
    }
}
