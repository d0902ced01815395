/*
 * Bottom sheet for writing a comment on a post, or a reply to another comment, with optional music
 * and one picture attached. show runs a permission check, records the reply target, shows the
 * sheet and raises the keyboard. Text edits, music picks and picture uploads all go through
 * checkMediaContainerState, which decides whether the media strip is visible and whether send is
 * clickable. Picking a picture opens an album screen whose result the host must forward to
 * onActivityResult; the chosen file is uploaded, and the returned URL is what gets submitted.
 * Submit hands a field map to the listener and leaves resetting to clear.
 */
package com.rentavan.dropin.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.UserHelper;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.home.util.BlurTransformation;
import com.rentavan.dropin.main.home.util.GlideEngine;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.post.MusicBean;
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentInputDialog extends BaseBottomDialog {
    /**
     * The host screen is used for toasts, loading dialogs, the keyboard and Glide. When mFragment
     * is not null, it receives the album result instead of the activity.
     */
    private BaseActivity mActivity;
    private Fragment mFragment;
    private OnCommentSubmitListener onCommentSubmitListener;
    private EditText edtDialogCommentInput;

    private ImageView ivAddMusic;
    private ImageView ivAddPic;
    private ImageView ivSubmit;

    /**
     * -1 means no reply target. Submit treats the comment as a reply only when both IDs are set;
     * otherwise it sends 0 for each.
     */
    private int replyMemberId = -1;
    private int replyParentId = -1;

    private View layoutMediaContainer;
    private View layoutMusic;
    private View layoutPicture;
    private ImageView ivPicture;
    private ImageView ivDelPicture;
    private ImageView ivDelMusic;
    private ImageView ivMusicBackgroundGauss;
    private ImageView ivMusicCover;
    private ImageView ivPlay;
    private TextView tvSong;
    private TextView tvSinger;

    /**
     * afterTextChanged enforces this limit by cutting off any excess characters.
     */
    private static final int INPUT_MAX_LENGTH = 500;

    private AddMusicDialog addMusicDialog;
    /**
     * These hold the attached music and the uploaded picture URL. Null or empty means nothing is
     * attached, and both values feed checkMediaContainerState and the submit map.
     */
    private MusicBean musicBean;
    private String pictureUrl;

    public CommentInputDialog(BaseActivity activity, Fragment fragment, OnCommentSubmitListener onCommentSubmitListener) {
        super(activity);
        mActivity = activity;
        mFragment = fragment;
        this.onCommentSubmitListener = onCommentSubmitListener;

        // ivSubmit is only assigned in onCreate, so this call relies on onCreate having already
        // run during super(activity).
        enableSubmitStatus(false);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the input view is still in the dialog window, before
        // super.dismiss removes it.
        hideSoftInput();
        super.dismiss();
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_post_comment_input);

        edtDialogCommentInput = (EditText) findViewById(R.id.et_dialog_comment);
        ivSubmit = (ImageView) findViewById(R.id.iv_submit);
        ivAddMusic = (ImageView) findViewById(R.id.iv_music_add);
        ivAddPic = (ImageView) findViewById(R.id.iv_pic_add);

        layoutMediaContainer = findViewById(R.id.layout_media_container);
        layoutMusic = findViewById(R.id.layout_comment_input_music);
        layoutPicture = findViewById(R.id.layout_comment_input_picture);
        ivPicture = (ImageView) findViewById(R.id.iv_comment_input_picture);
        ivDelPicture = (ImageView) findViewById(R.id.iv_del_picture);
        ivDelMusic = (ImageView) findViewById(R.id.iv_del_music);
        ivMusicBackgroundGauss = (ImageView) findViewById(R.id.iv_background_gauss);
        ivMusicCover = (ImageView) findViewById(R.id.iv_cover);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        // ivPlay is hidden here, and no code in this class shows it again.
        ivPlay.setVisibility(View.GONE);
        tvSong = (TextView) findViewById(R.id.tv_song);
        tvSinger = (TextView) findViewById(R.id.tv_singer);

        edtDialogCommentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Truncating edits the Editable in place, which fires this watcher again; the
                // second pass sees exactly 500 characters and stops. Example: pasting up to 520
                // characters deletes 500..520, shows the toast once, then rechecks the send state.
                int len = editable.toString().length();
                if (len > INPUT_MAX_LENGTH) {
                    editable.delete(INPUT_MAX_LENGTH, len);
                    ToastUtil.showToast(mActivity, "评论最多只能输入500字");
                }


                // This runs on every edit, so the send button follows the trimmed text when no
                // media is attached.
                checkMediaContainerState();
            }
        });

        ivAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddMusicDialog();
            }
        });

        ivAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before leaving for the album screen.
                hideSoftInput();

                // When a fragment was given, the album is started from it, so the result arrives
                // in that fragment's onActivityResult rather than the activity's. Either way it
                // must be passed on to onActivityResult here with request code 101. setCount(1)
                // limits the pick to one photo.
                if (mFragment == null) {
                    EasyPhotos.createAlbum(mActivity, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.rentavan.dropin.fileprovider")
                            .setCount(1)
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .setCameraLocation(0)
                            .start(101);
                } else {
                    EasyPhotos.createAlbum(mFragment, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.rentavan.dropin.fileprovider")
                            .setCount(1)
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .setCameraLocation(0)
                            .start(101);
                }
            }
        });

        ivDelPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null clears the picture field, hides the slot and rechecks the send
                // state.
                addPicture(null);
            }
        });

        ivDelMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMusic(null);
            }
        });

        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so leading and trailing spaces never reach the listener.
                SystemUtil.hideSoftInput(mActivity, edtDialogCommentInput);
                String comment = edtDialogCommentInput.getText().toString().trim();

                // Nothing is reset after submit: the text, media and reply target stay until the
                // caller calls clear.
                if (onCommentSubmitListener != null) {
                    int replyType = 0;
                    Map<String, Object> infoMap = new HashMap<>();
                    infoMap.put("content", comment);
                    // Music fields are added only when music is attached, and picture only when an
                    // upload URL exists, so the map carries just the keys that apply.
                    if (musicBean != null) {
                        infoMap.put("hasMusic", 1);
                        infoMap.put("musicAuthor", musicBean.artist);
                        infoMap.put("musicCover", musicBean.pic);
                        infoMap.put("musicLinkUrl", musicBean.src);
                        infoMap.put("musicName", musicBean.title);
                        infoMap.put("musicOriginLinkUrl", musicBean.originalUrl);
                    }
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        infoMap.put("picture", pictureUrl);
                    }
                    // A reply needs both IDs. If show set only one of them, the comment goes out
                    // as top-level with parentId and replyMemberId 0, and the stat event reports
                    // signal.
                    if (replyMemberId != -1 && replyParentId != -1) {
                        infoMap.put("parentId", replyParentId);
                        infoMap.put("replyMemberId", replyMemberId);
                        replyType = 1;
                    } else {
                        infoMap.put("parentId", 0);
                        infoMap.put("replyMemberId", 0);
                    }
                    onCommentSubmitListener.onCommentSubmit(infoMap);
                    BaiDuStatHelper.reportClickCommentSendEvent(mActivity, replyType == 0 ? "signal" : "comment");
                }
            }
        });
    }

    public void showSoftInput() {
        // The focus and keyboard request is delayed 300 ms on the main looper, so it runs after
        // show has put the dialog up. The EditText is made focusable first so that requestFocus
        // can take effect.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                edtDialogCommentInput.setFocusable(true);
                edtDialogCommentInput.setFocusableInTouchMode(true);
                edtDialogCommentInput.requestFocus();
                SystemUtil.showSoftInput(mActivity, edtDialogCommentInput, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    public void hideSoftInput() {
        SystemUtil.hideSoftInput(mActivity, edtDialogCommentInput);
    }

    public void show(final CommentData replyParentComment) {
        // Everything below runs only from onPermissionPass. If the check does not pass, the sheet
        // is not shown and the reply target stays as it was.
        UserHelper.checkUserPermission(mActivity, 2, new UserHelper.OnPermissionResultListener() {
            @Override
            public void onPermissionPass() {
                if (replyParentComment != null) {
                    // 回复留言的留言
                    BaiDuStatHelper.reportClickCommentEvent(mActivity, "comment");
                    // A deleted author's nickname is overwritten on the passed CommentData itself,
                    // so the change stays in the caller's object.
                    if (replyParentComment.memberVo != null) {
                        if (replyParentComment.memberVo.deleted == 1) {
                            replyParentComment.memberVo.nickname = mActivity.getString(R.string.user_deleted);
                        }
                        edtDialogCommentInput.setHint("回复 " + replyParentComment.memberVo.nickname);
                        // If memberVo or comment is null, the matching ID keeps its previous value
                        // rather than being reset.
                        replyMemberId = replyParentComment.memberVo.id;
                    }
                    if (replyParentComment.comment != null) {
                        replyParentId = replyParentComment.comment.id;
                    }
                } else {
                    // 回复帖子
                    BaiDuStatHelper.reportClickCommentEvent(mActivity, "signal");
                    edtDialogCommentInput.setHint(R.string.hint_comment);
                    // Resetting both IDs to -1 makes the next submit a top-level comment on the
                    // post.
                    replyParentId = -1;
                    replyMemberId = -1;
                }
                DialogUtil.showDialog(mActivity, CommentInputDialog.this);
                showSoftInput();
            }
        });
    }

    /**
     * Resets the sheet to a fresh top-level comment. It empties the text, restores the default
     * hint, detaches music and picture (each of which rechecks the send state) and forgets the
     * reply target.
     */
    public void clear() {
        edtDialogCommentInput.setText("");
        edtDialogCommentInput.setHint(R.string.hint_comment);

        addMusic(null);
        addPicture(null);
        replyParentId = -1;
        replyMemberId = -1;
    }

    private void showAddMusicDialog() {
        // A new AddMusicDialog is built on each click, and its submit callback attaches the chosen
        // music to this sheet.
        addMusicDialog = new AddMusicDialog(mActivity, new AddMusicDialog.OnMusicSubmitListener() {
            @Override
            public void onMusicSubmit(MusicBean musicBean) {
                addMusic(musicBean);
            }
        });
        DialogUtil.showDialog(mActivity, addMusicDialog);
    }

    /**
     * Stores the music and fills the card. The cover loads twice, once blurred into the background
     * and once with rounded corners, and null hides the card. Either way the container and the
     * send button are rechecked.
     */
    private void addMusic(MusicBean bean) {
        musicBean = bean;
        if (musicBean != null) {
            layoutMusic.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(musicBean.pic).apply(RequestOptions.bitmapTransform(new BlurTransformation(mActivity, 25, 10))).into(ivMusicBackgroundGauss);

            RequestOptions options = new RequestOptions();
            options.transform(new GlideRoundTransform(mActivity, 6));
            Glide.with(mActivity).load(musicBean.pic).apply(options).into(ivMusicCover);

            tvSong.setText(musicBean.title);
            tvSinger.setText(musicBean.artist);
        } else {
            layoutMusic.setVisibility(View.GONE);
        }
        checkMediaContainerState();
    }

    /**
     * Shows the uploaded picture with rounded corners. When the path is null or empty, it hides
     * the slot and puts back the default background instead.
     */
    private void addPicture(String picturePath) {
        pictureUrl = picturePath;
        if (!TextUtils.isEmpty(pictureUrl)) {
            layoutPicture.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions();
            options.transform(new GlideRoundTransform(mActivity, 5));
            Glide.with(mActivity).load(pictureUrl).apply(options).into(ivPicture);
        } else {
            layoutPicture.setVisibility(View.GONE);
            ivPicture.setBackgroundResource(R.drawable.bg_image);
        }
        checkMediaContainerState();
    }

    /**
     * Shows an empty picture slot while an upload runs, without setting pictureUrl, so submit
     * still leaves out the picture until the URL comes back.
     */
    private void placeHolderPicture() {
        layoutMediaContainer.setVisibility(View.VISIBLE);
        layoutPicture.setVisibility(View.VISIBLE);
        ivPicture.setBackgroundResource(R.drawable.bg_image);
    }

    /**
     * Send is enabled when any media is attached or when the trimmed text is non-empty. Example:
     * text of only spaces with no music or picture hides the strip and disables send, while the
     * same text with music attached enables it.
     */
    private void checkMediaContainerState() {
        if (musicBean == null && TextUtils.isEmpty(pictureUrl)) {
            layoutMediaContainer.setVisibility(View.GONE);
            if (TextUtils.isEmpty(edtDialogCommentInput.getText().toString().trim())) {
                enableSubmitStatus(false);
            } else {
                enableSubmitStatus(true);
            }
        } else {
            layoutMediaContainer.setVisibility(View.VISIBLE);
            enableSubmitStatus(true);
        }
    }

    /**
     * Swaps the send icon and toggles whether taps on the button are handled.
     */
    private void enableSubmitStatus(boolean isEnable) {
        if (isEnable) {
            ivSubmit.setImageResource(R.mipmap.btn_send_active);
            ivSubmit.setClickable(true);
        } else {
            ivSubmit.setImageResource(R.mipmap.btn_send_default);
            ivSubmit.setClickable(false);
        }
    }

    /**
     * Only RESULT_OK with request code 101, the code used to open the album, is handled. Each
     * returned photo with a non-empty path is uploaded, which with setCount(1) means at most one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 101) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                for (Photo photo : resultPhotos) {
                    if (photo != null && !StringUtil.isEmpty(photo.path)) {
                        uploadImg(photo.path);
                    }
                }
            }
        }
    }

    /**
     * Empty paths are ignored. Otherwise a loading dialog and a placeholder slot appear, the file
     * goes up as a multipart part named file, and the response decides whether addPicture receives
     * the new URL.
     */
    private void uploadImg(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }

        mActivity.showLoadingDialog();
        placeHolderPicture();
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        new RxService()
                .createStringApi(HomeApi.class)
                .upload(body)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        mActivity.dismissLoadingDialog();
                        try {
                            // Expects a JSON body with an integer code. On 200, the URL is read
                            // from data.url, and any other code shows the server's msg. A body
                            // that fails to parse, or a missing field, shows a failure toast and
                            // restores the picture slot to its earlier state.
                            JsonObject jsonObject = new JsonParser().parse(response.body()).getAsJsonObject();
                            int code = jsonObject.get("code").getAsInt();
                            if (code == 200) {
                                String result = jsonObject.get("data").getAsJsonObject().get("url").getAsString();
                                addPicture(result);
                            } else {
                                ToastUtil.showToast(mActivity, jsonObject.get("msg").getAsString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(mActivity, "上传图片失败");
                            // The upload has not changed pictureUrl, so this redraws the slot from
                            // the previous picture, or hides it when there was none.
                            addPicture(pictureUrl);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure only closes the loading dialog and shows a toast;
                        // pictureUrl is not touched.
                        mActivity.dismissLoadingDialog();
                        ToastUtil.showToast(mActivity, "上传图片失败");
                    }
                });
    }

    /**
     * Receives the submit field map. content, parentId and replyMemberId are always present, plus
     * the music keys and picture when attached.
     */
    public interface OnCommentSubmitListener {
        void onCommentSubmit(Map<String, Object> info);
    }
}
