/*
 * Bottom dialog where the user pastes or types a music link, has PostRepository parse it, sees a
 * preview of the song, and hands the result to an OnMusicSubmitListener. Input reaches
 * parseMusicData in three ways: a 1000 ms debounce after typing stops, the keyboard search or done
 * action, and the clipboard shortcut, which sets the text and so starts the debounce.
 * parseMusicData runs the request on an io thread, updates views on the main thread, and stores a
 * successful result in musicBean. Confirm is enabled only in the success state, and pressing it
 * passes musicBean to the listener and closes the dialog.
 */
package com.rentavan.dropin.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.main.home.util.BlurTransformation;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.post.MusicBean;
import com.rentavan.dropin.model.post.PostRepository;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;
import com.rentavan.dropin.util.ColorUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AddMusicDialog extends BaseBottomDialog {

    private TextView tvCancel;
    private TextView tvConfirm;
    private EditText etSearch;
    private ImageView ivSearchClear;
    private TextView tvParseState;
    private TextView tvCopy;

    //音乐卡片
    private View layoutMusicCard;
    private ImageView ivMusicBackgroundGauss;
    private ImageView ivMusicCover;
    private ImageView ivPlay;
    private TextView tvSong;
    private TextView tvSinger;


    /**
     * These are the states setParseState handles. Any other value only makes the state text
     * visible, without changing its text or the confirm button.
     */
    private static final int STATE_PARSING = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAIL = 2;
    /**
     * Message code for the typing debounce handled by mHandler.
     */
    private static final int WHAT_EDIT_OK = 1;
    private OnMusicSubmitListener onMusicSubmitListener;
    /**
     * Holds the last successfully parsed song. It is set only in the success branch of
     * parseMusicData and read by the confirm button.
     */
    private MusicBean musicBean;
    /**
     * Created on the first parse and reused for later ones.
     */
    private PostRepository postRepository;

    public AddMusicDialog(Context context, OnMusicSubmitListener onMusicSubmitListener) {
        super(context);
        this.onMusicSubmitListener = onMusicSubmitListener;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_add_music);

        tvCancel = findViewById(R.id.btn_cancel);
        tvConfirm = findViewById(R.id.btn_confirm);
        etSearch = findViewById(R.id.et_search);
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        // Focus is requested at creation so the link field is active as soon as the dialog shows.
        etSearch.requestFocus();
        ivSearchClear = findViewById(R.id.iv_search_clear);
        tvParseState = findViewById(R.id.tv_parse_state);

        tvCopy = findViewById(R.id.tv_copy_info);


        //音乐卡片
        layoutMusicCard = findViewById(R.id.layout_music_card);
        ivMusicBackgroundGauss = findViewById(R.id.iv_background_gauss);
        ivMusicCover = findViewById(R.id.iv_cover);
        ivPlay = findViewById(R.id.iv_play);
        tvSong = findViewById(R.id.tv_song);
        tvSinger = findViewById(R.id.tv_singer);

        // The clipboard is read once, at creation. The copy shortcut captures copyData, so it does
        // not see clipboard changes made while the dialog is open.
        String copyData = SystemUtil.getClipboardData(getContext());
        if (!TextUtils.isEmpty(copyData) ) {
            tvCopy.setText("最近复制过：" + copyData);
            tvCopy.setVisibility(View.VISIBLE);
        } else {
            tvCopy.setVisibility(View.GONE);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null musicBean means no parse has succeeded yet. In that case the button is
                // switched off again instead of closing the dialog with nothing.
                if (musicBean != null) {
                    if (onMusicSubmitListener != null) {
                        onMusicSubmitListener.onMusicSubmit(musicBean);
                    }
                    // The listener is called before dismiss, so it receives the bean while the
                    // dialog is still showing.
                    dismiss();
                } else {
                    ToastUtil.showToast(getContext(), "音乐数据异常");
                    setConfirmEnable(false);
                }
            }
        });


        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCopy.setVisibility(View.GONE);
                etSearch.setText(copyData);
                // setText already runs afterTextChanged and queues the debounced parse. This call
                // only shows the parsing text right away.
                setParseState(STATE_PARSING);
            }
        });

        ivSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through afterTextChanged, which hides the clear icon, state text
                // and music card. The debounced message still fires but finds empty text and does
                // nothing.
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit disables confirm, even when the text is not empty, because the shown
                // result no longer matches the text until a new parse succeeds.
                if ("".equals(s.toString())) {
                    ivSearchClear.setVisibility(View.GONE);
                    tvParseState.setVisibility(View.GONE);
                    layoutMusicCard.setVisibility(View.GONE);
                    setConfirmEnable(false);
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    setConfirmEnable(false);
                }
                // Removing the pending message before posting restarts the 1000 ms timer on each
                // edit, so only the last edit in a burst triggers a parse. For example, edits at 0
                // ms and 600 ms give a single parse at 1600 ms with the full text.
                mHandler.removeMessages(WHAT_EDIT_OK);
                mHandler.sendEmptyMessageDelayed(WHAT_EDIT_OK, 1000);
            }
        });


        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search and done parse at once, and returning true consumes the action. Empty
                // text returns false, leaving the keyboard's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    String link = etSearch.getText().toString();
                    if (TextUtils.isEmpty(link)) {
                        return false;
                    } else { // 解析音乐链接
                        parseMusicData(link);
                        return true;
                    }
                }
                return false;
            }
        });


        // Confirm starts disabled because no link has been parsed yet.
        setConfirmEnable(false);
    }

    private void parseMusicData(String link) {
        if (postRepository == null) postRepository = new PostRepository();
        // Showing the parsing state disables confirm before the request goes out, so the button
        // cannot submit while the request is running.
        setParseState(STATE_PARSING);
        postRepository.parseMusicData(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<MusicBean>>() {
                    @Override
                    public void accept(DataResponse<MusicBean> response) throws Exception {
                        /*
                         * src 播放地址
                         *
                         * */

                        if (!response.isSuccess() || response.data == null || StringUtil.isEmpty(response.data.src)) {
                            setParseState(STATE_FAIL);
                            layoutMusicCard.setVisibility(View.GONE);
                            return;
                        }

                        setParseState(STATE_SUCCESS);
                        musicBean = response.data;
                        layoutMusicCard.setVisibility(View.VISIBLE);

                        // The same picture is loaded twice: once blurred through
                        // BlurTransformation for the card background, and once with rounded
                        // corners as the cover itself.
                        Glide.with(getContext()).load(musicBean.pic).apply(RequestOptions.bitmapTransform(new BlurTransformation(getContext(), 25, 10))).into(ivMusicBackgroundGauss);

                        RequestOptions options = new RequestOptions();
                        options.transform(new GlideRoundTransform(getContext(), 6));
                        Glide.with(getContext())
                                .load(musicBean.pic)
                                .apply(options)
                                .into(ivMusicCover);


                        tvSong.setText(musicBean.title);
                        tvSinger.setText(musicBean.artist);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request or mapping errors end here and are shown the same way as an
                        // unsuccessful response.
                        setParseState(STATE_FAIL);
                        layoutMusicCard.setVisibility(View.GONE);
                    }
                });
    }

    private void setParseState(int state) {
        // tvParseState is assigned in onCreate, so an earlier call is ignored. setConfirmEnable
        // has no such guard and needs tvConfirm to be set already.
        if (tvParseState == null) return;

        tvParseState.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_PARSING: //解析中
                tvParseState.setText("解析中...");
                tvParseState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_b1b1b1));
                setConfirmEnable(false);
                break;
            case STATE_SUCCESS: //解析成功
                tvParseState.setText("解析成功");
                tvParseState.setTextColor(ContextCompat.getColor(getContext(), R.color.app_main));
                setConfirmEnable(true);
                break;
            case STATE_FAIL: // 解析失败，请输入正确的链接
                tvParseState.setText("解析失败，请输入正确的链接");
                tvParseState.setTextColor(ColorUtil.parseColor("#D73300"));
                setConfirmEnable(false);
                break;
            default:
                break;
        }
    }

    /**
     * The enabled state and text colour are always changed together, so the button's look matches
     * whether it can be pressed.
     */
    private void setConfirmEnable(boolean isEnable) {
        if (isEnable) {
            tvConfirm.setEnabled(true);
            tvConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.app_main));
        } else {
            tvConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.color_b1b1b1));
            tvConfirm.setEnabled(false);
        }
    }

    /**
     * The handler is bound to the main looper, so the delayed parse and its view updates start on
     * the UI thread. It is created with the dialog instance, before onCreate runs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (WHAT_EDIT_OK == msg.what) { //输入停止后解析
                String link = etSearch.getText().toString();
                // Empty text, for example after the clear icon, ends the debounce without sending
                // a request.
                if (!TextUtils.isEmpty(link)) {
                    parseMusicData(link);
                }
            }
        }
    };

    /**
     * Receives the parsed song when confirm is pressed after a successful parse.
     */
    public interface OnMusicSubmitListener {
        void onMusicSubmit(MusicBean musicBean);
    }

}
