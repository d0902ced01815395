/*
 * Shows one picture answer option: a circular image on top, a percentage line below and a coloured
 * ring drawn over the image. onMeasure keeps the image square at the view's width. The style
 * methods set the ring and text colours through applyStyle. dispatchDraw paints the ring after the
 * children, so it sits on top of the picture.
 */
package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;

/**
 * 图片选项：圆形图片，下方显示参与人数百分比；普通、正确、错误三种样式（图片外圈的颜色）
 */
public class AnswerPictureOptionLayout extends FrameLayout {
    private final ImageView ivPicture;
    private final TextView tvPercent;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnswerPictureOptionLayout(Context context) {
        this(context, null);
    }

    public AnswerPictureOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        ivPicture = new ImageView(context);
        ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivPicture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP));
        tvPercent = new TextView(context);
        tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvPercent.setGravity(Gravity.CENTER);
        addView(tvPercent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A percent of 0 starts with the percentage hidden.
        setNormalStyle(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 图片是宽度大小的正方形，余下高度给百分比
        ivPicture.getLayoutParams().height = MeasureSpec.getSize(widthMeasureSpec);
        // The height is set before super.onMeasure, so the image child is measured with it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCircleImageView(String url) {
        // circleCropTransform crops the loaded picture to a circle, matching the ring drawn in
        // dispatchDraw.
        Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(ivPicture);
    }

    /**
     * 百分比为0（如未作答）时不显示百分比
     */
    public void setNormalStyle(float percent) {
        applyStyle(percent, R.color.option_bar_normal, Color.parseColor("#FF999999"));
        // This overrides the VISIBLE set in applyStyle. INVISIBLE keeps the line's space, so the
        // option's height does not change.
        tvPercent.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightStyle(float percent) {
        int color = ContextCompat.getColor(getContext(), R.color.option_bar_right);
        applyStyle(percent, R.color.option_bar_right, color);
    }

    public void setWrongStyle(float percent) {
        int color = ContextCompat.getColor(getContext(), R.color.option_bar_wrong);
        applyStyle(percent, R.color.option_bar_wrong, color);
    }

    private void applyStyle(float percent, int ringColorRes, int textColor) {
        mRingPaint.setColor(ContextCompat.getColor(getContext(), ringColorRes));
        tvPercent.setVisibility(View.VISIBLE);
        // For example, 0.333 shows 33%.
        tvPercent.setText(Math.round(percent * 100) + "%");
        tvPercent.setTextColor(textColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The centre is (r, height / 2), where r is half the image width. The radius is reduced by
        // half the stroke, so the 2 dp ring stays inside the image.
        float r = ivPicture.getWidth() / 2f;
        canvas.drawCircle(r, ivPicture.getHeight() / 2f, r - mRingPaint.getStrokeWidth() / 2, mRingPaint);
    }
}
