/*
 * Shows a bottom sheet that shares one web link to WeChat, WeChat Moments or QQ through the Umeng
 * share SDK, copies that link, and offers extra actions: a report slot whose icon and label depend
 * on moreType, plus recommend and block rows. The constructors build a single UMWeb from the url,
 * title, logo and description, and every share and the copy action reuse it. Each tap hands the
 * host a fixed index from 0 to 6 through OnDialogItemClickListener. Share and copy taps also log a
 * Baidu click event tagged with shareType, shareId and a platform name. The host adjusts the
 * recommend and block rows afterwards through the public show and update methods.
 */
package com.rentavan.dropin.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.model.user.UserRepository;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShareDialog extends BaseBottomDialog {

    /**
     * Values for moreType that choose how the report slot looks; TYPE_NO_MORE hides the whole
     * extra-actions row and its divider.
     */
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_REPORT = 1;
    public static final int TYPE_FEEDBACK = 0;
    public static final int TYPE_NO_MORE = -1;

    private int moreType;
    /**
     * shareType and shareId are used only as arguments to the Baidu click events.
     */
    private String shareType;
    private int shareId;
    private Activity activity;
    private OnDialogItemClickListener itemClickListener;

    /**
     * Share payload built once in the constructor; the three share buttons send it and the copy
     * button copies its toUrl().
     */
    private UMWeb shareWeb;

    private View layoutRecommend;
    private View layoutBlock;
    private View layoutMore;
    private View dividerMore;
    private TextView tvReport;
    private TextView tvRecommend;
    private TextView tvBlock;
    private ImageView ivReport;
    private ImageView ivRecommend;
    private ImageView ivBlock;

    private UserRepository userRepository;

    /**
     * Shows a short toast when a share is cancelled, fails or succeeds; onStart does nothing.
     */
    public UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), " 取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), " 分享错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

    };

    /**
     * Form for content without stat data: shareType becomes an empty string and shareId becomes
     * -1, and the next constructor supplies the default thumbnail.
     */
    public ShareDialog(Activity activity, int moreType, String url, String shareContent, String shareDescription, OnDialogItemClickListener itemClickListener) {
        this(activity, moreType, "", -1, url, shareContent, shareDescription, itemClickListener);
    }

    /**
     * Passes an empty logo, which the full constructor replaces with the bundled R.mipmap.logo
     * thumbnail.
     */
    public ShareDialog(Activity activity, int moreType, String shareType, int shareId, String url, String shareContent, String shareDescription, OnDialogItemClickListener itemClickListener){
        this(activity, moreType, shareType, shareId, url, "", shareContent, shareDescription, itemClickListener);
    }

    /**
     * The content string becomes the link title. An empty shareLogo (per StringUtil.isEmpty)
     * selects the bundled logo image; otherwise a UMImage is built from the shareLogo string. An
     * empty description is replaced by a single space. setMoreStyle runs last so the requested
     * moreType is stored, and it only touches views that are already bound.
     */
    public ShareDialog(Activity activity, int moreType, String shareType, int shareId, String url, String shareLogo, String shareContent, String shareDescription, OnDialogItemClickListener itemClickListener) {
        super(activity);
        this.activity = activity;
        this.moreType = moreType;
        this.shareType = shareType;
        this.shareId = shareId;
        this.itemClickListener = itemClickListener;
        shareWeb = new UMWeb(url);
        shareWeb.setTitle(shareContent);//标题
        shareWeb.setThumb(StringUtil.isEmpty(shareLogo) ? new UMImage(activity, R.mipmap.logo) : new UMImage(activity, shareLogo));  //缩略图
        shareWeb.setDescription(TextUtils.isEmpty(shareDescription) ? " " : shareDescription);//描述

        setMoreStyle(moreType);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_share);

        View layoutWechat = findViewById(R.id.layout_wechat);
        View layoutMoments = findViewById(R.id.layout_moments);
        View layoutQq = findViewById(R.id.layout_qq);
        View layoutCopyLink = findViewById(R.id.layout_copy_link);
        View layoutReport = findViewById(R.id.layout_report);
        layoutRecommend = findViewById(R.id.layout_recommend);
        layoutBlock = findViewById(R.id.layout_block);
        layoutMore = findViewById(R.id.layout_more);
        dividerMore = findViewById(R.id.divider_more);
        ivReport = (ImageView) findViewById(R.id.iv_report);
        ivRecommend = (ImageView) findViewById(R.id.iv_recommend);
        ivBlock = (ImageView) findViewById(R.id.iv_block);
        tvReport = (TextView) findViewById(R.id.tv_report);
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        tvBlock = (TextView) findViewById(R.id.tv_block);
        View btnCancel = findViewById(R.id.btn_cancel);

        // The three share handlers run the same steps: close the sheet, start the member-share
        // report, log the Baidu click with a platform tag, start the Umeng share if a payload
        // exists, then pass the host the button's index (WeChat 0, Moments 1, QQ 2).
        layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                reportMemberShare();

                BaiDuStatHelper.reportClickShareEvent(activity, shareType, shareId, "wx_friend");
                if (shareWeb != null) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(shareWeb)
                            .setCallback(umShareListener).share();
                }
                if (itemClickListener != null){
                    itemClickListener.onItemClick(0);
                }
            }
        });

        layoutMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                reportMemberShare();

                BaiDuStatHelper.reportClickShareEvent(activity, shareType, shareId, "wx_moment");
                if (shareWeb != null) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(shareWeb)
                            .setCallback(umShareListener).share();
                }
                if (itemClickListener != null){
                    itemClickListener.onItemClick(1);
                }
            }
        });

        layoutQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                reportMemberShare();

                BaiDuStatHelper.reportClickShareEvent(activity, shareType, shareId, "qq");
                if (shareWeb != null) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(shareWeb)
                            .setCallback(umShareListener).share();
                }
                if (itemClickListener != null){
                    itemClickListener.onItemClick(2);
                }
            }
        });

        // Copies the payload URL to the clipboard, confirms with a toast, logs a copy_url click
        // and reports index 3; unlike the share buttons it does not call reportMemberShare.
        layoutCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (shareWeb != null) {
                    SystemUtil.copyClipData(activity, shareWeb.toUrl());
                }
                ToastUtil.showToast(activity, "复制链接成功");
                BaiDuStatHelper.reportClickShareEvent(activity, shareType, shareId, "copy_url");

                if (itemClickListener != null){
                    itemClickListener.onItemClick(3);
                }
            }
        });

        // The index is 4 for feedback, report and delete alike, so the host has to know which
        // moreType it passed to tell them apart.
        layoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (itemClickListener != null){
                    itemClickListener.onItemClick(4);
                }
            }
        });

        // Does not dismiss, so the sheet stays up while the host updates the recommend state; with
        // isNeedAnim the end of the animation closes it.
        layoutRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(5);
                }
            }
        });

        // Closes the sheet, then reports index 6 to the host.
        layoutBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (itemClickListener != null){
                    itemClickListener.onItemClick(6);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The repository is created on the first share and reused afterwards. The request runs on the
     * io scheduler, and both the result string and any error are discarded, so a failed report
     * never reaches the user or stops the share that follows.
     */
    private void reportMemberShare() {
        if (userRepository == null){
            userRepository = new UserRepository();
        }
        userRepository.reportMemberShare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Stores the type first, then returns early when the views are not bound yet. TYPE_NO_MORE
     * (-1) hides the row and divider. Types 0, 1 and 2 show them and set the report slot to
     * feedback, report or delete. Any other value shows the row but leaves the slot's icon and
     * text as they were.
     */
    public void setMoreStyle(int moreType) {
        this.moreType = moreType;

        if (layoutMore == null){
            return;
        }

        if (moreType == TYPE_NO_MORE){
            layoutMore.setVisibility(View.GONE);
            dividerMore.setVisibility(View.GONE);
        }else{
            layoutMore.setVisibility(View.VISIBLE);
            dividerMore.setVisibility(View.VISIBLE);
            switch (moreType) {
                case TYPE_FEEDBACK:
                    ivReport.setImageResource(R.mipmap.icon_btn_more_feedback);
                    tvReport.setText("反馈");
                    break;
                case TYPE_REPORT:
                    ivReport.setImageResource(R.mipmap.icon_btn_more_report);
                    tvReport.setText("举报");
                    break;
                case TYPE_DELETE:
                    ivReport.setImageResource(R.mipmap.icon_btn_more_delete);
                    tvReport.setText("删除");
                    break;

            }
        }
    }

    /**
     * 显示增益
     *
     * @param isShow
     */
    public void showRecommendLayout(boolean isShow) {
        // Needs the views bound by onCreate. GONE removes the row from the layout rather than
        // leaving an empty gap.
        layoutRecommend.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示屏蔽
     *
     * @param isShow
     */
    public void showBlockLayout(boolean isShow) {
        // Same rule as the recommend row: the views must be bound, and GONE removes the row.
        layoutBlock.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新增益连接状态
     *
     * @param isRecommended
     */
    public void updateRecommendState(boolean isRecommended) {
        // Applies the final icon at once, without the GIF.
        updateRecommendState(isRecommended, false);
    }

    /**
     * 更新增益连接状态
     *
     * @param isRecommended
     * @param isNeedAnim
     */
    public void updateRecommendState(boolean isRecommended, boolean isNeedAnim) {
        // The label switches immediately on both paths; only the way the icon changes differs.
        tvRecommend.setText(isRecommended ? "已增益" : "增益");
        if (!isNeedAnim) {
            ivRecommend.setImageResource(isRecommended ? R.mipmap.icon_btn_more_recommended : R.mipmap.icon_btn_more_recommend);
        } else {
            // Animated path: loads gif_article_recommend into the icon instead of the static
            // recommended icon, and the sheet closes when the GIF finishes.
            Glide.with(activity).asGif()
                    .load(R.mipmap.gif_article_recommend)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            // On a load failure nothing dismisses the sheet; returning false
                            // leaves Glide's normal failure handling in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A loop count of 1 makes the GIF play once, so onAnimationEnd fires
                            // once and closes the dialog. Returning false lets Glide still place
                            // the drawable into ivRecommend.
                            resource.setLoopCount(1);
                            resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationStart(Drawable drawable) {
                                    super.onAnimationStart(drawable);
                                }

                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    dismiss();
                                }
                            });

                            return false;
                        }
                    })
                    .into(ivRecommend);
        }
    }

    public void updateBlockState(boolean isBlocked) {
        // Label and icon both follow isBlocked, with no animation.
        tvBlock.setText(isBlocked ? "已频蔽" : "频蔽");
        ivBlock.setImageResource(isBlocked ? R.mipmap.icon_btn_more_blocked : R.mipmap.icon_btn_more_block);
    }
}
