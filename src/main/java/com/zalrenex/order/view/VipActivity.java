/*
 * Lets the user apply for Ws VIP status or close the screen. The apply button sends a signed
 * request carrying the stored account and the login token. On success it broadcasts a "vip"
 * intent, shows a confirmation alert and saves Ws flag "2". TimeQueryActivity shows discounted
 * prices only for flag "1".
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.zalrenex.publicFile.utils.alertview.AlertView.Style;
import com.zalrenex.publicFile.utils.alertview.OnDismissListener;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.vip)
public class VipActivity extends BaseActivity implements OnItemClickListener,
		OnDismissListener {
	@ViewInject(R.id.bt_kaivip)
	private Button bt_kaivip;
	@ViewInject(R.id.bt_fq)
	private Button bt_fq;
	private HttpSender sender;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleIcon("微商", R.mipmap.app_title_back, 0);
		initTitleText("", "");
		// Both alerts are built with this class as their item listener; mAlertView can also be
		// cancelled and reports dismissal to onDismiss.
		mAlertView = new AlertView("标题", "内容", "取消", new String[] { "确定" },
				null, VipActivity.this, Style.Alert, this)
				.setCancelable(true).setOnDismissListener(this);
		mAlertViewExt = new AlertView("提示", "请完善你的个人资料！", "取消", null,
	    		new String[]{"完成"}, VipActivity.this, Style.Alert, this);
	}

	@OnClick({ R.id.bt_kaivip, R.id.bt_fq })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_kaivip:
			submit();
			break;
		case R.id.bt_fq:
			finish();
			break;
		}
	}

	private void submit() {
		Map<String, Object> member = new HashMap<>();
		Map<String, String> submit = new HashMap<>();
		// The account value comes from the preference read by getPassword1.
		submit.put("account", SharedPreferenceUtil.getPassword1(this));
		String params = gsonUtil.getInstance().toJson(submit);
		member.put("params", params);
		Date date = new Date();
		member.put("timestamp", date.getTime() + "");
		// Signed the same way as the other requests: digest of params JSON plus key and secret.
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
				+ Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey", "ycapp");
		sender = new HttpSender(Constant.testhost + "user/applyWs", "申请vip",
				member, new httpListener(VipActivity.this, true) {

					@Override
					public void doSuccess(String data, String msg, String act,
							String success) {
						// Other parts of the app can listen for the "vip" action to learn that an
						// application was sent.
						Intent mIntent = new Intent("vip");
						sendBroadcast(mIntent);
						new AlertView("尊敬的用户",
								"     尊敬的用户，你的申请已提交，请耐心等待我们的工作人员与你联系！加入微商Vip用户，最高可以享受9折优惠",
								null, new String[] { "确定" }, null,
								VipActivity.this, Style.Alert,
								VipActivity.this).show();
						SharedPreferenceUtil.saveWsFlag(VipActivity.this, "2");
					}
				});
		// The token is attached before send so it goes with this request.
		String token = SharedPreferenceUtil.getToken(this);
		sender.setToken(token);
		sender.send(HttpSender.HttpMode.Post);
		sender.setContext(this);
	}

	private AlertView mAlertViewExt;
	private AlertView mAlertView;

	@Override
	public void onItemClick(Object o, int position) {
		switch (position) {
		case 0:
			finish();
			break;
			
		}
	}

	@Override
	public void onDismiss(Object o) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(sender != null){
			sender.dismissDialog();
		}
	}
}
