/*
 * Runs the main screen: one frame swaps between a home, an order-list and a user fragment as the
 * three bottom tabs are tapped, and the chosen tab is restyled to stand out. On start it asks for
 * location, contacts and storage permissions if any is missing, shows the home fragment, and
 * registers a receiver for the "vm" broadcast that onDestroy unregisters. The order and user tabs
 * need a logged-in state; otherwise they open the login screen with request code 250. When that
 * screen returns, the stored Ws flag decides between the VIP dialog ("1") and VipActivity ("0"),
 * the same choice onCreate makes when the launch extra "type" is "2".
 */
package com.zalrenex.order.view;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.login.CustomDialog;
import com.zalrenex.login.EndOrderActivity;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.order.view.fragment.HomeFragment;
import com.zalrenex.order.view.fragment.HomeOrderFragment;
import com.zalrenex.order.view.fragment.UserFrag;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

/**
 * 主页
 */
@ContentView(R.layout.activity_my_home)
public class MyHomeActivity extends BaseActivity {
    @SuppressWarnings("unused")
    @ViewInject(value = R.id.frame_ll)
    private FrameLayout frame_ll;

    /**
     * touchTime is when the last exit toast was shown; waitTime is the 2000 ms window in which a
     * second back press exits. touchTime starts at 0, so the first press always shows the toast.
     */
    private long touchTime, waitTime = 2000;

    @ViewInject(value = R.id.tv_yc)//首页
    private TextView tv_yc;

    @ViewInject(value = R.id.tv_order)//我的订单
    private TextView tv_order;

    @ViewInject(value = R.id.tv_my)//个人中心
    private TextView tv_my;

    /**
     * 0 is home, 1 is orders and 2 is the user center; onClick sets it and only the app_add_click
     * case reads it.
     */
    private int potition = 0;//标识当前位置
    private CustomDialog.Builder ibuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 动态申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                ) {
            // All four permissions are requested together even if only one is missing; request
            // code 0 is the value doNext checks for.
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,};
            ActivityCompat.requestPermissions(this, permissions, 0);
        }


        initTitleIcon("远成快运", 0, 0);
        initTitleText("", "");

        // The Ws flag is checked only when the launching intent carries "type" equal to "2"; a
        // flag of "0" opens the VIP screen, "1" shows the VIP dialog, and any other value does
        // nothing.
        String bt = getIntent().getStringExtra("type");
        if ("2".equals(bt)) {
            if (SharedPreferenceUtil.getWsFlag(this).equals("0")) {
                final Intent intent = new Intent(this, VipActivity.class);
                startActivity(intent);

            }
            if (SharedPreferenceUtil.getWsFlag(this).equals("1")) {
                ondailog();
            }
        }

        // The home fragment is shown first, which matches potition's starting value of 0.
        displayFragment(new HomeFragment());
        //动态注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("vm");
        // The receiver is unregistered in onDestroy, so any "vm" broadcast sent while this
        // activity exists shows the VIP dialog.
        registerReceiver(mBroadcastReceiver, myIntentFilter);


    }

    /**
     * @Title: onDestroy @Description: 销毁广播
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 注册广播，收到"vm"广播时弹出VIP提示
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("vm")) {
                ondailog();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Example: touchTime starts at 0, so the first press gives a difference of at least 2000
        // and shows the toast. A second press 1500 ms later gives 1500 < 2000 and exits. A press
        // 2500 ms later shows the toast again and restarts the window.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= waitTime) {
            AbToastUtil.showToast(this, "再按一次退出");
            touchTime = currentTime;
        } else {
            // The activity is finished and then the process is ended, so nothing in the app keeps
            // running after the second press.
            this.finish();
            System.exit(0);

            android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID

        }
    }

    /**
     * Each call replaces whatever frame_ll holds with the given fragment, and the callers always
     * pass a new instance, so a tab's fragment state does not survive a switch.
     * commitAllowingStateLoss lets the switch run even after state has been saved, at the cost
     * that the change can be lost if the activity is restored.
     */
    public void displayFragment(Fragment fg) {
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        ft.replace(R.id.frame_ll, fg);
        ft.commitAllowingStateLoss();
    }

    /**
     * 添加布局点击事件
     */
    @OnClick({R.id.tv_yc, R.id.tv_order, R.id.tv_my, R.id.app_add_click})
    public void onClick(View view) {
        // Each tab case makes the chosen tab unclickable so tapping it again does nothing, and
        // makes the other two clickable. It then swaps the fragment, gives the chosen tab the
        // mainback colour and its pressed icon, and gives the others collect_gray and their normal
        // icons.
        switch (view.getId()) {
            case R.id.tv_yc:
                initTitleIcon("远成快运", 0, 0);
                initTitleText("", "");
                potition = 0;
                tv_yc.setClickable(false);
                tv_order.setClickable(true);
                tv_my.setClickable(true);
                displayFragment(new HomeFragment());
                //改变图标与颜色
                tv_yc.setTextColor(this.getResources().getColor(R.color.mainback));
                Drawable yc = this.getResources().getDrawable(
                        R.mipmap.home_pressed);
                // setCompoundDrawables draws using the drawable's existing bounds, so without
                // setBounds the icon would have zero size and not appear.
                yc.setBounds(0, 0, yc.getMinimumWidth(), yc.getMinimumHeight());
                tv_yc.setCompoundDrawables(null, yc, null, null);
                tv_order.setTextColor(this.getResources().getColor(
                        R.color.collect_gray));
                Drawable order = this.getResources().getDrawable(
                        R.mipmap.order_nor);
                order.setBounds(0, 0, order.getMinimumWidth(), order
                        .getMinimumHeight());
                tv_order.setCompoundDrawables(null, order, null, null);
                tv_my.setTextColor(this.getResources().getColor(
                        R.color.collect_gray));
                Drawable my = this.getResources()
                        .getDrawable(R.mipmap.user_nor);
                my.setBounds(0, 0, my.getMinimumWidth(), my.getMinimumHeight());
                tv_my.setCompoundDrawables(null, my, null, null);
                break;
            case R.id.tv_order:
                // When not logged in, the tab state and fragment stay unchanged and the login
                // screen opens. onActivityResult does not switch tabs afterwards, so the user has
                // to tap the tab again.
                if (SharedPreferenceUtil.getLoginStates(MyHomeActivity.this)) {
                    initTitleIcon("订单", 0, 0);
                    // This is the only tab that sets a non-empty right-hand title text, and it is
                    // also the only tab on which app_add_click does anything.
                    initTitleText("", "已完成");
                    potition = 1;
                    tv_yc.setClickable(true);
                    tv_order.setClickable(false);
                    tv_my.setClickable(true);
                    displayFragment(new HomeOrderFragment());
                    //改变图标与颜色
                    tv_yc.setTextColor(this.getResources().getColor(
                            R.color.collect_gray));
                    Drawable yc1 = this.getResources().getDrawable(
                            R.mipmap.home_nor);
                    yc1.setBounds(0, 0, yc1.getMinimumWidth(), yc1
                            .getMinimumHeight());
                    tv_yc.setCompoundDrawables(null, yc1, null, null);
                    tv_order.setTextColor(this.getResources().getColor(
                            R.color.mainback));
                    Drawable order1 = this.getResources().getDrawable(
                            R.mipmap.order_pressed);
                    order1.setBounds(0, 0, order1.getMinimumWidth(), order1
                            .getMinimumHeight());
                    tv_order.setCompoundDrawables(null, order1, null, null);
                    tv_my.setTextColor(this.getResources().getColor(
                            R.color.collect_gray));
                    Drawable my1 = this.getResources().getDrawable(
                            R.mipmap.user_nor);
                    my1.setBounds(0, 0, my1.getMinimumWidth(), my1
                            .getMinimumHeight());
                    tv_my.setCompoundDrawables(null, my1, null, null);

                } else {
                    Intent it = new Intent(MyHomeActivity.this,
                            LoginActivity.class);
                    startActivityForResult(it, 250);
                }
                break;
            case R.id.tv_my:
                if (SharedPreferenceUtil.getLoginStates(MyHomeActivity.this)) {
                    initTitleIcon("我的", 0, 0);
                    initTitleText("", "");
                    potition = 2;
                    tv_yc.setClickable(true);
                    tv_order.setClickable(true);
                    tv_my.setClickable(false);
                    displayFragment(new UserFrag());
                    //改变图标与颜色
                    tv_yc.setTextColor(this.getResources().getColor(
                            R.color.collect_gray));
                    Drawable yc2 = this.getResources().getDrawable(
                            R.mipmap.home_nor);
                    yc2.setBounds(0, 0, yc2.getMinimumWidth(), yc2
                            .getMinimumHeight());
                    tv_yc.setCompoundDrawables(null, yc2, null, null);
                    tv_order.setTextColor(this.getResources().getColor(
                            R.color.collect_gray));
                    Drawable order2 = this.getResources().getDrawable(
                            R.mipmap.order_nor);
                    order2.setBounds(0, 0, order2.getMinimumWidth(), order2
                            .getMinimumHeight());
                    tv_order.setCompoundDrawables(null, order2, null, null);
                    tv_my.setTextColor(this.getResources().getColor(
                            R.color.mainback));
                    Drawable my2 = this.getResources().getDrawable(
                            R.mipmap.user_pressed);
                    my2.setBounds(0, 0, my2.getMinimumWidth(), my2
                            .getMinimumHeight());
                    tv_my.setCompoundDrawables(null, my2, null, null);

                } else {
                    Intent it = new Intent(MyHomeActivity.this,
                            LoginActivity.class);
                    startActivityForResult(it, 250);
                }
                break;
            case R.id.app_add_click:
                // The click is ignored unless the order tab (potition 1) is current.
                if (potition == 1) {
                    Intent intent = new Intent(MyHomeActivity.this, EndOrderActivity.class);
                    startActivity(intent);

                }
                break;
        }

    }

    /*
     * 请求权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);

    }

    /*
     * 请求权限后的回调方法
     */
    private void doNext(int requestCode, int[] grantResults) {
        // Only the first result is checked, which for request 0 belongs to coarse location; the
        // other three results are not looked at.
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 授权成功
        }
    }

    /**
     * Builds a new dialog on every call, from onCreate, the "vm" receiver and onActivityResult, so
     * repeated triggers each show their own dialog; both buttons get null listeners.
     */
    public void ondailog() {
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
        ibuilder.setTitle("尊敬的用户");

        String message = "    恭喜您成为我们尊敬的微商VIP用户，在APP上下单最高可享受8折优惠";

        ibuilder.setMessage(message);
        ibuilder.setPositiveButton(R.string.confirm, null);
        ibuilder.setNegativeButton("取消", null);
        ibuilder.create().show();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the login screen started here with code 250, which also sets result
        // code 250, is handled; a cancelled or different result skips the VIP check.
        if (requestCode == 250 && resultCode == 250) {
            if ("1".equals(SharedPreferenceUtil.getWsFlag(this))) {
                ondailog();
            }

            if ("0".equals(SharedPreferenceUtil.getWsFlag(this))) {
                final Intent intent = new Intent(this, VipActivity.class);
                startActivity(intent);
            }
        }
    }


}
