/*
 * Sends a login request built from credentials saved in SharedPreferenceUtil and stores the
 * server's wsFlag on success. It skips the request on first run or when either saved value is
 * empty. Otherwise it wraps account and password as a JSON params string, adds a timestamp, a
 * digest and the app key, and posts it with a session id taken from the device's unique address.
 */
package com.zalrenex.publicFile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginUtil {

	/**
	 * 登录
	 * @param context
	 */
	public static void getlogin(final Context context){
		Map<String, Object> member = new HashMap<>();
		Map<String, String> submit = new HashMap<>();
		
		final String account = SharedPreferenceUtil.getPassword1(context);
		String password = SharedPreferenceUtil.getPassword2(context);
		
		// getFirstRun defaults to true, so nothing is sent until some caller has saved false
		// there.
		if(SharedPreferenceUtil.getFirstRun(context)==true||TextUtils.isEmpty(account)||TextUtils.isEmpty(password))return;
		
		submit.put("account", account);
		// The stored value is already the digest of account followed by password that the server
		// checks; the password itself is never stored or sent.
		submit.put("password", password);
		
		String params = gsonUtil.getInstance().toJson(submit);
		member.put("params", params);
		Date date = new Date();
		member.put("timestamp", "" + date.getTime());
		// The digest covers only the params JSON plus app key and secret, not the timestamp.
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey", "ycapp");
		
		
		HttpSender sender1 = new HttpSender(Constant.testhost + "userlogin/login","登录",member,new httpListener(context,true) {
			
			@Override
			public void doSuccess(String data, String name, String info, String status) {
				String flag = gsonUtil.getInstance().getValue(data, "wsFlag").toString();
				SharedPreferenceUtil.saveWsFlag(context, flag);
			}
		});
		
		// The session id is the digest of IMEIUtil's first usable identifier; when that falls back
		// to a random UUID, the id and the saved IMEI change on every call.
		String imei = SecurityUtil.getDigest(IMEIUtil.getUniqueAddress(context));
		
		sender1.setSessionId(imei);
		SharedPreferenceUtil.saveIMEI(context, imei);
		sender1.send(HttpSender.HttpMode.Post);
	}
}
