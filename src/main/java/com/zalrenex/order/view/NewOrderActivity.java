/*
 * Screen for creating or editing a shipping order. It fills the sender and receiver blocks from
 * one of four sources: saved preferences, an account address lookup, the Order passed in the
 * intent, or the address picker. The user then chooses cargo name, weight bracket and payment type
 * from bottom grid dialogs. The weight bracket is held as a 1-based weightValue that feeds the
 * transport label and the price query, and getOrderPrice reruns when an address or the weight
 * changes. Every request sends a JSON params string, a millisecond timestamp, an app key and a
 * digest over params, key and secret. The latest HttpSender is kept in one field so onPause can
 * dismiss its dialog.
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.login.ClauseActivity;
import com.zalrenex.publicFile.adapter.DialogAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.ConsigneeAddrModel;
import com.zalrenex.publicFile.enity.ExcleModel;
import com.zalrenex.publicFile.enity.NewOrderModel;
import com.zalrenex.publicFile.enity.Order;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout and the ViewInject fields are bound through the xUtils annotations; onCreate reads these
 * fields only after calling super.onCreate.
 */
@ContentView(R.layout.activity_neworder)
public class NewOrderActivity extends BaseActivity {

    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_good_weight)
    private TextView tv_good_weight;
    @ViewInject(R.id.tv_good_type)
    private TextView tv_good_type;
    @ViewInject(R.id.rl_pay_type)
    private RelativeLayout rl_pay_type;
    @ViewInject(R.id.rl_send_info)
    private RelativeLayout rl_send_info;
    @ViewInject(R.id.rl_receive_info)
    private RelativeLayout rl_receive_info;
    @ViewInject(R.id.receive_detailaddr)
    private TextView receive_detailaddr;
    @ViewInject(R.id.receive_county)
    private TextView receive_county;
    @ViewInject(R.id.receive_city)
    private TextView receive_city;
    @ViewInject(R.id.receive_province)
    private TextView receive_province;
    @ViewInject(R.id.receive_phone)
    private TextView receive_phone;
    @ViewInject(R.id.receive_name)
    private TextView receive_name;
    @ViewInject(R.id.receive_info)
    private RelativeLayout receive_info;
    @ViewInject(R.id.send_info)
    private RelativeLayout send_info;
    @ViewInject(R.id.send_detailaddr)
    private TextView send_detailaddr;
    @ViewInject(R.id.send_county)
    private TextView send_county;
    @ViewInject(R.id.send_city)
    private TextView send_city;
    @ViewInject(R.id.send_province)
    private TextView send_province;
    @ViewInject(R.id.send_phone)
    private TextView send_phone;
    @ViewInject(R.id.send_name)
    private TextView send_name;
    @ViewInject(R.id.tv_good_name)
    private TextView tv_good_name;
    @ViewInject(R.id.rl_good_name)
    private RelativeLayout rl_good_name;
    @ViewInject(R.id.tv_freight)
    private TextView tv_freight;
    @ViewInject(R.id.tv_yuanjia)
    private TextView tv_yuanjia;

    /**
     * Mode taken from the intent's type extra. "0" or "10" creates a new order and "1" edits the
     * Order in the intent. With any other value both branches in onCreate are skipped, and the
     * submit button does nothing once validation passes.
     */
    String type;

    @ViewInject(R.id.ed_remark)
    private EditText ed_remark;

    private HttpSender sender;
    private View mView = null;
    private TextView choice_one_text;
    private GridView choice_one_grid;
    private DialogAdapter dialogAdapter;
    /**
     * 1-based index of the chosen weight bracket in goodweight, from 1 to 5, defaulting to 1.
     * getOrderPrice sends it times 5 as the weight, so bracket 3 ("10-20kg") is priced as 15.
     */
    private int weightValue = 1;
    /**
     * City-to-network rows loaded from preferences; getOrderPrice scans them to find the sender's
     * site code.
     */
    private List<ExcleModel> list;
    /**
     * Site code from the last matching row of list. It persists between price queries, so a sender
     * city with no match reuses the previous code, or null before any match.
     */
    private String netname;
    /**
     * Address ids of the chosen sender and receiver. Both start empty, and checkFind rejects the
     * order when the two are equal.
     */
    private String sendId = "";
    private String receiveId = "";
    @ViewInject(R.id.rl_good_weight)
    private RelativeLayout rl_good_weight;
    @ViewInject(R.id.rl_good_type)
    private RelativeLayout rl_good_type;
    @ViewInject(R.id.worder_clause)
    private LinearLayout worder_clause;

    /**
     * Weight bracket labels. Grid position i maps to weightValue i+1, and edit mode maps a stored
     * weight type back with index weightType-1.
     */
    String[] goodweight = {"5kg以下", "5-10kg", "10-20kg", "20-30gk", "30kg以上"};

    /**
     * Shared by the weight dialog and edit-mode setup so both use the same index order.
     */
    final List<String> list1 = Arrays.asList(goodweight);

    /**
     * Order being edited; it is set only in edit mode, and orderUpdate reads its number and id.
     */
    Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Loaded before any branch because getOrderPrice, which may run at the end of onCreate,
        // iterates this list.
        list = SharedPreferenceUtil.getExcelList(this);
        String sender = SharedPreferenceUtil.getLastSender(this);
        String receiver = SharedPreferenceUtil.getLastReceiver(this);
        // New-order path: pre-fills both blocks from the sender and receiver JSON that
        // getAddressByAccount saved on an earlier visit, including their address ids.
        if (type.equals("0")||type.equals("10")) {
            initTitleIcon("新增订单", R.mipmap.app_title_back, 0);
            initTitleText("", "");
            // The struck-through original price stays hidden until a price response with the flag
            // set shows it.
            tv_yuanjia.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(sender)) {
                ConsigneeAddrModel consigneeAddrModel = gsonUtil.getInstance().json2Bean(sender, ConsigneeAddrModel.class);
                send_name.setText(consigneeAddrModel.getName());
                send_phone.setText(consigneeAddrModel.getPhone());
                send_province.setText(consigneeAddrModel.getProvince());
                send_city.setText(consigneeAddrModel.getCity());
                send_county.setText(consigneeAddrModel.getCounty());
                send_detailaddr.setText(consigneeAddrModel.getLocation());
                sendId = consigneeAddrModel.getAddressId();
            }
            if (!TextUtils.isEmpty(receiver)) {
                ConsigneeAddrModel consigneeAddrModel = gsonUtil.getInstance().json2Bean(receiver, ConsigneeAddrModel.class);
                receive_name.setText(consigneeAddrModel.getName());
                receive_phone.setText(consigneeAddrModel.getPhone());
                receive_province.setText(consigneeAddrModel.getProvince());
                receive_city.setText(consigneeAddrModel.getCity());
                receive_county.setText(consigneeAddrModel.getCounty());
                receive_detailaddr.setText(consigneeAddrModel.getLocation());
                receiveId = consigneeAddrModel.getAddressId();
            }
        } else if (type.equals("1")) {
            initTitleIcon("修改订单", R.mipmap.app_title_back, 0);
            initTitleText("", "");
            // Edit path: copies every field of the passed Order into the form, so editing starts
            // from the stored values.
            order = (Order) intent.getSerializableExtra("order");
            send_name.setText(order.getSenderName());
            send_phone.setText(order.getSenderPhone());
            send_province.setText(order.getSenderProvince());
            send_city.setText(order.getSenderCity());
            send_county.setText(order.getSenderCounty());
            send_detailaddr.setText(order.getSenderAddress());

            receive_name.setText(order.getReceiverName());
            receive_phone.setText(order.getReceiverPhone());
            receive_province.setText(order.getReceiverProvince());
            receive_city.setText(order.getReceiverCity());
            receive_county.setText(order.getReceiverCounty());
            receive_detailaddr.setText(order.getReceiverAddress());

            tv_good_name.setText(order.getCargoName());

            tv_pay_type.setText(order.getPayType());

            ed_remark.setText(order.getRemark());

            // The stored weight type is a 1-based bracket number. For example, "3" shows
            // list1.get(2), "10-20kg", and sets the lighter transport label because 3 is not above
            // 4.
            int weighttype = Integer.parseInt(order.getWeightType());
            tv_good_weight.setText(list1.get(weighttype - 1));
            weightValue = weighttype;
            tv_good_type.setText(weightValue > 4 ? "远成快运" : "便利达");
            // Gives the two ids different values so that checkFind's sender/receiver equality
            // check passes in edit mode unless the user picks new addresses.
            sendId = "1";
            receiveId = "2";
        }
        // The empty branch means the account lookup runs only when no sender city is shown and no
        // receiver was saved. That is mainly a first new order, or edit mode with an empty sender
        // city.
        if (!TextUtils.isEmpty(send_city.getText().toString())
                || !TextUtils.isEmpty(receiver)) {
        } else {
            getAddressByAccount();
        }
        // A price query needs both cities, so it is skipped here until both are known.
        // getAddressByAccount or the picker results trigger it later.
        if (!TextUtils.isEmpty(send_city.getText().toString())
                && !TextUtils.isEmpty(receive_city.getText().toString())) {
            getOrderPrice();
        }
    }

    @OnClick({R.id.rl_pay_type, R.id.send_info, R.id.receive_info, R.id.rl_good_weight, R.id.worder_clause,
            R.id.neworder_btn, R.id.rl_good_name, R.id.rl_good_type})
    public void onClick(View v) {
        // A fresh dialog view is inflated on every click, even for cases that show no dialog. The
        // field mView therefore always refers to the latest dialog, and the item listeners close
        // that one.
        mView = mInflater.inflate(R.layout.dialog_custom_view, null);
        choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
        choice_one_grid = (GridView) mView.findViewById(R.id.choice_one_grid);
        switch (v.getId()) {
            case R.id.rl_pay_type:
                AbDialogUtil.showDialog(mView, Gravity.BOTTOM);
                choice_one_text.setText("付款方式");
                // Choosing an item only writes its label; the label text itself is what orderAdd
                // and orderUpdate submit as the pay type.
                String[] paytype = {"现付", "收货人付款"};

                final List<String> list3 = Arrays.asList(paytype);

                dialogAdapter = new DialogAdapter(this, list3);
                choice_one_grid.setAdapter(dialogAdapter);

                choice_one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        tv_pay_type.setText(list3.get(position));
                        AbDialogUtil.removeDialog(mView);
                    }
                });
                break;
            case R.id.send_info:
                // Opens the address picker with request code 300 for the sender and 400 for the
                // receiver; onActivityResult uses the same codes to tell which block to fill.
                Intent sendIntent = new Intent(this, ConsigneeAddrActivity.class);
                sendIntent.putExtra("flag", 300);
                sendIntent.putExtra("enter", "1");
                startActivityForResult(sendIntent, 300);
                break;
            case R.id.receive_info:
                Intent receiveIntent = new Intent(this, ConsigneeAddrActivity.class);
                receiveIntent.putExtra("flag", 400);
                receiveIntent.putExtra("enter", "1");
                startActivityForResult(receiveIntent, 400);
                break;
            case R.id.rl_good_name:
                AbDialogUtil.showDialog(mView, Gravity.BOTTOM);
                choice_one_text.setText("物品名称");
                // Only the chosen label is kept; the text of tv_good_name is submitted as the
                // cargo name.
                String[] goodname = {"日常用品", "文件", "数码产品", "服饰", "食物", "其他"};

                final List<String> list = Arrays.asList(goodname);

                dialogAdapter = new DialogAdapter(this, list);
                choice_one_grid.setAdapter(dialogAdapter);

                choice_one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        tv_good_name.setText(list.get(position));
                        AbDialogUtil.removeDialog(mView);
                    }
                });
                break;
            case R.id.rl_good_weight:
                AbDialogUtil.showDialog(mView, Gravity.BOTTOM);
                choice_one_text.setText("物品重量");
                // Uses the shared list1, so positions here match the indexes used by edit mode and
                // getOrderPrice.
                dialogAdapter = new DialogAdapter(this, list1);
                choice_one_grid.setAdapter(dialogAdapter);

                choice_one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        tv_good_weight.setText(list1.get(position));
                        AbDialogUtil.removeDialog(mView);
                        // Position 0 becomes weightValue 1. The price is requeried with the new
                        // value, and only the last bracket, value 5, gets the heavier transport
                        // label.
                        weightValue = position + 1;
                        getOrderPrice();
                        if (weightValue > 4) {
                            tv_good_type.setText("远成快运");
                        } else {
                            tv_good_type.setText("便利达");
                        }
                    }
                });
                break;
            case R.id.worder_clause:
                Intent clauseIntent = new Intent(this, ClauseActivity.class);
                startActivity(clauseIntent);
                break;
            case R.id.neworder_btn:
                // checkFind shows a toast and blocks submission when a field is missing; otherwise
                // the mode picks add or update.
                if (checkFind()) {
                    if (type.equals("0")||type.equals("10")) {
                        orderAdd();
                    } else if (type.equals("1")) {
                        orderUpdate();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as when the picker is left without choosing, changes nothing.
        if (data != null) {
            ConsigneeAddrModel consigneeAddrModel = (ConsigneeAddrModel) data.getSerializableExtra("consignee");
            // The pick is applied only when the result code equals the request code. The new
            // address id replaces the earlier one, and the price is requeried with the new city.
            if (requestCode == 300 && resultCode == 300) {
                rl_send_info.setVisibility(View.VISIBLE);
                send_name.setText(consigneeAddrModel.getName());
                send_phone.setText(consigneeAddrModel.getPhone());
                send_province.setText(consigneeAddrModel.getProvince());
                send_city.setText(consigneeAddrModel.getCity());
                send_county.setText(consigneeAddrModel.getCounty());
                send_detailaddr.setText(consigneeAddrModel.getLocation());
                sendId = consigneeAddrModel.getAddressId();
                getOrderPrice();
            } else if (requestCode == 400 && resultCode == 400) {
                rl_receive_info.setVisibility(View.VISIBLE);
                receive_name.setText(consigneeAddrModel.getName());
                receive_phone.setText(consigneeAddrModel.getPhone());
                receive_province.setText(consigneeAddrModel.getProvince());
                receive_city.setText(consigneeAddrModel.getCity());
                receive_county.setText(consigneeAddrModel.getCounty());
                receive_detailaddr.setText(consigneeAddrModel.getLocation());
                receiveId = consigneeAddrModel.getAddressId();
                getOrderPrice();
            }
        }
    }

    /**
     * Builds the same order body as orderAdd, but adds the existing order number and id and leaves
     * out the account.
     */
    private void orderUpdate() {
        NewOrderModel newOrderModel = new NewOrderModel();
        newOrderModel.setOrderNo(order.getOrderNo());
        newOrderModel.setSenderName(send_name.getText().toString());
        newOrderModel.setSenderAddress(send_detailaddr.getText().toString());
        newOrderModel.setSenderProvince(send_province.getText().toString());
        newOrderModel.setSenderCity(send_city.getText().toString());
        newOrderModel.setSenderCounty(send_county.getText().toString());
        newOrderModel.setSenderPhone(send_phone.getText().toString());
        // The single phone field fills both the phone and mobile values of the request.
        newOrderModel.setSenderMobile(send_phone.getText().toString());
        //收件人信息
        newOrderModel.setReceiverName(receive_name.getText().toString());
        newOrderModel.setReceiverProvince(receive_province.getText().toString());
        newOrderModel.setReceiverCity(receive_city.getText().toString());
        newOrderModel.setReceiverCounty(receive_county.getText().toString());
        newOrderModel.setReceiverAddress(receive_detailaddr.getText().toString());
        newOrderModel.setReceiverPhone(receive_phone.getText().toString());
        newOrderModel.setReceiverMobile(receive_phone.getText().toString());
        //物品
        newOrderModel.setCargoName(tv_good_name.getText().toString());
        // Sends the 1-based bracket number as a string, e.g. "5" for the heaviest bracket, not the
        // kilogram weight used in pricing.
        newOrderModel.setWeightType("" + weightValue);
        // Strips a fixed prefix from the displayed transport label before sending it as the
        // transport type.
        newOrderModel.setTransportType(tv_good_type.getText().toString().replace("远成", ""));
        newOrderModel.setPayType(tv_pay_type.getText().toString());
        // The remark is sent trimmed and only when it is not blank; otherwise the model's remark
        // stays unset.
        if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
            newOrderModel.setRemark(ed_remark.getText().toString().trim());
        }
        newOrderModel.setCreateId(SharedPreferenceUtil.getLoginUserId(this));
        // String concatenation turns the order id into text, whatever its type in Order.
        String id = order.getOrderId() + "";
        Date date = new Date();
        newOrderModel.setOrderId(id.trim());
        Map<String, Object> member = new HashMap<>();
        String params = gsonUtil.getInstance().toJson(newOrderModel);
        member.put("params", params);


        // The timestamp travels with the request but is not part of the digest input.
        member.put("timestamp", date.getTime() + "");

        member.put("appkey", Constant.AppKey);
        // The digest input is the params JSON followed by the app key and secret, so any change to
        // the params JSON changes the digest.
        String digest = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", digest);
        Log.w("digest", digest + "__" + date.getTime());
        // On success the screen closes and an intent with action "updata" is broadcast, so any
        // receiver registered for that action is notified.
        sender = new HttpSender(Constant.testhost + "order/updateOrder",
                "修改订单", member,
                new httpListener(NewOrderActivity.this, true) {
                    @Override
                    public void doSuccess(String data, String name, String info,
                                          String status) {
                        ToastUtil.showToast(NewOrderActivity.this, "修改成功");
                        finish();
                        Intent intent = new Intent("updata");
                        sendBroadcast(intent);
                    }
                });
        String token = SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
    }

    /**
     * Creates a new order from the form, sending the account and creator id taken from preferences
     * along with the order fields.
     */
    private void orderAdd() {
        NewOrderModel newOrderModel = new NewOrderModel();
        newOrderModel.setSenderName(send_name.getText().toString());
        newOrderModel.setSenderAddress(send_detailaddr.getText().toString());
        newOrderModel.setSenderProvince(send_province.getText().toString());
        newOrderModel.setSenderCity(send_city.getText().toString());
        newOrderModel.setSenderCounty(send_county.getText().toString());
        newOrderModel.setSenderPhone(send_phone.getText().toString());
        newOrderModel.setSenderMobile(send_phone.getText().toString());
        //收件人信息
        newOrderModel.setReceiverName(receive_name.getText().toString());
        newOrderModel.setReceiverProvince(receive_province.getText().toString());
        newOrderModel.setReceiverCity(receive_city.getText().toString());
        newOrderModel.setReceiverCounty(receive_county.getText().toString());
        newOrderModel.setReceiverAddress(receive_detailaddr.getText().toString());
        newOrderModel.setReceiverPhone(receive_phone.getText().toString());
        newOrderModel.setReceiverMobile(receive_phone.getText().toString());
        //物品
        newOrderModel.setCargoName(tv_good_name.getText().toString());
        newOrderModel.setWeightType("" + weightValue);
        newOrderModel.setTransportType(tv_good_type.getText().toString().replace("远成", ""));
        newOrderModel.setPayType(tv_pay_type.getText().toString());
        if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
            newOrderModel.setRemark(ed_remark.getText().toString().trim());
        }
        newOrderModel.setCreateId(SharedPreferenceUtil.getLoginUserId(this));
        // The account value comes from SharedPreferenceUtil.getPassword1, the same source
        // getAddressByAccount uses.
        newOrderModel.setAccount(SharedPreferenceUtil.getPassword1(this));
        Map<String, Object> member = new HashMap<>();
        String params = gsonUtil.getInstance().toJson(newOrderModel);
        member.put("params", params);
        Date date = new Date();

        member.put("timestamp", date.getTime() + "");
        member.put("appkey", Constant.AppKey);
        String digest = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", digest);
        Log.w("digest", digest + "__" + date.getTime());
        // On success the returned data is parsed into a NewOrderModel and handed to
        // OrderSuccessActivity. The form then finishes, so Back does not return to it.
        sender = new HttpSender(Constant.AddOrder,
                "新增订单测试", member,
                new httpListener(NewOrderActivity.this, true) {
                    @Override
                    public void doSuccess(String data, String name, String info,
                                          String status) {
                        Intent successIntent = new Intent(NewOrderActivity.this, OrderSuccessActivity.class);
                        NewOrderModel neww = gsonUtil.getInstance().json2Bean(data, NewOrderModel.class);
                        successIntent.putExtra("data", neww);
                        startActivity(successIntent);
                        finish();
                    }
                });
        String token = SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        // The context is attached after send is called; the update and address requests do not set
        // it at all.
        sender.setContext(this);
    }

    //查询价格
    private void getOrderPrice() {
        Map<String, Object> member = new HashMap<>();
        Map<String, Object> submit = new HashMap<>();
        submit.put("province", receive_province.getText().toString());//receiveProvince
        submit.put("city", receive_city.getText().toString());//receiveCity
        submit.put("countyName", "");//receiveCounty
        submit.put("sendProvince", send_province.getText().toString());//sendProvince
        submit.put("sendCity", send_city.getText().toString());//sendCity
        submit.put("sendCountyName", "");//sendCounty
        submit.put("type", "2");
        // The weight is weightValue times 5 and the volume is weightValue times
        // Constant.coefficient. County names are sent blank, and the other fields are fixed
        // service values.
        submit.put("weight", weightValue * 5 + "");//重量
        submit.put("feeType", "2");
        submit.put("volume", (weightValue * Constant.coefficient) + "");//体积
        submit.put("Flag", "");
        submit.put("soonPieceType", "快递件");
        submit.put("clazz", "普通件(汽运)");
        submit.put("dispatchMode", "派送");
        submit.put("servicMode", "888");
        // Every row is checked and the last match wins. The city is matched after removing the "市"
        // and "地区" suffixes, so "杭州市" matches a row stored as "杭州".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCity().equals(send_city.getText().toString().replace("市", "").replace("地区", ""))) {
                Log.w("网店名", list.get(i).getNetname() + "create");
                netname = list.get(i).getNetname();
            }
        }
        submit.put("sendSiteCode", netname);//寄件人网点代码
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        // This request uses a literal app key instead of Constant.AppKey and sets no token, unlike
        // the add, update and address requests.
        member.put("appkey", "ycapp");

        sender = new HttpSender(Constant.OrderPrice, "价格查询", member, new httpListener(this, true) {
            @Override
            public void doFailure(String data, String name, String info,
                                  String status) {
                // On failure the original price is hidden and the freight shows "￥ 0".
                tv_yuanjia.setVisibility(View.GONE);
                tv_freight.setText("￥ 0");
            }

            @Override
            public void doSuccess(String data, String name, String info,
                                  String status) {
                // The "data" member is read from the name argument, and calculateExpression is
                // read from that; a missing value becomes text through string concatenation.
                String s = gsonUtil.getInstance().getValue(name, "data").toString();
                String calculateExpression = gsonUtil.getInstance().getValue(s, "calculateExpression") + "";
                // An empty expression clears the freight text without touching tv_yuanjia's
                // visibility.
                if (Str.isNull(calculateExpression)) {
                    tv_freight.setText("");
                } else if ("1".equals(SharedPreferenceUtil.getWsFlag(NewOrderActivity.this))) {
                    tv_yuanjia.setVisibility(View.VISIBLE);
//                    设置中划线
                    tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
//                    去掉2位小数点
                    if (calculateExpression.contains(".")) {
                        // Everything from the dot on is cut off, which truncates and does not
                        // round; for example "12.80" shows as "￥12".
                        tv_yuanjia.setText("￥" + calculateExpression.substring(0, calculateExpression.indexOf(".")));
                    } else {
                        tv_yuanjia.setText("￥" + calculateExpression);
                    }
                    // Float.parseFloat throws on text that is not a number. Float's string form
                    // normally has a dot, so a product of 16.0 prints as "16.0" and shows as
                    // "￥16".
                    float newPrice = Float.parseFloat(calculateExpression) * Constant.weixinfloat;
                    String newp = newPrice + "";
                    if (newp.contains(".")) {
                        tv_freight.setText("￥" + newp.substring(0, newp.indexOf(".")));
                    } else {
                        tv_freight.setText("￥" + newp);
                    }
                } else {
                    // Without the flag, only the truncated original price is shown, using the same
                    // cut at the dot.
                    tv_yuanjia.setVisibility(View.GONE);
                    //去掉2位小数点
                    if (calculateExpression.contains(".")) {
                        tv_freight.setText("￥" + calculateExpression.substring(0, calculateExpression.indexOf(".")));
                    } else {
                        tv_freight.setText("￥" + calculateExpression);
                    }
                }
            }
        });
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    //匹配信息是否完整
    private boolean checkFind() {
        boolean flag = true;
        if (TextUtils.isEmpty(send_city.getText().toString())) {
            ToastUtil.showToast(this, "寄件人不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(receive_city.getText().toString())) {
            ToastUtil.showToast(this, "收件人不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(tv_good_name.getText().toString())) {
            ToastUtil.showToast(this, "物品名称不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(tv_good_weight.getText().toString())) {
            ToastUtil.showToast(this, "物品重量不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(tv_good_type.getText().toString())) {
            ToastUtil.showToast(this, "产品类型不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(tv_pay_type.getText().toString())) {
            ToastUtil.showToast(this, "付款方式不能为空");
            flag = false;
        } else if (sendId.equals(receiveId)) {
            ToastUtil.showToast(this, "寄件人和收件人不能一样");
            flag = false;
        }
        return flag;
    }

    /**
     * Fetches the account's saved addresses and fills the sender block from entries flagged "1"
     * and the receiver block from entries flagged "2".
     */
    public void getAddressByAccount() {
        Map<String, Object> member = new HashMap<String, Object>();
        ConsigneeAddrModel testModel = new ConsigneeAddrModel();
        testModel.setAccount(SharedPreferenceUtil.getPassword1(this));
        String params = gsonUtil.getInstance().toJson(testModel);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        member.put("appkey", Constant.AppKey);
        String digest = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", digest);
        Log.w("digest", digest + "__" + date.getTime());
        sender = new HttpSender(Constant.GetAddressByAccount, "查询地址测试", member, new httpListener(this, true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                Gson gson = new Gson();
                // Gson parses the data string as a JSON array of ConsigneeAddrModel.
                List<ConsigneeAddrModel> consigneeAddrModelList = gson.fromJson(data, new TypeToken<List<ConsigneeAddrModel>>() {
                }.getType());
                for (int i = 0; i < consigneeAddrModelList.size(); i++) {
                    ConsigneeAddrModel consigneeAddrModel = consigneeAddrModelList.get(i);
                    // If several entries share a flag, the later one overwrites the earlier one in
                    // the form, the id and preferences.
                    if ("1".equals(consigneeAddrModelList.get(i).getFlag())) {
                        send_name.setText(consigneeAddrModel.getName());
                        send_phone.setText(consigneeAddrModel.getPhone());
                        send_province.setText(consigneeAddrModel.getProvince());
                        send_city.setText(consigneeAddrModel.getCity());
                        send_county.setText(consigneeAddrModel.getCounty());
                        send_detailaddr.setText(consigneeAddrModel.getLocation());
                        sendId = consigneeAddrModel.getAddressId();
                        // Saving the chosen entry lets a later new-order visit pre-fill from
                        // preferences in onCreate without this request.
                        SharedPreferenceUtil.saveLastSender(NewOrderActivity.this, gsonUtil.getInstance().toJson(consigneeAddrModel));
                    }
                    if ("2".equals(consigneeAddrModelList.get(i).getFlag())) {
                        receive_name.setText(consigneeAddrModel.getName());
                        receive_phone.setText(consigneeAddrModel.getPhone());
                        receive_province.setText(consigneeAddrModel.getProvince());
                        receive_city.setText(consigneeAddrModel.getCity());
                        receive_county.setText(consigneeAddrModel.getCounty());
                        receive_detailaddr.setText(consigneeAddrModel.getLocation());
                        receiveId = consigneeAddrModel.getAddressId();
                        SharedPreferenceUtil.saveLastReceiver(NewOrderActivity.this, gsonUtil.getInstance().toJson(consigneeAddrModel));
                    }
                }
                // The price query runs even if no entry had flag "1" or "2", so the cities may
                // still be empty when it is sent.
                getOrderPrice();
            }
        });
        String token = SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
    }

    /**
     * Only the most recent sender's dialog is dismissed, because every request overwrites the
     * sender field.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (sender != null)
            sender.dismissDialog();
    }
}
