/*
 * Shows the step-by-step result of a route search, either transit, driving or walking as picked by
 * the "type" extra, and lets the user run it again with another route policy. onCreate reads the
 * endpoint names and cities from the intent and takes the already computed result from
 * SearchPathActivity's static fields. It then fills either the flat list (driving, walking) or the
 * expandable list (transit, one group per plan). The bottom tabs start a new MKSearch; its
 * listener hides the wait dialog through the handler, stores the new result and redraws the same
 * list. A location client keeps gp_myLocation current so a "my location" endpoint can become
 * coordinates.
 */
package com.gardanex.vehicle.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationListener;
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
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.tools.BusListAdapter;
import com.gardanex.vehicle.tools.ResultListAdapter;
import com.gardanex.vehicle.tools.TabMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultDescribeActivity extends SuperActivity {

	/**
	 * Message codes for the handler: SHOWWAIT opens the wait dialog and DISSWAIT closes it.
	 */
	private static final int SHOWWAIT = 1;
	private static final int DISSWAIT = 2;

	Button btnBack,btnmap;
	TextView tv_start ,tv_end,tv_type,tv_totallength;
	ListView list;
	ExpandableListView expandableListView;
	LinearLayout bottom;
	/**
	 * 0 means transit, 1 driving and 2 walking, as the branches in onCreate show; any other value
	 * leaves every list without data.
	 */
	int type;
	String start,end;
	String startCity,endCity;//路线搜索时的起点、终点城市
	/**
	 * Index of the selected bottom tab, used both as the position in drivingModeId/transitModeId
	 * and as the tab whose selection image refreshBottom shows.
	 */
	int mode;
	
	/**
	 * busOutline, busDis and busMap run in parallel: entry i of each (key i in busMap) belongs to
	 * transit plan i, and all three are rebuilt together by showTransitList.
	 */
	List<String> busOutline;
	List<String> busDis;
	Map<Integer, List<String>> busMap;
	List<String> result;
	String[] drivingMode = { "时间优先", "距离最短", "费用最少" };
	/**
	 * Same order as drivingMode, so tab i's label and policy constant share index i.
	 */
	int[] drivingModeId = { MKSearch.ECAR_TIME_FIRST,
			MKSearch.ECAR_DIS_FIRST, MKSearch.ECAR_FEE_FIRST };
	String[] transitMode = { "最快捷", "少换乘", "少步行", "非地铁" };
	
	
	/**
	 * Same order as transitMode; with four entries this fills all four bottom tabs, while driving
	 * uses only the first three.
	 */
	int[] transitModeId = {MKSearch.EBUS_TIME_FIRST, MKSearch.EBUS_TRANSFER_FIRST, MKSearch.EBUS_WALK_FIRST, MKSearch.EBUS_NO_SUBWAY};

	RelativeLayout[] relativeBottom =new RelativeLayout[4];
	TextView[] bottomTextView = new TextView[4];
	ImageView[] bottomImageView = new ImageView[4];
	ResultListAdapter adapter;
	BusListAdapter busAdapter;
	MainApplication app;
	MKSearch mSearch = null;
	
	MKTransitRouteResult transitResult;
	MKDrivingRouteResult drivingResult;
	MKWalkingRouteResult walkResult;

	ProgressDialog waitDialog;
	Handler handler;
	
	//菜单数据
	DataProvide dataProvide;
	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "设置", "查找周边", "产品推荐", "退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg, R.drawable.icall, R.drawable.setting,
			R.drawable.main_map_aroun, R.drawable.cp0, R.drawable.iexit };
	LocationClient mLocClient;
	LocationListener mLocationListener = null;
	/**
	 * Last position from the location client in microdegrees; stays null until the first fix
	 * arrives, which getStartNode/getEndtNode check.
	 */
	GeoPoint gp_myLocation;
	
	@Override
	public void AddMainView(ViewGroup mainView) {
		// Inflates the result layout into the container given by SuperActivity; the findViewById
		// lookups below depend on its ids.
		RelativeLayout resultDescribe = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.resultlist, null);
		mainView.addView(resultDescribe);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().showGPSAlertDialog(this);
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.search_wait));
		waitDialog.setCanceledOnTouchOutside(false);
		// Lets the search callbacks and click handlers show or hide the dialog through messages;
		// the isShowing checks make a repeated show or dismiss do nothing.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOWWAIT:
					if(waitDialog!=null && !waitDialog.isShowing()){
						waitDialog.show();
					}
					break;
				case DISSWAIT:
					if(waitDialog!=null && waitDialog.isShowing()){
						waitDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Combined with the bd09ll coordinate type and a scan span of 1000 ms, the listener gets a
		// fix about once a second until onDestroy stops the client.
		option.setOpenGps(true); //定位开关：true允许gps定位   false不允许gps定位，只用网络定位
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);  
		mLocClient.start();
		
		busOutline = new ArrayList<String>();
		busDis = new ArrayList<String>();
		busMap = new HashMap<Integer, List<String>>();
		result = new ArrayList<String>();
		type = getIntent().getIntExtra("type", 0);
		start = getIntent().getStringExtra("start");
		end = getIntent().getStringExtra("end");
		startCity = getIntent().getStringExtra("startCity");
		endCity = getIntent().getStringExtra("endCity");
		mode = getIntent().getIntExtra("mode", 0);
		bottom = (LinearLayout)findViewById(R.id.result_bottom);
		relativeBottom[0] = (RelativeLayout) findViewById(R.id.result_bottom_one);
		relativeBottom[1] = (RelativeLayout) findViewById(R.id.result_bottom_two);
		relativeBottom[2] = (RelativeLayout) findViewById(R.id.result_bottom_three);
		relativeBottom[3] = (RelativeLayout) findViewById(R.id.result_bottom_four);
		bottomTextView[0] = (TextView)findViewById(R.id.bottom_one_text);
		bottomTextView[1] = (TextView)findViewById(R.id.bottom_two_text);
		bottomTextView[2] = (TextView)findViewById(R.id.bottom_three_text);
		bottomTextView[3] = (TextView)findViewById(R.id.bottom_four_text);
		bottomImageView[0] = (ImageView)findViewById(R.id.bottom_one_selected);
		bottomImageView[1] = (ImageView)findViewById(R.id.bottom_two_selected);
		bottomImageView[2] = (ImageView)findViewById(R.id.bottom_three_selected);
		bottomImageView[3] = (ImageView)findViewById(R.id.bottom_four_selected);
		
		list = (ListView)findViewById(R.id.result_detaillist);
		expandableListView = (ExpandableListView)findViewById(R.id.result_buslist);
		tv_start = (TextView)findViewById(R.id.result_start);
		tv_end = (TextView)findViewById(R.id.result_end);
		tv_type = (TextView)findViewById(R.id.title_text);
		tv_start.setText(start);
		tv_end.setText(end);
		tv_totallength = (TextView)findViewById(R.id.result_length);
		btnBack = (Button)findViewById(R.id.title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnmap = (Button)findViewById(R.id.title_right);
		btnmap.setVisibility(View.VISIBLE);
		btnmap.setText(getString(R.string.result_map));
		// For driving, the current result and the selected policy are written back into
		// SearchPathActivity's static fields before closing, so a route found here by another
		// policy replaces the one held there.
		btnmap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type ==1){
					SearchPathActivity.drivingResult = drivingResult;
					SearchPathActivity.mode = mode;
				}
				finish();
			}
		});
		// Each branch picks the list widget, the title and whether the map button and bottom tabs
		// show; transit hides the total length because every plan carries its own distance.
		if(type ==0){
			tv_totallength.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			btnmap.setVisibility(View.GONE);
			tv_type.setText(getString(R.string.result_bus));
			bottom.setVisibility(View.VISIBLE);
			relativeBottom[3].setVisibility(View.VISIBLE);
			transitResult = SearchPathActivity.transitResult;
			showTransitList();
		}else if(type ==1){
			expandableListView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			btnmap.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			relativeBottom[3].setVisibility(View.GONE);
			tv_type.setText(getString(R.string.result_driving));
			drivingResult = SearchPathActivity.drivingResult;
			showDrivingList();
		}else if(type == 2){
			expandableListView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			btnmap.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.GONE);
			tv_type.setText(getString(R.string.result_walk));
			walkResult = SearchPathActivity.waklResult;
			showWalkList();
		}
		
		
		app = MainApplication.getInstance();
		// The map manager is created once and kept on the application object; MKSearch.init below
		// needs a started manager.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MainApplication.MyGeneralListener());
		}
		app.mBMapMan.start();

		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				// Sent before the result is checked so the wait dialog closes on both success and
				// failure.
				handler.sendEmptyMessage(DISSWAIT);
				if (error == 0 && res != null) {
						// A new result replaces the stored one and the list is redrawn; on error
						// the earlier result stays on screen.
						walkResult = res;
						showWalkList();
				}else{
					Toast.makeText(ResultDescribeActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
				
				
			}
			
			@Override
			public void onGetTransitRouteResult(
					MKTransitRouteResult transitRouteResult, int error) {
				handler.sendEmptyMessage(DISSWAIT);
				if (error == 0 && transitRouteResult != null) {
					transitResult = transitRouteResult;
					showTransitList();
				}else{
					Toast.makeText(ResultDescribeActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult suggestionResult,
					int error) {
				
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult poiResult, int type, int error) {
				
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				
			}
			
			@Override
			public void onGetDrivingRouteResult(
					MKDrivingRouteResult drivingRouteResult, int error) {
				handler.sendEmptyMessage(DISSWAIT);
				if (error == 0 && drivingRouteResult != null) {
					drivingResult = drivingRouteResult;
					showDrivingList();
				}else{
					Toast.makeText(ResultDescribeActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
				
			}

			@Override
			public void onGetAddrResult(MKAddrInfo addrInfo, int error) {
				
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}
		});
		
		//菜单
		dataProvide = DataProvide.getDataProvide();
		
		// The menu button toggles the popup; when shown it sits above the bottom bar by offsetting
		// it by that bar's height plus one pixel.
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		
		final TabMenu tMenu = new TabMenu(this,titleNames,itemNames, itemIcons);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) { 
						popup.dismiss();				
					} // 如果显示则隐藏，反之显示
					else {
						// 显示弹出窗口
						popup.showAtLocation(findViewById(R.id.pathresult),Gravity.BOTTOM, 0, findViewById(R.id.bottom_layout).getHeight()+1);
						tMenu.startFlipping();
					}
				}

			}

		});

		
		// 为弹出窗口实现监听类
		GridView mGridView = tMenu.getGridView();
		
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent callIntent;
				// Positions follow itemNames: 0 home, 1 vehicle list, 2 messages, 3 phone call, 4
				// settings, 5 nearby search, 6 product recommendations, 7 logout and exit.
				switch (position) {
				case 0:
					startActivity(new Intent(
							getApplicationContext(), MainActivity.class));
					break;
				case 1:
					startActivity(new Intent(
							getApplicationContext(), VehicleListActivity.class));
					break;
				case 2:
					startActivity(new Intent(
							getApplicationContext(),  MainMsgActivity.class));
					break;
				case 3:
					callIntent = new Intent(
							Intent.ACTION_CALL, Uri.parse("tel:"+"4001234567"));
					startActivity(callIntent);
					break;
				case 4:
					startActivity(new Intent(
							getApplicationContext(),   SettingActivity.class));
					break;
				case 5:
					startActivity(new Intent(
							getApplicationContext(),  SearchAroundActivity.class));
					
					break;
				case 6:
					startActivity(new Intent(getApplicationContext(),  ProductsRecommedActivity.class));
					break;
					
				case 7:
					// Logs the user out before asking the application to exit.
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}

			}
		});
	}
	
	/**
	 * Builds the rows as the start name, every step except the last, then the end name, so the
	 * last step's text is replaced by the destination.
	 */
	public void showWalkList(){
		result.clear();
		// Only the first plan and its first route are shown.
		MKRoute route = walkResult.getPlan(0).getRoute(0);
		tv_totallength.setVisibility(View.VISIBLE);
		// Distance in metres is shown in kilometres; for example, 2500 gives 2.5.
		tv_totallength.setText("全程约"+m2G(route.getDistance())+"公里");
		int length = route.getNumSteps();
		result.add(start);
		for(int i=0; i<length-1; i++){
			// Step text that says U-turn is rewritten to say turn left before it is listed.
			String stepdescribe = route.getStep(i).getContent().replaceAll("调头", "左转");
			result.add(stepdescribe);
			System.out.println(stepdescribe);
		}
		result.add(end);
		adapter = new ResultListAdapter(result, this);
		list.setAdapter(adapter);
	}
	/**
	 * Same layout as the walking list, but if drivingResult is null only the start and end rows
	 * are shown; it then rebinds the tabs to driving policies and marks the current mode.
	 */
	public void showDrivingList(){
		result.clear();
		result.add(start);
		if(drivingResult!=null){
			MKRoute route = drivingResult.getPlan(0).getRoute(0);
			tv_totallength.setVisibility(View.VISIBLE);
			tv_totallength.setText("全程约"+m2G(route.getDistance())+"公里");
			int length = route.getNumSteps();
			for(int i=0; i<length-1; i++){
				MKStep step = route.getStep(i);
				result.add(step.getContent());
			}
		}
		result.add(end);
		adapter = new ResultListAdapter(result, this);
		list.setAdapter(adapter);
		BottomDriving();
		refreshBottom(mode);
	}
	
	/**
	 * Clears the three parallel collections before getTransitOne refills them, so a new search
	 * never mixes with the plans of the old one.
	 */
	public void showTransitList(){
		busOutline.clear();
		busDis.clear();
		busMap.clear();
		
		int nums = transitResult.getNumPlan();
		for(int i=0; i<nums; i++){
			
			getTransitOne(transitResult, i);
		}
		// The adapter and its group-click listener are created once; later searches only hand the
		// rebuilt collections to updateShow.
		if(busAdapter==null){
			busAdapter = new BusListAdapter(ResultDescribeActivity.this, busOutline,busDis, busMap);
			expandableListView.setAdapter(busAdapter);
			expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					ImageView iv_expand = (ImageView) v.findViewById(R.id.bus_expand);
					// The check sees the state before the click toggles it, so an expanded group
					// gets the up arrow as it is about to collapse; returning false keeps the
					// default expand and collapse.
					if (expandableListView.isGroupExpanded(groupPosition)) {
						iv_expand.setImageResource(R.drawable.btn_icon_arrow_up);
					} else {
						iv_expand.setImageResource(R.drawable.btn_icon_arrow_down);
					}
					return false;
				}
			});
			
			
		}else{
			busAdapter.updateShow(busOutline, busDis, busMap);
		}

		BottomTransit();
		refreshBottom(mode);
	}
	
	/**
	 * Turns plan index into one busDis entry, one busOutline entry and busMap[index]. It expects
	 * walking routes and transit lines to alternate, starting and ending with a route, so even
	 * loop steps read route i/2 and odd steps read line i/2.
	 */
	public void getTransitOne(MKTransitRouteResult res, int index){
		MKTransitRoutePlan plan = res.getPlan(index);
		System.out.println("路线长度："+m2G(plan.getDistance()));
		busDis.add(m2G(plan.getDistance())+"公里");
		int linenumber = plan.getNumLines();
		int routenum = plan.getNumRoute();
		System.out.println("lines:"+linenumber+", rout:"+routenum);
		ArrayList<String> steps = new ArrayList<String>();
		int totoal = linenumber + routenum;
		
		StringBuffer sbGo = new StringBuffer();
		StringBuffer sbOutline = new StringBuffer();
		for (int i = 0; i < totoal; i ++) {
			// A walking route with distance 0 adds nothing; any other route is held in sbGo until
			// the next line adds its boarding stop, unless it is the final step, which is added as
			// a walk to the destination.
			if (i % 2 == 0) {//ROUTE
				sbGo.delete(0, sbGo.length());
				MKRoute route = plan.getRoute(i / 2);
				if (route.getDistance() > 0) {
					if (i == totoal-1) {//最后一个
						sbGo.append("步行" + route.getDistance() + "米，到达终点");
						steps.add(sbGo.toString());
					}else{
						sbGo.append("步行" + route.getDistance() + "米，");
					}
				}
			}
			else {//LINE
				MKLine line = plan.getLine(i / 2);
				// A walk held from the previous route is finished with this line's boarding stop
				// and stored as its own step.
				if (sbGo.length() >0) {
					sbGo.append("到达"+line.getGetOnStop().name);
					//上一路段描述
					steps.add(sbGo.toString());
				}
				sbGo.delete(0, sbGo.length());
				String title = line.getTitle();
				System.out.println("title:"+title);
				String directStr = "", trasit="";
				// Greedy groups take the text before the last "(" and the text after the last "-"
				// inside it; for "12(North-South)" trasit is "12" and directStr is "South".
				String matchStr = "(.*)\\(.*-(.*)\\)";
				Pattern p = Pattern.compile(matchStr);
				Matcher matcher = p.matcher(title);
				if (matcher.find()) {//有方向的描述 532（招北综合环线-招北）
					trasit = matcher.group(1);
					directStr = matcher.group(2);
				}
				
				// Removes any leftover bracketed part so only the line name stays in the text and
				// in the outline.
				if (trasit.contains("(")) {//去掉一个括号
					trasit = trasit.substring(0, trasit.indexOf('('));
				}
				
				// With a direction the step names the line plus its direction; without a match the
				// whole title is used. Either way the outline joins line names with "->", such as
				// "12->7".
				if (directStr.length() > 0) {
					sbGo.append("乘坐"+trasit+"("+directStr+"方向)"+",经过"+line.getNumViaStops()+"站，到达"+line.getGetOffStop().name);
					
					if (sbOutline.length() >0){
						sbOutline.append("->"+trasit);
					}else {
						sbOutline.append(trasit);
					}
				}else {
					sbGo.append("乘坐"+title+",经过"+line.getNumViaStops()+"站，到达"+line.getGetOffStop().name);
					if (sbOutline.length() >0){
						sbOutline.append("->"+title);
					}else {
						sbOutline.append(title);
					}
				}
				steps.add(sbGo.toString());
			}
		}
		busMap.put(index, steps);
		busOutline.add(sbOutline.toString());
		for(String str : steps){
			System.out.println(str);
		}
		
		
	}
	
	/**
	 * Converts metres to kilometres in double precision and then narrows to float; 1234 gives
	 * 1.234.
	 */
	public float m2G(int dis){
		return (float)(dis/1000.0);
	}
	
	/**
	 * Fills the first three tabs with driving labels; each click runs a new driving search with
	 * that policy. mode is set right after the request, so the new tab is marked only when
	 * showDrivingList runs on the result.
	 */
	public void BottomDriving(){
		for(int i=0; i<drivingMode.length; i++){
			bottomTextView[i].setText(drivingMode[i]);
			final int index = i; 
			relativeBottom[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The policy is set on the shared MKSearch before the request, so it applies
					// to this search and to later ones until changed.
					mSearch.setDrivingPolicy(drivingModeId[index]);
					handler.sendEmptyMessage(SHOWWAIT);
					mSearch.drivingSearch(startCity, getStartNode() ,endCity, getEndtNode());
					mode = index;
				}
			});
		}
	}
	
	/**
	 * Transit version of BottomDriving for all four tabs; the transit search takes only the start
	 * city, with the same city used for both ends.
	 */
	public void BottomTransit(){
		for(int i=0; i<transitMode.length; i++){
			bottomTextView[i].setText(transitMode[i]);
			final int index = i; 
			relativeBottom[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSearch.setTransitPolicy(transitModeId[index]);
					handler.sendEmptyMessage(SHOWWAIT);
					mSearch.transitSearch(startCity, getStartNode(), getEndtNode());
					mode = index;
				}
			});
		}
	}
	
	/**
	 * Shows the selection image only on the visible tab at index and hides it on the other visible
	 * ones; hidden tabs, such as the fourth in driving, keep their image as is.
	 */
	public void refreshBottom(int index){
		for(int i=0; i<transitMode.length; i++){
			if(relativeBottom[i].getVisibility()==View.VISIBLE){
				if(i==index){
					bottomImageView[i].setVisibility(View.VISIBLE);
				}else{
					bottomImageView[i].setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Three cases: the "my location" string uses the latest fix, or null with a toast if there is
	 * none yet; a name with both vehicle and position words uses SearchPathActivity.gp_start; any
	 * other text is searched by name.
	 */
	public MKPlanNode getStartNode(){
		MKPlanNode stNode = new MKPlanNode();
		if(start.equals(getString(R.string.search_mylocation))){
			if(gp_myLocation!=null){
				stNode.pt = gp_myLocation;
			}else{
				Toast.makeText(this, R.string.location_null, Toast.LENGTH_SHORT).show();
				stNode = null;
			}
		}else if(start.contains("车辆")&&start.contains("位置")){
			stNode.pt = SearchPathActivity.gp_start;
		}else{
			stNode.name = start;
		}
		return stNode;
	}
	
	/**
	 * Mirrors getStartNode for the destination, using SearchPathActivity.gp_end for a vehicle
	 * position.
	 */
	public MKPlanNode getEndtNode(){
		MKPlanNode enNode = new MKPlanNode();
		if(end.equals(getString(R.string.search_mylocation))){
			if(gp_myLocation!=null){
				enNode.pt = gp_myLocation;
			}else{
				Toast.makeText(this, R.string.location_null, Toast.LENGTH_SHORT).show();
				enNode = null;
			}
			
		}else if(end.contains("车辆")&&end.contains("位置")){
			enNode.pt = SearchPathActivity.gp_end;
		}else{
			enNode.name = end;
		}
		return enNode;
	}

	@Override
	protected void onPause() {
		// Stops the shared map manager while this screen is in the background; onResume starts it
		// again.
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener and stops the client so no more fixes arrive after the activity is
		// gone.
		mLocClient.unRegisterLocationListener(myListener);
		if (mLocClient != null) mLocClient.stop();
		super.onDestroy();
	}
	
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Stores each fix in gp_myLocation; the first fix creates the point and later ones update it
	 * in place.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (location == null)
				return;
			
			
			String strLog = String.format("您当前的位置:\r\n经度:%f\r\n" + "纬度:%f",
					location.getLongitude(), location.getLatitude());

			System.out.println(strLog);

			if(gp_myLocation==null){
				// Degrees become integer microdegrees, so a latitude of 39.9 is stored as
				// 39900000.
				gp_myLocation = new GeoPoint((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6));
			}else{
				gp_myLocation.setLatitudeE6((int)(location.getLatitude()*1E6));
				gp_myLocation.setLongitudeE6((int)(location.getLongitude()*1E6));
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
