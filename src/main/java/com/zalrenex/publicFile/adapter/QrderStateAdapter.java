/*
 * Lists an order's status history, where each entry shows a title mapped from its status code, its
 * formatted time and its detail text. The list given to the constructor is used directly as the
 * backing data, so the count and items follow that list. The first row hides view_0 and every
 * later row shows it.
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
import com.zalrenex.publicFile.enity.state;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QrderStateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private List<state> data;
    private LayoutInflater inflater;
    private class ViewHolder {
        private TextView title;
        private TextView order_statetime;
        private TextView state_site;
        private ImageView view_0;
    }
    private ViewHolder mHolder;
    public QrderStateAdapter(Context context, List<state> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            mHolder.order_statetime = (TextView) convertView.findViewById(R.id.order_statetime);
            mHolder.state_site = (TextView) convertView.findViewById(R.id.state_site);
            mHolder.view_0 = (ImageView) convertView.findViewById(R.id.view_0);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.order_statetime.setText(getFormatedDateTime("yyyy-MM-dd HH:mm:ss",data.get(position).getCreateTime()));
        mHolder.state_site.setText(data.get(position).getStatusDetail());
        String s = data.get(position).getOrderStutas();
        // Both branches set the visibility on every bind because a recycled row keeps its previous
        // setting.
        if(position == 0){
            mHolder.view_0.setVisibility(View.GONE);
        }else {
            mHolder.view_0.setVisibility(View.VISIBLE);
        }

        // The status must be non-null. Codes 10 to 80 map to pending, assigned, revoked, accepted,
        // acceptance failed, picked up, pickup failed, signed and receipt returned; an unlisted
        // code sets no title.
        if(s.equals("10")){
            mHolder.title.setText("待受理");
        }else if(s.equals("20")){
            mHolder.title.setText("已分派");
        }else if(s.equals("30")){
            mHolder.title.setText("已撤销");
        }else if(s.equals("40")){
            mHolder.title.setText("已接单");
        }else if(s.equals("45")){
            mHolder.title.setText("接单失败");
        }else if(s.equals("50")){
            mHolder.title.setText("揽件成功");
        }else if(s.equals("60")){
            mHolder.title.setText("揽件失败");
        }else if(s.equals("70")){
            mHolder.title.setText("已签收");
        }else if(s.equals("80")){
            mHolder.title.setText("已回单");
        }
        return convertView;
    }
    /**
     * Formats epoch milliseconds in the default locale and time zone, with a new SimpleDateFormat
     * made on every call.
     */
    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }
}
