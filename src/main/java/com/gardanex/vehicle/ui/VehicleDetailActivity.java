/*
 * Shows one vehicle's licence, running state and description, and a list of its travel records
 * grouped by day, fetched either as the latest records or for a day picked in a date picker.
 * Button clicks post message codes to the handler, which builds query objects and passes them to
 * DataProvide. Results come back through callback(BufferData_Records), which stores latest results
 * as a per-user, per-car JSON file, clears the track-point cache, and posts the message that
 * rebuilds the list adapter. On creation a cached route file is read first if one exists, and
 * cached track points are loaded on a background thread into MainApplication.routPoints. A row
 * click then tells the map screen whether its track is already cached.
 */
package com.gardanex.vehicle.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.CData_QueryDateRecords;
import com.gardanex.vehicle.info.CData_QueryRecords;
import com.gardanex.vehicle.info.SData_TravelRecords;
import com.gardanex.vehicle.info.SItem_TravelRecord;
import com.gardanex.vehicle.info.SItem_VehicleData;
import com.gardanex.vehicle.intface.ICarStateCallBack;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IRecordListCallBack;
import com.gardanex.vehicle.server.BufferData_Records;
import com.gardanex.vehicle.server.BufferData_Route;
import com.gardanex.vehicle.tools.TabMenu;
import com.gardanex.widget.picker.DatePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VehicleDetailActivity extends SuperActivity  implements ICarStateCallBack,IRecordListCallBack, IHttpErrorCallBack{
	private TextView title;
	private DataProvide dataProvide;
	
	private TextView tvnum;
	private TextView tstate;
	private TextView tdescribe;
	private ListView detailListView;
	private TextView btnZj;
	private TextView btnDateRecords;
	private View vSelectZj;
	private View vSelectDate;
	private DatePicker datePicker;
	private RelativeLayout pickLayout;
	private TextView dateLabel;
	private Button btnSearch;
	private String date;
	private TextView nodata;
	private String oDay;
	/**
	 * Records currently shown. Row clicks compare it by identity with DataProvide's date records
	 * to decide whether the list came from a date search.
	 */
	private List<SItem_TravelRecord> travelRecordList ;
	
	/**
	 * Tab titles, item labels and icons handed to TabMenu. itemIcons runs parallel to itemNames,
	 * eight entries each, and the grid click switch handles positions 0 to 7 in this same order.
	 */
	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "消息中心", "呼叫客服", "设置", "路线规划", "查找周边","产品推荐","退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.imsg, R.drawable.icall,
			R.drawable.setting, R.drawable.lxgh0, R.drawable.main_map_aroun,R.drawable.cp0,
			R.drawable.iexit };
	/**
	 * Message codes for the handler. The code 200, used for HTTP errors, is written inline rather
	 * than given a constant.
	 */
	static private final int MSG_CARLIST_RCV_DETAIL = 21;
	static private final int MSG_LOAD_LATESTDATA_DETAIL = 22;
	static private final int MSG_LOAD_DATEDATA_DETAIL = 23;
	private static final int MSG_REFRESH_STATE_DETAIL  = 24;

	/**
	 * Show-type value passed to the map screen for rows from the latest-records list.
	 */
	static private  String ROUTETRACK = "routeTrack";
	
	/**
	 * Path of the track-point cache file, set by hasPointsCach. It is static so that the static
	 * savePointsCach can also write to it.
	 */
	public static String getPointsPath = null ;
	
	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the activity's thread, so every case below runs there.
			// This is where list and label views are changed after background callbacks.
			switch (msg.what) {
			case MSG_CARLIST_RCV_DETAIL:
				// Null or empty results show the no-data label instead of the list. The adapter is
				// rebuilt on each delivery rather than notified of changes.
				if(travelRecordList == null || travelRecordList.size() <= 0)
				{
					nodata.setVisibility(View.VISIBLE);
					detailListView.setVisibility(View.GONE);
				}
				else
				{
					nodata.setVisibility(View.GONE);
					detailListView.setVisibility(View.VISIBLE);
				}
				DetailListAdapter detailListAdapter = new DetailListAdapter(travelRecordList);
				detailListView.setAdapter(detailListAdapter);
				break;
			case MSG_LOAD_LATESTDATA_DETAIL:
				// Latest records are requested for the current car, with indexes 0 through 100.
				CData_QueryRecords queryTravelRecords = new CData_QueryRecords();
				queryTravelRecords.setStartIndex(0);
				queryTravelRecords.setEndIndex(100);
				queryTravelRecords.setVid(dataProvide.getCurCar().getVid());
				dataProvide.queryLatestRecrods(queryTravelRecords);
				break;
			case MSG_LOAD_DATEDATA_DETAIL:
				// Asks for one day of records. oDay, in yyyy-MM-dd form, is parsed to midnight,
				// and 86,400,000 ms are added to get the end date. At a month's last day the
				// formatter rolls over, so day 31 of a 31-day month gives day 01 of the next
				// month.
				CData_QueryDateRecords queryDateRecords = new CData_QueryDateRecords();
				queryDateRecords.setStartDate(oDay);
				Date endDate = null;
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					endDate = new Date((sf.parse(oDay)).getTime() + 24* 60*60*1000);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				queryDateRecords.setEndDate(sf.format(endDate));
				queryDateRecords.setVid(dataProvide.getCurCar().getVid());
				dataProvide.queryDateRecords(queryDateRecords);
				break;
			case MSG_REFRESH_STATE_DETAIL:
				// The bundle is built by callBack(String, boolean), with the keys "vid" and
				// "state".
				Bundle bundle = msg.getData();
				String vid = dataProvide.getCurCar().getVid();
				// Only state changes for the shown car update the label.
				if(vid.equals(bundle.getString("vid")))
				{
					if(bundle.getBoolean("state"))
					{
						tstate.setText("状态(行驶)");
						tstate.setTextColor(getResources().getColor(R.color.bg_state));
					}
					else
					{
						tstate.setText("状态(停止)");
						tstate.setTextColor(Color.GRAY);
					}
				}
				break;
				
			// Posted by errorCallBack so the toast is shown from the handler.
			case 200:
				Toast.makeText(VehicleDetailActivity.this, getString(R.string.httperror),
						Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
		// Keeps two forms of the picked day in step: the label text with 年月日 and oDay in
		// yyyy-MM-dd form, which the date query reads. Months and days below 10 are zero-padded,
		// so month 3 and day 7 become "03" and "07".
		public void onChange(int year, int month, int day, int day_of_week) {
			date = year + "年"
					+ (month < 10 ? ("0" + month) : month)
					+ "月"
					+ (day < 10 ? ("0" + day) : day)
					+ "日";

			dateLabel.setText(date);
			oDay = year
					+ "-"
					+ (month < 10 ? ("0" + month) : month)
					+ "-"
					+ (day < 10 ? ("0" + day) : day);
		}
	};

	@Override
	public void AddMainView(ViewGroup mainView) {
		RelativeLayout reLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.vehicledetail, null);
		mainView.addView(reLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("VehicleDetailActivity create");
		// Registers this activity with MainApplication. Menu item 7 later calls its exit().
		MainApplication.getInstance().addActivity(this);
		dataProvide = DataProvide.getDataProvide();
		title = (TextView) findViewById(R.id.title_text);
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		// The refresh button takes the same path as a first load with no cache, including the
		// Wi-Fi prompt.
		Button reflsh = (Button) findViewById(R.id.title_right);
		reflsh.setVisibility(View.VISIBLE);
		reflsh.setText("刷新");
		reflsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNewRotutes();
			}
		});
		
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		// The popup menu button toggles the popup. When shown, the popup sits at the bottom of the
		// vehicle layout, offset upward by the bottom bar's height plus one pixel so it clears the
		// bar.
		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames,
				itemIcons);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {

						popup.showAtLocation(
								findViewById(R.id.vehicle_layout),
								Gravity.BOTTOM,
								0,
								findViewById(R.id.bottom_layout).getHeight() + 1);
						tMenu.startFlipping();
					}
				}
			}

		});
		GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the itemNames order: home, messages, call, settings,
						// route planning, nearby search, products, and exit.
						switch (position) {
						case 0:
							startActivity(new Intent(getApplicationContext(),
									MainActivity.class));
							break;
						case 1:
							startActivity(new Intent(getApplicationContext(),
									MainMsgActivity.class));
							break;
						case 2:							
							Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
							startActivity(callIntent);
							break;
						case 3:
							startActivity(new Intent(getApplicationContext(),
									SettingActivity.class));
							break;
						case 4:
							startActivity(new Intent(getApplicationContext(),
									SearchPathActivity.class));
							break;
						case 5:
							startActivity(new Intent(getApplicationContext(),
									SearchAroundActivity.class));
							break;
						case 6:
							startActivity(new Intent(getApplicationContext(),
									ProductsRecommedActivity.class));							
							break;
						case 7:
							// Exit logs out through DataProvide before MainApplication.exit().
							DataProvide.getDataProvide().logOut();
							MainApplication.getInstance().exit();
							break;
						}

					}

				});
		
		initVehicleDetail();

	}

	public void initVehicleDetail() {
		title.setText("车辆详细");
		// The vehicle shown is the entry at getCurCarIndex in DataProvide's vehicle list. Its vid,
		// via getCurCar, is what every query here uses.
		SItem_VehicleData vehicleData = dataProvide.getVehiclelist().get(
				dataProvide.getCurCarIndex());
		nodata = (TextView) findViewById(R.id.nodata);
		tvnum = (TextView) findViewById(R.id.vitem_num);
		tstate = (TextView) findViewById(R.id.vitem_state);
		tdescribe = (TextView) findViewById(R.id.vitem_summary);
		btnZj = (TextView) findViewById(R.id.vehicledetail_bzj);
		vSelectZj = findViewById(R.id.vehicledetail_selectzj);
		vSelectDate = findViewById(R.id.vehicledetail_selectdate);
		btnDateRecords = (TextView) findViewById(R.id.vehicledetail_btrack);
		detailListView = (ListView) findViewById(R.id.annallist);
		pickLayout = (RelativeLayout) findViewById(R.id.pickLayout);
		dateLabel = (TextView) findViewById(R.id.dateLabel);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		datePicker = (DatePicker) findViewById(R.id.dp_test);

		tvnum.setText(vehicleData.getVlicense());
		// Only the exact string "false" shows the stopped state. Any other value shows the running
		// state in the bg_state colour.
		if (vehicleData.getVstate().equals("false")) {
			tstate.setText("状态(停止)");
			tstate.setTextColor(Color.GRAY);
		} else {
			tstate.setText("状态(行驶)");
			tstate.setTextColor(getResources().getColor(R.color.bg_state));
		}

		// A null or empty description shows a placeholder text.
		if (vehicleData.getVdescribe() == null
				|| "".equals(vehicleData.getVdescribe()))
			tdescribe.setText("没有车辆的描述信息");
		else
			tdescribe.setText(vehicleData.getVdescribe());

		datePicker.setOnChangeListener(dp_onchanghelistener);

		// Seeds the label and oDay from the picker's starting values, in the same two formats the
		// change listener uses. A search made without touching the picker therefore queries the
		// picker's initial day.
		date = datePicker.getYear()
				+ "年"
				+ (datePicker.getMonth() < 10 ? ("0" + datePicker.getMonth())
						: datePicker.getMonth())
				+ "月"
				+ (datePicker.getDay() < 10 ? ("0" + datePicker.getDay())
						: datePicker.getDay()) + "日";
		dateLabel.setText(date);
		oDay = datePicker.getYear()
				+ "-"
				+ (datePicker.getMonth() < 10 ? ("0" + datePicker.getMonth())
						: datePicker.getMonth())
				+ "-"
				+ (datePicker.getDay() < 10 ? ("0" + datePicker.getDay())
						: datePicker.getDay());

		// The latest-records tab starts selected, with white text and its indicator visible. The
		// date tab starts dimmed at alpha 0x44 with its indicator hidden.
		btnZj.setTextColor(Color.WHITE);
		vSelectZj.setVisibility(View.VISIBLE);
		btnZj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to latest records hides the picker, requests fresh latest records and
				// shows the spinner.
				if (pickLayout.getVisibility() == View.VISIBLE)
					pickLayout.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = MSG_LOAD_LATESTDATA_DETAIL;
				handler.sendMessage(msg);
				showProgress();
				// Slides the date indicator horizontally by the distance between the two tabs'
				// left edges, over 300 ms. When the slide ends, the latest-records indicator is
				// shown and the date indicator hidden, so the pair swap places.
				Animation mvLeft = new TranslateAnimation(Animation.ABSOLUTE,
						0f, Animation.ABSOLUTE, btnZj.getLeft()
								- btnDateRecords.getLeft(), Animation.ABSOLUTE,
						0f, Animation.ABSOLUTE, 0f);
				mvLeft.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {

						vSelectZj.setVisibility(View.VISIBLE);
						vSelectDate.setVisibility(View.INVISIBLE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

				});
				mvLeft.setDuration(300);
				vSelectDate.startAnimation(mvLeft);

				btnZj.setTextColor(Color.WHITE);
				btnDateRecords.setTextColor(0x88FFFFFF);
			}
		});

		btnDateRecords.setTextColor(0x44FFFFFF);
		vSelectDate.setVisibility(View.INVISIBLE);
		btnDateRecords.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The date tab only toggles the picker and moves the indicator. No query is sent
				// until the search button is pressed.
				if (pickLayout.getVisibility() == View.VISIBLE)
					pickLayout.setVisibility(View.GONE);
				else
					pickLayout.setVisibility(View.VISIBLE);

				// Mirrors the slide above: the latest-records indicator moves toward the date tab,
				// and the two indicators swap visibility at the end.
				Animation mvRight = new TranslateAnimation(Animation.ABSOLUTE,
						0f, Animation.ABSOLUTE, btnDateRecords.getLeft()
								- btnZj.getLeft(), Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);
				mvRight.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						vSelectDate.setVisibility(View.VISIBLE);
						vSelectZj.setVisibility(View.INVISIBLE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

				});
				mvRight.setDuration(300);
				vSelectZj.startAnimation(mvRight);

				btnZj.setTextColor(0x88FFFFFF);
				btnDateRecords.setTextColor(Color.WHITE);
			}
		});

		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view,
					int ItemPosition, long id) {
				DataProvide provider = DataProvide.getDataProvide();
				// getItem returns -1 for group header rows, so clicks on headers do nothing.
				Integer listIndex = (Integer) listview.getItemAtPosition(ItemPosition);

				if (listIndex != -1) {
					// A row of a date search selects from the date records, which the map screen
					// reads in any track mode other than routeTrack.
					boolean byDate = travelRecordList == provider.getDateRecords().records;
					if (byDate) provider.setCurDateRecordIndex(listIndex);
					else provider.setCurTravelRecordIndex(listIndex);
					Bundle bundle = new Bundle();
					bundle.putString("showType", byDate ? "dateTrack" : ROUTETRACK);
					Intent in = new Intent(VehicleDetailActivity.this,
							VehicleMapActivity.class);
					// The cache key is built from getRouteLocations in the same
					// "s:<start>;e:<end>" form that getPointsFromFile uses. The "hasCach" extra is
					// added only when routPoints already holds that key.
					if(MainApplication.routPoints.containsKey(getMapKey(provider.getRouteLocations())))
					{
						bundle.putString("hasCach", getMapKey(provider.getRouteLocations()));
					}
					in.putExtras(bundle);
					startActivity(in);
				}
			}

		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search hides the picker and sends the date query for oDay.
				if (pickLayout.getVisibility() == View.VISIBLE)
					pickLayout.setVisibility(View.GONE);

				selectRecords();
				showProgress();
			}
		});

		// 进入车辆详细页面，直接获取最近的路线
		if(hasRouteCach())
		{	
			// With a route cache file present, the cached records are shown without a request. If
			// the file yields no records, it falls back to fetching them.
			showProgress();
			getCachRoutes();
			if(travelRecordList ==  null || travelRecordList.size() ==0 )
			{
				getNewRotutes();
			}
			else
			{		
				handler.sendEmptyMessage(MSG_CARLIST_RCV_DETAIL);
				dimissProgress();
			}
		}
		else//没有路线缓存，去服务端获取
		{
			getNewRotutes();
		}

	}

	public void getNewRotutes(){
		// On Wi-Fi the fetch starts at once. Otherwise a data-usage prompt appears: the positive
		// button only dismisses it, while the negative one dismisses it and posts the
		// latest-records request.
		if (MainApplication.isWifiConnection(this)) {
			Message msg = new Message();
			msg.what = MSG_LOAD_LATESTDATA_DETAIL;
			handler.sendMessage(msg);
			showProgress();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("您当前未使用wifi网络，请注意手机流量总额，避免过度使用，是否继续?");
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("继续",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					Message msg = new Message();
					msg.what = MSG_LOAD_LATESTDATA_DETAIL;
					handler.sendMessage(msg);
					showProgress();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	
	/**
	 * 路线缓存文件路径，默认null
	 */
	public String getRoutePath = null;
	
	/**
	 * Builds the route cache path from the user id and car vid, as routes<vid>.txt inside the
	 * user's folder under /sdcard/GARDANEX_Vehicle. getRoutePath is set as soon as both folder
	 * checks pass, even when the file is absent, so saveCachRoutes can create the file later.
	 * Returns true only when onlyCheckPaht also finds the file.
	 */
	public boolean hasRouteCach()
	{
		String septer = "/";
		if (MainApplication.checkPath("/sdcard/GARDANEX_Vehicle/"))
		{
			String userPath = "/sdcard/GARDANEX_Vehicle/"
					+ DataProvide.getDataProvide().getLoginRlt().getUid();
			System.out.println("用户文件夹：" + userPath);
			if (MainApplication.checkPath(userPath)) {			
				String msgPath = userPath + septer + "routes"+DataProvide.getDataProvide().getCurCar().getVid()+".txt";			
				getRoutePath= msgPath;
				if(MainApplication.onlyCheckPaht(msgPath))
				{
					return true;
				}
			}	
		}
		return false;
	}
	
	
	/**
	 * 从缓存读取路线记录
	 */
	public void getCachRoutes()
	{
		
		// Reads only after hasRouteCach has set the path. Non-blank lines are joined into one
		// string and parsed as a single BufferData_Records.
		if(getRoutePath !=null)
		{
			File msgFile = new File(getRoutePath);
			FileReader inStream;
			try {
				inStream = new FileReader(msgFile);
				BufferedReader bis = new BufferedReader(inStream);
				StringBuffer oneTenMsgs = new StringBuffer();
				String line;
				while ((line = bis.readLine()) != null) {
					if (!line.trim().equals("")) {
						oneTenMsgs.append(line);
					}
				}
				
				//解析读取的json串，再赋值显示在页面
				if (oneTenMsgs.length() > 0) {	
					BufferData_Records records=JSON.parseObject(oneTenMsgs.toString(),BufferData_Records.class);
					if(records !=null)
					{
						// The parsed records become both the shown list and DataProvide's travel
						// records, so row indexes resolve against the same data.
						travelRecordList = records.records;
						SData_TravelRecords travelRecords = new SData_TravelRecords();
						travelRecords.setRecords(records.records);
						travelRecords.setTotal(records.total);
						travelRecords.setVid(records.Vid);
						dataProvide.setTravelRecords(travelRecords);
					}
				}
				//顺带把轨迹缓存拉出来
				Thread getPintsThread = new Thread(){				    
				    @Override
					public void run() {
				       if(hasPointsCach())
				       {
				    	   getPointsFromFile();			    	   
				       }				    
				    }
				};				
				getPintsThread.start();	
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param records
	 * 
	 * 保存路线活动记录到本地
	 */
	public void saveCachRoutes( BufferData_Records records)
	{
		// Skips the write when records are null or getRoutePath was never set. Otherwise the whole
		// object is written as one JSON string, replacing the file's previous contents.
		if(records !=null&&getRoutePath !=null)
		{
			try{
				//保存成json串的形式
				StringBuffer msgStr = new StringBuffer();
				msgStr.append(JSONArray.toJSONString(records));
				File msgCach = new File(getRoutePath);
				FileOutputStream outStream = new FileOutputStream(msgCach);
				outStream.write(msgStr.toString().getBytes());
				outStream.flush();
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除路线缓存文件
	 */
	public void deleteOldCach(){
		// Deletes the route cache file at the last path hasRouteCach computed.
		if(getRoutePath != null ){
			File msgCach = new File(getRoutePath);
			msgCach.delete();
		}
	}
	
	
	/**
	 * Same checks as hasRouteCach, but for pathPoints<vid>.txt. It fills the static getPointsPath.
	 */
	public static boolean hasPointsCach()
	{
		String septer = "/";
		if (MainApplication.checkPath("/sdcard/GARDANEX_Vehicle/"))
		{
			String userPath = "/sdcard/GARDANEX_Vehicle/"
					+ DataProvide.getDataProvide().getLoginRlt().getUid();
			System.out.println("用户文件夹：" + userPath);
			if (MainApplication.checkPath(userPath)) {			
				String msgPath = userPath + septer + "pathPoints"+DataProvide.getDataProvide().getCurCar().getVid()+".txt";			
				getPointsPath= msgPath;
				if(MainApplication.onlyCheckPaht(msgPath))
				{
					return true;
				}
			}	
		}
		return false;
	}
	
	
	/**
	 * 提取轨迹点缓存文件，缓存map
	 * 
	 */
	public  void getPointsFromFile()
	{	
		// The file holds JSON blocks separated by lines reading "######". Each block's non-blank
		// lines are joined and parsed as a BufferData_Route, then stored in routPoints under
		// "s:<startTime>;e:<endTime>". A later block with the same key replaces an earlier one.
		if(getPointsPath !=null)
		{
			File msgFile = new File(getPointsPath);
			FileReader inStream;
			try {
				inStream = new FileReader(msgFile);
				BufferedReader bis = new BufferedReader(inStream);
				StringBuffer oneTenMsgs = new StringBuffer();
				String line;
				//根据特定标志循环保存map
				while ((line = bis.readLine()) != null) {						
					if(line.equals("######"))
					{
						// savePointsCach writes a separator before every entry, so the first
						// separator finds an empty buffer, which the length check skips.
						if (oneTenMsgs.length() > 0) {	
							BufferData_Route bufferData=JSON.parseObject(oneTenMsgs.toString(),BufferData_Route.class);
							if(bufferData !=null )
							{
								MainApplication.routPoints.put("s:"+bufferData.startTime+";e:"+bufferData.endTime, bufferData);
							}
						}
						//置空，接着读下一条轨迹点
						oneTenMsgs.delete(0, oneTenMsgs.length());
					}
					else
					{
						if (!line.trim().equals("")) {
							oneTenMsgs.append(line);
						}				
					}	
				}
				
				//处理最后一条轨迹点
				if (oneTenMsgs.length() > 0) {	
					BufferData_Route bufferData=JSON.parseObject(oneTenMsgs.toString(),BufferData_Route.class);
					if(bufferData !=null)
					{
						MainApplication.routPoints.put("s:"+bufferData.startTime+";e:"+bufferData.endTime, bufferData);						
					}
				}
								
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The key must match the format used when loading routPoints. For example, start "A" and end
	 * "B" give "s:A;e:B".
	 */
	public String getMapKey(BufferData_Route bufferData)
	{
		return "s:"+bufferData.startTime+";e:"+bufferData.endTime;
	}
	
	/**
	 * Appends rather than overwrites. Each entry is written as CRLF, "######", CRLF and then the
	 * JSON, which is the layout getPointsFromFile splits on. Nothing is written until
	 * hasPointsCach has set getPointsPath.
	 */
	public static void savePointsCach(BufferData_Route bufferData)
	{
		if(getPointsPath !=null)
		{
			try{
				//保存成json串的形式
				StringBuffer msgStr = new StringBuffer();
				String back = "\r\n";				
				msgStr.append(back);
				msgStr.append("######");
				msgStr.append(back);
				msgStr.append(JSONArray.toJSONString(bufferData));
				File msgCach = new File(getPointsPath);
				//注意以追加形式写入
				FileOutputStream outStream = new FileOutputStream(msgCach,true);
				outStream.write(msgStr.toString().getBytes());
				outStream.flush();
				
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * 清除轨迹点缓存
	 */
	public void clearPointsCach(){
		// Does nothing if hasPointsCach has not yet set getPointsPath.
		if(getPointsPath != null ){
			File msgCach = new File(getPointsPath);
			msgCach.delete();
		}
	}
	
	@Override
	public void callBack(String vid, boolean b) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("vid", vid);
		bundle.putBoolean("state", b);
		msg.setData(bundle);
		msg.what =MSG_REFRESH_STATE_DETAIL;
		handler.sendMessage(msg);
	}

	@Override
	public void callback(BufferData_Records travelRecordsData) {	
		/**
		 * 解析记录实体，保存到本地
		 */
		hasRouteCach();
		// Only the latest records are the cache of the latest routes; date results are not.
		if (travelRecordsData != dataProvide.getDateRecords()) saveCachRoutes(travelRecordsData);
		/**
		 * 清除本地轨迹缓存文件和轨迹缓存map
		 */
		clearPointsCach();
		MainApplication.routPoints.clear();		
		final List<SItem_TravelRecord> records = travelRecordsData.records;
		// Runs on the connection's thread: the shown list changes on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				travelRecordList = records;
				handler.sendEmptyMessage(MSG_CARLIST_RCV_DETAIL);
			}
		});
		// Hides the spinner directly from the callback's thread.
		dimissProgress();
	}
	
	public void selectRecords(){
		// Uses obtainMessage, so the message comes from the handler's pool.
		Message msg = handler.obtainMessage();
		msg.what = MSG_LOAD_DATEDATA_DETAIL;
		handler.sendMessage(msg);
	}

	@Override
	protected void onStart() {
		System.out.println("VehicleDetailActivity onStart");
		// Four listeners are registered here and removed in onStop, so results arriving while the
		// activity is stopped are not delivered to it. Date results reach the same callback and
		// are told apart by identity.
		dataProvide.addCarStateCallBack(this);
		dataProvide.addRecordListCallBack(this);
		dataProvide.addDateListCallBack(this);
		dataProvide.addhttpErrorLisener(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		System.out.println("VehicleDetailActivity onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		System.out.println("VehicleDetailActivity onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		System.out.println("VehicleDetailActivity onRestart");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		System.out.println("VehicleDetailActivity onStop");
		dataProvide.removeCarStateCallBack(this);
		dataProvide.removeRecordListCallBack(this);
		dataProvide.removeDateListCallBack(this);
		dataProvide.removehttpErrorLisener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.out.println("VehicleDetailActivity onDestroy");
		super.onDestroy();
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back finishes the activity, and the key is still passed to super.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	onBack();
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public void errorCallBack(String errorType,String errorMessage) {
		// The error toast appears only while a progress indicator is showing, that is, while a
		// request from this screen is pending.
		if(isProgressShow()){
			this.dimissProgress();
		handler.sendEmptyMessage(200);
		}
	}

	public void onBack() {
		finish();
	}
	
	/**
	 * Splits records into four buckets by start-time prefix: today, yesterday, the day before, and
	 * everything else. This assumes each start time begins with yyyy-MM-dd. Each non-empty bucket
	 * becomes a header row followed by its records.
	 */
	class DetailListAdapter extends BaseAdapter
	{
		private List<List<SItem_TravelRecord>> dateList = new ArrayList<List<SItem_TravelRecord>>();
		String[] itemNames = { "今天", "昨天", "前天", "三天前"};
		
		public DetailListAdapter(List<SItem_TravelRecord> travelRecordList)
		{
			for(int i=0;i<4;++i){
				dateList.add(new ArrayList<SItem_TravelRecord>());
			}
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date now  = new Date();
			Date OneDaybef = new Date(now.getTime() - 24*60*60*1000);
			Date TwoDayBef = new Date(now.getTime() - 24*60*60*1000*2);
			String today = sf.format(now);
			String yestday = sf.format(OneDaybef);
			String befyestday = sf.format(TwoDayBef);
			
			for (SItem_TravelRecord record:travelRecordList)
			{
				if(record.getStartTime().startsWith(today)){
					dateList.get(0).add(record);
				}
				else if(record.getStartTime().startsWith(yestday)){
					dateList.get(1).add(record);
				}else if(record.getStartTime().startsWith(befyestday)){
					dateList.get(2).add(record);
				}else{
					dateList.get(3).add(record);
				}
			}
		}

		@Override
		public int getCount() {
			// Counts the list handed to the constructor, which is the activity's travelRecordList,
			// plus one header for each non-empty bucket.
			int count = travelRecordList.size();
			for(List<SItem_TravelRecord> recs: dateList){
				if(!recs.isEmpty()){
					count ++;
				}
			}
			return count;
		}
		
		// 列表位置转为记录下标，分组标题行返回-1
		private int getListDataIndex(int index){
			// With buckets of sizes 2, 0, 1 and 3, rows 0, 3 and 5 are headers and give -1. Row 4
			// passes today (listPos 3) and reaches the day-before bucket (groupNum 2, listPos 5),
			// so it returns 4 - 2 = 2. The result counts records bucket by bucket.
			int listPos = 0;
			int groupNum = 0;
			for(int i=0;i<4;++i){
				List<SItem_TravelRecord> recsLst = dateList.get(i);
				if(recsLst.size()>0){
					groupNum++;
					listPos += recsLst.size()+1;
				}
				if(index < listPos){
					return index - groupNum;
				}
				else if(index == listPos){
					return -1;
				}
			}
			return index - groupNum;
		}

		@Override
		public Object getItem(int position) {
			return getListDataIndex(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// Walks the non-empty buckets, subtracting each one's size plus one until the position
			// falls inside a bucket. With the sizes 2, 0, 1, 3, position 4 becomes 1 after today's
			// bucket, which is the first record of the day-before bucket. Positions past the end
			// return null.
			int groupPos = position;
			for(int i=0;i<4;++i){
				List<SItem_TravelRecord> recsLst = dateList.get(i);
				if(recsLst.size()>0){
					if(groupPos<recsLst.size()+1){
						return getGroupView(position,itemNames[i],groupPos, recsLst, view);
					}
					groupPos -= recsLst.size()+1;
				}
			}
		
			return null;
		}
		
		private View getGroupView(int position,String gpName,int groupPos,  List<SItem_TravelRecord>  recsLst, View view) {
			LinearLayout lilayout ;
			// Header rows reuse the recycled view when one is given. Record rows are filled into a
			// freshly inflated layout.
			if(view == null){
				lilayout = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.vehicledetailitem, null);
			}else{
				lilayout = (LinearLayout)view;
			}
			
			LinearLayout recordGroupTitle = (LinearLayout)lilayout.findViewById(R.id.recordGroupTitle);
			LinearLayout recordListItem = (LinearLayout)lilayout.findViewById(R.id.recordListItem);
			if(groupPos == 0 ){
				recordGroupTitle.setVisibility(View.VISIBLE);
				recordListItem.setVisibility(View.GONE);
				TextView groupName = (TextView)lilayout.findViewById(R.id.groupName);
				groupName.setText(gpName);
			}else{
				recordGroupTitle.setVisibility(View.GONE);
				recordListItem.setVisibility(View.VISIBLE);
				lilayout = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.vehicledetailitem, null);
				TextView tstarttime = (TextView)lilayout.findViewById(R.id.detailitem_tv3);
				TextView tendtime = (TextView)lilayout.findViewById(R.id.detailitem_tv5);
				TextView sddress = (TextView)lilayout.findViewById(R.id.detailitem_sddress);
				TextView eddress = (TextView)lilayout.findViewById(R.id.detailitem_eddress);
				TextView mileage = (TextView)lilayout.findViewById(R.id.detailitem_mileage);
				SItem_TravelRecord travelRecord = recsLst.get(groupPos-1);
				
				if(travelRecord != null ) {
					tstarttime.setText(travelRecord.getStartTime());
					tendtime.setText(travelRecord.getEndTime());
					sddress.setText(travelRecord.getStartAddress());
					eddress.setText(travelRecord.getEndAddress());
					Double dmileage = travelRecord.getMileage();
					// Mileage is shown only when it is present and positive. A null or zero value
					// shows the no-mileage text.
					if (dmileage!=null && dmileage>0)
					{
						mileage.setText("约"+ dmileage +"公里");	
					}
					else
					{
						mileage.setText("无公里数记录");
					}
					
				}
			}
			
			return lilayout;
		}
	}

}
