/*
 * Lets the user search for nearby places by category or keyword, around either the phone's own
 * location or the current location of a chosen vehicle. A Baidu LocationClient keeps gp_myLocation
 * updated, while the vehicle list and the vehicle position come back through DataProvide
 * callbacks. All of these paths end by posting to the shared handler. Its SEARCHAROUND case either
 * runs a radius search or, for the whole-city range, does a reverse geocode whose city name starts
 * an in-city search. The MKSearchListener opens SearchAroundResultActivity on the first result and
 * refreshes it afterwards, and isResultShow is reset in onResume to start that cycle again.
 */
package com.gardanex.vehicle.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.CData_QueryLocation;
import com.gardanex.vehicle.info.SData_RouteLocations;
import com.gardanex.vehicle.info.SData_VehicleLocation;
import com.gardanex.vehicle.info.SItem_VehicleData;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IVehicleListCallBack;
import com.gardanex.vehicle.intface.IVehicleRouteCallBack;
import com.gardanex.vehicle.tools.SearchAroundAdapter;
import com.gardanex.vehicle.tools.SearchAroundListAdapter;
import com.gardanex.vehicle.tools.TabMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAroundActivity extends SuperActivity implements IVehicleListCallBack,IVehicleRouteCallBack,IHttpErrorCallBack{
	/**
	 * The views that onCreate looks up, such as around_grid, around_list and the two location
	 * radio buttons, come from this inflated search_around layout.
	 */
	@Override
	public void AddMainView(ViewGroup mainView) {
		LinearLayout search_around_layout = (LinearLayout) LayoutInflater.from(SearchAroundActivity.this).inflate(R.layout.search_around, null);
		mainView.addView(search_around_layout);
	}
	LocationClient mLocClient;  
	LocationData locData = null;
	/**
	 * Handler message codes; the numeric 200 used in handleMessage and errorCallBack marks an HTTP
	 * error toast.
	 */
	public static final int HANDLER_SHOWCARLIST = 101;
	public static final String AROUNDNAME="searchName";
	public static final int SEARCHAROUND = 100;
	GridView grid;
	Intent intent;
	/**
	 * images_rid and names are parallel arrays of eight entries, and the grid position indexes
	 * both, so they must stay the same length and order.
	 */
	int[] images_rid = { R.drawable.poi_1, R.drawable.poi_hot_jiudian,
			R.drawable.poi_5, R.drawable._poi_6, R.drawable.poi_7,
			R.drawable.poi_13, R.drawable.poi_9, R.drawable.poi_23 };
	String[] names = { "美食", "酒店", "超市", "加油站", "停车场", "银行", "公交站",
	"药店" };
	String[] group;
	/**
	 * Maps each group index 0 to 4 to its keyword array, in the same order as the group titles and
	 * image_group icons handed to the list adapter.
	 */
	Map<Integer,String[]> group_map;
	int[] image_group = { R.drawable.poi_1, R.drawable.poi_hot_jiudian,
			R.drawable.poi_20,  R.drawable.poi_9,R.drawable.poi_life,};
	
	ListView listView;
	/**
	 * False until a result screen has been opened since the last onResume; it decides whether a
	 * POI result starts a new result screen or updates the open one.
	 */
	boolean isResultShow = false;
	public static MKPoiResult result;
	public static MKSearch mSearch = null;
	MKSearchListener mkSearchListener = null;
	MainApplication app;
	/**
	 * Index 4, the whole city, has no radius in scopes, so scope_which equal to the last index
	 * switches to reverse geocoding instead of a radius search.
	 */
	String[] str_scopes = {"500米","1000米","2000米","5000米","全市"};
	int scope_which = 0;
	private static final int SHOWSCOPE_DIALOG = 1;
	SharedPreferences sp_scope;
	RadioButton rb_location_my,rb_location_car;
	TextView tv_carName;
	SearchAroundAdapter adapter;
	public static Handler handler;
	DataProvide dataProvide;
	/**
	 * Radii in meters for str_scopes indices 0 to 3, for example scope_which 2 gives 2000.
	 */
	int scopes[]={500,1000,2000,5000};
    GeoPoint gp_carLocation,gp_myLocation;
    String[] titleNames = {"常用","设置","工具"};
	String[] itemNames = {"主页","车辆管理","消息中心","呼叫客服","设置","路线规划","产品推荐","退出"};
	int[] itemIcons = {R.drawable.ihome,R.drawable.icar,R.drawable.imsg,R.drawable.icall,R.drawable.setting,R.drawable.lxgh0,R.drawable.cp0,R.drawable.iexit};
	/**
	 * Null until the first vehicle-list response, and then null again only if that response was
	 * null.
	 */
	List<SItem_VehicleData> vehiclelist=null;
	String curCarVid = null;
	/**
	 * Counts vehicle-list responses received, which caps automatic re-requests at three.
	 */
	int requestNum = 0;
	String selected_str,selected_aroundName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataProvide = DataProvide.getDataProvide();
		dataProvide.addCarListCallBack(this);
		dataProvide.addLocationCallBack(this);
		dataProvide.addhttpErrorLisener(this);
		group = getResources().getStringArray(R.array.around_group);
		group_map = new HashMap<Integer, String[]>();
		group_map.put(0, getResources().getStringArray(R.array.around_food));
		group_map.put(1, getResources().getStringArray(R.array.around_hotel));
		group_map.put(2, getResources().getStringArray(R.array.around_relax));
		group_map.put(3, getResources().getStringArray(R.array.around_trance));
		group_map.put(4, getResources().getStringArray(R.array.around_life));
		// Created on the main thread, so callbacks that post here get their work onto the UI
		// thread.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SEARCHAROUND:
					if(!MainApplication.isNetworkConnected(SearchAroundActivity.this)){
						Toast.makeText(SearchAroundActivity.this, "网络无连接，请检查您的网络", Toast.LENGTH_SHORT).show();
						return;
					}
					// Around my location there is nothing to search from before the first fix.
					if(rb_location_my.isChecked() && gp_myLocation==null){
						Toast.makeText(SearchAroundActivity.this, R.string.location_null, Toast.LENGTH_SHORT).show();
						return;
					}
					String name=msg.getData().getString(AROUNDNAME);
					selected_str = name;
					selected_aroundName = name;
					showProgress();
					// The intent is only built here and is started later by onGetPoiResult, so its
					// extras must be set before the search result arrives.
					intent = new Intent(
							SearchAroundActivity.this,
							SearchAroundResultActivity.class);
					intent.putExtra("title", selected_str);
					if(scope_which != str_scopes.length-1){
						if(rb_location_my.isChecked() ){
							//本地地址范围内搜索
							mSearch.poiSearchNearBy(selected_str, gp_myLocation, scopes[scope_which]);
							// A vid of "-1" tells the result screen the search was around the
							// phone rather than a vehicle.
							intent.putExtra("vid", "-1");
						}else{
							if(gp_carLocation!=null){
								mSearch.poiSearchNearBy(selected_str, gp_carLocation, scopes[scope_which]);
								intent.putExtra("vid", curCarVid);
								intent.putExtra("carName", tv_carName.getText());
							}else{
								//需要通过互联网查询车辆当前位置
								if(curCarVid!=null){
									CData_QueryLocation queryLocation = new CData_QueryLocation();
									// When the car position is unknown, the search waits for
									// CallBackLocation, which stores gp_carLocation and resends
									// SEARCHAROUND with selected_aroundName so the same category
									// or keyword is searched again.
									queryLocation.setVid(curCarVid);
									dataProvide.QueryCurrentLocation(queryLocation);
								}else{
									dimissProgress();
								}
								
							}
						}
					}else{
						//全市范围搜索
						if(rb_location_my.isChecked() ){
							//根据本地地址经纬度获取所在城市
							mSearch.reverseGeocode(gp_myLocation);
							intent.putExtra("vid", "-1");
							intent.putExtra("carName", tv_carName.getText());
						}else{
							if(gp_carLocation!=null){
								mSearch.reverseGeocode(gp_carLocation);
								intent.putExtra("vid", curCarVid);
								intent.putExtra("carName", tv_carName.getText());
							}else{
								//需要通过互联网查询车辆当前位置
								if(curCarVid!=null){
									CData_QueryLocation queryLocation = new CData_QueryLocation();
									queryLocation.setVid(curCarVid);
									dataProvide.QueryCurrentLocation(queryLocation);
								}else{
									dimissProgress();
								}
								
							}
						}
					}
					
					break;
				case HANDLER_SHOWCARLIST:
					if(!MainApplication.isNetworkConnected(SearchAroundActivity.this)){
						Toast.makeText(SearchAroundActivity.this, "网络无连接，请检查您的网络", Toast.LENGTH_SHORT).show();
						return;
					}
					showVehicleList();
					break;
				// Posted by errorCallBack after the progress indicator was dismissed.
				case 200:
						Toast.makeText(SearchAroundActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
				default:
					break;
				}
			}
			
		};
		
		sp_scope = getSharedPreferences("sp_scope", MODE_PRIVATE);
		// The saved range index is read back here and defaults to 0, which is 500 meters.
		scope_which = sp_scope.getInt("scope", 0);
		MainApplication.getInstance().addActivity(this);
		MainApplication.getInstance().showGPSAlertDialog(this);
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener( myListener ); //注册监听函数  
		// Asks for GPS-backed fixes in Baidu bd09ll coordinates every 1000 ms, and each fix goes
		// to myListener.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
 		option.setCoorType("bd09ll");	//设置坐标类型
 		option.setScanSpan(1000);
 		mLocClient.setLocOption(option);
		mLocClient.start();
		grid = (GridView) findViewById(R.id.around_grid);
		adapter=new SearchAroundAdapter(SearchAroundActivity.this, images_rid, names);
		grid.setAdapter(adapter);
		// Tapping a category stores its name and posts SEARCHAROUND with it, so the search runs
		// through the same path as the later retry from CallBackLocation.
		grid.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selected_aroundName = names[position];
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString(AROUNDNAME, names[position]);
				msg.setData(bundle);
				msg.what=SEARCHAROUND;
				handler.sendMessage(msg);
			}
		});
		
		TextView title=(TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.searcharound_title));
		Button back=(Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btn_around=(Button) findViewById(R.id.title_right);
		btn_around.setText("范围");
		btn_around.setVisibility(View.VISIBLE);
		btn_around.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(SHOWSCOPE_DIALOG);
			}
		});
		listView = (ListView) findViewById(R.id.around_list);
		listView.setAdapter(new SearchAroundListAdapter(SearchAroundActivity.this, mSearch, image_group, group, group_map));
		rb_location_my = (RadioButton) findViewById(R.id.around__mylocation);
		rb_location_car = (RadioButton) findViewById(R.id.around_carLocation);
		tv_carName = (TextView) findViewById(R.id.around_selected_carName);
		
		// Checking the car option loads or shows the vehicle list, and unchecking it hides the
		// selected car label.
		rb_location_car.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					handler.sendEmptyMessage(HANDLER_SHOWCARLIST);
				}else{
					tv_carName.setVisibility(View.GONE);
				}
			}
		});
		
		app = MainApplication.getInstance();
		
		// The map manager is shared through the application, created once and started by each
		// screen that needs it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new MainApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		
		// 创建搜索模块，事件监听在onResume中注册
		mSearch = new MKSearch();
		
		mkSearchListener =  new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
				
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
				
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
			}
			
			// This handles both nearby and in-city results. The first result opens the result
			// screen, and later results refresh the screen that is already open. A failure only
			// tells that screen through DIMISSPROGRESS.
			@Override
			public void onGetPoiResult(MKPoiResult poiResult, int type,
					int iError) {
				// The progress shown by SEARCHAROUND is dismissed whether the search succeeded or
				// failed.
				dimissProgress();
				// 错误号可参考MKEvent中的定义
				if (poiResult != null && iError == 0) {
					result = poiResult;
					if (!isResultShow) {
						
						startActivity(intent);
						isResultShow = true;
					}else{
						// When the result screen is already open, its static result is replaced
						// and its list is redrawn in place.
						SearchAroundResultActivity.result = poiResult;
						SearchAroundResultActivity.updateList();
					}
				}else{
					Toast.makeText(SearchAroundActivity.this, "该范围内没有搜索到,请扩大范围", Toast.LENGTH_SHORT).show();
					if(isResultShow){
						SearchAroundResultActivity.handler.sendEmptyMessage(SearchAroundResultActivity.DIMISSPROGRESS);
					}
				}
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				if (iError != 0) {
					Toast.makeText(SearchAroundActivity.this, "抱歉，无详情页",
							Toast.LENGTH_SHORT).show();
				} 
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
				
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A successful reverse geocode hands the city name and the stored selected_str to
				// poiSearchInCity, whose answer arrives in onGetPoiResult.
				dimissProgress();
			       if (res != null && error==0) {
			            String strInfo = res.addressComponents.city;
			            if(strInfo!=null && !strInfo.equals("")){
			            	System.out.println("所在城市："+strInfo);
			            	mSearch.poiSearchInCity(strInfo, selected_str);
			            }else{
			            	Toast.makeText(SearchAroundActivity.this, "城市定位失败", Toast.LENGTH_SHORT).show();
			            	if(isResultShow){
								SearchAroundResultActivity.handler.sendEmptyMessage(SearchAroundResultActivity.DIMISSPROGRESS);
							}
			            }
			        }
			       else{
			    	   Toast.makeText(SearchAroundActivity.this, "城市定位失败", Toast.LENGTH_SHORT).show();
			       		if(isResultShow){
							SearchAroundResultActivity.handler.sendEmptyMessage(SearchAroundResultActivity.DIMISSPROGRESS);
						}
			       }
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}
		};
		
		TabMenu tMenu = new TabMenu(SearchAroundActivity.this,titleNames,itemNames,itemIcons);
		Button btnMenu = (Button)findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//首先获取PopupWindow
				PopupWindow popup = tMenu.getPopup();
				if(popup!=null){
					if(popup.isShowing()){
						popup.dismiss();
					}else{
						popup.showAtLocation(SearchAroundActivity.this.findViewById(R.id.search_around_layout), Gravity.BOTTOM, 0
								, SearchAroundActivity.this.findViewById(R.id.bottom_layout).getHeight()+1);
						tMenu.startFlipping();
					}
				}
			}
		});
		
		//为tabMenu中的GridView添加点击事件
		GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new OnItemClickListener() {

		    public void onItemClick(AdapterView<?> parent, View view,
		        int position, long id) {
		    	// Positions follow the order of itemNames: home, vehicles, messages, customer
		    	// call, settings, route planning, products and exit.
		    	switch (position)
		    	{
		    	case 0:
		    		startActivity(new Intent(getApplicationContext(),MainActivity.class));
		    		break;
		    	case 1:	
		    		startActivity(new Intent(getApplicationContext(),VehicleListActivity.class));
		    		break;
		    	case 2:
		    		startActivity(new Intent(getApplicationContext(),MainMsgActivity.class));
		    		break;
		    	case 3:
		    		// Places a call to the customer service number directly.
		    		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
		    		startActivity(callIntent);
		    		
		    		break;
		    	case 4:
		    		startActivity(new Intent(getApplicationContext(),SettingActivity.class));
		    		break;
		    	case 5:
		    		startActivity(new Intent(getApplicationContext(),SearchPathActivity.class));
		    		break;
		    	case 6:
		    		startActivity(new Intent(getApplicationContext(),ProductsRecommedActivity.class));
		    		break;
		    	case 7:
		    		// Exit logs out through DataProvide before the application closes its
		    		// activities.
		    		DataProvide.getDataProvide().logOut();
		    		MainApplication.getInstance().exit();
		    		break;
		    	}
		    	
		    }
		});
		
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than SHOWSCOPE_DIALOG get a plain empty Dialog.
		Dialog dialog = new Dialog(this);
		switch (id) {
		case SHOWSCOPE_DIALOG:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.searcharound_scope));
			// The list opens on the current range, and a choice is saved with commit so that the
			// next onCreate restores it.
			builder.setSingleChoiceItems(str_scopes, scope_which, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					scope_which = which;
					Editor edit = sp_scope.edit();
					edit.putInt("scope", scope_which);
					edit.commit();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}
	

	

	@Override
	protected void onResume() {
		// Returning from the result screen clears the flag, so the next search opens a fresh
		// result screen instead of updating the closed one.
		isResultShow = false;
		app.mBMapMan.start();
		// Search callbacks are bound here on each resume, so results only reach this listener
		// after onResume has run.
		mSearch.init(app.mBMapMan, mkSearchListener);
		super.onResume();
	}
	@Override
	protected void onPause() {
		// The shared map manager is stopped while this screen is paused and restarted in onResume.
		app.mBMapMan.stop();
		super.onPause();
	}
	
	/**
	 * Runs each time the car option is checked and again after every vehicle-list response.
	 */
	public void showVehicleList(){
		// Clearing the car position forces the next car search to fetch a fresh location for
		// whichever car is then selected, instead of using the previous car's position.
		gp_carLocation=null;
		//显示车辆列表
		if(vehiclelist == null){//如果车辆列表为空，则需要通过互联网请求(请求次数最多三次)
			// If the responses keep coming back null, each one re-posts HANDLER_SHOWCARLIST and
			// asks again; after three such responses requestNum is 3 and the selection falls back
			// to the phone's location.
			if(requestNum < 3){
				showProgress();
				dataProvide.queryVehiclelist();
			}else{
				Toast.makeText(this, getString(R.string.nocarlist), Toast.LENGTH_SHORT).show();
				rb_location_my.setChecked(true);
			}
			tv_carName.setVisibility(View.GONE);
		}else{
			int nums = vehiclelist.size();
			String[] items = new String[nums];
			// With an empty list no dialog opens and curCarVid keeps its earlier value.
			if(nums > 0){
				tv_carName.setVisibility(View.VISIBLE);
				for(int i=0;i<nums;i++){
					items[i]=vehiclelist.get(i).getVlicense();
				}
			}
			// More than one car opens a chooser, and closing it without a choice leaves curCarVid
			// unchanged; exactly one car is picked without asking.
			if(nums > 1){
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.search_carlist));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_carName.setText(vehiclelist.get(which).getVlicense());
						curCarVid = vehiclelist.get(which).getVid();
					}
				});
				builder.create().show();
			}else if(nums == 1){
				tv_carName.setText(vehiclelist.get(0).getVlicense());
				curCarVid = vehiclelist.get(0).getVid();
			}
		}
	}

	
	@Override
	public void callBack(List<SItem_VehicleData> vehiclelist) {
		requestNum++;
		dimissProgress();
		this.vehiclelist = vehiclelist;
		handler.sendEmptyMessage(HANDLER_SHOWCARLIST);
	}
		
		@Override
		protected void onDestroy() {
			mLocClient.unRegisterLocationListener( myListener ); 
			if(mLocClient != null) mLocClient.stop();
			dataProvide.removeCarListCallBack(this);
			dataProvide.removeLocationCallBack(this);
			dataProvide.removehttpErrorLisener(this);
			super.onDestroy();
		}
		
		/**
		 * Keeps gp_myLocation current, and the first fix is what allows a search around the phone
		 * to proceed.
		 */
		public class MyLocationListenner implements BDLocationListener {
			

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				
				if(gp_myLocation==null){
					// Degrees are scaled to integer microdegrees, for example 39.915 becomes
					// 39915000, and the cast truncates toward zero.
					gp_myLocation = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
				}else{
					// After the first fix the same GeoPoint is updated in place.
					gp_myLocation.setLatitudeE6((int) (location.getLatitude() * 1e6));
					gp_myLocation.setLongitudeE6((int) (location.getLongitude() * 1e6));
				}
			}


		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
			
		}
		public MyLocationListenner myListener = new MyLocationListenner();    
		@Override
		public void CallBackRoute(SData_RouteLocations routeLocations) {
			
		}
		
		
		@Override
		public void CallBackLocation(SData_VehicleLocation vehicleLocation) {
			// Either coordinate missing is treated as a failed car location: no search is started
			// and the wait for it ends.
			if(vehicleLocation!=null && vehicleLocation.getLat()!=null && vehicleLocation.getLng()!=null){
				// The search that was waiting for the car position is sent again with the stored
				// category, and this time gp_carLocation is set, so SEARCHAROUND searches at once.
				gp_carLocation = getGeoPoint(vehicleLocation.getLat(), vehicleLocation.getLng());
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString(AROUNDNAME, selected_aroundName);
				msg.setData(bundle);
				msg.what=SEARCHAROUND;
				handler.sendMessage(msg);
			}else{
				Toast.makeText(SearchAroundActivity.this, "车辆定位失败", Toast.LENGTH_SHORT).show();
				dimissProgress();
			}
			
		}
		
		/**
		 * Converts degree strings to microdegrees, so "121.5" becomes 121500000; a string that is
		 * not a number makes Double.parseDouble throw NumberFormatException.
		 */
		private GeoPoint getGeoPoint(String Lat,String Lng){
			double latitude = Double.parseDouble(Lat);
			double longitude = Double.parseDouble(Lng);
			return new GeoPoint(
					(int) (latitude * 1e6),
					(int) (longitude * 1e6));
		}



	@Override
	public void errorCallBack(String errorType, String errorMessage) {
		if(isProgressShow()){
			dimissProgress();
			handler.sendEmptyMessage(200);
		}
		
	}
	
}
