/*
 * Confirms a just-submitted order by filling six text views from the NewOrderModel passed as the
 * "data" extra. The title's right-hand click starts a fresh NewOrderActivity with "type" set to
 * "10" and closes this screen.
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.NewOrderModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 订单提交成功界面
 */
@ContentView(R.layout.activity_ordersuccess)
public class OrderSuccessActivity extends BaseActivity {
    @ViewInject(value = R.id.tv_orderid)//订单号
    private TextView tv_orderid;
    @ViewInject(value = R.id.tv_time)//下单时间
    private TextView tv_time;
    @ViewInject(value = R.id.tv_sender_name)//发货人
    private TextView tv_sender_name;
    @ViewInject(value = R.id.tv_sender_city)//发货城市
    private TextView tv_sender_city;
    @ViewInject(value = R.id.tv_receive_city)//收货城市
    private TextView tv_receive_city;
    @ViewInject(value = R.id.tv_receive_name)//收货人
    private TextView tv_receive_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("下单成功", R.mipmap.app_title_back, 0);
        initTitleText("", "继续下单");
        Intent i = getIntent();
        if (i != null) {
            // The "data" extra must hold a NewOrderModel; its fields are copied straight into the
            // text views.
            NewOrderModel newOrderModel = (NewOrderModel) i.getSerializableExtra("data");
            tv_orderid.setText(newOrderModel.getOrderId().toString());
            // createTime is in epoch milliseconds; DateFormat.format accepts a Number as
            // milliseconds and formats it to the minute in the device's default time zone and
            // locale.
            long time = newOrderModel.getCreateTime();
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tv_time.setText(formatter.format(time));
            tv_sender_name.setText(newOrderModel.getSenderName());
            tv_sender_city.setText(newOrderModel.getSenderCity());
            tv_receive_city.setText(newOrderModel.getReceiverCity());
            tv_receive_name.setText(newOrderModel.getReceiverName());
        }
    }

    /**
     * 事件监听
     */
    @OnClick({R.id.app_add_click})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_add_click:
                //点击继续下单
                Intent i = new Intent(this, NewOrderActivity.class);
                i.putExtra("type", "10");
                startActivity(i);
                // Finishing here means that pressing back from the new order screen does not
                // return to this confirmation.
                finish();
                break;
        }

    }
}
