/*
 * Builds and shows the app's dialogs and popups: a two-button confirm dialog, a loading dialog the
 * user cannot cancel, the home tab-switch popup, and one-time guide dialogs. The methods that show
 * a Dialog hand it to showDialog, which displays it only when the context is an Activity and
 * AppManager does not report it destroyed, so a caller may get back a dialog that never appeared.
 * The confirm buttons close the dialog through dismissDialog before running the caller's listener.
 * The tab popup dims the host window with setWindowBackground and undoes that in its dismiss
 * listener. The guide dialogs store a SharedPreferences flag under their scene key, so each key
 * shows its guide at most once.
 */
package com.rentavan.dropin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.widget.RoundTextView;
import com.rentavan.dropin.main.home.util.AppManager;
import com.rentavan.dropin.ui.mian.adapter.NormalViewPagerAdapter;

import java.util.ArrayList;

public class DialogUtil {

    /**
     * Receives the dialog whose button was tapped; by then dismissDialog has already run on it.
     */
    public interface DialogListener {
        void onClick(Dialog dialog);
    }

    /**
     * DESC: 显示标准的选项框，左按钮为取消
     *
     * @param msg
     * @param positiveListener
     * @return
     */
    public static Dialog showTwoButtonCommonDialog(Context context, String msg, final DialogListener positiveListener) {
        // With a null negative listener the cancel button only closes the dialog, and the confirm
        // button closes it and then calls positiveListener.
        return showTwoButtonCommonDialog(context, msg, "取消", "确定", null, positiveListener, null);
    }

    public static Dialog showTwoButtonCommonDialog(Context context, String msg,
                                                   String negativeText, String positiveText,
                                                   DialogListener negativeListener, final DialogListener positiveListener) {
        // Same as the full overload with no dismiss listener attached.
        return showTwoButtonCommonDialog(context, msg, negativeText, positiveText, negativeListener, positiveListener, null);
    }

    /**
     * DESC: 显示标准的选项框
     */
    public static Dialog showTwoButtonCommonDialog(final Context context, String msg,
                                                   String negativeText, String positiveText,
                                                   final DialogListener negativeListener,
                                                   final DialogListener positiveListener,
                                                   DialogInterface.OnDismissListener dismissListener) {
        // CommonDialog style with dialog_layout_common; each view lookup below is null-checked, so
        // a layout missing an id just skips that part.
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_layout_common);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80% of the screen and height is left to the layout; a 1080 px screen gives
            // (int)(1080 * 0.8) = 864 px.
            lp.width = (int) (SizeUtil.getScreenWidth() * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            // Null or empty msg hides the title view entirely instead of leaving a blank line.
            if (!TextUtils.isEmpty(msg)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(msg);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }

        TextView btnNegative = (TextView) dialog.findViewById(R.id.btn_negative);
        if (btnNegative != null) {
            // Null or empty text keeps whatever label the layout gives the button, so callers can
            // pass null to keep the default.
            if (!TextUtils.isEmpty(negativeText)) {
                btnNegative.setText(negativeText);
            }
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first means the listener runs on a dialog that is no longer showing;
                    // dismissDialog does nothing if the activity is destroyed or the dialog is
                    // already hidden.
                    DialogUtil.dismissDialog(context, dialog);
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog);
                    }
                }
            });
        }
        TextView btnPositive = (TextView) dialog.findViewById(R.id.btn_positive);
        if (btnPositive != null) {
            if (!TextUtils.isEmpty(positiveText)) {
                btnPositive.setText(positiveText);
            }
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the negative button: close, then call positiveListener if one
                    // was given.
                    DialogUtil.dismissDialog(context, dialog);
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog);
                    }
                }
            });
        }
        // Attached only when given. It fires on any dismissal, including the buttons above and the
        // back key, since this dialog keeps the default cancelable setting.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        // The dialog is returned even when showDialog skipped it, for example when the context is
        // not an Activity.
        showDialog(context, dialog);
        return dialog;
    }

    /**
     * DESC: 显示进度弹窗
     *
     * @param context
     * @return
     */
    public static Dialog showLoadingDialog(Context context) {
        // A null context returns null, so callers must null-check before passing the result to
        // dismissDialog.
        if (context == null) {
            return null;
        }
        // Captured by the anonymous Dialog subclass so its show() can pass the context to Glide.
        final Context contextCopy = context;
        Dialog dialog = new Dialog(context, R.style.LoadingDialog) {
            @Override
            public void show() {
                // The GIF is loaded into iv_loading on every show() call and before super.show(),
                // not only the first time, so a dialog shown again loads it again.
                ImageView ivLoading = (ImageView) this.findViewById(R.id.iv_loading);
                Glide.with(contextCopy)
                        .asGif()
                        .load(R.mipmap.gif_loading)
                        .into(ivLoading);
                super.show();
            }

            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        dialog.setContentView(R.layout.dialog_layout_loading);
        // Back key and outside taps are both disabled, so only code calling dismiss closes this
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showDialog(context, dialog);
        return dialog;
    }

    /**
     * DESC: 主页 Tab Selected Changed Listener
     */
    public interface TabSelectedChangedListener {
        void onTabSelectedChanged(int selectedIndex);

        void onTabSelectedStart();

        void onTabSelectedEnd();
    }

    /**
     * DESC: 显示主页碎片选项卡选择弹窗
     *
     * @param activity
     * @return
     */
    public static PopupWindow showTabSwitchPopupWindow(final Activity activity, View anchor, final int currSelectedIndex,
                                                       final TabSelectedChangedListener listener) {
        // Without an activity or anchor it returns null before any listener callback, so
        // onTabSelectedStart and onTabSelectedEnd stay paired.
        if (activity == null || anchor == null) {
            return null;
        }
        if (listener != null) {
            // Fired before the popup is built, so the listener hears about the selection before
            // anything appears on screen.
            listener.onTabSelectedStart();
        }

        final PopupWindow tabSwitchPopupWindow = new PopupWindow(activity);
        // Runs for every dismissal, whether from a row tap or an outside touch. It restores full
        // window alpha and ends the Start/End bracket.
        tabSwitchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowBackground(activity, 1f);
                if (listener != null) {
                    listener.onTabSelectedEnd();
                }
            }
        });

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_tab_switch, null);
        View layoutNewComment = view.findViewById(R.id.layout_new_comment);
        View layoutAttention = view.findViewById(R.id.layout_attention);
        View layoutTopic = view.findViewById(R.id.layout_topic);
        ImageView ivNewCommentSelected = (ImageView) view.findViewById(R.id.iv_new_comment_selected);
        ImageView ivAttentionSelected = (ImageView) view.findViewById(R.id.iv_attention_selected);
        ImageView ivTopicSelected = (ImageView) view.findViewById(R.id.iv_topic_selected);

        // Any index other than 0 or 1 marks the third row, so -1 or 5 both show the topic check
        // mark.
        if (currSelectedIndex == 0) {
            ivNewCommentSelected.setVisibility(View.VISIBLE);
            ivAttentionSelected.setVisibility(View.GONE);
            ivTopicSelected.setVisibility(View.GONE);
        } else if (currSelectedIndex == 1) {
            ivNewCommentSelected.setVisibility(View.GONE);
            ivAttentionSelected.setVisibility(View.VISIBLE);
            ivTopicSelected.setVisibility(View.GONE);
        } else {
            ivNewCommentSelected.setVisibility(View.GONE);
            ivAttentionSelected.setVisibility(View.GONE);
            ivTopicSelected.setVisibility(View.VISIBLE);
        }

        layoutNewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTabSelectedChanged fires only when the tapped row differs from the current
                // index, so tapping the current tab just closes the popup. The dismiss that
                // follows triggers onTabSelectedEnd, so Changed always comes before End.
                if (currSelectedIndex != 0 && listener != null) {
                    listener.onTabSelectedChanged(0);
                }
                if (tabSwitchPopupWindow != null) {
                    tabSwitchPopupWindow.dismiss();
                }
            }
        });
        layoutAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for index 1: report only a real change, then close.
                if (currSelectedIndex != 1 && listener != null) {
                    listener.onTabSelectedChanged(1);
                }
                if (tabSwitchPopupWindow != null) {
                    tabSwitchPopupWindow.dismiss();
                }
            }
        });
        layoutTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for index 2. With an out-of-range current index such as 5, tapping
                // this row still reports 2.
                if (currSelectedIndex != 2 && listener != null) {
                    listener.onTabSelectedChanged(2);
                }
                if (tabSwitchPopupWindow != null) {
                    tabSwitchPopupWindow.dismiss();
                }
            }
        });

        tabSwitchPopupWindow.setContentView(view);
        tabSwitchPopupWindow.setBackgroundDrawable(null);
        // A focusable popup takes input from the window beneath it, and together with
        // setOutsideTouchable a tap outside dismisses it.
        tabSwitchPopupWindow.setFocusable(true);
        tabSwitchPopupWindow.setTouchable(true);
        tabSwitchPopupWindow.setOutsideTouchable(true);
        // Integer math, so a 1080 px screen gives 1080 * 4 / 7 = 617 px.
        int popupWidth = SizeUtil.getScreenWidth() * 4 / 7;
        tabSwitchPopupWindow.setWidth(popupWidth);
        // Dims the whole activity window before showing; the dismiss listener sets it back to 1.
        setWindowBackground(activity, 0.5f);
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // Offsets from the anchor's bottom-left corner. With anchor 200x100 and popup 617 wide, x
        // = (200 - 617) / 2 = -208, which centers the popup under the anchor, and y = 100 / 2 - 5
        // = 45 px.
        tabSwitchPopupWindow.showAsDropDown(anchor, (anchorWidth - popupWidth) / 2,
                anchorHeight / 2 - 5);
        return tabSwitchPopupWindow;
    }

    /**
     * DESC: 显示新手引导
     *
     * @param activity
     * @param sceneKey 引导场景，同时作为是否已显示过的存储键
     * @return
     */
    public static Dialog showNewerGuideDialog(Activity activity, final String sceneKey) {
        // Shows one guide image per scene key on a 258dp-wide, non-cancelable dialog, only the
        // first time that key is seen.
        if (activity == null) {
            return null;
        }
        // sceneKey doubles as the SharedPreferences key, so the same string here and in
        // showResearchNewerGuideDialog shares one flag.
        boolean hasShownOnceSceneHome = SharedPreferenceUtil.getBoolean(activity, sceneKey, false);
        if (hasShownOnceSceneHome) {
            return null;
        } else {
            // The flag is stored before the dialog is built or shown, so the scene counts as shown
            // even when showDialog skips display.
            SharedPreferenceUtil.putBoolean(activity, sceneKey, true);
        }

        final Dialog dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_layout_guide);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Fixed 258dp width, matching the page width used by the research guide.
            lp.width = SizeUtil.dip2px(activity, 258.f);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }

        ImageView ivGuide = dialog.findViewById(R.id.iv_guide);
        // A key that matches no case leaves the image the layout defines, while the flag is still
        // stored.
        switch (sceneKey) {
            case "sceneHome":
                ivGuide.setImageResource(R.mipmap.img_guide_home);
                break;
            case "sceneResearch":
                ivGuide.setImageResource(R.mipmap.img_guide_research_ency);
                break;
            case "sceneMine":
                ivGuide.setImageResource(R.mipmap.img_guide_mine);
                break;
            case "scenePublish":
                ivGuide.setImageResource(R.mipmap.img_guide_signal_publish);
                break;
        }

        TextView btnKnown = dialog.findViewById(R.id.btn_known);
        btnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back key and outside touches are ignored, so btn_known is the only way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showDialog(activity, dialog);
        return dialog;
    }

    /**
     * Multi-page variant of the guide for the research scene. It reads and writes the same
     * "sceneResearch" flag as showNewerGuideDialog("sceneResearch"), so whichever runs first stops
     * the other from ever showing.
     */
    public static Dialog showResearchNewerGuideDialog(Activity activity) {
        if (activity == null) {
            return null;
        }
        boolean hasShownOnceSceneHome = SharedPreferenceUtil.getBoolean(activity,
                "sceneResearch", false);
        if (hasShownOnceSceneHome) {
            return null;
        } else {
            SharedPreferenceUtil.putBoolean(activity, "sceneResearch", true);
        }

        final Dialog dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_layout_guide_research);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width so the pager can be swiped across the whole screen, while each
            // page is 258dp wide.
            lp.width = SizeUtil.getScreenWidth();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }

        ViewPager pager = dialog.findViewById(R.id.viewpager);
        RoundTextView tvDot1 = dialog.findViewById(R.id.tv_dot1);
        RoundTextView tvDot2 = dialog.findViewById(R.id.tv_dot2);
        RoundTextView tvDot3 = dialog.findViewById(R.id.tv_dot3);
        TextView btnKnown = dialog.findViewById(R.id.btn_known);

        // Three image pages built in code, in the order ency, news, subject, matching indices 0 to
        // 2 in the page listener.
        ArrayList<View> pages = new ArrayList<>();
        ImageView ivEncy = new ImageView(activity);
        ImageView ivNews = new ImageView(activity);
        ImageView ivSubject = new ImageView(activity);
        ivEncy.setLayoutParams(new ViewGroup.LayoutParams(
                SizeUtil.dip2px(activity, 258.f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ivNews.setLayoutParams(new ViewGroup.LayoutParams(
                SizeUtil.dip2px(activity, 258.f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ivSubject.setLayoutParams(new ViewGroup.LayoutParams(
                SizeUtil.dip2px(activity, 258.f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ivEncy.setImageResource(R.mipmap.img_guide_research_ency);
        ivNews.setImageResource(R.mipmap.img_guide_research_news);
        ivSubject.setImageResource(R.mipmap.img_guide_research_subject);
        pages.add(ivEncy);
        pages.add(ivNews);
        pages.add(ivSubject);
        // The adapter holds the page views created here.
        NormalViewPagerAdapter adapter = new NormalViewPagerAdapter(pages);
        pager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps all three pages attached, so swiping
        // back never rebuilds them.
        pager.setOffscreenPageLimit(pages.size());
        pager.setCurrentItem(0);
        // Added after setCurrentItem(0), so the first page's dots and button visibility come from
        // the layout, not from this listener.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The current page's dot is white and the others are white_30. btnKnown is visible
                // only on the last page, so with back and outside taps disabled the user must
                // swipe to page 2 to close the dialog.
                switch (position) {
                    case 0:
                        btnKnown.setVisibility(View.INVISIBLE);
                        tvDot1.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white));
                        tvDot2.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white_30));
                        tvDot3.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white_30));
                        break;
                    case 1:
                        btnKnown.setVisibility(View.INVISIBLE);
                        tvDot1.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white_30));
                        tvDot2.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white));
                        tvDot3.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white_30));
                        break;
                    case 2:
                        btnKnown.setVisibility(View.VISIBLE);
                        tvDot1.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white_30));
                        tvDot2.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white_30));
                        tvDot3.setBackground_fillcolor(ContextCompat.getColor(activity, R.color.white));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showDialog(activity, dialog);
        return dialog;
    }

    /**
     * DESC: 设置窗口背景
     *
     * @param backgroundAlpha
     */
    public static void setWindowBackground(Activity activity, float backgroundAlpha) {
        // Sets the alpha of the whole activity window, not the popup: 0.5 dims everything behind
        // the popup and 1 restores it.
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = backgroundAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * DESC: 安全的弹出一个弹窗，需要在主线程使用
     *
     * @param context
     * @param dialog
     */
    public static void showDialog(Context context, Dialog dialog) {
        // Non-Activity contexts, such as the application context, never show anything, and no
        // error is raised.
        if (context != null && dialog != null && context instanceof Activity) {
            // Activity 已销毁时不显示
            if (!AppManager.getInstance().isActivityDestroyed(context)) {
                dialog.show();
            }
        }
    }

    /**
     * Safe to call repeatedly: it does nothing for non-Activity contexts, destroyed activities or
     * dialogs that are not showing.
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (context != null && dialog != null && context instanceof Activity) {
            if (!AppManager.getInstance().isActivityDestroyed(context) && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
