/*
 * Lets the signed-in user change their phone number in two steps: request a verification code,
 * then submit the typed number with that code. Both requests build the same envelope and post it
 * through HttpSender: a JSON params string, a millisecond timestamp, a digest of params plus
 * Constant.AppKey and Constant.AppSecret, and a fixed appkey. The newest sender is kept in a field
 * so onPause can dismiss its dialog. Pressing the send-code button also starts a 60-second
 * countdown that relabels and blocks the button, and onDestroy cancels that countdown.
 */
package com.zalrenex.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.updatephone)
public class UpdatePhoneActivity extends BaseActivity {
    @ViewInject(R.id.et_update_phone)
    private EditText et_update_phone;
    @ViewInject(R.id.et_update_code)
    private EditText et_update_code;
    @ViewInject(R.id.bt_update_sendcode)
    private Button bt_update_sendcode;
    @ViewInject(R.id.bt_update_submit)
    private Button bt_update_submit;
    /**
     * Built in onCreate and started by the send-code click; onDestroy cancels it, so it must exist
     * before either of those runs.
     */
    private TimeDown time;
    /**
     * Each goCode or submit call replaces this, so onPause only dismisses the dialog of the latest
     * request.
     */
    private HttpSender sender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("修改手机号码", R.mipmap.app_title_back, 0);
        initTitleText("", "");
        // 60000 ms in 1000 ms ticks; the tick length is also the divisor in onTick, so the label
        // counts down in whole seconds.
        time = new TimeDown(60000, 1000, bt_update_sendcode);
    }

    @OnClick({R.id.bt_update_sendcode, R.id.bt_update_submit})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_update_sendcode:
                // The countdown starts before the request is built and runs no matter how the
                // request ends; the button stops being clickable at the first tick.
                time.start();
                goCode();
                break;
            case R.id.bt_update_submit:
                if (checkFind(et_update_phone, et_update_code)) {
                    submit();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks the phone field first, so when both fields are empty only the phone message shows.
     * The raw text is tested, so a value of only spaces passes here even though submit trims it to
     * empty.
     */
    private boolean checkFind(EditText et_update_phone, EditText et_update_code) {
        boolean flag = true;
        if (TextUtils.isEmpty(et_update_phone.getText().toString())) {
            ToastUtil.showToast(this, "手机号码不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(et_update_code.getText().toString())) {
            ToastUtil.showToast(this, "请输入验证码");
            flag = false;
        }
        return flag;
    }

    /**
     * 提交信息
     */
    private void submit() {
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> submit = new HashMap<String, String>();
        String account = et_update_phone.getText().toString().trim();
        String verifyCode = et_update_code.getText().toString().trim();
        submit.put("userId", SharedPreferenceUtil.getLoginUserId(this).trim());
        submit.put("account", account);
        submit.put("verifyCode", verifyCode);
        // The same serialized string goes into the body and into the digest, so the server can
        // recompute the digest from what it receives.
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        // On success the toast shows the data and info strings joined by a separator.
        sender = new HttpSender(Constant.testhost + "user/updateUser", "修改手机号码", member, new httpListener(this, true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                ToastUtil.showToast(UpdatePhoneActivity.this, data + "    =====  " + info);
            }
        });
        //主要目的是把sessionID中的空格去掉
        String sessionID = SharedPreferenceUtil.getSessionId(this).replace(" ", "");
        // Only this request carries the session ID; goCode sends without one.
        sender.setSessionId(sessionID);
        sender.send(HttpSender.HttpMode.Post);
    }

    /**
     * 发送验证码
     */
    private void goCode() {
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> code = new HashMap<>();
        // The number sent comes from the value stored under getPassword1, not from the phone field
        // on screen.
        code.put("telphone", SharedPreferenceUtil.getPassword1(this));
        String params = gsonUtil.getInstance().toJson(code);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        sender = new HttpSender(Constant.testhost + "verfycode/addVerfycode", "发送验证码", member, new httpListener(this, true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                ToastUtil.showToast(UpdatePhoneActivity.this, data + "    =====  " + info);
            }
        });
        sender.send(HttpSender.HttpMode.Post);
    }

    /**
     * 计时器
     */
    private class TimeDown extends CountDownTimer {
        /**
         * Kept only to turn the remaining milliseconds into tick counts in onTick.
         */
        private long countDownInterval;
        private Button sendCode;

        public TimeDown(long millisInFuture, long countDownInterval, Button sendCode) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval = countDownInterval;
            this.sendCode = sendCode;
        }

        @Override
        public void onFinish() {
            sendCode.setText("发送验证码");
            // Restores the label and clickability once the countdown ends.
            sendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 59400 ms left and a 1000 ms interval, the label
            // reads 59.
            sendCode.setText("" + millisUntilFinished / countDownInterval + "秒后重试");
            sendCode.setClickable(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sender != null) {
            // Null until the first request is made.
            sender.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button after the screen is gone.
        time.cancel();
    }
}
