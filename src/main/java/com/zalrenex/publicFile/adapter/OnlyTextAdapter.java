/*
 * Binds a list of ProvinceModel to item_my_page rows with a view holder and shows each province
 * name. A new row looks up its text and image once and stores them in its tag, and a recycled row
 * takes them back from the tag. The image of the shared row is hidden. The list is kept by
 * reference and the position serves as the id.
 */
package com.zalrenex.publicFile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenex.R;
import com.zalrenex.publicFile.enity.ProvinceModel;

import java.util.List;

/**
 * Adapter showing province names in the shared item_my_page row layout.
 */
public class OnlyTextAdapter extends BaseAdapter{
    private Context context;
    private List<ProvinceModel> list;
    /**
     * Only scratch space for getView; it is reset on each call and carries nothing between rows.
     */
    private ViewHolder mHolder;

    public OnlyTextAdapter(Context context,List<ProvinceModel> list){
        this.context=context;
        this.list=list;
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
        mHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so the ListView supplies the row's layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_page, null);
            mHolder = new ViewHolder();
            mHolder.texts = (TextView) convertView.findViewById(R.id.my_page_texts);
            mHolder.head = (ImageView) convertView.findViewById(R.id.my_page_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on inflation, so a recycled row never shows the image.
        mHolder.head.setVisibility(View.GONE);
        mHolder.texts.setText(list.get(position).getProvince());
        return convertView;
    }
    private class ViewHolder {
        private ImageView head;
        private TextView texts;
    }
}
