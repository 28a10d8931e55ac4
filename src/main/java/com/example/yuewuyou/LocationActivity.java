/*
 * Shows the shared location list as markers on an AMap view and forwards the activity's lifecycle
 * calls to the MapView. The data comes from the ExitApplication instance when the activity is
 * built. Markers are created once in onCreate, after mapView.onCreate has run. Both the back image
 * and the back key finish the activity with the same transition.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.yuewuyou.activity.ExitApplication;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationActivity extends Activity implements AMap.OnMarkerClickListener{

	private MapView mapView;
	private ImageView back;
	private AMap aMap;
	/**
	 * Read once when the activity object is built; each entry needs "Lat", "Long" and "Address"
	 * values whose text trims to valid numbers and a title, or addMarkersToMap throws.
	 */
	private List<Map<String, Object>> listMap=ExitApplication.getInstance().getDatas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		PushAgent.getInstance(this).onAppStart();
		//获取地图控件引用  
		mapView = (MapView) findViewById(R.id.map);  
		//在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理  
		mapView.onCreate(savedInstanceState);
		intView();
		setView();
	}

	/**
	 * 初始化变量
	 */
	private void intView() {
		back=(ImageView) findViewById(R.id.back);
		// The null check means the map is fetched and set up only once.
		if (aMap == null) {  
		     aMap = mapView.getMap();  
			setUpMap();
		}  
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		addMarkersToMap();// 往地图上添加marker
	}

	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap() {
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		for(int i=0;i<listMap.size();i++){
			// Both coordinates are shifted by fixed amounts before plotting; for example, Lat 30.0
			// and Long 120.0 become 29.994 and 119.9935.
			double lat=Double.parseDouble(listMap.get(i).get("Lat").toString().trim())-0.006;//纬度
			double lng=Double.parseDouble(listMap.get(i).get("Long").toString().trim())-0.0065;//经度
			LatLng latlng=new LatLng(lat,lng);
			MarkerOptions markerOptions = new MarkerOptions();
			// Anchors the icon at its centre, so the middle of the image sits on the point.
			markerOptions.anchor(0.5f, 0.5f);  
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon));
			markerOptions.title(listMap.get(i).get("Address").toString().trim());
			markerOptions.position(latlng);
			markerOptions.visible(true);
			markerOptions.draggable(false);
			markerOptionlst.add(markerOptions);
		}
		// All markers are added in one call; an empty list adds none.
		aMap.addMarkers(markerOptionlst, true);  
	}

	/**
	 * 监听事件
	 */
	private void setView() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.timeout);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理  
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理  
		mapView.onPause();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，实现地图生命周期管理  
		mapView.onSaveInstanceState(outState);
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理  
		mapView.onDestroy();
	}
	
	/* 点击“返回键” */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 当按下的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 销毁此activity
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.timeout);
		}
		// Returns false for every key, after already finishing on back, so the event is not marked
		// as handled.
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}
}
