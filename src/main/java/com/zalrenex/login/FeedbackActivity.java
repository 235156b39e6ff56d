/*
 * Collects a feedback text and an optional contact and posts them as a signed request. The three
 * radio buttons set connectid to 1, 2 or 3, for my_iphone, my_iqq and my_iweixin. The title action
 * app_add_click requires non-empty feedback content before submit builds and sends the request. A
 * successful response closes the screen.
 */
package com.zalrenex.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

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
import com.zalrenex.publicFile.utils.Str;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.my_iphone)
    private RadioButton my_iphone;
    @ViewInject(R.id.my_iqq)
    private RadioButton my_iqq;
    @ViewInject(R.id.my_iweixin)
    private RadioButton my_iweixin;
    @ViewInject(R.id.feedback_contect)
    private EditText feedback_contect;
    @ViewInject(R.id.feedback_connect)
    private EditText feedback_connect;
    /**
     * Contact type sent with the feedback; it stays 1, the my_iphone choice, if no radio button is
     * tapped.
     */
    private int connectid=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("",R.mipmap.app_title_back,0);
        initTitleText("反馈","提交");
    }
    @OnClick({R.id.my_iphone, R.id.my_iqq, R.id.my_iweixin, R.id.app_add_click})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.my_iphone: connectid = 1; break;
            case R.id.my_iqq: connectid = 2; break;
            case R.id.my_iweixin: connectid = 3; break;
            case R.id.app_add_click:
                // Only the content field is required; an empty contact field is still sent.
                if (Str.isNull(feedback_contect.getText().toString())) {
                    toast("请输入您的意见或建议");
                } else {
                    submit();
                }
                break;
        }
    }
    private void submit() {
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, Object> submit = new HashMap<String, Object>();
        // Both texts are trimmed, and connectid goes into the JSON as a number.
        submit.put("content", feedback_contect.getText().toString().trim());
        submit.put("contact", feedback_connect.getText().toString().trim());
        submit.put("connectid", connectid);
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        member.put("timestamp", "" + new Date().getTime());
        // The digest covers the params JSON followed by AppKey and AppSecret, the same scheme the
        // other screens use.
        member.put("digest", SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret));
        member.put("appkey", "ycapp");
        // The sender is a local variable, so this screen keeps no reference to dismiss its dialog
        // later. On success the activity finishes.
        HttpSender sender = new HttpSender(Constant.Feedback, "意见反馈", member, new httpListener(this, true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                finish();
            }
        });
        sender.setToken(SharedPreferenceUtil.getToken(this));
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

}
