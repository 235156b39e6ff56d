package com.zalrenex.publicFile.adapter;

import android.widget.BaseAdapter;

import com.zalrenex.publicFile.costomview.SwingBottomInAnimationAdapter;
import com.zalrenex.publicFile.impl.OnDismissCallback;

/**
 * Wraps a list adapter whose rows may be swiped away, reporting them to the callback. This plain
 * version draws no swipe, so no row is ever dismissed: like SwingBottomInAnimationAdapter it shows
 * the wrapped adapter's rows as they are and follows its changes.
 */
public class SwipeDismissAdapter extends SwingBottomInAnimationAdapter {

    public SwipeDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
        super(baseAdapter);
    }
}
