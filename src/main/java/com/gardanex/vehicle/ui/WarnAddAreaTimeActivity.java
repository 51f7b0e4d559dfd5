/*
 * Adds a time-bounded warning to one stored geofence area for the current vehicle. onCreate sets
 * up the title bar, the bottom menu and the fixed form sections, then posts a message whose
 * handler asks DataProvide for the available service modes. The mode callback sizes the modes
 * array and posts a second message that builds one checkbox per mode. Checkbox listeners keep the
 * shared fields tempdates, modes and isOff in step with the form. The complete button runs
 * addAreaWarnTime, which checks those fields and builds the request; a non-null request is sent
 * through the handler, and the result callback either closes the screen or shows that the add
 * failed.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.gardanex.vehicle.info.SItem_VehicleData;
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

/**
 * 电子围栏界面
 */
public class WarnAddAreaTimeActivity extends SuperActivity implements IWarnModeCallBack,IBackRltCallBack,IHttpErrorCallBack {

    /**
     * Shared DataProvide instance. It supplies the vehicle list, the current car index and the
     * bound-warning data, and it sends the requests whose replies come back through the three
     * callback interfaces this activity implements.
     */
    private DataProvide dataProvide;
    /**
     * Index into the area list returned by areaInfo.getObjcet(); addAreaWarnTime uses it to pick
     * which stored area the new warning is attached to.
     */
    private int childPosition;
    /**
     * Set by the complete button and read later by the MSG_ADD_WARN case. It is a field because
     * the handler runs after the click listener has returned.
     */
    private CData_AUWarn auWarn;

    /**
     * Message codes for the handler below. Clicks and callbacks only post these codes, and the
     * handler does the matching work on the main thread.
     */
    private static final int MSG_LOAD_WARN_SERVER_DATA = 11;// 预警服务数据
    private static final int MSG_SHOW_WARN_SERVER_DATA = 12;
    private static final int MSG_ADD_WARN = 13;// 添加预警
    private static final int MSG_ADD_WARN_RLT_OK = 14;// 添加预警结果

    /**
     * Set only by the mode callback. initUi and modeCheckedChangeListener index it with the same
     * positions as modes, so the two must stay the same length.
     */
    private List<VirtualServiceMode> wModeList;// 预警服务数据

    /**
     * Inflates the warnadd form into the container passed in; the findViewById lookups in onCreate
     * and initLayout search this inflated tree.
     */
    @Override
    public void AddMainView(ViewGroup mainView) {
        ScrollView reLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.warnadd, null);
        mainView.addView(reLayout);
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("WarnAddAreaTimeActivity onCreate");
        MainApplication.getInstance().addActivity(this);
        dataProvide = DataProvide.getDataProvide();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a childPosition extra; Bundle.getInt returns 0 when the
        // key is absent, which would select the first area.
        childPosition = bundle.getInt("childPosition");

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("添加预警");

        Button back = (Button) findViewById(R.id.title_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        // addAreaWarnTime shows its own toast and returns null when a check fails, so MSG_ADD_WARN
        // is posted only with a fully built request.
        Button complete = (Button) findViewById(R.id.title_right);
        complete.setVisibility(View.VISIBLE);
        complete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                auWarn = addAreaWarnTime();
                if(auWarn!=null){
                    handler.sendEmptyMessage(MSG_ADD_WARN);
                }

            }
        });


        // The switch in the grid listener below maps grid positions in the order of itemNames, so
        // the three arrays must keep matching lengths and order.
        TabMenu tMenu = new TabMenu(this, titleNames, itemNames, itemIcons);
        Button btnMenu = (Button) findViewById(R.id.bottom_right);
        btnMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the menu popup. It is shown at the bottom of the form root and lifted by
                // the bottom bar's height plus one pixel, so it sits just above the bar.
                PopupWindow popup = tMenu.getPopup();
                if (popup != null) {
                    if (popup.isShowing()) {
                        popup.dismiss();
                    } else {
                        popup.showAtLocation(findViewById(R.id.warnadd_layout), Gravity.BOTTOM, 0,
                                findViewById(R.id.bottom_layout).getHeight() + 1);
                        tMenu.startFlipping();
                    }
                }
            }
        });

        GridView mGridView = tMenu.getGridView();
        mGridView.setOnItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions 0 to 7 match the eight itemNames entries. Position 3 starts a direct
                // phone call with ACTION_CALL, which needs the call permission. Position 7 logs
                // out through DataProvide and then calls the application's exit.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getApplicationContext(), VehicleListActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), MainMsgActivity.class));
                        break;
                    case 3:
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        startActivity(callIntent);
                        break;
                    case 4:
                        startActivity(new Intent(getApplicationContext(), SearchPathActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(getApplicationContext(), SearchAroundActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(getApplicationContext(), ProductsRecommedActivity.class));
                        break;
                    case 7:
                        DataProvide.getDataProvide().logOut();
                        MainApplication.getInstance().exit();
                        break;
                }
            }
        });

        // Wires the sections whose content is fixed. The service-mode section depends on server
        // data, so initUi builds it later, after the mode callback.
        initLayout();


        // Posted instead of run inline, so the mode query is started by the handler after onCreate
        // returns.
        handler.sendEmptyMessage(MSG_LOAD_WARN_SERVER_DATA);
    }

    @Override
    public void callBack(List<VirtualServiceMode> wModeList) {
        if (wModeList != null) {
            this.wModeList = wModeList;
            // Every mode starts as "0", meaning unchecked; a checked mode stores its ssm id in the
            // same slot. A null list leaves modes empty and the mode section is never built.
            modes = new String[wModeList.size()];
            for (int i = 0; i < modes.length; i++) {
                modes[i] = "0";
            }
            handler.sendEmptyMessage(MSG_SHOW_WARN_SERVER_DATA);
        }
    }

    @Override
    public void callBack(SData_BackRlt backRlt) {
        // Only a result of "1" counts as success. It flags the warning list to reload and closes
        // this screen; any other result closes the progress dialog and says the add failed.
        if(backRlt.getResult() == "1" || backRlt.getResult().equals("1")){
            VehicleWarnActivity.isAddReflash=true;
            handler.sendEmptyMessage(MSG_ADD_WARN_RLT_OK);
        } else {
            dimissProgress();
            showToast("添加预警失败");
        }
    }
    /**
     * Created as a field during construction on the main thread, so it uses the main looper; UI
     * work triggered by network callbacks goes through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_WARN_SERVER_DATA: {
                    CData_QueryWarnMode cMode = new CData_QueryWarnMode();
                    // Asks for the modes of the vehicle at the current car index; the vid is
                    // turned into a string by concatenating it with "".
                    cMode.setVid(dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid() + "");
                    cMode.setItem("1");
                    dataProvide.QueryWarnMode(cMode);
                }
                break;
                case MSG_SHOW_WARN_SERVER_DATA: {
                    // initUi does nothing once modeLayout exists, so a repeated mode callback does
                    // not add a second set of checkboxes.
                    initUi();
                }
                break;
                case MSG_ADD_WARN: {
                    showProgress();
                    // The progress dialog stays up until the result callback or errorCallBack
                    // dismisses it.
                    dataProvide.AUWarn(auWarn);
                }
                break;
                case MSG_ADD_WARN_RLT_OK: {

                    dimissProgress();
                    Toast.makeText(WarnAddAreaTimeActivity.this, "添加预警" + "成功", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
                // Posted only by errorCallBack, after it has dismissed the progress dialog.
                case 200: {
                    Toast.makeText(WarnAddAreaTimeActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }


    };

    /**
     * 各栏标题
     */
    List<String> group = initialData(new String[]{"预警状态", "选择日期", "选择时间", "服务方式", "预警手机"});
    /**
     * Tab titles plus eight menu entries and their icons; itemNames and itemIcons are paired by
     * index.
     */
    String[] titleNames = {"常用", "设置", "工具"};
    String[] itemNames = {"主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边", "产品推荐", "退出"};
    int[] itemIcons = {R.drawable.ihome, R.drawable.icar, R.drawable.imsg, R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun, R.drawable.cp0, R.drawable.iexit};

    /**
     * Built anew on each successful addAreaWarnTime call and sent as JSON in the request's data
     * field.
     */
    VirtualWarningTime warnTime;
    /**
     * After the mode callback, slot i holds "0" when mode i is unchecked or its ssm id when
     * checked; addAreaWarnTime joins the slots that are not "0".
     */
    String[] modes = {}; // 服务方式未取得前为空
    RelativeLayout stateLayout;
    RelativeLayout dateLayout;
    /**
     * 24-hour pickers; addAreaWarnTime reads only the hour and minute from their calendars.
     */
    private TimePicker_ tpstart;
    private TimePicker_ tpend;
    LinearLayout timeLayout;
    LinearLayout modeLayout;
    LinearLayout phoneLayout;
    private EditText wphone;


    /**
     * 静态数据
     *
     * @param strs
     * @return
     */
    public List<String> initialData(String[] strs) {
        // Copies the array into a new list in the same order; initLayout reads the five section
        // titles from group by index 0 to 4.
        List<String> group = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            group.add(strs[i]);
        }
        return group;

    }

    /**
     * Each section header holds a view with id header_name. Searching inside the given parent lets
     * the same id appear in all five headers.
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

        // Each section is looked up and wired only while its field is still null, so calling
        // initLayout again does not attach listeners twice.
        if (stateLayout == null) {
            stateLayout = (RelativeLayout) findViewById(R.id.warn_state_include);
            CheckBox btnOff = (CheckBox) stateLayout.findViewById(R.id.warn_state);
            btnOff.setOnCheckedChangeListener(stateCheckedChangeListener);
        }
        if (dateLayout == null) {
            dateLayout = (RelativeLayout) findViewById(R.id.warn_date);
            CheckBox cbDay = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectday);
            CheckBox cbOne = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectone);
            CheckBox cbTwo = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selecttwo);
            CheckBox cbThree = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectthree);
            CheckBox cbFour = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectfour);
            CheckBox cbFive = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectfive);
            CheckBox cbSix = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectsix);
            CheckBox cbAll = (CheckBox) dateLayout.findViewById(R.id.warnadd_date_selectall);

            cbDay.setOnCheckedChangeListener(dateCheckedChangeListener);
            cbOne.setOnCheckedChangeListener(dateCheckedChangeListener);
            cbTwo.setOnCheckedChangeListener(dateCheckedChangeListener);
            cbThree.setOnCheckedChangeListener(dateCheckedChangeListener);
            cbFour.setOnCheckedChangeListener(dateCheckedChangeListener);
            cbFive.setOnCheckedChangeListener(dateCheckedChangeListener);
            cbSix.setOnCheckedChangeListener(dateCheckedChangeListener);
            cbAll.setOnCheckedChangeListener(dateCheckedChangeListener);

            // Slots 0 to 6 pair one-to-one with tempdates, and slot 7 is the select-all box;
            // dateCheckedChangeListener depends on this order.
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

            tpstart = (TimePicker_) timeLayout.findViewById(R.id.warnadd_time_tpstart);
            tpstart.setCurrentTimeFormate(24);
            tpend = (TimePicker_) timeLayout.findViewById(R.id.warnadd_time_tpend);
            tpend.setCurrentTimeFormate(24);
            //设置默认开始时间为当天的00:00，结束时间为当天23:59
            Date date = new Date(System.currentTimeMillis());
            Calendar cStart = Calendar.getInstance();
            cStart.set(date.getYear(), date.getMonth(), date.getDate(), 0, 0);
            tpstart.setCalender(cStart);
            Calendar cEnd = Calendar.getInstance();
            cEnd.set(date.getYear(), date.getMonth(), date.getDate(), 23, 59);
            tpend.setCalender(cEnd);
        }
        // The phone field is prefilled from the carRegistTel extra and stays editable;
        // addAreaWarnTime accepts it only with exactly 11 characters.
        if (phoneLayout == null) {
            phoneLayout = (LinearLayout) findViewById(R.id.warn_phone_include);
            wphone = (EditText) phoneLayout.findViewById(R.id.warn_phone);
            if (getIntent() != null) {
                wphone.setText(getIntent().getStringExtra("carRegistTel"));
            }
        }

    }

    /**
     * Builds the mode section with two checkboxes per horizontal row. For example, with count 3:
     * i=0 opens row A with mode 0, i=1 adds mode 1 and attaches row A, i=2 opens row B with mode
     * 2, and i=3 (odd and equal to count) attaches the half-filled row B. With count 2 the loop
     * stops at i=2 through the break. With count 0 an empty section is attached.
     */
    public void initUi() {
        if (modeLayout == null) {
            modeLayout = new LinearLayout(this);
            modeLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 1, 20, 1);
            LinearLayout lLayout = null;
            int count = wModeList.size();
            // Runs to count inclusive so that the extra odd step can attach a last row holding
            // only one checkbox.
            for (int i = 0; i <= count; i++) {
                if (i % 2 == 0) {
                    if (i == count) {
                        break;
                    } else {
                        VirtualServiceMode viMode = wModeList.get(i);
                        lLayout = new LinearLayout(this);
                        lLayout.setLayoutParams(params);
                        lLayout.setWeightSum(2.0f);
                        lLayout.setOrientation(LinearLayout.HORIZONTAL);
                        CheckBox checkBox = new CheckBox(this);
                        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        checkParams.setMargins(10, 0, 0, 0);
                        checkBox.setLayoutParams(checkParams);
                        // The id is the list index, which is how modeCheckedChangeListener maps a
                        // checkbox back to its slot in modes and wModeList.
                        checkBox.setId(i);
                        checkBox.setTextColor(getResources().getColor(R.color.bg_header));
                        checkBox.setText(viMode.getSsmName());
                        checkBox.setOnCheckedChangeListener(modeCheckedChangeListener);
                        lLayout.addView(checkBox);
                    }

                } else if (i == count) {
                    modeLayout.addView(lLayout);
                } else {
                    VirtualServiceMode viMode = wModeList.get(i);
                    CheckBox checkBox = new CheckBox(this);
                    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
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
            // The finished rows go into the warn_methoed container from the inflated layout.
            ViewGroup view_warnMode = (ViewGroup) findViewById(R.id.warn_methoed);
            view_warnMode.addView(modeLayout);
        }
    }

    /**
     * 状态按钮选择监听
     */
    int isOff = 0;

    /**
     * isOff becomes 1 when the state box is checked and 0 otherwise; addAreaWarnTime sends it as
     * the state of VirtualWarningTime.
     */
    private OnCheckedChangeListener stateCheckedChangeListener = new OnCheckedChangeListener() {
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
     * Filled once in initLayout: seven day boxes followed by the select-all box.
     */
    CheckBox[] cbs = new CheckBox[8];
    /**
     * One flag per day box, in cbs order, with "1" meaning selected; addAreaWarnTime joins these
     * seven characters into the days value.
     */
    String[] tempdates = {"0", "0", "0", "0", "0", "0", "0"};

    /**
     * 每天选择监听
     */

    int isAllDay = 0;
    /**
     * Lets unchecking a single day turn off the select-all box without the select-all branch
     * clearing every other day.
     */
    boolean isrunall = true;

    /**
     * Calling setChecked from inside this listener calls the listener again for the box whose
     * state changes. The isrunall flag and the count at the end decide how the day boxes and the
     * select-all box affect each other.
     */
    private OnCheckedChangeListener dateCheckedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.warnadd_date_selectday:
                    if (isChecked) {
                        tempdates[0] = "1";
                    } else {
                        // Setting isrunall to false first means the nested select-all callback
                        // started by cbs[7].setChecked(false) keeps the other days. That nested
                        // call then sets isAllDay to 0 and isrunall back to true.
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
                        // Checking each day box calls this listener again for every box that was
                        // unchecked, and each nested call sets its own slot to "1".
                        for (int i = 0; i < tempdates.length; i++) {
                            tempdates[i] = "1";
                            cbs[i].setChecked(true);
                        }
                        isAllDay = 1;
                    } else {
                         // Runs when the user unchecks select-all directly. The nested day
                         // callbacks set isrunall to false, but this test has already passed, so
                         // the loop still clears all seven days.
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
            // Whenever all seven slots are "1", the select-all box is checked. For example,
            // checking the last unchecked day ticks select-all, which runs the select-all branch
            // again and sets isAllDay to 1.
            int k = 0;
            for (int i = 0; i < tempdates.length; i++) {
                if (tempdates[i].equals("1")) {
                    k += 1;
                }
            }
            if (k == 7) {
                cbs[7].setChecked(true);
            }

        }

    };


    /**
     * 预警方式启动监听
     */
    private OnCheckedChangeListener modeCheckedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the slot whose index equals the checkbox id changes: it gets the mode's ssm id
            // as a string when checked, or "0" when unchecked.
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
     * Checks the form in this order: at least one day, start time before end time, at least one
     * mode, then an 11-character phone. Each failure shows a toast and returns null. On success it
     * fills a CData_AUWarn with the time data, the selected area and the joined modes.
     */
    public CData_AUWarn addAreaWarnTime() {
        CData_AUWarn auWarn = new CData_AUWarn();
        MobileClientWarning2 mClientWarning2 = DataProvide.getDataProvide().getmClientWarning2();
        StringBuffer stb = new StringBuffer();
        for (int i = 0; i < tempdates.length; i++) {
            stb.append(tempdates[i]);
        }

        //转换日期格式
        Integer days = Integer.parseInt(stb.toString());
        //转换时间
        Calendar startCal = tpstart.getCalendar();
        Calendar endCal = tpend.getCalendar();
        // Both times are formatted as HH:mm:00 with zero padding; for example, 9:05 becomes
        // "09:05:00".
        StringBuffer startTime = new StringBuffer();
        if (startCal.get(Calendar.HOUR_OF_DAY) < 10) {
            startTime.append("0" + startCal.get(Calendar.HOUR_OF_DAY) + ":");
        } else {
            startTime.append(startCal.get(Calendar.HOUR_OF_DAY) + ":");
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
            endTime.append(endCal.get(Calendar.HOUR_OF_DAY) + ":");
        }
        if (endCal.get(Calendar.MINUTE) < 10) {
            endTime.append("0" + endCal.get(Calendar.MINUTE) + ":");
        } else {
            endTime.append(endCal.get(Calendar.MINUTE) + ":");
        }
        endTime.append("00");

        // Joins the checked mode ids with ";". For example, modes {"3","0","5"} gives "3;5".
        StringBuffer wiMode = new StringBuffer();
        for (int i = 0; i < modes.length; i++) {
            if (!modes[i].equals("0")) {
                if (wiMode.length() > 0)
                    wiMode.append(";");
                wiMode.append(modes[i]);
            }
        }

        //转换成比较间接的数字
        StringBuffer sba = new StringBuffer();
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
        // Counts the unselected days; if all seven are unselected, the request is refused.
        int dnum = 0;
        for (int i = 0; i < tempdates.length; i++) {
            if (tempdates[i].equals("0")) {
                dnum += 1;
            }
        }
        if (dnum == 7) {
            Toast.makeText(WarnAddAreaTimeActivity.this, "请选择一个预警日期", 3000).show();
            auWarn = null;
        } else {
            // Start must be strictly earlier than end, so equal times, and a range that would run
            // past midnight, are refused.
            if (dstartTime < dendTime) {
                int mnum = 0;
                for (int i = 0; i < modes.length; i++) {
                    if (modes[i].equals("0")) {
                        mnum += 1;
                    }
                }
                // This also refuses when modes is still empty because the mode list has not
                // arrived, since 0 unchecked slots equals a length of 0.
                if (mnum == modes.length) {
                    Toast.makeText(WarnAddAreaTimeActivity.this, "请选择一个服务方式", 3000).show();
                    return null;
                }

                // An empty phone number or one that is not exactly 11 characters long is refused.
                if (wphone.getText().toString().equals("") || wphone.getText() == null||wphone.getText().toString().toCharArray().length!=11) {
                    Toast.makeText(WarnAddAreaTimeActivity.this, "预警手机不能为空或输入错误", 3000).show();
                    return null;
                }
                //预警时间数据
                warnTime = new VirtualWarningTime();
                warnTime.setDates(days);
                warnTime.setState(isOff);
                warnTime.setStartTime(startTime.toString());
                warnTime.setEndTime(endTime.toString());
                warnTime.setId(0);

                String timeData = JSON.toJSONString(warnTime);
                // Wrapped by hand as {"data":[ ... ]} around the single serialized object; the
                // area data below uses the same wrapping.
                timeData = "{\"data\":[" + timeData + "]}";
                CData_AddAreanWarn warnArea = new CData_AddAreanWarn();
                // The stored area at childPosition supplies bwid, address, latitude, longitude and
                // bwiRaii; the warning id comes from the enclosing area info.
                AreaWarningInfo areaInfo = mClientWarning2.boundWarnInfo();
                MobileClientBoundWarning boundWarn = areaInfo.getObjcet().get(childPosition);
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

                // wid, vid, the phone number and the joined modes come from the form and the
                // stored data; state, ewType and isFullTime are fixed strings set here.
                auWarn.setWid(areaInfo.getWiId().toString());
                auWarn.setVid(dataProvide.getVehiclelist().get(dataProvide.getCurCarIndex()).getVid()+"");
                auWarn.setState("1");
                auWarn.setTel(wphone.getText().toString());
                auWarn.setEwType("2");
                auWarn.setIsFullTime("1");
                auWarn.setWiMode(wiMode.toString());
                auWarn.setData(timeData);
                auWarn.setBoundData(areaData);


            } else {
                Toast.makeText(WarnAddAreaTimeActivity.this, "开始时间不能早于或和结束时间一样", 3000).show();
                auWarn = null;
            }

        }

        // Returns null when the day check or the time check failed; the complete button posts
        // MSG_ADD_WARN only for a non-null result.
        return auWarn;
    }


    @Override
    protected void onStart() {
        // Registers this activity for mode, add-result and HTTP-error callbacks; onStop removes
        // the same three, so replies arriving while the screen is stopped are not delivered here.
        this.dataProvide.addWarnModeCallBack(this);
        this.dataProvide.addAUWarnCallBack(this);
        this.dataProvide.addhttpErrorLisener(this);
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
        this.dataProvide.removeWarnModeCallBack(this);
        this.dataProvide.removeAUWarnCallBack(this);
        this.dataProvide.removehttpErrorLisener(this);
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only while a progress dialog is showing, which happens during an add request. It
     * dismisses the dialog and posts code 200 so the handler shows the HTTP error toast; errors
     * while no dialog is showing are ignored.
     */
    @Override
    public void errorCallBack(String errorType, String errorMessage) {
        if (isProgressShow()) {
            dimissProgress();
            handler.sendEmptyMessage(200);
        }
    }

}
