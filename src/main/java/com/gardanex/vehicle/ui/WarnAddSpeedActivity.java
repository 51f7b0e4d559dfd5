/*
 * Screen for adding an overspeed warning to the currently selected vehicle. On creation it wires
 * the form and asks DataProvide for the available service modes. The list comes back through
 * callBack, which sizes modes, and the handler then builds one checkbox per mode in initUi. The
 * complete button runs addSpeedWarn to validate the form into a CData_AUWarn; the handler then
 * shows progress and submits it. The result callback either finishes the screen or reports
 * failure, and checkbox listeners keep isOff, tempdates and modes in step with the form.
 */
package com.gardanex.vehicle.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.CData_AUWarn;
import com.gardanex.vehicle.info.CData_QueryWarnMode;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.info.SData_BackRlt;
import com.gardanex.vehicle.info.VirtualServiceMode;
import com.gardanex.vehicle.info.VirtualWarningTime;
import com.gardanex.vehicle.intface.IBackRltCallBack;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IWarnModeCallBack;
import com.gardanex.vehicle.tools.TabMenu;
import com.gardanex.widget.picker.TimePicker_;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WarnAddSpeedActivity extends SuperActivity implements IWarnModeCallBack, IBackRltCallBack,IHttpErrorCallBack {
	/**
	 * Message codes for the handler below; code 200 is also handled there and is sent only from
	 * errorCallBack.
	 */
	private static final int MSG_LOAD_WARN_SERVER_DATA = 11;
	private static final int MSG_SHOW_WARN_SERVER_DATA = 12;
	private static final int MSG_ADD_WARN = 13;
	private static final int MSG_ADD_WARN_RLT_OK = 14;

	private CData_AUWarn auWarn; //添加的参数

	
	/* 超速预警 */
	RelativeLayout speedLayout;
	EditText speedet; //速度预警

	LinearLayout modeLayout; //警告方式
	private DataProvide dataProvide;
	private EditText wphone;//手机预警
	private TimePicker_ tpstart, tpend;
	private VirtualWarningTime warnTime;
	private List<VirtualServiceMode> wModeList;


	RelativeLayout stateLayout; // 预警状态
	RelativeLayout dateLayout; // 预警日期
	LinearLayout timeLayout; // 预警时间
	LinearLayout phoneLayout; // 预警手机

	
	/**
	 * Parallel to wModeList: slot i holds "0" while mode i is unchecked, otherwise that mode's
	 * ssmId as text. While it is still empty, addSpeedWarn rejects any submit that reaches the
	 * mode check, because the count of "0" slots (0) equals the length (0).
	 */
	String []modes = {}; // 服务方式未取得前为空
	
	/**
	 * Header titles, read by index in initLayout: 0 state, 1 date, 2 time, 3 service mode, 4
	 * phone, 5 speed value.
	 */
	List<String> group = initialData(new String[] { "预警状态", "选择日期",
			"选择时间", "服务方式", "预警手机","超速预警值" });
	/**
	 * Labels and icons for the bottom TabMenu; itemNames and itemIcons are matched by position,
	 * and the grid click switch in onCreate uses the same positions.
	 */
	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边",
			"产品推荐", "退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun,
			R.drawable.cp0, R.drawable.iexit };
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity;
	 * callbacks post codes here so view work and toasts happen on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_WARN_SERVER_DATA: {
				CData_QueryWarnMode cMode = new CData_QueryWarnMode();
				// Queries the modes for the vehicle at the provider's current index; the answer
				// arrives in callBack(List).
				cMode.setVid("" + dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid());// 添加车辆ID
				cMode.setItem("1");
				dataProvide.QueryWarnMode(cMode);
			}
				break;
			case MSG_SHOW_WARN_SERVER_DATA: {
				initUi();
			}
				break;
			case MSG_ADD_WARN: { // 新增预警
				// Progress is shown before the request, and errorCallBack acts only while progress
				// is showing, so HTTP errors are reported only for a submit in flight.
				showProgress();
				dataProvide.AUWarn(auWarn);
			}
				break;
			case MSG_ADD_WARN_RLT_OK: { // 新增预警结果
				dimissProgress();
				Toast.makeText(WarnAddSpeedActivity.this, "添加预警成功", Toast.LENGTH_LONG).show();
				// Reached only after the result callback saw "1", so the screen closes only after
				// a confirmed add.
				finish();
				break;
			}
			case 200: {
				// Posted by errorCallBack after it has already dismissed the progress dialog.
				Toast.makeText(WarnAddSpeedActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
			}
			break;
			default:
				break;
			}

		}
	};

	@Override
	public void AddMainView(ViewGroup mainView) {
		// The warnadd layout's root must be a ScrollView or this cast throws.
		ScrollView reLayout = (ScrollView) (LayoutInflater.from(this).inflate(
				R.layout.warnadd, null));
		mainView.addView(reLayout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("WarnAddSpeedActivity onCreate");
		// Registers the screen with the application so that exit() from the menu can close it
		// together with the others.
		MainApplication.getInstance().addActivity(WarnAddSpeedActivity.this);

		dataProvide = DataProvide.getDataProvide();
		((TextView) findViewById(R.id.title_text)).setText("添加预警");
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(Button.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button complete = (Button) findViewById(R.id.title_right);
		complete.setVisibility(Button.VISIBLE);
		complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// addSpeedWarn returns null after showing its own toast when any check fails, so
				// nothing is sent in that case.
				auWarn=addSpeedWarn();
				if(auWarn!=null){
					handler.sendEmptyMessage(MSG_ADD_WARN);
				}
				
			}
		});

		// Menu labels, item texts and icons come from the arrays above.
		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames, itemIcons);
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						PopupWindow popup = tMenu.getPopup();
						if (popup != null) {
							if (popup.isShowing()) {
								popup.dismiss();
							} else {
								// Shows the menu just above the bottom bar: the y offset is the
								// bar's height plus one pixel.
								popup.showAtLocation(findViewById(R.id.warnadd_layout), Gravity.BOTTOM, 0, findViewById(
												R.id.bottom_layout).getHeight() + 1);
								tMenu.startFlipping();
							}
						}
					}
				});

		GridView mGridView = tMenu.getGridView();
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow itemNames: 0 home through 7 exit.
						switch (position) {
						case 0:
							startActivity(new Intent(
									getApplicationContext(),
									MainActivity.class));
							break;
						case 1:
							startActivity(new Intent(
									getApplicationContext(),
									VehicleListActivity.class));
							break;
						case 2:
							startActivity(new Intent(
									getApplicationContext(),
									MainMsgActivity.class));
							break;
						case 3:
							Intent callIntent = new Intent(
									Intent.ACTION_CALL, Uri
											.parse("tel:4000000000"));
							startActivity(callIntent);
							break;
						case 4:
							startActivity(new Intent(
									getApplicationContext(),
									SearchPathActivity.class));
							break;
						case 5:
							startActivity(new Intent(
									getApplicationContext(),
									SearchAroundActivity.class));
							break;
						case 6:
							startActivity(new Intent(
									getApplicationContext(),
									ProductsRecommedActivity.class));
							break;
						case 7:
							// Logs the provider out before the application closes its activities.
							DataProvide.getDataProvide().logOut();
							MainApplication.getInstance().exit();
							break;
						}
					}
				});

		// The form must be wired first: cbs, the pickers and the text fields must exist before any
		// callback or submit touches them.
		initLayout();
		handler.sendEmptyMessage(MSG_LOAD_WARN_SERVER_DATA);
	}

	@Override
	public void callBack(List<VirtualServiceMode> wModeList) {
		// A null list is ignored, so modes stays empty and no mode checkboxes are built.
		if (wModeList != null) {
			this.wModeList = wModeList;
			// One "0" slot per mode, so the list and the array share indices.
			modes=new String[wModeList.size()];
			for(int i=0;i<modes.length;i++){
				modes[i]="0";
			}
			handler.sendEmptyMessage(MSG_SHOW_WARN_SERVER_DATA);
		}
	}

	@Override
	public void callBack(SData_BackRlt backRlt) {
		
		// Only a result of "1" counts as success. Any other result closes the progress dialog,
		// says the add failed and keeps the screen open.
		if (backRlt.getResult() == "1" || backRlt.getResult().equals("1")) {
			 // Static flag on VehicleWarnActivity, set before the finish message is posted.
			 VehicleWarnActivity.isAddReflash=true;
			handler.sendEmptyMessage(MSG_ADD_WARN_RLT_OK);
		} else {
			dimissProgress();
			showToast("添加预警失败");
		}
	}

	

	/*****************************************
	 * 获取待填数据
	 * @param strs
	 * @return
	 */
	public List<String> initialData(String[] strs) {
		// Copies strs in order into a new list; it runs during field initialisation to fill group.
		List<String> group = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++)
			group.add(strs[i]);
		return group;
	}

	public void setHeaderTitle(View parent, String title) {
		// Each header view is expected to contain a header_name TextView.
		TextView tvName = (TextView) parent.findViewById(R.id.header_name);
		tvName.setText(title);
	}

	/***********************************************************
	 * 从自定义布局预警状态 预警时间 预警方式 预警手机 服务方式 预警信息 等...
	 *************************************************************/
	public void initLayout() {
		// 获取每一项title标题所在的view
		View headerState = findViewById(R.id.header_state);
		View header_date = findViewById(R.id.header_date);
		View header_time = findViewById(R.id.header_time);
		View header_methoed = findViewById(R.id.header_methoed);
		View header_phone = findViewById(R.id.header_phone);

		View header_speed = findViewById(R.id.header_speed);
		header_speed.setVisibility(View.VISIBLE);
		


		// 设置每一项title标题
		setHeaderTitle(headerState, group.get(0));
		setHeaderTitle(header_date, group.get(1));
		setHeaderTitle(header_time, group.get(2));
		setHeaderTitle(header_methoed, group.get(3));
		setHeaderTitle(header_phone, group.get(4));

		setHeaderTitle(header_speed, group.get(5));

		// Each block runs only while its layout field is null, so a second call does not look up
		// views or add listeners again.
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
			// Slot order matches tempdates: indices 0 to 6 are the seven day boxes, and 7 is the
			// select-all box the date listener drives.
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
			// 24-hour format, so the hour read later in addSpeedWarn is 0 to 23.
			tpstart.setCurrentTimeFormate(24);
			tpend = (TimePicker_) timeLayout
					.findViewById(R.id.warnadd_time_tpend);
			tpend.setCurrentTimeFormate(24);
			Date date = new Date(System.currentTimeMillis());
			Calendar cStart = Calendar.getInstance();
			// Defaults span the day: start 00:00 and end 23:59. Traced through addSpeedWarn, these
			// give 0 and 235900, which pass its start-before-end check.
			cStart.set(date.getYear(), date.getMonth(), date.getDate(), 0, 0);
			tpstart.setCalender(cStart);
			Calendar cEnd = Calendar.getInstance();
			cEnd.set(date.getYear(), date.getMonth(), date.getDate(), 23, 59);
			tpend.setCalender(cEnd);
		}

		if (phoneLayout == null) {
			phoneLayout = (LinearLayout) findViewById(R.id.warn_phone_include);
			wphone = (EditText) phoneLayout.findViewById(R.id.warn_phone);
			// Prefills the phone from the "carRegistTel" extra; getStringExtra returns null when
			// the extra is absent.
			if(getIntent()!=null)
				wphone.setText(getIntent().getStringExtra("carRegistTel"));
		}

		
		/**********************
		 * 超速预警值
		 */
		if (speedLayout == null) {
			speedLayout = (RelativeLayout) findViewById(R.id.warn_speed);
			speedLayout.setVisibility(View.VISIBLE);
			// speedet is the field addSpeedWarn reads for the speed value, which it sends as
			// reMark.
			speedet=(EditText)speedLayout.findViewById(R.id.speed_et1);
		}
		
		

	}

	public void initUi() {
		// Builds the mode checkboxes once; later calls return without changes.
		if (modeLayout == null) {
			modeLayout = new LinearLayout(this);
			modeLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout lLayout = null;
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 1, 20, 1);

			// Two checkboxes per row. For count 3: i=0 starts row A, and i=1 adds B and attaches
			// the row. i=2 starts row C, and i=3 equals count on an odd index, so the half-filled
			// row C is attached. For count 2 the loop stops at even i=2, because row A was already
			// attached.
			int count=wModeList.size();
			// 每行放两个服务方式
			for (int i = 0; i <= count; i++) {
				if (i % 2 == 0) {
					if (i == count) {
						break;
					}
					VirtualServiceMode viMode = wModeList.get(i);
					lLayout = new LinearLayout(this);
					lLayout.setLayoutParams(params);
					lLayout.setWeightSum(2.0f);
					lLayout.setOrientation(LinearLayout.HORIZONTAL);

					CheckBox checkBox = new CheckBox(this);
					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					checkParams.setMargins(10, 0, 0, 0);
					checkBox.setLayoutParams(checkParams);
					// The view id is the list index, which modeCheckedChangeListener matches to
					// find the slot in modes.
					checkBox.setId(i);
					checkBox.setTextColor(getResources().getColor(
							R.color.bg_header));
					checkBox.setText(viMode.getSsmName());
					
					checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
					lLayout.addView(checkBox);
				} else {
					if (i == count) {
						modeLayout.addView(lLayout);
						break;
					}
					VirtualServiceMode viMode = wModeList.get(i);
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

			ViewGroup view_warnMode = (ViewGroup) findViewById(R.id.warn_methoed);
			// The generated rows go under the warn_methoed container from the inflated layout.
			view_warnMode.addView(modeLayout);
		} else {
			return;
		}
	}


	/**
	 * Builds the request from the form, or returns null after a toast. It checks, in order: at
	 * least one date, start strictly before end, at least one mode, an 11-character phone, then a
	 * speed that is present, numeric and above zero.
	 */
	public  CData_AUWarn addSpeedWarn(){
		 CData_AUWarn auWarn=new CData_AUWarn();
		
		MobileClientWarning2 mClientWarning2=DataProvide.getDataProvide().getmClientWarning2();
		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < tempdates.length; i++) {
			stb.append(tempdates[i]);
		}
		
		// The seven "0"/"1" flags become one decimal number, so leading zeros drop. Only the
		// second box checked gives "0100000" and then 100000; all seven give 1111111.
		Integer days=Integer.parseInt(stb.toString());
		Calendar startCal = tpstart.getCalendar();
		Calendar endCal = tpend.getCalendar();
		StringBuffer startTime=new StringBuffer();
		// Zero-pads each part, so 8:05 becomes "08:05:00"; seconds are always "00".
		if(startCal.get(Calendar.HOUR_OF_DAY)<10){
			startTime.append("0"+startCal.get(Calendar.HOUR_OF_DAY)+":");
		}else{
			startTime.append(startCal.get(Calendar.HOUR_OF_DAY)+":");
		}
		
		if(startCal.get(Calendar.MINUTE)<10){
			startTime.append("0"+startCal.get(Calendar.MINUTE)+":");
		}else{
			startTime.append(startCal.get(Calendar.MINUTE)+":");
		}
		
		startTime.append("00");
		
		StringBuffer endTime=new StringBuffer();
		
		if(endCal.get(Calendar.HOUR_OF_DAY)<10){
			endTime.append("0"+endCal.get(Calendar.HOUR_OF_DAY)+":");
		}else{
			endTime.append(endCal.get(Calendar.HOUR_OF_DAY)+":");
		}
		
		if(endCal.get(Calendar.MINUTE)<10){
			endTime.append("0"+endCal.get(Calendar.MINUTE)+":");
		}else{
			endTime.append(endCal.get(Calendar.MINUTE)+":");
		}
		endTime.append("00");

		// Joins the checked ssmIds with ";" in list order. For modes {"0","5","7"} this gives
		// "5;7".
		StringBuffer wiMode = new StringBuffer();
		for (int i = 0; i < modes.length; i++) {
			if (!modes[i].equals("0")) {
				if (wiMode.length() > 0) {
					wiMode.append(";");
				}
				wiMode.append(modes[i]);
			}
		}
		
		StringBuffer sba=new StringBuffer();
		// Takes the digit pairs at positions 0-1, 3-4 and 6-7 of "HH:mm:ss" to make one comparable
		// number. "08:30:00" gives "083000", parsed as 83000.
		String astartTime=startTime.substring(0, 2);
		String bstartTime=startTime.substring(3, 5);
		String cstartTime=startTime.substring(6, 8);
		sba.append(astartTime);
		sba.append(bstartTime);
		sba.append(cstartTime);
		int dstartTime=Integer.parseInt(sba.toString());
		
		

		StringBuffer eba=new StringBuffer();
		String aendTime=endTime.substring(0, 2);
		String bendTime=endTime.substring(3, 5);
		String cendTime=endTime.substring(6, 8);
		
		eba.append(aendTime);
		eba.append(bendTime);
		eba.append(cendTime);
		
		int dendTime=Integer.parseInt(eba.toString());
		int dnum=0;
		
		// Counts unchecked days; all seven unchecked means no date was chosen.
		for(int i=0;i<tempdates.length;i++){
			if(tempdates[i].equals("0")){
				// 代表未選擇的日期
				dnum++;
			}
		}
		
		if(dnum==7){
			Toast.makeText(WarnAddSpeedActivity.this, "请选择一个预警日期", 3000).show();
			auWarn=null;
		}else{
		    //日期选择正常
			
		if(dstartTime<dendTime){
			int mnum = 0;
			for (int i = 0; i < modes.length; i++) {
				if (modes[i].equals("0")) {
					mnum++;
				}
			}
			if (mnum == modes.length) {
				Toast.makeText(WarnAddSpeedActivity.this, "请选择一个服务方式", 3000).show();
				return null;
			} 
		
			// The phone must be exactly 11 characters; its content is not checked beyond its
			// length.
			if(wphone.getText() == null||wphone.getText().toString().equals("")||wphone.getText().toString().toCharArray().length!=11){
				Toast.makeText(WarnAddSpeedActivity.this, "预警手机不能为空或输入错误", 3000).show();
				return null;
			}
		
			//判断速度不能为空
			if(speedet.getText() == null||speedet.getText().toString().equals("")){
				Toast.makeText(this, "预警速度不能为空", Toast.LENGTH_SHORT).show();
				return null;
			}
			
			try {
			// Float.parseFloat throws on text that is not a number; the catch below turns that
			// into the number-format toast.
			if(Float.parseFloat(speedet.getText().toString())<=0){
				Toast.makeText(this, "请输入正确的速度值", Toast.LENGTH_SHORT).show();
				return null;
			}
			} catch (Exception e) {
				Toast.makeText(this, "请输入数字格式的速度值", Toast.LENGTH_SHORT).show();
				return null;
			}
		
			warnTime = new VirtualWarningTime();
			warnTime.setId(0);// 新增时间段id为0
			warnTime.setDates(days);
			// The state of the time slot is the state checkbox value held in isOff.
			warnTime.setState(isOff);
			warnTime.setStartTime(startTime.toString());
			warnTime.setEndTime(endTime.toString());
			String timedata = JSON.toJSONString(warnTime);
			// The single slot is wrapped as a one-element "data" array around fastjson's
			// serialisation of warnTime.
			timedata = "{\"data\":[" + timedata + "]}";
			
			
			
			// The warning id comes from the provider's speed warning info.
			auWarn.setWid(mClientWarning2.speedWarnInfo().getWiId().toString());
			auWarn.setVid(dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid()+"");
			auWarn.setState("1");
			// The speed limit text is sent in reMark; together with ewType "3" it defines this
			// speed warning.
			auWarn.setReMark(speedet.getText().toString());
			auWarn.setIsFullTime("1");
			auWarn.setTel(wphone.getText().toString());
			auWarn.setEwType("3");
			auWarn.setWiMode(wiMode.toString());
			auWarn.setData(timedata);
			
			
		}else{
			Toast.makeText(this, "开始时间不能早于或和结束时间一样", 3000).show();
			auWarn=null;
		}
		
		}
		
		return auWarn;
	}
	
	
	/**
	 * Checked stores 1 in isOff, unchecked stores 0; addSpeedWarn sends that value as the slot
	 * state.
	 */
	private CompoundButton.OnCheckedChangeListener stateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (isChecked) {
				isOff = 1;
			} else {
				isOff = 0;
			}
		}
	};

	/**************************************预警星期功能******************************************************/
	CheckBox[] cbs = new CheckBox[8];
	/**
	 * Set only by stateCheckedChangeListener; starts at 0 until the state box is checked.
	 */
	int isOff = 0;
	/**
	 * One "0"/"1" flag per day box, in cbs order; addSpeedWarn concatenates them.
	 */
	String[] tempdates = { "0", "0", "0", "0", "0", "0", "0" };
	int isAllDay = 0;
	/**
	 * Tells the select-all branch whether its uncheck came from the user (true) or from a day box
	 * being cleared (false).
	 */
	boolean isrunall = true;
	/**
	 * Keeps tempdates and the select-all box consistent. Android calls this listener only when a
	 * box's state actually changes, so setChecked calls inside it can start nested calls.
	 */
	private CompoundButton.OnCheckedChangeListener dateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.warnadd_date_selectday:
				if (isChecked) {
					tempdates[0] = "1";
				} else {
					tempdates[0] = "0";
					// Unchecking one day also unchecks select-all. With isrunall false, that
					// nested call leaves the other six days alone instead of clearing them.
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectone:
				if (isChecked) {
					tempdates[1] = "1";
				} else {
					tempdates[1] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selecttwo:
				if (isChecked) {
					tempdates[2] = "1";
				} else {
					tempdates[2] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectthree:
				if (isChecked) {
					tempdates[3] = "1";
				} else {
					tempdates[3] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfour:
				if (isChecked) {
					tempdates[4] = "1";
				} else {
					tempdates[4] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfive:
				if (isChecked) {
					tempdates[5] = "1";
				} else {
					tempdates[5] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectsix:
				if (isChecked) {
					tempdates[6] = "1";
				} else {
					tempdates[6] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectall:
				if (isChecked) {
					// Checking a day box here starts a nested call that sets the same flag to "1";
					// already-checked boxes do not fire.
					for (int i = 0; i < tempdates.length; i++) {
						tempdates[i] = "1";
						cbs[i].setChecked(true);
					}
					isAllDay = 1;
				} else {
					// Only a direct user uncheck clears every day. The first cleared day sets
					// isrunall false, but the loop keeps going because its condition was already
					// checked.
					if (isrunall) {
						for (int j = 0; j < tempdates.length; j++) {
							tempdates[j] = "0";
							cbs[j].setChecked(false);
						}
					}
					isAllDay = 0;
				}
				// Reset after every select-all change, so the next uncheck of select-all counts as
				// a user action again.
				isrunall = true;
				break;
			}
			int num = 0;
			for (int i = 0; i < tempdates.length; i++) {
				if (tempdates[i].equals("1")) {
					num++;
				}
			}
			// Once all seven days are "1", select-all is checked too. If it was unchecked, the
			// nested call sets all seven again, which changes nothing.
			if (num == 7) {
				cbs[7].setChecked(true);
			}
		}
	};

	/**********************************服务方式******************************************************/
	private CompoundButton.OnCheckedChangeListener modeCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Updates the slot whose index equals the checkbox id given in initUi, storing the
			// mode's ssmId or "0".
			for (int i = 0; i < wModeList.size(); i++) {
				if (i == buttonView.getId()) {
					if (isChecked) {
						modes[i] = wModeList.get(i).getSsmId().toString();
					} else {
						modes[i] = "0";
					}
				}
			}
		}
	};

	

	@Override
	protected void onStart() {
		// Callbacks are registered while the activity is started and removed in onStop, so this
		// screen is registered with the provider only between onStart and onStop.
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
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		dataProvide.removeWarnModeCallBack(this);
		dataProvide.removeAUWarnCallBack(this);
		dataProvide.removehttpErrorLisener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void errorCallBack(String errorType, String errorMessage) {
		// Acts only while the progress dialog is showing, which happens only after a submit.
		if (isProgressShow()) {
			dimissProgress();
			handler.sendEmptyMessage(200);
		}
	}
}
