/*
 * Base activity for screens that show a Baidu map. Subclasses call initMap after setting their
 * layout; it binds the map view, its BaiduMap and the my-location button. Resume, pause and
 * destroy are passed on to the MapView. The activity also registers itself on the default
 * EventBus, so each posted BDLocation is stored in mLatitude/mLongitude and handed to
 * onMyLocationUpdated, which by default re-centres the map. Each drawing helper clears the map
 * before adding markers or a path, so only the latest drawing stays visible.
 */
package com.calbetor.sunhome.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaseMapActivity extends BaseActivity
{
	protected ImageButton mBtnMyLocation;// 定位按钮

	/**
	 * Null until initMap runs, and onResume, onPause and onDestroy all dereference it, so initMap
	 * must run before the activity resumes.
	 */
	protected MapView mMapViewItem;
	protected BaiduMap mBaiduMap;

	/**
	 * Last position received through onEventMainThread; both stay 0 until the first BDLocation
	 * arrives.
	 */
	protected double mLatitude;
	protected double mLongitude;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The check keeps this subscriber from being registered a second time on the default bus.
		if (!EventBus.getDefault().isRegistered(this)) 
		{
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mMapViewItem.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mMapViewItem.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mMapViewItem.onPause();
	}
	
    /**
     * EventBus calls methods named onEventMainThread on the UI thread for each posted BDLocation,
     * so the map can be changed here directly. The coordinates are saved before
     * onMyLocationUpdated runs, so an override can read them from the fields.
     */
    public void onEventMainThread(BDLocation myLocation)
	{
    	mLatitude= myLocation.getLatitude();
        mLongitude = myLocation.getLongitude(); 
        
        onMyLocationUpdated(myLocation);
	}
	
	/**
	 * Moves the camera to the given point at a fixed zoom level of 15, replacing whatever zoom the
	 * user had.
	 */
	public void setMapCenterPt(double lat, double lng){
		LatLng cenpt = new LatLng(lat, lng);	
		//定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(cenpt)
		.zoom(15)
		.build();
		
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		
		//改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
	}
	
	/**
	 * Removes every existing overlay, then places a single marker with the icon_marka drawable;
	 * the overload below does the same with a drawable id chosen by the caller.
	 */
	public void setMapMarkerPt(double lat, double lng){
		
		mBaiduMap.clear();
		
		LatLng point = new LatLng(lat, lng);
	
		BitmapDescriptor bitmap = BitmapDescriptorFactory
		.fromResource(R.drawable.icon_marka);

		OverlayOptions option = new MarkerOptions()
		.position(point)
		.icon(bitmap);
		
		mBaiduMap.addOverlay(option);
	}
	
public void setMapMarkerPt(double lat, double lng, int id){
		
		mBaiduMap.clear();
		
		LatLng point = new LatLng(lat, lng);
	
		BitmapDescriptor bitmap = BitmapDescriptorFactory
		.fromResource(id);

		OverlayOptions option = new MarkerOptions()
		.position(point)
		.icon(bitmap);
		
		mBaiduMap.addOverlay(option);
	}
	
	/**
	 * One BitmapDescriptor is built once and shared by every marker in the loop; an empty list
	 * just leaves the map cleared.
	 */
	public void drawMapMarkerPts(List<LatLng> points){
		mBaiduMap.clear();
		
		BitmapDescriptor bitmap = BitmapDescriptorFactory
		.fromResource(R.drawable.icon_marka);
		
		for(LatLng point:points){
			OverlayOptions option = new MarkerOptions()
			.position(point)
			.icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
	}
	
	/**
	 * Points in the list get the iconV drawable, and the extra point my gets iconMy and is added
	 * last.
	 */
	public void drawMapMarkerPts(List<LatLng> points,LatLng my,int iconV,int iconMy){
		mBaiduMap.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory
		.fromResource(iconV);
		
		BitmapDescriptor mymap = BitmapDescriptorFactory
		.fromResource(iconMy);
		
		for(LatLng point:points){
			OverlayOptions option = new MarkerOptions()
			.position(point)
			.icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
		
		OverlayOptions option = new MarkerOptions()
		.position(my)
		.icon(mymap);
		mBaiduMap.addOverlay(option);
	}
	
	public void drawMapMarkerPts(List<LatLng> points,LatLng my){
		drawMapMarkerPts(points,my,R.drawable.icon_marka,R.drawable.icon_st);
	}
	
	/**
	 * The list must not be empty, because its first and last elements are read directly. The first
	 * point gets the icon_st start marker and the last gets the icon_en end marker; with one point
	 * both sit on the same spot. A line of width 11 then joins all points in list order.
	 */
	public void drawMapPathMarker(List<LatLng> points){
		mBaiduMap.clear();
		
		BitmapDescriptor bitStart = BitmapDescriptorFactory
		.fromResource(R.drawable.icon_st);
		
		BitmapDescriptor bitend = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_en);

		
		OverlayOptions option = new MarkerOptions()
		.position(points.get(0))
		.icon(bitStart);
		
		OverlayOptions option_end = new MarkerOptions()
		.position(points.get(points.size()-1))
		.icon(bitend);

		mBaiduMap.addOverlay(option);
		mBaiduMap.addOverlay(option_end);
		
		OverlayOptions ooPolyline = new PolylineOptions().width(11)
				.color(0xAA00BFFF).points(points);
		
		// addOverlay returns the general Overlay type, so it is cast here to reach setZIndex for
		// the line's stacking order.
		Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
		mPolyline.setZIndex(3);
	}
	
	/**
	 * Same drawing as the method above, plus a third marker at my using the given drawable id.
	 */
	public void drawMapPathMarker(List<LatLng> points,LatLng my,int icon){
		mBaiduMap.clear();
		
		BitmapDescriptor bitStart = BitmapDescriptorFactory
		.fromResource(R.drawable.icon_st);
		
		BitmapDescriptor bitend = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_en);

		
		BitmapDescriptor bitMy = BitmapDescriptorFactory
				.fromResource(icon);
		
		OverlayOptions option = new MarkerOptions()
		.position(points.get(0))
		.icon(bitStart);
		
		OverlayOptions option_end = new MarkerOptions()
		.position(points.get(points.size()-1))
		.icon(bitend);
		
		OverlayOptions option_my = new MarkerOptions()
		.position(my)
		.icon(bitMy);

		mBaiduMap.addOverlay(option);
		mBaiduMap.addOverlay(option_end);
		mBaiduMap.addOverlay(option_my);
		
		OverlayOptions ooPolyline = new PolylineOptions().width(11)
				.color(0xAA00BFFF).points(points);
		
		Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
		mPolyline.setZIndex(3);
	}
	
	/**
	 * This method itself does not move the map; it only asks the application object for a
	 * location.
	 */
	public void gotoMyLocation() {
		SunHomeApplication.getInstance().getLocation();
	}
	
	protected void initMap() {
		
		mBtnMyLocation =  (ImageButton) findViewById(R.id.iv_my_location);
		mMapViewItem = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mMapViewItem.getMap();
		
		mBtnMyLocation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				gotoMyLocation();
			}
		});
	}
	
	/**
	 * Default reaction to a location update. It centres on the stored fields rather than on the
	 * argument; both hold the same coordinates at this point. Subclasses can override it.
	 */
	protected void onMyLocationUpdated(BDLocation myLocation){
		setMapCenterPt(mLatitude, mLongitude);
	}
	
}
