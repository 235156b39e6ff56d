/*
 * Lets the user create or edit a consignee address. When editing, the form is filled from a
 * serialized ConsigneeAddrModel extra; otherwise it starts blank. The name and phone can come from
 * a picked contact, and the region from ProvinceActivity or a one-shot AMap location. The fields
 * province, city and district keep the region parts separately from the combined text shown in
 * main_address. On save, checkFind validates the form, then gotest posts a new address or
 * UpdataAddr posts an edit. Each request is signed with a digest, and on success the activity
 * finishes with result 200 and the model under "consignee".
 */
package com.zalrenex.order.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.util.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.dbUtil;
import com.ido.util.gsonUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.ConsigneeAddrModel;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：新建地址
 **/
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements AMapLocationListener {

    @ViewInject(R.id.main_name)
    private EditText main_name;
    @ViewInject(R.id.ll_choosing)
    private LinearLayout ll_choosing;
    @ViewInject(R.id.phonecheck)
    private EditText phonecheck;
    @ViewInject(R.id.main_address)
    private EditText main_address;
    @ViewInject(R.id.adressinfo)
    private EditText adressinfo;
    @ViewInject(R.id.ll_loction)
    private LinearLayout ll_loction;
    @ViewInject(R.id.ll_addr)
    private LinearLayout ll_addr;
    @ViewInject(R.id.default_receive)
    private SwitchButton default_receive;
    @ViewInject(R.id.default_send)
    private SwitchButton default_send;

    //声明locationClient对象
    private AMapLocationClient locationClient = null;
    //声明locationOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * Holds the request in flight so onPause can dismiss its dialog; each save replaces it.
     */
    private HttpSender sender;
    /**
     * Default-address flag sent with the model: "0" none, "1" default sender, "2" default
     * receiver, matching how tempdef is read after an update.
     */
    private String def = "0";
    /**
     * Mirror the on state of default_send (btn1) and default_receive (btn2), because the click
     * handler toggles the switches itself and needs their state.
     */
    private boolean btn1 = false;
    private boolean btn2 = false;
    /**
     * -1 means a new address, which is saved through gotest; any edit sets it from the "position"
     * extra, default 0, which routes the save to UpdataAddr.
     */
    private int position = -1;
    private String addressID = "";
    /**
     * Flag the address had when opened for edit; compared with def after a successful update to
     * know which stored last sender or receiver to clear.
     */
    private String tempdef = "";
    private List<ConsigneeAddrModel> bblist;
    String province;
    String city;
    String district;
    private ConsigneeAddrModel consigneeAddrModel;
    /**
     * Chooses the duplicate test in isSame: true compares with toString, false with toString1.
     */
    private boolean editenter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            initTitleIcon("修改地址", 0, 0);
            // A non-null model means edit mode; the title set just above is replaced by "新建地址"
            // when no model is present.
            consigneeAddrModel = (ConsigneeAddrModel) i
                    .getSerializableExtra("consigneeAddrModel");
            if (consigneeAddrModel != null) {
                editenter = true;
                // Region parts are kept apart from the displayed text so the save sends them as
                // separate fields.
                position = i.getIntExtra("position", 0);
                province = consigneeAddrModel.getProvince();
                city = consigneeAddrModel.getCity();
                district = consigneeAddrModel.getCounty();
                addressID = consigneeAddrModel.getAddressId();
                main_name.setText(consigneeAddrModel.getName());
                phonecheck.setText(consigneeAddrModel.getPhone());
                main_address.setText(consigneeAddrModel.getProvince()
                        + consigneeAddrModel.getCity()
                        + consigneeAddrModel.getCounty());
                adressinfo.setText(consigneeAddrModel.getLocation());
                tempdef = consigneeAddrModel.getFlag();
                // Turns on at most one switch to match the stored flag; any flag other than "0" or
                // "1" is treated as "2", the default receiver.
                if ("0".equals(consigneeAddrModel.getFlag())) {
                    btn1 = false;
                    btn2 = false;
                    def = "0";
                } else if ("1".equals(consigneeAddrModel.getFlag())) {
                    default_send.toggle();
                    btn1 = true;
                    btn2 = false;
                    def = "1";
                } else {
                    default_receive.toggle();
                    btn2 = true;
                    btn1 = false;
                    def = "2";
                }
            } else {
                initTitleIcon("新建地址", 0, 0);
                editenter = false;
                // Seeds the region parts from the current address text so they are non-null
                // strings when app_add_click trims them.
                province = main_address.getText().toString();
                city = main_address.getText().toString();
                district = main_address.getText().toString();
            }
        }
        initTitleText("取消", "保存");
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位回调监听
        locationClient.setLocationListener(this);
    }

    /**
     * Prepares a single high-accuracy fix that includes address parts, and shows a placeholder in
     * the region field until the result arrives.
     */
    private void initOption() {
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        // 定位周期，此处设置为10000ms
        locationOption.setInterval(10000);
        // 单次定位
        locationOption.setOnceLocation(true);
        main_address.setText("正在定位中...");
    }

    /**
     * Receives the fixes that onLocationChanged posts and applies them on the thread that created
     * the handler, which is the UI thread because it is built as an activity field. It fills the
     * region text and the street detail, updates the three region parts, then stops the client.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            AMapLocation loc = (AMapLocation) msg.obj;
            Utils.getLocationStr(loc);
            if (null != loc) {
                main_address.setText(loc.getProvince() + loc.getCity() + loc.getDistrict());
                adressinfo.setText(loc.getStreet() + loc.getStreetNum());
                province = loc.getProvince();
                city = loc.getCity();
                district = loc.getDistrict();
                locationClient.stopLocation();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client; the option is cleared with it so neither is reused after
        // destroy.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onActivityResult(final int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // Result of the contact picker: the first contact row sets the name, then the first
            // phone number found is copied with spaces and dashes removed, e.g. "123 456-7890"
            // becomes "1234567890".
            case 1:
                if (data == null) {
                    return;
                }
                // 得到联系人uri，之后根据这个uri查询
                Uri uri = data.getData();
                ContentResolver cr = getContentResolver();
                Cursor cursor = cr.query(uri, null, null, null, null);
                while (cursor.moveToNext()) {
                    int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    main_name.setText(cursor.getString(nameFieldColumnIndex));
                    // 获取联系人id
                    String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // 根据联系人id查询电话号码
                    Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{ContactId}, null);
                    // Stops at the first number, closing both cursors before returning, since the
                    // outer close after the loop is skipped.
                    while (phone.moveToNext()) {
                        String Number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phonecheck.setText(Number.replace(" ", "").replace("-", ""));
                        phone.close();
                        cursor.close();
                        return;
                    }
                    phone.close();
                }
                cursor.close();
                break;
            // ProvinceActivity reports a chosen region with result code 250 and the parts in
            // name1, name2 and name3. The old street detail is cleared because it belonged to the
            // previous region.
            case 300:
                if (resultCode == 250) {
                    province = data.getStringExtra("name1");
                    city = data.getStringExtra("name2");
                    district = data.getStringExtra("name3");
                    main_address.setText(data.getStringExtra("name1")
                            + data.getStringExtra("name2")
                            + data.getStringExtra("name3"));
                    adressinfo.setText("");
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.ll_choosing, R.id.main_address, R.id.ll_loction, R.id.default_send,
            R.id.default_receive, R.id.app_add_click})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choosing:
                Intent intent1 = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent1, 1);
                break;
            case R.id.main_address:
                Intent i = new Intent(this, ProvinceActivity.class);
                startActivityForResult(i, 300);
                break;
            case R.id.ll_loction:
                // The option must be applied before startLocation so the one-shot,
                // address-returning settings take effect.
                initOption();
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
                mHandler.sendEmptyMessage(0);
                break;
            // The two default switches are exclusive. Turning one on sets def and toggles the
            // other off. Turning one off resets def to "0" when the other is off. Example: flag
            // "1" opens with send on; tapping receive sets def to "2", toggles send off, and
            // leaves btn1 false and btn2 true.
            case R.id.default_send:
                if (!btn1) {
                    def = "1";
                    if (btn2) {
                        default_receive.toggle();
                        btn2 = false;
                    }
                    btn1 = true;
                } else {
                    if (!btn2) {
                        def = "0";
                    }
                    btn1 = false;
                }
                break;
            case R.id.default_receive:
                if (!btn2) {
                    def = "2";
                    if (btn1) {
                        default_send.toggle();
                        btn1 = false;
                    }
                    btn2 = true;
                } else {
                    if (!btn1) {
                        def = "0";
                    }
                    btn2 = false;
                }
                break;
            case R.id.app_add_click:
                // Builds a fresh model from the form, so a model loaded for editing keeps only its
                // addressID. An empty addressID marks a new address.
                consigneeAddrModel = new ConsigneeAddrModel();
                consigneeAddrModel.setCity(city.trim());
                consigneeAddrModel.setCounty(district.trim());
                consigneeAddrModel.setProvince(province.trim());
                consigneeAddrModel.setPhone(phonecheck.getText().toString().trim());
                consigneeAddrModel.setName(main_name.getText().toString().trim());
                consigneeAddrModel.setLocation(adressinfo.getText().toString().trim());
                consigneeAddrModel.setFlag(def);
                consigneeAddrModel.setAccount(SharedPreferenceUtil.getPassword1(this));
                consigneeAddrModel.setCreateId(SharedPreferenceUtil.getLoginUserId(this));
                consigneeAddrModel.setAddressId(addressID);
                // Nothing is sent unless every check passes.
                if (checkFind()) {
                    if (-1 != position) {
                        UpdataAddr(consigneeAddrModel);
                    } else {
                        gotest(consigneeAddrModel);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Posts a new address to Constant.AddAddress with params (the model as JSON), a millisecond
     * timestamp, appkey, and a digest of params + AppKey + AppSecret. The timestamp is not part of
     * the digest. The request carries the login token.
     */
    private void gotest(final ConsigneeAddrModel consigneeAddrModel) {
        Map<String, Object> member = new HashMap<String, Object>();
        String params = gsonUtil.getInstance().toJson(consigneeAddrModel);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        member.put("appkey", Constant.AppKey);
        String digest = SecurityUtil.getDigest(params + Constant.AppKey
                + Constant.AppSecret);
        member.put("digest", digest);
        Log.w("digest", digest + "__" + date.getTime());
        sender = new HttpSender(Constant.AddAddress, "新增地址测试", member,
                new httpListener(this, true) {
                    @Override
                    public void doSuccess(String data, String name,
                                          String info, String status) {
                        // The server's returned data is taken as the new address id, so the caller
                        // receives a model it can edit later.
                        consigneeAddrModel.setAddressId(data);
                        Intent ConsigneeIntent = new Intent();
                        ConsigneeIntent.putExtra("consignee",
                                consigneeAddrModel);
                        setResult(200, ConsigneeIntent);
                        finish();
                    }
                });
        String token = SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    @SuppressWarnings("static-access")
    private boolean checkFind() {
        boolean flag = true;
        if (TextUtils.isEmpty(main_name.getText().toString())) {
            ToastUtil.showToast(this, "姓名不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(phonecheck.getText().toString())) {
            ToastUtil.showToast(this, "电话号码不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(main_address.getText().toString())) {
            ToastUtil.showToast(this, "省市区不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(adressinfo.getText().toString())) {
            ToastUtil.showToast(this, "详细不能为空");
            flag = false;
        } else if (!SharedPreferenceUtil.isMobileNum(phonecheck.getText()
                .toString())) {
            ToastUtil.showToast(this, "手机号码格式不正确");
            flag = false;
        } else if (isSame()) {
            ToastUtil.showToast(this, "该用户信息已存在");
            flag = false;
        } else if (!SharedPreferenceUtil.isCHNorENG(main_name.getText().toString())) {
            ToastUtil.showToast(this, "名字只能是纯英文或纯中文");
            flag = false;
        }
        return flag;

    }

    /**
     * Sends an edit to Constant.DelAddress with the same signed fields as gotest. First it marks
     * the model with rdStatus "1", the modifier id and the account. This request carries the
     * session id instead of the token.
     */
    private void UpdataAddr(final ConsigneeAddrModel consigneeAddrModel) {
        Map<String, Object> member = new HashMap<String, Object>();
        consigneeAddrModel.setRdStatus("1");
        consigneeAddrModel
                .setModifyId(SharedPreferenceUtil.getLoginUserId(this));
        consigneeAddrModel.setAccount(SharedPreferenceUtil
                .getPassword1(this));
        String params = gsonUtil.getInstance().toJson(consigneeAddrModel);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        member.put("appkey", Constant.AppKey);
        String digest = SecurityUtil.getDigest(params + Constant.AppKey
                + Constant.AppSecret);
        member.put("digest", digest);
        Log.w("digest", digest + "__" + date.getTime());
        sender = new HttpSender(Constant.DelAddress, "更新地址测试", member,
                new httpListener(this, true) {
                    @Override
                    public void doSuccess(String data, String name,
                                          String info, String status) {
                        Intent ConsigneeIntent = new Intent();
                        ConsigneeIntent.putExtra("consignee",
                                consigneeAddrModel);
                        setResult(200, ConsigneeIntent);
                        // When the default flag changed, the previously stored default contact for
                        // the old role is cleared, "1" for sender and "2" for receiver.
                        if (!def.equals(tempdef)) {
                            if (tempdef.equals("1")) {
                                SharedPreferenceUtil.saveLastSender(MainActivity.this, "");
                            } else if (tempdef.equals("2")) {
                                SharedPreferenceUtil.saveLastReceiver(MainActivity.this, "");
                            }
                        }
                        finish();
                    }
                });
        sender.setSessionId(SharedPreferenceUtil
                .getSessionId(this));
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    /**
     * 该用户信息是否已存在
     */
    private boolean isSame() {
        boolean isSame = false;
        bblist = dbUtil.selectAll(
                this, ConsigneeAddrModel.class);
        for (int i = 0; i < bblist.size(); i++) {
            if (editenter) {
                if (consigneeAddrModel.toString().equals(bblist.get(i).toString())) {
                    return isSame;
                } else {
                    isSame = false;
                }
            } else {
                if (consigneeAddrModel.toString1().equals(bblist.get(i).toString1())) {
                    isSame = true;
                    return isSame;
                } else {
                    isSame = false;
                }
            }
        }
        return isSame;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sender != null) {
            sender.dismissDialog();
        }
    }
}
