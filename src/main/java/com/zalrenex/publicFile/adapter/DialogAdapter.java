/*
 * Shows a list of strings, one per item_dialog cell, for the choice grid. It reuses a recycled
 * cell when it gets one and looks up the TextView on every bind, with no holder. The position
 * serves as the id.
 */
package com.zalrenex.publicFile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenex.R;

import java.util.List;

/**
 * Grid cells of plain text for the bottom choice dialog (dialog_custom_view).
 */
public class DialogAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public DialogAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; a recycled one keeps its view and just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog, null);
        }
        ((TextView) convertView.findViewById(R.id.item_dialog_text)).setText(list.get(position));
        return convertView;
    }
}
