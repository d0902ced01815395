/*
 * Builds a horizontal row of small rounded dots that marks which page of a rolling banner is
 * showing, as the HintView the rollviewpager library drives. initView clears the row, sets its
 * alignment, makes one ImageView per page with the shared normal drawable, then focuses dot 0.
 * After that, setCurrent moves the focus drawable from the last focused dot to the new one. The
 * two colors given to the constructor are read only when initView builds the drawables.
 */
package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;
import com.jude.rollviewpager.Util;

public class BannerIndicatorHintView extends LinearLayout implements HintView {
    /**
     * Number of dots built by the last initView; setCurrent rejects indexes outside 0..length-1.
     */
    private int length = 0;
    /**
     * Index of the dot now showing the focus drawable, so setCurrent only has to reset that one
     * dot instead of the whole row.
     */
    private int lastPosition = 0;

    private ImageView[] mDots;
    private Drawable dot_focus;
    private Drawable dot_normal;
    private int focusColor,normalColor;

    public BannerIndicatorHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    @Override
    public void initView(int length, int gravity) {
        this.removeAllViews();
        lastPosition = 0;
        this.setOrientation(HORIZONTAL);
        // 0: left, 1: center, 2: right
        switch (gravity) {
            // Gravity codes other than 0, 1 and 2 match no case and leave the earlier gravity in
            // place.
            case 0:
                this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 1:
                this.setGravity(Gravity.CENTER);
                break;
            case 2:
                this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }
        this.length = length;
        this.mDots = new ImageView[length];
        // Both drawables are built once per initView and shared by every dot, so each dot's
        // background is one of just two objects.
        this.dot_focus = makeFocusDrawable();
        this.dot_normal = makeNormalDrawable();
        for (int i = 0; i < length; i++) {
            this.mDots[i] = new ImageView(this.getContext());

            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 1.5dp on each side puts 3dp between neighbouring dots.
            params.setMargins(Util.dip2px(this.getContext(), 1.5f), 0, Util.dip2px(this.getContext(), 1.5f), 0);
            this.mDots[i].setLayoutParams(params);
            this.mDots[i].setBackgroundDrawable(this.dot_normal);
            this.addView(this.mDots[i]);
        }
        // With lastPosition reset to 0 above, this paints dot 0 focused; e.g. after initView(5, 1)
        // the centered row shows dot 0 focused and dots 1 to 4 normal.
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // Out-of-range indexes such as -1, or 5 when length is 5, are ignored and the focus stays
        // where it was.
        if (current < 0 || current > length - 1)
            return;
        // The old dot is cleared before the new one is set, so when current equals lastPosition
        // that dot still ends up focused.
        this.mDots[lastPosition].setBackgroundDrawable(dot_normal);
        this.mDots[current].setBackgroundDrawable(dot_focus);
        lastPosition = current;
    }

    private Drawable makeFocusDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(focusColor);
        drawable.setCornerRadius(Util.dip2px(this.getContext(), 2f));
        // A 4x4dp shape with a 2dp corner radius, which rounds it into a circle.
        drawable.setSize(Util.dip2px(this.getContext(), 4),Util.dip2px(this.getContext(), 4));
        return drawable;
    }

    private Drawable makeNormalDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(normalColor);
        drawable.setCornerRadius(Util.dip2px(this.getContext(), 2f));
        drawable.setSize(Util.dip2px(this.getContext(), 4),Util.dip2px(this.getContext(), 4));
        return drawable;
    }
}
