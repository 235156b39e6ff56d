/*
 * Changes the user's nickname. OnClick rejects an empty entry via Str.isNull. submit posts the
 * stored user id and the trimmed name as signed params to user/updateUser, with the stored token
 * set on the sender. On success it shows an alert, saves the name as the last user name and
 * broadcasts it under the "user" action; pressing the alert's button finishes the activity.
 */
package com.zalrenex.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.zalrenex.publicFile.utils.Str;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *修改昵称
 */
@ContentView(R.layout.updatename)
public class UpdaNameActivity extends BaseActivity implements OnItemClickListener {
    /**
     * A field, so the success callback can still read the name that was submitted.
     */
    String name1;
    @ViewInject(R.id.et_update_name)
    private EditText et_update_name;
    @ViewInject(R.id.bt_updatename_submit)
    private Button bt_updatename_submit;
    private HttpSender sender;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("修改昵称", R.mipmap.app_title_back, 0);
        initTitleText("", "");
    }
    @OnClick(R.id.bt_updatename_submit)
    public void OnClick(View v){
        switch (v.getId()) {
            case R.id.bt_updatename_submit:
                if(Str.isNull(et_update_name.getText().toString())){
                    ToastUtil.showToast(this,"请输入你要修改的昵称");
                }else {
                    submit();
                }
                break;
            default:
                break;
        }
    }
    private void submit() {

        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> submit = new HashMap<String, String>();
        // Trimmed here, while the emptiness check in OnClick ran on the untrimmed text.
        name1 = et_update_name.getText().toString().trim();
        // Uses the id stored through saveLoginUserId, as RegisterActivity does after registering.
        submit.put("userId", SharedPreferenceUtil.getLoginUserId(this).trim());
        submit.put("name", name1);
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", "" + date.getTime());
        // The digest covers the params JSON plus the app key and secret, the same signing the
        // other requests in this package use.
        String encodeStr = SecurityUtil.getDigest(params  + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        sender = new HttpSender(Constant.testhost + "user/updateUser", "修改昵称", member, new httpListener(this,true) {
            // The callback's name1 parameter shadows the field, which is why the body reads
            // UpdaNameActivity.this.name1 to get the submitted nickname.
            @Override
            public void doSuccess(String data,String name1, String info, String status) {
                new AlertView("提示", "修改成功", null, new String[]{"确定"}, null, UpdaNameActivity.this, AlertView.Style.Alert, UpdaNameActivity.this).show();
                SharedPreferenceUtil.saveLastUserName(UpdaNameActivity.this, UpdaNameActivity.this.name1);
                // Receivers registered for the "user" action get the new nickname in the "name"
                // extra.
                Intent mIntent = new Intent("user");
                //设置意图的方式
                mIntent.putExtra("name",UpdaNameActivity.this.name1);
                //携带数据
                sendBroadcast(mIntent);
            }
        });
        // Unlike the other requests in this package, the token is read straight from
        // SharedPreferences rather than set through BaseActivity.setToken.
        String token = SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the success alert's only button, so confirming it closes the screen.
        switch (position) {
            case 0 :
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // sender stays null until the first submit, hence the check before dismissing its dialog.
        if (sender != null) {
            sender.dismissDialog();
        }
    }
}
