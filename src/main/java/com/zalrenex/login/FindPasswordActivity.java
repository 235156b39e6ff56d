/*
 * Resets a forgotten password by phone verification. A text watcher on the phone field enables the
 * send-code button. Tapping it checks for an 11-digit mobile number, starts a 60-second TimeDown
 * and calls goCode to request a "findpwd" code. Submit runs checkFind's checks in order, then
 * sends the account, the digested passwords and the code; success toasts the server info and
 * finishes. The hotline row opens an action sheet whose first item places a call once CALL_PHONE
 * is granted. The counting flag is shared by TimeDown and the watcher, so typing cannot re-enable
 * the button while a countdown runs.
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
import android.widget.RelativeLayout;

import com.ab.util.ToastUtil;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnDismissListener;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.find_password)
public class FindPasswordActivity extends BaseActivity implements
        OnItemClickListener, OnDismissListener {
    @ViewInject(R.id.et_find_phone)
    private EditText et_find_phone;//手机号
    @ViewInject(R.id.et_find_password1)
    private EditText et_find_password1;//新密码
    @ViewInject(R.id.et_find_password2)
    private EditText et_find_password2;//确认密码
    @ViewInject(R.id.et_find_code)
    private EditText et_find_code;//验证码
    @ViewInject(R.id.bt_find_submit)
    private Button bt_find_submit;//提交
    @ViewInject(R.id.bt_sendcode)
    private Button bt_sendcode;//发送
    @ViewInject(R.id.tv_find_call)
    private RelativeLayout tv_find_call;//电话
    /**
     * A 60-second timer with 1-second ticks, created in onCreate and cancelled in onDestroy.
     */
    private TimeDown time;//点击发送
    /**
     * Set on each TimeDown tick and cleared when it finishes; the phone watcher reads it before
     * making the button clickable.
     */
    private boolean counting;//倒计时中
    private AlertView mAlertViewExt;
    /**
     * If this dialog is showing, the back key closes it (see onKeyDown).
     */
    private AlertView mAlertView;

    private HttpSender sender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("找回密码", R.mipmap.app_title_back, 0);
        initTitleText("", "");
        // The tick interval also serves as TimeDown's divisor, so the button label shows whole
        // seconds left.
        time = new TimeDown(60000, 1000, bt_sendcode);
        mAlertView = new AlertView("标题", "内容", "取消",
                new String[] { "确定" }, null, this, AlertView.Style.Alert,
                this).setCancelable(true).setOnDismissListener(this);
        mAlertViewExt = new AlertView("提示", "请完善你的个人资料！", "取消", null,
                new String[] { "完成" }, this, AlertView.Style.Alert, this);
        // The send-code button is only clickable while the phone field holds at least one
        // character and no countdown runs.
        et_find_phone.addTextChangedListener(watcher);
    }

    @OnClick({ R.id.bt_sendcode, R.id.bt_find_submit, R.id.tv_find_call })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sendcode:
                // A code is requested only if the number is non-empty, exactly 11 characters long
                // and accepted by isMobileNum. The countdown starts before the request, so the
                // button is locked even if the request fails.
                if (TextUtils.isEmpty(et_find_phone.getText().toString())
                        || et_find_phone.getText().toString().length() != 11
                        || !SharedPreferenceUtil.isMobileNum(et_find_phone
                        .getText().toString())) {
                    ToastUtil.showToast(FindPasswordActivity.this, "手机号码规则不对");
                } else {
                    time.start();
                    goCode();
                }
                break;
            case R.id.bt_find_submit:
                if (checkFind(et_find_phone, et_find_password1, et_find_password2,
                        et_find_code)) {
                    submit();
                }
                break;
            case R.id.tv_find_call:
                alertShow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    // 找回
    private boolean checkFind(EditText et_find_phone, EditText et_find_password1,
                              EditText et_find_password2, EditText et_find_code) {
        // Checks run in a fixed order and stop at the first failure, with one toast: empty phone,
        // phone length not 11, empty new password, empty confirmation, empty code, code length not
        // 4, passwords different. For example, a 3-character code with matching passwords fails on
        // the code length before the passwords are compared.
        boolean flag = true;
        if (TextUtils.isEmpty(et_find_phone.getText().toString())) {
            ToastUtil.showToast(this, "手机号码不能为空");
            flag = false;
        } else if (et_find_phone.getText().toString().length() != 11) {
            ToastUtil.showToast(this, "手机号码规则不对");
            flag = false;
        } else if (TextUtils.isEmpty(et_find_password1.getText().toString())) {
            ToastUtil.showToast(this, "新密码不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(et_find_password2.getText().toString())) {
            ToastUtil.showToast(this, "确认密码不能为空");
            flag = false;

        } else if (TextUtils.isEmpty(et_find_code.getText().toString())) {
            ToastUtil.showToast(this, "验证码不能为空");
            flag = false;
        } else if (et_find_code.getText().toString().length() != 4) {
            ToastUtil.showToast(this, "验证码不足4位");
            flag = false;
        } else if (!et_find_password1.getText().toString().equals(
                et_find_password2.getText().toString())) {
            ToastUtil.showToast(this, "两次密码不相同");
            flag = false;
        }
        return flag;
    }

    // 发送验证码
    private void goCode() {
        Map<String, Object> member = new HashMap<>();
        Map<String, String> code = new HashMap<>();
        // The phone is trimmed and the type is fixed to "findpwd". Unlike submit, this request
        // attaches no token.
        code.put("telphone", et_find_phone.getText().toString().trim());
        code.put("type", "findpwd");
        String params = gsonUtil.getInstance()
                .toJson(code);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
                + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", Constant.AppKey);
        sender = new HttpSender(Constant.testhost
                + "verfycode/addVerfycode", "发送验证码", member, new httpListener(this,
                true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                toast("发送成功");
            }
        });
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    // 提交
    private void submit() {
        Map<String, Object> member = new HashMap<>();
        Map<String, String> submit = new HashMap<>();
        // All four fields are trimmed, so the passwords compared in checkFind, which are
        // untrimmed, can differ from the ones digested here.
        String account = et_find_phone.getText().toString().trim();
        String newPwd = et_find_password1.getText().toString().trim();
        String confNewPwd = et_find_password2.getText().toString().trim();
        String verifyCode = et_find_code.getText().toString().trim();
        String type = "2";
        submit.put("account", account);
        // Neither password is sent as entered. Each is digested with the account in front, so
        // account "A" and password "p" digest the string "Ap". The confirmation uses the same
        // scheme, so matching inputs give equal digests.
        submit.put("newPwd", SecurityUtil.getDigest(account + newPwd));
        submit.put("confNewPwd", SecurityUtil.getDigest(account + confNewPwd));
        submit.put("verifyCode", verifyCode);
        submit.put("type", type);
        String params = gsonUtil.getInstance()
                .toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
                + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", Constant.AppKey);
        sender = new HttpSender(Constant.testhost
                + "user/findPwd", "找回密码", member, new httpListener(this,
                true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                toast(info);
                finish();
            }
        });
        // The token is set through the base class's setToken, keyed by the account.
        super.setToken(account,sender);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    @Override
    public void onItemClick(Object o, int position) {
        switch (position) {
            case 0:
                // Until CALL_PHONE is granted, ask for it instead of calling.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // This method only asks for CALL_PHONE (request code 1); the call is placed on
                    // a later tap once the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // Dials Constant.phonecall, while the action sheet shows Constant.phonecall1 as
                // the item label.
                intent.setData(Uri.parse("tel:" + Constant.phonecall));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * ActionSheet
     */
    public void alertShow() {
        // The activity is passed as the item listener, so a tap on the number arrives in
        // onItemClick.
        new AlertView("拨打热线", null, "取消", null,
                new String[] {Constant.phonecall1}, this,
                AlertView.Style.ActionSheet, this).show();
    }

    // 监听事物
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // With any text, the button uses the login background and is clickable unless a
            // countdown runs; with empty text, it uses login1 and cannot be clicked.
            if (s.length() > 0) {
                bt_sendcode.setBackgroundResource(R.drawable.login);
                bt_sendcode.setClickable(!counting);
            } else {
                bt_sendcode.setBackgroundResource(R.drawable.login1);
                bt_sendcode.setClickable(false);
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

    /**
     * 按钮监听
     *
     * @param keyCode 安键
     * @param event   按下
     * @return boolean 返回类型
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, is checked; if mAlertView is showing, that
        // press closes it and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mAlertView != null
                    && mAlertView.isShowing()) {
                mAlertView.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 倒计时
    private class TimeDown extends CountDownTimer {
        private Button send;

        /**
         * onTick divides by this value, so 45000 ms left with a 1000 ms interval shows "45秒后重试".
         */
        private long countDownInterval;

        public TimeDown(long millisInFuture, long countDownInterval, Button send) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval = countDownInterval;
            this.send = send;
        }

        @Override
        public void onFinish() {
            // When the countdown finishes, the button becomes clickable again whatever the phone
            // field holds, and counting is cleared.
            this.send.setText("发送验证码");
            this.send.setClickable(true);
            counting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.send.setText((millisUntilFinished / countDownInterval) + "秒后重试");
            this.send.setClickable(false);
            counting = true;
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the timer makes no more changes to the button after
        // the activity is destroyed.
        time.cancel();
    }
}
