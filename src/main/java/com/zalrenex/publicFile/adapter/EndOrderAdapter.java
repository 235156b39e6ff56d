/*
 * Renders historical orders as list rows showing the sender and receiver cities and names, the
 * creation time, the waybill and order numbers, and a three-step progress view. The status code
 * picks the progress step and which of four marker images is visible. Statuses "70" and "80" give
 * step 2 with in_isok2, while "30", "60" and "400" give step 0 with in_isok, in_isok3 and in_isok4
 * respectively. Tapping a row opens MyOrderActivity with the order and type "2".
 * getFormatedDateTime turns the millisecond creation time into text.
 */
package com.zalrenex.publicFile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenex.R;
import com.zalrenex.login.StepView;
import com.zalrenex.order.view.MyOrderActivity;
import com.zalrenex.publicFile.costomview.ArrayAdapter;
import com.zalrenex.publicFile.enity.Order;
import com.zalrenex.publicFile.utils.Str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Describe: 历史订单的adpter
 */
public class EndOrderAdapter  extends ArrayAdapter<Order> {
    private LayoutInflater inflater;
    private ViewHolder mHolder;
    private Context context;

    public EndOrderAdapter(Context context) {
        this.context = context;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view, and the holder is cached in its
        // tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = LayoutInflater.from(context).inflate(R.layout.homelist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.bt_sendsite = (Button) convertView.findViewById(R.id.bt_sendsite);
            viewHolder.list_order_find = (Button) convertView.findViewById(R.id.list_order_find);
            viewHolder.list_order_time = (TextView) convertView.findViewById(R.id.list_order_time);
            viewHolder.list_order_sname = (TextView) convertView.findViewById(R.id.list_order_sname);
            viewHolder.list_order_fname = (TextView) convertView.findViewById(R.id.list_order_fname);
            viewHolder.list_order_yno = (TextView) convertView.findViewById(R.id.list_order_yno);
            viewHolder.list_order_dno = (TextView) convertView.findViewById(R.id.list_order_dno);
            viewHolder.list_step_view = (StepView) convertView.findViewById(R.id.list_step_view);
            viewHolder.list_order_home = (LinearLayout) convertView.findViewById(R.id.list_order_home);
            viewHolder.in_isok = (ImageView) convertView.findViewById(R.id.in_isok);
            viewHolder.in_isok2 = (ImageView) convertView.findViewById(R.id.in_isok2);
            viewHolder.in_isok3 = (ImageView) convertView.findViewById(R.id.in_isok3);
            viewHolder.in_isok4 = (ImageView) convertView.findViewById(R.id.in_isok4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Order order = getItem(position);
        // The status is compared as a string, and a null status throws here, as does a null city
        // or name in the lines below.
        String Status = getItem(position).getOrderStatus().toString();
        viewHolder.bt_sendsite.setText(order.getSenderCity().toString());
        viewHolder.list_order_find.setText(getItem(position).getReceiverCity().toString());
        // The creation time is epoch milliseconds, formatted in the device's default time zone.
        viewHolder.list_order_time.setText("" + getFormatedDateTime("yyyy-MM-dd HH:mm:ss", getItem(position).getCreateTime()));
        viewHolder.list_order_sname.setText(order.getSenderName().toString());
        viewHolder.list_order_fname.setText(order.getReceiverName().toString());
        String wno = order.getWaybillNo();
        // When the waybill number counts as missing, a single space is written so a recycled row
        // does not keep the previous order's number.
        if (!Str.isNull(wno)) {
            viewHolder.list_order_yno.setText(order.getWaybillNo().toString());
        } else {
            viewHolder.list_order_yno.setText(" ");
        }
        if (order.getOrderNo().toString() != null) {
            viewHolder.list_order_dno.setText(order.getOrderNo().toString());
        }
        // The list is rebuilt on every bind and holds three titles, at indexes 0 to 2.
        List<String> titles = new ArrayList();
        titles.add("待取件");
        titles.add("运输中");
        titles.add("已签收");

        // Each branch sets the titles and the step, then makes exactly one marker visible; for
        // example, status "60" yields step 0 with only in_isok3 showing.
        if (Status.equals("70") || Status.equals("80")) {
            viewHolder.list_step_view.setStepTitles(titles);
            viewHolder.list_step_view.nextStep(2);
            viewHolder.in_isok.setVisibility(View.GONE);
            viewHolder.in_isok2.setVisibility(View.VISIBLE);
            viewHolder.in_isok3.setVisibility(View.GONE);
            viewHolder.in_isok4.setVisibility(View.GONE);
        } else if (Status.equals("30")) {
            viewHolder.list_step_view.setStepTitles(titles);
            viewHolder.list_step_view.nextStep(0);
            viewHolder.in_isok.setVisibility(View.VISIBLE);
            viewHolder.in_isok2.setVisibility(View.GONE);
            viewHolder.in_isok3.setVisibility(View.GONE);
            viewHolder.in_isok4.setVisibility(View.GONE);
        } else if (Status.equals("60")) {
            viewHolder.list_step_view.setStepTitles(titles);
            viewHolder.list_step_view.nextStep(0);
            viewHolder.in_isok.setVisibility(View.GONE);
            viewHolder.in_isok2.setVisibility(View.GONE);
            viewHolder.in_isok3.setVisibility(View.VISIBLE);
            viewHolder.in_isok4.setVisibility(View.GONE);
        } else if(Status.equals("400")) {
            viewHolder.list_step_view.setStepTitles(titles);
            viewHolder.list_step_view.nextStep(0);
            viewHolder.in_isok.setVisibility(View.GONE);
            viewHolder.in_isok2.setVisibility(View.GONE);
            viewHolder.in_isok3.setVisibility(View.GONE);
            viewHolder.in_isok4.setVisibility(View.VISIBLE);
        }

        viewHolder.list_order_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyOrderActivity.class);
                // The whole Order is passed as an extra, which requires it to be Serializable or
                // Parcelable; type is passed as the string "2".
                intent.putExtra("order", order);
                intent.putExtra("type", "2");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    // "yyyy-MM-dd HH:mm:ss"
    public static String getFormatedDateTime(String pattern, long dateTime) {
        // A new formatter is built on every call, so no SimpleDateFormat instance (a class that is
        // not thread-safe) is shared. For example, 3661000 ms with pattern "HH:mm:ss" prints
        // 01:01:01 in UTC.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }

    private class ViewHolder {
        private Button bt_sendsite;
        private Button list_order_find;
        private TextView list_order_time;
        private TextView list_order_sname;
        private TextView list_order_fname;
        private TextView list_order_yno;
        private TextView list_order_dno;
        private LinearLayout list_order_home;
        private StepView list_step_view;
        private ImageView in_isok;
        private ImageView in_isok2;
        private ImageView in_isok3;
        private ImageView in_isok4;
    }
}
