/*
 * Android service that keeps one WebSocket to Constant.PUSHURL open and hands it to MyApplication
 * once it opens. onCreate builds the connection object and registers MyReceiverAcc for minute
 * ticks. onStartCommand, reConnection and the binder's getService all go through connect. Each
 * connect attempt, successful or not, restarts a 10 second heartbeat timer whose tick either sends
 * a heartbeat over the open socket or reconnects. onDestroy releases socket, timer and receiver
 * under the lock the tick also holds.
 */
package com.zalrenex.publicFile.utils;

import android.app.Service;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.zalrenex.publicFile.app.MyApplication;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PushWebSocket extends Service {
	private final String TAG = "PushWebSocketService";
	private Timer heartTimerAct;// 发心跳包到app后台
	/**
	 * Created only in onCreate and set to null only in onDestroy; connect and the heartbeat tick
	 * do nothing once it is null.
	 */
	public WebSocketConnection wsc;
	public static final String SERVER_ACTION = "com.zalrenex.publicFile.utils.PushWebSocket";
	private MyReceiverAcc myReceiver; 
	
	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}
	@Override
	public void onCreate() {

		super.onCreate();
		wsc = new WebSocketConnection();
		register();
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connect();
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	public void reConnection(){
		connect();
	}

	public void connect() {
		// The early return keeps start, binder and timer calls from opening a second connection
		// while one is up.
		if (wsc == null || wsc.isConnected())
			return;

		// The finally block restarts the heartbeat timer whether connect returns or throws, so a
		// failed attempt is retried on the next tick 10 seconds later.
		try {
			// MyApplication gets the connection only from onOpen, so until the handshake succeeds
			// the shared reference keeps whatever it held before.
			wsc.connect(Constant.PUSHURL, new WebSocketHandler() {
				@Override
				public void onClose(int code, String reason) {
				}
				@Override
				public void onTextMessage(String payload) {
				}
				@Override
				public void onRawTextMessage(byte[] payload) {
				}

				@Override
				public void onOpen() {
					// 连接成功后把实例交给MyApplication共享
					MyApplication.getInstance().setWebSocketConnection(wsc);	
				}
				@Override
				public void onBinaryMessage(byte[] payload) {
				}

			});
		} catch (WebSocketException e) {

			e.printStackTrace();
		}
		finally{
			// 发心跳包
			initHertTimer();

		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// 释放连接、心跳定时器和广播接收器. The lock keeps a running timer tick from using them
		// half released.
		synchronized (this) {
			if (wsc != null) {
				wsc.disconnect();
				wsc = null;
			}
	
			if (heartTimerAct != null) {
				heartTimerAct.cancel();
				heartTimerAct = null;
			}
			if(myReceiver!=null){
				unregisterReceiver(myReceiver);  
			}

		}

	}
	/**
	 * 
	* @Title: register 
	* @Description: 注册
	* @param     设定文件 
	* @return void    返回类型 
	* @throws
	 */
	private void register(){
		 final IntentFilter filter = new IntentFilter();  
		 filter.addAction(Intent.ACTION_TIME_TICK);
		 myReceiver = new MyReceiverAcc();  
		 registerReceiver(myReceiver, filter);
	}

	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		super.registerComponentCallbacks(callback);
	}

	/**
	 * Runs on the timer thread each tick. When offline it clears the shared connection, then calls
	 * connect, which returns early while wsc still reports connected.
	 */
	private synchronized void sendHeartAndRstartWebsocket() throws InterruptedException {
		if (wsc != null) {
			if (!NetUtil.isNetworkAvailable(this)) {
				MyApplication.getInstance().setWebSocketConnection(null);
				connect();
			}else{
				if(wsc.isConnected()){
					MyApplication.getInstance().setWebSocketConnection(wsc);	
					//发送心跳
					Map<String, Object> resInfoBean = new HashMap<>();
					// sendHeartBao serialises this map with Gson into one text message; key order
					// in the JSON follows HashMap iteration.
					resInfoBean.put("type", "heart");
					resInfoBean.put("fromid", 37);
					resInfoBean.put("toid", 0);
					resInfoBean.put("res", "phone");
					resInfoBean.put("status", 1);
					sendHeartBao(resInfoBean,"");
				}else{
					// Network is back but the socket is down: reconnect, and onOpen shares it again.
					connect();
				}
			}


		}
	}


	/**
	 * 
	* @Title: sendHeartBao 
	* @Description: 发送心跳
	* @param resInfoBean 
	* @param fid
	* @return void    返回类型 
	 */
	private void sendHeartBao(Map<String, Object> resInfoBean, String fid) {
		Gson gson = new Gson();
		String jsonMsg = gson.toJson(resInfoBean);
		wsc.sendTextMessage(jsonMsg);
	}

	private void setSendBroadcast(Intent intent, String act) {
		if(intent == null)
			return;
		intent.setAction(act);
		sendBroadcast(intent);
	}

	public void initHertTimer() {
		// Cancelling the old timer first keeps repeated connect calls from stacking several
		// heartbeat timers.
		if (heartTimerAct != null) {
			heartTimerAct.cancel();
		}
		heartTimerAct = new Timer();

		// First tick 10 s after scheduling, then every 10 s.
		heartTimerAct.schedule(new TimerTask() {

			public void run() {
				try {
					sendHeartAndRstartWebsocket();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}, 10 * 1000, 10 * 1000);
	}
	public class MyBinder extends Binder{
		public PushWebSocket getService(){
			// Binding clients trigger a connect attempt before they get the service instance.
			connect();
			return PushWebSocket.this;
		}
	}

	/**
	 * 
	 * 对时间戳进行处理
	 * @param time
	 * @return
	 */
	private Long subTimetam(String time){
		Long timestamp=0L;
		
		if (time!=null&&!time.equals("")) {
			// Longer than 13 characters loses the last four, e.g. "12345678901234567" (17) becomes
			// 1234567890123; shorter text is parsed whole, and null or empty gives 0.
			if (time.length()>13) {
				timestamp = Long.valueOf(time.substring(0,time.length()-4));
			}else{
				timestamp = Long.valueOf(time);
			}
			
		}
		return timestamp;
	}
}
