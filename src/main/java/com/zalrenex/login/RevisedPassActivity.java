/*
 * Changes the signed-in user's password. OnClick requires all three fields to be filled and the
 * new password to match its confirmation. It then checks the old password locally by hashing the
 * stored account with it and comparing the result to the stored digest, and rejects a new password
 * whose digest equals that same stored value. submit posts the account with old and new digests to
 * user/updatePwd. On success it shows an alert and saves the new digest, and tapping the alert's
 * button finishes the activity.
 */
package com.zalrenex.login;

import android.os.Bundle;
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
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.revisedpass)
public class RevisedPassActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Kept as fields so doSuccess can rebuild the new digest after the response arrives.
     */
    String oldPwd,newPwd;
    String account;
    @ViewInject(R.id.et_revised_password1)
    private EditText et_revised_password1;
    @ViewInject(R.id.et_revised_password2)
    private EditText et_revised_password2;
    @ViewInject(R.id.et_revised_password3)
    private EditText et_revised_password3;
    @ViewInject(R.id.bt_revised_submit)
    private Button bt_revised_submit;
    private HttpSender sender;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("修改密码", R.mipmap.app_title_back, 0);
        initTitleText("", "");
    }
    @OnClick(R.id.bt_revised_submit)
    public void OnClick(View v){
        switch (v.getId()) {
            case R.id.bt_revised_submit:
                if (checkFind(et_revised_password1, et_revised_password2, et_revised_password3)) {
                    // getPassword1 supplies the account prefix and getPassword2 the stored digest.
                    // A wrong old password hashes to a different value and stops here without any
                    // request.
                    if (!SecurityUtil.getDigest(SharedPreferenceUtil.getPassword1(this) + et_revised_password1.getText().toString()).equals(SharedPreferenceUtil.getPassword2(this))) {
                        ToastUtil.showToast(this, "旧密码错误");
                    }else {
                        // The same hash with the new password: if it equals the stored digest, the
                        // new password is the current one.
                        if (SecurityUtil.getDigest(SharedPreferenceUtil.getPassword1(this) + et_revised_password2.getText().toString()).equals(SharedPreferenceUtil.getPassword2(this))) {
                            ToastUtil.showToast(this, "新密码和旧密码相同");
                        } else {
                            submit();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    private boolean checkFind(EditText et_revised_password1, EditText et_revised_password2, EditText et_revised_password3) {
        // An empty value in any of the three fields yields the same single toast.
        if (TextUtils.isEmpty(et_revised_password1.getText().toString()) ||
                TextUtils.isEmpty(et_revised_password2.getText().toString())||
                TextUtils.isEmpty(et_revised_password3.getText().toString())){
            ToastUtil.showToast(RevisedPassActivity.this, "请输密码");
            return false;
        }else if(!et_revised_password2.getText().toString().equals(et_revised_password3.getText().toString())){
            ToastUtil.showToast(RevisedPassActivity.this, "两次密码不相同");
            return false;
        }else {
            return true;
        }
    }
    private void submit() {

        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> submit = new HashMap<String, String>();
        // The account comes from the same preference used in OnClick, so the request hashes with
        // the same prefix as the local check.
        account = SharedPreferenceUtil.getPassword1(this);
        oldPwd = et_revised_password1.getText().toString().trim();
        newPwd = et_revised_password2.getText().toString().trim();
        String type = "1";
        submit.put("account", account);
        // Both passwords are sent only as account-plus-password digests, the same form
        // RegisterActivity sends at registration.
        submit.put("oldPwd", SecurityUtil.getDigest(account + oldPwd));
        submit.put("newPwd", SecurityUtil.getDigest(account + newPwd));
        submit.put("type", type);
        String params = gsonUtil.getInstance().toJson(submit);

        member.put("params", params);

        Date date = new Date();
        member.put("timestamp", "" + date.getTime());

        String encodeStr = SecurityUtil.getDigest(params  + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        sender = new HttpSender(Constant.testhost + "user/updatePwd", "修改密码", member, new httpListener(this,true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                AlertView mAlertViewExt = new AlertView("提示", "修改密码成功", null, new String[]{"确定"}, null, RevisedPassActivity.this, AlertView.Style.Alert, RevisedPassActivity.this);
                mAlertViewExt.show();
                // Saves the new digest with the account, so the stored value follows the change
                // the server accepted.
                SharedPreferenceUtil.savePassword(RevisedPassActivity.this, account, SecurityUtil.getDigest(account + newPwd));
            }
        });
        // BaseActivity.setToken receives the account and the sender before send.
        super.setToken(account, sender);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the success alert's single button, so confirming it closes the screen;
        // that alert is the only AlertView this class creates.
        switch (position) {
            case 0 :
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the request's progress dialog when leaving the screen; sender stays null until
        // the first submit.
        if (sender != null) {
            sender.dismissDialog();
        }
    }
}
