/*
 * Binds saved consignee address records into list rows and lets the user delete or edit each one.
 * getView fills a row from a ConsigneeAddrModel, shows the delete icon only when the model's isdel
 * is true, and uses the flag value to pick which of the sender and receiver sections and which
 * icon to show. Tapping delete calls DelAddr, which posts a signed delete request to the server.
 * On success it sends a message carrying the row position to the owner's Handler, removes the
 * cached row from the local database, and clears the stored last sender or receiver to match the
 * address's flag. Tapping the edit area starts MainActivity for a result, which needs the context
 * to be a ConsigneeAddrActivity.
 */
package com.zalrenex.publicFile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.dbUtil;
import com.ido.util.gsonUtil;
import com.zalrenex.R;
import com.zalrenex.order.view.ConsigneeAddrActivity;
import com.zalrenex.order.view.MainActivity;
import com.zalrenex.publicFile.costomview.ArrayAdapter;
import com.zalrenex.publicFile.enity.ConsigneeAddrModel;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址adapter
 */
public class ConsigneeAddrAdapter extends ArrayAdapter<ConsigneeAddrModel> {
    /**
     * Used to inflate rows, read preferences, reach the local database and start the edit screen;
     * the edit click casts it to ConsigneeAddrActivity.
     */
    private Context context;
    /**
     * Receives a message with what = 0 and the deleted row's position once the server confirms a
     * delete.
     */
    private Handler handler;
    private String enter;

    public ConsigneeAddrAdapter(Context context, Handler handler,String enter) {
        this.context = context;
        this.handler = handler;
        this.enter = enter;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        // A row is inflated only when there is no recycled view; the holder is kept in the view's
        // tag so reused rows skip the findViewById lookups.
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_consigneeaddr, null);
            mHolder.consignee_name = (TextView) view.findViewById(R.id.consignee_name);
            mHolder.consignee_phone = (TextView) view.findViewById(R.id.consignee_phone);
            mHolder.consignee_province = (TextView) view.findViewById(R.id.consignee_province);
            mHolder.consignee_city = (TextView) view.findViewById(R.id.consignee_city);
            mHolder.consignee_county = (TextView) view.findViewById(R.id.consignee_county);
            mHolder.consignee_detailaddr = (TextView) view.findViewById(R.id.consignee_detailaddr);
            mHolder.consignee_del = (ImageView) view.findViewById(R.id.consignee_del);
            mHolder.hide_receive = (LinearLayout)view.findViewById(R.id.hide_receive);
            mHolder.hide_sender = (LinearLayout)view.findViewById(R.id.hide_sender);
            mHolder.iv_ico = (ImageView)view.findViewById(R.id.iv_ico);
            mHolder.ll_edit = (LinearLayout)view.findViewById(R.id.ll_edit);
            mHolder.src_edit_ll = (LinearLayout)view.findViewById(R.id.src_edit_ll);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        final ConsigneeAddrModel consigneeAddrModel = getItem(position);
        mHolder.consignee_name.setText(consigneeAddrModel.getName());
        mHolder.consignee_phone.setText(consigneeAddrModel.getPhone());
        mHolder.consignee_province.setText(consigneeAddrModel.getProvince());
        mHolder.consignee_city.setText(consigneeAddrModel.getCity());
        mHolder.consignee_county.setText(consigneeAddrModel.getCounty());
        mHolder.consignee_detailaddr.setText(consigneeAddrModel.getLocation());

        // Visibility is set in both branches because a recycled row still carries the previous
        // item's state.
        if (consigneeAddrModel.isdel()) {
            mHolder.consignee_del.setVisibility(View.VISIBLE);
        } else {
            mHolder.consignee_del.setVisibility(View.GONE);
        }

        //删除
        mHolder.consignee_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyDataSetChanged runs right after the request is sent, before the server
                // answers; the position reaches the handler only on success.
                DelAddr(consigneeAddrModel, position);
                notifyDataSetChanged();
            }
        });

        //编辑
        mHolder.src_edit_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("position", position);
                i.putExtra("consigneeAddrModel", consigneeAddrModel);
                ((ConsigneeAddrActivity) context).startActivityForResult(i, 500);
            }
        });

        // Flag "0" hides both sections and uses the common icon, "1" shows the sender section with
        // send_bg, and any other value falls through to the receiver section; a null flag throws
        // here.
        if (consigneeAddrModel.getFlag().equals("0")){
            mHolder.hide_receive.setVisibility(View.GONE);
            mHolder.hide_sender.setVisibility(View.GONE);
            mHolder.iv_ico.setImageResource(R.mipmap.common_icon);
        }else if (consigneeAddrModel.getFlag().equals("1")){
            mHolder.hide_receive.setVisibility(View.GONE);
            mHolder.hide_sender.setVisibility(View.VISIBLE);
            mHolder.iv_ico.setImageResource(R.mipmap.send_bg);
        }else {
            mHolder.hide_receive.setVisibility(View.VISIBLE);
            mHolder.hide_sender.setVisibility(View.GONE);
            mHolder.iv_ico.setImageResource(R.mipmap.receive);
        }
        return view;
    }

    private class ViewHolder {
        private TextView consignee_name, consignee_phone, consignee_province, consignee_city, consignee_county, consignee_detailaddr;
        private ImageView consignee_del,iv_ico;
        private LinearLayout hide_receive,hide_sender,ll_edit,src_edit_ll;
    }

    /**
     * Builds a reduced model holding the address and creator ids, rdStatus "0", the logged-in user
     * as modifier, the stored account value and flag "0", then sends it as JSON.
     */
    private void DelAddr(final ConsigneeAddrModel consigneeAddrModel, final int potion) {
        Map<String, Object> member = new HashMap<>();

        ConsigneeAddrModel testModel = new ConsigneeAddrModel();
        testModel.setAddressId(consigneeAddrModel.getAddressId());
        testModel.setCreateId(consigneeAddrModel.getCreateId());
        testModel.setRdStatus("0");
        testModel.setModifyId(SharedPreferenceUtil.getLoginUserId(context));
        testModel.setAccount(SharedPreferenceUtil.getPassword1(context));
        testModel.setFlag("0");
        String params = gsonUtil.getInstance().toJson(testModel);

        // The request carries the params JSON, a millisecond timestamp string, the app key and a
        // digest of params + AppKey + AppSecret; the timestamp is not part of the digest.
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        member.put("appkey", Constant.AppKey);
        String digest = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", digest);
        HttpSender sender = new HttpSender(Constant.DelAddress, "删除地址测试", member, new httpListener(context, true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                // obj holds the position boxed as an Integer, so the handler must unbox it as
                // such.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = potion;
                handler.sendMessage(msg);

                //缓存中删除当前地址
                dbUtil.deleteByWhere(context, ConsigneeAddrModel.class, "addressId='" + String.valueOf(consigneeAddrModel.getAddressId()).replace("'", "''") + "'");
                //如果删除的地址有寄件人地址或者收件人地址,删除存好的地址
                if(consigneeAddrModel.getFlag().equals("1")){
                    SharedPreferenceUtil.saveLastSender(context, "");
                }
                if (consigneeAddrModel.getFlag().equals("2")){
                    SharedPreferenceUtil.saveLastReceiver(context, "");
                }
            }
        });

        // The session id is set before send so the request goes out under the current login
        // session.
        sender.setSessionId(SharedPreferenceUtil.getSessionId(context));
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(context);
    }
}
