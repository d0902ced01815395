package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;

/**
 * 圆形头像外加一圈进度环（进度0~100，环的颜色可变）
 */
public class ProgressCircleImageLayout extends FrameLayout {
    private final ImageView mAvatar;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    private final float mRingWidth;
    private int mProgress;

    public ProgressCircleImageLayout(Context context) {
        this(context, null);
    }

    public ProgressCircleImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mRingWidth = 2 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mRingWidth);
        mTrackPaint.setColor(Color.parseColor("#1A000000"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mAvatar = new ImageView(context);
        mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int inset = (int) (mRingWidth * 2);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(inset, inset, inset, inset);
        addView(mAvatar, lp);
    }

    public void updateLayout(String avatarUrl, int progress, int color) {
        Glide.with(getContext()).load(avatarUrl)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.ic_avatar_default).error(R.mipmap.ic_avatar_default))
                .into(mAvatar);
        setProgressColor(color);
        setProgress(progress);
    }

    public void updateLayout(@DrawableRes int avatarRes, int progress, int color) {
        Glide.with(getContext()).load(avatarRes).apply(RequestOptions.circleCropTransform()).into(mAvatar);
        setProgressColor(color);
        setProgress(progress);
    }

    /**
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float half = mRingWidth / 2;
        mRingRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(mRingRect, mTrackPaint);
        // 从12点方向顺时针
        canvas.drawArc(mRingRect, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}
