/*
 * Keeps the items in a private ArrayList that belongs to the adapter. add, addAll, clear and
 * remove change that list and then call notifyDataSetChanged, so any attached list view redraws.
 * Subclasses only supply getView.
 */
package com.zalrenex.publicFile.costomview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over its own list of items. Subclasses supply getView; every change redraws the
 * list.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
    /**
     * The elements are added into this list, so changing the caller's collection after addAll does
     * not change the adapter.
     */
    private final List<T> mItems = new ArrayList<T>();

    public ArrayAdapter() {
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after remove.
        return position;
    }

    public void add(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes by index; an index outside 0 to count-1 throws IndexOutOfBoundsException before any
     * redraw.
     */
    public void remove(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }
}
