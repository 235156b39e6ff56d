/*
 * Finds service sites or waiters near the device, shows them as AMap markers and in two swappable
 * lists, and lets a logged-in user follow or unfollow them, call them or request a route. The
 * "type" extra picks the variant: "1" means sites, anything else means waiters. A single location
 * fix in onLocationChanged stores mLoc, builds the list adapter and calls maptest. maptest posts
 * the coordinates, parses the reply into poiItems, sorts it by distance and numbers each item
 * through setPp. When logged in, attentiontest then marks the followed items, fills mylist1 and
 * reorders the list; firstpoi finally redraws the map and selects the first item. Marker clicks,
 * map clicks, row messages arriving on mhandler and the buttons all share mCurrentPoi, lastMarker,
 * poiItems, mylist1 and the follow flag.
 */
package com.zalrenex.map.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.customView.CustomProgressDialog;
import com.ido.util.dbUtil;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.login.ImageButton;
import com.zalrenex.publicFile.adapter.NearWebsiteAdapter;
import com.zalrenex.publicFile.adapter.SwipeDismissAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.costomview.SwingBottomInAnimationAdapter;
import com.zalrenex.publicFile.enity.LocSiteModel;
import com.zalrenex.publicFile.enity.Mapload;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.OnDismissCallback;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.GetDistance;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页、周边网点/附近店小二
 * 
 * 功能：获取周边网点/店小二信息，列表显示/地图绘制气泡综合一体化
 */
@ContentView(R.layout.poiaroundsearch_activity)
public class PoiAroundSearchActivity extends BaseActivity implements OnDismissCallback,
		AMap.OnMapClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
		AMapLocationListener, TextView.OnEditorActionListener, AMap.OnMapLongClickListener {

	/**
	 * 地图
	 */
	@ViewInject(R.id.mapView)
	private MapView mapview;
	/**
	 * Taken once from mapview in init, where every map listener is registered on it.
	 */
	private AMap mAMap;
	/**
	 * 当前点信息
	 */
	private AMapLocation mLoc;
	/**
	 * 气泡点坐标
	 */
	private double toLatitude, toLongitude;
	/**
	 * 位置
	 */
	private Marker locationMarker, lastMarker, detailMarker;
	/**
	 * One-shot client created in init and destroyed and nulled in onDestroy.
	 */
	private AMapLocationClient locationClient = null;
	/**
	 * Configured in init for high accuracy, address lookup and a single fix; the address later
	 * becomes the "name" field of follow requests.
	 */
	private AMapLocationClientOption locationOption = null;

	/**
	 * 详细信息
	 */
	@ViewInject(R.id.mytv_attention)
	private TextView mytv_attention;
	@ViewInject(R.id.my_attention)
	private ImageView my_attention;
	@ViewInject(R.id.mytv_Info_attention)
	private TextView mytv_Info_attention;
	@ViewInject(R.id.my_info_attention)
	private ImageView my_info_attention;
	@ViewInject(R.id.my_soga)
	private TextView my_soga;
	@ViewInject(R.id.my_soga_to)
	private TextView my_soga_to;
	/**
	 * Bottom detail panel; whetherToShowDetailInfo toggles it.
	 */
	@ViewInject(R.id.poi_detail)
	private LinearLayout mPoiDetail;
	@ViewInject(R.id.icon_my)
	private ImageButton icon_my;
	@ViewInject(R.id.poi_name)
	private TextView mPoiName;
	@ViewInject(R.id.poi_phone)
	private LinearLayout mPoiPhone;
	/**
	 * Holds the phone text that the poi_detail click copies into info_phone.
	 */
	@ViewInject(R.id.temp_phone)
	private TextView temp_phone;
	@ViewInject(R.id.tv_distance)
	private TextView tv_distance;
	@ViewInject(R.id.go_there)
	private LinearLayout go_there;
	@ViewInject(R.id.poi_address)
	private TextView mPoiAddress;
	/**
	 * 禁用操作
	 */
	@ViewInject(R.id.iv_list)
	private ImageView iv_list;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	/**
	 * 详细信息
	 */
	@ViewInject(R.id.poi_info)
	private LinearLayout poi_info;
	@ViewInject(R.id.poi_info_name)
	private TextView poi_info_name;
	@ViewInject(R.id.info_phone)
	private TextView info_phone;
	@ViewInject(R.id.info_addr)
	private TextView info_addr;
	/**
	 * 底部列表
	 */
	@ViewInject(R.id.item_list)
	private ListView item_list;
	/**
	 * Container of item_list, the full nearby list; ishow tracks whether it is showing.
	 */
	@ViewInject(R.id.ll_hide)
	private RelativeLayout ll_hide;
	@ViewInject(R.id.input_edittext)
	private EditText input_edittext;	
	@ViewInject(R.id.ll_attention)//关注
	private LinearLayout ll_attention;
	@ViewInject(R.id.ll_info_attention)//关注
	private LinearLayout ll_info_attention;
		
	/**
	 * 附近网点适配器
	 */
	private NearWebsiteAdapter nearWebsiteAdapter = null;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 模糊搜索会用到
	 */
	private List<LocSiteModel> poiItems;
	/**
	 * Followed items, filled by attentiontest, addAttention and the what 0 row message with
	 * elements taken from poiItems; iv_search shows them.
	 */
	private List<LocSiteModel> mylist1 = new ArrayList<LocSiteModel>();
	/**
	 * Followed list returned by the server; only attentiontest reads it, to match against
	 * poiItems.
	 */
	private List<LocSiteModel> locSiteModelList;
	private List<Mapload> maploads;
	/**
	 * Item shown in the detail panel, set by marker clicks, the what 1 row message and firstpoi;
	 * the follow and call buttons act on it.
	 */
	private LocSiteModel mCurrentPoi;
	private PoiItem mPoi;
	/**
	 * Rebuilt on every redraw; removeFromMap is called on the old overlay before mAMap.clear.
	 */
	private myPoiOverlay poiOverlay;
	
	private String s;
	@ViewInject(R.id.item_list1)
	private ListView item_list1;
	/**
	 * Container of item_list1, the followed list; ishow1 tracks whether it is showing.
	 */
	@ViewInject(R.id.ll_hide1)
	private RelativeLayout ll_hide1;
	/**
	 * Shown when mylist1 is empty while the followed list is open or just changed.
	 */
	@ViewInject(R.id.tv_null)
	private Button tv_null;
	/**
	 * iv_list sets this when it opens the full list; iv_search, the row tap and a search keep it
	 * in step, and the next tap closes the list when it is true.
	 */
	private boolean ishow = false;
	/**
	 * Same toggle for the followed list driven by iv_search; iv_list and the row tap clear it.
	 */
	private boolean ishow1 = false;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	/**
	 * Shown in init and dismissed on the first location fix or a long press.
	 */
	private CustomProgressDialog mydialog;//填加滚动条

	/**
	 * Given to NearWebsiteAdapter in onLocationChanged and onMapLongClick, so row actions come
	 * back here; msg.obj is the row's LocSiteModel, whose pp indexes poiItems.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				LocSiteModel ll = (LocSiteModel) msg.obj;
				// Items whose type is "代收点" get the store icon and all others get the guide icon,
				// the same rule that marker clicks and firstpoi use.
				if ("代收点".equals(ll.getType())) {
					icon_my.setImageResource(R.mipmap.site_stores);
				} else {
					icon_my.setImageResource(R.mipmap.site_guide);
				}
				// what 0 applies the follow state carried by the message: "0" removes the poiItems
				// entry at pp from mylist1 and may show tv_null, while any other value adds it and
				// marks it "1".
				if (msg.what == 0) {//关注
					if(ll.getIsattention().equals("0")){
						// Index pp is valid only while poiItems keeps the order it had when setPp
						// last ran.
						mylist1.remove(poiItems.get(ll.getPp()));
						poiItems.get(ll.getPp()).setIsattention("0");
						if(mylist1.size()==0){
							tv_null.setVisibility(View.VISIBLE);
						}else{
							tv_null.setVisibility(View.GONE);
						}
					}else{
						mylist1.add(poiItems.get(ll.getPp()));
						poiItems.get(ll.getPp()).setIsattention("1");
						tv_null.setVisibility(View.GONE);
					}
					// Both lists share this adapter, so one notify refreshes whichever list is
					// showing.
					nearWebsiteAdapter.notifyDataSetChanged();
				} else if (msg.what == 1) {
					mCurrentPoi = ll;
					whetherToShowDetailInfo(true);
					setPoiItemDisplayContent(mCurrentPoi);

					// Both are passed as the route destination by go_there.
					toLatitude = mCurrentPoi.getLatitude();
					toLongitude = mCurrentPoi.getLongitude();
					tv_distance.setText(GetDistance.GetDistance(mLoc.getLatitude(), mLoc.getLongitude(), toLatitude, toLongitude) + "千米");

					// Closing both lists and restoring both toolbar icons and flags keeps the next
					// iv_list or iv_search tap on its "open" path.
					ll_hide.setVisibility(View.GONE);
					ll_hide1.setVisibility(View.GONE);
					iv_list.setImageResource(R.mipmap.nav_catalog);
					iv_search.setImageResource(R.mipmap.nav_collect);
					ishow = false;
					ishow1 = false;
					// Restores the old selection's default icon before the overlay is rebuilt;
					// resetlastmarker also nulls lastMarker.
					if(lastMarker != null){
						resetlastmarker(lastMarker);						
					}
					
					if (poiOverlay != null) {
						poiOverlay.removeFromMap();
					}
					// clear removes every marker and circle, including the device marker and range
					// circle, so both are added again below.
					mAMap.clear();
					poiOverlay = new myPoiOverlay(mAMap, poiItems,PoiAroundSearchActivity.this, type);
					poiOverlay.addToMap(mCurrentPoi.getPp());
					poiOverlay.zoomToSpan(mCurrentPoi.getPp());
					
					// The marker at index pp of getmPoiMarks becomes the selection, so a later
					// marker or map click resets its icon.
					lastMarker = poiOverlay.getmPoiMarks().get(mCurrentPoi.getPp());
					detailMarker = poiOverlay.getmPoiMarks().get(mCurrentPoi.getPp());
							
					// Device marker using the new_location icon, centred on its position by the
					// 0.5 anchor.
					mAMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(getResources(),
									R.mipmap.new_location)))
					.position(new LatLng(mLoc.getLatitude(), mLoc.getLongitude())));
					// AMap circle radius is in metres, so this marks 5 km around mLoc.
					mAMap.addCircle(new CircleOptions()
					.center(new LatLng(mLoc.getLatitude(), mLoc.getLongitude())).radius(5000)
					.strokeWidth(1));
				}
			}
		}
	};
	/**
	 * Most recent request; every new request replaces it, and onPause dismisses its dialog.
	 */
	private HttpSender sender;
	/**
	 * 检测点的关注状态
	 */
	private boolean followed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapview.onCreate(savedInstanceState);// 此方法必须重写，显示地图
		Intent i = getIntent();
		// type "1" selects sites; null or any other value gives the waiter UI in init, but maptest
		// sends nothing while type is empty.
		if (i != null) {
			type = i.getStringExtra("type");
		}		
		init();
		// The first-run overlay shows once, because the flag is saved as false right after it is
		// built.
		if (SharedPreferenceUtil.getFirstRun1(this)) {
			ShowcaseView showcaseView = new ShowcaseView.Builder(this)
					.setStyle(R.style.Custom_semi_transparent_demo).hideOnTouchOutside()
					.build();
			showcaseView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.primary_aciton_area2));
			showcaseView.hideButton();
			SharedPreferenceUtil.saveFirstRun1(this, false);
		}
	}

	/**
	 * 初始化显示
	 */
	private void init() {		
		// The title is cleared first, then set to the site or waiter heading with a back icon.
		initTitleText("","");
		if ("1".equals(type)) {
			initTitleIcon("附近网点", R.mipmap.app_title_back, 0);
			tv_phone.setText("联系电话");
			input_edittext.setHint("请输入地址关键字");
		} else {
			initTitleIcon("附近店小二", R.mipmap.app_title_back, 0);
			tv_phone.setText("呼叫店小二");
			input_edittext.setHint("请输入店小二关键字");
			icon_my.setImageResource(R.mipmap.littwo_photo);
		}
		// Runs before any dbUtil table work in this activity.
		dbUtil.reNameDb("Addr_db");
		
		// Uses the application context; since setOnceLocation is true, one fix reaches
		// onLocationChanged.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationListener(this);	
		locationOption.setNeedAddress(true);//是否返回地址信息	
		locationOption.setGpsFirst(false);//设置为true，强制显示GPS精准定位，设置为false，打开网络时会返回网络定位结果
		locationOption.setOnceLocation(true);//设置为单次定位
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();	
		
		// Back can cancel the dialog but touching outside cannot.
		mydialog = new CustomProgressDialog(this, "", R.anim.frame);//填加滚动条		
		mydialog.setCancelable(true);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.show();	
		
		// The null guard means listeners are registered only on the first init.
		if (mAMap == null) {
			mAMap = mapview.getMap();
			mAMap.setOnMapClickListener(this);
			mAMap.setOnMarkerClickListener(this);
			mAMap.setOnInfoWindowClickListener(this);
			mAMap.setInfoWindowAdapter(this);
			mAMap.setOnMapLongClickListener(this);
		}
		// The route button exists only for sites; INVISIBLE keeps its layout space for waiters.
		if ("1".equals(type)) {
			go_there.setVisibility(View.VISIBLE);
		} else {
			go_there.setVisibility(View.INVISIBLE);
		}
		input_edittext.setOnEditorActionListener(this);
		// Both toolbar buttons stay disabled until a maptest reply sets poiItems and enables them.
		iv_list.setClickable(false);
		iv_search.setClickable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
		// Each return to the activity starts with both detail panels hidden.
		whetherToShowDetailInfo(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
		// The LocSiteModel table lives only between a search in onEditorAction and the next pause.
		dbUtil.deleteTable(this, LocSiteModel.class);
		if (sender != null) {
			sender.dismissDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		if(locationClient != null){
			// The location client is released and both references are nulled so nothing reuses
			// them.
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}	
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Overlay markers carry their LocSiteModel; the device marker has no object, so a tap on
		// it takes the else branch and clears the selection.
		mCurrentPoi = (LocSiteModel) marker.getObject();
		if (mCurrentPoi != null) {
			whetherToShowDetailInfo(true);
			// Hides the info panel so that only a poi_detail click opens it again.
			poi_info.setVisibility(View.GONE);
			 try {
				// The previous selection gets its default icon back before the tapped marker
				// becomes lastMarker.
				if (lastMarker == null) {
					lastMarker = marker;
				} else {
				// 将之前被点击的marker置为原来的状态
					resetlastmarker(lastMarker);
					lastMarker = marker;
				}
				detailMarker = marker;
				// The tapped marker's position is the destination that go_there sends.
				toLatitude = marker.getPosition().latitude;
				toLongitude = marker.getPosition().longitude;
				tv_distance.setText(GetDistance.GetDistance(mLoc.getLatitude(),
						mLoc.getLongitude(), toLatitude, toLongitude) + "千米");
				// Selected icons: a "代收点" site gets the red current icon, other sites the green
				// current icon, and waiters the pressed shop icon; resetlastmarker restores the
				// matching defaults.
				if ("1".equals(type)) {
					if ("代收点".equals(mCurrentPoi.getType())) {
						my_soga.setVisibility(View.VISIBLE);
						my_soga_to.setVisibility(View.VISIBLE);
						detailMarker
								.setIcon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory
												.decodeResource(getResources(),
														R.mipmap.locate_red_qt_current)));
						icon_my.setImageResource(R.mipmap.site_stores);
					} else {
						my_soga.setVisibility(View.GONE);
						my_soga_to.setVisibility(View.GONE);
						detailMarker.setIcon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.mipmap.locate_viridity_yc_current)));
						icon_my.setImageResource(R.mipmap.site_guide);
					}
				} else {
					my_soga.setVisibility(View.GONE);
					detailMarker.setIcon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(), R.mipmap.littwo_shop_pre)));
				}
				setPoiItemDisplayContent(mCurrentPoi);
				}catch (Exception e) {						
				}
		} else {
			whetherToShowDetailInfo(false);
			resetlastmarker(lastMarker);
		}
		// Returning true consumes the click, so AMap's default marker handling does not run.
		return true;
	}

	/**
	 * Reads the item type from the given marker but sets the icon on lastMarker; every caller
	 * passes lastMarker, so the two are the same marker.
	 */
	private void resetlastmarker(Marker marker) {
		if (marker != null){
			LocSiteModel locSiteModel = (LocSiteModel) marker.getObject(); 
			if ("1".equals(type)) {
				if ("代收点".equals(locSiteModel.getType())) {
					lastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.locate_blue_qt_default)));
				} else {
					lastMarker.setIcon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.mipmap.locate_viridity_yc_default)));
				}
			} else {
				lastMarker
						.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
								getResources(), R.mipmap.littwo_shop)));
			}
		}
		// Cleared even when the marker was null, so the next click stores a fresh selection.
		lastMarker = null;
	}

	/**
	 * Fills the detail panel; a null phone shows "号码暂无".
	 */
	private void setPoiItemDisplayContent(LocSiteModel mCurrentPoi) {
		mPoiName.setText(mCurrentPoi.getName());
		mPoiAddress.setText(mCurrentPoi.getAddress());
		if (mCurrentPoi.getPhone() != null) {
			temp_phone.setText(mCurrentPoi.getPhone());
		} else {
			temp_phone.setText("号码暂无");
		}

		// isattention must be non-null here. followed mirrors it so the info panel (poi_detail click)
		// shows the same follow state.
		if(mCurrentPoi.getIsattention().equals("1")){
			Drawable icon = getResources().getDrawable(R.mipmap.concern_already);
			my_attention.setImageDrawable(icon);
			mytv_attention.setText("不再关注");
			followed = true;
		}else{
			Drawable icon = getResources().getDrawable(R.mipmap.concern_add);
			my_attention.setImageDrawable(icon);
			mytv_attention.setText("加关注");
			followed = false;
		}
	}

	@Override
	public View getInfoContents(Marker marker) {		
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}


	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * Showing reveals only mPoiDetail, while hiding also hides poi_info, so the info panel never
	 * stays up without the detail panel.
	 */
	private void whetherToShowDetailInfo(boolean isToShow) {
		if (isToShow) {
			mPoiDetail.setVisibility(View.VISIBLE);
		} else {
			mPoiDetail.setVisibility(View.GONE);
			poi_info.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on empty map closes the panels and drops the highlighted marker.
		whetherToShowDetailInfo(false);
		if (lastMarker != null) {
			resetlastmarker(lastMarker);
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A non-null fix is stored and starts the nearby request, and a fresh adapter is bound to
		// both lists.
		if (loc != null) {
			mLoc = loc;
			maptest(mLoc.getLatitude(), mLoc.getLongitude());
			// The adapter gets mLoc and mhandler, so rows can report follow changes (what 0) and
			// taps (what 1).
			nearWebsiteAdapter = new NearWebsiteAdapter(
					PoiAroundSearchActivity.this, mLoc,
					type, mhandler);
			// One nearWebsiteAdapter is wrapped twice, so both lists share one data set; iv_list
			// and iv_search swap its contents between poiItems and mylist1.
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = 
					new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(nearWebsiteAdapter, PoiAroundSearchActivity.this));
			swingBottomInAnimationAdapter.setListView(item_list);
			item_list.setAdapter(swingBottomInAnimationAdapter);
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter1 = 
					new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(nearWebsiteAdapter, PoiAroundSearchActivity.this));
			swingBottomInAnimationAdapter1.setListView(item_list1);
			item_list1.setAdapter(swingBottomInAnimationAdapter1);
			// The startup dialog closes once the first fix arrives.
			if(mydialog != null && mydialog.isShowing()){//填加滚动条
				mydialog.dismiss();
			}
		}
	}

	@Override
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {

	}
	
	
	/**
	 * xUtils binds these view ids to this method.
	 */
	@OnClick({ R.id.poi_detail, R.id.ll_attention, R.id.ll_info_attention, R.id.poi_phone, R.id.iv_list, R.id.iv_search, R.id.btn_search, R.id.go_there })
	public void onClick(View v) {
		switch (v.getId()) {
		// Copies the detail panel's texts and the followed flag into the info panel; for waiters
		// the click does nothing.
		case R.id.poi_detail:
			if("1".equals(type)){
				poi_info.setVisibility(View.VISIBLE);
				poi_info_name.setText(mPoiName.getText());
				info_phone.setText(temp_phone.getText());
				info_addr.setText(mPoiAddress.getText());
				if(followed){
					my_info_attention.setImageResource(R.mipmap.concern_already);
					mytv_Info_attention.setText("不再关注");
				}else{
					my_info_attention.setImageResource(R.mipmap.concern_add);
					mytv_Info_attention.setText("加关注");
				}
			}			
			break;
		// Requires login; an isattention other than "1" sends a follow request, otherwise an
		// unfollow.
		case R.id.ll_attention:
			if(SharedPreferenceUtil.getLoginStates(this)){
				if(!mCurrentPoi.getIsattention().equals("1")){
					addAttention(mCurrentPoi);
				}else{
					updateAttention(mCurrentPoi);
				}				
			}else{
				toast("请登录");
			}			
			break;
		// Branches on "0" rather than on "1"; for the values "0" and "1" set in this class, both
		// buttons choose the same request.
		case R.id.ll_info_attention:
			if(SharedPreferenceUtil.getLoginStates(this)){
				if(mCurrentPoi.getIsattention().equals("0")){
					addAttention(mCurrentPoi);
				}else{
					updateAttention(mCurrentPoi);
				}				
			}else{
				toast("请登录");
			}			
			break;
		case R.id.poi_phone:
				// Action sheet whose single item is the phone number, so position 0 is that
				// number.
				new AlertView("拨打热线", null, "取消", null, new String[] { mCurrentPoi.getPhone() }, PoiAroundSearchActivity.this,
						AlertView.Style.ActionSheet, new OnItemClickListener() {
							@Override
							public void onItemClick(Object o, int position) {
								switch (position) {
								case 0:
									Intent intent = new Intent();
									// Until CALL_PHONE is granted, ask for it instead of calling.
									if (ContextCompat.checkSelfPermission(PoiAroundSearchActivity.this, Manifest.permission.CALL_PHONE) !=
											PackageManager.PERMISSION_GRANTED) {
										ActivityCompat.requestPermissions(PoiAroundSearchActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 1);
										break;
									}
									intent.setAction(Intent.ACTION_CALL);
									// Dials the number through a tel: URI.
									intent.setData(Uri.parse("tel:" + mCurrentPoi.getPhone()));
									startActivity(intent);
									break;
								default:
									break;
								}
							}
						}).show();
			break;
		// Toggles the full list: the first tap fills the adapter with poiItems and opens ll_hide
		// with the map icon; the next tap closes every panel, resets the marker and restores the
		// catalog icon.
		case R.id.iv_list:
			if(nearWebsiteAdapter != null){
				iv_search.setImageResource(R.mipmap.nav_collect);
				nearWebsiteAdapter.clear();
				// poiItems is non-null here, because iv_list becomes clickable only after a
				// maptest reply.
				nearWebsiteAdapter.addAll(poiItems);
				ishow1 = false;
				if(!ishow){
					ll_hide.setVisibility(View.VISIBLE);
					ll_hide1.setVisibility(View.GONE);
					iv_list.setImageResource(R.mipmap.nav_map);
					ishow = true;
					if(poiItems != null){
						nearWebsiteAdapter.notifyDataSetChanged();
					}
				}else{
					resetlastmarker(lastMarker);
					mPoiDetail.setVisibility(View.GONE);
					ll_hide1.setVisibility(View.GONE);
					ll_hide.setVisibility(View.GONE);
					poi_info.setVisibility(View.GONE);
					iv_list.setImageResource(R.mipmap.nav_catalog);
					ishow = false;
					if(poiItems != null){
						nearWebsiteAdapter.notifyDataSetChanged();
					}
				}
				
			}
			break;
		// Same toggle for the followed list, but it requires login and fills the adapter from
		// mylist1, showing tv_null when mylist1 is empty.
		case R.id.iv_search:
			if(nearWebsiteAdapter != null){
				if(SharedPreferenceUtil.getLoginStates(this)){
					iv_list.setImageResource(R.mipmap.nav_catalog);
					nearWebsiteAdapter.clear();
					nearWebsiteAdapter.addAll(mylist1);
					ishow = false;
					if(!ishow1){
						ll_hide1.setVisibility(View.VISIBLE);
						ll_hide.setVisibility(View.GONE);
						iv_search.setImageResource(R.mipmap.nav_collect_select);
						ishow1 = true;
						if(mylist1.size()==0){
							tv_null.setVisibility(View.VISIBLE);
						}else{
							tv_null.setVisibility(View.GONE);
						}
						if(poiItems != null){
							nearWebsiteAdapter.notifyDataSetChanged();
						}
					}else{
						resetlastmarker(lastMarker);
						mPoiDetail.setVisibility(View.GONE);
						ll_hide1.setVisibility(View.GONE);
						ll_hide.setVisibility(View.GONE);
						poi_info.setVisibility(View.GONE);
						iv_search.setImageResource(R.mipmap.nav_collect);
						ishow1 = false;
						if(poiItems != null){
							nearWebsiteAdapter.notifyDataSetChanged();
						}
					}
				}else{
					toast("请登录");
				}				
			}
			break;
		// Re-runs the nearby request at mLoc and closes the full list; the typed keyword is used
		// only by onEditorAction.
		case R.id.btn_search:
				maptest(mLoc.getLatitude(), mLoc.getLongitude());
				ll_hide.setVisibility(View.GONE);
				ishow = false;
			break;
		// Sends the city, the origin from mLoc and the destination from toLatitude and toLongitude
		// to RouteActivity.
		case R.id.go_there:
			Intent route = new Intent(PoiAroundSearchActivity.this,
					RouteActivity.class);
			route.putExtra("city", mLoc.getCity());
			route.putExtra("latitude", mLoc.getLatitude());
			route.putExtra("longitude", mLoc.getLongitude());
			route.putExtra("latitude_to", toLatitude);
			route.putExtra("longitude_to", toLongitude);
			startActivity(route);
			break;
		}
	}

	

	/**
	 * 请求附近网点
	 * 
	 * @param Latitude
	 * @param Longitude
	 */
	private void maptest(double Latitude,double Longitude) {
		// params is the JSON of the two coordinates; digest is SecurityUtil.getDigest over params
		// followed by AppKey and AppSecret, sent along with a millisecond timestamp and the
		// appkey.
		Map<String, Object> member = new HashMap<String, Object>();
		Map<String, String> submit = new HashMap<String, String>();
		submit.put("latitude", "" + Latitude);
		submit.put("longitude", "" + Longitude);
		String params = gsonUtil.getInstance().toJson(submit);
		Log.w("params", params);
		member.put("params", params);
		Date date = new Date();
		member.put("timestamp", "" + date.getTime());
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
				+ Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey", "ycapp");
		// With an empty type no request is sent, so poiItems stays null and both toolbar buttons
		// stay disabled.
		if (!TextUtils.isEmpty(type)) {
			if ("1".equals(type)) {
					// Sites use Constant.Map with the signed member map; the waiter branch below
					// posts plain coordinates to WAITERURL with no digest.
					sender = new HttpSender(
						Constant.Map, "网点定位信息",
						member, new httpListener(this,true) {
							@Override
							public void doSuccess(String data, String name, String info,String status) {
								Gson gson = new Gson();
								// replace strips every space, including spaces inside names and
								// addresses, before Gson parses the list.
								String json = data.replace(" ", "");
								poiItems = gson.fromJson(json,new TypeToken<List<LocSiteModel>>() {}.getType());
								// Each item's distance to mLoc becomes its sort key.
								for(int i=0;i<poiItems.size();i++){
									LocSiteModel locSiteModel = poiItems.get(i);
									poiItems.get(i).setDistance(GetDistance.GetDistance(locSiteModel.getLatitude(), 
											locSiteModel.getLongitude(), mLoc.getLatitude(),mLoc.getLongitude()));
								}
								// Ascending distance, so index 0 is the nearest item; equal
								// distances compare as 0.
								Collections.sort(poiItems, new Comparator<LocSiteModel>() {  
					                  public int compare(LocSiteModel o1, LocSiteModel o2) {  
					        				return o1.getDistance() > o2.getDistance() ? 1
											: (o1.getDistance() == o2.getDistance() ? 0 : -1);  
					                  }  
					             });
								
								// pp equals the sorted position; the row handler and both follow
								// callbacks index poiItems by it, so every reorder must be
								// followed by renumbering.
								for(int i=0;i<poiItems.size();i++){
									poiItems.get(i).setPp(i);
								} 								
								// Buttons are enabled only now that poiItems exists.
								iv_list.setClickable(true);
								iv_search.setClickable(true);
								mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLoc.getLatitude(),mLoc.getLongitude()),15));
								// When logged in, attentiontest marks follows and calls firstpoi
								// but does not fill the adapter; iv_list or iv_search fills it on
								// their first tap.
								if(SharedPreferenceUtil.getLoginStates(PoiAroundSearchActivity.this)){
									attentiontest(poiItems);
								}else{
									nearWebsiteAdapter.addAll(poiItems);
									firstpoi(poiItems);
								}
							}
						});
				// The stored token goes with the request.
				String token = SharedPreferenceUtil.getToken(this);
				sender.setToken(token);				
				sender.send(HttpSender.HttpMode.Post);
			} else {				
				// Waiter requests carry only the two coordinates, with no params JSON, timestamp
				// or digest.
				Map<String, Object> order = new HashMap<String, Object>();
				order.put("longitude", ""+Longitude);
				order.put("latitude", ""+ Latitude);
				sender = new HttpSender(Constant.WAITERURL,"店小二定位信息0",order, new httpListener(this,true) {
					@Override
					public void doSuccess(String data, String name, String info,String status) {
						Gson gson = new Gson();
						String json = data.replace(" ", "");
						// Same parse, distance, ascending sort and renumbering as the site branch.
						poiItems = gson.fromJson(json,new TypeToken<List<LocSiteModel>>() {}.getType());
						for(int i=0;i<poiItems.size();i++){
							LocSiteModel locSiteModel = poiItems.get(i);
							poiItems.get(i).setDistance(GetDistance.GetDistance(locSiteModel.getLatitude(), 
									locSiteModel.getLongitude(), mLoc.getLatitude(),mLoc.getLongitude()));
						}
						Collections.sort(poiItems, new Comparator<LocSiteModel>() {  
			                  public int compare(LocSiteModel o1, LocSiteModel o2) {  
			        				return o1.getDistance() > o2.getDistance() ? 1
									: (o1.getDistance() == o2.getDistance() ? 0 : -1);  
			                  }  
			             });
						
						for(int i=0;i<poiItems.size();i++){
							poiItems.get(i).setPp(i);
						}
						iv_list.setClickable(true);
						iv_search.setClickable(true);
						// Centres the camera on mLoc at zoom level 15.
						mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLoc.getLatitude(),mLoc.getLongitude()),15));
						if(SharedPreferenceUtil.getLoginStates(PoiAroundSearchActivity.this)){
							attentiontest(poiItems);
						}else{
							nearWebsiteAdapter.addAll(poiItems);
							firstpoi(poiItems);
						}
					}});
				String token = SharedPreferenceUtil.getToken(this);
				sender.setToken(token);				
				sender.send(HttpSender.HttpMode.Post);
			}
		}
	}

	/**
	 * 加载附近店小二、网点
	 * 
	 * @param list
	 */
	private void firstpoi(List<LocSiteModel> list) {
			// Selects list.get(0): the nearest item, or after attentiontest's reorder the nearest
			// followed item; for example distances A 1.2, B 2.0, C 3.1 with only B followed give
			// B.
			if (list != null && list.size() > 0) {
				whetherToShowDetailInfo(true);
				mCurrentPoi = list.get(0);
				setPoiItemDisplayContent(mCurrentPoi);
				// The first item becomes the route destination until a marker or row is tapped.
				toLatitude = mCurrentPoi.getLatitude();
				toLongitude = mCurrentPoi.getLongitude();
				if (lastMarker != null) {
					resetlastmarker(lastMarker);
				}
				// The old overlay is removed and the map cleared, so markers and circles don't
				// pile up across searches.
				if (poiOverlay != null) {
					poiOverlay.removeFromMap();
				}
				mAMap.clear();
				poiOverlay = new myPoiOverlay(mAMap, list,PoiAroundSearchActivity.this, type);
				// The marker at index 0 becomes both lastMarker and detailMarker.
				poiOverlay.addToMap(0);				
				lastMarker = poiOverlay.getmPoiMarks().get(0);
				detailMarker = poiOverlay.getmPoiMarks().get(0);
				tv_distance.setText(GetDistance.GetDistance(
						mLoc.getLatitude(), mLoc.getLongitude(),
						toLatitude, toLongitude) + "千米");
				// Re-adds the device marker that mAMap.clear removed.
				mAMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(getResources(),
									R.mipmap.new_location)))
					.position(new LatLng(mLoc.getLatitude(), mLoc.getLongitude())));
				
				// For sites, a "代收点" item shows the store icon and the my_soga label; waiters
				// always hide the label.
				if ("1".equals(type)) {
					if(mCurrentPoi.getType().equals("代收点")){
						icon_my.setImageResource(R.mipmap.site_stores);
						my_soga.setVisibility(View.VISIBLE);
					}else{
						icon_my.setImageResource(R.mipmap.site_guide);
						my_soga.setVisibility(View.GONE);
					}
				}else{
					my_soga.setVisibility(View.GONE);
				}				
				
				// 5000 m range circle around mLoc.
				mAMap.addCircle(new CircleOptions()
					.center(new LatLng(mLoc.getLatitude(), mLoc.getLongitude())).radius(5000)
					.strokeWidth(1));
				
				
			} else {
				// With an empty list only a toast appears, and the map and panels stay as they
				// were.
				AbToastUtil.showToast(this, R.string.no_result);
			}
	}
	
	/**
	 * 检测点坐标是否有关注点
	 * 
	 * @param poiItems
	 */
	private void attentiontest(final List<LocSiteModel> poiItems) {
		// Posts the signed userId, with ".0" removed, and the type, to fetch the user's followed
		// list.
		Map<String, Object> member = new HashMap<String, Object>();
		Map<String, Object> submit = new HashMap<String, Object>();
		submit.put("userId", SharedPreferenceUtil.getLoginUserId(this).replace(".0",""));
		submit.put("type", type);
		String params = gsonUtil.getInstance().toJson(submit);
		member.put("params", params);
		Date date = new Date();
		member.put("timestamp", "" + date.getTime());
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
				+ Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey","ycapp");

		sender = new HttpSender(Constant.getAttention, "关注列表", member,
				new httpListener(this,true) {
					@Override
					public void doSuccess(String data, String name,String info,String status) {
						// Cleared first so that repeated calls don't duplicate entries.
						mylist1.clear();
						// With an empty reply nothing is marked; the items are only renumbered and
						// shown.
						if (!Str.isNull(data)) {
							Gson gson = new Gson();
							String json = data.replace(" ", "");
							locSiteModelList = gson.fromJson(json,new TypeToken<List<LocSiteModel>>() {}.getType());									
							if(locSiteModelList != null && poiItems != null){
								for (int j = 0; j < poiItems.size(); j++) {
									for (int i = 0; i < locSiteModelList.size(); i++) {
										// Sites match on siteId and waiters on waiterId; each
										// match marks the item "1" and adds it to mylist1.
										if(type.equals("1")){											
											if (locSiteModelList.get(i).getSiteId().equals(poiItems.get(j).getSiteId())) {
												poiItems.get(j).setIsattention("1");
												mylist1.add(poiItems.get(j));
												// This value is overwritten when firstpoi calls
												// setPoiItemDisplayContent for the selected item.
												followed = true;
											}
										}else{
											if (locSiteModelList.get(i).getWaiterId().equals(poiItems.get(j).getWaiterId())) {
												poiItems.get(j).setIsattention("1");
												mylist1.add(poiItems.get(j));
												followed = true;
											}
										}
										// Puts items with isattention "1" before "0";
										// Collections.sort is stable, so distance order holds
										// inside each group, e.g. A(0), B(1), C(0) becomes B, A,
										// C. Every isattention must parse as an integer.
										Collections.sort(poiItems, new Comparator<LocSiteModel>() {  
							                  public int compare(LocSiteModel o1, LocSiteModel o2) {  
							        				return Integer.parseInt(o1.getIsattention()) >Integer.parseInt(o2.getIsattention()) ? -1
													: (Integer.parseInt(o1.getIsattention()) == Integer.parseInt(o2.getIsattention()) ? 0 : 1);  
							                  }  
							             });
									 }
								}
							}
							// Renumbers pp after the reorder so that index lookups still hit the
							// right items.
							for(int i=0;i<poiItems.size();i++){
								poiItems.get(i).setPp(i);
							}
							firstpoi(poiItems);
						}else{
							for(int i=0;i<poiItems.size();i++){
								poiItems.get(i).setPp(i);
							}
							firstpoi(poiItems);
						}
											
					}});
		String token = SharedPreferenceUtil.getToken(this);
		sender.setToken(token);
		sender.send(HttpSender.HttpMode.Post);
	}
	
	/**
	 * 添加关注点
	 * 
	 * @param locSiteModel
	 */
	private void addAttention(final LocSiteModel locSiteModel) {
		// state 1 follows; updateAttention sends the same request with state 0.
		Map<String, Object> member = new HashMap<String, Object>();
		Map<String, Object> submit = new HashMap<String, Object>();
		if ("1".equals(type)) {
			// The id has ".0" removed before sending.
			submit.put("dataId",locSiteModel.getSiteId().replace(".0",""));
		} else {
			submit.put("dataId",locSiteModel.getWaiterId().replace(".0",""));
		}
		// name is the device's current address from mLoc, not the item's own address.
		submit.put("name", mLoc.getAddress());
		submit.put("userId", SharedPreferenceUtil.getLoginUserId(this).replace(".0",""));
		submit.put("type", type);
		submit.put("state", 1);
		String params = gsonUtil.getInstance().toJson(submit);
		member.put("params", params);
		Date date = new Date();
		member.put("timestamp", "" + date.getTime());
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
				+ Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey", "ycapp");

		sender = new HttpSender(Constant.updateAttention, "已经关注",
				member, new httpListener(this,true) {
					@Override
					public void doSuccess(String data, String name,String info,String status) {						
						// On success both panels switch to "不再关注", followed is set, and the
						// poiItems entry at pp is marked and added to mylist1.
						toast("已经关注");
						Drawable icon = getResources().getDrawable(R.mipmap.concern_already);
						my_attention.setImageDrawable(icon);
						mytv_attention.setText("不再关注");
						
						my_info_attention.setImageDrawable(icon);
						mytv_Info_attention.setText("不再关注");
						followed = true;
						locSiteModel.setIsattention("1");
						mylist1.add(poiItems.get(locSiteModel.getPp()));
						poiItems.get(locSiteModel.getPp()).setIsattention("1");
						nearWebsiteAdapter.notifyDataSetChanged();
					}
				});
		String token = SharedPreferenceUtil.getToken(this);
		sender.setToken(token);
		sender.send(HttpSender.HttpMode.Post);
		sender.setContext(this);
	}
	
	/**
	 * 取消关注点
	 * 
	 * @param locSiteModel
	 */
	private void updateAttention(final LocSiteModel locSiteModel) {
		// Builds the same signed request as addAttention, with state 0.
		Map<String, Object> member = new HashMap<String, Object>();
		Map<String, Object> submit = new HashMap<String, Object>();
		if ("1".equals(type)) {
			submit.put("dataId",locSiteModel.getSiteId().replace(".0",""));
		} else {
			submit.put("dataId",locSiteModel.getWaiterId().replace(".0",""));
		}
		submit.put("name", mLoc.getAddress());
		submit.put("userId", SharedPreferenceUtil.getLoginUserId(this).replace(".0",""));
		submit.put("type", type);
		submit.put("state", 0);
		String params = gsonUtil.getInstance().toJson(submit);
		member.put("params", params);
		Date date = new Date();
		member.put("timestamp", "" + date.getTime());
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
				+ Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey", "ycapp");
		
		sender = new HttpSender(Constant.updateAttention, "取消关注",
				member, new httpListener(this,true) {
					@Override
					public void doSuccess(String data, String name,String info,String status) {						
						// On success both panels switch back to "加关注" and followed is cleared.
						toast("取消关注");
						Drawable icon = getResources().getDrawable(R.mipmap.concern_add);
						my_attention.setImageDrawable(icon);
						mytv_attention.setText("加关注");		
						
						my_info_attention.setImageDrawable(icon);
						mytv_Info_attention.setText("加关注");
						
						followed = false;
						locSiteModel.setIsattention("0");
						// Removes the poiItems object that addAttention, the row handler or
						// attentiontest added, also when locSiteModel is a search result's copy.
						mylist1.remove(poiItems.get(locSiteModel.getPp()));
						poiItems.get(locSiteModel.getPp()).setIsattention("0");							
						nearWebsiteAdapter.notifyDataSetChanged();
					}
				});
		String token = SharedPreferenceUtil.getToken(this);
		sender.setToken(token);
		sender.send(HttpSender.HttpMode.Post);
		sender.setContext(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Acts only on the search key and only after poiItems has loaded.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && poiItems != null) {
			InputMethodManager imm = (InputMethodManager) input_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);// 软键盘只隐藏一次，  
			// The table is emptied first, so results come only from the current poiItems.
			dbUtil.deleteTable(this, LocSiteModel.class);
			for(int i=0;i<poiItems.size();i++){
				// Each row is renumbered and stored with its pp, so search results still index
				// back into poiItems.
				poiItems.get(i).setPp(i);
				dbUtil.addData(this, poiItems.get(i));
			}
			List<LocSiteModel> results;
			// 单引号转义，避免拼接进查询条件时出错
			String keyword = input_edittext.getText().toString().replace("'", "''");
			// Sites are matched by address and waiters by name, with a LIKE substring pattern.
			if("1".equals(type)){
				results = dbUtil.selectByWhere(this,LocSiteModel.class,"address like '%" + keyword + "%'");
			}else{
				results = dbUtil.selectByWhere(this,LocSiteModel.class,"name like '%" + keyword + "%'");
			}
			Log.w("haha",""+results.size());
			iv_search.setImageResource(R.mipmap.nav_collect);
			// The shared adapter now holds only the results; the full list opens when there are
			// results, and otherwise a toast appears while the adapter stays empty.
			nearWebsiteAdapter.clear();
			nearWebsiteAdapter.addAll(results);
			if (results != null && results.size() > 0) {
				ll_hide.setVisibility(View.VISIBLE);
				ll_hide1.setVisibility(View.GONE);
				iv_list.setImageResource(R.mipmap.nav_map);
				ishow = true;
				if(poiItems != null){
					nearWebsiteAdapter.notifyDataSetChanged();
				}
			} else {
				toast("没有查询到结果");
			}
			// Returning true only for the handled search action leaves other editor actions to the
			// default handling.
			handled = true;
		}
		return handled;
	}

	/*
	 * 长按事件
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
		toast("精度:"+latLng.latitude+"纬度:"+latLng.longitude);
		// A long press moves mLoc to the pressed point and reruns the nearby request from there.
		if (latLng != null && mLoc != null) {			
			mLoc.setLatitude(latLng.latitude);
			mLoc.setLongitude(latLng.longitude);
			maptest(mLoc.getLatitude(), mLoc.getLongitude());
			
			//ListView重画
			if(nearWebsiteAdapter.getCount()>0){
				// The old adapter is emptied before a new one, built with the moved mLoc, replaces
				// it in both lists.
				nearWebsiteAdapter.clear();
			}
			nearWebsiteAdapter = new NearWebsiteAdapter(PoiAroundSearchActivity.this, mLoc,type, mhandler);
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = 
					new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(nearWebsiteAdapter, PoiAroundSearchActivity.this));
			swingBottomInAnimationAdapter.setListView(item_list);
			item_list.setAdapter(swingBottomInAnimationAdapter);
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter1 = 
					new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(nearWebsiteAdapter, PoiAroundSearchActivity.this));
			swingBottomInAnimationAdapter1.setListView(item_list1);
			item_list1.setAdapter(swingBottomInAnimationAdapter1);
			// Also closes the startup dialog if the first fix never arrived.
			if(mydialog != null && mydialog.isShowing()){//填加滚动条
				mydialog.dismiss();
			}
		}
	}

}
