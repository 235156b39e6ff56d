/*
 * Splash screen: saves the device IMEI, starts a login through LoginUtil and asks the server for
 * the latest version. If the server's version code is above this app's version name, both read as
 * floats, an update dialog opens. Otherwise, or after a server error with a message, or when an
 * optional update is put off, getahead shows the version and after one second opens the guide on
 * first run or the home screen after that. isForce "0" allows "later"; any other value gives a
 * dialog whose only button opens the download page and never moves on.
 */
package com.zalrenex.order.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.IMEIUtil;
import com.zalrenex.publicFile.utils.LoginUtil;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.welcome)
@SuppressWarnings("deprecation")
public class WelcomeActivity extends BaseActivity {
	@ViewInject(R.id.tv_vison)
	private TextView tv_vison;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		String imei = IMEIUtil.getIMeiNum(this);
		SharedPreferenceUtil.saveIMEI(this, imei);
		getVisonTest();
		LoginUtil.getlogin(this);
	}

	private void getahead() {
		tv_vison.setText("当前版本  " + getAppVersionName(this));
		// 判断是否第一次运行
		boolean isFirstRun = SharedPreferenceUtil.getFirstRun(this);
		if (isFirstRun) {
			Log.e("debug", "第一次运行");
			SharedPreferenceUtil.saveFirstRun(this, false);
			// Waits one second on a background thread, then starts the next screen and closes this
			// one.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1 * 1000);
						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this,
								GuideActivity.class);
						startActivity(intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			Log.e("debug", "不是第一次运行");
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1 * 1000);
						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this,
								MyHomeActivity.class);
						// The home screen receives type 1.
						intent.putExtra("type", 1);
						startActivity(intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private HttpSender sender;
	private void getVisonTest() {
		Map<String, Object> member = new HashMap<>();
		Map<String, Object> order = new HashMap<>();
		order.put("versionType", "1");
		String params = gsonUtil.getInstance().toJson(order);
		member.put("params", params);

		Date date = new Date();
		member.put("timestamp", date.getTime() + "");

		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
				+ Constant.AppSecret);

		member.put("digest", encodeStr);

		member.put("appkey", "ycapp");
		sender = new HttpSender(Constant.Version, "版本查询", member, new httpListener(
				WelcomeActivity.this, true) {

			@Override
			public void doSuccess(String data, String name, String info,
					String status) {
				// The version code is compared as a float with the app's version name: for
				// example, name "2.1" against code 2.2 shows the dialog, and against 2.1 it goes
				// on to getahead.
				float fwqversionCode = Float.parseFloat(gsonUtil.getInstance()
						.getValue(data, "versionCode").toString());
				String isForce = gsonUtil.getInstance().getValue(data, "isForce")
						.toString();
				String msg = gsonUtil.getInstance().getValue(data, "versionContent")
						.toString().replace("|", "\n");
				if (Float.parseFloat(getAppVersionName(WelcomeActivity.this)) < fwqversionCode) {

					// "0" marks an optional update: "later" goes on to getahead.
					if ("0".equals(isForce)) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								WelcomeActivity.this);
						alert.setTitle("版本更新");
						alert.setMessage(msg);
						alert.setCancelable(false);

						alert.setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent();        
						        intent.setAction(Intent.ACTION_VIEW);    
						        Uri content_url = Uri.parse("https://www.pgyer.com/exampleApp");
						        intent.setData(content_url);  
						        startActivity(intent);
						        // After opening the download page the splash closes, so the app
						        // does not go on to the next screen.
						        finish();   
						    }
						});

						alert.setNegativeButton( "以后再说",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								getahead();
							}
						});

						alert.show();

					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								WelcomeActivity.this);
						alert.setTitle("版本更新");
						// The dialog cannot be cancelled and its one button opens the page without
						// calling getahead, so the user cannot go past this screen.
						alert.setCancelable(false);
						alert.setMessage(msg);
						alert.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent();        
						        intent.setAction(Intent.ACTION_VIEW);    
						        Uri content_url = Uri.parse("https://www.pgyer.com/exampleApp");
						        intent.setData(content_url);  
						        startActivity(intent);
						    }
						});
						alert.show();
					}

				} else {
					getahead();
				}

			}

			@Override
			public void serveError(String msg, String act) {
				// An empty error message stops here: no toast and no next screen.
				if (!"".equals(msg)) {
					getahead();
					toast("网络连接失败");
				}
			}
		});
		sender.send(HttpSender.HttpMode.Post);
		sender.setIsShowDialog(false);
	}

	/**
	 * 获取当前应用的版本名
	 */
	public static String getAppVersionName(Context context) {
		// Returns "" when the package has no version name, and also when the lookup throws, since
		// the starting value is kept.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * Closes the version request's dialog when the splash pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(sender != null){
			sender.dismissDialog();
		}
	}
	

}
