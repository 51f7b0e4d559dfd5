/*
 * Turns a reverse-geocoded address into a details screen for a vehicle or route point.
 * PointOverlay first calls setType and setVehicleLocation or setRouteLocation, then starts a
 * search; onGetAddrResult later reads that stored state, so the setters must run before the result
 * arrives. It builds extras with direction text, time, speed, address and coordinates and starts
 * AddressActivity. onGetPoiResult only logs the result size, and the other callbacks do nothing.
 */
package com.gardanex.vehicle.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.gardanex.vehicle.info.SData_VehicleLocation;
import com.gardanex.vehicle.info.SItem_RouteLocation;
import com.gardanex.vehicle.ui.AddressActivity;

import java.util.ArrayList;

/**
 * 实现MKSearchListener接口,用于实现异步搜索服务
 */
public class MySearchListener implements MKSearchListener {

	private String type;
	private SData_VehicleLocation vehicleLocation;
	private SItem_RouteLocation routeLocation;
	private String[] directStrArray;
	Context context;
	
	public MySearchListener(Context context) {
		this.context = context;
		// Eight compass names in 45-degree steps, clockwise from due north.
		directStrArray = this.initDirection();
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult res, int error) {
		
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		
	}

	@Override
	public void onGetAddrResult(MKAddrInfo mkAddInfo, int iError) {
		// Only a zero error code opens the details screen; any other result is ignored.
		if (iError == 0) {
			mkAddInfo.type = 1;
			Intent in = new Intent();
			Bundle bd = new Bundle();
			bd.putString("type", type);
			
			String direction = "", speed = "", time = "", lati = "", longti= "";
			// Type "1" reads the vehicle location; any other value reads the route location, which
			// must have been set.
			if (type.equals("1")) {
				direction = vehicleLocation.getDirection();
				speed = vehicleLocation.getSpeed();
				time = vehicleLocation.getTime();
				lati = vehicleLocation.getLat();
				longti = vehicleLocation.getLng();
			} else {
				direction = routeLocation.getDirection();
				speed = routeLocation.getSpeed();
				time = routeLocation.getTime();
				lati = routeLocation.getLat();
				longti = routeLocation.getLng();
			}
			String directStr = this.getDirectStr(direction);
			bd.putString("directStr", directStr);
			bd.putString("time", time);
			bd.putString("speed", speed);
			bd.putString("address", mkAddInfo.strAddr);
			bd.putString("carLocation_Lat", lati);
			bd.putString("carLocation_Lngt", longti);
			in.putExtras(bd);
			// Needed because context may not be an Activity, and starting an activity from another
			// context requires a new task.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.setClass(context, AddressActivity.class);
			context.startActivity(in);
		}
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {

		// Only logs the number and content of results; nothing is shown to the user.
		ArrayList<MKPoiInfo> list = result.getAllPoi();
		Log.d("VehicleRouteActivity", "list.toString()=" + list.toString());
		Log.d("VehicleRouteActivity", "list.size()=" + list.size());
		
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
		
		
	}
	
	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setVehicleLocation(SData_VehicleLocation vehicleLocation) {
		this.vehicleLocation = vehicleLocation;
	}

	public void setRouteLocation(SItem_RouteLocation routeLocation) {
		this.routeLocation = routeLocation;
	}

	public String[] initDirection() {
		return new String[] { "正北方向", "东北方向", "正东方向", "东南方向", "正南方向", "西南方向", "正西方向", "西北方向" };
	}

	/**
	 * Maps a heading in degrees to a compass name by rounding to the nearest 45-degree sector.
	 * Example: 100 gives (100 + 22.5) / 45 = 2.72, floor 2, "正东方向" (due east); 350 gives 8.27,
	 * floor 8, and % 8 wraps it to 0, due north. A non-numeric string throws
	 * NumberFormatException.
	 */
	public String getDirectStr(String direction) {
		double f = Double.parseDouble(direction);
		int iconIndex = (int) (Math.floor(((f + 22.5) / 45)) % 8);
		return directStrArray[iconIndex];
	}
}
