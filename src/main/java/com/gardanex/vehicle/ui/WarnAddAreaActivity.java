/*
 * Builds the screen for adding an area (geofence) warning to the current vehicle: the user picks a
 * state, weekdays, a daily time window, one or more service modes, an alert phone number, and a
 * centre point with a radius in metres. On start it asks DataProvide for the available service
 * modes, and the mode checkboxes are built once that list arrives. The centre comes from the
 * phone's own fix, from the vehicle's server location or from a keyword POI search, and is
 * reverse-geocoded into an address. All async results come back through the DataProvide callbacks
 * or the map search listener and are routed to the main thread through one Handler. The title-bar
 * right button then validates the form into a CData_AUWarn, sends it, and closes the screen when
 * the server reports success.
 */
package com.gardanex.vehicle.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.AreaWarningInfo;
import com.gardanex.vehicle.info.CData_AUWarn;
import com.gardanex.vehicle.info.CData_AddAreanWarn;
import com.gardanex.vehicle.info.CData_QueryLocation;
import com.gardanex.vehicle.info.CData_QueryWarnMode;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.info.SData_BackRlt;
import com.gardanex.vehicle.info.SData_RouteLocations;
import com.gardanex.vehicle.info.SData_VehicleLocation;
import com.gardanex.vehicle.info.SItem_VehicleData;
import com.gardanex.vehicle.info.VirtualServiceMode;
import com.gardanex.vehicle.info.VirtualWarningTime;
import com.gardanex.vehicle.intface.IBackRltCallBack;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IVehicleRouteCallBack;
import com.gardanex.vehicle.intface.IWarnModeCallBack;
import com.gardanex.vehicle.server.CircleOverlay;
import com.gardanex.vehicle.tools.OptionsAdapter;
import com.gardanex.vehicle.tools.TabMenu;
import com.gardanex.widget.picker.TimePicker_;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WarnAddAreaActivity extends SuperActivity implements
		IWarnModeCallBack, IBackRltCallBack, IVehicleRouteCallBack,
		IHttpErrorCallBack {

	/**
	 * Message codes for the handler below; 200 (HTTP error toast) and 3 (marker tapped) are used
	 * as literals instead.
	 */
	private static final int MSG_SELECT_LOCATION = 1;
	private static final int MSG_REMOVE_ITEM = 2;
	private static final int MSG_LOAD_WARN_SERVER_DATA = 11;
	private static final int MSG_SHOW_WARN_SERVER_DATA = 12;
	private static final int MSG_ADD_WARN = 13;
	private static final int MSG_ADD_WARN_RLT_OK = 14;
	private static final int MSG_LOCATION_OK = 15;

	/**************************** 车载APP *************************/
	List<Object> cityList;
	/**
	 * Filled from each POI search result: cityList holds city names when the keyword matched
	 * several cities, poiList holds MKPoiInfo hits, and the index fields record the row picked
	 * from the list dialog.
	 */
	List<Object> poiList;
	int cityIndex;
	int poiIndex;
	/**
	 * Rebuilt for each POI result; poiOverlay only ever reads its first element.
	 */
	ArrayList<MKPoiInfo> pois;
	AlertDialog dialog;
	VirtualWarningTime warnTime;
	CData_AddAreanWarn warnArea;
	AreaWarningInfo areaInfo;
	private CData_AUWarn auWarn;
	/**
	 * Latest fix from MyLocationListenner, or null until the location client has delivered one.
	 */
	private BDLocation location;
	private SData_VehicleLocation vehicleLocation;
	private String address;
	/**
	 * Current warning centre in microdegrees. It is set by a phone fix, a vehicle location or a
	 * POI pick, and addAreaWarnTime refuses to build a request while it is null.
	 */
	private GeoPoint point;
	private MKSearch mkSearch;
	private MapView mMapView;
	private EditText wphone, etsite, etspace;
	private ImageView ivarrow;
	private Button btnsee;
	private TimePicker_ tpstart, tpend;
	RelativeLayout stateLayout;
	RelativeLayout dateLayout;
	RelativeLayout reLayout;
	LinearLayout timeLayout;
	LinearLayout modeLayout;
	LinearLayout phoneLayout;

	// 下拉框宽度
	private int pwidth;

	private DataProvide dataProvide;
	private List<VirtualServiceMode> wModeList;

	// 手动定位服务
	LocationClient mLocClient;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**************************** 车载APP *************************/
	/**************************** 通用头部 **********************/

	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边", "产品推荐",
			"退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun, R.drawable.cp0,  R.drawable.iexit };

	/**************************** 通用头部 **********************/

	private Handler handler = new Handler() {
		// Runs on the main thread, so worker runnables and network callbacks post here before they
		// touch views or toasts.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();

			CData_QueryWarnMode cMode;
			switch (msg.what) {

			case MSG_SELECT_LOCATION:// 选择位置

				// The options dropdown was built with this handler in initPopuWindow; the index
				// points into datas, whose first two entries are the fixed "我的位置" and "车辆位置"
				// choices.
				int selIndex = data.getInt("selIndex");
				etsite.setText(datas.get(selIndex));

				if (etsite.getText().toString().equals("我的位置")) {

					// With a phone fix already held, it is scaled to integer microdegrees (for
					// example latitude 31.5 becomes 31500000) and reverse-geocoded at once;
					// otherwise temRun keeps polling until a fix arrives.
					if (location != null) {
						point = new GeoPoint((int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6));
						mkSearch.reverseGeocode(point);
					} else {
						new Thread(temRun).start();
						showProgress();
					}

				} else if (etsite.getText().toString().equals("车辆位置")) {

					// The vehicle's position is requested from the server; the answer comes back
					// through CallBackLocation and then MSG_LOCATION_OK.
					CData_QueryLocation queryLocation = new CData_QueryLocation();
					queryLocation.setVid(dataProvide.getVehiclelist()
							.get(dataProvide.getCurCarIndex()).getVid());
					dataProvide.QueryCurrentLocation(queryLocation);
					showProgress();
				}
				// Closes the dropdown after any pick, including a typed-over text that matches
				// neither fixed choice.
				dismiss();
				break;
			case MSG_REMOVE_ITEM:// 删除下拉项
				// Removes a dropdown entry by index and refreshes the adapter so the list redraws
				// without it.
				int delIndex = data.getInt("delIndex");
				datas.remove(delIndex);
				optionsAdapter.notifyDataSetChanged();
				break;
			case MSG_LOAD_WARN_SERVER_DATA:
				showProgress();
				// The mode query is tied to the vehicle at getCurCarIndex; its result arrives in
				// callBack(List) and leads to MSG_SHOW_WARN_SERVER_DATA.
				cMode = new CData_QueryWarnMode();
				cMode.setVid(dataProvide.getVehiclelist()
						.get(dataProvide.getCurCarIndex()).getVid() + "");
				cMode.setItem("1");
				dataProvide.QueryWarnMode(cMode);

				break;
			case MSG_SHOW_WARN_SERVER_DATA:
				dimissProgress();
				initUi();
				break;
			case MSG_ADD_WARN:
				// auWarn was already built and checked by addAreaWarnTime in the complete button's
				// listener; the server answer arrives in callBack(SData_BackRlt).
				dataProvide.AUWarn(auWarn);// 添加预警
				break;
			case MSG_ADD_WARN_RLT_OK:
				dimissProgress();
				Toast.makeText(WarnAddAreaActivity.this, "预警添加成功", Toast.LENGTH_LONG).show();
				// Closes the screen after success; callBack(SData_BackRlt) has already flagged
				// VehicleWarnActivity to reload.
				finish();
				break;
			case MSG_LOCATION_OK:// 车辆位置已获取
				// The vehicle's latitude and longitude strings are turned into a microdegree
				// point, whose address then arrives asynchronously in onGetAddrResult.
				point = getGeoPoint(vehicleLocation.getLat(),vehicleLocation.getLng());
				mkSearch.reverseGeocode(point);
				dimissProgress();
				break;
			// Posted only by errorCallBack, and only when a progress dialog was on screen.
			case 200:// Error
				Toast.makeText(WarnAddAreaActivity.this,
						getString(R.string.httperror), Toast.LENGTH_SHORT)
						.show();
				break;
			// Sent by OverlayList.onTap, so tapping the marker shows the address currently held.
			case 3:
				Toast.makeText(WarnAddAreaActivity.this, address, 3000).show();
				
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void AddMainView(ViewGroup mainView) {

		final ScrollView reLayout = (ScrollView) LayoutInflater.from(this)
				.inflate(R.layout.warnadd, null);
		mainView.addView(reLayout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The location client asks for GPS, the bd09ll coordinate type and a fix every 1000 ms,
		// and each fix goes to myListener until onDestroy stops it.
		super.onCreate(savedInstanceState);

		MainApplication.getInstance().showGPSAlertDialog(this);
		System.out.println("WarnAddAreaActivity onCreate");
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		MainApplication.getInstance().addActivity(this);
		dataProvide = DataProvide.getDataProvide();
		((TextView) findViewById(R.id.title_text)).setText("添加预警");

		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button complete = (Button) findViewById(R.id.title_right);
		complete.setVisibility(View.VISIBLE);
		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns null after showing its own toast when a field fails validation, so a
				// null result sends nothing and shows no progress.
				auWarn = addAreaWarnTime();

				if (auWarn != null) {
					showProgress();
					handler.sendEmptyMessage(MSG_ADD_WARN);
				}

			}
		});

		/**************************** 通用头部 **********************/

		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames,
				itemIcons);

		// 显示一级菜单
		Button bottom_right = (Button) findViewById(R.id.bottom_right);
		// 打开弹出窗口
		bottom_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tab menu toggles: a second tap closes it, otherwise it opens just above the
				// bottom bar, one pixel higher than that bar's height.
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						// 显示在按钮之上
						popup.showAtLocation(findViewById(R.id.warnadd_layout),
								Gravity.BOTTOM, 0, findViewById(
										R.id.bottom_layout).getHeight() + 1);
						tMenu.startFlipping();
					}
				}
			}
		});

		GridView mGridView = tMenu.getGridView();
		// 菜单项的事件监听
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow itemNames and itemIcons in order, so a new menu entry needs all
				// three arrays and a case here kept in step.
				switch (position) {
				case 0:
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					break;
				case 1:
					startActivity(new Intent(getApplicationContext(),
							VehicleListActivity.class));
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(),
							MainMsgActivity.class));
					break;
				case 3:
					Intent callIntent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + "4000000000"));
					startActivity(callIntent);
					break;
				case 4://路线规划
					startActivity(new Intent(getApplicationContext(),
							SearchPathActivity.class));
					break;
				case 5://查找周边
					startActivity(new Intent(getApplicationContext(),
							SearchAroundActivity.class));
					break;
				case 6://产品推荐
					startActivity(new Intent(getApplicationContext(),
							ProductsRecommedActivity.class));
					break;
				case 7:
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				default:
					break;
				}
			}
		});

		/**************************** 通用头部 **********************/
		initLayout();
		// The mode query runs after initLayout so the fixed sections exist before the result
		// builds the mode checkboxes.
		handler.sendEmptyMessage(MSG_LOAD_WARN_SERVER_DATA);

	}

	@Override
	public void callBack(List<VirtualServiceMode> wModeList) {
		if (wModeList != null) {
			this.wModeList = wModeList;
			modes = new String[wModeList.size()];
			for (int i = 0; i < modes.length; i++) {
				modes[i] = "0";
			}
			handler.sendEmptyMessage(MSG_SHOW_WARN_SERVER_DATA);
		}
	}

	@Override
	public void callBack(SData_BackRlt backRlt) {
		// A result of "1" means the add succeeded. The static flag tells VehicleWarnActivity to
		// reload its list. Any other result closes the progress and says the add failed.
		if (backRlt.getResult() == "1" || backRlt.getResult().equals("1")) {
			VehicleWarnActivity.isAddReflash=true;
			handler.sendEmptyMessage(MSG_ADD_WARN_RLT_OK);
		} else {
			dimissProgress();
			showToast("预警添加失败");
		}
	}

	@Override
	public void CallBackRoute(SData_RouteLocations routeLocations) {
	}

	@Override
	public void CallBackLocation(SData_VehicleLocation vehicleLocation) {
		if (vehicleLocation != null && vehicleLocation.getLat() != null
				&& vehicleLocation.getLng() != null) {
			this.vehicleLocation = vehicleLocation;
			handler.sendEmptyMessage(MSG_LOCATION_OK);
		}
	}

	/**
	 * Parses decimal-degree strings and scales them to integer microdegrees, for example "39.5"
	 * and "116.25" become 39500000 and 116250000; a string that is not a number makes
	 * Double.parseDouble throw.
	 */
	private GeoPoint getGeoPoint(String lat, String lng) {
		double latitude = Double.parseDouble(lat);
		double longitude = Double.parseDouble(lng);
		return new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6));
	}

	/**
	 * Section header titles, read by index in initLayout in the order state, date, time, service
	 * mode, phone, area.
	 */
	List<String> group = initialData(new String[] { "预警状态", "选择日期", "选择时间",
			"服务方式", "预警手机", "地点范围" });

	public List<String> initialData(String[] strs) {
		List<String> group = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			group.add(strs[i]);
		}
		return group;
	}

	public void setHeaderTitle(View parent, String title) {
		TextView tvName = (TextView) parent.findViewById(R.id.header_name);
		tvName.setText(title);
	}

	/**
	 * Each section is wired only when its layout field is still null, so a second call does not
	 * bind listeners or start the map manager again.
	 */
	public void initLayout() {

		View headerState = findViewById(R.id.header_state);
		View header_date = findViewById(R.id.header_date);
		View header_time = findViewById(R.id.header_time);
		View header_methoed = findViewById(R.id.header_methoed);
		View header_phone = findViewById(R.id.header_phone);
		View header_area = findViewById(R.id.header_area);
		header_area.setVisibility(View.VISIBLE);
		setHeaderTitle(headerState, group.get(0));
		setHeaderTitle(header_date, group.get(1));
		setHeaderTitle(header_time, group.get(2));
		setHeaderTitle(header_methoed, group.get(3));
		setHeaderTitle(header_phone, group.get(4));
		setHeaderTitle(header_area, group.get(5));

		if (stateLayout == null) {

			stateLayout = (RelativeLayout) findViewById(R.id.warn_state_include);
			CheckBox btnOff = (CheckBox) stateLayout
					.findViewById(R.id.warn_state);
			btnOff.setOnCheckedChangeListener(stateCheckedChangeListener);

		}

		if (dateLayout == null) {
			dateLayout = (RelativeLayout) findViewById(R.id.warn_date);
			CheckBox cbDay = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selectday);
			CheckBox cbOne = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selectone);
			CheckBox cbTwo = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selecttwo);
			CheckBox cbThree = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selectthree);
			CheckBox cbFour = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selectfour);
			CheckBox cbFive = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selectfive);
			CheckBox cbSix = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selectsix);
			CheckBox cbAll = (CheckBox) dateLayout
					.findViewById(R.id.warnadd_date_selectall);
			cbDay.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbOne.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbTwo.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbThree.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbFour.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbFive.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbSix.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbAll.setOnCheckedChangeListener(dateCheckedChangeListener);
			// cbs keeps the seven weekday boxes at 0 to 6, matching tempdates, with the "all" box
			// at 7, which dateCheckedChangeListener relies on.
			cbs[0] = cbDay;
			cbs[1] = cbOne;
			cbs[2] = cbTwo;
			cbs[3] = cbThree;
			cbs[4] = cbFour;
			cbs[5] = cbFive;
			cbs[6] = cbSix;
			cbs[7] = cbAll;
		}

		if (timeLayout == null) {
			timeLayout = (LinearLayout) findViewById(R.id.warn_time);
			tpstart = (TimePicker_) timeLayout
					.findViewById(R.id.warnadd_time_tpstart);
			tpstart.setCurrentTimeFormate(24);
			tpend = (TimePicker_) timeLayout
					.findViewById(R.id.warnadd_time_tpend);
			tpend.setCurrentTimeFormate(24);
			// The default window covers the whole day, 00:00 to 23:59, so with unchanged pickers
			// start is less than end in addAreaWarnTime.
			Date date = new Date(System.currentTimeMillis());
			Calendar cStart = Calendar.getInstance();
			cStart.set(date.getYear(), date.getMonth(), date.getDate(), 0, 0);
			tpstart.setCalender(cStart);
			Calendar cEnd = Calendar.getInstance();
			cEnd.set(date.getYear(), date.getMonth(), date.getDate(), 23, 59);
			tpend.setCalender(cEnd);
		}
		if (phoneLayout == null) {
			phoneLayout = (LinearLayout) findViewById(R.id.warn_phone_include);
			wphone = (EditText) phoneLayout.findViewById(R.id.warn_phone);
			if (getIntent() != null) {
				// Prefills the alert phone from the intent extra "carRegistTel"; addAreaWarnTime
				// later requires exactly 11 characters.
				wphone.setText(getIntent().getStringExtra("carRegistTel")); // 预警电话自动获取车辆绑定电话
			}
		}

		if (reLayout == null) {
			reLayout = (RelativeLayout) findViewById(R.id.warn_area);
			reLayout.setVisibility(View.VISIBLE);

			MainApplication app = MainApplication.getInstance();
			// The application's shared map manager is used when it exists; otherwise one is
			// created and initialised with the application's key. It must be started before
			// MKSearch is initialised with it.
			mBMapMan = app.mBMapMan;
			if (mBMapMan == null) {
				mBMapMan = new BMapManager(getApplication());
				mBMapMan.init(app.mStrKey,
						new MainApplication.MyGeneralListener());
			}
			mBMapMan.start();
			mkSearch = new MKSearch();
			mkSearch.init(mBMapMan, mkSearchListener);

			ivarrow = (ImageView) reLayout
					.findViewById(R.id.warnadd_area_ivarrow);
			etsite = (EditText) reLayout.findViewById(R.id.warnadd_area_etsite);
			etspace = (EditText) reLayout
					.findViewById(R.id.warnadd_area_etspace);
			btnsee = (Button) reLayout.findViewById(R.id.warnadd_area_btnsee);
			mMapView = (MapView) reLayout.findViewById(R.id.warnadd_area_map);
			// Default radius in metres, shown before any overlay is drawn.
			etspace.setText("500");
			mMapView.setBuiltInZoomControls(true);
			MapController mapController = mMapView.getController();
			mapController.setZoom(15);// 设置地图zoom级别
			GeoPoint point = new GeoPoint(39915000, 116404000);
			mapController.setCenter(point);

			// Fixed pixel width of the location dropdown.
			pwidth = 300;
			System.out.println("pwidth = " + pwidth);
			initPopuWindow();

			ivarrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindwShowing(etsite);
				}
			});
			btnsee.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Named places go through a POI search whose answer lands in onGetPoiResult.
					// The two fixed choices instead wait for point and address, which the reverse
					// geocode fills in; the run poller checks both every second.
					if (etsite.getText().toString().equals("")
							|| etsite.getText().toString() == null)
						Toast.makeText(WarnAddAreaActivity.this, "预警地点不能为空",
								3000).show();
					else if (etspace.getText().toString().equals("")
							|| etspace.getText().toString() == null)
						Toast.makeText(WarnAddAreaActivity.this, "预警范围不能为空",
								3000).show();
					else if (etsite.getText().toString().equals("我的位置")
							|| etsite.getText().toString().equals("车辆位置")) {
						if (point != null && address != null) {
							addOverlay();
						} else {
							showProgress();
							new Thread(run).start();
						}
					} else {
						showProgress();
						mkSearch.poiSearchInCity("全国", etsite.getText()
								.toString());
					}

				}
			});
		}

	}

	/**
	 * Lays wModeList out two checkboxes per row. The loop runs to count inclusive so an odd last
	 * row is still added: with count 3, row one gets boxes 0 and 1 at i=1, row two gets box 2, and
	 * the row is added at i=3. With count 2 the loop breaks at i=2.
	 */
	public void initUi() {
		// 预警模式
		if (modeLayout == null) {
			modeLayout = new LinearLayout(this);
			modeLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 1, 20, 1);
			LinearLayout lLayout = null;
			VirtualServiceMode viMode;
			int count = wModeList.size();
			for (int i = 0; i <= count; i++) {
				// 每行放两个checkbox
				if (i % 2 == 0) {
					if (i == count)
						break;
					viMode = wModeList.get(i);
					lLayout = new LinearLayout(this);
					lLayout.setLayoutParams(params);
					lLayout.setWeightSum(2);
					lLayout.setOrientation(LinearLayout.HORIZONTAL);
					CheckBox checkBox = new CheckBox(this);
					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					checkParams.setMargins(10, 0, 0, 0);
					checkBox.setLayoutParams(checkParams);
					// The id is the mode's index, which modeCheckedChangeListener uses to find its
					// slot in modes.
					checkBox.setId(i);
					checkBox.setTextColor(getResources().getColor(
							R.color.bg_header));
					checkBox.setText(viMode.getSsmName());
					checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
					lLayout.addView(checkBox);
				} else {
					if (i == count) {
						modeLayout.addView(lLayout);
					} else {
						viMode = wModeList.get(i);
						CheckBox checkBox = new CheckBox(this);
						LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						checkParams.setMargins(10, 0, 0, 0);
						checkBox.setLayoutParams(checkParams);
						checkBox.setId(i);
						checkBox.setTextColor(getResources().getColor(
								R.color.bg_header));
						checkBox.setText(viMode.getSsmName());
						checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
						lLayout.addView(checkBox);
						modeLayout.addView(lLayout);
					}
				}
			}
			ViewGroup view_warnMode = (ViewGroup) findViewById(R.id.warn_methoed);
			view_warnMode.addView(modeLayout);
		}

	}

	/**
	 * Replaces every overlay with one marker and a circle of the typed radius around point, then
	 * pans to it. etspace must hold an integer or parseInt throws.
	 */
	public void addOverlay() {
		// 准备要添加的覆盖物
		Drawable marker = getResources().getDrawable(R.drawable.icon_gcoding);
		// 用OverlayItem准备Overlay数据
		OverlayList overlayList = new OverlayList(marker, mMapView);
		OverlayItem item1 = new OverlayItem(point, "item1", "item1");
		overlayList.addItem(item1);
		// Radius in metres straight from the text field, for example "500" gives a 500 m circle.
		int meters = Integer.parseInt(etspace.getText().toString());
		CircleOverlay circleOverlay = new CircleOverlay(mMapView, point, meters);
		// 添加Overlay，同时更新地图，移动中心到指定位置
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(circleOverlay);
		mMapView.getOverlays().add(overlayList);
		mMapView.getController().animateTo(point);
	}

	private BMapManager mBMapMan = null;

	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	/**
	 * Rows of the location dropdown, shared with OptionsAdapter; initDatas resets it to the two
	 * fixed choices.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private ListView listView = null;

	private void initDatas() {
		datas.clear();
		datas.add("我的位置");
		datas.add("车辆位置");
	}

	private void initPopuWindow() {
		initDatas();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View optionsView = inflater
				.inflate(R.layout.options, null, false);
		listView = (ListView) optionsView.findViewById(R.id.list);
		optionsAdapter = new OptionsAdapter(this, handler, datas);
		listView.setAdapter(optionsAdapter);
		// Focusable, and outside-touchable with a background drawable, so a tap outside the
		// dropdown closes it.
		selectPopupWindow = new PopupWindow(optionsView, pwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void popupWindwShowing(View reparent) {
		selectPopupWindow.showAsDropDown(reparent, 0, 0);
	}

	public void dismiss() {
		selectPopupWindow.dismiss();
	}

	/**
	 * Runs first on a worker thread and then reposts itself on the handler every 1000 ms until a
	 * phone fix exists. It then reverse-geocodes that fix and closes the progress dialog.
	 */
	private Runnable temRun = new Runnable() {

		@Override
		public void run() {
			if (location != null) {
				point = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				mkSearch.reverseGeocode(point);
				dimissProgress();
			} else
				handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Value sent as the warning's state: 1 while the state checkbox is ticked, 0 otherwise.
	 */
	int isOff = 0;
	private CompoundButton.OnCheckedChangeListener stateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				isOff = 1;
			} else {
				isOff = 0;
			}
		}
	};
	/**
	 * Waits for both point and address, because the reverse-geocoded address can come after the
	 * point. It checks again every 1000 ms on the handler until both are set, then draws the
	 * overlay.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			if (point != null && address != null) {
				addOverlay();
				dimissProgress();
			} else
				handler.postDelayed(this, 1000);
		}
	};
	private MKSearchListener mkSearchListener = new MKSearchListener() {

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// 错误号可参考com.baidu.mapapi.MKEvent中的定义

			dimissProgress();
			if (error == 0 && res != null) {
				cityList = new ArrayList<Object>();
				poiList = new ArrayList<Object>();
				// 弹出搜索选择列表提供用户选择
				LayoutInflater inflater = LayoutInflater
						.from(WarnAddAreaActivity.this);
				View view = inflater.inflate(R.layout.dialoglist, null);
				ListView listView = (ListView) view
						.findViewById(R.id.dialoglist_list);

				if (res.getCityListNum() > 0) {
					for (int i = 0; i < (res.getCityListNum()); i++) {
						cityList.add(res.getCityListInfo(i).city);
					}
					if (res.getCityListNum() > 1) {
						MyListAdapter listAdapter = new MyListAdapter(
								WarnAddAreaActivity.this, cityList, "city");
						listView.setAdapter(listAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								if (dialog.isShowing())
									dialog.cancel();

								cityIndex = position;
								poiSearchInCity(cityList.get(cityIndex)
										.toString(), etsite.getText()
										.toString());
							}
						});
						dialog = dialog(view, "选择城市");

					} else {
						cityIndex = 0;
						poiSearchInCity(cityList.get(cityIndex).toString(),
								etsite.getText().toString());
					}
				} else if (res.getNumPois() > 0) {
					pois = new ArrayList<MKPoiInfo>();
					for (int i = 0; i < res.getAllPoi().size(); i++) {
						poiList.add(res.getPoi(i));
					}
					if (poiList.size() > 1) {
						MyListAdapter listAdapter = new MyListAdapter(
								WarnAddAreaActivity.this, poiList, "poi");
						listView.setAdapter(listAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								if (dialog.isShowing())
									dialog.cancel();

								poiIndex = position;
								pois.add((MKPoiInfo) poiList.get(poiIndex));
								poiOverlay(pois);
							}
						});
						dialog = dialog(view, "选择地点");
					} else {
						poiIndex = 0;
						pois.add((MKPoiInfo) poiList.get(poiIndex));
						poiOverlay(pois);
					}
				}
			} else {
				Toast.makeText(WarnAddAreaActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
		}

		public void onGetAddrResult(MKAddrInfo res, int error) {

			// The latest reverse-geocode result becomes the address sent with the warning and
			// shown when the marker is tapped.
			address = res.strAddr;
			System.out.println("地址======：" + address);
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}
	};

	/**
	 * Keeps its own item list so size and createItem read the same items that addItem stored.
	 */
	class OverlayList extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public OverlayList(Drawable marker, MapView mapView) {
			super(marker, mapView);

		}

		// 标记也放进 size 和 createItem 读取的列表
		@Override
		public void addItem(OverlayItem item) {
			mOverlays.add(item);
			super.addItem(item);
		}

		/**
		 * Every tap, whatever the index, asks the handler for the address toast.
		 */
		@Override
		protected boolean onTap(int index) {
			handler.sendEmptyMessage(3);

			return true;
		}

		@Override
		protected OverlayItem createItem(int i) {

			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

	}

	/**
	 * Cleared while a single weekday is unticked, so the "all" box's own listener, fired by
	 * unticking it, does not clear every other day too; the "all" branch sets it back to true.
	 */
	boolean isrunall = true;
	private CompoundButton.OnCheckedChangeListener dateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.warnadd_date_selectday:
				if (isChecked)
					tempdates[0] = "1";
				else {
					tempdates[0] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectone:
				if (isChecked)
					tempdates[1] = "1";
				else {
					tempdates[1] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selecttwo:
				if (isChecked)
					tempdates[2] = "1";
				else {
					tempdates[2] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectthree:
				if (isChecked)
					tempdates[3] = "1";
				else {
					tempdates[3] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfour:
				if (isChecked)
					tempdates[4] = "1";
				else {
					tempdates[4] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfive:
				if (isChecked)
					tempdates[5] = "1";
				else {
					tempdates[5] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectsix:
				if (isChecked)
					tempdates[6] = "1";
				else {
					tempdates[6] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectall:
				// Ticking "all" ticks each weekday box, and every one of them re-enters this
				// listener and writes "1" into its slot.
				if (isChecked) {
					for (int i = 0; i < tempdates.length; i++) {
						tempdates[i] = "1";
						cbs[i].setChecked(true);
					}
					isAllDay = 1;
				} else {
					if (isrunall) {
						for (int i = 0; i < tempdates.length; i++) {
							tempdates[i] = "0";
							cbs[i].setChecked(false);
						}
					}
					isAllDay = 0;
				}
				isrunall = true;
				break;

			default:
				break;
			}
			// 设置 "全天"复选框 的显示情况
			int k = 0;
			for (int i = 0; i < tempdates.length; i++) {
				if (tempdates[i].equals("1")) {
					k++;
				}
			}
			if (k == 7)
				cbs[7].setChecked(true);
		}
	};

	private CompoundButton.OnCheckedChangeListener modeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The box id is its index in wModeList, so the matching slot gets the mode's SsmId
			// when ticked and "0" when cleared, and "0" means not chosen.
			for (int i = 0; i < wModeList.size(); i++) {
				if (i == buttonView.getId()) {
					if (isChecked)
						modes[i] = wModeList.get(i).getSsmId().toString();
					else
						modes[i] = "0";
				}
			}
		}

	};

	/**
	 * Shows a titled dialog holding the given list view and returns it, so the list's click
	 * handler can close it through the dialog field.
	 */
	public AlertDialog dialog(View view, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(WarnAddAreaActivity.this);
		builder.setTitle(title);
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public void poiSearchInCity(String city, String strkey) {
		mkSearch.poiSearchInCity(city, strkey);
	}

	/**
	 * The first POI becomes the warning centre, address and site text, and the map is redrawn with
	 * its marker and the radius circle.
	 */
	public void poiOverlay(ArrayList<MKPoiInfo> pois) {
		point = pois.get(0).pt;
		address = pois.get(0).name;
		etsite.setText(pois.get(0).name);
		// 准备要添加的覆盖物
		Drawable marker = getResources().getDrawable(R.drawable.icon_gcoding);

		OverlayList overlayList = new OverlayList(marker, mMapView);

		OverlayItem item1 = new OverlayItem(point, "item1", "item1");
		overlayList.addItem(item1);
		int meters = Integer.parseInt(etspace.getText().toString());
		CircleOverlay circleOverlay = new CircleOverlay(mMapView, point, meters);
		// 添加Overlay，同时更新地图，移动中心到指定位置
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(overlayList);
		mMapView.getOverlays().add(circleOverlay);
		mMapView.invalidate();
		mMapView.getController().animateTo(point);
	}

	/**
	 * One "1"/"0" flag per weekday checkbox in cbs order, concatenated into the dates value on
	 * submit.
	 */
	String tempdates[] = { "0", "0", "0", "0", "0", "0", "0" };
	CheckBox cbs[] = new CheckBox[8];
	String modes[] = {}; // 服务方式未取得前为空
	int isAllDay = 0;

	/**
	 * Checks in this order: at least one weekday, start before end, at least one mode, an
	 * 11-character phone, a chosen point and a non-empty radius. A failed check shows a toast and
	 * returns null. On success it returns a request whose time data and area data are each a
	 * fastjson object wrapped as {"data":[...]}.
	 */
	public CData_AUWarn addAreaWarnTime() {

		CData_AUWarn auWarn = new CData_AUWarn();
		MobileClientWarning2 mClientWarning2 = DataProvide.getDataProvide()
				.getmClientWarning2();

		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < tempdates.length; i++) {
			stb.append(tempdates[i]);
		}

		// The seven flags are read as a decimal number, so leading zeros drop: "0110000" becomes
		// 110000.
		Integer days = Integer.parseInt(stb.toString());

		Calendar startCal = tpstart.getCalendar();
		Calendar endCal = tpend.getCalendar();

		// Times are built as HH:mm:00 with zero padding, for example 8:05 becomes "08:05:00".
		StringBuffer startTime = new StringBuffer();
		if (startCal.get(Calendar.HOUR_OF_DAY) < 10) {
			startTime.append("0" + startCal.get(Calendar.HOUR_OF_DAY) + ":");
		} else
			startTime.append(startCal.get(Calendar.HOUR_OF_DAY) + ":");
		if (startCal.get(Calendar.MINUTE) < 10) {
			startTime.append("0" + startCal.get(Calendar.MINUTE) + ":");
		} else
			startTime.append(startCal.get(Calendar.MINUTE) + ":");
		startTime.append("00");
		StringBuffer endTime = new StringBuffer();
		if (endCal.get(Calendar.HOUR_OF_DAY) < 10)
			endTime.append("0" + endCal.get(Calendar.HOUR_OF_DAY) + ":");
		else
			endTime.append(endCal.get(Calendar.HOUR_OF_DAY) + ":");

		if (endCal.get(Calendar.MINUTE) < 10)
			endTime.append("0" + endCal.get(Calendar.MINUTE) + ":");
		else
			endTime.append(endCal.get(Calendar.MINUTE) + ":");

		endTime.append("00");

		// Selected mode ids are joined with ";", skipping "0" slots: modes {"3","0","5"} gives
		// "3;5".
		StringBuffer wiMode = new StringBuffer();
		for (int i = 0; i < modes.length; i++) {
			if (!modes[i].equals("0")) {
				if (wiMode.length() > 0) {
					wiMode.append(";");
				}
				wiMode.append(modes[i]);
			}
		}

		StringBuffer sba = new StringBuffer();

		// Drops the colons to compare times as numbers: "08:05:00" becomes 80500 and "23:59:00"
		// becomes 235900, so start must be strictly less than end.
		String astartTime = startTime.substring(0, 2);
		String bstartTime = startTime.substring(3, 5);
		String cstartTime = startTime.substring(6, 8);
		sba.append(astartTime);
		sba.append(bstartTime);
		sba.append(cstartTime);
		int dstartTime = Integer.parseInt(sba.toString());
		StringBuffer eba = new StringBuffer();

		String aendTime = endTime.substring(0, 2);
		String bendTime = endTime.substring(3, 5);
		String cendTime = endTime.substring(6, 8);
		eba.append(aendTime);
		eba.append(bendTime);
		eba.append(cendTime);
		int dendTime = Integer.parseInt(eba.toString());

		// 得到 没选择 日期模式的 checkbox 数量
		int dnum = 0;
		for (int i = 0; i < tempdates.length; i++) {

			if (tempdates[i].equals("0")) {
				dnum++;
			}
		}

		if (dnum == 7) {
			Toast.makeText(WarnAddAreaActivity.this, "请选择一个预警日期", 3000).show();
			auWarn = null;
		} else {
			if (dstartTime < dendTime) {

				int mnum = 0;
				for (int i = 0; i < modes.length; i++) {
					if (modes[i].equals("0")) {
						mnum++;
					}
				}
				// Also true when modes is still empty because the mode list has not arrived (0
				// equals 0), so submitting then asks for a service mode.
				if (mnum == modes.length) {
					Toast.makeText(WarnAddAreaActivity.this, "请选择一个服务方式", 3000)
							.show();
					return null;
				}
				if (wphone.getText().toString().equals("")
						|| wphone.getText() == null
						|| (wphone.getText().toString().toCharArray().length != 11)) {

					Toast.makeText(WarnAddAreaActivity.this, "预警手机不能为空或输入错误",
							3000).show();
					return null;
				}

				// 周期预警时间
				warnTime = new VirtualWarningTime();
				warnTime.setId(0);// 添加时设置为0
				warnTime.setDates(days);
				warnTime.setState(isOff);
				warnTime.setStartTime(startTime.toString());
				warnTime.setEndTime(endTime.toString());
				String timeData = JSON.toJSONString(warnTime);
				timeData = "{\"data\":[" + timeData + "]}";

				if (point == null) {
					Toast.makeText(WarnAddAreaActivity.this, "请检查地点的准确性！",
							3000).show();
					return null;
				}

				if (etspace.getText().toString().equals("")
						|| etspace.getText().toString() == null) {

					Toast.makeText(WarnAddAreaActivity.this, "预警范围不能为空！", 3000)
							.show();
					return null;
				}

				warnArea = new CData_AddAreanWarn();

				areaInfo = mClientWarning2.boundWarnInfo();
				warnArea.setBwid(0);// 添加时设置为0
				warnArea.setWid(areaInfo.getWiId());
				warnArea.setBwiAddRess(address);
				// Converts microdegrees back to degrees, for example 31500000 gives 31.5.
				double lat = (1.0 * point.getLatitudeE6()) / 1E6;
				double lng = (1.0 * point.getLongitudeE6()) / 1E6;
				warnArea.setBwiLatitude(lat);
				warnArea.setBwiLongitude(lng);

				String bwiRaiiStr = etspace.getText().toString();

				float bwiRai = 0;

				if (bwiRaiiStr != null) {
					// The metre radius is sent in kilometres: "500" becomes 0.5 and is stored as
					// "0.5".
					bwiRai = Float.parseFloat(bwiRaiiStr) / 1000;
				}

				warnArea.setBwiRaii(bwiRai + "");
				warnArea.setBwiState(1);
				warnArea.setBwiType("0");

				// 设置区域预警数据
				String areaData = JSON.toJSONString(warnArea);
				areaData = "{\"data\":[" + areaData + "]}";

				auWarn.setWid(areaInfo.getWiId().toString());// 车辆预警ID
				auWarn.setVid(dataProvide.getVehiclelist()
						.get(dataProvide.getCurCarIndex()).getVid() + "");// 车ID
				auWarn.setState("1");
				auWarn.setTel(wphone.getText().toString());
				auWarn.setEwType("2");
				auWarn.setIsFullTime("1");
				auWarn.setWiMode(wiMode.toString());
				auWarn.setData(timeData);
				auWarn.setBoundData(areaData);

				return auWarn;
			} else {
				Toast.makeText(WarnAddAreaActivity.this,
						"开始时间不能早于或和结束时间一样", 3000).show();
				auWarn = null;
				return auWarn;
			}

		}

		return auWarn;
	}

	@Override
	protected void onStart() {
		// DataProvide callbacks are registered only between onStart and onStop, the same span in
		// which this activity handles their results.
		dataProvide.addLocationCallBack(this);
		dataProvide.addWarnModeCallBack(this);
		dataProvide.addAUWarnCallBack(this);
		dataProvide.addhttpErrorLisener(this);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// The map view is null until initLayout has run, hence the checks before forwarding
		// lifecycle calls.
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		dataProvide.removeLocationCallBack(this);
		dataProvide.removeWarnModeCallBack(this);
		dataProvide.removeAUWarnCallBack(this);
		dataProvide.removehttpErrorLisener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the 1000 ms location updates started in onCreate and releases the map view.
		mLocClient.unRegisterLocationListener(myListener);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mMapView != null)
			mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * Keeps the newest non-null fix in the activity's location field, which temRun and the "我的位置"
	 * choice read.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				WarnAddAreaActivity.this.location = location;
				System.out.println("经度纬度======" + location.getLatitude() + "====="
						+ location.getLongitude());
			}

		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}

	};

	public class MyListAdapter extends BaseAdapter {
		Context context;
		List<Object> list;
		String type;

		public MyListAdapter(Context context, List<Object> list, String type) {
			this.context = context;
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(WarnAddAreaActivity.this).inflate(
					R.layout.dialogitem, null);
			TextView tvcity = (TextView) view
					.findViewById(R.id.dialogitem_city);
			TextView tvadress = (TextView) view
					.findViewById(R.id.dialogitem_adress);
			if (type.equals("city")) {
				tvcity.setText((String) list.get(position));
				tvadress.setVisibility(View.GONE);
			} else {
				MKPoiInfo poiInfo = (MKPoiInfo) list.get(position);
				tvcity.setText(poiInfo.name);
				tvadress.setVisibility(View.VISIBLE);
				tvadress.setText(poiInfo.address);
			}

			return view;
		}

	}

	@Override
	public void errorCallBack(String errorType, String errorMessage) {
		if (isProgressShow()) {
			dimissProgress();
			handler.sendEmptyMessage(200);
		}
	}
}
