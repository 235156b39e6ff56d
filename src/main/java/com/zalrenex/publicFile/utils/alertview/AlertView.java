/*
 * Builds its whole view tree once in the constructor and keeps it in rootView; show adds that tree
 * to the Activity's content view and dismiss removes it, so whether rootView has a parent is the
 * only showing state. Buttons share one position counter, and every button press, like a
 * cancelable tap on the dimmed layer, ends in dismiss, which then tells the optional
 * OnDismissListener. The setters return this so calls can be chained, and they work before or
 * after show.
 */
package com.zalrenex.publicFile.utils.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt drawn over the activity's content view: a dimmed layer holding a white panel with an
 * optional title and message and one TextView button per text. ActionSheet puts the panel at the
 * bottom, Alert in the centre. Destructive then other buttons number from 0, the cancel button is
 * -1. A press calls the listener with that number, then dismisses.
 */
public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    /**
     * The position passed for the cancel button, kept apart from the counted positions that start
     * at 0.
     */
    private static final int CANCEL_POSITION = -1;
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    /**
     * Starts false, so taps on the dimmed layer do nothing until setCancelable(true) is called.
     */
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        rootView = new FrameLayout(context);
        // Half-transparent black, the dimmed layer over the activity.
        rootView.setBackgroundColor(0x80000000);
        // Only taps that reach the dimmed layer itself arrive here, since the panel consumes its
        // own taps.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(0xFFFFFFFF);
        // A clickable panel takes touches on its padding and dividers, so they do not fall through
        // to rootView and dismiss the view.
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
        // Only Alert gets side margins; ActionSheet spans the full width at the bottom.
        if (style == Style.Alert) {
            params.leftMargin = params.rightMargin = dp(40);
        }
        rootView.addView(contentContainer, params);
        // A null title or message adds no view at all, rather than an empty line.
        if (title != null) {
            addText(title, 18, 0xFF333333);
        }
        if (msg != null) {
            addText(msg, 15, 0xFF666666);
        }
        // One counter runs across both arrays: destructive {"Delete"} with others {"A", "B"} gives
        // Delete 0, A 1 and B 2, while cancel is always -1.
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(text, position++, 0xFFE53935);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(text, position++, 0xFF1E6FD9);
            }
        }
        // Added last so it sits at the bottom, and bold to set it apart from the other buttons.
        if (cancel != null) {
            addButton(cancel, CANCEL_POSITION, 0xFF1E6FD9).setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Converts dp to pixels by screen density, rounding to the nearest pixel: 12 at density 2.625
     * gives 31.5 + 0.5 = 32.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView addText(String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        // The int overload of setTextSize takes sp, so the sizes scale with the user's font
        // setting.
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        contentContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView addButton(String text, final int position, int color) {
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        // A divider one raw pixel high, not one dp, sits above every button, including the first,
        // so it also separates the buttons from the title or message.
        contentContainer.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView button = addText(text, 17, color);
        button.setMinHeight(dp(48));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener runs while the view is still showing; dismiss and any onDismiss
                    // callback follow it.
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        return button;
    }

    /**
     * A second call while showing does nothing. The context must be an Activity, or the cast
     * throws ClassCastException.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // Calling dismiss when the view is not showing does nothing and does not notify the
        // listener.
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        // The view has already been removed, so the listener sees isShowing() as false.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * Whether a touch on the dimmed area outside the panel dismisses it.
     */
    public AlertView setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * Lifts the panel by the given pixels, e.g. above an open keyboard; 0 puts it back.
     */
    public void setMarginBottom(int marginBottom) {
        // Reuses the params object from the constructor and sets it again so that a new layout
        // pass is requested.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        params.bottomMargin = marginBottom;
        contentContainer.setLayoutParams(params);
    }
}
