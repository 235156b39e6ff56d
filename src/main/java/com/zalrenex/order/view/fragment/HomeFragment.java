/*
 * Builds the home screen from a layout and sends each tapped tile or button to another screen,
 * adding a "type" string extra where the target takes one. xUtils fills the annotated view fields
 * and binds the click ids to onClick. The order button first checks the stored login state and
 * opens the login screen for a result when there is no login. The hotline tile opens an action
 * sheet whose single item places a phone call, but only once CALL_PHONE is granted. The alerts
 * built in onCreateView report item taps to onItemClick, which applies the same call logic.
 */
package com.zalrenex.order.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ab.view.carousel.CarouselView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.ZLxing.CaptureActivity;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.login.OrderQueryActivity;
import com.zalrenex.map.view.PoiAroundSearchActivity;
import com.zalrenex.order.view.NewOrderActivity;
import com.zalrenex.order.view.TimeQueryActivity;
import com.zalrenex.order.view.product_Activity;
import com.zalrenex.publicFile.app.BaseFragment;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnDismissListener;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.concurrent.atomic.AtomicInteger;

public class HomeFragment extends BaseFragment implements OnItemClickListener , OnDismissListener{
    private View mView;
    private AtomicInteger what = new AtomicInteger(0);
    private CarouselView carousel;
    private boolean isContinue = true;

    @ViewInject(R.id.rl_jiagechaxun)
    private RelativeLayout rl_jiagechaxun;
    @ViewInject(R.id.rl_codechaxun)
    private RelativeLayout rl_codechaxun;
    @ViewInject(R.id.rl_cpjs)
    private RelativeLayout rl_cpjs;
    @ViewInject(R.id.rl_kfrx)
    private RelativeLayout rl_kfrx;
    @ViewInject(R.id.near_net)
    private Button near_net;
    @ViewInject(R.id.near_waiter)
    private Button near_waiter;
    @ViewInject(R.id.bt_home_code)
    private Button bt_home_code;
    @ViewInject(R.id.bt_Orders)
    private Button bt_Orders;
    @ViewInject(R.id.et_searchhk)
    private Button et_searchhk;

    private AlertView mAlertView;
    private AlertView mAlertViewExt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_home, container, false);
        // Must run after inflate. It resolves the @ViewInject fields against mView and binds the
        // @OnClick ids; until it runs those fields are null.
        ViewUtils.inject(this,mView);
        //使EditText失去焦点
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both alerts report item taps back to this fragment's onItemClick. Only the first also
        // reports its dismissal to onDismiss.
        mAlertView = new AlertView("标题", "内容", "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
        mAlertViewExt = new AlertView("提示", "请完善你的个人资料！", "取消", null, new String[]{"完成"}, getActivity(), AlertView.Style.Alert, this);
        return mView;
    }

    /**
     * Only ids listed here reach onClick.
     */
    @OnClick({R.id.et_searchhk,R.id.bt_home_code,R.id.near_net,R.id.bt_Orders,R.id.near_waiter,R.id.rl_codechaxun,R.id.rl_jiagechaxun,R.id.rl_cpjs,R.id.rl_kfrx})
    public void onClick(View v){
        // The click ids are compared against R.id constants. Any id not matched here falls to the
        // default branch and does nothing.
        switch (v.getId()){
            case R.id.et_searchhk:
                Intent orderQueryIntent=new Intent(getActivity(), OrderQueryActivity.class);
                // The string extra "5" is passed on to OrderQueryActivity, which reads it; this
                // fragment does not interpret it.
                orderQueryIntent.putExtra("type","5");
                startActivity(orderQueryIntent);
                break;
            case R.id.bt_home_code:
                Intent captureIntent=new Intent(getActivity(), CaptureActivity.class);
                startActivity(captureIntent);
                break;
            case R.id.near_net:
                Intent intent = new Intent(getActivity(), PoiAroundSearchActivity.class);
                // near_net and near_waiter open the same activity. They differ only in the "type"
                // extra, "1" here and "2" below.
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.bt_Orders:
                // The stored login flag decides the branch. When it is set, the new-order screen
                // opens directly with type "0".
                if (SharedPreferenceUtil.getLoginStates(getActivity())) {
                    Intent newOrderIntent = new Intent(getActivity(), NewOrderActivity.class);
                    newOrderIntent.putExtra("type","0");
                    startActivity(newOrderIntent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    // When there is no login, the login screen opens for a result under request
                    // code 250, and no order screen starts on this tap.
                    startActivityForResult(loginIntent, 250);
                }
                break;
            case R.id.near_waiter:
                Intent waiterIntent = new Intent(getActivity(), PoiAroundSearchActivity.class);
                waiterIntent.putExtra("type","2");
                startActivity(waiterIntent);
                break;
            case R.id.rl_codechaxun://CaptureActivity
                // This tile and bt_home_code both start CaptureActivity with no extras.
                Intent codeQueryIntent=new Intent(getActivity(), CaptureActivity.class);
                startActivity(codeQueryIntent);
                break;
            case R.id.rl_jiagechaxun://价格查询
                Intent timeQueryIntent=new Intent(getActivity(), TimeQueryActivity.class);
                startActivity(timeQueryIntent);
                break;
            case R.id.rl_cpjs://产品介绍
                Intent productIntent = new Intent(getActivity(), product_Activity.class);
                startActivity(productIntent);
                break;
            case R.id.rl_kfrx://客服热线
                alertShow();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(Object o, int position) {
        // Only position 0 is handled. Any other position does nothing.
        switch (position) {
            case 0://打电话
                // Until CALL_PHONE is granted, ask for it instead of calling.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Request code 1. This branch returns without dialing, so a call is placed
                    // only on a later selection made after the grant.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // The number dialed is Constant.phonecall, while the action sheet's label is built
                // from Constant.phonecall1.
                intent.setData(Uri.parse("tel:" + Constant.phonecall));
                startActivity(intent);
                break;
        }
    }

    /**
     * Dismissal of mAlertView lands here and does nothing.
     */
    @Override
    public void onDismiss(Object o) {

    }
    //电话提示
    public void alertShow() {
        (new AlertView("拨打热线", null, "取消", null,
                new String[]{Constant.phonecall1}, getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener(){
            // A new ActionSheet is built on every hotline tap, with a cancel button and one item.
            // Its listener repeats onItemClick's permission check and call, so any change to the
            // calling logic has to be made in both places.
            public void onItemClick(Object o,int position){
                switch (position) {
                    case 0://打电话
                        // Until CALL_PHONE is granted, ask for it instead of calling.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                            break;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + Constant.phonecall));
                        startActivity(intent);
                        break;
                }
            }
        })).show();
    }
}
