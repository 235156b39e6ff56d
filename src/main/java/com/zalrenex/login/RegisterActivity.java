/*
 * Registers a new account from a phone number, a password and a 4-character SMS verification code.
 * Tapping the code button checks the number, starts a 60-second TimeDown that relabels and locks
 * that button, and posts a signed request for a code. The register button validates all three
 * fields, checks the network and posts the signed registration. TimeDown and the phone-field
 * TextWatcher share the counting flag, so typing cannot unlock the button mid-countdown. On
 * success the response is written into SharedPreferences (user id, name, picture, password digest,
 * login state, wsFlag), and the screen routes by wsFlag, broadcasts and finishes.
 */
package com.zalrenex.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.util.ToastUtil;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.VipActivity;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.NetUtil;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnDismissListener;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * onCreate uses the injected fields right after super.onCreate, so the injection these annotations
 * drive must already have run inside BaseActivity.onCreate.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements OnItemClickListener, OnDismissListener {
    @ViewInject(R.id.note_register)
    private Button note_register;
    /**
     * Button that requests the SMS code; TimeDown relabels and locks it, the phone watcher toggles
     * its background and clickability, and OnClick handles its taps.
     */
    @ViewInject(R.id.note_password_clearbuttonz)
    private Button note_password_clearbuttonz;
    @ViewInject(R.id.et_register_phone)
    private EditText et_register_phone;
    @ViewInject(R.id.et_register_password)
    private EditText et_register_password;
    /**
     * Holds the verification code, which checkFind requires to be exactly 4 characters long.
     */
    @ViewInject(R.id.register_pass_edittextz)
    private EditText register_pass_edittextz;
    @ViewInject(R.id.receive_tiaokuang)
	private LinearLayout receive_tiaokuang;
    private AlertView mAlertViewExt;//窗口拓展例子
    @ViewInject(R.id.tv_register_call)
    private RelativeLayout tv_register_call;
    private AlertView mAlertView;
    /**
     * Holds the latest request so onPause can dismiss its progress dialog; each goCode or submit
     * call replaces it.
     */
    private HttpSender sender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("注册", R.mipmap.app_title_back, 0);
		initTitleText("","");
		// 60 000 ms in total with a tick every 1 000 ms; it is only built here, started from
		// OnClick and cancelled in onDestroy.
		time = new TimeDown(60 * 1000, 1000,note_password_clearbuttonz);
        // Within this class only onKeyDown refers to this dialog, closing it on Back while it is
        // showing.
        mAlertView = new AlertView("标题", "内容", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
		// onItemClick compares the clicked source against this reference and ignores clicks from
		// this dialog.
		mAlertViewExt = new AlertView("提示", "请完善你的个人资料！", "取消", null, new String[]{"完成"}, this, AlertView.Style.Alert, this);
        // From here on every edit of the phone field restyles the code button and enables or
        // disables it.
        et_register_phone.addTextChangedListener(watcher);
    }
    public void alertShow(){
        // The sheet lists Constant.phonecall1 as its item; the click arrives in onItemClick, which
        // dials Constant.phonecall.
        new AlertView("拨打热线", null, "取消", null, new String[]{Constant.phonecall1}, this, AlertView.Style.ActionSheet, this).show();
    }
    @OnClick({R.id.note_password_clearbuttonz,R.id.tv_register_call,R.id.receive_tiaokuang,R.id.note_register})
    public void OnClick(View v){
        switch (v.getId()) {
            case R.id.note_password_clearbuttonz:
                // Only a non-empty, 11-character number passes here; the isMobileNum rule is
                // applied only at registration time, in checkFind.
                if(TextUtils.isEmpty(et_register_phone.getText().toString())||
                        !(et_register_phone.getText().toString().length() == 11)){
                    ToastUtil.showToast(this,"手机号码规则不对");
                }else{
                    // The countdown starts before the request is sent and runs whatever the
                    // request's outcome, so the button stays locked for the full 60 seconds.
                    time.start();
                    goCode();
                }
                break;
            case R.id.receive_tiaokuang:
                Intent intent = new Intent(this,ClauseActivity.class);
                this.startActivity(intent);
                break;
            case R.id.note_register:
                // Validation runs first, so the network check and its toast only happen for a
                // complete form.
                if(checkFind(et_register_phone,et_register_password,register_pass_edittextz)){
                    if(NetUtil.isNetworkAvailable(this)) {
                        submit();
                    }else{
                        ToastUtil.showToast(this,"无可用网络");
                    }
                }
                break;
            case R.id.tv_register_call:
                alertShow();
                break;
        }

    }
    private boolean checkFind(EditText et_register_phone,EditText et_register_password,EditText register_pass_edittextz) {
        // Fields are checked in order and only the first failure produces a toast; an empty
        // password together with an empty code reports only the password.
        boolean flag = true;
        if (TextUtils.isEmpty(et_register_phone.getText().toString())) {
            ToastUtil.showToast(this, "手机号码不能为空");
            flag = false;
        }else if(!SharedPreferenceUtil.isMobileNum(et_register_phone.getText().toString())){
            ToastUtil.showToast(this, "手机号码规则不对");
            flag = false;
        }else if (TextUtils.isEmpty(et_register_password.getText().toString())) {
            ToastUtil.showToast(this, "密码不能为空");
            flag = false;
        }else if(TextUtils.isEmpty(register_pass_edittextz.getText().toString())){
            ToastUtil.showToast(this,"验证码不能为空");
            flag=false;
        }else if(!(register_pass_edittextz.getText().toString().length()==4)){
            ToastUtil.showToast(this,"验证码位数错误");
            flag=false;
        }
        return flag;
    }
    @Override
    public void onItemClick(Object o, int position) {
        // Clicks from mAlertViewExt are dropped; position 0 from any other alert (the hotline
        // sheet or mAlertView) leads to the call below.
        if (o != mAlertViewExt) {//判断AlertView乙
                switch (position){
                    case 0:
                        // Until CALL_PHONE is granted, ask for it instead of calling.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // Request code 1; this tap does not dial, so once the permission is
                            // granted the hotline has to be chosen again.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            break;
                        }
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which is why CALL_PHONE is checked above.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + Constant.phonecall));
                        startActivity(intent);
                        break;
                }
        }
    }
    @Override
    public void onDismiss(Object o) {

    }
    /**
     * An inner class, so it can write the activity's counting flag that the phone watcher reads.
     */
    private  class TimeDown extends CountDownTimer {
        private long countDownInterval;
        private Button sendCode;
        public TimeDown(long millisInFuture, long countDownInterval,Button sendCode) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval= countDownInterval;
            this.sendCode=sendCode;
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability and clears counting, so the watcher may enable
            // the button again.
            sendCode.setText("获取");
            sendCode.setClickable(true);
            counting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left. With 1 000 ms ticks, 59 400 ms remaining gives 59 400 /
            // 1000 = 59 by integer division.
            sendCode.setText(millisUntilFinished / countDownInterval+"秒后重试");
            sendCode.setClickable(false);
            counting = true;
        }
    }

    private TimeDown time;
    /**
     * True from the first tick until onFinish; the watcher reads it so that editing the phone
     * field mid-countdown leaves the button locked.
     */
    private boolean counting;

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any non-empty text gets the active background, but clickability still waits for the
            // countdown to end; empty text always disables the button.
            if (s.length() >0) {
                note_password_clearbuttonz.setBackgroundResource(R.drawable.login);
                note_password_clearbuttonz.setClickable(!counting);
            }else {
                note_password_clearbuttonz.setBackgroundResource(R.drawable.login1);
                note_password_clearbuttonz.setClickable(false);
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

    private void goCode() {
        // member is the form that HttpSender posts; code is serialized to JSON and sent as the
        // single params value.
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> code = new HashMap<String, String>();
        code.put("telphone", et_register_phone.getText().toString().trim());
        code.put("type", "register");
        String params = gsonUtil.getInstance().toJson(code);

        member.put("params", params);

        Date date = new Date();
        member.put("timestamp", "" + date.getTime());

        // The digest covers the params JSON plus Constant.AppKey and Constant.AppSecret; the
        // timestamp travels beside it but is not part of the hashed string.
        String encodeStr = SecurityUtil.getDigest(params  + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        sender = new HttpSender(Constant.testhost + "verfycode/addVerfycode", "发送验证码", member, new httpListener(this,true){

            @Override
            public void doSuccess(String data,String name, String info, String status) {
                ToastUtil.showToast(RegisterActivity.this,"发送成功");
            }

        });
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }
    /**
     * Kept as fields so the success callback can rebuild the same password digest after the
     * response arrives.
     */
    String account,password;
    private void submit() {
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> submit = new HashMap<String, String>();
        account = et_register_phone.getText().toString().trim();
        password = et_register_password.getText().toString().trim();
        String verifyCode = register_pass_edittextz.getText().toString().trim();
        String userType = "1";
        submit.put("account", account);
        // The request carries the digest of the account concatenated with the password, not the
        // raw password: account A with password p hashes the string "Ap".
        submit.put("password", SecurityUtil.getDigest(account + password));
        submit.put("verifyCode", verifyCode);
        submit.put("userType", userType);
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);

        Date date = new Date();
        member.put("timestamp", "" + date.getTime());

        String encodeStr = SecurityUtil.getDigest(params  + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        sender = new HttpSender(Constant.testhost + "user/addUser", "注册测试", member, new httpListener(this,true){

            @Override
            public void doSuccess(String data,String name, String info, String status) {
                // token is BaseActivity's field; it is persisted only when it has been set.
                if (RegisterActivity.this.token != null) {
                    SharedPreferenceUtil.saveToken(RegisterActivity.this,RegisterActivity.this.token);
                }
                ToastUtil.showToast(RegisterActivity.this, info);
                data.replace(" ","");
                // Turns a numeric userId into integer text. If the value prints as 12345.0 or as
                // 1.0E7, toPlainString gives "12345.0" or "10000000", and removing ".0" leaves
                // "12345" or "10000000".
                String userId  = new BigDecimal(gsonUtil.getInstance().getValue(data,"userId").toString()).toPlainString().replace(".0","");
                SharedPreferenceUtil.saveLoginUserId(RegisterActivity.this, userId);
                // String concatenation turns a missing name into the text "null" rather than a
                // null reference.
                String username = "" + gsonUtil.getInstance().getValue(data,"name");
                SharedPreferenceUtil.saveLastUserName(RegisterActivity.this, username);
                String pic ="";
                // A missing pic is stored as an empty string.
                if(gsonUtil.getInstance().getValue(data,"pic")!=null) {
                    pic = gsonUtil.getInstance().getValue(data, "pic").toString();
                }
                SharedPreferenceUtil.savePicUrl(RegisterActivity.this, pic);
                // Saves the account together with the same digest that was sent in the request.
                SharedPreferenceUtil.savePassword(RegisterActivity.this, account, SecurityUtil.getDigest(account + password));
                SharedPreferenceUtil.saveLoginStates(RegisterActivity.this,true);
                SharedPreferenceUtil.saveWsFlag(RegisterActivity.this, gsonUtil.getInstance().getValue(data,"wsFlag").toString());
                // wsFlag "0" opens VipActivity; "1" opens MyHomeActivity with type "2" and sends a
                // "vm" broadcast. Either way, and for any other value, control falls through to
                // the "login" broadcast and finish below.
                if(gsonUtil.getInstance().getValue(data,"wsFlag").toString().equals("0")){
		            finish();
                    Intent intent = new Intent(RegisterActivity.this,VipActivity.class);
                    startActivity(intent);
                }
                if(gsonUtil.getInstance().getValue(data,"wsFlag").toString().equals("1")){
                    Intent intent = new Intent(RegisterActivity.this,MyHomeActivity.class);
                    intent.putExtra("type","2");
                    startActivity(intent);
                    Intent mIntent = new Intent("vm");
                    //发送广播
                    sendBroadcast(mIntent);
                    finish();
                }
                // Sent on every successful registration, whatever wsFlag was.
                Intent mIntent = new Intent("login");
                //发送广播
                sendBroadcast(mIntent);
                finish();
            }

        });
        // BaseActivity.setToken gets the account and this sender before send, so whatever it
        // configures on the sender applies to this request.
        super.setToken(account, sender);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first Back press while mAlertView is showing is consumed, closing the dialog;
        // otherwise BaseActivity's key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && null != mAlertView &&
                mAlertView.isShowing()) {
            mAlertView.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // sender stays null until the first request, hence the check.
        if (sender != null) {
            sender.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick and onFinish callbacks from touching the button after the
        // activity is destroyed.
        time.cancel();
    }
}
