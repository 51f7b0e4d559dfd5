/*
 * Lets the user edit one time slot of one bound-area warning for the current vehicle, then save it
 * to the server and to the in-memory warning cache. onCreate reads the two list positions from the
 * intent, sets the section headers and posts a message to the handler. The handler sends a
 * warn-mode query, and that reply fills the form through initUi. Checkbox listeners keep isOff,
 * tempdates and modes in step with the screen. The complete button builds the request in
 * updateAreaWarnTime and sends it through DataProvide. A result of "1" rewrites the cached slot
 * and closes the screen.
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
import com.gardanex.vehicle.info.AreaWarningInfo;
import com.gardanex.vehicle.info.CData_AUWarn;
import com.gardanex.vehicle.info.CData_AddAreanWarn;
import com.gardanex.vehicle.info.CData_QueryWarnMode;
import com.gardanex.vehicle.info.MobileClientBoundWarning;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.info.SData_BackRlt;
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
 * 电子围栏项 时间段
 */
public class WarnUpdateAreaTimeActivity extends SuperActivity implements
		IWarnModeCallBack,IBackRltCallBack,IHttpErrorCallBack {

	/**
	 * Index of the bound warning within areaInfo.getObjcet(); read in initUi, updateAreaWarnTime
	 * and the cache update.
	 */
	private int cPosition;// 选择项的位置标志
	/**
	 * Index of the time slot within that bound warning's getWarningTime() list.
	 */
	private int lPosition;// 时间段项的位置信息

	private DataProvide dataProvide;

	private EditText wphone;// 预警手机

	private TimePicker_ tpstart;// 开始时间
	private TimePicker_ tpend;// 结束时间时间

	private CData_AUWarn auWarn;
	private List<VirtualServiceMode> wModeList;

	private static final int MSG_LOAD_WARN_SERVER_DATA = 11;
	private static final int MSG_SHOW_WARN_SERVER_DATA = 12;

	private static final int MSG_ADD_WARN = 13;
	private static final int MSG_ADD_WARN_RLT_OK = 14;

	/**
	 * Slot built by the last successful updateAreaWarnTime; the save callback copies its dates and
	 * times into the cache.
	 */
	VirtualWarningTime warnTime;

	/**
	 * Header labels in the order initLayout applies them: state, date, time, service mode, phone.
	 */
	List<String> group = initialData(new String[] { "预警状态", "选择日期", "选择时间",
			"服务方式", "预警手机" });

	// Tab标签项 一级标签
	String[] titleNames = { "常用", "设置", "工具" };

	// Tab标签项 二级标签
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边", "产品推荐",
			"退出" };
	/**
	 * Icons line up by index with itemNames; TabMenu receives both arrays together.
	 */
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun,
			R.drawable.cp0, R.drawable.iexit };

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity. DataProvide callbacks post here, and the form is filled and toasts are shown on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted only by errorCallBack, after it has dismissed the progress dialog.
			case 200:
				Toast.makeText(WarnUpdateAreaTimeActivity.this,
						getString(R.string.httperror), Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_LOAD_WARN_SERVER_DATA:
				CData_QueryWarnMode cMode = new CData_QueryWarnMode();
				// Queries modes for the vehicle at getCurCarIndex; the reply arrives in
				// callBack(List).
				cMode.setVid("" + dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid());
				cMode.setItem("1");
				dataProvide.QueryWarnMode(cMode);
				break;
			case MSG_ADD_WARN://添加预警
				// The dialog opened here is closed by MSG_ADD_WARN_RLT_OK, by a failed result in
				// callBack(SData_BackRlt), or by errorCallBack.
				showProgress();
				dataProvide.AUWarn(auWarn);
				break;
			case MSG_SHOW_WARN_SERVER_DATA:
				initUi();
				break;
			case MSG_ADD_WARN_RLT_OK:
				dimissProgress();
				Toast.makeText(WarnUpdateAreaTimeActivity.this, "修改预警成功",
						Toast.LENGTH_LONG).show();
				// Closing returns to the calling screen, which can read the refreshed warnCachs
				// entry.
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One entry per service mode, in wModeList order. An entry holds "0" when that mode is
	 * unchecked, otherwise its ssmId as text; updateAreaWarnTime joins the non-zero entries.
	 */
	String[] modes;

	/**
	 * Slots 0 to 6 are the seven day boxes, in the same order as tempdates; slot 7 is the
	 * select-all box.
	 */
	CheckBox[] cbs = new CheckBox[8];

	@Override
	public void AddMainView(ViewGroup mViewGroup) {
		// The warnadd layout is inflated into the container the base activity passes in;
		// findViewById in onCreate and initUi depends on it being attached.
		ScrollView reLayout = (ScrollView) LayoutInflater.from(this).inflate(
				R.layout.warnadd, null);
		mViewGroup.addView(reLayout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("WarnUpdateAreaTimeActivity onCreate");
		MainApplication.getInstance().addActivity(this);
		dataProvide = DataProvide.getDataProvide();

		Bundle bd = getIntent().getExtras();
		// Both positions are required extras; missing keys make getInt return 0.
		cPosition = bd.getInt("cPosition");
		lPosition = bd.getInt("lPosition");
		// 初始化主标题
		((TextView) findViewById(R.id.title_text)).setText("修改预警");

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
				// Nothing is sent before initUi has filled the form from the mode reply.
				// updateAreaWarnTime shows its own toast and returns null when validation fails, so
				// nothing is sent in that case.
				auWarn = tpstart == null ? null : updateAreaWarnTime();
				if (auWarn != null) {
					handler.sendEmptyMessage(MSG_ADD_WARN);
				}
			}
		});

		TabMenu tMenu = new TabMenu(this, titleNames, itemNames, itemIcons);
		Button btnMenu = (Button) this.findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else { // 需要与底部栏保持一定的位置
						// The offset of bottom bar height plus one keeps the popup just above the
						// bottom bar instead of covering it.
						popup.showAtLocation(findViewById(R.id.warnadd_layout),
								Gravity.BOTTOM, 0, findViewById(
										R.id.bottom_layout).getHeight() + 1);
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
				// Positions follow the order of itemNames.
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
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + "4000000000"));
					startActivity(callIntent);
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
					// Logs out through DataProvide first, then closes every activity registered
					// with MainApplication, including this one (added at onCreate).
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});

		// Headers do not depend on server data, so they are set before the mode query starts.
		initLayout();
		handler.sendEmptyMessage(MSG_LOAD_WARN_SERVER_DATA);
	}

	@Override
	public void callBack(List<VirtualServiceMode> wModeList) {
		// A null reply is ignored, so the form stays empty and tpstart stays null, which keeps the
		// complete button from sending.
		if (wModeList != null) {
			this.wModeList = wModeList;
			// Every mode starts unchecked; initUi then checks the stored modes, and
			// modeCheckedChangeListener writes their ssmIds here.
			modes = new String[wModeList.size()];
			for (int i = 0; i < modes.length; i++) {
				modes[i] = "0";
			}
			handler.sendEmptyMessage(MSG_SHOW_WARN_SERVER_DATA);
		}
	}

	@Override
	public void callBack(SData_BackRlt backRlt) {
		// The save succeeded only when the server result is "1"; any other result leaves the cache
		// untouched, closes the progress dialog, says the update failed and keeps the screen open.
		if(backRlt.getResult()=="1" ||backRlt.getResult().equals("1")){
			try{
				// The cache is keyed by vehicle id; missing entries are created so a first save
				// still produces an entry.
				MobileClientWarning2 cashWarn=MainApplication.warnCachs.get(auWarn.getVid());
				if(cashWarn==null) cashWarn=new MobileClientWarning2();
				AreaWarningInfo cashArea=cashWarn.boundWarnInfo();
				if(cashArea==null){
					cashArea=new AreaWarningInfo();
					cashArea.setDeviceNum(auWarn.getVid());
				}
				// The bound warning is removed and later re-added at the same cPosition, so its
				// place in the list does not change.
				MobileClientBoundWarning cashBoundWarn=cashArea.getObjcet().remove(cPosition);
				if(cashBoundWarn==null){
					cashBoundWarn=new MobileClientBoundWarning();
				}
				// Same remove-and-reinsert at lPosition for the edited slot, which keeps its id
				// and other fields while the edited values are overwritten.
				VirtualWarningTime cashWarnTime=cashBoundWarn.getWarningTime().remove(lPosition);
				cashWarnTime.setDates(warnTime.getDates());
				cashWarnTime.setState(isOff);
				cashWarnTime.setStartTime(warnTime.getStartTime());
				cashWarnTime.setEndTime(warnTime.getEndTime());
				cashBoundWarn.addOnepieceTime(cashWarnTime, lPosition);
				cashArea.addBoundWarning(cashBoundWarn, cPosition);
				cashArea.setWiMode(auWarn.getWiMode());
				cashArea.setWiTel(auWarn.getTel());
				cashWarn.reflashAreaWarnInfo(cashArea);
				MainApplication.warnCachs.put(auWarn.getVid(), cashWarn);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Reached even when the cache update threw, because the catch only logs; the user
			// still sees success and the screen closes.
			handler.sendEmptyMessage(MSG_ADD_WARN_RLT_OK);
		}else{
			dimissProgress();
			showToast("修改预警失败");
		}
	}

	/**
	 * 初始化数据
	 */
	public List<String> initialData(String[] str) {
		// Copies the array element by element into a new list. It reads no other field, so it can
		// run from the group field initializer.
		List<String> group = new ArrayList<String>();
		for (int i = 0; i < str.length; i++) {
			group.add(str[i]);
		}
		return group;
	}

	/**
	 * 设置布局的Header
	 * 
	 * @param view
	 * @param textValue
	 */
	public void setHeaderTitle(View view, String textValue) {
		// Each header include reuses the header_name id, so the lookup is scoped to the given view
		// to hit the right label.
		TextView tvName = (TextView) view.findViewById(R.id.header_name);
		tvName.setText(textValue);
	}

	/**
	 * 初始化布局
	 */
	public void initLayout() {
		View headerState = this.findViewById(R.id.header_state);
		View header_date = this.findViewById(R.id.header_date);
		View header_time = this.findViewById(R.id.header_time);
		View header_methoed = this.findViewById(R.id.header_methoed);
		View header_phone = this.findViewById(R.id.header_phone);

		// group indexes 0 to 4 must stay in step with the five header views below.
		setHeaderTitle(headerState, group.get(0));
		setHeaderTitle(header_date, group.get(1));
		setHeaderTitle(header_time, group.get(2));
		setHeaderTitle(header_methoed, group.get(3));
		setHeaderTitle(header_phone, group.get(4));
	}

	/**
	 * 初始化数据
	 */
	public void initUi() {
		// Takes the stored area data from the warning DataProvide already holds, not from the mode
		// reply; only wModeList comes from that reply.
		AreaWarningInfo areaInfo=dataProvide.getmClientWarning2().boundWarnInfo();

		RelativeLayout lLayout = (RelativeLayout) this
				.findViewById(R.id.warn_state_include);
		CheckBox btnOff = (CheckBox) lLayout.findViewById(R.id.warn_state);
		// The listener is attached before setChecked, so isOff follows the stored state. A null
		// state leaves the box as laid out and isOff at 0.
		btnOff.setOnCheckedChangeListener(stateCheckedChangeListener);
		
		List<VirtualWarningTime> list =areaInfo.getObjcet().get(cPosition).getWarningTime();
		Integer state=list.get(lPosition).getState();
		if (state != null) {
			if (state == 1) {
				btnOff.setChecked(true);
			} else {
				btnOff.setChecked(false);
			}
		}
		
		RelativeLayout reLayout = (RelativeLayout) this
				.findViewById(R.id.warn_date);
		CheckBox cbDay = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selectday);
		CheckBox cbOne = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selectone);
		CheckBox cbTwo = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selecttwo);
		CheckBox cbThree = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selectthree);
		CheckBox cbFour = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selectfour);
		CheckBox cbFive = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selectfive);
		CheckBox cbSix = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selectsix);
		CheckBox cbAll = (CheckBox) reLayout
				.findViewById(R.id.warnadd_date_selectall);

		cbDay.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbOne.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbTwo.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbThree.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbFour.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbFive.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbSix.setOnCheckedChangeListener(dateCheckedChangeListener);
		cbAll.setOnCheckedChangeListener(dateCheckedChangeListener);

		// cbs must be filled before any setChecked below, since the date listener reads cbs[7] on
		// every change.
		this.cbs[0] = cbDay;
		this.cbs[1] = cbOne;
		this.cbs[2] = cbTwo;
		this.cbs[3] = cbThree;
		this.cbs[4] = cbFour;
		this.cbs[5] = cbFive;
		this.cbs[6] = cbSix;
		this.cbs[7] = cbAll;
		// Dates are stored as a number, so leading zero days are lost. The padding restores seven
		// digits; for example 11111 becomes "0011111", which checks boxes 2 to 6.
		String dates = list.get(lPosition).getDates().toString();

		StringBuffer temp = new StringBuffer();
		if (dates != null) {
			char[] ch = dates.toCharArray();

			if (ch.length != 7) {
				for (int i = 0; i < 7 - ch.length; i++) {
					temp.append("0");
				}
			}
			ch = (temp.toString() + dates.toString()).toCharArray();
			// j counts the "1" digits; at seven, every day is set and the select-all box is
			// checked. Each setChecked(true) also goes through dateCheckedChangeListener, so
			// tempdates ends up matching the stored dates.
			int j = 0;
			for (int i = 0; i < ch.length; i++) {
				if (String.valueOf(ch[i]).equals("1")) {
					cbs[i].setChecked(true);
					j++;
				}
				if (j == ch.length) {
					cbs[7].setChecked(true);
				}
			}
		}

		LinearLayout reLayout1 = (LinearLayout) this
				.findViewById(R.id.warn_time);
		tpstart = (TimePicker_) reLayout1
				.findViewById(R.id.warnadd_time_tpstart);
		// 24 puts both pickers in 24-hour mode, which matches the HH values parsed below and read
		// back in updateAreaWarnTime.
		tpstart.setCurrentTimeFormate(24);
		tpend = (TimePicker_) reLayout1.findViewById(R.id.warnadd_time_tpend);
		tpend.setCurrentTimeFormate(24);
		Calendar stCal = tpstart.getCalendar();
		Calendar edCal = tpend.getCalendar();
		// Only hour and minute matter. The stored time text is prefixed with today's date so the
		// full pattern parses; for example "08:30:00" gives today at 08:30.
		Date date = new Date();
		DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
		String temdate = dfdate.format(date);
		String sdate = temdate + " "
				+ list.get(lPosition).getStartTime();
		String edate = temdate + " "
				+ list.get(lPosition).getEndTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// On a parse failure the trace is logged and the pickers keep whatever calendar they
		// already had.
		try {
			stCal.setTime(df.parse(sdate));
			edCal.setTime(df.parse(edate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		tpstart.setCalender(stCal);
		tpend.setCalender(edCal);

		/* 初始化 服务方式(Linearlayout中的CheckBox) */
		LinearLayout lLayouttype = null;

		// Service modes are laid out two per row. Even i opens a new row; odd i adds the second
		// box and attaches the row.
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 1, 20, 1);
		String wiMode=areaInfo.getWiMode();
		// The stored mode text is a ";"-separated list of ssmIds; for example "2;5" checks the
		// boxes whose ssmId is 2 or 5.
		String[] wiModes=wiMode.split(";");

		 int count = wModeList.size();
		// The loop runs to i == count so an odd count still attaches its last half row. With count
		// 3, i=3 is odd and equals count, so the row holding only box 2 is added. With count 2,
		// i=2 is even and nothing extra happens.
		for (int i = 0; i <= count; i++) {
			if (i % 2 == 0) {
				if (i != count) {
					final VirtualServiceMode viMode = wModeList.get(i);
					lLayouttype = new LinearLayout(this);
					lLayouttype.setLayoutParams(params);
					lLayouttype.setWeightSum(2);
					lLayouttype.setOrientation(LinearLayout.HORIZONTAL);

					CheckBox checkBox = new CheckBox(this);
					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					checkParams.setMargins(10, 0, 0, 0);
					checkBox.setLayoutParams(checkParams);
					// The view id is the index into wModeList; modeCheckedChangeListener relies on
					// it to find the matching modes slot.
					checkBox.setId(i);
					checkBox.setTextColor(getResources().getColor(
							R.color.bg_header));
					checkBox.setText(viMode.getSsmName());
					checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
					lLayouttype.addView(checkBox);
					for(int j=0;j<wiModes.length;j++){
						if(wiModes[j].equals(viMode.getSsmId().toString())){
							checkBox.setChecked(true);
						}
					}
				}
			} else {
				if (i != count) {
					final VirtualServiceMode viMode = wModeList.get(i);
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
					lLayouttype.addView(checkBox);
					for(int j=0;j<wiModes.length;j++){
						if(wiModes[j].equals(viMode.getSsmId().toString())){
							checkBox.setChecked(true);
						}
					}
					linearLayout.addView(lLayouttype);
				}else {
					linearLayout.addView(lLayouttype);
				}
			}
		}

		ViewGroup view_warnMode = (ViewGroup) this
				.findViewById(R.id.warn_methoed);
		view_warnMode.addView(linearLayout);

		LinearLayout lLayoutPhone = (LinearLayout) this
				.findViewById(R.id.warn_phone_include);
		wphone = (EditText) lLayoutPhone.findViewById(R.id.warn_phone);

		// The phone field is prefilled with the stored warning phone; updateAreaWarnTime reads it
		// back when saving.
		wphone.setText(areaInfo.getWiTel());
	}

	/**
	 * Sets isOff to 1 while the state box is checked and 0 otherwise.
	 */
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
	 * Slot state sent with the request and written to the cache on success.
	 */
	int isOff = 0;
	/**
	 * Working copy of the seven day flags, in the same order as cbs[0..6]. updateAreaWarnTime joins
	 * these into the dates number.
	 */
	String[] tempdates = { "0", "0", "0", "0", "0", "0", "0" };
	/**
	 * 1 while the select-all box is checked, else 0.
	 */
	int isAllDay = 0;
	/**
	 * Guard between day boxes and the select-all box. Unchecking a day sets it false before
	 * unchecking select-all, so that box's listener clears only itself and not the other days.
	 * Example: all seven set, day 3 unchecked; select-all goes off and days 0 to 2 and 4 to 6 stay
	 * on.
	 */
	boolean isrunall = true;
	private CompoundButton.OnCheckedChangeListener dateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.warnadd_date_selectday:
				if (isChecked) {
					tempdates[0] = "1";
				} else {
					tempdates[0] = "0";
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
					for (int j = 0; j < tempdates.length; j++) {
						tempdates[j] = "1";
						cbs[j].setChecked(true);
					}
					isAllDay = 1;
				} else {
					// Only a direct uncheck of select-all, with the guard still true, clears all
					// seven days.
					if (isrunall) {
						for (int j = 0; j < tempdates.length; j++) {
							tempdates[j] = "0";
							cbs[j].setChecked(false);
						}
					}
					isAllDay = 0;
				}
				// Reset after every select-all change so the next direct uncheck of select-all
				// works again.
				isrunall = true;
				break;
			}
			// After any change, seven set days check select-all. Checking the last missing day
			// therefore turns select-all on as well.
			int k=0;
			for(int i=0;i<tempdates.length;i++){
				if(tempdates[i].equals("1")){
					k++;
				}
			}
			if(k==7){
				cbs[7].setChecked(true);
			}
		}

	};

	private CompoundButton.OnCheckedChangeListener modeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Finds the modes slot whose index equals the box id that initUi assigned.
			for(int i=0;i<wModeList.size();i++){
				if(i==buttonView.getId()){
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
	 * 组装修改预警的请求数据,校验不通过时返回null
	 * 
	 * @return
	 */
	public CData_AUWarn updateAreaWarnTime() {
		CData_AUWarn auWarn = new CData_AUWarn();
		MobileClientWarning2 mClientWarning2 = DataProvide.getDataProvide().getmClientWarning2();

		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < tempdates.length; i++) {
			stb.append(tempdates[i]);
		}
		// The seven flags are read as one decimal number, which drops leading zeros; for example
		// "0011111" becomes 11111, which initUi pads back.
		Integer days = Integer.parseInt(stb.toString());

		Calendar startCal = tpstart.getCalendar();
		Calendar endCal = tpend.getCalendar();
		StringBuffer startTime = new StringBuffer();
		// Times are built as HH:mm:00, zero-padded, to match the pattern initUi parses.
		if (startCal.get(Calendar.HOUR_OF_DAY) < 10) {
			startTime.append("0" + startCal.get(Calendar.HOUR_OF_DAY) + ":");
		} else {
			startTime
					.append(startCal.get(Calendar.HOUR_OF_DAY) + ":");
		}
		if (startCal.get(Calendar.MINUTE) < 10) {
			startTime.append("0" + startCal.get(Calendar.MINUTE) + ":");
		} else {
			startTime.append(startCal.get(Calendar.MINUTE) + ":");
		}
		startTime.append("00");

		StringBuffer endTime = new StringBuffer();
		if (endCal.get(Calendar.HOUR_OF_DAY) < 10) {
			endTime.append("0" + endCal.get(Calendar.HOUR_OF_DAY) + ":");
		} else {
			endTime.append(endCal.get(Calendar.HOUR_OF_DAY)
					+ ":");
		}
		if (endCal.get(Calendar.MINUTE) < 10) {
			endTime.append("0" + endCal.get(Calendar.MINUTE) + ":");
		} else {
			endTime.append(endCal.get(Calendar.MINUTE) + ":");
		}
		endTime.append("00");

		StringBuffer wiMode = new StringBuffer();
		// Checked modes are joined with ";" in wModeList order; for example modes {"2","0","5"}
		// gives "2;5".
		for(int i=0;i<modes.length;i++){
			if(!modes[i].equals("0")){
				if(wiMode.length()>0){
					wiMode.append(";");
				}
				wiMode.append(modes[i]);
			}
		}
		
		// Times are compared as HHmmss integers; for example 08:30:00 becomes 83000 and 17:00:00
		// becomes 170000, and start must be strictly lower.
		StringBuffer sba=new StringBuffer();
		String astartTime = startTime.substring(0,2);
		String bstartTime = startTime.substring(3,5);
		String cstartTime = startTime.substring(6,8);
		sba.append(astartTime);
		sba.append(bstartTime);
		sba.append(cstartTime);
		int dstartTime=Integer.parseInt(sba.toString());
		StringBuffer eba=new StringBuffer();
		String aendTime = endTime.substring(0,2);
		String bendTime = endTime.substring(3,5);
		String cendTime = endTime.substring(6,8);
		eba.append(aendTime);
		eba.append(bendTime);
		eba.append(cendTime);
		int dendTime=Integer.parseInt(eba.toString());
		
		int dnum=0;
		for(int i=0;i<tempdates.length;i++){
			if(tempdates[i].equals("0")){
				dnum++;
			}
		}
		// Checks run in order: at least one day, start before end, at least one mode, and a phone
		// of exactly 11 characters. The first failure shows a toast and yields null.
		if(dnum==7){
			Toast.makeText(this, "请选择一个预警日期",3000).show();
			auWarn = null;
		}else if(dstartTime<dendTime){
			int mnum=0;
			for(int i=0;i<modes.length;i++){
				if(modes[i].equals("0")){
					mnum++;
				}
			}
			if(mnum==modes.length){
				Toast.makeText(this, "请选择一个服务方式",3000).show();
				return null;
			}else if (wphone.getText().toString().equals("")
					|| wphone.getText() == null
					|| wphone.getText().toString().toCharArray().length != 11) {
				Toast.makeText(this, "预警手机不能为空或输入错误",3000).show();
				return null;
			} else {
				warnTime=new VirtualWarningTime();
				
				AreaWarningInfo areaInfo=mClientWarning2.boundWarnInfo();
				MobileClientBoundWarning boundWarn=areaInfo.getObjcet().get(cPosition);
				// Reusing the existing slot id points the request at the slot being edited.
				warnTime.setId(boundWarn.getWarningTime().get(lPosition).getId());
				warnTime.setDates(days);
				warnTime.setState(isOff);
				warnTime.setStartTime(startTime.toString());
				warnTime.setEndTime(endTime.toString());
				
				String timedata = JSON.toJSONString(warnTime);
				// The single slot is wrapped as {"data":[...]}; the bound data below uses the same
				// wrapper.
				timedata = "{\"data\":["  + timedata + "]}";

				CData_AddAreanWarn warnArea = new CData_AddAreanWarn();
				// Location fields are copied unchanged from the stored bound warning; bound state
				// 1 and type "0" are fixed values.
				warnArea.setBwid(boundWarn.getBwid());
				warnArea.setWid(areaInfo.getWiId());
				warnArea.setBwiAddRess(boundWarn.getBwiAddRess());
				warnArea.setBwiLatitude(boundWarn.getBwiLatitude());
				warnArea.setBwiLongitude(boundWarn.getBwiLongitude());
				warnArea.setBwiRaii(boundWarn.getBwiRaii());
				warnArea.setBwiState(1);
				warnArea.setBwiType("0");

				String areaData = JSON.toJSONString(warnArea);
				areaData = "{\"data\":[" + areaData + "]}";

				auWarn.setWid(areaInfo.getWiId().toString());
				// Vehicle id is taken the same way as in the mode query, from the current car
				// index.
				auWarn.setVid(dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid()+"");
				auWarn.setState("1");
				auWarn.setIsFullTime("1");
				auWarn.setTel(wphone.getText().toString());
				auWarn.setEwType("2");
				auWarn.setWiMode(wiMode.toString());
				auWarn.setData(timedata);
				auWarn.setBoundData(areaData);
			}
		}else{
			Toast.makeText(this, "开始时间不能早于或和结束时间一样", 3000).show();
			auWarn = null;
		}
		return auWarn;
	}
	
	@Override
	protected void onStart() {
		// Registers for mode replies, save results and HTTP errors. onStop removes the same three,
		// so each registration added here needs its removal there.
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
		// Acts only while the progress dialog is showing, which happens during a save. Errors
		// during the mode query produce no message.
		if(isProgressShow()) {
			dimissProgress();
			handler.sendEmptyMessage(200);
		}
	}
}
