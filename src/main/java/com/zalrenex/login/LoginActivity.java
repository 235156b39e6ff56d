/*
 * Shows the login screen: it checks the phone number and password, signs a login request and sends
 * it through HttpSender, then stores the returned session data and opens MyHomeActivity. Fields
 * marked ViewInject are filled from the layout named in ContentView through xUtils view injection.
 * OnClick routes the find-password, submit, hotline and register views. The hotline tap shows an
 * action sheet whose item clicks come back through onItemClick, which places the call once
 * CALL_PHONE is held.
 */
package com.zalrenex.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.util.ToastUtil;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.order.view.MyHomeActivity;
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

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements OnItemClickListener, OnDismissListener {

    @ViewInject(R.id.et_login_phone)
    private EditText et_login_phone;
    @ViewInject(R.id.et_login_password)
    private EditText et_login_password;
    @ViewInject(R.id.tv_login_call)
    private RelativeLayout tv_login_call;
    @ViewInject(R.id.tv_findpassword)
    private LinearLayout tv_findpassword;
    @ViewInject(R.id.bt_login_submit)
    private Button bt_login_submit;
    @ViewInject(R.id.islogin)
    private CheckBox islogin;
    private InputMethodManager imm;
    private HttpSender sender;
    private AlertView mAlertView;
    private AlertView mAlertViewExt;//窗口拓展例子
    HttpUtils http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initTitleIcon("登录", R.mipmap.app_title_back, 0);

        initTitleText("", "注册");

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        // Hides the remember-login checkbox, although the success callback still reads its checked
        // state.
        islogin.setVisibility(View.GONE);


        // mAlertView is the dialog the back key closes in onKeyDown. Both dialogs report item
        // clicks to onItemClick, and mAlertView also reports its dismissal to onDismiss.
        mAlertView = new AlertView("标题", "内容", "取消", new String[]{"确定"}, null, LoginActivity.this, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
        mAlertViewExt = new AlertView("提示", "请完善你的个人资料！", "取消", null, new String[]{"完成"}, this, AlertView.Style.Alert, this);


        // When an earlier login saved the checked flag, the phone field is refilled from
        // getPassword1 and the password field from getPassword2.
        if (SharedPreferenceUtil.getLoginChecked(this)) {
            et_login_phone.setText(SharedPreferenceUtil.getPassword1(this));
            // Pads the stored value with trailing spaces up to 15 characters, so a 10-character
            // value gets 5 spaces. Submit trims the spaces off again, so they never reach the
            // digest.
            if (SharedPreferenceUtil.getPassword2(this).length() < 15) {
                int x = 15 - SharedPreferenceUtil.getPassword2(this).length();
                String str = SharedPreferenceUtil.getPassword2(this);
                for (int m = 0; m < x; m++) {
                    str += " ";
                }
                et_login_password.setText(str);
            } else {
                et_login_password.setText(SharedPreferenceUtil.getPassword2(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * xUtils binds this handler to the four view ids. app_add_click is handled as the register
     * action.
     */
    @OnClick({R.id.tv_login_call, R.id.app_add_click, R.id.bt_login_submit, R.id.tv_findpassword})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.tv_findpassword://找回密码
                Intent intent1 = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.bt_login_submit://提交
                // Sends only when checkFind passes and a network is available. Otherwise a toast
                // explains the problem and nothing is sent.
                if (checkFind(et_login_phone, et_login_password)) {
                    if (NetUtil.isNetworkAvailable(this)) {
                        submit();
                    } else {
                        ToastUtil.showToast(this, "无可用网络");
                    }

                }
                break;
            case R.id.tv_login_call://电话
                alertShow();
                break;
            case R.id.app_add_click://注册
                Intent intent0 = new Intent(this, RegisterActivity.class);
                // Opens registration and finishes this screen at once, so the login screen does
                // not stay underneath it.
                startActivityForResult(intent0, 250);
                finish();
                break;
        }
    }

    /**
     * 关闭键盘事件
     */
    private void closeKeyboard() {
        mAlertViewExt.setMarginBottom(0);
    }


    @Override
    public void onItemClick(Object o, int position) {
        closeKeyboard();
        switch (position) {
            // Position 0 is the first entry of the hotline action sheet built in alertShow.
            case 0:
                // Until CALL_PHONE is granted, ask for it instead of calling.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Asks for the permission with request code 1 and leaves without calling. The
                    // call is placed on a later tap, once the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // Dials Constant.phonecall, while the sheet's button shows Constant.phonecall1.
                intent.setData(Uri.parse("tel:" + Constant.phonecall));
                startActivity(intent);
                break;
        }
    }

    public void alertShow() {
        new AlertView("拨打热线", null, "取消", null, new String[]{Constant.phonecall1}, this, AlertView.Style.ActionSheet, this).show();
    }

    @Override
    public void onDismiss(Object o) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press while mAlertView is showing is consumed, to close it. Other
        // keys and repeated presses go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 提交
     */
    private void submit() {
        // member is the outer request body. submit holds the inner login fields, which are
        // serialized to JSON and signed.
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> submit = new HashMap<String, String>();
        final String account = et_login_phone.getText().toString().trim();
        final String password = et_login_password.getText().toString().trim();
        submit.put("account", account);
        // The password is not sent as typed: the server gets the digest of the account followed by
        // the password, so "13800000000" and "abc" are digested as "13800000000abc".
        submit.put("password", SecurityUtil.getDigest(account + password));
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        // Signs the JSON params with the app key and secret appended. The timestamp is sent
        // alongside but is not part of this digest.
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", Constant.AppKey);
        sender = new HttpSender(Constant.testhost + "userlogin/login", "登录", member,
                new httpListener(LoginActivity.this, true) {
                    @Override
                    public void doSuccess(String data, String name, String info,
                                          String status) {
                        // token comes from BaseActivity and is saved only when it is non-null.
                        if (LoginActivity.this.token != null) {
                            SharedPreferenceUtil.saveToken(LoginActivity.this, LoginActivity.this.token);
                        }
                        String sessionId = gsonUtil.getInstance().getValue(data, "sessionId") + "";
                        // Normalises a userId that reads as a double: "12345.0" becomes "12345",
                        // and "1.2345678E7" is written out by toPlainString as "12345678".
                        String userId = new BigDecimal(gsonUtil.getInstance().getValue(data, "userId").toString()).toPlainString().replace(".0", "");
                        String pic = gsonUtil.getInstance().getValue(data, "pic") + "";
                        String username = gsonUtil.getInstance().getValue(data, "name") + "";
                        SharedPreferenceUtil.saveLastUserName(LoginActivity.this, username);
                        SharedPreferenceUtil.saveSessionId(LoginActivity.this, sessionId);
                        SharedPreferenceUtil.saveLoginUserId(LoginActivity.this, userId);
                        SharedPreferenceUtil.saveWsFlag(LoginActivity.this, gsonUtil.getInstance().getValue(data, "wsFlag").toString());
                        SharedPreferenceUtil.savePicUrl(LoginActivity.this, pic);
                        if (islogin.isChecked()) {
                            SharedPreferenceUtil.saveLoginChecked(LoginActivity.this, true);
                        } else {
                            SharedPreferenceUtil.saveLoginChecked(LoginActivity.this, false);
                        }
                        // Stores the account together with the same account-plus-password digest
                        // that was sent, not the typed password.
                        SharedPreferenceUtil.savePassword(LoginActivity.this, account, SecurityUtil.getDigest(account + password));
                        ToastUtil.showToast(LoginActivity.this, info);
                        SharedPreferenceUtil.saveLoginStates(LoginActivity.this, true);

                        // Opens the home screen and sets result 250 before finish, so a caller
                        // that started this screen for a result receives it. Only then is the
                        // "login" broadcast sent.
                        Intent intent = new Intent(
                                LoginActivity.this,
                                MyHomeActivity.class);
                        startActivity(intent);
                        setResult(250);
                        finish();
                        Intent mIntent = new Intent("login");
                        sendBroadcast(mIntent);
                    }
                });

        // The account's token is set on the sender before the request goes out.
        super.setToken(account, sender);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }


    /**
     * 判断空
     */
    private boolean checkFind(EditText et_login_phone, EditText et_login_password) {
        boolean flag = true;
        // The checks run in order and stop at the first failure, so only one toast shows: empty
        // phone, then phone format through isMobileNum, then empty password. The password check
        // uses the untrimmed text.
        if (TextUtils.isEmpty(et_login_phone.getText().toString())) {
            ToastUtil.showToast(this, "手机号码不能为空");
            flag = false;
        } else if (!SharedPreferenceUtil.isMobileNum(et_login_phone.getText().toString())) {
            ToastUtil.showToast(this, "手机号码规则不对");
            flag = false;
        } else if (TextUtils.isEmpty(et_login_password.getText().toString())) {
            ToastUtil.showToast(this, "密码不能为空");
            flag = false;
        }
        return flag;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the sender's progress dialog when the screen goes to the background. sender stays
        // null until the first submit.
        if (sender != null) {
            sender.dismissDialog();
        }
    }

}
