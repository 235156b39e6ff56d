/*
 * Broadcast receiver that, while NetUtil reports a network, reacts to a minute tick, a screen
 * unlock or a connectivity change. For each of these it asks MyApplication to restart the push
 * service when the shared WebSocket connection exists but is not connected; other actions are
 * ignored.
 */
package com.zalrenex.publicFile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalrenex.publicFile.app.MyApplication;

public class MyReceiverAcc extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetUtil.isNetworkAvailable(context)) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {// 设置的一分钟广播一次
				toConnect(context);
			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {// 用户解锁屏幕时触发
				toConnect(context);
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络变化时会触发
				toConnect(context);
			}
		}
	}

	private void toConnect(final Context context) {
		// A null connection does not trigger a restart; PushWebSocket hands the connection over
		// only once it is connected.
		if(MyApplication.getInstance().getWebSocketConnection()!=null&&!MyApplication.getInstance().getWebSocketConnection().isConnected()){
			MyApplication.getInstance().reStartService();
		}
	}
}
