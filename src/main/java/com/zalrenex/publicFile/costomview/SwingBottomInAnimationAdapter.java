package com.zalrenex.publicFile.costomview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps a list adapter whose rows swing in from the bottom of the list view they are shown in.
 * This plain version draws no animation: it shows the wrapped adapter's rows as they are and
 * follows its changes.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {
    private final BaseAdapter mDecoratedBaseAdapter;

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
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

    /** The list the rows would swing into; nothing is animated here. */
    public void setListView(ListView listView) {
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
