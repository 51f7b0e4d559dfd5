/*
 * Plans a route between a start and an end entry, using transit, driving or walking, and shows the
 * result. Each entry can be free text, "my location", or a vehicle's position. Typed text is
 * confirmed through map suggestion searches before doSearch builds the two plan nodes. "My
 * location" takes the latest GPS fix from MyLocationListenner. A vehicle entry first asks
 * DataProvide for the vehicle's position, and CallBackLocation fills the node and starts the route
 * search. Route results arrive in the MKSearchListener callbacks: driving and walking routes are
 * drawn on the map, and transit opens ResultDescribeActivity. UI work from callbacks goes through
 * the Handler, and search history and the chosen method persist in the activity's preferences.
 */
package com.gardanex.vehicle.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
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
import com.gardanex.vehicle.server.CarOrPhoLocationItemzedOverLayout;
import com.gardanex.vehicle.tools.TabMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the vehicle list, vehicle location and HTTP error callbacks from DataProvide; the three
 * listener registrations are made in onStart and dropped in onStop.
 */
public class SearchPathActivity extends SuperActivity implements IVehicleListCallBack,IVehicleRouteCallBack,IHttpErrorCallBack {
	
	
	/**
	 * Message codes for handler. Each must differ from the others and from 200, which
	 * handleMessage uses for the HTTP error toast.
	 */
	private static final int MAP_VISIBLE = 0;
	private static final int SHOWWAIT = 1;
	private static final int MSG_LOAD_LOCATION = 8;
	private static final int MSG_LOAD_DATA = 7;
	private static final int DISSWAIT = 2;
	private static final int LOADMATCHING = 3;
	private static final int DISSMISS = 4;
	private static final int GONEPB = 5;
	private static final int MSG_SELECT_DIALOG = 9;
	private static final int MAPSHOWCARLOCATION = 10;
	private static final int MAP_STOPCARLOCATION = 11;
	private static final int REFLASH_MAP = 12;
	private static final int SHEARCHPATH_CARLOCATION = 13;
	/**
	 * Preference keys: the history is one string of entries joined by '#', and the method is an
	 * int from 0 to 2 that indexes methodBtns.
	 */
	private static final String SPSEARCHHISTORY = "searchhistory";
	private static final String SPSEARCHMETHOD = "searchmethod";
	
	MainApplication app;
	Button btnback, btnsearch,btnresultlist,btnbus,btndriving,btnwalk;
	EditText etStart, etEnd;
	ImageButton ibswap;
	ImageView ivStartCancel,ivEndCancel;
	ProgressDialog waitDialog;
	ProgressBar pb_start, pb_end;
	
	
	HistoryAdapter adapter;
	ListView matchListView;
	ArrayList<String> matching;
	SharedPreferences sp_searchPath;
	
	/**
	 * methodBtns and the two drawable arrays are parallel, in the order transit, driving, walk, so
	 * a selectedMethod value indexes all three.
	 */
	Button[] methodBtns;
	int[] topBtnNormal ={R.drawable.mode_transit_off,
			R.drawable.mode_driving_off,R.drawable.mode_walk_off};
	int[] topBtnSelected = {R.drawable.mode_transit_on,
			R.drawable.mode_driving_on,R.drawable.mode_walk_on};
	Handler handler;
	int selectedMethod = 0;//0为公交，1为驾车，2为步行
	
	MKSearch mSearch = null;
	MKSearchListener mkSearchListener;
	/**
	 * Set once the start text has been confirmed. showDialog reads it to decide whether incoming
	 * suggestions belong to the start or the end.
	 */
	boolean canSearch = false;
	/**
	 * True when a field's text equals its last confirmed value (preStart/preEnd), so no suggestion
	 * search is needed for it before routing.
	 */
	boolean isStartSuggest = false;
	boolean isEndSuggest = false;
	/**
	 * Last confirmed text of each field, set when an entry is picked from the list, a dialog or a
	 * suggestion. The swap button exchanges them along with the texts.
	 */
	String preStart = "";
	String preEnd = "";
	LinearLayout layout_search_input,linear_search;
	
	MapView mMapView = null;
	LocationListener mLocationListener = null;
	
	/**
	 * Last route result per method, nulled at the start of each matching callback. The result-list
	 * button and onResume test them for null.
	 */
	public static MKDrivingRouteResult drivingResult;
	public static MKTransitRouteResult transitResult;
	public static MKWalkingRouteResult waklResult;
	/**
	 * Built by doSearch from the field texts; CallBackLocation later sets their points for vehicle
	 * entries.
	 */
	MKPlanNode enNode;
	MKPlanNode stNode;
	
	
	/**
	 * True when the suggestion search came from typing (updateList), so results go into the list.
	 * False when it came from the search bar or a dialog, so results open a chooser dialog.
	 */
	boolean isListMatching;
    /**
     * Tracks which field last gained focus. List clicks and vehicle choices write into that field;
     * MAP_VISIBLE clears both flags.
     */
    boolean isStartFocused = true;
    boolean isEndFocuse = false;
    private MapController mapController;
    
    /**
     * Menu labels and itemIcons are parallel; the grid click switch relies on their positions 0 to
     * 7.
     */
    String[] titleNames = {"常用", "设置", "工具"};
    String[] itemNames = {"主页", "车辆管理", "消息中心", "呼叫客服", "设置", "查找周边","产品推荐", "退出"};
    int[] itemIcons = {R.drawable.ihome,R.drawable.icar, R.drawable.imsg, R.drawable.icall,
    		R.drawable.setting,R.drawable.main_map_aroun,R.drawable.cp0,R.drawable.iexit};
    /**
     * Starts empty and is replaced whole by callBack. items is rebuilt from it in
     * showCarListDialog so that the indexes of both stay aligned.
     */
    List<SItem_VehicleData> vehiclelist = new ArrayList<SItem_VehicleData>();
    String[] items;
    
    DataProvide dataProvide;
    
    /**
     * Label given to the vehicle marker in CallBackLocation; set when a vehicle is chosen in
     * showCarListDialog.
     */
    String curCarName = "";
    String curCarVid;
    String curCarVlicense;
    
    /**
     * Eight heading icons in 45-degree steps, clockwise from straight up, as built by
     * initDrawable.
     */
    Drawable[] directIconArray;
    
    LocationClient mLocClient;
    LocationData locData = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Null until the first location fix arrives; doSearch refuses a "my location" entry while it
     * is null.
     */
    GeoPoint gp_myLocation;
    
    /**
     * Filled by reverse geocoding and used to scope suggestion searches. While it is empty, every
     * location fix triggers another reverse geocode.
     */
    String curCity = "";
    
    /**
     * Vehicle ids behind the vehicle entries in the start and end fields; these ids are sent in
     * location requests.
     */
    private String start_carId;
    private String end_carId;
    
    /**
     * Launch extras. A non-empty "destination" makes the screen run one route search without user
     * input.
     */
    Bundle bundleActivity;
    
    String startCity = null;//搜索开始城市
    String endCity = null;//搜索结束城市
    
    int getCityNum = 0;
    
    /**
     * Set when launched with a destination. While true, the TextWatcher ignores the prefill's
     * setText calls; the first location fix clears it.
     */
    boolean oneTime;
    
    /**
     * Set when launched with a destination and a vehicle id. The first vehicle location then
     * starts a walking search through SHEARCHPATH_CARLOCATION.
     */
    boolean isSearchRightNow;
    
    /**
     * While true, CallBackLocation uses an arriving vehicle position as a route node instead of
     * drawing it as a marker.
     */
    boolean isDoSearch = false;//是否正在查询
    
    /**
     * Set when the user picks the vehicle entry in the list. It lets showCarListDialog open its
     * chooser, or fill a field, once the vehicle list arrives.
     */
    boolean isCheckCarList = false;
    
    boolean onMapChangeType = false;//地图界面改变了路线选择方式
    
    /**
     * Always reset to 0 before each route search in this class and passed to
     * ResultDescribeActivity.
     */
    public static int mode = 0;//驾车路线模式
    
    /**
     * Whether the start or the end is a vehicle entry still waiting for its coordinates.
     * CallBackLocation clears each flag as its point arrives.
     */
    boolean isFirst;
    boolean isSecond;
    
    public static GeoPoint gp_start;//暂存起点
    public static GeoPoint gp_end;//暂存终点
	
	/**
	 * Inflates the searchpath layout with no parent and appends it to mainView.
	 */
	public void AddMainView(ViewGroup mainView) {
		LinearLayout layoutsearchpath = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.searchpath, null);
		mainView.addView(layoutsearchpath);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = MainApplication.getInstance();
		app.addActivity(this);
		MainApplication.getInstance().showGPSAlertDialog(this);
        // The map manager is created once per application and started on every create; onPause
        // stops it and onResume starts it again.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new MainApplication.MyGeneralListener());
        }
        app.mBMapMan.start();
        
        // Either extra may be absent. With no vehicle id, picking the vehicle entry loads the
        // vehicle list instead of using a known vehicle.
        curCarVid = getIntent().getStringExtra("curCarVid");
        curCarVlicense = getIntent().getStringExtra("curCarVlicense");
        directIconArray = initDrawable();
        // Created on the main thread. Callbacks post here so that view changes and dialogs run on
        // it.
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Switches to map mode by hiding the input form, and asks for a vehicle marker
				// through MAPSHOWCARLOCATION.
				case MAP_VISIBLE:
					mMapView.setVisibility(View.VISIBLE);
					layout_search_input.setVisibility(View.GONE);
					btnsearch.setVisibility(View.GONE);
					btnresultlist.setVisibility(View.VISIBLE);
					isStartFocused = false;
					isEndFocuse = false;
					isCheckCarList = false;
					handler.sendEmptyMessage(MAPSHOWCARLOCATION);
					break;
				// SHOWWAIT and DISSWAIT only act when the dialog is not already in the requested
				// state, so repeated messages are harmless.
				case SHOWWAIT:
					if(waitDialog != null){
						if(!waitDialog.isShowing()){
							waitDialog.show();
						}
					}
					break;
				case DISSWAIT:
					if (waitDialog!=null) {
						if(waitDialog.isShowing()){
							waitDialog.dismiss();
						}
					}
					break;
				// Hides both typing progress bars and shows each clear icon only while its field
				// has text.
				case GONEPB:
					pb_end.setVisibility(View.GONE);
					pb_start.setVisibility(View.GONE);
					if (etStart.getText().toString().equals("")) {
						ivStartCancel.setVisibility(View.GONE);
					} else {
						ivStartCancel.setVisibility(View.VISIBLE);
					}
					if (etEnd.getText().toString().equals("")) {
						ivEndCancel.setVisibility(View.GONE);
					} else {
						ivEndCancel.setVisibility(View.VISIBLE);
					}
					break;
				// Sent by errorCallBack after it closes the wait dialog.
				case 200:
					Toast.makeText(SearchPathActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
					break;
					
				// Requests the vehicle list; the answer arrives in callBack, which opens the
				// vehicle chooser.
				case MSG_LOAD_DATA:
					//载入车辆列表
					if (MainApplication.isNetworkConnected(SearchPathActivity.this)) {
						dataProvide.queryVehiclelist();
					} else {
						handler.sendEmptyMessage(DISSWAIT);
						Toast.makeText(SearchPathActivity.this, "网络无连接，请检查您的网络", Toast.LENGTH_SHORT).show();
					}
					break;
				// The vehicle id travels in the message bundle under "vid". The position comes
				// back through CallBackLocation.
				case MSG_LOAD_LOCATION:
					//请求车辆位置信息
					if (MainApplication.isNetworkConnected(SearchPathActivity.this)) {
	        			CData_QueryLocation queryLocation = new CData_QueryLocation();
	        			queryLocation.setVid(msg.getData().getString("vid"));
	        			dataProvide.QueryCurrentLocation(queryLocation);
					} else {
						handler.sendEmptyMessage(DISSWAIT);
						Toast.makeText(SearchPathActivity.this, "网络无连接，请检查您的网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case MSG_SELECT_DIALOG:

					showCarListDialog();
					break;	
				// Prefers the start vehicle, then the end vehicle. With neither, it loads the
				// vehicle list so that showCarListDialog can pick one in map mode.
				case MAPSHOWCARLOCATION:	
					if(start_carId!=null&&!start_carId.equals("")){
						getCarLocationRequest(start_carId);
					}else if(end_carId!=null&&!end_carId.equals("")){
						getCarLocationRequest(end_carId);
					}else{
						dataProvide.queryVehiclelist();
					}
					break;
				// Stops vehicle position updates when leaving map mode.
				case MAP_STOPCARLOCATION:
					dataProvide.removeQueryLocationCallBack(SearchPathActivity.this);
					break;
				// Re-centres on the point already shown. CallBackLocation posts this 2000 ms after
				// it replaces the vehicle marker.
				case REFLASH_MAP:
					mapController.animateTo(mMapView.getMapCenter());
					break;
				// Immediate search after launch: walks from the vehicle point stored by
				// CallBackLocation to the extras' "lat" and "long". Those extras are already
				// microdegree ints and are passed straight to GeoPoint. The walking method is
				// forced and persisted.
				case SHEARCHPATH_CARLOCATION:
					saveSelectedMethod(2);
					setMethodImage(2);
					stNode = new MKPlanNode();
					stNode.pt = searchRightNow_gp;
					enNode = new MKPlanNode();
					enNode.pt = new GeoPoint(bundleActivity.getInt("lat"),
							bundleActivity.getInt("long"));
					mSearch.walkingSearch(startCity, stNode, endCity, enNode);
					break;
				}
			}
		};
        ((TextView) findViewById(R.id.title_text)).setText("路线规划");
        
        // A wait dialog shown during searches. Touching outside it does not close it.
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.search_wait));
        waitDialog.setCanceledOnTouchOutside(false);
        
        pb_start = (ProgressBar) findViewById(R.id.search_startwait);
        pb_end = (ProgressBar) findViewById(R.id.search_endwait);
        
		// Filled after the buttons are looked up further down; setMethodImage must run only after
		// that.
		methodBtns=new Button[3];
        sp_searchPath = getPreferences(MODE_PRIVATE);
        // Restores the last method, defaulting to 0 (transit) when none is saved.
        selectedMethod = sp_searchPath.getInt(SPSEARCHMETHOD, 0);
        matching = new ArrayList<String>();
        // Runs before the adapter exists; the null check inside getHistorytoList covers this.
        getHistorytoList();
        layout_search_input = (LinearLayout) findViewById(R.id.layout_search_input);
        matchListView = (ListView) findViewById(R.id.search_matching_list);
        adapter = new HistoryAdapter();
        matchListView.setAdapter(adapter);
        // Handles three kinds of rows: the clear-history entry, the vehicle-location entry, and
        // any other text such as my location, history or suggestions.
        matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (getString(R.string.search_clearhistory).equals(
						matching.get(position))) {
					// After clearing, the rebuilt list holds only the my-location and vehicle
					// entries.
					clearHistory();
					getHistorytoList();
				} else if(getString(R.string.search_carlocation).equals(
						matching.get(position))){
					// With a vehicle id from the launch intent, that vehicle is used directly. Its
					// field is disabled so the label cannot be edited. If the other field holds
					// the same label, that field is emptied so start and end differ.
					isCheckCarList = true;
					if (curCarVid != null && !curCarVid.equals("")) {
						String carname = "车辆" + curCarVlicense + "位置";
						if (isStartFocused) {
							etStart.setText(carname);
							start_carId = curCarVid;
							etStart.setEnabled(false);
							preStart=carname;
							if(etEnd.getText().toString().equals(carname)){
								etEnd.setText("");
								etEnd.setEnabled(true);
							}
						} else {
							etEnd.setText(carname);
							end_carId = curCarVid;
							etEnd.setEnabled(false);
							preEnd=carname;
							if(etStart.getText().toString().equals(carname)){
								etStart.setText("");
								etStart.setEnabled(true);
							}
						}
					} else {
						// No vehicle known yet: show the wait dialog and load the list. callBack
						// then opens the chooser, with isCheckCarList already set.
						handler.sendEmptyMessage(SHOWWAIT);
						handler.sendEmptyMessage(MSG_LOAD_DATA);
					}
				} else {
					// Plain entries go into the focused field and become its confirmed text. The
					// same text in the other field is cleared. "My location" disables the field,
					// because doSearch resolves that text to the GPS fix.
					if (etStart.isFocused()) {
						preStart = matching.get(position);
						if(etEnd.getText().toString().equals(matching.get(position))){
							etEnd.setText("");
						}
						etStart.setText(matching.get(position));
						if (etStart.getText().toString()
								.equals(getString(R.string.search_mylocation))) {
							etStart.setEnabled(false);
						} else {
							etStart.setEnabled(true);
						}
						etStart.setSelection(etStart.length());
					} else if (etEnd.isFocused()) {
						preEnd = matching.get(position);
						if(etStart.getText().toString().equals(matching.get(position))){
							etStart.setText("");
						}
						etEnd.setText(matching.get(position));
						if (etEnd.getText().toString().equals(
								getString(R.string.search_mylocation))) {
							etEnd.setEnabled(false);
						} else {
							etEnd.setEnabled(true);
						}
						etEnd.setSelection(etEnd.length());
					}
				}
			}
		});
        
        btnback = (Button) findViewById(R.id.title_left);
        btnback.setVisibility(View.VISIBLE);
        btnsearch = (Button) findViewById(R.id.title_right);
        
        linear_search = (LinearLayout) findViewById(R.id.linear_search);
        // Needs both fields filled. A field whose text differs from its confirmed value gets a
        // suggestion search first, the start before the end. When both are confirmed, doSearch
        // runs at once. For example, with the start confirmed and a freshly typed end, the end is
        // suggested and showDialog offers end choices because canSearch is true.
        linear_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(etStart.getText().toString().equals("")||etEnd.getText().toString().equals("")){
					Toast.makeText(SearchPathActivity.this,
							getString(R.string.search_incomplete), Toast.LENGTH_SHORT)
							.show();
				}else{
					if (!MainApplication.isNetworkConnected(SearchPathActivity.this)) {
						handler.sendEmptyMessage(DISSWAIT);
						Toast.makeText(SearchPathActivity.this, "网络无连接，请检查您的网络", Toast.LENGTH_SHORT).show();
					} else {
						// Hides progress bars left by any suggestion search started from typing.
						handler.sendEmptyMessage(GONEPB);
						// Routes the coming suggestion results to showDialog instead of the list.
						isListMatching = false;
						if (preStart.equals(etStart.getText().toString())) {
							isStartSuggest = true;
							canSearch = true;
						} else {
							isStartSuggest = false;
							canSearch = false;
						}
						if (preEnd.equals(etEnd.getText().toString())) {
							isEndSuggest = true;
						} else {
							isEndSuggest = false;
						}

						if (!isStartSuggest) {
							mSearch.suggestionSearch(etStart.getText().toString(), curCity);
						} else if (!isEndSuggest) {
							mSearch.suggestionSearch(etEnd.getText().toString(), curCity);
						} else {
							doSearch();
						}
					}
				}
			}
		});
        btnresultlist = (Button) findViewById(R.id.search_resultlist);
        
        btnbus = (Button) findViewById(R.id.search_bus);
        btndriving = (Button) findViewById(R.id.search_driving);
        btnwalk = (Button) findViewById(R.id.search_walk);
        // This order must match the method indexes and the drawable arrays.
        methodBtns[0] = btnbus; 
        methodBtns[1] = btndriving;
        methodBtns[2] = btnwalk;
        ibswap = (ImageButton) findViewById(R.id.search_swap);
        etStart = (EditText) findViewById(R.id.search_start);
        etEnd = (EditText) findViewById(R.id.search_end);
        ivStartCancel = (ImageView) findViewById(R.id.search_startcancel);
        ivEndCancel = (ImageView) findViewById(R.id.search_endcancel);
        
        setMethodImage(selectedMethod);
        
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Opens at zoom level 16 with the traffic layer on.
        mapController = mMapView.getController();
        mMapView.setBuiltInZoomControls(true);
        mMapView.getController().setZoom(16);
        mMapView.setTraffic(true);
        
        mSearch = new MKSearch();
        // A single listener serves every search started on mSearch; onResume passes it to init
        // again.
        mkSearchListener = new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Sets the city used to scope suggestions, and the start city passed to route
				// searches.
				if (res != null) {
					curCity = res.addressComponents.city;
					startCity = curCity;
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// Clears isDoSearch, closes the wait dialog and nulls the old result before
				// storing the new one. After a failure, the result-list button then reports that
				// nothing was found.
				isDoSearch = false;
				drivingResult = null;
				handler.sendEmptyMessage(DISSWAIT);
				if (error == 0 && res != null) {
					drivingResult = res;
					showDriving(res);
				}  else {
					Toast.makeText(SearchPathActivity.this, "抱歉，规划路线失败",
							Toast.LENGTH_SHORT).show();
					drivingResult = null;
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				// Builds each suggestion as "key(city)", or as just the key when the city is
				// empty.
				isDoSearch = false;
				handler.sendEmptyMessage(DISSWAIT);
				handler.sendEmptyMessage(GONEPB);
				
				int nSize = 0;
				if (error == 0 && res != null) {
					nSize = res.getSuggestionNum();
					String[] mStrSuggestions = new String[nSize];
					System.out.println("建议搜索：");
					for (int i = 0; i < nSize; i++) {
						if (res.getSuggestion(i).city.equals("")) {
							mStrSuggestions[i] = res.getSuggestion(i).key;
						} else {
							mStrSuggestions[i] = res.getSuggestion(i).key
									+ "(" + res.getSuggestion(i).city + ")";
						}
						System.out.println(mStrSuggestions[i]);
					}
					// In typing mode, results are appended only while a progress bar still shows.
					// GONEPB hides the bars once the field loses focus or a search starts, so late
					// results are dropped.
					if (isListMatching) {
						if (pb_start.getVisibility() == View.VISIBLE
								|| pb_end.getVisibility() == View.VISIBLE) {
							for (int i = 0; i < nSize; i++) {
								matching.add(mStrSuggestions[i]);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						showDialog(mStrSuggestions);
					}
				} else {
					// On failure, hides the focused field's bar. The toast appears only for
					// searches started by the button or a dialog.
					if (isStartFocused) {
						pb_start.setVisibility(View.GONE);
					} else {
						pb_end.setVisibility(View.GONE);
					}
					if (!isListMatching) {
						Toast.makeText(SearchPathActivity.this, "抱歉，未找到结果",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onGetTransitRouteResult(
						MKTransitRouteResult res, int error) {
				isDoSearch = false;
				transitResult = null;
				handler.sendEmptyMessage(DISSWAIT);
				// Error code 4 gets its own message that start and end lie in different cities;
				// other failures get the generic one.
				if (error == 4) {
					Toast.makeText(SearchPathActivity.this,
							"起点和终点不在同一城市内", Toast.LENGTH_SHORT).show();
				}
				else if (error == 0 && res != null) {
					// Transit routes are not drawn here. The field texts, method, mode and cities
					// are handed to ResultDescribeActivity.
					transitResult = res;
					Intent intent = new Intent(SearchPathActivity.this,
							ResultDescribeActivity.class);
					intent.putExtra("start", etStart.getText()
							.toString());
					intent.putExtra("end", etEnd.getText().toString());
					intent.putExtra("type", selectedMethod);// 0：公交
					intent.putExtra("mode", mode);
					intent.putExtra("startCity", startCity);
					intent.putExtra("endCity", endCity);
					startActivity(intent);
				} else {
					Toast.makeText(SearchPathActivity.this, "抱歉，规划路线失败",
							Toast.LENGTH_SHORT).show();
					transitResult = null;
				}
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				isDoSearch = false;
				handler.sendEmptyMessage(DISSWAIT);
				waklResult = null;
				if (error == 0 && res != null) {
					waklResult = res;
					showWalk(res);
				} else {
					Toast.makeText(SearchPathActivity.this, "抱歉，规划路线失败",
							Toast.LENGTH_SHORT).show();
					waklResult = null;
				}

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}
        };
        // Must follow the listener's creation. It is repeated in onResume after the map manager
        // restarts.
        mSearch.init(app.mBMapMan, mkSearchListener);
        
        // Clicking the current method does nothing. Otherwise the new method is persisted and
        // highlighted, and in map mode the search runs again at once. onMapChangeType is set so
        // that a vehicle list loaded for the redraw does not open the chooser.
        btnbus.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(selectedMethod!=0){
					saveSelectedMethod(0);
					setMethodImage(0);
					if (mMapView.getVisibility() == View.VISIBLE) {
						onMapChangeType = true;
						doSearch();
					}
				}
				
			}
		}); 
        
        btndriving.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedMethod!=1){
					saveSelectedMethod(1);
					setMethodImage(1);
					if (mMapView.getVisibility() == View.VISIBLE) {
						onMapChangeType = true;
						doSearch();
					}
				}
				
			}
		});
        
        btnwalk.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(selectedMethod!=2){
					saveSelectedMethod(2);
					setMethodImage(2);
					if (mMapView.getVisibility() == View.VISIBLE) {
						onMapChangeType = true;
						doSearch();
					}
				}
			}
		});
        
        // Re-enables the field, because my-location and vehicle entries leave it disabled.
        // start_carId keeps its old value.
        ivStartCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				etStart.setEnabled(true);
				etStart.setText("");
				etStart.setFocusable(true);
				ivStartCancel.setVisibility(View.GONE);
			}
		});
        
        ivEndCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				etEnd.setEnabled(true);
				etEnd.setText("");
				etEnd.setFocusable(true);
				ivEndCancel.setVisibility(View.GONE);
			}
		});
        
        // Swaps the texts and the confirmed values together, so each field stays confirmed exactly
        // as before. It then re-derives each field's enabled state from its new text.
        ibswap.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				pb_start.setVisibility(View.GONE);
				pb_end.setVisibility(View.GONE);
				String temp = etStart.getText().toString();
				etStart.setText(etEnd.getText());
				etEnd.setText(temp);

				temp = preStart;
				preStart = preEnd;
				preEnd = temp;
				if (etStart.getText().toString()
						.equals(getString(R.string.search_mylocation))) {
					etStart.setEnabled(false);
				} else {
					etStart.setEnabled(true);
				}
				if (etEnd.getText().toString()
						.equals(getString(R.string.search_mylocation))) {
					etEnd.setEnabled(false);
				} else {
					etEnd.setEnabled(true);
				}
				// A vehicle entry in either field swaps start_carId and end_carId so each id stays
				// with its text. If both fields hold vehicles, the ids are swapped once, in the
				// first block.
				if(etStart.getText().toString().contains("车辆")&&etStart.getText().toString().contains("位置")){
					etStart.setEnabled(false);
					String endid = start_carId;
					start_carId =end_carId;
					end_carId=endid;
				}
				if(etEnd.getText().toString().contains("车辆")&&etEnd.getText().toString().contains("位置")){
					etEnd.setEnabled(false);
					if(!(etStart.getText().toString().contains("车辆")&&etStart.getText().toString().contains("位置"))){
						String endid = start_carId;
						start_carId =end_carId;
						end_carId=endid;
					}
				}
				
			}
		});
        // The start defaults to my location, locked and already confirmed, so the first search
        // needs no suggestion for it.
        etStart.setText(getString(R.string.search_mylocation));
        etStart.setEnabled(false);
        preStart = "我的位置";

        // Added after the default text is set, so that setText does not start a suggestion search.
        etStart.addTextChangedListener(textWatcher);
        etEnd.addTextChangedListener(textWatcher);

        
        // On focus gain, records which field is active and refilters the list by its text. Either
        // change of focus hides the progress bars.
        etStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handler.sendEmptyMessage(GONEPB);
                if (hasFocus) {
                    isStartFocused = true;
                    isEndFocuse = false;

                    updateList(etStart.getText().toString());

                }
            }
        });
        etEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handler.sendEmptyMessage(GONEPB);
                if (hasFocus) {
                    isStartFocused = false;
                    isEndFocuse = true;

                    updateList(etEnd.getText().toString());
                }
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
        // Opens the result screen only if a result is stored for the current method; otherwise it
        // shows a not-found toast.
        btnresultlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedMethod == 0 && transitResult == null) {
					Toast.makeText(SearchPathActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else if (selectedMethod == 1 && drivingResult == null) {
					Toast.makeText(SearchPathActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else if (selectedMethod == 2 && waklResult == null) {
					Toast.makeText(SearchPathActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SearchPathActivity.this,
							ResultDescribeActivity.class);
					intent.putExtra("start", etStart.getText().toString());
					intent.putExtra("end", etEnd.getText().toString());
					intent.putExtra("type", selectedMethod);// 0：公交
					intent.putExtra("mode", mode);
					intent.putExtra("startCity", startCity);
					intent.putExtra("endCity", endCity);
					startActivity(intent);
				}
			}
		});
        
        dataProvide = DataProvide.getDataProvide();
        
        Button btnMenu = (Button) findViewById(R.id.bottom_right);
        // The popup appears above the bottom bar, offset by that bar's height plus one pixel, and
        // starts its flipping animation.
        final TabMenu tMenu = new TabMenu(this,titleNames, itemNames, itemIcons);
        btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						popup.showAtLocation(findViewById(R.id.layoutsearchpath),
								Gravity.BOTTOM, 0, findViewById(R.id.bottom_layout).getHeight() + 1);
						tMenu.startFlipping();
					}
				}
			}
		});

        GridView mGridView = tMenu.getGridView();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order of itemNames.
				switch (position) {
				case 0: // 主页
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					break;
				case 1: // 车辆管理
					startActivity(new Intent(getApplicationContext(), VehicleListActivity.class));
					break;
				case 2: // 消息中心
					startActivity(new Intent(getApplicationContext(), MainMsgActivity.class));
					break;
				case 3: // 呼叫客服
					// Dials straight away with ACTION_CALL rather than opening the dialer.
					Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ "4000000000"));
					startActivity(callIntent);
					break;
				case 4: // 设置
					startActivity(new Intent(getApplicationContext(),SettingActivity.class));
					break;
				case 5: // 查找周边
					startActivity(new Intent(getApplicationContext(),SearchAroundActivity.class));
					break;
				case 6: // 产品推荐
					startActivity(new Intent(getApplicationContext(),ProductsRecommedActivity.class));
					break;
				case 7: // 退出
					// Logs out of DataProvide and then exits the whole application.
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});
        
        // Launch with a destination. A vehicle id other than "-1" makes the start that vehicle,
        // labelled so that doSearch's check for both words matches it, and requests its position
        // now. Without an id, the start is my location and the first GPS fix starts the search.
        // The wait dialog is shown in both cases.
        bundleActivity = getIntent().getExtras();
		if (bundleActivity != null) {
			String destination = bundleActivity.getString("destination");
			if (destination != null && !destination.equals("")) {
				oneTime = true;
				curCarVlicense = bundleActivity.getString("carName");
				String carVid = bundleActivity.getString("carVid");
				if (carVid != null && !carVid.equals("-1")) {
					etStart.setText("车辆"+ curCarVlicense + "的位置");
					etStart.setEnabled(false);
					preStart = "车辆"+ curCarVlicense + "的位置";
					etEnd.setText(destination);
					start_carId = carVid;
					isSearchRightNow = true;
					Message msg = new Message();
					msg.what = MSG_LOAD_LOCATION;
					Bundle bundle = new Bundle();
					bundle.putString("vid", carVid);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else {
					etStart.setText("我的位置");
					etStart.setEnabled(false);
					preStart = "我的位置";
					etEnd.setText(destination);
				}
				handler.sendEmptyMessage(SHOWWAIT);
			}
		}

		// Asks for GPS fixes in bd09ll coordinates every 1000 ms. Each fix updates gp_myLocation
		// in MyLocationListenner.
		mLocClient = new LocationClient(this);
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
           
	}
	
	//搜索关键字变化
	private TextWatcher textWatcher = new TextWatcher() {
		// An edit in either field refreshes both clear icons and passes the edited text to
		// updateList, which starts a suggestion search. While oneTime is set, edits are ignored.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!oneTime) {
				if (etStart.getText().toString().equals("")) {
					ivStartCancel.setVisibility(View.GONE);
					pb_start.setVisibility(View.GONE);
				} else {
					ivStartCancel.setVisibility(View.VISIBLE);
				}
				if (etEnd.getText().toString().equals("")) {
					ivEndCancel.setVisibility(View.GONE);
					pb_end.setVisibility(View.GONE);
				} else {
					ivEndCancel.setVisibility(View.VISIBLE);
				}
				updateList(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Rebuilds the list from history. It always keeps entry 0 (my location) and keeps each later
	 * entry containing s. If no later entry matches, the full list stays. For non-empty text other
	 * than my location, it drops the clear entry, switches to list mode, shows the focused field's
	 * bar and starts a suggestion search whose results are appended later.
	 */
	public void updateList(String s) {
		getHistorytoList();
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(matching.get(0));
		for (int i = 1; i < matching.size(); i++) {
			if (matching.get(i).contains(s)) {
				tempList.add(matching.get(i));
			}
		}

		if (tempList.size() > 1) {
			matching.clear();
			for (int i = 0; i < tempList.size(); i++) {
				matching.add(tempList.get(i));
			}
			adapter.notifyDataSetChanged();
		}

		if (!s.equals(getString(R.string.search_mylocation))
				&& !s.equals("")) {
			matching.remove(getString(R.string.search_clearhistory));
			isListMatching = true;
			if (isStartFocused) {
				pb_start.setVisibility(View.VISIBLE);
				ivStartCancel.setVisibility(View.GONE);
			} else {
				pb_end.setVisibility(View.VISIBLE);
				ivEndCancel.setVisibility(View.GONE);
			}
			mSearch.suggestionSearch(s, curCity);
		}

	}
	
	/**
	 * Order: my location, the vehicle entry, the saved history in save order, then the clear entry
	 * only if history added anything. Blank pieces are skipped, so "A##B" yields A and B.
	 */
	public void getHistorytoList() {
		//起始位置为我的位置
		matching.clear();
		matching.add(getString(R.string.search_mylocation));
        matching.add(getString(R.string.search_carlocation));
		String history = sp_searchPath.getString(SPSEARCHHISTORY, "");
		if(!history.equals("")){
			String[] his = history.split("#",0);
			for (int i = 0; i < his.length; i++) {
				if (his[i].trim().length() > 0) {
					matching.add(his[i]);
				}
			}
		}
		if (matching.size() > 2) {
			//有历史记录时，添加清除历史
			matching.add(getString(R.string.search_clearhistory));
        }
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the whole preferences file, so the saved method goes with the history. selectedMethod
	 * in memory keeps its value until the next save.
	 */
	public void clearHistory() {
		SharedPreferences.Editor editor = sp_searchPath.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Updates the field and writes it at once with commit.
	 */
	public void saveSelectedMethod(int selected){
		selectedMethod = selected;
		SharedPreferences.Editor  editor = sp_searchPath.edit();
		editor.putInt(SPSEARCHMETHOD, selectedMethod);
		editor.commit();
	}
	
	/**
	 * The selected index gets its "on" drawable and the others their "off" drawable; an index
	 * outside 0 to 2 leaves all three off.
	 */
	public void setMethodImage(int selected){
		for (int i = 0; i < topBtnNormal.length; i++) {
			if(i==selected){
				methodBtns[i].setBackgroundResource(topBtnSelected[i]);
			}else{
				methodBtns[i].setBackgroundResource(topBtnNormal[i]);
			}
		}
	}
	
	/**
	 * While canSearch is false, the choices are for the start. Picking one confirms it, then
	 * either suggests the end or calls doSearch. Otherwise the choices are for the end, and
	 * picking one calls doSearch. An empty list shows a toast and ends the chain.
	 */
	public void showDialog(final String[] strs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (!canSearch) {
			if(strs==null||strs.length==0){
				Toast.makeText(this, "未匹配到起点位置", Toast.LENGTH_SHORT).show();
				return;
			}
			builder.setTitle("选择起点");
			builder.setItems(strs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					etStart.setText(strs[which]);
					preStart = etStart.getText().toString();

					canSearch = true;

					if (!isEndSuggest) {
						isListMatching = false;
						mSearch.suggestionSearch(etEnd.getText().toString(),
								curCity);
					} else {
						doSearch();
					}

				}
			});
		} else {
			if(strs==null||strs.length==0){
				Toast.makeText(this, "未匹配到终点位置", Toast.LENGTH_SHORT).show();
				return;
			}
			builder.setTitle("选择终点");
			builder.setItems(strs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface ldialog, int which) {
					etEnd.setText(strs[which]);
					preEnd = etEnd.getText().toString();
					doSearch();
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Nodes start with only the field names. "My location" gets the GPS point, checked on the
	 * start before the end. A vehicle entry first requests its position, and CallBackLocation
	 * finishes the search. Otherwise the route search for the selected method starts here. Transit
	 * takes only the start city.
	 */
	public void doSearch() {
		if (!MainApplication.isNetworkConnected(this)) {
			handler.sendEmptyMessage(DISSWAIT);
			Toast.makeText(SearchPathActivity.this, "网络无连接，请检查您的网络", Toast.LENGTH_SHORT).show();
		}
		// Set before any vehicle request, so the coming position fills a node instead of drawing a
		// marker.
		isDoSearch = true;
		handler.sendEmptyMessage(GONEPB);
		final String start = etStart.getText().toString();
		final String end = etEnd.getText().toString();
		if (start.equals("") || end.equals("")) {
			Toast.makeText(this, getString(R.string.search_incomplete),
					Toast.LENGTH_SHORT).show();
		} else {
			handler.sendEmptyMessage(SHOWWAIT);
			// History is saved before the search starts, whether or not the search succeeds.
			saveHistory();
			stNode = new MKPlanNode();
			stNode.name = start;
			stNode.pt = null;
			enNode = new MKPlanNode();
			enNode.name = end;
			enNode.pt = null;
			
			// "My location" needs a GPS fix first. If there is none, the search is dropped and
			// the wait dialog shown above is closed.
			if (start.equals(getString(R.string.search_mylocation))) {
				if(gp_myLocation==null){
					Toast.makeText(this, R.string.location_null, Toast.LENGTH_SHORT).show();
					isDoSearch = false;
					handler.sendEmptyMessage(DISSWAIT);
					return;
				}
				stNode.pt = gp_myLocation;
			} else if (end.equals(getString(R.string.search_mylocation))) {
				if(gp_myLocation==null){
					Toast.makeText(this, R.string.location_null, Toast.LENGTH_SHORT).show();
					isDoSearch = false;
					handler.sendEmptyMessage(DISSWAIT);
					return;
				}
				enNode.pt = gp_myLocation;
			}
	
			// A text containing both words counts as a vehicle entry; this matches both the
			// "车辆X位置" list label and the "车辆X的位置" prefill.
			isFirst = false;
			isSecond = false;
			if(start.contains("车辆")&&start.contains("位置")){
				isFirst = true;
			}
			if(end.contains("车辆")&&end.contains("位置")){
				isSecond = true;
			}
			// The start vehicle is requested first. When both are vehicles, CallBackLocation
			// requests the end after the start point arrives.
			if(isFirst){
				Message msg = new Message();
				msg.what = MSG_LOAD_LOCATION;
				Bundle bundle = new Bundle();
				bundle.putString("vid", start_carId);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}else if(isSecond){
				Message msg = new Message();
				msg.what = MSG_LOAD_LOCATION;
				Bundle bundle = new Bundle();
				bundle.putString("vid", end_carId);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}else{
				mode = 0;
				if (selectedMethod == 1) {
					mSearch.drivingSearch(startCity, stNode, endCity, enNode); 
				} else if (selectedMethod == 0) {
					mSearch.transitSearch(startCity, stNode, enNode); 
				} else if (selectedMethod == 2) {
					mSearch.walkingSearch(startCity, stNode, endCity, enNode); 
				}
			}	
		}
		// Hides the soft keyboard after a search attempt.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			if (inputMethodManager.isActive()) {  
				// getCurrentFocus may return null, and the catch absorbs the exception that would cause.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends the start and end texts to the '#'-joined history, skipping any text already in the
	 * rebuilt list and any vehicle label. For example, with stored "A", start "A" and end "B", the
	 * history becomes "A#B".
	 */
	public void saveHistory(){
		getHistorytoList();
		String str = etStart.getText().toString();
		if(matching.contains(str)||(str.contains("车辆")&&str.contains("位置")))
			str="";
		StringBuffer sb = new StringBuffer(sp_searchPath.getString(
				SPSEARCHHISTORY, ""));
		if(str.length() > 0) {
			if(sb.length()>0){
				if(str.length()>0)
					sb.append("#"+ str);
			}else{
				sb.append(str);
			}
		}
		str = etEnd.getText().toString();
		if(matching.contains(str)||(str.contains("车辆")&&str.contains("位置")))
			str = "";
		if (str.length() > 0) {
			if (sb.length() > 0) {
				if (!str.equals(""))
					sb.append("#" + str);
			} else {
				sb.append(str);
			}
		}
        SharedPreferences.Editor  editor = sp_searchPath.edit();
		editor.putString(SPSEARCHHISTORY, sb.toString());
		editor.commit();
	}
	
	
	/**
	 * From map mode, returns to the input form and stops vehicle location updates. From the form,
	 * closes the activity. Any open wait dialog is closed first.
	 */
	public void goBack(){
		if(waitDialog.isShowing()){
			handler.sendEmptyMessage(DISSWAIT);
		}
		if(mMapView.getVisibility() == View.VISIBLE){
			onMapChangeType=false;
			layout_search_input.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			btnresultlist.setVisibility(View.GONE);
			handler.sendEmptyMessage(MAP_STOPCARLOCATION);
		}else{
			finish();
		}
	}
	
	/**
	 * Switches to map mode and clears all overlays except the vehicle marker. Only the first route
	 * of the first plan is drawn, centred on the start.
	 */
	public void showDriving(MKDrivingRouteResult res){
		handler.sendEmptyMessage(MAP_VISIBLE);
		clearPath();
		RouteOverlay routeOverlay = new RouteOverlay(this, mMapView);
		// 此处仅展示一个方案作为示例
		routeOverlay.setData(res.getPlan(0).getRoute(0));
		mMapView.getOverlays().add(routeOverlay); 
		mMapView.getController().animateTo(res.getStart().pt);
		mMapView.refresh();
	}
	
	/**
	 * Same drawing steps as showDriving, for a walking result.
	 */
	public void showWalk(MKWalkingRouteResult res) {
		handler.sendEmptyMessage(MAP_VISIBLE);
		clearPath();
		RouteOverlay routeOverlay = new RouteOverlay(this, mMapView);
		// 此处仅展示一个方案作为示例
		routeOverlay.setData(res.getPlan(0).getRoute(0));
		mMapView.getOverlays().add(routeOverlay);
		mMapView.getController().animateTo(res.getStart().pt);
		mMapView.refresh();
	}
	
	/**
	 * Keeps at most one vehicle overlay, the last one found, and removes every other overlay,
	 * including earlier routes.
	 */
	public void clearPath() {
		List<Overlay> overlays = mMapView.getOverlays();
		CarOrPhoLocationItemzedOverLayout carOverlay = null;
		for (Overlay overlay : overlays) {
			if (overlay instanceof CarOrPhoLocationItemzedOverLayout) {
				carOverlay = (CarOrPhoLocationItemzedOverLayout) overlay;
			}
		}
		overlays.clear();
		if(carOverlay != null){
			overlays.add(carOverlay);
		}
	}


	/**
	 * Labels each vehicle. With several vehicles, the chooser opens only if the user asked
	 * (isCheckCarList) or in map mode without a method change. A choice in map mode requests that
	 * vehicle's marker; otherwise it fills the focused field. A single vehicle is used without a
	 * dialog.
	 */
	public void showCarListDialog() {
		if (vehiclelist != null) {
			int nums = vehiclelist.size();
			if (nums > 0) {
				items = new String[nums];
				for (int i = 0; i < nums; i++) {
					items[i] = "车辆" + vehiclelist.get(i).getVlicense() + "位置";
				}
				if (nums > 1) {
					// 当有两个或两个以上车辆时，选择具体车辆
					if(!isCheckCarList&&(onMapChangeType||mMapView.getVisibility() != View.VISIBLE)){
						return;
					}
					isCheckCarList = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.search_carlist));
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							curCarName = vehiclelist.get(which).getVlicense();
							if(mMapView.getVisibility() == View.VISIBLE){
								getCarLocationRequest(vehiclelist.get(which).getVid());
							}else if (isStartFocused) {
								etStart.setText(items[which]);
								preStart = items[which];
								etStart.setEnabled(false);
								start_carId = vehiclelist.get(which).getVid();
								if(etEnd.getText().toString().equals(items[which])){
									etEnd.setText("");
									etEnd.setEnabled(true);
								}
							} else if(isEndFocuse){
								etEnd.setText(items[which]);
								preEnd = items[which];
								etEnd.setEnabled(false);
								end_carId = vehiclelist.get(which).getVid();
								if (etStart.getText().toString().equals(items[which])) {
									etStart.setText("");
									etStart.setEnabled(true);
								}
							}
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					curCarName = vehiclelist.get(0).getVlicense();
					if (mMapView.getVisibility() == View.VISIBLE) {
						getCarLocationRequest(vehiclelist.get(0).getVid());
					} else {
						// Outside map mode, a single vehicle fills a field only when the user
						// picked the vehicle entry, not when the list was loaded for another
						// reason.
						if (isStartFocused && isCheckCarList) {
							etStart.setText(items[0]);
							preStart = items[0];
							etStart.setEnabled(false);
							start_carId = vehiclelist.get(0).getVid();
							if (etEnd.getText().toString().equals(items[0])) {
								etEnd.setText("");
								etEnd.setEnabled(true);
							}
						} else if (isEndFocuse && isCheckCarList) {
							etEnd.setText(items[0]);
							preEnd = items[0];
							etEnd.setEnabled(false);
							end_carId = vehiclelist.get(0).getVid();
							if (etStart.getText().toString().equals(items[0])) {
								etStart.setText("");
								etStart.setEnabled(true);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Feeds matching to the list. Text before the first comma is the name and any text after it is
	 * the city; suggestions use "(city)" and show whole in the name.
	 */
	class HistoryAdapter extends BaseAdapter {

		public int getCount() {
			return matching.size();
		}

		@Override
		public Object getItem(int position) {
			return matching.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchPathActivity.this)
						.inflate(R.layout.search_matchinglist_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.matching_name);
			TextView tv_city = (TextView) convertView
					.findViewById(R.id.matching_city);

			String item = matching.get(position);
			if (item == null) {
				tv_city.setVisibility(View.GONE);
				convertView = null;
			} else {
				String[] matchStrs = matching.get(position).split(",");
				tv_name.setText(matchStrs[0]);
				if (matchStrs.length > 1) {
					tv_city.setText(matchStrs[1]);
					tv_city.setVisibility(View.VISIBLE);
				} else {
					tv_city.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

	}
	
	/**
	 * Back goes through goBack, so map mode returns to the form instead of closing; other keys get
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack();
				keyHandled = true;
			}
		return keyHandled? keyHandled:super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stops the map manager and the map view; onResume restarts both and re-inits the search.
	 */
	@Override
	protected void onPause() {
		app.mBMapMan.stop();
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Unregisters the GPS listener, stops the client, drops the vehicle location callback and
	 * destroys the map view.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.unRegisterLocationListener(myListener);
		if (mLocClient != null) 
			mLocClient.stop();
		dataProvide.removeQueryLocationCallBack(this);
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * In map mode, a stored driving result is redrawn, and transit goes back to the form because
	 * transit routes are not drawn. In form mode the history list is reloaded.
	 */
	@Override
	protected void onResume() {
		app.mBMapMan.start();
		mSearch.init(app.mBMapMan, mkSearchListener);
		if (selectedMethod == 1 && mMapView.getVisibility() == View.VISIBLE) {
			if (drivingResult != null) {
				showDriving(drivingResult);
			}
		}
		if (selectedMethod == 0 && mMapView.getVisibility() == View.VISIBLE) {
			goBack();
		} 
		if (mMapView.getVisibility() == View.GONE) {
			getHistorytoList();
		}
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Listens for the vehicle list, route and HTTP errors only while visible; the query-location
	 * callback is managed separately by getCarLocationRequest.
	 */
	@Override
	protected void onStart() {
		dataProvide.addCarListCallBack(this);
		dataProvide.addLocationCallBack(this);
		dataProvide.addhttpErrorLisener(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		dataProvide.removeCarListCallBack(this);
		dataProvide.removeLocationCallBack(this);
		dataProvide.removehttpErrorLisener(this);
		super.onStop();
	}
	
	/**
	 * Stores the list even when null. A non-null list closes the wait dialog and opens the chooser
	 * through the handler.
	 */
	@Override
	public void callBack(List<SItem_VehicleData> vehiclelist) {
		this.vehiclelist = vehiclelist;
		if (vehiclelist != null) {
			// 接收到数据时，停止等待进度条
			handler.sendEmptyMessage(DISSWAIT);
			// 载入列表对话框
			handler.sendEmptyMessage(MSG_SELECT_DIALOG);
		}
	}
	
	@Override
	public void CallBackRoute(SData_RouteLocations routeLocations) {
		
	}
	
	/**
	 * Vehicle point saved by CallBackLocation for the SHEARCHPATH_CARLOCATION message.
	 */
	GeoPoint searchRightNow_gp;
	/**
	 * Turns the latitude and longitude strings into microdegrees. When not searching, it replaces
	 * the vehicle marker, uses an icon chosen by heading, and schedules a redraw. During a search
	 * it fills the start node, then the end node, and runs the route search for the selected
	 * method once all vehicle points are known.
	 */
	@Override
	public void CallBackLocation(SData_VehicleLocation vehicleLocation) {
		if (vehicleLocation != null) {
			if (vehicleLocation.getLat() != null
					&& vehicleLocation.getLng() != null) {
				GeoPoint gp = getGeoPoint(vehicleLocation.getLat(),
						vehicleLocation.getLng());
				System.out.println("车辆经纬度 ->"+vehicleLocation.getLat()+","+vehicleLocation.getLng());
				if (isSearchRightNow) {//从首页一键定位直接计算路线
					searchRightNow_gp = gp;
					handler.sendEmptyMessage(SHEARCHPATH_CARLOCATION);
					isSearchRightNow = false;
				}
				if (!isDoSearch) {
					Drawable drawable = getDirectIcon(vehicleLocation
							.getDirection());
					CarOrPhoLocationItemzedOverLayout itemOverLay = new CarOrPhoLocationItemzedOverLayout(
							drawable, mMapView);
					OverlayItem oneOverLayout = new OverlayItem(gp,
							curCarName, curCarName);
					itemOverLay.addItem(oneOverLayout);
					// 每次进来先清空之前保留的车辆的overlay图层
					List<Overlay> overlaylist = mMapView.getOverlays();
					// Removes the first vehicle overlay found and breaks at once, so the loop does
					// not continue over the changed list.
					for (Overlay overlay : overlaylist) {
						if (overlay instanceof CarOrPhoLocationItemzedOverLayout) {
							mMapView.getOverlays().remove(overlay);
							break;
						}
					}
					mMapView.getOverlays().add(itemOverLay);
					handler.sendEmptyMessageDelayed(REFLASH_MAP, 2000);
				} else {
					// The start point is filled first. If the end is also a vehicle, its request
					// is sent only now, so the two answers cannot be confused.
					if (isFirst) {
						stNode.pt = gp;
						gp_start = gp;
						isFirst = false;
						if(isSecond){
							Message msg = new Message();
							msg.what = MSG_LOAD_LOCATION;
							Bundle bundle = new Bundle();
							bundle.putString("vid", end_carId);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}else{
							mode = 0;
							if (selectedMethod == 1) {
								mSearch.drivingSearch(startCity, stNode, endCity, enNode); 
							} else if (selectedMethod == 0) {
								mSearch.transitSearch(startCity, stNode, enNode); 
							} else if (selectedMethod == 2) {
								mSearch.walkingSearch(startCity, stNode, endCity, enNode); 
							}
						}
					} else if (isSecond) {
						isSecond = false;
						enNode.pt = gp;
						gp_end = gp;
						mode = 0;
						if (selectedMethod == 1) {
							mSearch.drivingSearch(startCity, stNode, endCity, enNode); 
						} else if (selectedMethod == 0) {
							mSearch.transitSearch(startCity, stNode, enNode); 
						} else if (selectedMethod == 2) {
							mSearch.walkingSearch(startCity, stNode, endCity, enNode); 
						}
					}
				}
			} else {
				Toast.makeText(this, "车辆定位失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "车辆定位失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Converts decimal degrees to integer microdegrees by truncation, so "30.5" becomes 30500000.
	 * Text that is not a number throws NumberFormatException.
	 */
	private GeoPoint getGeoPoint(String lat, String lng) {
		double latitude = Double.parseDouble(lat);
		double longitude = Double.parseDouble(lng);
		return new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6));
	}
	
	/**
	 * Adding 22.5 centres each 45-degree sector on its icon's direction. For example, 350 gives
	 * floor(372.5 / 45) = 8, and 8 % 8 = 0 (up); 100 gives floor(122.5 / 45) = 2 (right).
	 */
	public Drawable getDirectIcon(String direction) {
		// 每45度一个方向图标
		int iconIndex = (int) Math
				.floor((Double.parseDouble(direction) + 22.5) / 45d) % 8;
		return directIconArray[iconIndex];
	}
	
	/**
	 * Order must match getDirectIcon's index, clockwise from straight up.
	 */
	public Drawable[] initDrawable() {
		// 车辆方向图标
		return new Drawable[] { getDrawable(R.drawable.dire_top),
				getDrawable(R.drawable.dire_topright),
				getDrawable(R.drawable.dire_right),
				getDrawable(R.drawable.dire_bottomright),
				getDrawable(R.drawable.dire_bottom),
				getDrawable(R.drawable.dire_bottomleft),
				getDrawable(R.drawable.dire_left),
				getDrawable(R.drawable.dire_topleft) };
	}

	/**
	 * Sends a type 1 location query for the vehicle. Removing the callback before adding it keeps
	 * at most one registration of this screen.
	 */
	public void getCarLocationRequest(final String carVid) {
		// 发送车辆id，获得车辆位置信息
		CData_QueryLocation queryMovwLocation = new CData_QueryLocation();
		queryMovwLocation.setVid(carVid);
		queryMovwLocation.setType(1);
		dataProvide.queryVehicleLocation(queryMovwLocation);
		// Registered once, so the one removal in goBack or onDestroy releases this screen.
		dataProvide.removeQueryLocationCallBack(this);
		dataProvide.addQueryLocationCallBack(this);
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (gp_myLocation == null) {
					gp_myLocation = new GeoPoint(
							(int) (location.getLatitude() * 1e6), (int) (location
									.getLongitude() * 1e6));
				} else {
					gp_myLocation
							.setLatitudeE6((int) (location.getLatitude() * 1e6));
					gp_myLocation
							.setLongitudeE6((int) (location.getLongitude() * 1e6));
				}
				if (curCity == null || curCity.equals("")) {
					mSearch.reverseGeocode(gp_myLocation);
				}
				//从Main界面一键搜索
				if (oneTime) {
					oneTime = false;
					if (bundleActivity != null) {
						String destination = bundleActivity.getString("destination");
						// No carVid, like "-1", means no vehicle was chosen, as in onCreate.
						if(bundleActivity.getString("carVid")==null||bundleActivity.getString("carVid").equals("-1")){//未指定车辆时，从我的位置出发
							if (destination != null && !destination.equals("")) {
								System.out.println("获得目标名称---》"+destination);
								System.out.println("目标位置："+bundleActivity.getInt("lat")+","+bundleActivity.getInt("long"));
								isDoSearch = true;
								handler.sendEmptyMessage(GONEPB);
								saveSelectedMethod(2);
								setMethodImage(2);
								stNode = new MKPlanNode();
								stNode.pt = gp_myLocation;
								enNode = new MKPlanNode();
								enNode.pt = new GeoPoint(bundleActivity.getInt("lat"),
										bundleActivity.getInt("long"));
								mSearch.walkingSearch(startCity, stNode, endCity, enNode);
							}
						}
					}
				}
			}else {
				handler.sendEmptyMessage(DISSWAIT);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Acts only while the wait dialog shows, so errors from background requests no one is waiting
	 * for stay silent.
	 */
	@Override
	public void errorCallBack(String errorType, String errorMessage) {
		if(waitDialog.isShowing()){
			handler.sendEmptyMessage(DISSWAIT);
			handler.sendEmptyMessage(200);
		}
	}
	
}
