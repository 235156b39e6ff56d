/*
 * Styles itself as white bold text on a red rounded background, starts hidden, and at construction
 * inserts itself over the target. The target is taken out of its parent, a FrameLayout is put in
 * the same slot with the target's layout parameters, and the target, filling the frame, and the
 * badge, at the top right, are added to it. show and hide only switch visibility.
 */
package com.zalrenex.publicFile.costomview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge at the top right corner of a target view. The target is moved into a
 * FrameLayout that takes its place and layout parameters, with the badge above it. Hidden until
 * show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Horizontal padding of 4dp; at density 2.0 this is 8 pixels.
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        // The size is in sp, so it follows the user's font scale.
        setTextSize(10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE53935);
        // An 8dp corner radius makes a short one-line badge look like a pill.
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target with no parent is not wrapped, and the badge is then never added to any layout,
        // so show() has nothing visible to show.
        if (parent != null) {
            // The index and layout parameters are read before removal so that the frame takes
            // exactly the target's place.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target has to leave its old parent first; adding a view that still has a parent
            // throws IllegalStateException.
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
