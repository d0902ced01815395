/*
 * Wraps each subclass layout inside a shared title-bar layout unless needReset returns true. Each
 * setContentView overload uses base_title_layout, finds its FrameLayout container, adds the
 * subclass content to it, and binds the header views and their listeners through initHeadLayout.
 * That container is also the StateView target, so state views cover only the content area below
 * the bar. Header clicks go to overridable hooks for the right button, the language toggle and the
 * favourite toggle. A Lottie animation stands in for the favourite icon while it plays.
 */
package com.rentavan.dropin.common.activity;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rentavan.dropin.R;

/**
 * 带有标题布局的Activity
 */

public abstract class BaseTitleActivity extends BaseStateActivity {

    public View mHeadLayout;
    private View ivBack;
    private TextView tvTitle;
    private View viewDivider;
    private TextView tvRight;
    private ImageView ivRight;
    public View mLayoutCatch;
    private ImageView ivCatch;
    private LottieAnimationView lottieCatch;
    private TextView tvLanguage;
    private FrameLayout mContainer;
    public View mLayoutRoot;
    /**
     * Language flag: 0 shows "En" on the toggle and any other value shows "中". It starts at 0.
     */
    private int lang;
    /**
     * 判断是否收藏
     */
    private boolean isCatch;

    @Override
    protected View injectTarget() {
        // Null when needReset is true, because the branch that assigns mContainer is skipped.
        return mContainer;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (needReset()) {
            super.setContentView(view, params);
            return;
        }
        // Calls the int overload below with the shell layout itself. That overload skips inflating
        // a copy and runs initHeadLayout, so this branch only has to add the given view.
        setContentView(R.layout.base_title_layout);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mContainer.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (needReset()) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(R.layout.base_title_layout);
            mContainer = (FrameLayout) findViewById(R.id.container);
            // Stops the shell being nested inside its own container when called with
            // base_title_layout, as the View overloads do.
            if (layoutResID != R.layout.base_title_layout) {
                // Inflated with a null parent, so the layout params on the subclass layout's root
                // are not kept and the container's default params apply.
                View view = LayoutInflater.from(this).inflate(layoutResID, null);
                mContainer.addView(view);
            }
            initHeadLayout();
        }
    }

    @Override
    public void setContentView(View view) {
        if (needReset()) {
            super.setContentView(view);
            return;
        }
        setContentView(R.layout.base_title_layout);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mContainer.addView(view);
    }

    protected void initHeadLayout() {
        // When this returns false the header fields stay null, and the show and set helpers that
        // check for null do nothing.
        if (!needShowHeadLayout()) {
            return;
        }
        mLayoutRoot = findViewById(R.id.layout_title_bar);
        mHeadLayout = findViewById(R.id.layout_title_bar_inner);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewDivider = findViewById(R.id.divider);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        mLayoutCatch = findViewById(R.id.layout_catch);
        ivCatch = (ImageView) findViewById(R.id.iv_catch);
        lottieCatch = (LottieAnimationView) findViewById(R.id.lottie_catch);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        setListener();
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightLayoutClick();
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightLayoutClick();
            }
        });
        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1. Starting from 0, the text becomes "中" and the hook
                // receives 1; a second click shows "En" and passes 0. Any nonzero value flips to
                // 0.
                if (lang == 0) {
                    setLanguageState(1);
                } else {
                    setLanguageState(0);
                }
                onLanguageViewClick(lang);
            }
        });
        mLayoutCatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current state without changing it. The shown state changes only when
                // a subclass calls setCatchState or revertCatchState.
                onCatchViewClick(isCatch);
            }
        });
        // The static icon is hidden while the favourite animation plays. At the end it is shown
        // again and the animation view is hidden, so the two never appear together.
        lottieCatch.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ivCatch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivCatch.setVisibility(View.VISIBLE);
                lottieCatch.cancelAnimation();
                lottieCatch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public View getBackView() {
        return ivBack;
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public TextView getRightTitleView() {
        return tvRight;
    }

    public ImageView getRightImageView() {
        return ivRight;
    }

    public boolean isCatch() {
        return isCatch;
    }

    protected boolean needShowHeadLayout() {
        return true;
    }

    public void showBackView(boolean visibility) {
        setViewVisibility(ivBack, visibility);
    }

    public void showDivider(boolean visibility) {
        setViewVisibility(viewDivider, visibility);
    }

    public void showTitle(boolean visibility) {
        setViewVisibility(tvTitle, visibility);
    }

    public void showHeadLayout(boolean visibility) {
        setViewVisibility(mHeadLayout, visibility);
    }

    public void showRightTitle(boolean visibility) {
        setViewVisibility(tvRight, visibility);
    }

    public void showRightImageView(boolean visibility) {
        setViewVisibility(ivRight, visibility);
    }

    public void showCatchView(boolean visibility) {
        setViewVisibility(mLayoutCatch, visibility);
    }

    public void showLanguageView(boolean visible) {
        setViewVisibility(tvLanguage, visible);
    }

    private void setViewVisibility(View view, boolean visibility) {
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setHeaderTitle(int titleRes) {
        if (tvTitle != null) {
            tvTitle.setText(titleRes);
        }
    }

    public void setRightText(String text) {
        if (tvRight != null) {
            tvRight.setText(text);
        }
    }

    public void setRightImage(int iconRes) {
        if (ivRight != null) {
            ivRight.setImageResource(iconRes);
        }
    }

    /**
     * Sets the icon directly with no animation, for example when restoring a saved state.
     */
    public void setCatchState(boolean isCatched) {
        this.isCatch = isCatched;
        ivCatch.setImageResource(this.isCatch ? R.mipmap.ic_catched : R.mipmap.ic_catch_default);
    }

    public void revertCatchState() {
        // Only a change to the favourited state plays the animation; un-favouriting swaps the icon
        // at once. The icon is set to the favourited image while hidden, so it is correct when the
        // animation ends.
        isCatch = !isCatch;
        if (isCatch) {
            lottieCatch.setVisibility(View.VISIBLE);
            ivCatch.setVisibility(View.GONE);
            lottieCatch.playAnimation();
            ivCatch.setImageResource(R.mipmap.ic_catched);
        } else {
            ivCatch.setImageResource(R.mipmap.ic_catch_default);
        }
    }

    public void setLanguageState(int lang) {
        this.lang = lang;
        tvLanguage.setText(this.lang == 0 ? "En" : "中");
    }

    public void onCatchViewClick(boolean isCatched) {
    }

    public void onLanguageViewClick(int lang) {
    }

    public void onRightLayoutClick() {
    }

    public void setTitleLayoutBackgroundRes(int resId) {
        // Ids of zero or less are ignored, and so is a call when the header was never bound.
        if (mHeadLayout != null && resId > 0) {
            mHeadLayout.setBackgroundResource(resId);
        }
    }

    /**
     * 返回true表示不使用基类Activity布局，返回false表示使用基类Activity布局
     */
    public boolean needReset() {
        return false;
    }
}
