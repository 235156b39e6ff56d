/*
 * Binds each nearby-site row: name, address, distance from the current location, a follow toggle,
 * a route button and a phone action. The data flag given at construction picks the icon and which
 * id is followed: with "1" it uses the site id and icons by type, and with any other value the
 * waiter id and a fixed icon. Taps go to the owning screen through the handler, with what=1 for a
 * row tap and what=0 after the server accepts a follow change. A follow change posts a JSON params
 * string with a timestamp, digest and token, and only on success flips the item's isattention
 * field and redraws.
 */
package com.zalrenex.publicFile.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.zalrenex.R;
import com.zalrenex.login.ImageButton;
import com.zalrenex.map.view.RouteActivity;
import com.zalrenex.publicFile.costomview.ArrayAdapter;
import com.zalrenex.publicFile.enity.LocSiteModel;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.GetDistance;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NearWebsiteAdapter extends ArrayAdapter<LocSiteModel> {

	/**
	 * Compared against "1" to choose the row icon, the route button's visibility, and whether the
	 * site or the waiter id is followed; it is also sent unchanged as the follow request's type.
	 */
	private String data;
	/**
	 * Origin for both the distance label and the route screen; getView dereferences it directly,
	 * so it must be non-null before any row is drawn.
	 */
	private AMapLocation mLoc; //定位信息
	private Context context;
	/**
	 * Receives the row-tap and follow-change messages; the adapter only posts to it.
	 */
	private Handler handler;
	/**
	 * Cached in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {

		private TextView poi_name;
        private TextView poi_address;
        private LinearLayout poi_phone,ll_attention;
        private ImageView iv_attention;
		private TextView tv_attention;
        private ImageButton icon_my;
        private TextView tv_phone;
        private LinearLayout my_ll_touch,go_there_item;
        private TextView tv_distance;
    }

	/**
	 * The arguments are stored as given; context inflates rows and starts activities, and the
	 * phone action casts it to Activity when it has to request permission.
	 */
	public NearWebsiteAdapter(Context context,AMapLocation mLoc,String data,Handler handler) {
		this.context = context;
		this.mLoc = mLoc;
		this.data = data;
		this.handler = handler;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder mHolder;
		// Only a fresh row is inflated and looked up; a recycled row brings its holder in the tag.
		if (view == null) {
			mHolder = new ViewHolder();			
			view = LayoutInflater.from(context).inflate(R.layout.item_nearitem, null);
			mHolder.poi_name = (TextView) view.findViewById(R.id.poi_name);
	        mHolder.poi_address = (TextView) view.findViewById(R.id.poi_address);
			mHolder.go_there_item = (LinearLayout) view.findViewById(R.id.go_there_item);
			mHolder.poi_phone = (LinearLayout) view.findViewById(R.id.poi_phone);
			mHolder.ll_attention = (LinearLayout) view.findViewById(R.id.ll_attention);
			mHolder.iv_attention = (ImageView) view.findViewById(R.id.iv_attention);
			mHolder.tv_attention = (TextView) view.findViewById(R.id.tv_attention);
			mHolder.icon_my = (ImageButton) view.findViewById(R.id.icon_my);
			mHolder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			mHolder.my_ll_touch = (LinearLayout) view.findViewById(R.id.my_ll_touch);
			mHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            view.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		final LocSiteModel poiItem = getItem(position);
		// In mode "1" the type "代收点" (collection point) gets the store icon and every other type
		// the guide icon; other modes hide the route button with INVISIBLE, so it still takes up
		// space.
		if ("1".equals(data)){
			mHolder.go_there_item.setVisibility(View.VISIBLE);
			if ("代收点".equals(poiItem.getType())){
				mHolder.icon_my.setImageResource(R.mipmap.site_stores);
			}else {
				mHolder.icon_my.setImageResource(R.mipmap.site_guide);
			}
		}else {
			mHolder.go_there_item.setVisibility(View.INVISIBLE);
			mHolder.icon_my.setImageResource(R.mipmap.littwo_photo);
		}
		mHolder.poi_name.setText(poiItem.getName());
		mHolder.poi_address.setText(poiItem.getAddress());
		// isattention must be non-null; "1" shows the followed icon with the unfollow label, and
		// any other value shows the add icon with the follow label.
		if (poiItem.getIsattention().equals("1")){
			Drawable icon = context.getResources().getDrawable( R.mipmap.concern_already);
			mHolder.iv_attention.setImageDrawable(icon);
			mHolder.tv_attention.setText("不再关注");
		}else {
			Drawable icon = context.getResources().getDrawable( R.mipmap.concern_add);
			mHolder.iv_attention.setImageDrawable(icon);
			mHolder.tv_attention.setText("加关注");
		}
		//立即前往
		mHolder.go_there_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current location goes under latitude/longitude and the site under
				// latitude_to/longitude_to, along with the current city.
				Intent intent = new Intent(context,RouteActivity.class);
				intent.putExtra("city",mLoc.getCity());
				intent.putExtra("latitude",mLoc.getLatitude());
				intent.putExtra("longitude",mLoc.getLongitude());
				intent.putExtra("latitude_to",poiItem.getLatitude());
				intent.putExtra("longitude_to",poiItem.getLongitude());
				context.startActivity(intent);
			}
		});
		//设置距离
		mHolder.tv_distance.setText(GetDistance.GetDistance(poiItem.getLatitude(),poiItem.getLongitude(),mLoc.getLatitude(),mLoc.getLongitude())+"千米");
		mHolder.my_ll_touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap hands the whole item to the owning screen with what=1.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = poiItem;
				handler.sendMessage(msg);
			}
		});
		// The row may be rebound to another item before the reply arrives, which is why the
		// callbacks also call notifyDataSetChanged to redraw from the model.
		mHolder.ll_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged out, only a "please log in" toast is shown and no request is sent.
				if(SharedPreferenceUtil.getLoginStates(context)){
					// Only "0" counts as not followed, so any other value sends an unfollow
					// request (state 0).
					if (poiItem.getIsattention().equals("0")){
						Map<String, Object> member = new HashMap<String, Object>();
						String params = "";
						Map<String, Object> submit = new HashMap<String, Object>();
						if ("1".equals(data)){
							// A trailing ".0" is removed before sending, so "12.0" goes out as
							// "12".
							submit.put("dataId", poiItem.getSiteId().replace(".0",""));
						}else{
							submit.put("dataId", poiItem.getWaiterId().replace(".0",""));
						}
						submit.put("name", poiItem.getAddress());
						submit.put("userId",SharedPreferenceUtil.getLoginUserId(context));
						submit.put("type", data);
						// State 1 asks to follow; the unfollow branch builds the same fields with
						// state 0.
						submit.put("state", 1);
						// The same JSON string is both sent as params and fed to the digest, so
						// the two must come from one serialization.
						params = gsonUtil.getInstance().toJson(submit);
						member.put("params", params);
						Date date = new Date();
						// Milliseconds since the epoch, sent as a string.
						member.put("timestamp", ""+date.getTime());

						// The digest covers the params string followed by AppKey and AppSecret;
						// the timestamp is not included.
						String encodeStr = SecurityUtil.getDigest(params+ Constant.AppKey
								+Constant.AppSecret);
						member.put("digest", encodeStr);
						member.put("appkey", "ycapp");
						HttpSender sender = new HttpSender(Constant.updateAttention , "添加关注", member, new httpListener(context, true) {

							@Override
							public void doSuccess(String data, String name, String info, String status) {
								// The model changes only after the server reports success, so a
								// failed request leaves the row as it was; notifyDataSetChanged
								// then redraws every visible row from its item.
								poiItem.setIsattention("1");
								Message msg = new Message();
								msg.what = 0;
								msg.obj = poiItem;
								handler.sendMessage(msg);
								Toast.makeText(context, "已经关注", Toast.LENGTH_SHORT).show();
								Drawable icon = context.getResources().getDrawable( R.mipmap.concern_already);
								mHolder.iv_attention.setImageDrawable(icon);
								notifyDataSetChanged();
							}
						});
						// The stored login token is attached before the POST is sent.
						String token = SharedPreferenceUtil.getToken(context);
						sender.setToken(token);
						sender.send(HttpSender.HttpMode.Post);
						sender.setContext(context);
					}else {
						Map<String, Object> member = new HashMap<String, Object>();
						String params = "";
						Map<String, Object> submit = new HashMap<String, Object>();
						if ("1".equals(data)){
							submit.put("dataId", poiItem.getSiteId().replace(".0",""));
						}else {
							submit.put("dataId", poiItem.getWaiterId().replace(".0",""));
						}
						submit.put("name", poiItem.getAddress());
						submit.put("userId",SharedPreferenceUtil.getLoginUserId(context));
						submit.put("type", data);
						submit.put("state", 0);
						params = gsonUtil.getInstance().toJson(submit);
						member.put("params", params);
						Date date = new Date();
						member.put("timestamp", ""+date.getTime());

						String encodeStr = SecurityUtil.getDigest(params+ Constant.AppKey
								+Constant.AppSecret);
						member.put("digest", encodeStr);
						member.put("appkey", "ycapp");
						HttpSender sender = new HttpSender(Constant.updateAttention , "取消关注", member, new httpListener(context, true) {

							@Override
							public void doSuccess(String data, String name, String info, String status) {
								Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
								poiItem.setIsattention("0");
								Message msg = new Message();
								msg.what = 0;
								msg.obj = poiItem;
								handler.sendMessage(msg);
								Drawable icon = context.getResources().getDrawable( R.mipmap.concern_add);
								mHolder.iv_attention.setImageDrawable(icon);
								notifyDataSetChanged();
							}
						});
						String token = SharedPreferenceUtil.getToken(context);
						sender.setToken(token);
						sender.send(HttpSender.HttpMode.Post);
						sender.setContext(context);
					}
				}else {
					ToastUtil.showLongToast(context,"请登录");
				}
			}
		});

		mHolder.poi_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Str.isNull(poiItem.getPhone())){
					// An action sheet with a cancel button and the phone number as its only item,
					// so position 0 is the number.
					new AlertView("拨打热线",null, "取消",null, new String[]{poiItem.getPhone()},context,
							AlertView.Style.ActionSheet, new OnItemClickListener(){
						public void onItemClick(Object o,int position){
							switch (position){
								case 0:
									Intent intent = new Intent();
									// ACTION_CALL dials without confirmation and needs the
									// CALL_PHONE permission granted at runtime; until it is, ask
									// for it instead of calling.
									if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
											PackageManager.PERMISSION_GRANTED) {
										// Request code 1 identifies this request to the activity's
										// permission result; this tap ends without placing the
										// call.
										ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
										break;
									}
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:"+poiItem.getPhone()));
									context.startActivity(intent);
									break;
							}

						}
					}).show();
				}else {
					// A number that Str.isNull rejects only produces a "no phone number" toast.
					ToastUtil.showLongToast(context,"没有电话号码");
				}

			}
		});

		return view;

	}
}
