/*
 * Edits one existing speed-warning time entry for the current vehicle. onCreate reads the entry
 * index from the intent, wires the title buttons and tab menu, labels the section headers and
 * posts a load message. The handler then queries the service modes through DataProvide,
 * callBack(List) stores them, and initUi fills the form from DataProvide's cached speed warning.
 * Checkbox listeners keep isOff, tempdates and modes in step with the form, and updateSpeedWarn
 * reads them to validate the input and build the request. On a "1" result, callBack(SData_BackRlt)
 * writes the edited entry into MainApplication.warnCachs and closes the screen.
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
 * 修改超速预警界面
 */
public class WarnUpdateSpeedActivity extends SuperActivity implements
		IWarnModeCallBack, IBackRltCallBack, IHttpErrorCallBack {

	public void AddMainView(ViewGroup mainView) {
		// The cast needs the root of R.layout.warnadd to be a ScrollView, or it throws
		// ClassCastException; every view id later looked up with findViewById comes from this
		// inflated layout.
		ScrollView reLayout = (ScrollView) LayoutInflater
				.from(WarnUpdateSpeedActivity.this).inflate(
						R.layout.warnadd, null);
		mainView.addView(reLayout);
	}

	/**
	 * Message codes for the handler below; code 200 is used separately, by errorCallBack, for HTTP
	 * errors.
	 */
	private static final int MSG_LOAD_WARN_SERVER_DATA = 11;
	private static final int MSG_SHOW_WARN_SERVER_DATA = 12;
	private static final int MSG_ADD_WARN = 13;
	private static final int MSG_ADD_WARN_RLT_OK = 14;
	/**
	 * Header titles in display order; initLayout reads indices 0 to 5 and maps them to the six
	 * header views, so the order here must match those views.
	 */
	List<String> group = initialData(new String[] { "预警状态", "选择日期", "选择时间",
			"服务方式", "预警手机", "超速预警值" });

	private DataProvide dataProvide;
	/**
	 * Index of the edited entry within speedWarnInfo().getObjcet(); initUi, updateSpeedWarn and
	 * the cache update in callBack all read the entry at this index.
	 */
	private int cPosition;

	/**
	 * Set only by callBack(List); initUi and modeCheckedChangeListener dereference it, so neither
	 * may run before the mode list arrives.
	 */
	private List<VirtualServiceMode> wModeList;

	/**
	 * Request built by the right title button; MSG_ADD_WARN sends it, and callBack(SData_BackRlt)
	 * reads its vid and speed fields to update the cache.
	 */
	private CData_AUWarn auWarn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("WarnAddLaunchActivity onCreate");
		MainApplication.getInstance().addActivity(this);

		dataProvide = DataProvide.getDataProvide();
		// Unboxing the "childPosition" extra throws NullPointerException if the extra is absent.
		cPosition = (Integer) getIntent().getExtras().get("childPosition");

		TextView tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("修改预警");
		Button btLeft = (Button) findViewById(R.id.title_left);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WarnUpdateSpeedActivity.this.finish();
			}
		});
		Button btRight = (Button) findViewById(R.id.title_right);
		btRight.setVisibility(View.VISIBLE);
		btRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 提交修改（服务方式取得、表单填好之前不提交）
				auWarn = tpstart == null ? null : updateSpeedWarn();
				if (auWarn != null) {
					handler.sendEmptyMessage(MSG_ADD_WARN);
				}

			}

		});

		// titleNames, itemNames and itemIcons are field initializers, so they are already filled
		// when onCreate runs; grid positions follow the itemNames order.
		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames,
				itemIcons);
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						// The y offset of the bottom bar's height plus one places the popup just
						// above the bottom bar.
						popup.showAtLocation(findViewById(R.id.warnadd_layout),
								Gravity.BOTTOM, 0,
								findViewById(R.id.bottom_layout).getHeight() + 1);
						tMenu.startFlipping();
					}

				}
			}
		});
		final GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions match itemNames indices: 0 home, 1 vehicles, 2 messages, 3 call, 4
				// route, 5 around, 6 products, 7 exit.
				switch (position) {
				case 0:
					Intent mainintent = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(mainintent);
					break;
				case 1:
					Intent clistintent = new Intent(getApplicationContext(),
							VehicleListActivity.class);
					startActivity(clistintent);
					break;
				case 2:
					Intent rinpintent = new Intent(getApplicationContext(),
							MainMsgActivity.class);
					startActivity(rinpintent);
					break;
				case 3:
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// on Android requires the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:4000000000"));
					startActivity(callIntent);
					
					break;
				case 4:
					Intent intentSpathP = new Intent(getApplicationContext(),
							SearchPathActivity.class);
					startActivity(intentSpathP);
					break;
				case 5:
					Intent intentARoUn = new Intent(getApplicationContext(),
							SearchAroundActivity.class);
					startActivity(intentARoUn);
					break;
				case 6:
					Intent cp = new Intent(getApplicationContext(),
							ProductsRecommedActivity.class);
					startActivity(cp);
					break;
				case 7:
					// Logs out of DataProvide and then closes every activity through
					// MainApplication.exit.
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});

		initLayout();

		// Posted after initLayout so the headers are labelled before any server data arrives.
		handler.sendEmptyMessage(MSG_LOAD_WARN_SERVER_DATA);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; the
	 * callbacks post messages here and do not show their results directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_WARN_SERVER_DATA:
				// 查询超速预警时间
				CData_QueryWarnMode cMode = new CData_QueryWarnMode();
				// The vehicle id comes from the entry at getCurCarIndex in the current vehicle
				// list, converted to a string.
				cMode.setVid(""
						+ dataProvide.getVehiclelist()
								.get(dataProvide.getCurCarIndex()).getVid());
				cMode.setItem("" + 1);

				dataProvide.QueryWarnMode(cMode);
				break;
			case MSG_ADD_WARN:
				showProgress();
				// auWarn is non-null here, because the right button posts this code only after a
				// null check.
				dataProvide.AUWarn(auWarn);// 修改
				break;
			case MSG_SHOW_WARN_SERVER_DATA:
				initUi();
				break;

			case MSG_ADD_WARN_RLT_OK:
				dimissProgress();
				Toast.makeText(WarnUpdateSpeedActivity.this, "修改预警成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			// Posted by errorCallBack after it closes the progress dialog.
			case 200:
				Toast.makeText(WarnUpdateSpeedActivity.this,
						getString(R.string.httperror), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A null list is ignored, and the form then stays unfilled. Otherwise modes gets one "0" slot
	 * per mode, indexed like wModeList and the checkbox ids. modes must exist before initUi runs,
	 * because pre-checking boxes there fires modeCheckedChangeListener, which writes into it.
	 */
	public void callBack(List<VirtualServiceMode> wModeList) {
		if (wModeList == null) {
			return;
		} else {
			this.wModeList = wModeList;
			modes = new String[wModeList.size()];
			for (int i = 0; i < modes.length; i++) {
				modes[i] = "0";
			}
			handler.sendEmptyMessage(MSG_SHOW_WARN_SERVER_DATA);
			return;
		}
	}

	public void callBack(SData_BackRlt backRlt) {
		// The update only counts as done when the result is "1". Any other result closes the
		// progress dialog, says the update failed and leaves the screen in place.
		if (backRlt.getResult() == "1" || backRlt.getResult().equals("1")) {
			// 更新当前缓存
			try {
				// The cache is keyed by the vehicle id string. With no entry, an empty
				// MobileClientWarning2 is built and stored at the end.
				MobileClientWarning2 cashWarn = MainApplication.warnCachs
						.get(auWarn.getVid());

				if (cashWarn == null) {
					cashWarn = new MobileClientWarning2();
				}
				// 设置速度预警信息
				SpeedWarningInfo cashSpeed = cashWarn.speedWarnInfo();
				if (cashSpeed == null) {
					cashSpeed = new SpeedWarningInfo();
					cashSpeed.setDeviceNum(auWarn.getVid());
				}
				// Overwrites the cached entry at cPosition with the dates and times from warnTime,
				// built by updateSpeedWarn, and with the current isOff.
				VirtualWarningTime cashWarnTime = cashSpeed.getObjcet().get(
						cPosition);
				cashWarnTime.setDates(warnTime.getDates());
				cashWarnTime.setState(isOff);
				cashWarnTime.setStartTime(warnTime.getStartTime());
				cashWarnTime.setEndTime(warnTime.getEndTime());
				cashSpeed.addOnepieceTime(cashWarnTime, cPosition);
				// Removing cPosition + 1 keeps the list length unchanged only if addOnepieceTime
				// inserts at cPosition and shifts later entries up.
				cashSpeed.getObjcet().remove(cPosition + 1);
				// Mode, phone and remark are copied from the request; the remark holds the speed
				// limit typed in speedet.
				cashSpeed.setWiMode(auWarn.getWiMode());
				cashSpeed.setWiTel(auWarn.getTel());
				cashSpeed.setWiRemark(auWarn.getReMark());
				cashWarn.reflashSpeedWarnInfo(cashSpeed);
				MainApplication.warnCachs.put(auWarn.getVid(), cashWarn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// MSG_ADD_WARN_RLT_OK closes the progress dialog, shows a toast and finishes the
			// activity.
			handler.sendEmptyMessage(MSG_ADD_WARN_RLT_OK);
		} else {
			dimissProgress();
			showToast("修改预警失败");
		}
	}

	/**
	 * The three menu arrays must stay aligned index by index, and with the switch in onItemClick.
	 */
	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边",
			"产品推荐", "退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0,
			R.drawable.main_map_aroun, R.drawable.cp0, R.drawable.iexit };

	/**
	 * 获取组标题
	 */
	public List<String> initialData(String[] strs) {
		// Copies the array into a new ArrayList in order; an empty array yields an empty list.
		List<String> group = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			group.add(strs[i]);
		}
		return group;
	}

	/**
	 * 设置组标题
	 */
	public void setHeaderTitle(View parent, String title) {
		// Each header view must contain a header_name TextView, or tvName is null.
		TextView tvName = (TextView) parent.findViewById(R.id.header_name);
		tvName.setText(title);
	}

	/**
	 * 初始化标题栏
	 */
	public void initLayout() {
		View headerState = this.findViewById(R.id.header_state);
		View header_date = this.findViewById(R.id.header_date);
		View header_time = this.findViewById(R.id.header_time);
		View header_methoed = this.findViewById(R.id.header_methoed);
		View header_phone = this.findViewById(R.id.header_phone);
		View header_speed = this.findViewById(R.id.header_speed);
		// The speed header here, and the warn_speed section in initUi, are made visible
		// explicitly.
		header_speed.setVisibility(View.VISIBLE);
		setHeaderTitle(headerState, group.get(0));
		setHeaderTitle(header_date, group.get(1));
		setHeaderTitle(header_time, group.get(2));
		setHeaderTitle(header_methoed, group.get(3));
		setHeaderTitle(header_phone, group.get(4));
		setHeaderTitle(header_speed, group.get(5));
	}

	/**
	 * Indices 0 to 6 are the day boxes and match tempdates; index 7 is the "all days" box.
	 */
	CheckBox[] cbs = new CheckBox[8];
	private TimePicker_ tpstart;
	private TimePicker_ tpend;
	EditText speedet;
	private EditText wphone;
	// 0表示没有选中，1表示选中
	int isOff = 0;

	/**
	 * Reads from DataProvide.getmClientWarning2(), not from MainApplication.warnCachs. It needs
	 * wModeList set and cPosition within the entry list.
	 */
	public void initUi() {
		MobileClientWarning2 mClientWarning2 = dataProvide
				.getmClientWarning2();
		SpeedWarningInfo speedInfo = mClientWarning2.speedWarnInfo();
		List<VirtualWarningTime> list = speedInfo.getObjcet();

		RelativeLayout reLayoutState = (RelativeLayout) this
				.findViewById(R.id.warn_state_include);
		CheckBox btnOff = (CheckBox) reLayoutState.findViewById(R.id.warn_state);
		// The listener is attached before setChecked, so isOff follows the stored state.
		// setChecked(false) on an unchecked box fires nothing, which is harmless because isOff
		// already starts at 0; a null state leaves the box and isOff unchanged.
		btnOff.setOnCheckedChangeListener(stateCheckedChangeListener);
		Integer state = list.get(cPosition).getState();
		if (state != null) {
			if (state == 1) {
				btnOff.setChecked(true);
			} else {
				btnOff.setChecked(false);
			}
		}
		RelativeLayout reLayoutDate = (RelativeLayout) this
				.findViewById(R.id.warn_date);
		CheckBox cbDay = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selectday);
		CheckBox cbOne = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selectone);
		CheckBox cbTwo = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selecttwo);
		CheckBox cbThree = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selectthree);
		CheckBox cbFour = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selectfour);
		CheckBox cbFive = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selectfive);
		CheckBox cbSix = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selectsix);
		CheckBox cbAll = (CheckBox) reLayoutDate
				.findViewById(R.id.warnadd_date_selectall);
		// dateCheckedChangeListener reads cbs[7], so cbs must be filled, as it is below, before
		// any date box is checked.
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

		// 预警日期选择，不足7位时前面补0
		String dates= list.get(cPosition).getDates().toString();
		// An Integer drops leading zeros, so the padding restores seven digits. For example, 101
		// becomes "0000101", which checks cbs[4] and cbs[6]; each check fires the listener, which
		// sets the matching tempdates slot.
		StringBuffer temp = new StringBuffer();
		if (dates != null) {
			int j = 0;
			char[] ch = dates.toCharArray();
			if (ch.length != 7) {
				for (int i = 0; i < 7 - ch.length; i++) {
					temp.append("0");
				}
			}
			String d = temp.toString() + dates.toString();
			ch = d.toCharArray();
			for (int i = 0; i < ch.length; i++) {
				if (String.valueOf(ch[i]).equals("1")) {
					cbs[i].setChecked(true);
					j++;
				}
				// j reaches seven only when all seven digits are "1", and the "all" box is then
				// checked.
				if (j == ch.length) {
					cbs[7].setChecked(true);
				}
			}
		}

		LinearLayout reLayoutTime = (LinearLayout) this
				.findViewById(R.id.warn_time);
		tpstart = (TimePicker_) reLayoutTime
				.findViewById(R.id.warnadd_time_tpstart);
		tpstart.setCurrentTimeFormate(24);
		tpend = (TimePicker_) reLayoutTime
				.findViewById(R.id.warnadd_time_tpend);
		tpend.setCurrentTimeFormate(24);

		// 取时间选择器的日历
		Calendar stCal = tpstart.getCalendar();
		Calendar edCal = tpend.getCalendar();
		// 得到当前时间
		Date date = new Date();
		// 日期格式
		DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
		String temdate = dfdate.format(date);
		// The stored HH:mm:ss time is prefixed with today's date so the full pattern can parse it;
		// only the hour and minute are read back later. If parsing fails, the trace is printed and
		// the calendars keep their prior time.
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

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 1, 20, 1);

		// 服务方式自动选择
		String wiMode = speedInfo.getWiMode();
		// The stored mode is a ";"-separated list of ssm ids; each box whose id appears in it is
		// pre-checked.
		String[] wiModes = wiMode.split(";");

		LinearLayout lLayout = null;
		// Boxes go two per row: an even i starts a row and an odd i completes it and adds it. The
		// loop runs to i == count so that an odd count still adds its final half row. For count 3,
		// i=3 adds the row holding box 2; for count 2, i=2 breaks; for count 0, no row is made.
		int count = wModeList.size();
		for (int i = 0; i <= count; i++) {
			if (i % 2 == 0) {
				if (i != count) {
					VirtualServiceMode viMode = wModeList.get(i);
					// 添加2个checkbox
					lLayout = new LinearLayout(this);
					lLayout.setLayoutParams(params);
					lLayout.setWeightSum(2);
					lLayout.setOrientation(LinearLayout.HORIZONTAL);

					// 创建checkbox
					CheckBox checkBox = new CheckBox(this);
					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					checkParams.setMargins(10, 0, 0, 0);
					checkBox.setLayoutParams(checkParams);
					// The id is the index into wModeList; modeCheckedChangeListener uses it to
					// find the slot in modes.
					checkBox.setId(i);
					checkBox.setTextColor(getResources().getColor(
							R.color.bg_header));
					checkBox.setText(viMode.getSsmName());
					// Attached before the setChecked below, so pre-checked boxes write their ssm
					// id into modes.
					checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
					lLayout.addView(checkBox);

					for (int j = 0; j < wiModes.length; j++) {
						if (wiModes[j].equals(viMode.getSsmId().toString())) {
							checkBox.setChecked(true);
						}
					}

				} else {
					// 最后一次不做任何操作
					break;
				}
			} else {
				if (i != count) {
					VirtualServiceMode viMode = wModeList.get(i);
					// 创建checkbox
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

					for (int j = 0; j < wiModes.length; j++) {
						if (wiModes[j].equals(viMode.getSsmId().toString())) {
							checkBox.setChecked(true);
						}
					}

					// 添加到总linear
					linearLayout.addView(lLayout);
				} else {// 奇数情况是最后一个
					// 添加到总linear
					linearLayout.addView(lLayout);
				}

			}
		}

		ViewGroup view_warnMode = (ViewGroup) this
				.findViewById(R.id.warn_methoed);
		view_warnMode.addView(linearLayout);

		LinearLayout lLayoutPhone = (LinearLayout) this
				.findViewById(R.id.warn_phone_include);
		wphone = (EditText) lLayoutPhone.findViewById(R.id.warn_phone);
		// speedet shows getWiRemark, and updateSpeedWarn sends the edited value back via
		// setReMark, so the speed limit travels in the remark field.
		wphone.setText(speedInfo.getWiTel());

		RelativeLayout speedLayout = (RelativeLayout) this
				.findViewById(R.id.warn_speed);
		speedLayout.setVisibility(View.VISIBLE);
		speedet = (EditText) speedLayout.findViewById(R.id.speed_et1);
		// 设置速度值
		speedet.setText(speedInfo.getWiRemark());

	}

	/**
	 * The last entry built by updateSpeedWarn; callBack(SData_BackRlt) copies it into the cache.
	 */
	VirtualWarningTime warnTime;

	/**
	 * Builds every value first and then validates in this order: days, time order, mode, phone,
	 * speed. On the first failure it shows a toast and returns null, with warnTime left unchanged.
	 */
	public CData_AUWarn updateSpeedWarn() {
		CData_AUWarn auWarn = new CData_AUWarn();
		MobileClientWarning2 mClientWarning2 = DataProvide.getDataProvide()
				.getmClientWarning2();

		// 1.预警状态由 isOff 表示

		// 2.预警日期
		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < tempdates.length; i++) {
			stb.append(tempdates[i]);
		}
		// parseInt drops leading zeros, for example "0010100" to 10100, which initUi pads back to
		// seven digits. All zeros parses to 0, which the day check rejects.
		Integer days = Integer.parseInt(stb.toString());

		// 3.预警时间
		Calendar startCal = tpstart.getCalendar();
		Calendar endCal = tpend.getCalendar();
		// 拼接开始时间
		StringBuffer startTime = new StringBuffer();
		// Each part is padded to two digits, for example 9:05 gives "09:05:00".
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
		// 拼接结束时间
		StringBuffer endTime = new StringBuffer();
		if (endCal.get(Calendar.HOUR_OF_DAY) < 10) {
			endTime.append("0" + endCal.get(Calendar.HOUR_OF_DAY) + ":");
		} else {
			endTime.append(endCal.get(Calendar.HOUR_OF_DAY) + ":");
		}
		if (endCal.get(Calendar.MINUTE) < 10) {
			endTime.append("0" + endCal.get(Calendar.MINUTE) + ":");
		} else {
			endTime.append(endCal.get(Calendar.MINUTE) + ":");
		}
		endTime.append("00");

		// 4.服务方式
		StringBuffer wiMode = new StringBuffer();
		// Joins the selected ssm ids with ";" in list order, for example {"0","3","5"} gives
		// "3;5"; unselected slots hold "0" and are skipped.
		for (int i = 0; i < modes.length; i++) {
			if (!modes[i].equals("0")) {
				if (wiMode.length() > 0) {
					wiMode.append(";");
				}
				wiMode.append(modes[i]);
			}
		}

		// Compares the times as HHmmss integers: "08:30:00" gives 83000 and "17:00:00" gives
		// 170000. Start must be strictly less than end, so equal times and ranges past midnight
		// are rejected.
		StringBuffer sba = new StringBuffer();
		// 拼接开始时间
		String astartTime = startTime.substring(0, 2);
		String bstartTime = startTime.substring(3, 5);
		String cstartTime = startTime.substring(6, 8);
		sba.append(astartTime);
		sba.append(bstartTime);
		sba.append(cstartTime);
		int dstartTime = Integer.parseInt(sba.toString());
		// 拼接结束时间
		StringBuffer eba = new StringBuffer();
		String aendTime = endTime.substring(0, 2);
		String bendTime = endTime.substring(3, 5);
		String cendTime = endTime.substring(6, 8);
		eba.append(aendTime);
		eba.append(bendTime);
		eba.append(cendTime);
		int dendTime = Integer.parseInt(eba.toString());

		int dnum = 0;
		for (int i = 0; i < tempdates.length; i++) {
			if (tempdates[i].equals("0")) {
				dnum++;
			}
		}
		// Seven "0" slots means no day is selected.
		if (dnum == 7) {
			Toast.makeText(WarnUpdateSpeedActivity.this, "请选择一个预警日期", 3000)
					.show();
			auWarn = null;
			return auWarn;
		}

		// 校验两个时间关系
		if (dstartTime < dendTime) {

		} else {
			Toast.makeText(WarnUpdateSpeedActivity.this,
					"开始时间不能早于或和结束时间一样", 3000).show();
			auWarn = null;
			return auWarn;
		}

		// 验证服务方式，是否选择，
		int mnum = 0;
		for (int i = 0; i < modes.length; i++) {
			if (modes[i].equals("0")) {
				mnum++;
			}
		}
		if (mnum == modes.length) {
			Toast.makeText(WarnUpdateSpeedActivity.this, "请选择一个服务方式",
					3000).show();
			return null;
		}

		// The phone must be exactly 11 characters long; its content is not checked for digits.
		if (wphone.getText().toString().equals("") || wphone.getText() == null
				|| wphone.getText().toString().toCharArray().length != 11) {
			Toast.makeText(WarnUpdateSpeedActivity.this, "预警手机不能为空或输入错误",
					3000).show();
			return null;
		}

		if (speedet.getText() == null
				|| speedet.getText().toString().equals("")) {
			Toast.makeText(WarnUpdateSpeedActivity.this, "预警速度不能为空", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			try {
				// The speed must parse as a float greater than zero: "0" is rejected, and "abc"
				// throws NumberFormatException, which is caught here.
				float speed = Float.parseFloat(speedet.getText().toString());
				if(speed<=0){
					Toast.makeText(WarnUpdateSpeedActivity.this, "请输入正确的速度值", Toast.LENGTH_SHORT).show();
					return null;
				}
			} catch (Exception e) {
				Toast.makeText(WarnUpdateSpeedActivity.this, "请输入数字格式的速度值", Toast.LENGTH_SHORT).show();
				return null;
			}

		}

		warnTime = new VirtualWarningTime();
		warnTime.setDates(days);
		warnTime.setState(isOff);
		warnTime.setStartTime(startTime.toString());
		warnTime.setEndTime(endTime.toString());
		// The id is copied from the existing entry at cPosition, so the request refers to that
		// entry.
		warnTime.setId(mClientWarning2.speedWarnInfo().getObjcet()
				.get(cPosition).getId());
		// fastjson serializes the single entry, which is wrapped as a one-element "data" array.
		String timedata = JSON.toJSONString(warnTime);
		timedata = "{\"data\":[" + timedata + "]}";

		auWarn.setWid(mClientWarning2.speedWarnInfo().getWiId().toString());
		auWarn.setVid(dataProvide.getVehiclelist()
				.get(dataProvide.getCurCarIndex()).getVid() + "");
		// state, isFullTime and ewType are fixed strings whatever the form holds; the user's
		// on/off choice travels only in warnTime's state.
		auWarn.setState("1");
		auWarn.setReMark(speedet.getText().toString());
		auWarn.setIsFullTime("1");
		auWarn.setTel(wphone.getText().toString());
		auWarn.setEwType("3");
		auWarn.setWiMode(wiMode.toString());
		auWarn.setData(timedata);

		return auWarn;

	}

	/**
	 * Keeps isOff at 1 when the state box is checked and 0 when it is not.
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
	/**
	 * One "0" or "1" per day box, in the same order as cbs[0..6]; updateSpeedWarn joins them into
	 * the dates number.
	 */
	String[] tempdates = { "0", "0", "0", "0", "0", "0", "0" };
	// 全部是否选中，0表示没有，1表示选中
	int isAllDay = 0;
	/**
	 * When a single day is unchecked, this is set to false before the "all" box is unchecked, so
	 * the "all" handler does not clear the other days; that handler resets it to true. For
	 * example, unchecking day 2 with all checked leaves six days set.
	 */
	boolean isrunall = true;
	private CompoundButton.OnCheckedChangeListener dateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case (R.id.warnadd_date_selectday):
				if (isChecked) {
					tempdates[0] = "1";
				} else {
					tempdates[0] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case (R.id.warnadd_date_selectone):
				if (isChecked) {
					tempdates[1] = "1";
				} else {
					tempdates[1] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case (R.id.warnadd_date_selecttwo):
				if (isChecked) {
					tempdates[2] = "1";
				} else {
					tempdates[2] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case (R.id.warnadd_date_selectthree):
				if (isChecked) {
					tempdates[3] = "1";
				} else {
					tempdates[3] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case (R.id.warnadd_date_selectfour):
				if (isChecked) {
					tempdates[4] = "1";
				} else {
					tempdates[4] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case (R.id.warnadd_date_selectfive):
				if (isChecked) {
					tempdates[5] = "1";
				} else {
					tempdates[5] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case (R.id.warnadd_date_selectsix):
				if (isChecked) {
					tempdates[6] = "1";
				} else {
					tempdates[6] = "0";
					isrunall = false;
					cbs[7].setChecked(false);
				}
				break;
			case (R.id.warnadd_date_selectall):
				if (isChecked) {
					// Each setChecked fires this listener again for that day, which sets the same
					// slot. The re-check at the end then finds the "all" box already checked, so
					// it fires no further event.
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
			}

			// 判断是否全选
			int k = 0;
			for (int i = 0; i < tempdates.length; i++) {
				if (tempdates[i].equals("1")) {
					k++;
				}
			}
			// Once all seven slots are "1", the "all" box is checked to match.
			if (k == 7) {
				cbs[7].setChecked(true);
			}

		}
	};

	String[] modes;
	private CompoundButton.OnCheckedChangeListener modeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The loop matches i against the box id, which initUi set to the wModeList index. A
			// checked box stores its ssm id and an unchecked one stores "0".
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
		// Registered before super.onStart and removed in onStop, so this activity is registered
		// only between onStart and onStop.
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
		// Pairs with addActivity in onCreate, so that MainApplication.exit no longer tracks this
		// activity.
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void errorCallBack(String errorType, String errorMessage) {
		// Acts only while the progress dialog shows; within this class, showProgress runs only
		// when the update is sent. An error with no dialog showing is ignored here.
		if (isProgressShow()) {
			dimissProgress();
			handler.sendEmptyMessage(200);
		}

	}
}
