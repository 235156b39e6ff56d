package com.zalrenex.publicFile.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrenex.publicFile.impl.OnDismissCallback;

/**
 * Wraps a list adapter whose rows may be swiped away, reporting them to the callback. This plain
 * version draws no swipe: it shows the wrapped adapter's rows as they are and follows its changes.
 */
public class SwipeDismissAdapter extends BaseAdapter {
    private final BaseAdapter mDecoratedBaseAdapter;
    private final OnDismissCallback mCallback;

    public SwipeDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
        mDecoratedBaseAdapter = baseAdapter;
        mCallback = callback;
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDecoratedBaseAdapter.getView(position, convertView, parent);
    }
}
