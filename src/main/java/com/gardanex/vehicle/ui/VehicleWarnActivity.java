/*
 * Lists the user's vehicles and, inside the row of the opened vehicle, shows that vehicle's
 * warnings in an expandable list grouped as launch, range and speed, with add, delete and on/off
 * actions. Requests go out through the shared DataProvide, which answers through the callback
 * methods registered in onStart and removed in onStop; each callback posts a code to the handler,
 * and the handler changes the views. Warnings are kept per vehicle id in
 * MainApplication.warnCachs, which is read from file on a background thread at creation and
 * written back to files on destroy; opening a vehicle uses the cached entry if there is one and
 * queries otherwise. Delete and toggle calls store the affected positions in fields before
 * sending, and the result callbacks read those fields to update the shown warning and the cache.
 * The per-group flags stype0, stype1 and stype2 switch each group's rows between toggles and
 * delete buttons.
 */
package com.gardanex.vehicle.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.CData_DelWarn;
import com.gardanex.vehicle.info.CData_QueryWarns;
import com.gardanex.vehicle.info.CData_UpdateWarnState;
import com.gardanex.vehicle.info.MobileClientBoundWarning;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.info.SData_BackRlt;
import com.gardanex.vehicle.info.SItem_VehicleData;
import com.gardanex.vehicle.info.SpeedWarningInfo;
import com.gardanex.vehicle.info.UpdateCachePosition;
import com.gardanex.vehicle.info.VirtualServiceItem;
import com.gardanex.vehicle.info.VirtualWarningTime;
import com.gardanex.vehicle.intface.IBackRltCallBack;
import com.gardanex.vehicle.intface.ICarStateCallBack;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IVehicleListCallBack;
import com.gardanex.vehicle.intface.IWarnListCallBack;
import com.gardanex.vehicle.intface.IWarnStateCallBack;
import com.gardanex.vehicle.intface.IWarnTypeCallBack;
import com.gardanex.vehicle.tools.GroupAdapter;
import com.gardanex.vehicle.tools.TabMenu;
import com.gardanex.widget.toggle.OnChangedListener;
import com.gardanex.widget.toggle.SlipButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VehicleWarnActivity extends SuperActivity implements ICarStateCallBack, IVehicleListCallBack,
		IWarnTypeCallBack, IWarnListCallBack, IBackRltCallBack, IWarnStateCallBack,IHttpErrorCallBack {
	// ----------------------------底部Menu菜单-----------------------------------
	String[] titleNames = { "常用", "设置", "工具" };
	/**
	 * itemNames and itemIcons are parallel arrays of eight entries, and the grid click switch in
	 * onCreate acts on positions 0 to 7 in this order, so reordering the names means reordering
	 * the icons and the switch cases too.
	 */
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边", "产品推荐", "退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun, R.drawable.cp0, R.drawable.iexit };
	/**
	 * Message codes for the handler's switch; HASSELECTED (21) and the literal 200 share the same
	 * switch, so every code must stay distinct.
	 */
	private static final int MSG_CARLIST_RCV_LIST = 11;
	private final static int MSG_LOAD_DATA = 12;
	private final static int MSG_REFRESH_STATE = 13;
	private final static int MSG_LOAD_WARN_TYPE_DATA = 14;
	private final static int MSG_LOAD_WARN_LIST_DATA = 15;
	private final static int MSG_SHOW_WARN_LIST = 16;
	private final static int MSG_DEL_WARN_RLT = 17;
	private final static int MSG_DEL_WARN_ERR = 18;
	private final static int MSG_UPDATE_WARN_RLT = 19;
	private final static int MSG_UPDATE_WARN_RLT_FAILD = 20; 
	private static String LOCATION = "location";
	/**
	 * Read and then cleared in onResume: when it is set, the warnings of the current vehicle are
	 * reloaded from the server the next time this screen resumes.
	 */
	public static boolean isAddReflash = false;
	private TextView title;
	
	// ----------------------------数据提供者-----------------------------------
	private DataProvide dataProvide;
	// ----------------------------声明listview-----------------------------------
	private TextView nodata;
	private ListView listView;
	private PopupWindow popupWindow;
	
	// ----------------------------声明expendablelistView-----------------------------------
	private ExpandableListView expandableListView;
	/**
	 * Stays null until warnings are first shown, which is why onResume and cancleEditState check
	 * it before use.
	 */
	private ExpandableListAdapter expandableListAdapter;
	private LinearLayout noLayout;
	private ListView lv_group;
	private View view;
	int cPosition;
	// ----------------------------声明车辆信息时间列表信息-----------------------------------
	List<SItem_VehicleData> vehiclelist = new ArrayList<SItem_VehicleData>();
	/**
	 * Filled by warnCallBack(List); MSG_SHOW_WARN_LIST passes a copy to each new
	 * ExpandableListAdapter, which may add group rows to that copy.
	 */
	List<VirtualServiceItem> warnTypeList = new ArrayList<VirtualServiceItem>();
	/**
	 * Warnings of the vehicle currently open; replaced from the cache in doItemCarList, by
	 * warnCallBack, and in onResume.
	 */
	MobileClientWarning2 mClientWarning = new MobileClientWarning2();
	
	/**
	 * Row to open automatically once the vehicle list arrives, taken from the "showWhichWarn"
	 * intent extra; -1 means none.
	 */
	private int selectedIndex = -1;
	/**
	 * Posted one second after the adapter is set, so the list has time to lay out its rows before
	 * getChildAt runs.
	 */
	private final static int HASSELECTED = 21;
	/**
	 * Created during activity construction on the main thread, so it uses that thread's looper;
	 * callbacks post codes here, which keeps all view changes on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CARLIST_RCV_LIST:
				// An empty or null list shows the "no data" text, yet an adapter is still set
				// below so no rows from an earlier list remain.
				if (vehiclelist == null || vehiclelist.size() <= 0) {
					nodata.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					Toast.makeText(VehicleWarnActivity.this, "未查询到车辆数据", Toast.LENGTH_SHORT).show();
				} else {
					nodata.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				CarListAdapter listAdapter = new CarListAdapter(vehiclelist);
				listView.setAdapter(listAdapter);
				// A valid preselected row keeps the progress dialog up until doItemCarList opens
				// it; any other case ends the progress here. For example, selectedIndex 2 with 5
				// vehicles schedules HASSELECTED, while selectedIndex 7 just dismisses the dialog.
				if(selectedIndex >= 0 && selectedIndex < listAdapter.getCount()){
					listView.setSelection(selectedIndex);
					handler.sendEmptyMessageDelayed(HASSELECTED,1000);
				}else{
					dimissProgress();
				}
				break;
			case MSG_LOAD_DATA:
				// The reply comes back through callBack(List), which posts MSG_CARLIST_RCV_LIST.
				dataProvide.queryVehiclelist();
				break;
			case MSG_REFRESH_STATE:
				// Assumes the vehicle adapter is already set; the state strings were changed in
				// place by callBack(vid, state), so notifying is enough to redraw the labels.
				CarListAdapter listAdapter2 = (CarListAdapter) listView.getAdapter();
				listAdapter2.notifyDataSetChanged();
				break;
			case MSG_LOAD_WARN_TYPE_DATA:
				// Takes the vehicle id from the message's Bundle under the key "Vid"; the result
				// arrives through warnCallBack(List).
				queryWarns = new CData_QueryWarns();
				queryWarns.setVid(msg.getData().get("Vid").toString());
				dataProvide.QueryWarnType(queryWarns);
				break;
			case MSG_LOAD_WARN_LIST_DATA:
				// Runs only while a vehicle is current, using DataProvide's own list at its
				// current index; the reply comes back through warnCallBack(MobileClientWarning2).
				if(dataProvide.getCurCarIndex() >= 0){
					queryWarns = new CData_QueryWarns();
					queryWarns.setVid(dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid());
					dataProvide.QueryWarnList(queryWarns);
				}
				break;
			case MSG_SHOW_WARN_LIST:
				// The grouped list is shown when any one of the three kinds is present; otherwise
				// the row shows its "no warnings" layout.
				if (mClientWarning.boundWarnInfo() != null
						|| mClientWarning.launchWarnInfo() != null
						|| mClientWarning.speedWarnInfo() != null) {
					noLayout.setVisibility(View.GONE);
					expandableListView.setVisibility(View.VISIBLE);
					// Each vehicle's groups are built in a copy, so a vehicle opened later does not
					// keep the groups of the one opened first.
					expandableListAdapter = new ExpandableListAdapter(
							VehicleWarnActivity.this, new ArrayList<VirtualServiceItem>(warnTypeList), mClientWarning);
					showExpandableList();
				} else {
					noLayout.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.GONE);
				}
				break;
			case MSG_DEL_WARN_RLT:
				Toast.makeText(VehicleWarnActivity.this, "删除预警成功",
						3000).show();
				// Cache entry of the current vehicle; the deletion is applied to both it and the
				// shown warning, using the positions delWarnTime saved (group 0 launch, 1 range, 2
				// speed).
				MobileClientWarning2 cashWarm = MainApplication.warnCachs.get(dataProvide.getVehiclelist()
								.get(dataProvide.getCurCarIndex()).getVid());
				
				if(temGroupPosition == 0){
					VirtualWarningTime warnTime = mClientWarning.launchWarnInfo()
							.getObjcet().get(temChildPosition);
					mClientWarning.launchWarnInfo().getObjcet().remove(warnTime);
					cashWarm.launchWarnInfo().getObjcet().remove(warnTime);
				}else if(temGroupPosition == 1){
					// Set in delWarnTime when the range warning held just one time; the request
					// then named the whole range warning, so the whole entry is removed here
					// instead of one time.
					if(isboundLast){
						MobileClientBoundWarning boundWarn = mClientWarning
								.boundWarnInfo().getObjcet().get(temChildPosition);
						mClientWarning.boundWarnInfo().getObjcet().remove(boundWarn);
						cashWarm.boundWarnInfo().getObjcet().remove(boundWarn);
					}else{
						VirtualWarningTime warnTime = mClientWarning
								.boundWarnInfo().getObjcet().get(temChildPosition).getWarningTime().get(temPositon);
						mClientWarning.boundWarnInfo().getObjcet().get(temChildPosition).getWarningTime().remove(warnTime);
						cashWarm.boundWarnInfo().getObjcet().get(temChildPosition).getWarningTime().remove(warnTime);
					}
				}else if(temGroupPosition == 2){
					VirtualWarningTime warnTime = mClientWarning
							.speedWarnInfo().getObjcet().get(temChildPosition);
					mClientWarning.speedWarnInfo().getObjcet().remove(warnTime);
					cashWarm.speedWarnInfo().getObjcet().remove(warnTime);
				}
				// After removal the nested list's fixed height is summed again from every header
				// and child row, just as in showExpandableList. Example: 3 headers of 40 px, 6
				// children of 60 px, and a 1 px divider give 3*41 + 6*61 = 489.
				expandableListAdapter.notifyDataSetChanged();
				int totalHeight = 0;
				for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {  
		            View groupItem = expandableListAdapter.getGroupView(
							i, true, expandableListView, layout);
		            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sides, so each row
		            // reports its natural size.
		            groupItem.measure(0, 0); //计算子项View 的宽高      
		            totalHeight += groupItem.getMeasuredHeight(); //统计所有子项的总高度  
		            totalHeight += expandableListView.getDividerHeight();
	
				    for (int j = 0; j < expandableListAdapter.getChildrenCount(i); j++) {             
				            View childItem = expandableListAdapter.getChildView(i, j, true, expandableListView, expandableListView);             
				            childItem.measure(0, 0);             
				            totalHeight += childItem.getMeasuredHeight();
				            totalHeight += expandableListView.getDividerHeight();
				    }
				}
				ViewGroup.LayoutParams params2 = expandableListView.getLayoutParams(); 
				params2.height = totalHeight;  
				expandableListView.setLayoutParams(params2);
				break;
			// On failure nothing is removed from the shown warning or the cache.
			case MSG_DEL_WARN_ERR:
				Toast.makeText(VehicleWarnActivity.this, "删除预警失败",
						3000).show();
				break;
			case MSG_UPDATE_WARN_RLT:
				Toast.makeText(VehicleWarnActivity.this, "设置成功",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_UPDATE_WARN_RLT_FAILD:
				Toast.makeText(VehicleWarnActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
				break;
			// Opens the preselected row the same way a tap would; if no row view is found, the
			// progress ends and nothing opens.
			case HASSELECTED:
				View viewAt = listView.getChildAt(selectedIndex);
				if(viewAt != null){
					doItemCarList(viewAt, selectedIndex);
				}else{
					dimissProgress();
					System.out.println("##############获取ListView的第"+selectedIndex+"项View为空");
				}
				break;		
			// Posted by errorCallBack when a request fails while the progress dialog is showing.
			case 200:
				Toast.makeText(VehicleWarnActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/**
	 * Adapter position of the open vehicle row, -1 when none; it also indexes vehiclelist to find
	 * the "carRegistTel" extra for the add and edit screens.
	 */
	int position = -1;
	/**
	 * sgroup is the kind (0 launch, 1 range, 2 speed) whose edit popup was opened last; stypeN is
	 * 1 while that kind is in delete mode and 0 in toggle mode; visible is passed to setVisibility
	 * for the range time lists, and 0 equals View.VISIBLE.
	 */
	int sgroup = 0, stype0 = 0, stype1 = 0, stype2 = 0,visible = 0;
	CData_QueryWarns queryWarns;
	/**
	 * Group kind, child index and time index of the pending deletion, read when MSG_DEL_WARN_RLT
	 * is handled.
	 */
	int temGroupPosition,temChildPosition,temPositon;
	/**
	 * Row view of the open vehicle; it serves as the parent when group headers are measured.
	 */
	LinearLayout layout;
	boolean isboundLast = false,isspeedLast = false;
	/**
	 * Views of the highlighted row, reset to their plain look when another row is tapped.
	 */
	RelativeLayout warnitem;
	LinearLayout warnitem2;
	ImageView image3;
	/**
	 * Pending state change, set by upWarnState and used and then cleared by stateCallBack.
	 */
	private UpdateCachePosition updateCachePosition;
	@Override
	public void AddMainView(ViewGroup mainView) {
		RelativeLayout reLayout = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.vehiclelist, null);
		mainView.addView(reLayout);
	}

	// 创建activity时执行此方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The cache load runs in parallel and is not joined, so onCreate goes on at once without
		// waiting for warnCachs to be set.
		Thread getCach = new Thread(){
			public void run(){
				MainApplication.warnCachs = SaveWarnFileThread.getWarnCash();
			}
		};
		getCach.start();
		System.out.println("VehicleWarnActivity create");
		// --------------------------添加activity到全局数组----------------------------------------
		MainApplication.getInstance().addActivity(this);
		// ---------------------------获取唯一实例化对象---------------------------------------
		dataProvide = DataProvide.getDataProvide();
		// The default of -1 means no vehicle is opened automatically.
		Intent intentExtra = getIntent();
		if(intentExtra != null){
			selectedIndex = intentExtra.getIntExtra("showWhichWarn", -1);
		}
		// ---------------------------设置页面标题属性---------------------------------------
		title = (TextView) findViewById(R.id.title_text);
		// ---------------------------设置页面后退属性---------------------------------------
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		Button reflsh = (Button) findViewById(R.id.title_right);
		reflsh.setVisibility(View.VISIBLE);
		reflsh.setText("刷新");
		reflsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有选中车辆时清除预警缓存，否则刷新当前车辆的预警信息
				if(dataProvide.getCurCarIndex() < 0){
					SaveWarnFileThread.deleteWarnCash();
				}else{// 刷新指定车辆的预警信息
					showProgress();
					handler.sendEmptyMessage(MSG_LOAD_WARN_LIST_DATA);
				}
			}
		});
		// ---------------------------Menu按钮---------------------------------------
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		
		// ---------------------------实例化GridView---------------------------------------
		final TabMenu tMenu = new TabMenu(this,	titleNames, itemNames, itemIcons);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the menu: a second press closes it. It opens at the bottom, lifted one
				// pixel above the bottom bar's height.
				PopupWindow popup = tMenu.getPopup();
				if (popup == null)
					return;
				if (popup.isShowing()) {
					popup.dismiss();
					return;
				} else {
					popup.showAtLocation(findViewById(R.id.vehicle_layout),
							Gravity.BOTTOM, 0, findViewById(R.id.bottom_layout)
									.getHeight() + 1);
					tMenu.startFlipping();
				}
			}
		});
		GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the itemNames order.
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
					// 调用拨号功能,拨打电话
					Intent callIntent = new Intent(
							Intent.ACTION_CALL,Uri.parse("tel:" + String.valueOf("4000000000")));
					startActivity(callIntent);
					break;
				case 4:
					// 线路规划
					startActivity(new Intent(getApplicationContext(),
							SearchPathActivity.class));
					break;
				case 5:
					// 查找周边
					startActivity(new Intent(getApplicationContext(),
							SearchAroundActivity.class));
					break;
				case 6:
					// 跳转到产品推荐页面
					startActivity(new Intent(getApplicationContext(),
							ProductsRecommedActivity.class));
					break;
				// Closes the activities registered with MainApplication and then logs out.
				case 7:
					MainApplication.getInstance().exit();
					DataProvide.getDataProvide().logOut();
					break;
				}
			}
		});
		// Must run after title is looked up above, since it sets the title text.
		initVehicleList();
	}
	public void initVehicleList() {
		// 设置标题
		title.setText("预警管理");
		nodata = (TextView) findViewById(R.id.nodata);
		
		listView = (ListView) findViewById(R.id.vehiclelist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int VPosition, long id) {
				doItemCarList(view, VPosition);
			}
		});
		// The load request goes through the handler, so it runs after onCreate returns; the
		// progress dialog shown here ends once the list arrives or the preselected row opens.
		Message msg = new Message();
		msg.what = MSG_LOAD_DATA;
		handler.sendMessage(msg);
		showProgress();
	}
	/**
	 * Opens or closes a vehicle row. The current car index is set first, so refresh and
	 * MSG_LOAD_WARN_LIST_DATA target this vehicle, and the last highlighted row is reset. A
	 * different row loads its warnings and binds and highlights its nested views; tapping the open
	 * row again only sets position back to -1.
	 */
	public void doItemCarList(View view,final int VPosition){
		dataProvide.setCurCarIndex(VPosition);
		if(warnitem != null){
			warnitem.setBackgroundResource(R.color.transparent);
			warnitem2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
		}
		if(position != VPosition){
			showProgress();
			// On a cache hit the warnings are shown from memory and progress ends here; on a miss
			// the progress stays until warnCallBack answers.
			if(MainApplication.warnCachs.containsKey(vehiclelist.get(VPosition).getVid())){
				mClientWarning = MainApplication.warnCachs.get(vehiclelist.get(VPosition).getVid());
				dataProvide.setmClientWarning2(mClientWarning);
				handler.sendEmptyMessage(MSG_SHOW_WARN_LIST);
				dimissProgress();
			}else{
				handler.sendEmptyMessage(MSG_LOAD_WARN_LIST_DATA);
			}
			// These fields are rebound to the tapped row; MSG_SHOW_WARN_LIST reads them, and
			// because that message is handled after this method returns, it sees the new row even
			// though it was posted above.
			layout = (LinearLayout)view;
			
			noLayout = (LinearLayout) layout.findViewById(R.id.warn_item_notv);
			expandableListView = (ExpandableListView) layout.findViewById(R.id.warn_item_exlist);
			warnitem = (RelativeLayout) view
					.findViewById(R.id.warnitem_layout);
			warnitem2 = (LinearLayout)view
					.findViewById(R.id.warnitem_layout2);
			image3 = (ImageView)view
					.findViewById(R.id.warnitem_image3);
			
			warnitem.setBackgroundResource(R.drawable.bg_item);
			warnitem2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			position = VPosition;
		}else{
			position = -1;
		}
	}
	/**
	 * Car state callback: each vehicle whose id matches gets "true" or "false" as its state
	 * string, which CarListAdapter compares against "false".
	 */
	public void callBack(String vid, boolean state) {
		for (int i = 0; i < vehiclelist.size(); i++) {
			SItem_VehicleData vehicleData = vehiclelist.get(i);
			if (vehicleData.getVid().equals(vid)) {
				vehicleData.setVstate(state + "");
				System.out.println("vehiclelist state ="+vehiclelist.get(i).getVstate());
			}
		}
		handler.sendEmptyMessage(MSG_REFRESH_STATE);
	}
	
	/**
	 * Replaces the whole list and has the handler rebuild the adapter.
	 */
	public void callBack(List<SItem_VehicleData> vehiclelist) {
		this.vehiclelist = vehiclelist;
		handler.sendEmptyMessage(MSG_CARLIST_RCV_LIST);
	}
	/**
	 * A null list is ignored, and nothing is redrawn; the types take effect the next time
	 * MSG_SHOW_WARN_LIST builds an adapter.
	 */
	public void warnCallBack(List<VirtualServiceItem> warnTypeList) {
		if (warnTypeList != null) 
			this.warnTypeList = warnTypeList;
	}
	/**
	 * A null result changes nothing, and the progress dialog stays open.
	 */
	public void warnCallBack(MobileClientWarning2 mClientWarning) {
		if(mClientWarning != null){
			this.mClientWarning = mClientWarning;
			handler.sendEmptyMessage(MSG_SHOW_WARN_LIST);
			dimissProgress();
		}
	}
	/**
	 * A result of "1" writes the new state into the cached warning at the positions saved by
	 * upWarnState, for example group 1, child 0, time 2 sets the third time of the first range
	 * warning. Any other result reloads the warnings from the server and shows a failure toast. In
	 * both cases the pending record is cleared.
	 */
	public void stateCallBack(SData_BackRlt backRlt) {
		if(backRlt.getResult().equals("1")){
			if(updateCachePosition != null){
				int groupPositon = updateCachePosition.getGroupPositon();
				int childPosition = updateCachePosition.getChildPosition();
				int position = updateCachePosition.getPosition();
				String sVid = updateCachePosition.getVid();
				String state = updateCachePosition.getState();
				MobileClientWarning2 cacheWarn = MainApplication.warnCachs.get(sVid);
				if(groupPositon == 0){
					SpeedWarningInfo launchInfo = cacheWarn.launchWarnInfo();
					launchInfo.getObjcet().get(childPosition).setState(Integer.parseInt(state));
				}else if(groupPositon == 1){
					MobileClientBoundWarning boundWarn = cacheWarn.boundWarnInfo().getObjcet().get(childPosition);
					boundWarn.getWarningTime().get(position).setState(Integer.parseInt(state));
				}else if(groupPositon == 2){
					SpeedWarningInfo speedWarn = cacheWarn.speedWarnInfo();
					speedWarn.getObjcet().get(childPosition).setState(Integer.parseInt(state));
				}
			}
		}else{
			showProgress();
			handler.sendEmptyMessage(MSG_LOAD_WARN_LIST_DATA);
			handler.sendEmptyMessage(MSG_UPDATE_WARN_RLT_FAILD);
		}
		updateCachePosition = null;
	}
	/**
	 * Delete result: a null reply or any result other than "1" counts as a failure, and progress
	 * ends either way.
	 */
	public void callBack(SData_BackRlt backRlt) {
		dimissProgress();
		if(backRlt != null){
			if(backRlt.getResult().equals("1")){
				handler.sendEmptyMessage(MSG_DEL_WARN_RLT);
			}else{
				handler.sendEmptyMessage(MSG_DEL_WARN_ERR);
			}
		}else{
			handler.sendEmptyMessage(MSG_DEL_WARN_ERR);
		}
	}

	/**
	 * Right after setAdapter every group is collapsed, so getCount equals the number of groups.
	 * The height summed after expanding them overwrites any change made by expand listeners left
	 * from an earlier call, and the listeners set below then add or subtract each group's children
	 * as it opens or closes.
	 */
	public void showExpandableList() {
		expandableListView.setAdapter(expandableListAdapter);
		expandableListView.setGroupIndicator(null);
		final int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {// 组
			expandableListView.expandGroup(i);
		}
		int totalHeight = 0;
		for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {  
            View groupItem = expandableListAdapter.getGroupView(
							i, true, expandableListView, layout);
            groupItem.measure(0, 0); //计算子项View 的宽高      
            totalHeight += groupItem.getMeasuredHeight(); //统计所有子项的总高度  
            totalHeight += expandableListView.getDividerHeight();
			for (int j = 0; j < expandableListAdapter.getChildrenCount(i); j++) {             
	            View childItem = expandableListAdapter.getChildView(i, j, true, expandableListView, expandableListView);             
	            childItem.measure(0, 0);             
	            totalHeight += childItem.getMeasuredHeight();
	            totalHeight += expandableListView.getDividerHeight();
		    }
		}
		ViewGroup.LayoutParams params = expandableListView.getLayoutParams(); 
		params.height = totalHeight;  
		expandableListView.setLayoutParams(params);
		// Expand and collapse measure the same child rows, so opening and then closing a group
		// restores the same height.
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				ViewGroup.LayoutParams params = expandableListView.getLayoutParams();  
				for (int j = 0; j < expandableListAdapter.getChildrenCount(groupPosition); j++) {             
		            View childItem = expandableListAdapter.getChildView(groupPosition, j, true, expandableListView, expandableListView);             
		            childItem.measure(0, 0);             
		            params.height += childItem.getMeasuredHeight();
		            params.height += expandableListView.getDividerHeight();
			    }
			    expandableListView.setLayoutParams(params);
			}
		});
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				ViewGroup.LayoutParams params = expandableListView.getLayoutParams();  
				for (int j = 0; j < expandableListAdapter.getChildrenCount(groupPosition); j++) {             
		            View childItem = expandableListAdapter.getChildView(groupPosition, j, true, expandableListView, expandableListView);             
		            childItem.measure(0, 0);             
		            params.height -= childItem.getMeasuredHeight();
		            params.height -= expandableListView.getDividerHeight();
			    }
			    expandableListView.setLayoutParams(params);
			}
		});
		
		// Returning false lets the default expand and collapse happen.
		expandableListView.setOnGroupClickListener(new  ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				System.out.println("执行的是OnGroupClickListener");
				return false;
			}
			
		});
		// The row number is turned into the kind by getGroupId. An empty kind has only its
		// placeholder row, so nothing opens. In the speed group row 0 is the limit row, so a time
		// row maps back by one: row 3 passes childPosition 2.
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				groupPosition = (int) parent.getExpandableListAdapter().getGroupId(groupPosition);
				Intent in = new Intent();
				Bundle bd = new Bundle();
				if (groupPosition == 0) {
					if (mClientWarning.launchWarnInfo().getObjcet() == null
							|| mClientWarning.launchWarnInfo().getObjcet().size() == 0) {
						return false;
					}
					in.setClass(VehicleWarnActivity.this,
							WarnUpdateLaunchActivity.class);
				} else if (groupPosition == 1) {
					if (mClientWarning.boundWarnInfo().getObjcet() == null
							|| mClientWarning.boundWarnInfo().getObjcet().size() == 0) {
						return false;
					}
					cPosition = childPosition;
					in.setClass(VehicleWarnActivity.this,
							WarnAddAreaTimeActivity.class);
				} else if (groupPosition == 2) {
					if (mClientWarning.speedWarnInfo().getObjcet() == null
							|| mClientWarning.speedWarnInfo().getObjcet().size() == 0) {
						return false;
					}
					if (childPosition > 0) {
						in.setClass(VehicleWarnActivity.this,
								WarnUpdateSpeedActivity.class);
						childPosition = childPosition - 1;
					}else{
						return false;
					}
				}
				bd.putInt("childPosition", childPosition);
				if(in != null){
					// Uses the open vehicle's row to pick the phone number passed to the edit
					// screen.
					in.putExtra("carRegistTel", vehiclelist.get(position).getVTel());
					in.putExtras(bd);
					startActivity(in);
				}
					
				return false;
			}
		});
	}

	/**
	 * The popup is built once and then reused. Its height takes out the list's own measured height
	 * and adds every row in full, plus dividers. The x offset is the screen width minus the popup
	 * width, measured from the anchor's left edge.
	 */
	private void showWindow(View parent, int group) {
		sgroup = group;
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			
			groups = new ArrayList<String>();
			groups.add("添加预警");
			groups.add("删除预警");
			groups.add("取消编辑");
			GroupAdapter groupAdapter = new GroupAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);
			int width = 0,height = 0;
			view.measure(0, 0);
			lv_group.measure(0, 0);
			width += view.getMeasuredWidth();
			for (int i = 0; i < groupAdapter.getCount(); i++) {
	            View item = groupAdapter.getView(i,null,lv_group);
	            item.measure(0, 0); //计算子项View 的宽高      
	            height += item.getMeasuredHeight(); //统计所有子项的总高度  
	            height += lv_group.getDividerHeight();
		    }
			popupWindow = new PopupWindow(view, width, view.getMeasuredHeight()+height-lv_group.getMeasuredHeight());
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xPos = windowManager.getDefaultDisplay().getWidth()- popupWindow.getWidth();
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);

		// Set on each call, but sgroup is read at click time, so the actions apply to the group
		// whose header was pressed last. 0 opens the add screen, 1 turns on delete mode, 2 leaves
		// it.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				switch (index) {
				case 0:
					Intent in = new Intent();
					if (sgroup == 0) {
						in.setClass(VehicleWarnActivity.this,
								WarnAddLaunchActivity.class);
					} else if (sgroup == 1) {
						in.setClass(VehicleWarnActivity.this,
								WarnAddAreaActivity.class);
					} else if (sgroup == 2) {
						in.setClass(VehicleWarnActivity.this,
								WarnAddSpeedActivity.class);
					}
					
					in.putExtra("carRegistTel", vehiclelist.get(position).getVTel());
					startActivity(in);
					break;
				case 1:
					if (sgroup == 0) {
						stype0 = 1;
					} else if (sgroup == 1) {
						stype1 = 1;
					} else if (sgroup == 2) {
						stype2 = 1;
					}
					expandableListAdapter.notifyDataSetChanged();
					break;
				case 2:
					if (sgroup == 0) {
						stype0 = 0;
					} else if (sgroup == 1) {
						stype1 = 0;
					} else if (sgroup == 2) {
						stype2 = 0;
					}
					expandableListAdapter.notifyDataSetChanged();
					break;
				}
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
	}
	
	private List<String> groups;

	/**
	 * Each group row's kind comes from its ssiId (1 launch, 2 range, 3 speed). An empty kind still
	 * has one placeholder child, and the speed kind gets an extra leading row for its limit, so 2
	 * speed times give 3 children.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<VirtualServiceItem> warnTypeList;
		private MobileClientWarning2 mClientWarning;

		public ExpandableListAdapter(Context context,
				List<VirtualServiceItem> warnTypeList,
				MobileClientWarning2 mClientWarning) {
			this.context = context;
			this.warnTypeList = warnTypeList;
			this.mClientWarning = mClientWarning;
			// Group rows are built from what the warning holds only when no type list arrived, in
			// the fixed order launch, range, speed with ids 1, 2, 3; a kind the warning lacks has no
			// row, and getGroupId gives each row's kind as 0, 1, 2, the group numbers the screen
			// dispatches on.
			if(warnTypeList.size() <= 0){
				if (mClientWarning.launchWarnInfo() != null) {
					VirtualServiceItem serviceItem = new VirtualServiceItem();
					serviceItem.setSsiId(1);
					serviceItem.setSsiName("启动预警");
					warnTypeList.add(serviceItem);
				}
				if (mClientWarning.boundWarnInfo() != null) {
					VirtualServiceItem serviceItem = new VirtualServiceItem();
					serviceItem.setSsiId(2);
					serviceItem.setSsiName("范围预警");
					warnTypeList.add(serviceItem);
				}
				if (mClientWarning.speedWarnInfo() != null) {
					VirtualServiceItem serviceItem = new VirtualServiceItem();
					serviceItem.setSsiId(3);
					serviceItem.setSsiName("超速预警");
					warnTypeList.add(serviceItem);
				}
			}
		}

		// 返回分类的数量
		@Override
		public int getGroupCount() {
			return this.warnTypeList.size();
		}

		// 返回某一分类的名称
		@Override
		public Object getGroup(int groupPosition) {
			return warnTypeList.get(groupPosition).getSsiName();

		}

		@Override
		public long getGroupId(int groupPosition) {
			return warnTypeList.get(groupPosition).getSsiId() - 1;
		}

		// 返回该分类的子项数量
		@Override
		public int getChildrenCount(int groupPosition) {
			// An ssiId outside 1 to 3 gives 0 children.
			int count = 0;
			if (warnTypeList.get(groupPosition).getSsiId() == 1) {
				if(mClientWarning.launchWarnInfo().getObjcet()
						.size() == 0){
					count = 1;
				}else{
					count = mClientWarning.launchWarnInfo().getObjcet()
							.size();
				}
			} else if (warnTypeList.get(groupPosition).getSsiId() == 2) {
				if(mClientWarning.boundWarnInfo().getObjcet()
						.size() == 0){
					count = 1;
				}else{
					count = mClientWarning.boundWarnInfo().getObjcet()
							.size();
				}
			} else if (warnTypeList.get(groupPosition).getSsiId() == 3) {
				if(mClientWarning.speedWarnInfo().getObjcet()
						.size() == 0){
					count = 1;
				}else{
					count = mClientWarning.speedWarnInfo().getObjcet().size() + 1;
				}
			}
			return count;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		// 取得用于显示给定分组的视图. 这个方法仅返回分组的视图对象
		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView, ViewGroup parent) {

			// A new header is inflated on each call and convertView is ignored; the edit button
			// opens the popup for this row's kind.
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final LinearLayout lLayout = (LinearLayout) inflater.inflate(
					R.layout.groupheader, null);
			TextView tvName = (TextView) lLayout
					.findViewById(R.id.header_name);
			tvName.setText(getGroup(groupPosition).toString());
			Button editwarn = (Button) lLayout.findViewById(R.id.header_editbtn);
			editwarn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					showWindow(lLayout, (int) getGroupId(groupPosition));
				}
			});
			return lLayout;

		}

		// 取得显示给定分组给定子位置的数据用的视图
		@Override
		public View getChildView(int groupRow,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// From here on groupPosition holds the kind (0 to 2), not the row number, and the
			// listeners below pass it on.
			final int groupPosition = (int) getGroupId(groupRow);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = null;
			if (groupPosition == 0) {
				if(mClientWarning.launchWarnInfo().getObjcet()
						.size() == 0){
					layout = (LinearLayout) inflater.inflate(
							R.layout.nodata, null);
				}else{
					layout = (LinearLayout) inflater.inflate(
							R.layout.warnitem_time, null);
					TextView tvTime = (TextView) layout
							.findViewById(R.id.launch_tvTime);
					TextView tvDays = (TextView) layout
							.findViewById(R.id.launch_tvDays);
					List<VirtualWarningTime> list = mClientWarning
							.launchWarnInfo().getObjcet();
					VirtualWarningTime warnTime = list
							.get(childPosition);
					tvTime.setText(warnTime.getStartTime() + "-"
							+ warnTime.getEndTime());
					StringBuffer str = new StringBuffer();
					String[] strs = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四",
							"星期五", "星期六" };
					// The day string is a mask of '0' and '1' chars, left-padded with zeros to
					// seven, where index 0 is Sunday. For example "11" becomes "0000011", giving
					// Friday and Saturday. A space goes after every position but the last, and
					// seven '1's show "every day".
					String dates = warnTime.getDates().toString();
					StringBuffer temp = new StringBuffer();
					if (dates != null) {
						int j = 0;
						char[] ch = dates.toCharArray();
						if (ch.length != strs.length) {
							for (int i = 0; i < strs.length - ch.length; i++) {
								temp.append("0");
							}
						}
						// 不足7位时在前面补0
						char[] ch1 = (temp.toString() + dates.toString())
								.toCharArray();
						for (int i = 0; i < ch1.length; i++) {
							if (String.valueOf(ch1[i]).equals("1")) {
								str.append(strs[i]);
								j++;
							}
							if (i != ch1.length - 1) {
								str.append(" ");
							}
							if (j == ch1.length) {
								str.delete(0, str.length());
								str.append("每天");
							}
						}
					}
					tvDays.setText(str);
					SlipButton slipbtn = (SlipButton) layout
							.findViewById(R.id.launch_slipbtn);
					// A state of "1" shows the switch as on.
					if (warnTime.getState().toString().equals("1")) {
						slipbtn.setNowChoose(true);
					} else {
						slipbtn.setNowChoose(false);
					}
					Button delbtn = (Button) layout
							.findViewById(R.id.launch_btdel);
					// In delete mode the switch is hidden and the delete button shown, and in
					// toggle mode the reverse.
					if (stype0 == 0) {
						slipbtn.setVisibility(View.VISIBLE);
						delbtn.setVisibility(View.GONE);
					} else if (stype0 == 1) {
						slipbtn.setVisibility(View.GONE);
						delbtn.setVisibility(View.VISIBLE);
					}
					// The index into the launch list, with 0 as the time index, matches how
					// delWarnTime and upWarnState find launch entries.
					final int temPosition = childPosition;
					delbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							delWarnTime(groupPosition, temPosition,0);
						}
					});
					slipbtn.SetOnChangedListener(new OnChangedListener() {
						public void OnChanged(boolean CheckState) {
							String state;
							if (CheckState) {
								state = "1";
							} else {
								state = "0";
							}
							upWarnState(groupPosition,temPosition,0, state);
						}
					});
				}
			} else if (groupPosition == 1) {
				// Each range child is one range warning with its own nested list of times; the add
				// button opens the time-add screen for this range index.
				if(mClientWarning.boundWarnInfo().getObjcet()
						.size() == 0){
					layout = (LinearLayout) inflater.inflate(
							R.layout.nodata, null);
				}else{
					layout = (LinearLayout) inflater.inflate(
							R.layout.warnitem_area, null);
					TextView tvSpace = (TextView) layout
							.findViewById(R.id.area_tvSpace);
					TextView tvAdress = (TextView) layout
							.findViewById(R.id.area_tvAdress);
					RelativeLayout layout1 = (RelativeLayout) layout
							.findViewById(R.id.area_layout0);
					ListView timeList = (ListView) layout
							.findViewById(R.id.area_list);
					Button btnadd = (Button) layout.findViewById(R.id.area_btnadd);
					final int tempPosition = childPosition;
					btnadd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent();
											in.setClass(
													VehicleWarnActivity.this,
													WarnAddAreaTimeActivity.class);
							Bundle bd = new Bundle();
							bd.putInt("childPosition", tempPosition);
							in.putExtra("carRegistTel", vehiclelist.get(position).getVTel());
							in.putExtras(bd);
							startActivity(in);
						}
					});
					List<MobileClientBoundWarning> list = mClientWarning
							.boundWarnInfo().getObjcet();
					MobileClientBoundWarning boundWarn = list.get(childPosition);
					ListAdapter listAdapter = new ListAdapter(
							boundWarn.getWarningTime(), groupPosition,
							childPosition);
					timeList.setAdapter(listAdapter);

					// visible holds 0, View.VISIBLE, in the shown code.
					timeList.setVisibility(visible);
					int tempHeight = 0;
					for (int i = 0; i < listAdapter.getCount(); i++) {  
				        View view = listAdapter.getView(i,null,timeList);
				        view.measure(0, 0);  
				        tempHeight += view.getMeasuredHeight();
				        tempHeight += timeList.getDividerHeight();
					}
					
					// The nested list's height grows by the sum of its row and divider heights, so
					// every time shows inside the child row without scrolling.
					ViewGroup.LayoutParams params = timeList.getLayoutParams();
					params.height += tempHeight;
					timeList.setLayoutParams(params);
					timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adaView, View view,
										int lPosition, long id) {
									Intent in = new Intent();
									Bundle bd = new Bundle();
									// The update screen gets the range index as cPosition and the
									// time index as lPosition.
									bd.putInt("cPosition", tempPosition);
									bd.putInt("lPosition", lPosition);
									in.setClass(VehicleWarnActivity.this,
											WarnUpdateAreaTimeActivity.class);
									in.putExtras(bd);
									startActivity(in);
								}
							});
					tvSpace.setText(boundWarn.getBwiRaii() + "KM");
					tvAdress.setText(boundWarn.getBwiAddRess());
				}
			} else if (groupPosition == 2) {
				if(mClientWarning.speedWarnInfo().getObjcet()
						.size() == 0){
					layout = (LinearLayout) inflater.inflate(
							R.layout.nodata, null);
				}else{
					SpeedWarningInfo speedWarn = mClientWarning.speedWarnInfo();
					// Row 0 shows the speed limit text, and row n shows the time at index n-1.
					if (childPosition == 0) {
						layout = (LinearLayout) inflater.inflate(
								R.layout.warnitem_speed, null);
						TextView tvSpeedNum = (TextView) layout
								.findViewById(R.id.speed_num);
						tvSpeedNum.setText(speedWarn.getWiRemark());
					} else {
						int i = childPosition - 1;
						layout = (LinearLayout) inflater.inflate(
								R.layout.warnitem_time, null);
						TextView tvTime = (TextView) layout
								.findViewById(R.id.launch_tvTime);
						TextView tvDays = (TextView) layout
								.findViewById(R.id.launch_tvDays);
						List<VirtualWarningTime> list = speedWarn.getObjcet();
						VirtualWarningTime warnTime = list.get(i);
						tvTime.setText(warnTime.getStartTime() + "-"
								+ warnTime.getEndTime());
						StringBuffer str = new StringBuffer();
						String[] strs = new String[] { "星期日", "星期一", "星期二", "星期三",
								"星期四", "星期五", "星期六" };
						String dates = warnTime.getDates().toString();
						StringBuffer temp = new StringBuffer();
						if (dates != null) {
							int j = 0;
							char[] ch = dates.toCharArray();
							if (ch.length != strs.length) {
								for (int i1 = 0; i1 < strs.length
										- ch.length; i1++) {
									temp.append("0");
								}
							}
							// 不足7位时在前面补0
							char[] ch1 = (temp.toString() + dates.toString())
									.toCharArray();
							for (int i1 = 0; i1 < ch1.length; i1++) {
								if (String.valueOf(ch1[i1]).equals("1")) {
									str.append(strs[i1]);
									j++;
								}
								if (i1 != ch1.length - 1) {
									str.append(" ");
								}
								if (j == ch1.length) {
									str.delete(0, str.length());
									str.append("每天");
								}
							}
						}
						tvDays.setText(str);
						SlipButton slipbtn = (SlipButton) layout
								.findViewById(R.id.launch_slipbtn);
						if (warnTime.getState().toString().equals("1")) {
							slipbtn.setNowChoose(true);
						} else {
							slipbtn.setNowChoose(false);
						}
						Button delbtn = (Button) layout
								.findViewById(R.id.launch_btdel);
						if (stype2 == 0) {
							slipbtn.setVisibility(View.VISIBLE);
							delbtn.setVisibility(View.GONE);
						} else if (stype2 == 1) {
							slipbtn.setVisibility(View.GONE);
							delbtn.setVisibility(View.VISIBLE);
						}
						// The index into the speed list, not the row number, because delWarnTime
						// and upWarnState index that list directly.
						final int temPosition = i;
						delbtn.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								delWarnTime(groupPosition, temPosition,0);
							}
						});
						slipbtn.SetOnChangedListener(new OnChangedListener() {
							public void OnChanged(boolean CheckState) {
								String state;
								if (CheckState) {
									state = "1";
								} else {
									state = "0";
								}
								upWarnState(groupPosition,temPosition,0, state);
							}
						});
					}
				}
			}
			return layout;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Times of one range warning; it keeps the kind and the range index, so delete and toggle can
	 * find a time by three indices.
	 */
	class ListAdapter extends BaseAdapter {
		List<VirtualWarningTime> list;
		int groupPosition, childPosition;

		public ListAdapter(List<VirtualWarningTime> list, int groupPosition,
				int childPosition) {
			this.list = list;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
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
		public View getView(final int postition, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout lLayout = (LinearLayout) inflater.inflate(
					R.layout.warnitem_time, null);
			TextView tvTime = (TextView) lLayout
					.findViewById(R.id.launch_tvTime);
			TextView tvDays = (TextView) lLayout
					.findViewById(R.id.launch_tvDays);
			VirtualWarningTime warnTime = list.get(postition);
			tvTime.setText(warnTime.getStartTime() + "-" + warnTime.getEndTime());
			StringBuffer str = new StringBuffer();
			String[] strs = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四",
					"星期五", "星期六" };
			String dates = warnTime.getDates().toString();
			StringBuffer temp = new StringBuffer();
			if (dates != null) {
				int j = 0;
				char[] ch = dates.toCharArray();
				if (ch.length != strs.length) {
					for (int i = 0; i < strs.length - ch.length; i++) {
						temp.append("0");
					}
				}
				// 不足7位时在前面补0
				char[] ch1 = (temp.toString() + dates.toString()).toCharArray();
				for (int i = 0; i < ch1.length; i++) {
					if (String.valueOf(ch1[i]).equals("1")) {
						str.append(strs[i]);
						j++;
					}
					if (i != ch1.length - 1) {
						str.append(" ");
					}
					if (j == ch1.length) {
						str.delete(0, str.length());
						str.append("每天");
					}
				}
			}
			tvDays.setText(str);
			SlipButton slipbtn = (SlipButton) lLayout
					.findViewById(R.id.launch_slipbtn);
			if (warnTime.getState().toString().equals("1")) {
				slipbtn.setNowChoose(true);
			} else {
				slipbtn.setNowChoose(false);
			}
			Button delbtn = (Button) lLayout.findViewById(R.id.launch_btdel);
			// stype1 switches range times between toggle and delete mode.
			if (stype1 == 0) {
				slipbtn.setVisibility(View.VISIBLE);
				delbtn.setVisibility(View.GONE);
			} else if (stype1 == 1) {
				slipbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.VISIBLE);
			}
			delbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delWarnTime(groupPosition, childPosition, postition);
				}
			});
			slipbtn.SetOnChangedListener(new OnChangedListener() {
				public void OnChanged(boolean CheckState) {
					String state;
					if (CheckState) {
						state = "1";
					} else {
						state = "0";
					}
					upWarnState(groupPosition, childPosition, postition,
							state);
				}
			});
			return lLayout;
		}
	}
	/**
	 * Saves the positions for MSG_DEL_WARN_RLT, then builds the request: ewType is kind+1, gid
	 * names a whole entry, and zid a single time. A range warning with one time left is removed
	 * whole through its bwid; otherwise only the chosen time is sent through zid. Progress lasts
	 * until callBack(SData_BackRlt).
	 */
	public void delWarnTime(int groupPositon, int childPosition, int position){
		temGroupPosition = groupPositon; 
		temChildPosition = childPosition;
		temPositon = position;
		CData_DelWarn delWarn = new CData_DelWarn();
		if(groupPositon == 0){
			delWarn.setEwType(1);
			int gid = mClientWarning.launchWarnInfo()
					.getObjcet().get(childPosition).getId();
			delWarn.setGid(gid);
			delWarn.setZid(0);
		}else if(groupPositon == 1){
			delWarn.setEwType(2);
			MobileClientBoundWarning boundWarn = mClientWarning.boundWarnInfo()
					.getObjcet().get(childPosition);
			if(boundWarn.getWarningTime().size() == 1){
				delWarn.setGid(boundWarn.getBwid());
				delWarn.setZid(0);
				isboundLast = true;
			}else{
				delWarn.setGid(0);
				delWarn.setZid(boundWarn.getWarningTime().get(position).getId());
				isboundLast = false;
			}
		}else if(groupPositon == 2){
			delWarn.setEwType(3);
			SpeedWarningInfo speedWarn = mClientWarning.speedWarnInfo();
			if(speedWarn.getObjcet().size() == 1){
				isspeedLast = true;
			}else{
				isspeedLast = false;
			}
			int gid = mClientWarning.speedWarnInfo().getObjcet().get(childPosition).getId();
			delWarn.setGid(gid);
			delWarn.setZid(0);
		}
		showProgress();
		dataProvide.DeleteWarn(delWarn);
	}
	/**
	 * Records the vehicle id and positions before sending, so stateCallBack can update the cache.
	 * ewType is kind+1 and state is "1" or "0"; only range toggles send a time id in zid.
	 */
	public void upWarnState(int groupPositon, int childPosition, int position,String state){
		String nowVid = SaveWarnFileThread.getWarnCarVid(mClientWarning);
		updateCachePosition = new UpdateCachePosition(nowVid, groupPositon, childPosition, position, state);
		CData_UpdateWarnState updateState = new CData_UpdateWarnState();
		if(groupPositon == 0){
			SpeedWarningInfo launchInfo = mClientWarning.launchWarnInfo();
			updateState.setWId(launchInfo.getWiId()+"");
			updateState.setEwType("1");
			int gid = launchInfo.getObjcet().get(childPosition).getId();
			updateState.setGid(gid+"");
			updateState.setZid("0");
			updateState.setState(state);
		}else if(groupPositon == 1){
			MobileClientBoundWarning boundWarn = mClientWarning
					.boundWarnInfo().getObjcet().get(childPosition);
			updateState.setWId(boundWarn.getWid()+"");
			updateState.setEwType("2");
			updateState.setGid(boundWarn.getBwid()+"");
			updateState.setZid(boundWarn.getWarningTime().get(position).getId()+"");
			updateState.setState(state);
		}else if(groupPositon == 2){
			SpeedWarningInfo speedWarn = mClientWarning.speedWarnInfo();
			updateState.setWId(speedWarn.getWiId()+"");
			updateState.setEwType("3");
			int gid = speedWarn.getObjcet().get(childPosition).getId();
			updateState.setGid(gid+"");
			updateState.setZid("0");
			updateState.setState(state);
		}
		dataProvide.UpdateWarnState(updateState);
	}
	
	
	/**
	 * Every DataProvide callback is registered here and removed in onStop, so replies arriving
	 * while the screen is stopped do not reach it; keep the two lists matched.
	 */
	@Override
	protected void onStart() {
		System.out.println("VehicleWarnActivity onStart");
		dataProvide.addWarnTypeCallBack(this);
		dataProvide.addWarnListCallBack(this);
		dataProvide.addCarStateCallBack(this);
		dataProvide.addCarListCallBack(this);
		dataProvide.AddDeleteWarnCallBack(this);
		dataProvide.AddUpdateWarnStateCallBack(this);
		dataProvide.addhttpErrorLisener(this);
		super.onStart();
	}
	@Override
	protected void onResume() {
		System.out.println("VehicleWarnActivity onResume");
		// On return from an add or edit screen, the current vehicle's warning is taken from the
		// cache again, edit mode is left, and the list and its height are rebuilt.
		if(expandableListAdapter != null){
			String nowVid = SaveWarnFileThread.getWarnCarVid(mClientWarning);
			mClientWarning = MainApplication.warnCachs.get(nowVid);
			cancleEditState();
			expandableListAdapter.notifyDataSetChanged();
			showExpandableList();
		}
		// A set flag fetches the current vehicle's warnings again; the flag is cleared either way.
		if(isAddReflash){
			showProgress();
			handler.sendEmptyMessage(MSG_LOAD_WARN_LIST_DATA);
		}
		isAddReflash = false;
		super.onResume();
	}
	@Override
	protected void onPause() {
		System.out.println("VehicleWarnActivity onPause");
		super.onPause();
	}
	@Override
	protected void onRestart() {
		System.out.println("VehicleWarnActivity onRestart");
		super.onRestart();
	}
	@Override
	protected void onStop() {
		System.out.println("VehicleWarnActivity onStop");
		dataProvide.removeWarnTypeCallBack(this);
		dataProvide.removeWarnListCallBack(this);
		dataProvide.removeCarStateCallBack(this);
		dataProvide.removeCarListCallBack(this);
		dataProvide.removeDeleteWarnCallBack(this);
		dataProvide.removeUpdateWarnStateCallBack(this);
		dataProvide.removehttpErrorLisener(this);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		System.out.println("VehicleWarnActivity onDestroy");
		// Each cached vehicle's warnings are serialised to JSON with fastjson and written by a
		// separate thread to the path hasCachFile gives for its vehicle id.
		Iterator<String> iterator = MainApplication.warnCachs.keySet().iterator();
		while(iterator.hasNext()){
			MobileClientWarning2 warn = MainApplication.warnCachs.get(iterator.next());
			String carNum = SaveWarnFileThread.getWarnCarVid(warn);
			String cachFilePath = SaveWarnFileThread.hasCachFile(carNum);
			SaveWarnFileThread saveThread = new SaveWarnFileThread(cachFilePath, JSON.toJSONString(warn));
			saveThread.start();
		}
		super.onDestroy();
	}
	/**
	 * 监听返回键动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While any group is in delete mode, Back leaves that mode instead of closing the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(stype0 == 1 || stype1 == 1 || stype2 == 1){
				cancleEditState();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void errorCallBack(String errorType, String errorMessage) {
		// Acts only while a progress dialog is showing; errors at other times are dropped.
		if(isProgressShow()){
			dimissProgress();
			handler.sendEmptyMessage(200);
		}
	}
	
	/**
	 * Puts all three groups back in toggle mode and redraws if an adapter exists.
	 */
	public void cancleEditState(){
		stype0 = 0;
		stype1 = 0;
		stype2 = 0;
		if (expandableListAdapter != null) {
			expandableListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Inflates a new row on each call; a state of "false" shows "stopped" in grey, and any other
	 * value shows "driving".
	 */
	class CarListAdapter extends BaseAdapter {
		private List<SItem_VehicleData> vehiclelist;

		public CarListAdapter(List<SItem_VehicleData> vehiclelist) {
			this.vehiclelist = vehiclelist;
		}

		@Override
		public int getCount() {
			return vehiclelist.size();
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
			LinearLayout lLayout = (LinearLayout) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.warnitem, null);
			TextView vowner = (TextView) lLayout
					.findViewById(R.id.warnitem_owner);
			TextView tnum = (TextView) lLayout.findViewById(R.id.warnitem_num);
			TextView tstate = (TextView) lLayout
					.findViewById(R.id.warnitem_state);
			// 为表格中的title和value添加数据
			SItem_VehicleData vehicleData = vehiclelist.get(position);
			vowner.setText(vehicleData.getVowner());
			tnum.setText(vehicleData.getVlicense());
			if (vehicleData.getVstate().equals("false")) {
				tstate.setText("状态(停止)");
				tstate.setTextColor(Color.GRAY);
			} else {
				tstate.setText("状态(行驶)");
				tstate.setTextColor(getResources().getColor(R.color.bg_state));
			}
			return lLayout;
		}

	}

}
