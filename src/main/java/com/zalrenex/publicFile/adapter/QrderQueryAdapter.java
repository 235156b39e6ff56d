/*
 * Binds order summary rows: sender and receiver cities and names, creation time, waybill and order
 * numbers, and a three-step progress bar (awaiting pickup, in transit, signed) set from the order
 * status code. Tapping the row opens the order detail screen with the Order and type "2" as
 * extras. The view holder sits in a field and is reassigned on every getView call, so it refers to
 * whichever row is being bound.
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

public class QrderQueryAdapter extends ArrayAdapter<Order> {

  private class ViewHolder {
    private StepView list_step_view;
    private Button bt_sendsite;
    private Button list_order_find;
    private TextView list_order_time;
    private TextView list_order_sname;
    private TextView list_order_fname;
    private ImageView in_isok;
    private ImageView in_isok2;
    private TextView list_order_yno;
    private TextView list_order_dno;
    private LinearLayout list_order_home;
  }
  /**
   * Reassigned on each getView call, so it is valid only while one row is being bound.
   */
  private ViewHolder mHolder;
  private Context context;

  public QrderQueryAdapter(Context context) {

    super();
    this.context = context;
  }

  private LayoutInflater inflater;

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      mHolder = new ViewHolder();
      inflater = LayoutInflater.from(parent.getContext());
      convertView = LayoutInflater.from(context).inflate(R.layout.homelist_item, null);
      mHolder.bt_sendsite = (Button) convertView.findViewById(R.id.bt_sendsite);
      mHolder.list_order_find = (Button) convertView.findViewById(R.id.list_order_find);
      mHolder.list_order_time = (TextView) convertView.findViewById(R.id.list_order_time);
      mHolder.list_order_sname = (TextView) convertView.findViewById(R.id.list_order_sname);
      mHolder.list_order_fname = (TextView) convertView.findViewById(R.id.list_order_fname);
      mHolder.list_order_yno = (TextView) convertView.findViewById(R.id.list_order_yno);
      mHolder.list_order_dno = (TextView) convertView.findViewById(R.id.list_order_dno);
      mHolder.list_step_view = (StepView) convertView.findViewById(R.id.list_step_view);
      mHolder.list_order_home = (LinearLayout) convertView.findViewById(R.id.list_order_home);
      mHolder.in_isok = (ImageView) convertView.findViewById(R.id.in_isok);
      mHolder.in_isok2 = (ImageView) convertView.findViewById(R.id.in_isok2);
      convertView.setTag(mHolder);
    }else {
      mHolder = (ViewHolder) convertView.getTag();
    }
    // The step titles are rebuilt and set on every bind, including for recycled rows.
    List<String> titles = new ArrayList<String>();
    titles.add("待取件");
    titles.add("运输中");
    titles.add("已签收");
    final Order order = getItem(position);
    mHolder.list_step_view.setStepTitles(titles);
    if(getItem(position).getOrderStatus().toString() != null){
      String Status = getItem(position).getOrderStatus().toString();
      // reset clears the progress left by a recycled row before nextStep sets it. Codes 10, 20, 30
      // and 45 go to step 1, codes 40, 50 and 60 to step 2, and codes 70 and 80 to step 3; any
      // other code leaves the bar reset.
      mHolder.list_step_view.reset();
      // The checks are independent, but the codes are distinct, so at most one branch runs; each
      // matched branch hides both in_isok images.
      if (Status.equals("10")) {
        mHolder.list_step_view.nextStep(1);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("20")) {
        mHolder.list_step_view.nextStep(1);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("30")) {
        mHolder.list_step_view.nextStep(1);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("40")) {
        mHolder.list_step_view.nextStep(2);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("45")) {
        mHolder.list_step_view.nextStep(1);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("50")) {
        mHolder.list_step_view.nextStep(2);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("60")) {
        mHolder.list_step_view.nextStep(2);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("70")) {
        mHolder.list_step_view.nextStep(3);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
      if (Status.equals("80")) {
        mHolder.list_step_view.nextStep(3);
        mHolder.in_isok.setVisibility(View.GONE);
        mHolder.in_isok2.setVisibility(View.GONE);
      }
    }

    // Each of these fields is dereferenced with toString, so it must be non-null.
    mHolder.bt_sendsite.setText(order.getSenderCity().toString());
    mHolder.list_order_find.setText(getItem(position).getReceiverCity().toString());
    mHolder.list_order_time.setText(""+getFormatedDateTime("yyyy-MM-dd HH:mm:ss", getItem(position).getCreateTime()));
    mHolder.list_order_sname.setText(order.getSenderName().toString());
    mHolder.list_order_fname.setText(order.getReceiverName().toString());
    mHolder.list_order_home.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The Order is passed as an Intent extra, so it has to be Serializable or Parcelable.
        Intent mIntent=new Intent(context,MyOrderActivity.class);
        mIntent.putExtra("order",order);
        mIntent.putExtra("type","2");
        context.startActivity(mIntent);
      }
    });
    String wno = order.getWaybillNo();
    // A waybill number that Str.isNull rejects shows a single space, while a null order number
    // shows an empty string.
    if(!Str.isNull(wno)){
      mHolder.list_order_yno.setText(order.getWaybillNo().toString());
    }else {
      mHolder.list_order_yno.setText(" ");
    }
    String yno = order.getOrderNo();
    if(yno != null){
      mHolder.list_order_dno.setText(order.getOrderNo().toString());
    }else {
      mHolder.list_order_dno.setText("");
    }

    return convertView;
  }
  /**
   * Formats epoch milliseconds with the given pattern in the default locale and time zone; a new
   * SimpleDateFormat is made on every call, so no formatter state is shared between calls.
   */
  public static String getFormatedDateTime(String pattern, long dateTime) {
    SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
    return sDateFormat.format(new Date(dateTime + 0));
  }
}
