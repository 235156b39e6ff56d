/*
 * Static helpers that persist login, session and app state in SharedPreferences, plus phone-number
 * and name checks and app-info lookups. Each value sits in its own private preferences file named
 * like its key, except that the "password" file holds both the user and password keys. Every save
 * writes with commit before returning. Every getter supplies a default when nothing was saved: an
 * empty string for most strings, "0" for WsFlag, true for the first-run and login-one flags, false
 * for the checked and login states. LoginUtil reads the saved credentials and first-run flag from
 * here and writes back the wsFlag and the device id digest.
 */
package com.zalrenex.publicFile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalrenex.publicFile.enity.ExcleModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
* @ClassName: SharedPreferenceUtil 
* @Description:  sharedPreferences 工具类
*/
public class SharedPreferenceUtil {
	/**
	 * commit writes synchronously on the calling thread, and the same pattern repeats in every
	 * save method below.
	 */
	public static void saveFirstRun(Context context, boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences("first", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("first", isFirst);
		ed.commit();
	}

	public static boolean getFirstRun(Context context) {
		SharedPreferences sp = context.getSharedPreferences("first", Activity.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as first run until saveFirstRun(context,
		// false) is called; LoginUtil skips login while this is true.
		return sp.getBoolean("first", true);
	}

	public static void saveFirstRun1(Context context, boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences("first1", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("first1", isFirst);
		ed.commit();
	}

	public static boolean getFirstRun1(Context context) {
		SharedPreferences sp = context.getSharedPreferences("first1", Activity.MODE_PRIVATE);
		// A separate flag in its own file, also defaulting to true and independent of getFirstRun.
		return sp.getBoolean("first1", true);
	}
	public static void saveLoginOne(Context context, boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences("loginone", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("loginone", isFirst);
		ed.commit();
	}
	public static boolean getLoginOne(Context context) {
		SharedPreferences sp = context.getSharedPreferences("loginone", Activity.MODE_PRIVATE);
		return sp.getBoolean("loginone", true);
	}
	public static void saveLastSender(Context context, String id) {
		// senderinfo and receiverinfo each hold a single id; every save replaces the previous one.
		SharedPreferences sp = context.getSharedPreferences("senderinfo", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("senderinfo", id);
		ed.commit();
	}
	public static String getLastSender(Context context) {
		SharedPreferences sp = context.getSharedPreferences("senderinfo", Activity.MODE_PRIVATE);
		return sp.getString("senderinfo", "");
	}
	public static void saveLastUserName(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences("UserName", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("UserName", userName);
		ed.commit();
	}
	public static String getLastUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserName", Activity.MODE_PRIVATE);
		return sp.getString("UserName", "");
	}
	public static void saveLoginUser(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("data", id);
		ed.commit();
	}
	public static String getLoginUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
		return sp.getString("data", "");
	}
	public static void saveLoginChecked(Context context, boolean Checked) {
		SharedPreferences sp = context.getSharedPreferences("Checked", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("Checked", Checked);
		ed.commit();
	}
	public static boolean getLoginChecked(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Checked", Activity.MODE_PRIVATE);
		// Defaults to false, unlike the first-run and login-one flags.
		return sp.getBoolean("Checked", false);
	}
	public static void saveLastReceiver(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("receiverinfo", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("receiverinfo", id);
		ed.commit();
	}
	public static String getLastReceiver(Context context) {
		SharedPreferences sp = context.getSharedPreferences("receiverinfo", Activity.MODE_PRIVATE);
		return sp.getString("receiverinfo", "");
	}
	//保存sessionId
	public static void saveSessionId(Context context, String sessionId) {
		SharedPreferences sp = context.getSharedPreferences("sessionId", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("sessionId", sessionId);
		ed.commit();
	}
	//获取sessionId
	public static String getSessionId( Context context) {
		SharedPreferences sp = context.getSharedPreferences("sessionId", Activity.MODE_PRIVATE);
		return sp.getString("sessionId","");
	}
	public static void saveToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("token", token);
		ed.commit();
	}
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
		return sp.getString("token", "");
	}

	public static void saveLoginUserId(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("loginuserId", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("loginuserId", id);
		ed.commit();
	}
	public static String getLoginUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("loginuserId", Activity.MODE_PRIVATE);
		return sp.getString("loginuserId", "");
	}
	/**
	 * Username and password share the "password" file. getPassword1 returns the username and
	 * getPassword2 the password's digest (account + password), stored exactly as passed in.
	 */
	public static void savePassword(Context context, String username,String password) {
		SharedPreferences sp = context.getSharedPreferences("password", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("user", username);
		// Both keys go into one editor and one commit, so username and password are written
		// together.
		ed.putString("password", password);
		ed.commit();
	}
	public static String getPassword1(Context context){
		SharedPreferences sp = context.getSharedPreferences("password", Activity.MODE_PRIVATE);
		// Reads key "user" from the password file; it is empty when no credentials were saved,
		// which makes LoginUtil skip its request.
		return sp.getString("user", "");
	}
	public static String getPassword2(Context context){
		SharedPreferences sp = context.getSharedPreferences("password", Activity.MODE_PRIVATE);
		return sp.getString("password", "");
	}
	//手机号
		public static boolean isMobileNum(String mobiles) {
			// Matches exactly 11 digits: a prefix 13x, 15x, 17x, 18x or 147 followed by eight
			// digits. For example, 13812345678 passes and 14612345678 fails; the nested class in
			// 15[[0-9]] is just a digit class.
			Pattern p = Pattern
					.compile("^((13[0-9])|(147)|(15[[0-9]])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			return m.matches();
		}

	/**
	 * 
	* @Title: isCHNorENG 
	* @Description: 用户名正则 英文或者中文
	* @param @param tt
	* @param @return    设定文件 
	* @return boolean    返回类型 
	* @throws
	 */
	public static boolean isCHNorENG(String tt) {
		// Accepts only characters in U+4E00 to U+9FA5, or only ASCII letters, so mixed names fail.
		// The empty string fails too.
		Pattern p = Pattern
				.compile("^[\u4E00-\u9FA5]+$|^[A-Za-z]+$");
		Matcher m = p.matcher(tt);
		return m.matches();
	}


	public static void saveLoginStates(Context context, boolean islogin) {
		SharedPreferences sp = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("login", islogin);
		ed.commit();
	}
	/**
	 * Defaults to false.
	 */
	public static boolean getLoginStates(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
		return sp.getBoolean("login", false);
	}
	
	//保存getUrl
	public static void savePicUrl(Context context, String Url) {
			SharedPreferences sp = context.getSharedPreferences("url", Activity.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString("url", Url);
			ed.commit();
		}
		
		public static String getPicUrl(Context context){
			SharedPreferences sp = context.getSharedPreferences("url", Activity.MODE_PRIVATE);
			return sp.getString("url","");
		}
		
		//保存wsFlag
		public static void saveWsFlag(Context context,String WsFlag){
			SharedPreferences sp = context.getSharedPreferences("WsFlag", Activity.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString("WsFlag", WsFlag);
			ed.commit();
		}
	
		public static String getWsFlag(Context context) {
			SharedPreferences sp = context.getSharedPreferences("WsFlag", Activity.MODE_PRIVATE);
			// Defaults to "0" rather than empty, so callers see "0" until a successful login saves
			// the server's wsFlag.
			return sp.getString("WsFlag", "0");
		}
		@Override
		public boolean equals(Object o) {
			// Same as Object's identity equality.
			return super.equals(o);
		}
		
		//保存IMEI
		public static void saveIMEI(Context context, String IMEI) {
			// LoginUtil stores the digest of the device's unique address here, not a raw IMEI.
			SharedPreferences sp = context.getSharedPreferences("IMEI", Activity.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString("IMEI", IMEI);
			ed.commit();
		}
		
		//获取IMEI
		public static String getIMEI(Context context) {
			SharedPreferences sp = context.getSharedPreferences("IMEI", Activity.MODE_PRIVATE);
			return sp.getString("IMEI", "");
		}
		
		/***
		 * 获取应用程序版本名称信息
		 * @param context
		 * @return 当前应用的版本名称
		 */
		public static String getAppVersionName(Context context) {
			String versionName = "";
			try {
				final PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				versionName = pi.versionName;
				// A null or empty versionName returns ""; a lookup exception is logged and also
				// leaves "".
				if (versionName == null || versionName.length() <= 0) {
					return "";
				}
			} catch (Exception e) {
				Log.e("VersionInfo", "Exception", e);
			}
			return versionName;
		}
		
		/** 
		* @Title: getExcelList 
		* @Description: 获取Excel数据列表
		* @param @param context
		* @param @return    设定文件 
		* @return List<ExcleModel>    返回类型 
		* @throws 
		*/
		public static List<ExcleModel> getExcelList(Context context){
			List<ExcleModel> list;
			// Delegates entirely to ExcelPullUtil.getNetnameList and returns its result unchanged.
			list = ExcelPullUtil.getNetnameList(context);
			return list;
		}
}
