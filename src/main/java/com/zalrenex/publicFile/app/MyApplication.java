/*
 * Application subclass that registers itself as a process-wide singleton when created, sets up
 * image loading through ImageLoaderUtil and starts the PushWebSocket service. Other code reaches
 * it through getInstance(), which returns null until onCreate() has run. It can also hold a shared
 * WebSocketConnection through its getter and setter. getRunService() finds out whether the push
 * service is alive by scanning running services, and reStartService() sends that service a start
 * intent tagged for a login reset. It also carries its own Universal Image Loader configuration
 * and a rounded-avatar display profile.
 */
package com.zalrenex.publicFile.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ido.base.BaseApplication;
import com.ido.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalrenex.R;
import com.zalrenex.publicFile.utils.PushWebSocket;

import de.tavendo.autobahn.WebSocketConnection;

import java.io.File;
import java.util.List;

public class MyApplication extends BaseApplication {
	public static String TAG = MyApplication.class.getSimpleName();
	/**
	 * Set only in onCreate() and never created lazily, so reads made before the application object
	 * exists return null.
	 */
	private static MyApplication mInstance = null;
	public MyApplication(){};

	/**
	 * Nothing in this class opens or closes the connection; it stays null until
	 * setWebSocketConnection() is called.
	 */
	private WebSocketConnection webSocketConnection = null;

	/**
	 * @return the webSocketConnection
	 */
	public WebSocketConnection getWebSocketConnection() {
		return webSocketConnection;
	}

	/**
	 * @param webSocketConnection
	 *            the webSocketConnection to set
	 */
	public void setWebSocketConnection(WebSocketConnection webSocketConnection) {
		this.webSocketConnection = webSocketConnection;
	}
	public void onCreate() {
		// Assigned before super.onCreate(), so getInstance() already returns this object while the
		// base class initializes and while the image loader and push service start below.
		mInstance = this;
		super.onCreate();
		ImageLoaderUtil.getInstance().initImageLoader(getApplicationContext());
		// Sends a plain start intent with no extras, unlike reStartService(), which adds
		// type=resetLogin.
		startPusService();
	}
	public static MyApplication getInstance() {
		return mInstance;
	}
	// 检查推送服务是否正在运行
	public boolean getRunService( Context context) {
		// Gets ActivityManager through getInstance(), so this only works after onCreate() has set
		// mInstance.
		ActivityManager myManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report; on newer
		// Android versions only this app's own services are returned.
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
		boolean mark = false;
		for (int i = 0; i < runningService.size(); i++) {
			// Compares against the fully qualified class name written as a literal string, so
			// moving or renaming PushWebSocket makes the method return false. The loop stops at
			// the first match, and an empty list gives false.
			if ("com.zalrenex.publicFile.utils.PushWebSocket".equals(runningService.get(i).service.getClassName())) {
				mark = true;
				break;
			}
		}
		return mark;
	}
	public void reStartService() {
		Intent service = new Intent(this, PushWebSocket.class);
		// If the service is already running, Android passes this intent to its onStartCommand
		// rather than creating a new instance, so this extra is how the running service learns of
		// the login reset.
		service.putExtra("type", "resetLogin");
		startService(service);
	}

	protected void startPusService() {
		Intent intent = new Intent(getApplicationContext(), PushWebSocket.class);
		startService(intent);
	}



	public void initImageLoader(Context context) {
		// Resolves a ycapp/cache directory through StorageUtils; the unlimited disk cache below
		// stores files there.
		File cacheDir1 = StorageUtils.getOwnCacheDirectory(context, "ycapp/cache");

		// Three download threads work in LIFO order, so the most recently requested image is
		// fetched first. A download gives up after 5 s trying to connect or 30 s waiting for data.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(3) // 降低线程的优先级保证主UI线程不受太大影响
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) //将保存的时候的URI名称用MD5 加密
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir1))
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs()
				.build();


		// ImageLoader is a process-wide singleton, and init() ignores a second configuration once
		// it is initialized, so this config only applies if it runs first.
		ImageLoader.getInstance().init(config);
	}

	public DisplayImageOptions getDepose() {
		// Builds a new options object on every call. The same avatar image is shown while loading,
		// for an empty URI and on failure, and RoundedBitmapDisplayer(20) rounds the corners with
		// a 20 px radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading( R.mipmap.user_avatar) /*在ImageView加载过程中显示图片*/

				.showImageForEmptyUri(R.mipmap.user_avatar) // image連接地址為空時
				.showImageOnFail(R.mipmap.user_avatar) // image加載失敗

				.cacheInMemory(true) // 加載圖片時會在內存中加載緩存
				.cacheOnDisk(true) // 加載圖片時限制在本地緩存
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		return options;
	}

}
