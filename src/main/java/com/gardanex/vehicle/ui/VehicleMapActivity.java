/*
 * Shows one vehicle on a Baidu map in one of two modes chosen by the launching intent's showType
 * extra. In live-location mode each result replaces the vehicle marker and recentres the map; in
 * track mode a recorded route is drawn chunk by chunk, and start, end and heading markers are
 * added once the last chunk arrives. Requests go through the shared DataProvide, whose results
 * come back through CallBackLocation and CallBackRoute and pass through the main-thread handler
 * before anything is drawn. Lifecycle methods register and unregister those callbacks and send
 * matching type-0 queries in onStop. A LocationClient separately keeps the phone's own position
 * layer up to date.
 */
package com.gardanex.vehicle.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.CData_QueryLocation;
import com.gardanex.vehicle.info.CData_QueryRoute;
import com.gardanex.vehicle.info.SData_LoginRlt;
import com.gardanex.vehicle.info.SData_RouteLocations;
import com.gardanex.vehicle.info.SData_VehicleLocation;
import com.gardanex.vehicle.info.SItem_RouteLocation;
import com.gardanex.vehicle.info.SItem_TravelRecord;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IVehicleRouteCallBack;
import com.gardanex.vehicle.server.BufferData_Records;
import com.gardanex.vehicle.server.BufferData_Route;
import com.gardanex.vehicle.server.LineOverlay;
import com.gardanex.vehicle.server.MyOverlayItem;
import com.gardanex.vehicle.server.MySearchListener;
import com.gardanex.vehicle.server.PointOverlay;
import com.gardanex.vehicle.tools.TabMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VehicleMapActivity extends SuperActivity implements IVehicleRouteCallBack,IHttpErrorCallBack{

	private MapView mMapView;
	/**
	 * Live list of the map's overlays, taken once in initMapView; adding to or removing from it
	 * changes what the map draws.
	 */
	private List<Overlay> overlays;
	private MapController mapController;
	
	/**
	 * Value of the showType extra that selects live-location mode; any other value selects track
	 * mode.
	 */
	private static  String LOCATION = "location";
	/**
	 * In track mode, this value picks the travel-record list in requestVehicleRoute and
	 * denyVehicleRoute; any other track value picks the date-record list.
	 */
	private static String ROUTETRACK = "routeTrack";
	
	public String showType;
	
	private TextView title;
	
	private DataProvide dataProvide;
	private CData_QueryRoute queryRoute;
	private SData_VehicleLocation vehicleLocation;
	/**
	 * Full point list of the current track, re-read from DataProvide on each showVehicleTrack call
	 * and used by MSG_MOVETOSTART_ROUTE to centre on the first point.
	 */
	private List<SItem_RouteLocation> routeLocationList;
	
	private static final int MSG_MOVETOSTART_ROUTE = 31;
	private static final int MSG_MOVETOCURPOS_ROUTE = 32;
	
	private static final int MSG_SHOWLOCATION_ROUTE = 33;
	private static final int MSG_SHOWROUTE_ROUTE = 34;
	
	private static final int MSG_SHOW_MYLOCATION = 35;
	
	MyOverlayItem locationItemOverlay;
	
	Drawable myLocationDrawable;
	
	/**
	 * Eight heading icons in 45-degree steps going clockwise from north, indexed by getDirectIcon.
	 */
	private Drawable[] directIconArray;
	
	public MKSearch mKSearch;
	private MySearchListener mySearchListener;
	
	/**
	 * 常用底部菜单图标
	 */
	String[] titleNames  = {"常用","设置","工具"};
	/**
	 * Positions in this array are the cases handled by the grid click switch in onCreate, so
	 * reordering it means reordering that switch.
	 */
	String[] itemNames = {"主页","消息中心","呼叫客服","设置", "路线规划", "查找周边", "产品推荐","退出"};
	int[] itemIcons = {R.drawable.ihome, R.drawable.imsg, R.drawable.icall,R.drawable.setting,
			R.drawable.lxgh0, R.drawable.main_map_aroun, R.drawable.cp0, R.drawable.iexit};
	
	@Override
	public void AddMainView(ViewGroup mainView) {
		MainApplication  app = MainApplication.getInstance();
		// This creates the application's map manager if it has none. Later code reads app.mBMapMan.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MainApplication.MyGeneralListener());
		}
		
		RelativeLayout reLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.vehicleroute,
				null);
		mainView.addView(reLayout);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("VehicleMapActivity create");
		MainApplication.getInstance().addActivity(this);
		MainApplication.getInstance().showGPSAlertDialog(this);
		// Loaded before initMapView so later drawing code can use it.
		this.myLocationDrawable = this.getDrawable(R.drawable.icon_myloc);
		// dataProvide and title must be set before initMapView, which uses both to send the first
		// request and set the heading.
		this.dataProvide = DataProvide.getDataProvide();
		this.title = (TextView) this.findViewById(R.id.title_text);
		Button back = (Button) this.findViewById(R.id.title_left);
		this.initMapView();
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
	    final TabMenu tMenu = new TabMenu(this,titleNames,itemNames,itemIcons);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if(popup != null){
				    if(popup.isShowing()){
				        popup.dismiss();
				    }else{
				    	// Anchors the popup to the bottom of the screen, lifted one pixel above
				    	// the bottom bar's current height.
				    	popup.showAtLocation(findViewById(R.id.vehicle_layout), Gravity.BOTTOM, 0,
								findViewById(R.id.bottom_layout).getHeight()+1);
				    	tMenu.startFlipping();
				    }
				}
			}
		});
		
		GridView mGridView = tMenu.getGridView();
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					//主页
					case 0:
						startActivity(new Intent(getApplicationContext(),MainActivity.class));
						break;
					//消息中心	
					case 1:
						startActivity(new Intent(getApplicationContext(),MainMsgActivity.class));
						break;
					//呼叫客服
					case 2:
						// Dials the service line directly with ACTION_CALL, which needs the
						// call-phone permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));// android.intent.action.CALL
						startActivity(callIntent);
						break;
					//软件设置
					case 3:
						startActivity(new Intent(getApplicationContext(),SettingActivity.class));
						break;
					//路线规划
					case 4:
						startActivity(new Intent(getApplicationContext(),SearchPathActivity.class));
						break;
					//查找周边
					case 5:
						startActivity(new Intent(getApplicationContext(),SearchAroundActivity.class));
						break;
					//产品推荐
					case 6:
						startActivity(new Intent(getApplicationContext(),ProductsRecommedActivity.class));
						break;
					//退出
					case 7:
						// Logs out of DataProvide first, then exits through MainApplication.
						DataProvide.getDataProvide().logOut();
						MainApplication.getInstance().exit();
					}
			}
		});
	
		/*----------------------------定位部分处理------------------------------*/
		
		mLocClient  = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);	//打开Gps
		option.setCoorType("bd09ll");	//设置坐标类型
		// Asks for a location fix every 1000 ms, as bd09ll (Baidu latitude/longitude) coordinates
		// with GPS enabled.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// The phone-position layer is added after initMapView, because initMapView clears every
		// overlay.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);	// 添加定位图层
		mMapView.refresh();
		/*---------------------------------------------------------*/
	}

	
	/**
	 * Needs the intent extras to contain "showType", since the bundle and that string are read
	 * without null checks. In location mode it registers the location callback and requests at
	 * once. In track mode it either replays a cached route or posts a fresh request.
	 */
	public void initMapView(){
		mMapView = (MapView) findViewById(R.id.bMapView);
		overlays = mMapView.getOverlays();
		// Clears any overlays already on the view, so each map starts with no layers.
		if (!overlays.isEmpty()) {
			overlays.clear();
		}
		mapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);
		mapController.setZoom(15);
		this.initSearchModule();
		this.directIconArray = this.initDrawable();
		//接收上一个界面传过来的参数
		Bundle bundle = this.getIntent().getExtras();
		showType =  bundle.getString("showType");
		// The location callback is registered only in this mode and removed in onDestroy.
		if (showType.equals(LOCATION)) {
			dataProvide.addLocationCallBack(this);
			System.out.println("定位追踪");
			title.setText("定位跟踪");
			requestVehicleLocation();
		}else{
			System.out.println("轨迹查询");
			title.setText("轨迹跟踪");
			if (bundle.getString("hasCach") != null) {

				if (mMapView != null) {
					mMapView.setTraffic(false);
				}
				// The "hasCach" value is a key into MainApplication.routPoints, in the
				// "s:<start>;e:<end>" form that CallBackRoute writes. The cached points go into
				// DataProvide because showVehicleTrack reads them from there.
				BufferData_Route route = MainApplication.routPoints.get(bundle.getString("hasCach"));
				DataProvide.getDataProvide().setRouteLocations(route.locations);
				Message msg = handler.obtainMessage(MSG_SHOWROUTE_ROUTE);
				Bundle bundleAction = new Bundle();
				bundleAction.putInt("size", route.locations.size());
				// The whole cached list is sent as a single chunk starting at 0, so
				// showVehicleTrack also draws the end markers in that call.
				bundleAction.putInt("start", 0);
				msg.setData(bundleAction);
				handler.sendMessage(msg);
			} else {
				// Posted, so the request goes after onStart has registered the route callback.
				handler.post(new Runnable() {
					public void run() {
						requestVehicleRoute();
					}
				});
			}

		}
		//初始，显示进度条
		showProgress();
	}
	
	/**
	 * After a login result of 1, it re-sends the request for the current mode, then lets the
	 * superclass handle the result.
	 */
	@Override
	public void callback(SData_LoginRlt loginRlt) {
		switch (loginRlt.getRlt()) {
		case 1:
			if (showType.equals(LOCATION)) {
				requestVehicleLocation();
			}else{
				requestVehicleRoute();
			}
			break;

		default:
			break;
		}
		super.callback(loginRlt);
	}
	
	/**
	 * Created while the activity is built on the main thread, so every case below runs on the UI
	 * thread whatever thread sent the message.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_MOVETOSTART_ROUTE:
				//若数组序列为空，则提示  
				if (routeLocationList != null && routeLocationList.size() > 0) {
					mapController.animateTo(getGeoPoint(routeLocationList.get(0).getLat(),routeLocationList.get(0).getLng()));
				} else {
					Toast.makeText(VehicleMapActivity.this, "抱歉，未查询到轨迹数据", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case MSG_MOVETOCURPOS_ROUTE:
				// Centres on the vehicleLocation saved by CallBackLocation, which
				// showVehicleLocation has just drawn.
				mapController.animateTo(getGeoPoint(vehicleLocation.getLat(), vehicleLocation.getLng()));
				
				break;

			// Sent by errorCallBack when a request fails while the progress indicator is showing.
			case 200:
				Toast.makeText(VehicleMapActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOWLOCATION_ROUTE:
				showVehicleLocation();
				break;
			case MSG_SHOWROUTE_ROUTE:
				Bundle bundle = msg.getData();
				int size = bundle.getInt("size");
				// start is the offset of this chunk in the full route list and size is its number
				// of points.
				int start = bundle.getInt("start");
				showVehicleTrack(start,size);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/*************************轨迹处理部分*************************************/
	
	@Override
	public void CallBackLocation(SData_VehicleLocation vehicleLocation) {
		if (showType.equals(LOCATION)) {
			dimissProgress();
			this.vehicleLocation = vehicleLocation;
			handler.sendMessage(handler.obtainMessage(MSG_SHOWLOCATION_ROUTE));
		}
		
	}

	@Override
	public void CallBackRoute(final SData_RouteLocations routeLocations) {
		// Route results are drawn in both track modes: routeTrack and the date-record mode.
		if (!showType.equals(LOCATION)) {
			Message msg = handler.obtainMessage(MSG_SHOWROUTE_ROUTE);
			Bundle bundle = new Bundle();
			// The size is this result's own point count, and the start is its offset in the full
			// list that DataProvide holds.
			bundle.putInt("size", routeLocations.getRouteLocations().size());
			bundle.putInt("start", routeLocations.getStart());
			msg.setData(bundle);
			handler.sendMessage(msg);
			dimissProgress();
			// Caches the route off the UI thread, under a key built from its start and end times.
			// A route whose key is already present is not saved again, so a repeated query does
			// not store a second copy.
			Thread writeCachThread = new Thread(){
				@Override
				public void run() {
					BufferData_Route cachRoute = new BufferData_Route();
					cachRoute.Vid = routeLocations.getVid();
					cachRoute.startTime = routeLocations.getStartTime();
					cachRoute.endTime = routeLocations.getEndTime();
					cachRoute.locations = routeLocations.getRouteLocations();
					if (!MainApplication.routPoints.containsKey("s:"+cachRoute.startTime+";e:"+cachRoute.endTime)) {
						VehicleDetailActivity.hasPointsCach();
						VehicleDetailActivity.savePointsCach(cachRoute);
						MainApplication.routPoints.put("s:"+cachRoute.startTime+";e:"+cachRoute.endTime, cachRoute);
					}
				}
			};
			writeCachThread.start();
		}
		
	}
	
	
	/**
	 * 初始化搜索模块
	 */
	public void initSearchModule(){
		 // Creates the search object only once and binds it to the application's map manager,
		 // which AddMainView creates.
		 if (mKSearch == null) {	//创建MKSearch
	            mKSearch = new MKSearch();
	            mySearchListener = new MySearchListener(getApplicationContext());
	            mKSearch.init( ((MainApplication)getApplication()).mBMapMan, mySearchListener );
	        }
	}
	
	/**
	 * 请求车辆定位
	 * 
	 */
	public void requestVehicleLocation(){
		//开启实时路况信息
		if (mMapView != null) {
			// Traffic is shown in location mode and turned off for tracks.
			mMapView.setTraffic(true);
		}
		CData_QueryLocation queryLocation = new CData_QueryLocation();
		queryLocation.setVid(dataProvide.getCurCar().getVid());
		// Type 1 is sent here; denyVehicleLocation sends the same query with type 0.
		queryLocation.setType(1);
		dataProvide.queryVehicleLocation(queryLocation);
		
	}
	
	/**
	 * Sends the same query as requestVehicleLocation but with type 0. onStop calls it in location
	 * mode.
	 */
	public void denyVehicleLocation(){
		CData_QueryLocation queryLocation = new CData_QueryLocation();
		queryLocation.setVid(dataProvide.getCurCar().getVid());
		queryLocation.setType(0);
		dataProvide.queryVehicleLocation(queryLocation);
	}
	
	
	public void requestVehicleRoute(){
		//关闭实时路况信息
		if (mMapView != null) {
			mMapView.setTraffic(false);
		}
		queryRoute = new CData_QueryRoute();
		SItem_TravelRecord route;

		// The record shown is the one at DataProvide's current index in the chosen list; its start
		// and end times limit the query.
		if (!showType.equals(ROUTETRACK)) {
			BufferData_Records dateRecords = dataProvide.getDateRecords();
			route = dateRecords.records.get(dataProvide
					.getCurDateRecordIndex());
		}else {
			BufferData_Records travelRecords = dataProvide.getTravelRecords();
			route = travelRecords.records.get(dataProvide
					.getCurTravelRecordIndex());
		}
		queryRoute.setVid(dataProvide.getCurCar().getVid());
		queryRoute.setStartTime(route.getStartTime());
		queryRoute.setEndTime(route.getEndTime());
		queryRoute.setType(1);
		
		System.out.println("-----------请求车辆轨迹----------");
		System.out.println("vid:"+queryRoute.getVid());
		System.out.println("startTime:"+queryRoute.getStartTime());
		System.out.println("endTime:"+queryRoute.getEndTime());
		System.out.println("type:"+queryRoute.getType());
		
		dataProvide.queryRouteLocations(queryRoute);
		
	}
	
	/**
	 * Builds the same query as requestVehicleRoute from the same record, but with type 0 and no
	 * traffic change. onStop calls it in track mode.
	 */
	public void denyVehicleRoute(){
		queryRoute = new CData_QueryRoute();
		SItem_TravelRecord route;
		
		if (!showType.equals(ROUTETRACK)) {
			BufferData_Records dateRecords = dataProvide.getDateRecords();
			route = dateRecords.records.get(dataProvide
					.getCurDateRecordIndex());
		}else {
			BufferData_Records travelRecords = dataProvide.getTravelRecords();
			route = travelRecords.records.get(dataProvide
					.getCurTravelRecordIndex());
		}
		queryRoute.setVid(dataProvide.getCurCar().getVid());
		queryRoute.setStartTime(route.getStartTime());
		queryRoute.setEndTime(route.getEndTime());
		queryRoute.setType(0);
		dataProvide.queryRouteLocations(queryRoute);
	}
	
	/**
	 * 显示车辆定位
	 * 
	 */
	public void showVehicleLocation(){
		// Removes the first overlay that is not the phone-position layer, so the previous vehicle
		// marker is replaced rather than stacked.
		if (!overlays.isEmpty()) {
			Overlay overlay;
			Iterator<Overlay> iterator = overlays.iterator();
			while (iterator.hasNext()) {
				overlay = iterator.next();
				if (!(overlay instanceof MyLocationOverlay)) {
					mMapView.getOverlays().remove(overlay);
					break;
				}
			}
		}
		// If reading the heading throws, direction stays null and goes on to getDirectIcon.
		String direction = null;
		try {
			direction = vehicleLocation.getDirection();
		} catch (Exception e) {
		}
		Drawable drawable = getDirectIcon(direction);
		PointOverlay locationOverlay = new PointOverlay(drawable
				, mMapView,mKSearch,mySearchListener);
		locationItemOverlay = new MyOverlayItem(getGeoPoint(
				vehicleLocation.getLat(), vehicleLocation.getLng()), "终点", "结束点");
		locationItemOverlay.setType("1");
		locationItemOverlay.setVehicleLocation(vehicleLocation);
		// Anchor value 1 is also used for the heading markers on tracks; the start and end markers
		// keep the default.
		locationItemOverlay.setAnchor(1);
		locationOverlay.addOverlay(locationItemOverlay);
		locationOverlay.addItem(locationItemOverlay);
		overlays.add(locationOverlay);
		mMapView.refresh();
		
		// Recentring is queued behind the refresh instead of done inline, so it runs on a later
		// pass of the handler.
		Message msg = new Message();
		msg.what = MSG_MOVETOCURPOS_ROUTE;
		this.handler.sendMessage(msg);
	}
	
	/**
	 * 显示车辆轨迹
	 * @param start
	 * @param size
	 */
	public void showVehicleTrack(int start,int size){
		dimissProgress();
		
		routeLocationList = dataProvide.getRouteLocations().locations;

		List<GeoPoint> points = new ArrayList<GeoPoint>();
		if (routeLocationList != null) {
			// A chunk at offset 0 has no earlier point to join.
			if (start != 0) {
				if (routeLocationList.get(start-1) != null) {
					SItem_RouteLocation routeLocation = routeLocationList.get(start - 1);
					points.add(this.getGeoPoint(routeLocation.getLat(),
							routeLocation.getLng()));
				}
			}

			//把当前数组中的点集加入到折线点集中
			for (int i = 0; i < size; i++) {
				int index = start + i;
				SItem_RouteLocation routeLocation = routeLocationList.get(index);
				GeoPoint point = this.getGeoPoint(routeLocation.getLat(),
						routeLocation.getLng());
				points.add(point);
			}

			// The final chunk ends exactly at the list size and has no following point to join.
			if ((start+size) != routeLocationList.size()) {
				if (routeLocationList.get(start+size) != null) {
					SItem_RouteLocation routeLocation = routeLocationList.get(start+size);
					points.add(this.getGeoPoint(routeLocation.getLat(), routeLocation.getLng()));
				}
			}

			//将点集添加到线条图层中进行绘制
			if (points.size() > 0) {
				LineOverlay lineOverLay = new LineOverlay(mMapView, points);
				overlays.add(lineOverLay);
				mMapView.refresh();
			}
			// This is the final chunk: a start marker at index 0, an end marker at the last index,
			// and a heading marker at every fifth index between them, such as 5, 10 and 15.
			if ((start+size) == routeLocationList.size()) {
				for (int i = 0; i < routeLocationList.size(); i++) {
					SItem_RouteLocation routeLocation = routeLocationList.get(i);
					GeoPoint point = this.getGeoPoint(routeLocation.getLat(),
							routeLocation.getLng());
					//显示开始结束点
					if (i == 0) {
						Drawable sdrawable = this.getResources().getDrawable(
								R.drawable.dire_q);
						PointOverlay startOverlay = new PointOverlay(sdrawable,
								mMapView,mKSearch,mySearchListener,null);
						MyOverlayItem sItemOverlay = new MyOverlayItem(point,
								"起点", "开始点");
						sItemOverlay.setType("2");
						sItemOverlay.setRouteLocation(routeLocation);
						startOverlay.addItem(sItemOverlay);
						startOverlay.addOverlay(sItemOverlay);
						overlays.add(startOverlay);

					} else if (i == routeLocationList.size() - 1) {
						Drawable edrawable = this.getResources().getDrawable(
								R.drawable.dire_z);
						PointOverlay endOverlay = new PointOverlay(edrawable,
								mMapView, mKSearch, mySearchListener,null);
						MyOverlayItem eItemOverlay = new MyOverlayItem(point,
								"终点", "结束点");
						eItemOverlay.setType("2");
						eItemOverlay.setRouteLocation(routeLocation);
						endOverlay.addOverlay(eItemOverlay);
						endOverlay.addItem(eItemOverlay);
						overlays.add(endOverlay);

					}else if(i % 5 == 0){
						String direction = routeLocation.getDirection();
						Drawable drawable = getDirectIcon(direction);
						PointOverlay pointOverlay = new PointOverlay(drawable
								, mMapView,mKSearch,mySearchListener);
						MyOverlayItem pItemOverlay = new MyOverlayItem(getGeoPoint(
								routeLocation.getLat(), routeLocation.getLng()), "点信息",
								routeLocationList.indexOf(routeLocation)+"");
						pItemOverlay.setType("2");
						pItemOverlay.setRouteLocation(routeLocation);
						pItemOverlay.setAnchor(1);
						pointOverlay.addOverlay(pItemOverlay);
						pointOverlay.addItem(pItemOverlay);
						overlays.add(pointOverlay);

					}
				}
				Message msg = new Message();
				msg.what=MSG_MOVETOSTART_ROUTE;
				handler.sendMessage(msg);
			}

			
		}

		
	}
	
	/**
	 * 将经纬度转换为geopoint
	 * @param latStr
	 * @param lngStr
	 * @return
	 */
	private GeoPoint getGeoPoint(String latStr,String lngStr){
		double latD = Double.parseDouble(latStr);
		double lngD = Double.parseDouble(lngStr);
		return new GeoPoint((int) (latD * 1e6), (int) (lngD * 1e6));
	}
	
	public Drawable[] initDrawable(){
		// The order must match getDirectIcon's index: 0 is north, then each entry adds 45 degrees
		// clockwise.
		Drawable[] directIconArray = {this.getDrawable(R.drawable.dire_top), this.getDrawable(R.drawable.dire_topright)
				, this.getDrawable(R.drawable.dire_right), this.getDrawable(R.drawable.dire_bottomright)
				, this.getDrawable(R.drawable.dire_bottom), this.getDrawable(R.drawable.dire_bottomleft)
				, this.getDrawable(R.drawable.dire_left), this.getDrawable(R.drawable.dire_topleft)};
		return directIconArray;
		
	}
	
	/**
	 * 根据方向方位角获取显示图标
	 * @param direction 方位角（度），每45度对应一个图标
	 * @return
	 */
	public Drawable getDirectIcon(String direction){
		//将方向方位角转换为图标
		double intdir = Double.parseDouble(direction);
		double div = intdir+22.5;
		div = div / 45;
		double roundDir = Math.floor(div) % 8;
		return this.directIconArray[(int)roundDir];
		
		
	}
	@Override
	protected void onStart() {
		System.out.println("VehicleMapActivity onStart");
		// The route callback is live only between onStart and onStop.
		dataProvide.addRouteCallBack(this);
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		System.out.println("VehicleMapActivity onResume");
		// HTTP errors are listened for only while the activity is in the foreground.
		dataProvide.addhttpErrorLisener(this);
		app.mBMapMan.start();
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		System.out.println("VehicleMapActivity onPause");
		dataProvide.removehttpErrorLisener(this);
		app.mBMapMan.stop();
		super.onPause();
	}
	
	
	@Override
	protected void onRestart() {
		System.out.println("VehicleMapActivity onRestart");
		// Location mode asks again because onStop sent the type-0 query. Track mode does not
		// re-request on restart.
		if (showType.equals(LOCATION)) {
			requestVehicleLocation();
		}
		super.onRestart();
	}
	
	
	@Override
	protected void onStop() {
		System.out.println("VehicleMapActivity onStop");
		if (showType.equals(LOCATION)) {
			denyVehicleLocation();
		}else {
			denyVehicleRoute();
		}
		dataProvide.removeRouteCallBack(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("VehicleMapActivity onDestroy");
		MainApplication app = MainApplication.getInstance();
		// Stops the map manager, detaches and stops the phone-location client, then destroys the
		// map view and drops the location callback added in initMapView.
		app.mBMapMan.stop();
		mLocClient.unRegisterLocationListener(myListener); 
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.destroy();
		dataProvide.removeLocationCallBack(this);
		super.onDestroy();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes on back and still passes the key to the superclass.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	
	
	@Override
	public void errorCallBack(String errorType, String errorMessage) {
		// Reports an error only while a request's progress indicator is showing, so errors at
		// other times show no toast.
		if (isProgressShow()) {
			this.dimissProgress();
			handler.sendEmptyMessage(200);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	
	/*************************定位部分*********************/
	LocationClient     mLocClient;	
	LocationListener mLocationListener = null;
	/**
	 * Captured when the activity object is built. onResume and onPause use it to start and stop
	 * the map manager that AddMainView created.
	 */
	MainApplication app = MainApplication.getInstance();
	LocationData locData = null;
	int locationSpace = 0;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	MyLocationOverlay myLocationOverlay = null;
	
	
	/**
	 * Copies each non-null fix from the phone-location client into the shared locData, then hands
	 * it to the phone-position layer and redraws the map.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				mMapView.refresh();
			}
			
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
}
