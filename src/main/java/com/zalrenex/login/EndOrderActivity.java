/*
 * Lists the user's completed orders page by page with pull-to-refresh. onCreate checks the network
 * and the stored login state, then goTest posts a signed request for a ten-row page starting at
 * pagernumber * 10. Its success callback parses the JSON into Order objects and passes them to the
 * adapter; on a refresh it first clears the adapter and switches between the list and the
 * empty-state views. Header pulls reset the page to 0 and footer pulls advance it. Both run
 * through an AbTask that sleeps one second before calling goTest, and the task's update step ends
 * the pull animation.
 */
package com.zalrenex.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.ToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.order.view.NewOrderActivity;
import com.zalrenex.publicFile.adapter.EndOrderAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.Order;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.NetUtil;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.endorder)
public class EndOrderActivity extends BaseActivity implements
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.end_pulllist)
    private AbPullToRefreshView end_pulllist;
    @ViewInject(R.id.endorder_homelist1)
    private ListView endorder_homelist1;//订单列表
    @ViewInject(R.id.no_net_end)
    private Button no_net_end;//无网络显示
    @ViewInject(R.id.no_order_end)
    private Button no_order_end;//没有订单
    @ViewInject(R.id.bt_xiadna_end)
    private Button bt_xiadna_end;//去下单
    /**
     * Zero-based page index that goTest turns into the row offset, so page 2 sends iDisplayStart
     * 20.
     */
    private int pagernumber = 0;

    /**
     * Kept as a field so onPause can dismiss the dialog of the latest request.
     */
    private HttpSender sender;
    /**
     * Holds the most recently parsed page; each success callback reassigns it, and both tasks
     * return it from getList.
     */
    private List<Order> OrderList;
    private EndOrderAdapter adapter;
    private List<Order> OrderList1=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initTitleIcon("已完成的订单",R.mipmap.app_title_back,0);
        initTitleText("","");
        OrderList1=new ArrayList<>();
        OrderList = new ArrayList<>();
        end_pulllist.setOnFooterLoadListener(this);
        end_pulllist.setOnHeaderRefreshListener(this);
        adapter = new EndOrderAdapter(this);
        endorder_homelist1.setAdapter(adapter);
        // Without a network the pull container is hidden and the no-network button shown instead;
        // with one, the first page loads only if the stored login state is true.
        if (NetUtil.isNetworkAvailable(this)) {
            Boolean islogin = SharedPreferenceUtil.getLoginStates(this);
            if (islogin) {
                // Passing true makes the first response clear the adapter and choose between the
                // list and the empty-state views.
                goTest(true);
            } else {
                ToastUtil.showToast(this, "请登录");
            }
        } else {
            end_pulllist.setVisibility(View.GONE);
            no_net_end.setVisibility(View.VISIBLE);
        }
    }

    // 获取订单数据
    private void goTest(final boolean isrefresh) {
        Map<String, Object> member = new HashMap<>();
        Map<String, Object> submit = new HashMap<>();
        // The page size goes out as the string "10", while the offset goes out as an int; both are
        // serialized into the params JSON.
        submit.put("iDisplayLength", "10");
        submit.put("iDisplayStart", pagernumber * 10);
        String userId = SharedPreferenceUtil.getLoginUserId(this).trim();
        submit.put("userId", userId);
        submit.put("orderStatus", "30");
        // The params JSON is signed: the digest covers params followed by AppKey and AppSecret,
        // and it is sent with appkey and a millisecond timestamp.
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
                + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", Constant.AppKey);
        sender = new HttpSender(Constant.testhost
                + "order/getOrderList", "订单查询", member, new httpListener(this,
                true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                Gson gson = new Gson();
                // Gson returns null for empty input, which is why the result is null-checked
                // before it goes to the adapter.
                OrderList = gson.fromJson(data,
                        new TypeToken<List<Order>>() {
                        }.getType());
                // Only a refresh (the first load or a header pull) clears the adapter; a footer
                // load just adds rows. The empty state is chosen only when the raw response text
                // is exactly "[]".
                if (isrefresh) {
                    adapter.clear();
                    if(data.equals("[]")){
                        endorder_homelist1.setVisibility(View.GONE);
                        no_order_end.setVisibility(View.VISIBLE);
                        bt_xiadna_end.setVisibility(View.VISIBLE);
                    }else{
                        endorder_homelist1.setVisibility(View.VISIBLE);
                        no_order_end.setVisibility(View.GONE);
                        bt_xiadna_end.setVisibility(View.GONE);
                    }
                }
                if (OrderList != null) {
                    adapter.addAll(OrderList);
                }
            }
        });
        // The stored login token is attached before the request is sent.
        String token = SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    /**
     * The button shown with an empty list opens NewOrderActivity with the extra type set to "0".
     */
    @OnClick({R.id.bt_xiadna_end})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_xiadna_end:
                Intent intent = new Intent(EndOrderActivity.this,
                        NewOrderActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    /**
     * For a footer load, getList sleeps one second, advances pagernumber and calls goTest(false).
     * If that throws, the page index is rolled back, OrderList is cleared and the message is
     * toasted. getList returns whatever OrderList holds at that moment; new rows reach the adapter
     * only through goTest's success callback.
     */
    private void loadMoreTask() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000);
                    pagernumber++;
                    goTest(false);
                } catch (Exception e) {
                    pagernumber--;
                    OrderList.clear();
                    AbToastUtil.showToastInThread(EndOrderActivity.this,
                            e.getMessage());
                }
                return OrderList;
            }

            @Override
            public void update(List<?> paramList) {
                // A non-empty returned list is cleared here, then the footer animation is ended.
                List<Order> newList = (List<Order>) paramList;
                if (newList != null && newList.size() > 0) {
                    newList.clear();
                }
                end_pulllist.onFooterLoadFinish();
            }

        });
        mAbTask.execute(item);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    /**
     * For a header refresh, getList sleeps one second, resets pagernumber to 0 and calls
     * goTest(true). update then clears the adapter, adds back any rows in the list returned by
     * getList and clears that list, and ends the header animation.
     */
    private void refreshTask() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000);
                    pagernumber = 0;
                    goTest(true);
                } catch (Exception e) {
                    AbToastUtil.showToastInThread(EndOrderActivity.this,
                            e.getMessage());
                }
                return OrderList;
            }

            @Override
            public void update(List<?> paramList) {
                AbLogUtil.d(EndOrderActivity.this, "返回", true);
                List<Order> templist = (List<Order>) paramList;
                adapter.clear();
                if (templist != null && templist.size() > 0) {
                     adapter.addAll(templist);
                     adapter.notifyDataSetChanged();
                     templist.clear();
                }
                end_pulllist.onHeaderRefreshFinish();
            }
        });
        mAbTask.execute(item);
    }

    /**
     * Dismisses the dialog of the last request when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (sender != null) {
            sender.dismissDialog();
        }
    }
}
