/*
 * Binds a list of Kuaidi entries to item_kuaidi rows, showing each entry's time and context text.
 * A new row looks up both TextViews once and stores them in its tag, and a recycled row takes them
 * back from there. The list is kept by reference and the position serves as the id.
 */
package com.zalrenex.publicFile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenex.R;
import com.zalrenex.publicFile.enity.Kuaidi;

import java.util.List;

/**
 * Parcel tracking rows: the time of each step and what happened.
 */
public class KuaidiAdapter extends BaseAdapter {
    private Context context;
    private List<Kuaidi> list;
    /**
     * The holder of the row bound last; getView overwrites it on every call, so it holds no state
     * of its own.
     */
    private ViewHolder mHolder;

    public KuaidiAdapter(Context context, List<Kuaidi> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kuaidi, null);
            // A holder is created only for a freshly inflated row, and the tag ties it to that row
            // for later reuse.
            mHolder = new ViewHolder();
            mHolder.time = (TextView) convertView.findViewById(R.id.item_kuaidi_time);
            mHolder.context = (TextView) convertView.findViewById(R.id.item_kuaidi_context);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // values.
        mHolder.time.setText(list.get(position).getTime());
        mHolder.context.setText(list.get(position).getContext());
        return convertView;
    }

    private class ViewHolder {
        private TextView time;
        private TextView context;
    }
}
