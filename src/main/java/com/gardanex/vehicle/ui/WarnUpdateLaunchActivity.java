/*
 * Lets the user edit one time slot of the vehicle's launch warning and save it to the server.
 * onCreate reads the slot index from the intent, wires up the title, the bottom menu and the
 * section headers, then posts a request for the list of service modes. When that list arrives,
 * initUi fills the form from the launch warning held by DataProvide. Pressing the title's right
 * button runs the checks in updateLaunchWarn, which builds the request and records the slot in
 * warnTime; a successful reply copies that slot into the cached warning and closes the screen. The
 * check-box listeners keep tempdates, modes and isOff in step with the form, and the save reads
 * those fields, not the views.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.gardanex.vehicle.info.SpeedWarningInfo;
import com.gardanex.vehicle.info.VirtualServiceMode;
import com.gardanex.vehicle.info.VirtualWarningTime;
import com.gardanex.vehicle.intface.IBackRltCallBack;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IWarnModeCallBack;
import com.gardanex.vehicle.tools.TabMenu;
import com.gardanex.widget.picker.TimePicker_;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the three DataProvide callbacks: the service-mode list, the save result and HTTP
 * errors. Their success paths hand the follow-up work to the handler by message code.
 */
public class WarnUpdateLaunchActivity extends SuperActivity implements IWarnModeCallBack,
		IBackRltCallBack, IHttpErrorCallBack {

	/**
	 * Message codes for the handler, which also handles 200 for HTTP errors. They run as two
	 * chains: load, then show once the modes arrive; add, then add-ok once the server accepts.
	 */
	private final static int MSG_LOAD_WARN_SERVER_DATA = 11;
	private final static int MSG_SHOW_WARN_SERVER_DATA = 12;
	private final static int MSG_ADD_WARN = 13;
	private final static int MSG_ADD_WARN_RLT_OK = 14;

	/**
	 * Request built by the last successful check; read by the MSG_ADD_WARN case and, for its
	 * vehicle id, by the save-result callback.
	 */
	private CData_AUWarn auWarn;
	
	private DataProvide dataProvide;
	private TimePicker_ tpstart;
	private TimePicker_ tpend;
	private EditText wphone;
	/**
	 * Service modes from the server; their order fixes the index of each mode check box and of
	 * each entry in modes.
	 */
	private List<VirtualServiceMode> wModeList;
	/**
	 * Index of the edited slot in the launch warning's time list, taken from the intent extra
	 * "childPosition"; the extra must be present or onCreate fails when unboxing it.
	 */
	private int cPosition;

	@Override
	public void AddMainView(ViewGroup mainView) {
		ScrollView reLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.warnadd, null);
		mainView.addView(reLayout);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("WarnAddLaunchActivity onCreate");
		
		MainApplication.getInstance().addActivity(this);
		
		dataProvide = DataProvide.getDataProvide();
		cPosition = (Integer) this.getIntent().getExtras().get("childPosition");
		
		// 标题
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText("修改预警");
		Button backBtn = (Button) this.findViewById(R.id.title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WarnUpdateLaunchActivity.this.finish();
			}
		});
		final Button btnAdd = (Button) this.findViewById(R.id.title_right);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent before initUi has filled the form from the mode reply. A null
				// result means validation failed and a toast was already shown, so nothing is sent.
				auWarn = tpstart == null ? null : updateLaunchWarn();
				if (auWarn != null){
					handler.sendEmptyMessage(MSG_ADD_WARN);
				}
			}
		});

		//底部菜单
		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames, itemIcons);
		Button btnMenu = (Button) this.findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						popup.showAtLocation(findViewById(R.id.warnadd_layout),
								Gravity.BOTTOM, 0, findViewById(R.id.bottom_layout)
										.getHeight() + 1);
						tMenu.startFlipping();
					}
				}
			}
		});
		// Grid positions follow itemNames: 0 to 7 match the switch below, with 7 logging out and
		// exiting the app.
		GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:	// 主页
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					break;
				case 1:	// 车辆管理
					startActivity(new Intent(getApplicationContext(),
							VehicleListActivity.class));
					break;
				case 2: // 消息中心
					startActivity(new Intent(getApplicationContext(),
							MainMsgActivity.class));
					break;
				case 3:	// 呼叫客服
					Intent callIntent = new Intent(Intent.ACTION_CALL,  
							Uri.parse("tel:4000000000"));  
					startActivity(callIntent); 
					break;
				case 4:	// 路线规划
					startActivity(new Intent(getApplicationContext(),
							SearchPathActivity.class));
					break;
				case 5:	// 查找周边
					startActivity(new Intent(getApplicationContext(),
							SearchAroundActivity.class));
					break;
				case 6:
					startActivity(new Intent(getApplicationContext(),
							ProductsRecommedActivity.class));
					break;
				case 7:	// 注销
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});
		
		// Only the section headers are titled here. The form is filled later by initUi, once the
		// mode list has arrived, because the mode rows depend on it.
		initLayout();
		
		//加载模式列表
		handler.sendEmptyMessage(MSG_LOAD_WARN_SERVER_DATA);
	}
	
	@Override
	public void callBack(List<VirtualServiceMode> wModeList) {
		// A null list is ignored, which leaves the form unfilled and the save button inert, since
		// tpstart stays null.
		if (wModeList != null) {
			this.wModeList = wModeList;
			// modes gets one entry per mode, all "0" (unselected). initUi's check boxes then
			// overwrite the entries for modes already in use.
			modes = new String[this.wModeList.size()];
			for (int i = 0; i < modes.length; i++) {
				modes[i] = "0";
			}
			
			handler.sendEmptyMessage(MSG_SHOW_WARN_SERVER_DATA);
		}
	}
	@Override
	public void callBack(SData_BackRlt backRlt) {
		// The update only counts as successful when the server result is "1". Any other result
		// closes the progress dialog, says the update failed and leaves the screen open.
		if (backRlt.getResult() == "1"||backRlt.getResult().equals("1")) {
			// Any exception in this block is printed and ignored, so the success message and the
			// close still follow.
			try{
	            MobileClientWarning2 cashWarn= MainApplication.warnCachs.get(auWarn.getVid());
	            if(cashWarn==null){
	                cashWarn=new MobileClientWarning2();
	            }
	            SpeedWarningInfo cashLaunch=cashWarn.launchWarnInfo();
	            if(cashLaunch==null){
	                cashLaunch=new SpeedWarningInfo();
	                cashLaunch.setDeviceNum(auWarn.getVid());
	            }
	            // The slot at cPosition takes the values checked in updateLaunchWarn: dates, time
	            // range and id from warnTime, and state from isOff.
	            VirtualWarningTime cashWarnTime=cashLaunch.getObjcet().get(cPosition);
	            cashWarnTime.setDates(warnTime.getDates());
	            cashWarnTime.setState(isOff);
	            cashWarnTime.setStartTime(warnTime.getStartTime());
	            cashWarnTime.setEndTime(warnTime.getEndTime());
	            cashWarnTime.setId(warnTime.getId());
	            cashLaunch.addOnepieceTime(cashWarnTime,cPosition);
	            cashLaunch.getObjcet().remove(cPosition+1);
	            cashLaunch.setWiMode(auWarn.getWiMode());
	            cashLaunch.setWiTel(auWarn.getTel());
	            cashWarn.reflashLaunchWarnInfo(cashLaunch);
			}catch (Exception exception){
                exception.printStackTrace();
			}
			// The close happens in the handler, after the cache update above, even if that update
			// failed.
			handler.sendEmptyMessage(MSG_ADD_WARN_RLT_OK);
		}else{
			dimissProgress();
			showToast("修改预警失败");
		}
	}

	
	/**
	 * Created on the main thread during construction, so every case runs there and can touch
	 * views. The network calls it starts answer through the callBack methods.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Asks for the service modes of the currently selected vehicle; the reply arrives in
			// callBack(List).
			case MSG_LOAD_WARN_SERVER_DATA:
				// 获取服务模式
				CData_QueryWarnMode cMode = new CData_QueryWarnMode();
				cMode.setVid(""
						+ dataProvide.getVehiclelist()
								.get(dataProvide.getCurCarIndex()).getVid());
				cMode.setItem("1");
				dataProvide.QueryWarnMode(cMode);
				break;
			case MSG_SHOW_WARN_SERVER_DATA:
				initUi();
				break;
			// Sends the request built by the button click. errorCallBack checks the progress
			// dialog shown here to decide whether to report an error.
			case MSG_ADD_WARN:
				showProgress();
				dataProvide.AUWarn(auWarn);
				break;
			case MSG_ADD_WARN_RLT_OK:
				dimissProgress();
				Toast.makeText(WarnUpdateLaunchActivity.this, "修改预警成功", Toast.LENGTH_LONG)
						.show();
				WarnUpdateLaunchActivity.this.finish();
				break;
			// Posted only by errorCallBack.
			case 200:
				Toast.makeText(WarnUpdateLaunchActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * One entry per service mode: "0" when unchecked, otherwise the mode's ssmId as text.
	 * updateLaunchWarn joins the set entries into the ";"-separated mode string.
	 */
	String[] modes;
	/**
	 * Slot built by the last successful updateLaunchWarn; the save-result callback copies it into
	 * the cache.
	 */
	VirtualWarningTime warnTime;
	/**
	 * Section titles in layout order: state, date, time, method, phone. initLayout reads them by
	 * index 0 to 4.
	 */
	List<String> group = initialData(new String[] { "预警状态", "选择日期", "选择时间", "服务方式",
			"预警手机" });
	String[] titleNames = { "常用", "设置", "工具" };
	/**
	 * itemNames and itemIcons are parallel, with eight entries each, and their positions are the
	 * cases of the grid click switch.
	 */
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边",
			"产品推荐", "退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun,
			R.drawable.cp0, R.drawable.iexit };

	/**
	 * Copies the array into a new modifiable list in the same order; an empty array gives an empty
	 * list.
	 */
	public List<String> initialData(String[] strs) {
		List<String> group = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			group.add(strs[i]);
		}
		return group;
	}

	/**
	 * parent must be a section header view that contains header_name.
	 */
	public void setHeaderTitle(View parent, String title) {
		TextView tvName = (TextView) parent.findViewById(R.id.header_name);
		tvName.setText(title);
	}

	public void initLayout() {
		View headerState = findViewById(R.id.header_state);
		View header_date = findViewById(R.id.header_date);
		View header_time = findViewById(R.id.header_time);
		View header_methoed = findViewById(R.id.header_methoed);
		View header_phone = findViewById(R.id.header_phone);
		setHeaderTitle(headerState, group.get(0));
		setHeaderTitle(header_date, group.get(1));
		setHeaderTitle(header_time, group.get(2));
		setHeaderTitle(header_methoed, group.get(3));
		setHeaderTitle(header_phone, group.get(4));
		
	}
	
	/**
	 * Needs wModeList and modes to be set, the launch warning to be loaded in DataProvide, and a
	 * slot to exist at cPosition. Calling it a second time would add a second set of mode rows.
	 */
	public void initUi() {
		final SpeedWarningInfo launchInfo = dataProvide.getmClientWarning2()
				.launchWarnInfo();
		List<VirtualWarningTime> list = launchInfo.getObjcet();
		// state
		RelativeLayout lLayoutState = (RelativeLayout) findViewById(R.id.warn_state_include);
		// The listener is attached before setChecked, so isOff follows the stored state. A null
		// state leaves the box as laid out and isOff at 0.
		CheckBox btnOff = (CheckBox) lLayoutState.findViewById(R.id.warn_state);
		btnOff.setOnCheckedChangeListener(stateCheckedChangeListener);
		Integer state = list.get(cPosition).getState();
		if (state != null)
			if (state == 1) {
				btnOff.setChecked(true);
			} else
				btnOff.setChecked(false);

		// date
		RelativeLayout reLayoutDate = (RelativeLayout) findViewById(R.id.warn_date);
		final CheckBox cbDay = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selectday);
		final CheckBox cbOne = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selectone);
		final CheckBox cbTwo = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selecttwo);
		final CheckBox cbThree = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selectthree);
		final CheckBox cbFour = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selectfour);
		final CheckBox cbFive = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selectfive);
		final CheckBox cbSix = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selectsix);
		final CheckBox cbAll = (CheckBox) reLayoutDate.findViewById(R.id.warnadd_date_selectall);
		// One listener serves all eight boxes and tells them apart by view id. cbs must be filled
		// before any box changes, since the listener uses cbs[7].
		cbDay.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbOne.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbTwo.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbThree.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbFour.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbFive.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbSix.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbAll.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbs[0] = cbDay;
		cbs[1] = cbOne;
		cbs[2] = cbTwo;
		cbs[3] = cbThree;
		cbs[4] = cbFour;
		cbs[5] = cbFive;
		cbs[6] = cbSix;
		cbs[7] = cbAll;
		
		// Stored days are a number whose digits are the seven day flags, so leading zeros are lost
		// and the padding below restores them.
		String dates  = list.get(cPosition).getDates().toString();
		StringBuffer temp = new StringBuffer();
		if (dates != null) {
			int j=0;
			char[] ch =dates.toCharArray();
			int length;
			// pad the day flags with leading zeros up to seven digits
			if(ch.length!=7){
				length=7-ch.length;
			for(int i=0;i<length;i++){
			temp.append("0");
			}}
			// Example: stored 101 becomes "0000101", so cbs[4] and cbs[6] are checked. Each
			// setChecked fires the date listener, which writes tempdates, so tempdates ends up
			// matching the stored days.
			ch=(temp.toString()+dates.toString()).toCharArray();
			for(int m=0;m<ch.length;m++){
				if(String.valueOf(ch[m]).equals("1")){
					cbs[m].setChecked(true);
					j++;
				}
				// When all seven digits are "1", the all-days box is checked too.
				if(j==ch.length)
				cbs[7].setChecked(true);
		}}
		// time
		LinearLayout reLayoutTime = (LinearLayout) findViewById(R.id.warn_time);
		tpstart = (TimePicker_) reLayoutTime
				.findViewById(R.id.warnadd_time_tpstart);
		tpstart.setCurrentTimeFormate(24);
		tpend = (TimePicker_) reLayoutTime.findViewById(R.id.warnadd_time_tpend);
		tpend.setCurrentTimeFormate(24);
		
		// The pickers' calendars are set from today's date plus the stored times, which must be in
		// HH:mm:ss form. A parse failure is printed and leaves the picker at its current time; a
		// failure on the start time also skips the end time.
		final Calendar stCal = tpstart.getCalendar();
		final Calendar edCal = tpend.getCalendar();
		Date date = new Date();
		DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
		String temdate = dfdate.format(date);
		String sdate = temdate + " " + list.get(cPosition).getStartTime();
		String edate = temdate + " " + list.get(cPosition).getEndTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			stCal.setTime(df.parse(sdate));
			edCal.setTime(df.parse(edate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tpstart.setCalender(stCal);
		tpend.setCalender(edCal);

		// method
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 1, 20, 1);

		// Mode ids already in use come as one ";"-separated string, matched below against each
		// mode's ssmId.
		String wiMode = launchInfo.getWiMode();
		String[] wiModes = wiMode.split(";");

		// two service modes per row
		LinearLayout lLayout = null;
		int count = wModeList.size();
		// The loop runs to count inclusive so the last row is flushed. Odd i adds a second box and
		// appends the row; i == count appends a half-filled row when count is odd and stops when
		// it is even. Example with count 3: row A gets modes 0 and 1 and is appended at i=1, and
		// row B gets mode 2 at i=2 and is appended at i=3. A count of 0 leaves the area empty.
		for (int i = 0; i <= count; i++) {
			if (i % 2 == 0) {
				if (i != count) {
					VirtualServiceMode viMode = wModeList.get(i);

					lLayout = new LinearLayout(this);
					lLayout.setLayoutParams(params);
					lLayout.setWeightSum(2);
					lLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					CheckBox checkBox = new CheckBox(this);
					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
					checkParams.setMargins(10, 0, 0, 0);
					checkBox.setLayoutParams(checkParams);
					// The box id is the mode's index, which modeCheckedChangeListener uses to find
					// its entry in modes, so checking the box below also fills modes.
					checkBox.setId(i);
					checkBox.setTextColor(this.getResources().getColor(R.color.bg_header));
					checkBox.setText(viMode.getSsmName());
					checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
					lLayout.addView(checkBox);

					for (int j = 0; j < wiModes.length; j++) {
						if (wiModes[j].equals(viMode.getSsmId().toString())) {
							checkBox.setChecked(true);
						}
					}
				} else {
					break;
				}
			} else {
				if (i != count) {
					VirtualServiceMode viMode = wModeList.get(i);
					CheckBox checkBox = new CheckBox(this);
					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
					checkParams.setMargins(10, 0, 0, 0);
					checkBox.setLayoutParams(checkParams);
					checkBox.setId(i);
					checkBox.setTextColor(this.getResources().getColor(R.color.bg_header));
					checkBox.setText(viMode.getSsmName());
					checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
					lLayout.addView(checkBox);
					
					for (int j = 0; j < wiModes.length; j++) {
						if (wiModes[j].equals(viMode.getSsmId().toString())) {
							checkBox.setChecked(true);
						}
					}
					linearLayout.addView(lLayout);
				} else {
					linearLayout.addView(lLayout);
				}
			}
		}

		ViewGroup view_warnMode = (ViewGroup) findViewById(R.id.warn_methoed);
		view_warnMode.addView(linearLayout);

		// phone
		LinearLayout lLayoutPhone = (LinearLayout) findViewById(R.id.warn_phone_include);
		// Kept in a field for the phone check in updateLaunchWarn.
		wphone = (EditText) lLayoutPhone.findViewById(R.id.warn_phone);
		wphone.setText(launchInfo.getWiTel());

	}

	/**
	 * Reads the form state from tempdates, modes, isOff and the pickers, not from the day boxes.
	 * Checks run in order: at least one day, start before end, at least one mode, then an
	 * 11-character phone. The first failure shows a toast and returns null. On success it also
	 * sets warnTime. Needs initUi to have run, since it reads tpstart, tpend, wphone and modes.
	 */
	public CData_AUWarn updateLaunchWarn() {
		CData_AUWarn auWarn = new CData_AUWarn();
		MobileClientWarning2 mClientWarning2 = DataProvide.getDataProvide()
				.getmClientWarning2();

		StringBuffer stb = new StringBuffer();
		for(int i=0;i<tempdates.length;i++){
		stb.append(tempdates[i]);}
		// The seven flags become a number, so leading zeros drop: "0000101" gives 101.
		Integer days = Integer.parseInt(stb.toString());
		Calendar startCal = tpstart.getCalendar();
		Calendar endCal = tpend.getCalendar();
		// Times are formatted HH:mm:00 with zero padding, e.g. 8:05 gives "08:05:00"; the seconds
		// are always 00.
		StringBuffer startTime = new StringBuffer();
		if (startCal.get(Calendar.HOUR_OF_DAY) < 10)
			startTime.append("0" + startCal.get(Calendar.HOUR_OF_DAY) + ":");
		else
			startTime.append(startCal.get(Calendar.HOUR_OF_DAY) + ":");
		if (startCal.get(Calendar.MINUTE) < 10)
			startTime.append("0" + startCal.get(Calendar.MINUTE) + ":");
		else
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

		StringBuffer wiMode = new StringBuffer();
		// Selected mode ids are joined with ";" in mode order, e.g. modes {"3","0","5"} gives
		// "3;5".
		for (int i = 0; i < modes.length; i++) {
			if (!modes[i].equals("0")) 
			{
				if (wiMode.length() > 0) {
					wiMode.append(";");
				}
				wiMode.append(modes[i]);
			}
		}
		// The HH, mm and ss parts are joined and parsed so the times compare as numbers:
		// "08:05:00" gives 80500 and "17:30:00" gives 173000.
		StringBuffer sba = new StringBuffer();
		  String astartTime = startTime.substring(0,2);
		  String bstartTime = startTime.substring(3,5);
		  String cstartTime = startTime.substring(6,8);
		  sba.append(astartTime);
		  sba.append(bstartTime);
		  sba.append(cstartTime);
		  int  dstartTime = Integer.parseInt(sba.toString());
		  StringBuffer eba = new StringBuffer();
		  String aendTime = endTime.substring(0,2);
		  String bendTime = endTime.substring(3,5);
		  String cendTime = endTime.substring(6,8);
		  eba.append(aendTime);
		  eba.append(bendTime);
		  eba.append(cendTime);
		  int  dendTime = Integer.parseInt(eba.toString());
		  
		  //判断预警日期
		  int dnum=0;
		  for(int i=0;i<tempdates.length;i++){
			if(tempdates[i].equals("0"))
		    dnum++;
				}
		  if (dnum==7){
			  Toast.makeText(this, "请选择一个预警日期",
						3000).show();
				auWarn = null;
		  }
		  
		  else 
		  {
		  // The comparison is strict, so equal times are rejected. A range that passes midnight,
		  // such as 22:00 to 06:00, is rejected as well.
		  if (dstartTime<dendTime){
		  //判断服务方式
		  int mnum=0;
			  for(int i=0;i<modes.length;i++){
					if(modes[i].equals("0"))
					mnum++;
			  }
				  if(mnum==modes.length ){
					  Toast.makeText(this, "请选择一个服务方式", 3000).show();
					  return null;
				  }
				  else 
				  {
		//判断预警手机	
	if (wphone.getText().toString().equals("") || wphone.getText() == null || wphone.getText().toString().toCharArray().length!=11) {
					Toast.makeText(this, "预警手机不能为空或输入错误",
							3000).show();
					
					return null;
				}
	
	String timedata = "";
	warnTime = new VirtualWarningTime();
	warnTime.setDates(days);
	warnTime.setState(isOff);
	warnTime.setStartTime(startTime.toString());
	warnTime.setEndTime(endTime.toString());
	// The edited slot keeps its existing server id, taken from the slot at cPosition.
	warnTime.setId(mClientWarning2.launchWarnInfo().getObjcet().get(cPosition).getId());
	
	timedata = JSON.toJSONString(warnTime);					
	// The slot goes to the server as a one-element array under "data".
	timedata = "{\"data\":[" + timedata + "]}";
	auWarn.setWid(mClientWarning2.launchWarnInfo().getWiId().toString());
	auWarn.setVid("" + dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid());
	// The request always carries "1" for state, full-time and type; the on/off choice travels only
	// inside the slot, as isOff.
	auWarn.setState("1");		
	auWarn.setIsFullTime("1");
	auWarn.setTel(wphone.getText().toString());
	auWarn.setEwType("1");
	auWarn.setWiMode(wiMode.toString());
	auWarn.setData(timedata);
	
	

			
				 }
			
		  }else 
		  {
			  Toast.makeText(this, "开始时间不能早于或和结束时间一样",
						3000).show();
			  
			  auWarn = null;
		  }
			  
		  }

		// Returns the local request, which shadows the field; the click handler stores it in the
		// field.
		return auWarn;
	}
	
	/**
	 * Date boxes indexed like tempdates, with index 7 as the all-days box.
	 */
	CheckBox[] cbs = new CheckBox[8];
	/**
	 * 1 when the state box is checked, else 0; becomes the slot's state on save.
	 */
	int isOff = 0;
	private CompoundButton.OnCheckedChangeListener stateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				isOff = 1;
			} else {
				isOff = 0;
			}
		}
	};
	
	/**
	 * One "0"/"1" flag per day box, in the order of cbs 0 to 6. updateLaunchWarn reads this array,
	 * not the boxes.
	 */
	String[] tempdates={"0","0","0","0","0","0","0"};
	int isAllDay=0;
	/**
	 * Set to false when a single day is unchecked, so the all-days box's unchecked event that
	 * follows clears only itself and not the other days. It is reset to true after every all-days
	 * event.
	 */
	boolean isrunall=true;
	/**
	 * Checking all-days checks every day; unchecking it directly clears every day. Example: with
	 * all seven on, unchecking cbs[2] sets tempdates[2] to "0" and then unchecks all-days with
	 * isrunall false, so the other six stay on.
	 */
	private CompoundButton.OnCheckedChangeListener dateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.warnadd_date_selectday:
				if (isChecked) {
					tempdates[0]="1";
				} else {
					tempdates[0]="0";
					isrunall= false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectone:
				if (isChecked) {
					tempdates[1]="1";
				} else {
					tempdates[1] = "0";
					isrunall= false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selecttwo:
				if (isChecked) {
					tempdates[2] = "1";
				} else {
					tempdates[2] = "0";
					isrunall= false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectthree:
				if (isChecked) {
					tempdates[3] = "1";
				} else {
					tempdates[3] = "0";
					isrunall= false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfour:
				if (isChecked) {
					tempdates[4] = "1";
				} else {
					tempdates[4] = "0";
					isrunall= false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfive:
				if (isChecked) {
					tempdates[5] = "1";
				} else {
					tempdates[5] = "0";
					isrunall= false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectsix:
				if (isChecked) {
					tempdates[6] = "1";
				} else {
					tempdates[6] = "0";
					isrunall= false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectall:
				if (isChecked) {
					for (int i = 0; i < tempdates.length; i++) {
						tempdates[i] = "1";
						cbs[i].setChecked(true);
                   }
					isAllDay = 1;									
				} else {
					if(isrunall){
					for (int i = 0; i < tempdates.length; i++) {
						tempdates[i] = "0";
						cbs[i].setChecked(false);
                   }}
					isAllDay = 0;
				}
				isrunall=true;
				break;
			}
			
			// After any change, seven set flags re-check the all-days box, which keeps it in step
			// when the days are checked one by one.
			int k=0;
			for(int i=0;i<tempdates.length;i++){
			if(tempdates[i].equals("1"))k++;
			}
			if(k==7){
				cbs[7].setChecked(true);
			}
		}
	};
	/**
	 * Finds the mode by the box id set in initUi and stores its ssmId, or "0" when the box is
	 * unchecked.
	 */
	private CompoundButton.OnCheckedChangeListener modeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

	/**
	 * Callbacks are registered only between onStart and onStop. The load message posted in
	 * onCreate is handled from the message queue after the lifecycle calls in progress return,
	 * when this registration is already in place.
	 */
	@Override
	protected void onStart() {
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
	/**
	 * Acts only while a progress dialog is showing, such as during a pending save; the toast is
	 * posted through the handler.
	 */
	@Override
	public void errorCallBack(String errorType, String errorMessage) {
		if(isProgressShow()) {
			dimissProgress();
			handler.sendEmptyMessage(200);
		}
	}
}
