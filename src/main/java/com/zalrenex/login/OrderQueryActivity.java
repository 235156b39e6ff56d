/*
 * Looks up courier tracking for a waybill or order number and lists the tracking steps. The text
 * watcher swaps the query button and the scan icon as the field fills or empties, and the scan
 * icon opens CaptureActivity. When the screen is launched with extra type "1", the "result" extra
 * is put in the field and queried at once. queryTracking signs the number and posts it with
 * Volley, holding a blocking progress dialog until the reply or error arrives, then fills the
 * company, code and KuaidiAdapter list.
 */
package com.zalrenex.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.Base64;
import com.ab.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ido.IdoHttpUtil.HttpBaseData;
import com.ido.customView.CustomProgressDialog;
import com.ido.util.MD5;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.ZLxing.CaptureActivity;
import com.zalrenex.publicFile.adapter.KuaidiAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.Kuaidi;
import com.zalrenex.publicFile.enity.Order;
import com.zalrenex.publicFile.enity.resultInfoModel;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.oreadquery)
public class OrderQueryActivity extends BaseActivity {

    @ViewInject(R.id.et_qureyorder)
    private EditText et_qureyorder;
    @ViewInject(R.id.bt_order_query)
    private Button bt_order_query;
    @ViewInject(R.id.order_100)
    private TextView order_100;
    @ViewInject(R.id.order_100_g)
    private TextView order_100_g;
    @ViewInject(R.id.lv_order)
    private ListView lv_order;
    @ViewInject(R.id.ll_hop)
    private LinearLayout ll_hop;
    @ViewInject(R.id.order_code)
    private ImageView order_code;
    private CustomProgressDialog mydialog;
    private Order myorder;
    String id0;
    private String orderNo;
    private KuaidiAdapter adapter;
    private List<Kuaidi> kuaidiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleIcon("快件查询", R.mipmap.app_title_back, 0);

        initTitleText("", "");

        et_qureyorder.addTextChangedListener(watcher);
        et_qureyorder.requestFocus();
        Intent intent = getIntent();//获取Extra信息
        // setText also fires the watcher, so the query button is showing when the query starts.
        if ("1".equals(intent.getStringExtra("type"))) {
            et_qureyorder.setText(intent.getStringExtra("result"));
            if (NetUtil.isNetworkAvailable(this)) {
                queryTracking();
            } else {
                ToastUtil.showToast(this, "无可用网络");
            }
        }
    }

    @OnClick({R.id.bt_order_query, R.id.order_code, R.id.app_add_click})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.bt_order_query:
                // Empty input only gives a toast. What is sent is the trimmed text.
                if (TextUtils.isEmpty(et_qureyorder.getText().toString())) {
                    ToastUtil.showToast(this, "请输入运单号或者订单号");
                } else {
                    if (NetUtil.isNetworkAvailable(this)) {
                        queryTracking();
                    } else {
                        ToastUtil.showToast(this, "无可用网络");
                    }

                }
                break;
            case R.id.order_code:
                Intent intent2 = new Intent(this, CaptureActivity.class);
                startActivity(intent2);
                break;
        }
    }

    private void sb() {
    }

    private TextWatcher watcher = new TextWatcher() {//运单号输入框

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Exactly one control is visible at a time: the query button for any input, the scan
            // icon for an empty field.
            if (s.length() > 0) {
                bt_order_query.setVisibility(View.VISIBLE);
                order_code.setVisibility(View.GONE);
            } else {
                bt_order_query.setVisibility(View.GONE);
                order_code.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void queryTracking() {
        // Back and outside touches cannot cancel the dialog, so it stays until one of the Volley
        // listeners dismisses it.
        mydialog = new CustomProgressDialog(this, "", R.anim.frame);
        mydialog.setCancelable(false);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.show();
        // Each query creates a new queue, and both listeners stop it once the answer arrives.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        final HashMap<String, String> params = new HashMap<String, String>();
        String code = et_qureyorder.getText().toString().trim();
        // escape the input so it stays a single JSON string value
        String escapedCode = code.replace("\\", "\\\\").replace("\"", "\\\"");
        String paramVal = "{\"code\":\"" + escapedCode + "\"}";
        String key = "YOUR_MD5_KEY";//密码
        try {
            // URL-encodes the JSON, so {"code":"123"} becomes %7B%22code%22%3A%22123%22%7D. Java
            // always supports UTF-8, so the catch is not reached.
            paramVal = URLEncoder.encode(paramVal, "UTF-8");//数据
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL-encoded text is pure ASCII, so getBytes yields the same bytes in any default
        // charset before the Base64 step.
        String data = Base64.encode(paramVal.getBytes());
        // md5_data is the digest of the Base64 data with key appended. Both values go out as form
        // fields through getParams.
        String md5_data = MD5.toMD5(data + key);
        params.put("data", data);
        params.put("md5_data", md5_data);

        //请求数据
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.path + "QueryQuoteInterface/queryOrderTracking.do",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        Gson gson = new Gson();

                        String s = gsonUtil.getInstance().getValue(response, "returnCode").toString();
                        // Only returnCode "1000" counts as a found order. Any other code closes
                        // the dialog and shows the not-found toast.
                        if ("1000".equals(s)) {
                            if (mydialog != null) {
                                mydialog.dismiss();
                            }


                            HttpBaseData baseData = gsonUtil.getInstance().json2Bean(response, HttpBaseData.class);
                            String reason = baseData.getReason();
                            String returnCode = baseData.getReturnCode();
                            // The result block is shown first and hidden again if the detail list
                            // turns out empty.
                            ll_hop.setVisibility(View.VISIBLE);
                            Object resultInfo = baseData.getResultInfo();
                            // resultInfo is turned back into a string and parsed a second time
                            // into resultInfoModel, whose detail list feeds the adapter.
                            String ress = resultInfo.toString();
                            resultInfoModel mms = gsonUtil.getInstance().json2Bean(ress, resultInfoModel.class);
                            kuaidiList = mms.getDetail();
                            // An empty detail list hides both the list and the header and reports
                            // that the order was not found.
                            if (kuaidiList.size() == 0) {
                                ll_hop.setVisibility(View.GONE);
                                lv_order.setVisibility(View.GONE);
                                ToastUtil.showToast(OrderQueryActivity.this, "未查询到该订单");
                            } else {
                                lv_order.setVisibility(View.VISIBLE);
                                order_100.setText(mms.getCode());
                                order_100_g.setText(mms.getCompany());
                                adapter = new KuaidiAdapter(OrderQueryActivity.this, kuaidiList);
                                lv_order.setAdapter(adapter);
                            }
                        } else {
                            mydialog.dismiss();
                            toast("未查询到该订单");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure stops the queue, closes the dialog and shows the
                // cannot-connect toast.
                requestQueue.stop();
                if (mydialog != null) {
                    mydialog.dismiss();
                    toast("无法连接服务器");
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }


}
