/*
 * Shows one order's details in two swipeable tabs, order state and order data, and the title's
 * right-hand click opens a share panel. onCreate reads the order from the "myorder" extra when
 * "type" is "1" and from "order" otherwise. initview then gives that same Order to both fragments
 * under the argument key "data".
 */
package com.zalrenex.order.view;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.view.sliding.AbSlidingTabView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.order.view.fragment.OrderDataFragment;
import com.zalrenex.order.view.fragment.OrderStateFragment;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
@ContentView(R.layout.activity_myorder)
public class MyOrderActivity extends BaseActivity {
    @ViewInject(R.id.tabView)//标签管理器
    private AbSlidingTabView tabView;
    private List<Fragment> mFragments = null; //存放标签fragment集合
    private List<String> tabTexts = null; // 标签名称集合
    /**
     * Set in onCreate before initview runs, because initview copies it into the fragment
     * arguments.
     */
    Order myorder;
    private String type;//决定从哪个extra读取订单


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Callers pass the order under two different extra keys, and "type" tells which one to
        // read.
        if (type.equals("1")) {
            myorder = (Order) intent.getSerializableExtra("myorder");
        } else {
            myorder = (Order) intent.getSerializableExtra("order");
        }
        initview();

    }

    /**
     * 设置点击事件
     *
     * @param view
     */
    @OnClick({R.id.app_add_click})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_add_click:
                // The share SDK is initialised on each click, just before the share panel is
                // built.
                ShareSDK.initSDK(this);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题
                oks.setTitle("分享");
                // text是分享文本
                oks.setText("分享有钱咯");
                oks.setSilent(true);
                oks.setUrl("http://www.express.example/");
                oks.setTitleUrl("http://www.express.example/");
                // 启动分享GUI
                oks.show(this);
                break;
        }
    }

    /**
     * 初始化view，控件
     */
    private void initview() {
        initTitleIcon("订单详情", R.mipmap.app_title_back, 0);
        initTitleText("", "分享");
        // The limit of 4 is larger than the two tabs, so both fragments stay in memory once
        // created.
        tabView.getViewPager().setOffscreenPageLimit(4);
        // initview is private and only onCreate calls it, so both lists are always null here and
        // get built once per activity instance.
        if (mFragments == null) {
            mFragments = new ArrayList<Fragment>();
            OrderStateFragment frg = new OrderStateFragment();
            // Each fragment gets its own Bundle, so changing one fragment's arguments cannot
            // affect the other's.
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", myorder);
            frg.setArguments(bundle);
            mFragments.add(frg);


            OrderDataFragment frg1 = new OrderDataFragment();
            bundle = new Bundle();
            bundle.putSerializable("data", myorder);
            frg1.setArguments(bundle);
            mFragments.add(frg1);

        }
        if (tabTexts == null) {
            tabTexts = new ArrayList<String>();
            tabTexts.add("订单状态");
            tabTexts.add("订单详情");
        }
        tabView.setTabTextSize(28);
        // Labels and fragments are paired by index: the first label goes with OrderStateFragment
        // and the second with OrderDataFragment, so both lists must keep the same order and
        // length.
        tabView.addItemViews(tabTexts, mFragments);
        //tabview距离
        tabView.setTabPadding(16, 32, 16, 32);
        tabView.setTabTextColor(Color.BLACK);
        tabView.setTabSelectColor(Color.rgb(30, 168, 131));
    }
}
