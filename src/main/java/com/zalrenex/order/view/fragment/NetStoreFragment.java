/*
 * Lists sites for the logged-in user under the type string given as the fragment argument "data".
 * onCreateView reads that argument and starts a one-shot, high-accuracy AMap location request.
 * When a fix arrives, the callback builds the adapter with it and requests the list from
 * Constant.getAttention with a signed POST. doSuccess marks each returned site with isattention
 * "1" and attaches the filled adapter; an empty reply shows tv_null instead. Being offline only
 * swaps the list for no_net_gzhu, and the location request still starts.
 */
package com.zalrenex.order.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.publicFile.adapter.NearWebsiteAdapter;
import com.zalrenex.publicFile.app.BaseFragment;
import com.zalrenex.publicFile.enity.LocSiteModel;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.OnDismissCallback;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.NetUtil;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetStoreFragment extends BaseFragment implements OnDismissCallback, AMapLocationListener {

    private View mView;
    @ViewInject(R.id.netstore_list)
    private ListView netstore_list;

    @ViewInject(R.id.no_net_gzhu)
    private Button no_net_gzhu;
    @ViewInject(R.id.tv_null)
    private Button tv_null;

    private List<LocSiteModel> locSiteModelList;

    private NearWebsiteAdapter nearWebsiteAdapter;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * The latest location fix, handed to each new adapter.
     */
    private AMapLocation mLoc;
    private Handler mhandler = new Handler();
    private HttpSender sender;
    /**
     * The "type" string from the fragment arguments. It is sent to the server and passed to the
     * adapter.
     */
    private String data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_netstore, container, false);
        ViewUtils.inject(this,mView);
        // The fragment must be created with arguments; getArguments() returning null would throw
        // here.
        data=getArguments().getString("data");

        // Location starts whatever the network state, so the request can still go out once a fix
        // arrives.
        init();
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            netstore_list.setVisibility(View.GONE);
            no_net_gzhu.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    private void init() {

        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();

        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationOption.setNeedAddress(true);

        // Network positioning is preferred over waiting for GPS, together with the high-accuracy
        // mode set above.
        locationOption.setGpsFirst(false);
        // 设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        // All options are set on locationOption before it is applied to the client and before
        // startLocation runs.
        locationClient.setLocationOption(locationOption);

        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void onDismiss(ListView listView, int[] reverseSortedPositions) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored and no list request is sent.
        if (aMapLocation != null) {
            mLoc = aMapLocation;

            // A new adapter is built for each fix. With the one-shot option, one fix and so one
            // request are expected.
            nearWebsiteAdapter = new NearWebsiteAdapter(getActivity(), mLoc,data,mhandler);
            getAttention();
        }
    }
    private void getAttention() {
        Map<String, Object> member = new HashMap<>();
        Map<String, Object> submit = new HashMap<>();
        // Strips ".0" from the stored id, so an id stored as "12.0" is sent as "12".
        submit.put("userId", SharedPreferenceUtil.getLoginUserId(getActivity()).replace(".0", ""));
        submit.put("type",data);
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", "" + date.getTime());
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        sender = new HttpSender(Constant.getAttention, "关注列表", member, new httpListener(getActivity(), true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                // When Str.isNull reports the reply empty, the list is hidden and tv_null is
                // shown.
                if(!Str.isNull(data)){
                    Gson gson = new Gson();
                    // Removes every space, including spaces inside string values; for example, a
                    // name "A B" is parsed as "AB".
                    data = data.replace(" ", "");
                    locSiteModelList = gson.fromJson(
                            data,
                            new TypeToken<List<LocSiteModel>>() {
                            }.getType()
                    );
                    // A reply that parses to an empty list leaves both the list and tv_null as
                    // they were.
                    if (locSiteModelList != null && locSiteModelList.size() > 0) {
                        for(int i=0;i<locSiteModelList.size();i++){
                            // Every site returned by this endpoint is marked with isattention "1"
                            // before it reaches the adapter.
                            locSiteModelList.get(i).setIsattention("1");
                        }
                        nearWebsiteAdapter.addAll(locSiteModelList);
                        netstore_list.setAdapter(nearWebsiteAdapter);
                    }
                }else {
                    netstore_list.setVisibility(View.GONE);
                    tv_null.setVisibility(View.VISIBLE);
                }
            }
        });
        String token = SharedPreferenceUtil.getToken(getActivity());
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        // Attaches the context only after send has been called, as HomeOrderFragment also does.
        sender.setContext(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        if (sender != null) {
            // sender stays null until a location fix has triggered getAttention.
            sender.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is destroyed so a fix that comes after the fragment has gone is dropped.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
