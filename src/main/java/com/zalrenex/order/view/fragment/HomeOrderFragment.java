/*
 * Shows the logged-in user's orders in a pull-to-refresh list that is fetched ten rows at a time.
 * onCreateView wires the list and adapter and registers a receiver that turns "updata" and
 * "delete" broadcasts into a refresh. It then loads page 0 if the device is online and logged in,
 * opens login if it is online but logged out, or shows the no-network view if it is offline. A
 * header pull or footer pull runs an AbTask whose background step waits one second, sets
 * pagernumber and calls goTest. goTest sends a signed POST, and its doSuccess callback parses the
 * reply into OrderList and fills the adapter.
 */
package com.zalrenex.order.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.ab.util.ToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.customView.CustomProgressDialog;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.order.view.NewOrderActivity;
import com.zalrenex.publicFile.adapter.QrderQueryAdapter;
import com.zalrenex.publicFile.app.BaseFragment;
import com.zalrenex.publicFile.enity.Order;
import com.zalrenex.publicFile.enity.OreadQuery;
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

public class HomeOrderFragment extends BaseFragment implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    private View mView;
    @ViewInject(R.id.ap_pulllist)
    private AbPullToRefreshView ap_pulllist;
    @ViewInject(R.id.order_homelist1)
    private ListView order_homelist1;
    @ViewInject(R.id.bt_xiadna)
    private Button bt_xiadna;
    @ViewInject(R.id.no_net)
    private Button no_net;
    @ViewInject(R.id.no_order)
    private Button no_order;
    /**
     * Zero-based page index. goTest sends iDisplayStart = pagernumber * 10, so page 2 asks for
     * rows from 20 onward.
     */
    private int pagernumber = 0;
    /**
     * Holds the last parsed reply. doSuccess replaces it, and both tasks return it from getList.
     */
    private List<Order> OrderList;
    private List<Order> OrderList1;
    private HttpSender sender;
    private List<OreadQuery> list = new ArrayList<>();
    private QrderQueryAdapter adapter;
    private CustomProgressDialog mydialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.homeorder, container, false);
        ViewUtils.inject(this,mView);
        // This fragment serves as both the footer-load listener and the header-refresh listener.
        ap_pulllist.setOnFooterLoadListener(this);
        ap_pulllist.setOnHeaderRefreshListener(this);
        adapter = new QrderQueryAdapter(getActivity());
        order_homelist1.setAdapter(adapter);
        OrderList = new ArrayList<>();
        OrderList1 = new ArrayList<>();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updata");
        myIntentFilter.addAction("delete");
        // Shown by the pull handlers and dismissed in each task's update. The back key can cancel
        // it, but a touch outside cannot.
        mydialog = new CustomProgressDialog(getActivity(), "", R.anim.frame);
        mydialog.setCancelable(true);
        mydialog.setCanceledOnTouchOutside(false);
        // Registered on the host activity and paired with the unregister call in onDestroy. Any
        // broadcast carrying either action triggers refreshTask.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        if (NetUtil.isNetworkAvailable(getActivity())) {
            Boolean islogin = SharedPreferenceUtil.getLoginStates(getActivity());
            if (islogin) {
                goTest(true, true);
            } else {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(loginIntent, 250);
            }
        } else {
            // When offline, no request is made; the list is hidden and the no-network button is
            // shown in its place.
            order_homelist1.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
        // This toast shows each time the view is created, whichever branch ran above.
        ToastUtil.showToast(getActivity(),"刚提交的订单可能无法马上提示，请刷新！");

        return mView;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "updata" and "delete" both lead to the same full refresh from page 0.
            if (action.equals("updata")) {
                refreshTask();
            }
            if (action.equals("delete")) {
                refreshTask();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // Without this call the activity would keep delivering broadcasts to this receiver
            // after the fragment is destroyed.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * When isrefresh is true, doSuccess empties the adapter before adding rows; otherwise the rows
     * are appended. showdialog is true only for the first load from onCreateView, and both pull
     * tasks pass false.
     */
    private void goTest(final boolean isrefresh, final boolean showdialog) {
        Map<String, Object> member = new HashMap<>();
        Map<String, Object> submit = new HashMap<>();
        // The body asks for a page size of 10 starting at pagernumber * 10, filters on orderStatus
        // "10", and identifies the user by the stored id.
        submit.put("iDisplayLength", "10");
        submit.put("iDisplayStart", pagernumber * 10);
        submit.put("orderStatus", "10");
        submit.put("userId", SharedPreferenceUtil.getLoginUserId(getActivity()));
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", "" + date.getTime());
        // The digest covers the exact params JSON followed by AppKey and AppSecret. The timestamp
        // is sent but is not part of the digest.
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");

        sender = new HttpSender(Constant.testhost + "order/getOrderList", "订单查询", member, new httpListener(getActivity(), true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                Gson gson = new Gson();
                // The parsed list replaces OrderList. The reply is treated as a JSON array of
                // orders.
                OrderList = gson.fromJson(
                        data,
                        new TypeToken<List<Order>>() {
                        }.getType()
                );
                // Only a refresh answered with the exact text "[]" switches to the empty-state views;
                // an extra page past the last one keeps the list.
                if (isrefresh && data.equals("[]")) {
                    order_homelist1.setVisibility(View.GONE);
                    no_order.setVisibility(View.VISIBLE);
                    bt_xiadna.setVisibility(View.VISIBLE);
                } else {
                    order_homelist1.setVisibility(View.VISIBLE);
                    no_order.setVisibility(View.GONE);
                    bt_xiadna.setVisibility(View.GONE);
                }
                // A refresh replaces the whole list. A load-more call appends the new page below
                // the rows already shown.
                if (isrefresh) {
                    adapter.clear();
                }
                adapter.addAll(OrderList);
            }
        });
        String token = SharedPreferenceUtil.getToken(getActivity());
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        // Attaches the context only after send has been called, and only when showdialog is set.
        if (showdialog)
            sender.setContext(getActivity());

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
        mydialog.show();
    }

    private void loadMoreTask() {
        AbTask mAbTask = new AbTask();

        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            //在新线程中
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000L);
                    // The page index is raised before the request, so goTest asks for the next
                    // page. getList then returns OrderList as it stands when goTest returns,
                    // whether or not doSuccess has run yet.
                    pagernumber++;
                    goTest(false, false);
                } catch (Exception e) {
                    // On an exception the index is rolled back, so the next footer pull asks for
                    // the same page again, and the returned list is emptied.
                    pagernumber--;
                    OrderList.clear();
                    AbToastUtil.showToastInThread(getActivity(), e.getMessage());
                }
                return OrderList;
            }

            @Override
            public void update(List<?> paramList) {
                // update leaves the adapter alone, because rows reach it only through doSuccess.
                // Here the returned list is emptied, then the footer spinner and dialog are
                // closed.
                List<Order> newList = (List<Order>) paramList;
                if (newList != null && newList.size() > 0) {
                     newList.clear();
                }

                ap_pulllist.onFooterLoadFinish();
                if (mydialog != null) {
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                }
            }
        });
        mAbTask.execute(item);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
        mydialog.show();
    }

    private void refreshTask() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            //在新线程中
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000L);
                    // A refresh always restarts from page 0, whatever page load-more had reached.
                    pagernumber = 0;
                    goTest(true, false);
                } catch (Exception e) {
                }
                // Any exception above is ignored, and the current OrderList is still returned.
                return OrderList;
            }
            @Override
            public void update(List<?> paramList) {
                List<Order> templist = (List<Order>) paramList;
                // The adapter is cleared and refilled from the returned list, which is then
                // emptied. doSuccess in goTest also clears and refills the adapter when the reply
                // arrives.
                adapter.clear();
                if (templist != null && templist.size() > 0) {
                    adapter.addAll(templist);
                    adapter.notifyDataSetChanged();
                    templist.clear();
                }
                ap_pulllist.onHeaderRefreshFinish();
                if (mydialog != null) {
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                }
            }
        });
        mAbTask.execute(item);
    }

    @OnClick({R.id.bt_xiadna})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_xiadna:
                Intent newOrderIntent = new Intent(getActivity(), NewOrderActivity.class);
                // Passes the same type "0" that HomeFragment's order button passes.
                newOrderIntent.putExtra("type","0");
                startActivity(newOrderIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // sender stays null until the first goTest call. After that, pausing dismisses the latest
        // request's dialog.
        if (sender != null) {
            sender.dismissDialog();
        }
    }
}
