/*
 * Draws a horizontal color bar filled with a left-to-right gradient, plus a round indicator the
 * user drags along it, and reports the color under the finger. onLayout derives the bar rectangle
 * and indicator radius from the padded size, builds the gradient and sizes an off-screen bitmap.
 * onDraw paints the gradient into that bitmap while needReDrawColorTable is set, then draws the
 * bitmap and the indicator. onTouchEvent moves the indicator, and calcuColor reads the picked
 * color back from a bitmap pixel, so it reflects the gradient last painted there. The indicator
 * position, color list and bitmap are carried through saved state by SavedState.
 */
package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 建议使用 layout_width=match_parent
 */

public class ColorPickerView extends View {
    /**
     * Lower bounds in px for the measured size; onMeasure never reports less than 420 wide by 70
     * high, even under an EXACTLY spec.
     */
    private static final int defaultSizeLong = 420;
    private static final int defaultSizeShort = 70;

    private final Paint paint;
    private final Rect rect = new Rect();
    private final Paint paintForIndicator;
    private final RectF rectForIndicator = new RectF();
    private Paint paintForIndicatorInnerCircle;

    /**
     * mLeft, mTop, mRight and mBottom are the padded content edges set in onLayout; mRadius is the
     * indicator radius and mShadeRadius the blur of its shadow, which calculBounds subtracts so
     * the shadow fits.
     */
    private int mRight, mLeft, mBottom, mTop, mRadius, mShadeRadius = 5;
    private LinearGradient linearGradient;
    private final RectF colorBackgroundRect = new RectF();
    private  Bitmap bitmapForColor;
    private int currentColor;
    /**
     * Set whenever the gradient or the bitmap changes; onDraw repaints the bitmap only while this
     * is true.
     */
    private boolean needReDrawColorTable;
    /**
     * Indicator center; Integer.MAX_VALUE marks an indicator that has not been placed, so onLayout
     * can move it to the bar's left end.
     */
    private int curX, curY;
    private int[] colors = null;
    private boolean enableDrag = true;
    private int mShadeColor = Color.parseColor("#1A000000");
    private int mIndicatorColor = Color.WHITE;

    private OnColorPickerChangeListener colorPickerChangeListener;
    /**
     * True from a DOWN that started tracking until the UP that ends it, so an UP outside the bar
     * still calls onStopTrackingTouch.
     */
    private boolean tracking;

    public ColorPickerView(Context context) {
        super(context);
        bitmapForColor = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        needReDrawColorTable = true;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);

        paintForIndicator = new Paint();
        paintForIndicator.setAntiAlias(true);
        paintForIndicatorInnerCircle = new Paint();
        paintForIndicatorInnerCircle.setAntiAlias(true);
        paintForIndicatorInnerCircle.setStyle(Paint.Style.FILL);
        // Both start at MAX_VALUE, which onLayout reads as an unplaced indicator.
        curY = Integer.MAX_VALUE;
        curX = Integer.MAX_VALUE;

    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapForColor = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        needReDrawColorTable = true;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);

        paintForIndicator = new Paint();
        paintForIndicator.setAntiAlias(true);
        paintForIndicatorInnerCircle = new Paint();
        paintForIndicatorInnerCircle.setAntiAlias(true);
        paintForIndicatorInnerCircle.setStyle(Paint.Style.FILL);
        curY = Integer.MAX_VALUE;
        curX = Integer.MAX_VALUE;

    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Modes other than EXACTLY use the suggested minimum plus padding, then both sizes are
        // raised to the defaults; e.g. wrap_content with no minimum and 10px padding on each side
        // gives 20, reported as 420.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            width = widthSize;
        } else {
            // 未精确的设置宽度  wrap_content
            width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        }

        // Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            height = heightSize;

        } else {
            // 未精确的设置高度  wrap_content
            height = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        }

        // MUST CALL THIS
        setMeasuredDimension(Math.max(width, defaultSizeLong), Math.max(height, defaultSizeShort));

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Content edges inside the padding, taken from the measured size, which calculBounds turns
        // into the bar rectangle.
        mTop = getPaddingTop();
        mLeft = getPaddingLeft();
        mBottom = getMeasuredHeight() - getPaddingBottom();
        mRight = getMeasuredWidth() - getPaddingRight();
        calculBounds();

        // Colors kept from setColors or from restored state are reapplied so the gradient spans
        // the new rectangle; otherwise the default table is used.
        if (colors != null && colors.length >= 1) {
            setColors(colors);
        } else {
            setColors(createDefaultColorTable());
        }
        // Puts the indicator at the bar's left end, centered vertically, when it has not been
        // placed yet; equal curX and curY also trigger this.
        if (curX == curY || curY == Integer.MAX_VALUE) {
            curX = mRadius;
            curY = getHeight() / 2;
        }
        // While the indicator color is still its initial white, it takes the first gradient color.
        if (mIndicatorColor == Color.WHITE) {
            mIndicatorColor = colors[0];
        }
        // The bitmap is resized to the new rectangle, and needReDrawColorTable, set by setColors
        // above, makes onDraw repaint it.
        createBitmap();
    }

    private void createBitmap() {
        int colorTableHeight = rect.height();
        int colorTableWidth = rect.width();
        int shaderWidth = mRadius;
        if (bitmapForColor != null && !bitmapForColor.isRecycled()) {
            bitmapForColor.recycle();
            bitmapForColor = null;
        }
        // The bitmap has the same size as rect, so column n of the bitmap matches screen x
        // rect.left + n.
        bitmapForColor = Bitmap.createBitmap(colorTableWidth, colorTableHeight, Bitmap.Config.ARGB_8888);
    }

    private void calculBounds() {
        int h = mBottom - mTop;
        int w = mRight - mLeft;

        // Worked example: a content height of 70 gives mRadius = 35 - 5 = 30, so the bar is inset
        // 30px on the left and right and 15px at the top and bottom, leaving a 40px-tall strip
        // under the indicator.
        mRadius = h / 2 - mShadeRadius;
        int left = mLeft + mRadius;
        int right = mRight - mRadius;
        int top = mTop + mRadius / 2;
        int bottom = mTop + h - mRadius / 2;

        rect.set(left, top, right, bottom);

    }

    public void setColors(int... colors) {
        linearGradient = null;
        this.colors = colors;
        // The gradient runs from rect.left to rect.right with the colors spaced evenly; a single
        // color is doubled because LinearGradient needs at least two.
        linearGradient = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                colors.length == 1 ? new int[]{colors[0], colors[0]} : colors, null, Shader.TileMode.CLAMP);
        needReDrawColorTable = true;
        invalidate();
    }

    public int[] createDefaultColorTable() {
        // Default palette of ten colors, used when none have been set.
        int count = 10;
        int[] colors = new int[count];
        String[] colorStrs = new String[count];
        colorStrs[0] = "#FF2525";
        colorStrs[1] = "#B620E0";
        colorStrs[2] = "#6236FF";
        colorStrs[3] = "#0091FF";
        colorStrs[4] = "#6DD400";
        colorStrs[5] = "#F7B500";
        colorStrs[6] = "#FA6400";
        colorStrs[7] = "#E02020";
        colorStrs[8] = "#CCCCCC";
        colorStrs[9] = "#000000";
        for (int i = 0; i < count; i++) {
            colors[i] = Color.parseColor(colorStrs[i]);
        }
        return colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is repainted only after setColors or a restore; other redraws reuse it.
        if (needReDrawColorTable) {
            createColorTableBitmap();
        }

        // The bitmap is drawn into rect, which has the same size, so it appears pixel for pixel.
        canvas.drawBitmap(bitmapForColor, null, rect, paint);

        // A white disc of radius mRadius with a shadow of mShadeRadius, then a filled inner dot of
        // half that radius in mIndicatorColor.
        rectForIndicator.set(curX - mRadius, curY - mRadius, curX + mRadius, curY + mRadius);
        paintForIndicator.setColor(Color.WHITE);
        paintForIndicator.setShadowLayer(mShadeRadius, 0, 0, mShadeColor);
        canvas.drawArc(rectForIndicator, 0, 360, false, paintForIndicator);
        paintForIndicatorInnerCircle.setColor(mIndicatorColor);
        canvas.drawCircle(curX, curY, (mRadius / 2), paintForIndicatorInnerCircle);
    }

    private void createColorTableBitmap() {
        Canvas c = new Canvas(bitmapForColor);

        colorBackgroundRect.set(0, 0,
                bitmapForColor.getWidth(),
                bitmapForColor.getHeight());

        // A corner radius of half the height gives fully rounded ends.
        int padding = bitmapForColor.getHeight() / 2;

        // A white base is drawn first, so translucent gradient colors blend over white instead of
        // leaving the bitmap clear.
        paint.setColor(Color.WHITE);
        c.drawRoundRect(colorBackgroundRect, padding, padding, paint);

        paint.setShader(linearGradient);
        c.drawRoundRect(colorBackgroundRect, padding, padding, paint);
        // The shader is cleared so the shared paint draws the bitmap in onDraw without the
        // gradient.
        paint.setShader(null);

        needReDrawColorTable = false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only x is checked; touches left or right of the bar do not move the indicator but still
        // end tracking on UP.
        if (!inBoundOfColorTable(x, y)) {
            //点击位置不在范围内
            if (tracking && event.getActionMasked() == MotionEvent.ACTION_UP) {
                tracking = false;
                if (colorPickerChangeListener != null) {
                    colorPickerChangeListener.onStopTrackingTouch(this);
                }
            }
            return true;
        }
        if (!enableDrag) {
            return true;
        }
        curX = x;
        // The indicator follows the finger horizontally and stays centered vertically.
        curY = getHeight() / 2;
        int curR = mRadius;
        // Maps x onto 0..1 over the indicator's travel; with width 500, radius 30 and shade 5,
        // x=35 gives 0, x=250 gives 215/430 = 0.5 and x=465 gives 1.
        float percent = (curX - curR - mShadeRadius) * 1f / (getWidth() - curR * 2 - mShadeRadius * 2);
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }
        // DOWN opens tracking and UP closes it, and each action reports the color under the new
        // position and recolors the inner dot. Without a listener nothing is reported and the dot
        // keeps its color, though the indicator still moves.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (colorPickerChangeListener != null) {
                tracking = true;
                colorPickerChangeListener.onStartTrackingTouch(this);
                int clr = calcuColor();
                colorPickerChangeListener.onColorChanged(this, clr, percent);
                setIndicatorColor(clr);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (colorPickerChangeListener != null) {
                tracking = false;
                colorPickerChangeListener.onStopTrackingTouch(this);
                int clr = calcuColor();
                colorPickerChangeListener.onColorChanged(this, clr, percent);
                setIndicatorColor(clr);
            }
        } else {
            if (colorPickerChangeListener != null) {
                int clr = calcuColor();
                colorPickerChangeListener.onColorChanged(this, clr, percent);
                setIndicatorColor(clr);
            }
        }
        invalidate();
        return true;
    }

    public int getColor() {
        return calcuColor();
    }

    private boolean inBoundOfColorTable(int x, int y) {
        if (x > mLeft + mRadius && x < mRight - mRadius) {
            return true;
        }
        return false;
    }

    /**
     * 由于已经获取了调色板的内容，直接取出相应的位置即可
     */
    private int calcuColor() {
        // Samples the middle row of the bitmap; an x left of the bar reads column 1, right of it
        // the last column, and otherwise the offset from rect.left.
        int py = (rect.bottom - rect.top) / 2;
        int px = curX;
        if (curX < rect.left) {
            px = 1;
        } else if (curX > rect.right) {
            px = bitmapForColor.getWidth() - 1;
        } else {
            px = px - rect.left;
        }

        int pixel = bitmapForColor.getPixel(px, py);

        currentColor = pixelToColor(pixel);

        return currentColor;
    }

    private int pixelToColor(int pixel) {
        // Rebuilds the same ARGB int from its four channels.
        return Color.argb(Color.alpha(pixel), Color.red(pixel), Color.green(pixel), Color.blue(pixel));
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        colorPickerChangeListener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // The bitmap and color list are stored along with the indicator position.
        ss.selX = curX;
        ss.selY = curY;
        ss.color = bitmapForColor;
        ss.colors = colors;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        curX = ss.selX;
        curY = ss.selY;
        colors = ss.colors;
        bitmapForColor = ss.color;
        // The next onDraw repaints the restored bitmap from the current gradient.
        needReDrawColorTable = true;
    }

    public void setPosition(int x, int y) {
        // Only x is checked against the bar; y is stored as given.
        if (inBoundOfColorTable(x, y)) {
            curX = x;
            curY = y;
            invalidate();
        }
    }

    public void updateIndicator(float positionOffset) {
        updateIndicator(positionOffset, mIndicatorColor);
    }

    public void updateIndicator(float positionOffset, int color) {
        if (positionOffset < 0) {
            positionOffset = 0;
        }
        if (positionOffset > 1) {
            positionOffset = 1;
        }
        mIndicatorColor = color;
        // Inverse of the mapping in onTouchEvent; offset 0.5 with width 500, radius 30 and shade 5
        // gives curX = 5 + 30 + 0.5 * 430 = 250.
        curX = (int) (mShadeRadius + mRadius + positionOffset * (getWidth() - mRadius * 2 - mShadeRadius * 2));
        invalidate();
    }

    public void setEnableDrag(boolean executeDrag) {
        // When false, touches inside the bar neither move the indicator nor notify the listener.
        enableDrag = executeDrag;
    }

    public void showDefaultColorTable() {
        setColors(createDefaultColorTable());
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorColor(int mIndicatorColor) {
        this.mIndicatorColor = mIndicatorColor;
        invalidate();
    }

    /**
     * Parcel record of the indicator position, the bitmap and the color list; the parcel
     * constructor reads fields in the order writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        int selX;
        int selY;
        Bitmap color;
        int colors[];
        Bitmap indicator = null;

        SavedState(Parcelable state) {
            super(state);
        }

        private SavedState(Parcel in) {
            super(in);
            selX = in.readInt();
            selY = in.readInt();
            color = in.readParcelable(Bitmap.class.getClassLoader());
            colors = in.createIntArray();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(selX);
            out.writeInt(selY);
            out.writeParcelable(color, flags);
            out.writeIntArray(colors);

            if (indicator != null) {
                out.writeParcelable(indicator, flags);
            }
        }
    }

    public interface OnColorPickerChangeListener {
        /**
         * color is the bitmap pixel under the indicator; percent is the indicator's position along
         * the bar, clamped to 0..1.
         */
        void onColorChanged(ColorPickerView colorView, int color, float percent);

        void onStartTrackingTouch(ColorPickerView colorView);

        void onStopTrackingTouch(ColorPickerView colorView);
    }

}
