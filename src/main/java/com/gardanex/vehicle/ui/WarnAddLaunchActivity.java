/*
 * Screen for adding a warning setting to the currently selected vehicle: it builds a form of
 * state, weekdays, start and end time, service modes and phone number, then submits it through the
 * shared DataProvide. At the end of onCreate a message makes the handler query the available
 * service modes. The list-result callBack stores them and has the handler build one checkbox per
 * mode in initUi. The complete button runs addLaunchWarn, which validates the form and builds a
 * CData_AUWarn, and the handler sends it. The result callBack or errorCallBack then closes the
 * progress dialog. The checkbox listeners write into the fields isOff, tempdates and modes, which
 * addLaunchWarn reads, and DataProvide callbacks are registered only between onStart and onStop.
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

public class WarnAddLaunchActivity extends SuperActivity implements IWarnModeCallBack,IBackRltCallBack,IHttpErrorCallBack{

	private TimePicker_ tpstart;
	private TimePicker_ tpend;
	private VirtualWarningTime warnTime;
	private EditText wphone;
	private List<VirtualServiceMode> wModeList;
	private CData_AUWarn auWarn;
	private DataProvide dataProvide;
	private final static int MSG_LOAD_WARN_SERVER_DATA=11;
	private final static int MSG_SHOW_WARN_SERVER_DATA=12;
	private final static int MSG_ADD_WARN=13;
	private final static int MSG_ADD_WARN_RLT_OK=14;
	/**
	 * Runs each step on the thread that created the activity, so server callbacks can post here
	 * instead of touching views directly. The what codes are the MSG_ constants plus 200, which
	 * errorCallBack posts.
	 */
	private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200://网络错误
					Toast.makeText(WarnAddLaunchActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
					break;
				case MSG_LOAD_WARN_SERVER_DATA:
					CData_QueryWarnMode cMode=new CData_QueryWarnMode();
					// The vehicle id is taken from the DataProvide vehicle list at the current car
					// index and sent as a string.
					cMode.setVid(dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid()+"");
					cMode.setItem("1");
					dataProvide.QueryWarnMode(cMode);
					break;
				case MSG_SHOW_WARN_SERVER_DATA:	
					initUi();
					break;
				case MSG_ADD_WARN:	
					// auWarn was set by the complete button just before this message was posted;
					// the dialog stays up until one of the result callbacks closes it.
					showProgress();
					dataProvide.AUWarn(auWarn);	
					break;
				case MSG_ADD_WARN_RLT_OK:	
					dimissProgress();
					Toast.makeText(WarnAddLaunchActivity.this, "添加预警成功", Toast.LENGTH_LONG).show();
					finish();					
					break;

				default:
					break;
				}
			}
		};
		
	@Override
	public void AddMainView(ViewGroup mainView) {
		// The inflated form is attached to the container the superclass passes in, and the
		// findViewById calls below look up views inside it.
		ScrollView reLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.warnadd, null); 
		mainView.addView(reLayout);
		
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("WarnAddLaunchActivity onCreate");
		MainApplication.getInstance().addActivity(this);
		dataProvide=DataProvide.getDataProvide();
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
				// addLaunchWarn returns null after showing its own toast when a check fails, so
				// nothing is sent in that case.
				auWarn =addLaunchWarn();
				if(auWarn!=null)
					handler.sendEmptyMessage(MSG_ADD_WARN);
			}
		});
		/**********************************************   底部菜单  ******************************************************/
		final TabMenu tMenu =new TabMenu(this, titleNames, itemNames, itemIcons);
		Button btnMenu=(Button)findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       	PopupWindow popup = tMenu.getPopup();
				if (popup!=null) {
					if (popup.isShowing()) {
						popup.dismiss();
					}else {
						// Shown at the bottom, raised by the bottom bar's height plus one pixel so
						// it opens just above that bar; a second tap on the button closes it.
						popup.showAtLocation(findViewById(R.id.warnadd_layout), Gravity.BOTTOM , 0, findViewById(R.id.bottom_layout).getHeight()+1);
						tMenu.startFlipping();
					}
				}
			}
		});
		
		GridView mGridView = tMenu.getGridView();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// Positions follow the order of itemNames and itemIcons: 0 home through 7 exit.
				switch (position) {
				case 0://主页
					intent =  new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					break;
				case 1://车辆管理
					intent =  new Intent(getApplicationContext(), VehicleListActivity.class);
					startActivity(intent);
					break;
				case 2://消息中心
					intent = new Intent(getApplicationContext(), MainMsgActivity.class);
					startActivity(intent);
					break;
				case 3://呼叫客服
					// ACTION_CALL dials the service number at once, without going through the
					// dialer, and needs the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
					startActivity(callIntent);
					break;
				case 4://路线规划
					intent = new Intent(getApplicationContext(), SearchPathActivity.class);
					startActivity(intent);
					break;
				case 5://查找周边
					intent = new Intent(getApplicationContext(), SearchAroundActivity.class);
					startActivity(intent);
					break;
				case 6://产品推荐
					intent = new Intent(getApplicationContext(), ProductsRecommedActivity.class);
					startActivity(intent);
					break;
				case 7://退出
					// The session is logged out before the application exits.
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});
		/**********************************************   底部菜单  ******************************************************/
		initLayout();	
		// Posting instead of querying directly lets onCreate return and onStart register the mode
		// callback before the query goes out.
		handler.sendEmptyMessage(MSG_LOAD_WARN_SERVER_DATA);
	}
	
	@Override
	public void callBack(List<VirtualServiceMode> wModeList) {
		if (wModeList != null) {
			this.wModeList = wModeList;
			modes = new String[wModeList.size()];
			for (int i=0;i<modes.length;i++) {
			    modes[i] = "0";
			}
			handler.sendEmptyMessage(MSG_SHOW_WARN_SERVER_DATA);
		}
	}
	
	@Override
	public void callBack(SData_BackRlt backRlt) {
		// Only a result of "1" counts as success. On any other result the progress dialog closes
		// and the failure is shown.
		if(backRlt.getResult()=="1"||backRlt.getResult().equals("1")){
			// Sets the static flag on VehicleWarnActivity before this screen finishes.
			VehicleWarnActivity.isAddReflash=true;
			handler.sendEmptyMessage(MSG_ADD_WARN_RLT_OK);
		}else{
			// On failure the dialog is closed here directly; only success goes through the
			// handler, which also finishes the activity.
			dimissProgress();
			showToast("添加预警失败");
		}
		
	}

	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划",
			"查找周边", "产品推荐","退出"};
	/**
	 * Both itemNames and itemIcons hold eight entries, and position i of one matches position i of
	 * the other.
	 */
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun,
			R.drawable.cp0, R.drawable.iexit };
	
	/**
	 * 初始化数据
	 */
	public List<String> initialData(String[] strs) {
		// Copies the array into a new list in the same order.
		List<String> group = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			group.add(strs[i]);
		}
		return group;
	}
	
	/**
	 * The five section titles, used by index 0 to 4 in initLayout.
	 */
	List<String> group = initialData(new String[] { "预警状态", "选择日期", "选择时间",
	"服务方式", "预警手机" });
	
	/**
	 * 设置标头的标题
	 */
	public void setHeaderTitle(View parent,String title){
		// Each header include has its own header_name view, so the lookup is scoped to the given
		// parent.
		TextView tvName = (TextView)parent.findViewById(R.id.header_name);
		tvName.setText(title);
	}

	RelativeLayout stateLayout;
	RelativeLayout dateLayout;
	LinearLayout timeLayout;
	LinearLayout modeLayout;
	LinearLayout phoneLayout;
	/**
	 * Slots 0 to 6 hold the single-day boxes in the same order as tempdates, and slot 7 holds the
	 * select-all box.
	 */
	CheckBox [] cbs=new CheckBox[8];
	/**
	 * While empty, addLaunchWarn counts zero unselected of zero modes, 0 equals 0, so it asks the
	 * user to pick a service mode.
	 */
	String[] modes = {}; // 服务方式未取得前为空
	
	/**
	 * Each section is wired only while its layout field is still null, so calling this again does
	 * not bind listeners twice.
	 */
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
		
		if(stateLayout==null){
			stateLayout = (RelativeLayout) findViewById(R.id.warn_state_include);
			CheckBox  btnOff = (CheckBox) stateLayout.findViewById(R.id.warn_state);
			btnOff.setOnCheckedChangeListener(stateCheckedChangeListener);
		}	
		if(dateLayout==null){
			dateLayout = (RelativeLayout) findViewById(R.id.warn_date);
			CheckBox  cbDay = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectday);
			CheckBox  cbOne = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectone);
			CheckBox  cbTwo = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selecttwo);
			CheckBox  cbThree = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectthree);
			CheckBox  cbFour = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectfour);
			CheckBox  cbFive = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectfive);
			CheckBox  cbSix = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectsix);
			CheckBox  cbAll = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectall);
			
			cbDay.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbOne.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbTwo.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbThree.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbFour.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbFive.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbSix.setOnCheckedChangeListener(dateCheckedChangeListener);
			cbAll.setOnCheckedChangeListener(dateCheckedChangeListener);
			
			cbs[0]=cbDay;
			cbs[1]=cbOne;
			cbs[2]=cbTwo;
			cbs[3]=cbThree;
			cbs[4]=cbFour;
			cbs[5]=cbFive;
			cbs[6]=cbSix;
			cbs[7]=cbAll;
		}
		if(timeLayout==null){
			timeLayout = (LinearLayout) findViewById(R.id.warn_time);
			tpstart = (TimePicker_) timeLayout.findViewById(R.id.warnadd_time_tpstart);
			tpstart.setCurrentTimeFormate(24);
			tpend = (TimePicker_) timeLayout.findViewById(R.id.warnadd_time_tpend);
			tpend.setCurrentTimeFormate(24);
			@SuppressWarnings("deprecation")
			Date date = new Date(System.currentTimeMillis());
			Calendar cStart = Calendar.getInstance();
			cStart.set(date.getYear(),date.getMonth(),date.getDate(),0,0);
			tpstart.setCalender(cStart);
			Calendar cEnd = Calendar.getInstance();
			// The start picker defaults to 00:00 and the end picker to 23:59 of the current day,
			// both on a 24-hour clock.
			cEnd.set(date.getYear(),date.getMonth(),date.getDate(),23,59);
			tpend.setCalender(cEnd);
		}
		if(phoneLayout==null){
			phoneLayout = (LinearLayout) findViewById(R.id.warn_phone_include);
			wphone = (EditText) phoneLayout.findViewById(R.id.warn_phone);
			if(getIntent()!=null){
				
				// The phone field is prefilled from the carRegistTel extra of the launching
				// intent.
				wphone.setText(getIntent().getStringExtra("carRegistTel"));
			}
		}
	}
	
	public void initUi(){	
		// The mode rows are built only once, so a second mode result does not add another copy.
		if(modeLayout==null){
			modeLayout = new LinearLayout(this);
			modeLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 1, 20, 1);
			VirtualServiceMode viMode ;
			LinearLayout lLayout = null;
			int count = wModeList.size();
			// 每行两个服务方式复选框
	        for (int i=0;i<=count;i++){
	        	if((i%2)==0){
	        		if(i==count){
	        			break;
	        		}
	        		 viMode = wModeList.get(i);	
	        		lLayout = new LinearLayout(this);
		    		lLayout.setLayoutParams(params);
		    		lLayout.setWeightSum(2.0f);
		    		lLayout.setOrientation(LinearLayout.HORIZONTAL);
	        		CheckBox checkBox = new CheckBox(this);
	        		LinearLayout.LayoutParams checkParams=
	        				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		    		checkParams.setMargins(10, 0, 0, 0);
		    		checkBox.setLayoutParams(checkParams);
	        		// The checkbox id is the mode's index, which modeCheckedChangeListener uses to
	        		// find its slot in modes.
	        		checkBox.setId(i);
	        		checkBox.setTextColor(getResources().getColor(R.color.bg_header));
	        		checkBox.setText(viMode.getSsmName());
	        		checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
	        		lLayout.addView(checkBox);
	        	}else{
	        		if(i==count){
		    		   modeLayout.addView(lLayout);
		    		   break;
	        		}
        			viMode = wModeList.get(i);	
        			CheckBox checkBox = new CheckBox(this);
            		LinearLayout.LayoutParams checkParams=
	        				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        			checkParams.setMargins(10, 0, 0, 0);
        			checkBox.setLayoutParams(checkParams);
        			checkBox.setId(i);
        			checkBox.setTextColor(getResources().getColor(R.color.bg_header));
        			checkBox.setText(viMode.getSsmName());
        			checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
        			lLayout.addView(checkBox);
        		    modeLayout.addView(lLayout);
	        	}
	        }
		ViewGroup view_warnMode=(ViewGroup) findViewById(R.id.warn_methoed);
			view_warnMode.addView(modeLayout);	
		}
	}
	/**
	 * 数据校验 
	 * */
	public CData_AUWarn addLaunchWarn(){
		CData_AUWarn auWarn = new CData_AUWarn();
		MobileClientWarning2 mClientWarning2 = DataProvide.getDataProvide().getmClientWarning2();
		StringBuffer stb = new StringBuffer();
		for (int i=0;i<tempdates.length;i++) {
			stb.append(tempdates[i]);
		}
		// The seven day flags are joined and parsed as one number, for example 1,0,1,0,0,0,0 gives
		// "1010000" and 1010000; a leading "0" is lost, so 0,1,0,0,0,0,0 gives 100000.
		Integer days= Integer.parseInt(stb.toString());
		
		Calendar startCal = tpstart.getCalendar();
		Calendar endCal = tpend.getCalendar();
		// Times are built as zero-padded HH:mm:00 strings, for example 8 h 5 min gives "08:05:00".
		StringBuffer startTime = new StringBuffer();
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
		StringBuffer endTime = new StringBuffer();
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
		StringBuffer wiMode = new StringBuffer();
		// Selected mode ids are joined with ";", so modes 0, 3 and 5 give "3;5".
		for (int i=0;i<modes.length;i++) {
			if (!modes[i].equals("0")) {
				if (wiMode.length() > 0) {
					wiMode.append(";");
				}
				wiMode.append(modes[i]);
			}
		}
		
        StringBuffer sba = new StringBuffer();
        // Removing the colons turns each time into a comparable HHmmss number, for example
        // "08:05:00" gives 80500 and "23:59:00" gives 235900.
        String astartTime = startTime.substring(0,2);
        String bstartTime = startTime.substring(3,5);
        String cstartTime = startTime.substring(6,8);
        sba.append(astartTime).append(bstartTime).append(cstartTime);
        int dstartTime = Integer.parseInt(sba.toString());
        
        StringBuffer eba = new StringBuffer();
        String aendTime = endTime.substring(0,2);
        String bendTime = endTime.substring(3,5);
        String cendTime = endTime.substring(6,8);
        eba.append(aendTime).append(bendTime).append(cendTime);
        int dendTime = Integer.parseInt(eba.toString());
        
        int dnum=0;
		for (int i=0;i<tempdates.length;i++){
			if(tempdates[i].equals("0")){
				dnum++;
			}	
		}
        // Seven "0" flags mean no day is ticked.
        if(dnum==7){
        	   Toast.makeText(this, "请选择一个预警日期", Toast.LENGTH_LONG).show();
        	   auWarn=null;
        }else{
              // The start must be strictly before the end; equal times are rejected as well.
              if(dstartTime<dendTime){
            	  int mnum=0;
           	      for (int i=0;i<modes.length;i++){	
        	          if(modes[i].equals("0")){
        		          mnum++;
        	          }	
            	  }
           	      if(mnum==modes.length){
           	    	 Toast.makeText(this, "请选择一个服务方式", Toast.LENGTH_LONG).show();
           	    	 return null;
           	      }
           	      // The phone number must be exactly 11 characters.
           	      if(wphone.getText().toString().equals("")||wphone.getText()==null||wphone.getText().toString().toCharArray().length!=11){
           	    	 Toast.makeText(this, "预警手机不能为空或输入错误", Toast.LENGTH_LONG).show(); 
          	        return null;
           	      }
           	  // Only a single time period with id 0 is sent, wrapped as a one-element array under
           	  // "data", for example {"data":[{...}]}.
           	  warnTime= new VirtualWarningTime();  //预警时间段
           	  warnTime.setId(0);
           	  warnTime.setDates(days);
           	  warnTime.setState(isOff);	
           	  warnTime.setStartTime(startTime.toString());
           	  warnTime.setEndTime(endTime.toString());
           	  String timedata = JSON.toJSONString(warnTime);
           	  timedata = "{\"data\":["+timedata+"]}";
           	  // The warning id comes from the launch warning info held by DataProvide; the state,
           	  // full-time and type fields are always sent as "1".
           	  auWarn.setWid(mClientWarning2.launchWarnInfo().getWiId().toString());
           	  auWarn.setVid(""+dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid());
           	  auWarn.setState("1");
           	  auWarn.setIsFullTime("1");
           	  auWarn.setTel(wphone.getText().toString());
           	  auWarn.setEwType("1");
           	  auWarn.setWiMode(wiMode.toString());
           	  auWarn.setData(timedata);
          }else{
        	  Toast.makeText(this, "开始时间不能早于或和结束时间一样", Toast.LENGTH_LONG).show();
        	  auWarn=null;
          }
        }
       return auWarn;
	}
	
	/**
	 * 预警状态监听
	 */
	int isOff=0;
	private CompoundButton.OnCheckedChangeListener stateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				isOff=1;
			}else{
				isOff=0;
			}
		}
	};
	
	/**
	 * 预警日期监听
	 */
	String[] tempdates={"0","0","0","0","0","0","0"};//预警日期
	int isAllDay=0;//全天
	/**
	 * Cleared just before a single-day box unticks select-all, so the select-all branch knows the
	 * untick came from a day and leaves the other days as they are.
	 */
	boolean isrunall=true;
	private CompoundButton.OnCheckedChangeListener dateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.warnadd_date_selectday:
				if(isChecked){
					tempdates[0]="1";
				}else{
					tempdates[0]="0";
					isrunall=false;
					// CompoundButton only calls listeners when the state really changes, so this
					// re-enters the listener with the select-all id only if select-all was ticked.
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectone:
				if(isChecked){
					tempdates[1]="1";
				}else{
					tempdates[1]="0";
					isrunall=false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selecttwo:
				if(isChecked){
					tempdates[2]="1";
				}else{
					tempdates[2]="0";
					isrunall=false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectthree:
				if(isChecked){
					tempdates[3]="1";
				}else{
					tempdates[3]="0";
					isrunall=false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfour:
				if(isChecked){
					tempdates[4]="1";
				}else{
					tempdates[4]="0";
					isrunall=false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectfive:
				if(isChecked){
					tempdates[5]="1";
				}else{
					tempdates[5]="0";
					isrunall=false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectsix:
				if(isChecked){
					tempdates[6]="1";
				}else{
					tempdates[6]="0";
					isrunall=false;
					cbs[7].setChecked(false);
				}
				break;
			case R.id.warnadd_date_selectall:
				if(isChecked){
					// Ticking each day box re-enters this listener for that day, which sets the
					// same flag again.
					for (int i=0;i<tempdates.length;i++){
						tempdates[i]="1";
						cbs[i].setChecked(true);
					}
					isAllDay=1;
				}else{
					// Only a direct untick of select-all clears every day; an untick caused by a
					// day box keeps the rest.
					if(isrunall){
						for (int i=0;i<tempdates.length;i++){
							tempdates[i]="0";
							cbs[i].setChecked(false);
						}
					}
					isAllDay=0;
				}
				// Reset so that the next direct use of select-all behaves normally again.
				isrunall=true;
				break;
			}
			int k=0;
			for (int i=0;i<tempdates.length;i++){
				if(tempdates[i].equals("1")){
					k++;
				}	
			}
			// Once all seven days are ticked, one by one or through select-all, select-all is
			// ticked as well.
			if(k==7){
				cbs[7].setChecked(true);
			}
		}
	};
	/**
	 * 预警方式
	 */
	private CompoundButton.OnCheckedChangeListener modeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Finds the slot whose index equals the checkbox id. A ticked box stores the mode's id
			// as a string, an unticked one stores "0".
			for(int i=0;i<wModeList.size();i++){
				if(i==buttonView.getId()){
					if(isChecked){
						modes[i]=wModeList.get(i).getSsmId().toString();
					}else{
						modes[i]="0";
					}
					
				}
			}	
		}
	};

	@Override
	protected void onStart() {
		// Registered every time the screen becomes visible, so results from DataProvide reach this
		// activity only while it is started.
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
		// Removed in the same set as onStart added them, so a stopped screen is not registered
		// with DataProvide.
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
		// Acts only while the progress dialog is showing; when no dialog is up, the error gets no
		// toast from this method.
		if(isProgressShow()){
			dimissProgress();
			handler.sendEmptyMessage(200);
		}
		
	}
	
}
