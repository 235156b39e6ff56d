/*
 * Places one AMap marker per LocSiteModel in the list, draws one chosen entry with a highlighted
 * icon, and maps markers back to list entries. addToMap builds each marker from getMarkerOptions
 * or getMarkerOptions0. Their icons come from getBitmapDescriptor or getBitmapDescriptor0, chosen
 * by the type string and each POI's own type, and their title and snippet come from the POI's name
 * and address. Markers are kept in mPoiMarks in list order, which lets getPoiIndex turn a marker
 * back into a POI index, and removeFromMap removes and forgets them all.
 */
package com.zalrenex.map.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalrenex.R;
import com.zalrenex.publicFile.enity.LocSiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示poi的overlay
 */
public class myPoiOverlay {
	private AMap mamap;
	private List<LocSiteModel> mPois;
	/**
	 * Markers in the same order as mPois, so marker i belongs to POI i. It is only appended to, so
	 * call removeFromMap before adding again, or each POI gets a second entry.
	 */
	private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();
	private Context context;
	/**
	 * When "1", icons depend on each POI's type; any other value, including null, gives every
	 * marker the shop icons.
	 */
	private String type;
	public myPoiOverlay(AMap amap , List<LocSiteModel> pois,Context context,String type) {
		this.mamap = amap;
		this.mPois = pois;
		this.context=context;
		this.type=type;
	}

	/**
	 * 返回已添加到地图中的Marker。
	 */
	public ArrayList<Marker> getmPoiMarks() {
		return mPoiMarks;
	}

	/**
	 * 添加Marker到地图中，position处的Marker使用选中图标。
	 */
	public void addToMap(int position) {
		// The marker at position is first added with the normal icon, then removed and re-added
		// with the selected icon. A position outside 0..size-1, such as -1, leaves every marker
		// normal.
		for (int i = 0; i < mPois.size(); i++) {
			Marker marker = mamap.addMarker(getMarkerOptions(i));
			if (i==position){
				marker.remove();
				marker = mamap.addMarker(getMarkerOptions0(i));
			}
			LocSiteModel item = mPois.get(i);
			// Attaching the model lets code holding only the marker read its POI back through
			// getObject.
			marker.setObject(item);
			mPoiMarks.add(marker);
		}
	}

	/**
	 * 去掉PoiOverlay上所有的Marker。
	 */
	public void removeFromMap() {
		for (Marker mark : mPoiMarks) {
			mark.remove();
		}
		mPoiMarks.clear();
	}

	/**
	 * 移动镜头到position处的poi。
	 */
	public void zoomToSpan(int position) {
		// Does nothing for a null or empty list or a null map. position is not checked, so it must
		// be a valid index or get throws.
		if (mPois != null && mPois.size() > 0) {
			if (mamap == null)
				return;
			getLatLngBounds();
			// Centres the camera on that POI at zoom level 15.
			mamap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mPois.get(position).getLatitude(), mPois.get(position).getLongitude()), 15));
		}
	}

	private LatLngBounds getLatLngBounds() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (int i = 0; i < mPois.size(); i++) {
			b.include(new LatLng(mPois.get(i).getLatitude(), mPois
					.get(i).getLongitude()));
		}
		return b.build();
	}

	private MarkerOptions getMarkerOptions(int index) {
		return new MarkerOptions()
				.position(
						new LatLng(mPois.get(index).getLatitude(), mPois
								.get(index).getLongitude()))
				.title(getTitle(index)).snippet(getSnippet(index))
				.icon(getBitmapDescriptor(index));
	}

	private MarkerOptions getMarkerOptions0(int index) {
		return new MarkerOptions()
				.position(
						new LatLng(mPois.get(index).getLatitude(), mPois
								.get(index).getLongitude()))
				.title(getTitle(index)).snippet(getSnippet(index))
				.icon(getBitmapDescriptor0(index));
	}

	protected String getTitle(int index) {
		return mPois.get(index).getName();
	}

	protected String getSnippet(int index) {
		return mPois.get(index).getAddress();
	}

	/**
	 * 从marker中得到poi在list的位置。
	 *
	 * @param marker
	 *            一个标记的对象。
	 * @return 返回该marker对应的poi在list的位置。
	 */
	public int getPoiIndex(Marker marker) {
		for (int i = 0; i < mPoiMarks.size(); i++) {
			// Returns -1 when the marker is not in the list, for example after removeFromMap has
			// cleared it.
			if (mPoiMarks.get(i).equals(marker)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回第index的poi的信息。
	 * @param index 第几个poi。
	 * @return poi的信息，越界时返回null。
	 */
	public LocSiteModel getPoiItem(int index) {
		if (index < 0 || index >= mPois.size()) {
			return null;
		}
		return mPois.get(index);
	}

	protected BitmapDescriptor getBitmapDescriptor(int index) {
		BitmapDescriptor icon;
		if ("1".equals(type)) {
			// With type "1", POIs whose type is "代收点" get one icon and all others get another;
			// getBitmapDescriptor0 mirrors this with the selected variants.
			if ("代收点".equals(mPois.get(index).getType())) {
				icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.locate_blue_qt_default));
			} else {
				icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.locate_viridity_yc_default));
			}
		} else {
			icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.littwo_shop));
		}
		return icon;
	}

	protected BitmapDescriptor getBitmapDescriptor0(int index) {
		BitmapDescriptor icon;
		if ("1".equals(type)) {
			if ("代收点".equals(mPois.get(index).getType())) {
				icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.locate_red_qt_current));
			} else {
				icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.locate_viridity_yc_current));
			}
		} else {
			icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.littwo_shop_pre));
		}
		return icon;
	}
	
}
