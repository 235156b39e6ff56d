/*
 * Reads the start and destination coordinates from the intent extras, places two markers on the
 * AMap with the city as the start's snippet, centres the camera on the start at zoom 15, and shows
 * GetDistance's result followed by 千米. Each lifecycle callback is passed on to the MapView, so the
 * map starts, pauses, saves its state and frees its resources along with the screen.
 */
package com.zalrenex.map.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.utils.GetDistance;

/**
 * The way to a site: the start (extras latitude, longitude, in city) and the destination (extras
 * latitude_to, longitude_to) as markers on the map, and the straight-line distance between them.
 */
@ContentView(R.layout.activity_route)
public class RouteActivity extends BaseActivity {
    @ViewInject(R.id.route_map)
    private MapView mapview;
    @ViewInject(R.id.route_distance)
    private TextView route_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("路线", R.mipmap.app_title_back, 0);
        initTitleText("", "");
        // The MapView must get its own onCreate with the saved state before getMap is used.
        mapview.onCreate(savedInstanceState);
        Intent i = getIntent();
        String city = i.getStringExtra("city");
        // A missing extra defaults to 0, so a start or end that was not passed becomes the point
        // 0,0 without any error.
        LatLng start = new LatLng(i.getDoubleExtra("latitude", 0), i.getDoubleExtra("longitude", 0));
        LatLng end = new LatLng(i.getDoubleExtra("latitude_to", 0), i.getDoubleExtra("longitude_to", 0));
        AMap aMap = mapview.getMap();
        aMap.addMarker(new MarkerOptions().position(start).title("起点").snippet(city));
        aMap.addMarker(new MarkerOptions().position(end).title("终点"));
        // The camera is moved only to the start; the destination marker may lie outside the
        // initial view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15));
        // 千米 is appended to whatever number GetDistance returns, with no formatting or rounding.
        route_distance.setText(GetDistance.GetDistance(start.latitude, start.longitude,
                end.latitude, end.longitude) + "千米");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume, onPause, onSaveInstanceState and onDestroy are each forwarded after the
        // activity's own call.
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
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
    }
}
