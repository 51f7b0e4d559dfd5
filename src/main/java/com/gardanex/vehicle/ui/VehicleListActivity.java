/*
 * Displays a list of vehicles obtained from the shared DataProvide, with a pop-up tab menu for
 * navigation and per-row buttons that open map, detail, route and warning screens. onCreate builds
 * the menu and calls initVehicleList, which posts MSG_LOAD_DATA so the handler asks DataProvide
 * for the list. The list comes back through callBack(List), which replaces the field and posts
 * MSG_CARLIST_RCV_LIST so the handler builds a new CarListAdapter. Running or stopped updates come
 * through callBack(String, boolean), which rewrites the matching item's state and posts
 * MSG_REFRESH_STATE. The three callbacks are added in onStart and removed in onStop, and every
 * view change is made inside the handler.
 */
package com.gardanex.vehicle.ui;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.SItem_VehicleData;
import com.gardanex.vehicle.intface.ICarStateCallBack;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.IVehicleListCallBack;
import com.gardanex.vehicle.tools.TabMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表
 */
public class VehicleListActivity extends SuperActivity implements
        ICarStateCallBack, IVehicleListCallBack, IHttpErrorCallBack {
    /**
     * Codes the handler switches on; a fourth code, 200, is posted by errorCallBack.
     */
    private static final int MSG_CARLIST_RCV_LIST = 11;
    private static final int MSG_LOAD_DATA = 12;
    private static final int MSG_REFRESH_STATE = 13;
    /**
     * Value stored under the "showType" extra when a row's locate button opens VehicleMapActivity.
     */
    private static String LOCATION = "location";
    private DataProvide dataProvide;
    private TextView title, nodata;
    private ListView listView;
    /**
     * Views of the currently expanded row, cached by the list click listener so the next click can
     * collapse them; they stay null until the first row click.
     */
    ImageView image1;
    ImageView image2;
    ImageView image3;
    RelativeLayout vehicleItem;
    LinearLayout vehicleItem1;
    LinearLayout vehicleItem2;
    /**
     * Tab titles, plus the labels and icons passed to TabMenu; itemNames and itemIcons are
     * parallel, and the grid click switch in onCreate uses the same positions, so reordering one
     * means reordering all three.
     */
    String[] titleNames = { "常用", "设置", "工具" };
    String[] itemNames = { "主页", "消息中心", "呼叫客服", "设置", "路线规划", "查找周边", "产品推荐",
            "退出" };
    int[] itemIcons = { R.drawable.ihome, R.drawable.imsg, R.drawable.icall,
            R.drawable.setting, R.drawable.lxgh0, R.drawable.main_map_aroun,
            R.drawable.cp0, R.drawable.iexit };

    /**
     * Starts empty and is replaced as a whole by callBack(List) rather than filled in; the adapter
     * holds the reference it was given.
     */
    List<SItem_VehicleData> vehiclelist = new ArrayList<SItem_VehicleData>();

    /**
     * Created as a field, so it is bound to the thread that builds the activity; callbacks post
     * here so that all view work happens on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_CARLIST_RCV_LIST:
                // Null and empty lists both show the no-data text and hide the list.
                if (vehiclelist != null && vehiclelist.size() > 0) {
                    nodata.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    Toast.makeText(VehicleListActivity.this, "未查询到车辆数据",
                            Toast.LENGTH_SHORT).show();
                }
                // A new adapter is built on each delivery because the field now points at a
                // different list object.
                CarListAdapter listAdapter = new CarListAdapter(vehiclelist);
                listView.setAdapter(listAdapter);
                break;
            case MSG_LOAD_DATA:
                // The result comes back later through callBack(List), not as a return value.
                dataProvide.queryVehiclelist();
                break;
            // Needs no new adapter, because the state callback has already changed the item
            // objects the current adapter reads.
            case MSG_REFRESH_STATE:
                // 强制刷新
                CarListAdapter listAdapter2 = (CarListAdapter) listView
                        .getAdapter();
                // Before the list came there are no rows to refresh.
                if (listAdapter2 != null) {
                    listAdapter2.notifyDataSetChanged();
                }
                break;
            // Code posted only by errorCallBack.
            case 200:
                Toast.makeText(VehicleListActivity.this,
                        getString(R.string.httperror), Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * Index of the row whose extra panel is open, or -1 when none is open.
     */
    int position = -1;

    @Override
    public void AddMainView(ViewGroup mainView) {
        RelativeLayout reLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.vehiclelist, null);
        mainView.addView(reLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with MainApplication (undone in onDestroy), takes the DataProvide singleton,
        // wires the back and menu buttons, then starts loading through initVehicleList.
        super.onCreate(savedInstanceState);
        System.out.println("VehicleListActivity create");
        MainApplication.getInstance().addActivity(this);
        dataProvide = DataProvide.getDataProvide();
        this.title = (TextView) findViewById(R.id.title_text);
        Button back = (Button) this.findViewById(R.id.title_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleListActivity.this.finish();
            }
        });
        Button btnMenu = (Button) findViewById(R.id.bottom_right);
        final TabMenu tMenu = new TabMenu(this, titleNames, itemNames,
                itemIcons);
        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the popup: a second press dismisses it.
                PopupWindow popup = tMenu.getPopup();
                if (popup != null) {
                    if (popup.isShowing()) {
                        popup.dismiss();
                    } else {
                        // With Gravity.BOTTOM the y offset is measured up from the bottom, so the
                        // bottom bar's height plus one keeps the popup just above it; a 96 px bar
                        // gives an offset of 97.
                        popup.showAtLocation(
                                findViewById(R.id.vehicle_layout),
                                Gravity.BOTTOM, 0, findViewById(
                                        R.id.bottom_layout).getHeight() + 1);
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
                // Positions follow itemNames: 0 home, 1 messages, 2 call, 3 settings, 4 route, 5
                // nearby, 6 products, 7 exit.
                switch (position) {
                case 0:
                    VehicleListActivity.this.startActivity(new Intent(
                            getApplicationContext(), MainActivity.class));
                    break;
                case 1:
                    VehicleListActivity.this.startActivity(new Intent(
                            getApplicationContext(), MainMsgActivity.class));
                    break;
                case 2:
                    Intent callIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + "4000000000"));
                    VehicleListActivity.this.startActivity(callIntent);
                    break;
                case 3:
                    VehicleListActivity.this.startActivity(new Intent(
                            getApplicationContext(), SettingActivity.class));
                    break;
                case 4:
                    VehicleListActivity.this.startActivity(new Intent(
                            getApplicationContext(), SearchPathActivity.class));
                    break;
                case 5:
                    VehicleListActivity.this
                            .startActivity(new Intent(
                                    getApplicationContext(),
                                    SearchAroundActivity.class));
                    break;
                case 6:
                    VehicleListActivity.this.startActivity(new Intent(
                            getApplicationContext(),
                            ProductsRecommedActivity.class));
                    break;
                case 7:
                    // Exit logs out through DataProvide first, then asks MainApplication to exit.
                    DataProvide.getDataProvide().logOut();
                    MainApplication.getInstance().exit();
                    break;
                }
            }
        });
        initVehicleList();
    }

    /**
     * Sets the title, finds the list and no-data views, installs the row toggle listener, then
     * queues the first load and shows progress.
     */
    public void initVehicleList() {
        title.setText("车辆列表");
        nodata = (TextView) findViewById(R.id.nodata);

        listView = (ListView) findViewById(R.id.vehiclelist);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int VPosition, long id) {
                // Stores the clicked index in DataProvide before the panel is toggled; the path
                // button later reads dataProvide.getCurCar().
                dataProvide.setCurCarIndex(VPosition);
                // The previously opened row is always collapsed first, so at most one row shows
                // its extra panel.
                if (vehicleItem != null) {// 重置
                    vehicleItem.setBackgroundResource(R.color.transparent);
                    vehicleItem2.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);
                }
                // Clicking a different row expands it and caches its views; clicking the open row
                // leaves it collapsed and resets position to -1. For example, clicking row 2 opens
                // it, clicking 2 again closes it, then clicking 5 opens row 5.
                if (position != VPosition) {
                    vehicleItem = (RelativeLayout) view
                            .findViewById(R.id.vehicleItem_layout);
                    vehicleItem2 = (LinearLayout) view
                            .findViewById(R.id.vehicleItem_layout2);
                    image1 = (ImageView) view
                            .findViewById(R.id.vehicleitem_image1);
                    image2 = (ImageView) view
                            .findViewById(R.id.vehicleitem_image2);
                    image3 = (ImageView) view
                            .findViewById(R.id.vehicleitem_image3);
                    vehicleItem.setBackgroundResource(R.drawable.bg_item);
                    vehicleItem2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    position = VPosition;
                } else {
                    position = -1;
                }
            }
        });
        // The load is posted rather than called, so it runs in a later pass of the handler; the
        // progress shown next is dismissed by callBack(List) or by errorCallBack.
        Message msg = new Message();
        msg.what = MSG_LOAD_DATA;
        handler.sendMessage(msg);
        showProgress();
    }

    /**
     * 车辆状态回调，false停止，true行驶
     */
    @Override
    public void callBack(String vid, boolean b) {

        // Every vehicle with a matching vid is updated, and the boolean is stored as "true" or
        // "false", the strings getView compares against; posting the refresh keeps
        // notifyDataSetChanged on the handler's thread whichever thread calls back.
        for (int i = 0; i < vehiclelist.size(); i++) {
            SItem_VehicleData vehicleData = vehiclelist.get(i);
            if (vehicleData.getVid().equals(vid)) {
                vehicleData.setVstate(b + "");
                System.out.println("vehiclelist state =" + vehiclelist.get(i).getVstate());
            }
        }
        handler.sendEmptyMessage(MSG_REFRESH_STATE);
    }

    /**
     * 车辆列表返回
     */
    @Override
    public void callBack(List<SItem_VehicleData> vehiclelist) {
        // Keeps the list object it is given; the handler then wraps it in a new adapter, while the
        // progress is dismissed here directly.
        this.vehiclelist = vehiclelist;
        handler.sendEmptyMessage(MSG_CARLIST_RCV_LIST);
        dimissProgress();
    }

    @Override
    protected void onStart() {
        System.out.println("VehicleListActivity onStart");
        // Each registration here is matched by a removal in onStop.
        this.dataProvide.addCarStateCallBack(this);
        this.dataProvide.addCarListCallBack(this);
        this.dataProvide.addhttpErrorLisener(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        System.out.println("VehicleListActivity onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        System.out.println("VehicleListActivity onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        System.out.println("VehicleListActivity onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        System.out.println("VehicleListActivity onStop");
        this.dataProvide.removeCarStateCallBack(this);
        this.dataProvide.removeCarListCallBack(this);
        this.dataProvide.removehttpErrorLisener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity done in onCreate.
        MainApplication.getInstance().removeActivity(this);
        System.out.println("VehicleListActivity onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads from the list given at construction; state refreshes show up because callBack(String,
     * boolean) changes the same item objects this list holds.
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
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A new row view is inflated on every call, so each row's listeners are bound to its
            // own position.
            LinearLayout relayout = (LinearLayout) LayoutInflater.from(
                    getApplicationContext()).inflate(R.layout.vehicleitem, null);
            TextView vowner = (TextView) relayout
                    .findViewById(R.id.vitem_owner);
            TextView tnum = (TextView) relayout.findViewById(R.id.vitem_num);
            TextView tstate = (TextView) relayout
                    .findViewById(R.id.vitem_state);
            TextView tdescribe = (TextView) relayout
                    .findViewById(R.id.vitem_summary);
            LinearLayout btnding = (LinearLayout) relayout
                    .findViewById(R.id.vehicleItem_layout_ding);
            LinearLayout btntrack = (LinearLayout) relayout
                    .findViewById(R.id.vehicleItem_layout_track);
            LinearLayout btnpath = (LinearLayout) relayout
                    .findViewById(R.id.vehicleItem_layout_path);
            LinearLayout btnwarn = (LinearLayout) relayout
                    .findViewById(R.id.vehicleItem_layout_warn);

            SItem_VehicleData vehicleData = vehiclelist.get(position);
            vowner.setText(vehicleData.getVowner());
            tnum.setText(vehicleData.getVlicense());
            // Only the exact string "false" shows as stopped; every other value shows as driving.
            if (vehicleData.getVstate().equals("false")) {
                tstate.setText("状态(停止)");
                tstate.setTextColor(Color.GRAY);
            } else {
                tstate.setText("状态(行驶)");
                tstate.setTextColor(getResources().getColor(R.color.bg_state));
            }

            // Null and empty descriptions both fall back to the placeholder text.
            if (vehicleData.getVdescribe() != null
                    && !vehicleData.getVdescribe().equals("")) {
                tdescribe.setText(vehicleData.getVdescribe());
            } else {
                tdescribe.setText("没有车辆的描述信息");
            }
            // Locate opens the map with showType set to LOCATION, track opens the detail screen,
            // path passes the current car's vid and licence, and warn passes this row's position.
            btnding.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("showType", VehicleListActivity.LOCATION);
                    Intent in = new Intent(VehicleListActivity.this,
                            VehicleMapActivity.class);
                    in.putExtras(bundle);
                    startActivity(in);
                }
            });

            btntrack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VehicleListActivity.this.startActivity(new Intent(
                            VehicleListActivity.this, VehicleDetailActivity.class));
                }
            });
            btnpath.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VehicleListActivity.this,
                            SearchPathActivity.class);
                    // The vid and licence come from dataProvide.getCurCar() at click time, not
                    // from this row's vehicleData.
                    intent.putExtra("curCarVid", dataProvide.getCurCar()
                            .getVid());
                    intent.putExtra("curCarVlicense", dataProvide.getCurCar()
                            .getVlicense());
                    VehicleListActivity.this.startActivity(intent);
                }
            });
            btnwarn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VehicleListActivity.this,
                            VehicleWarnActivity.class);
                    // The row index is captured through the final position parameter of getView.
                    intent.putExtra("showWhichWarn", position);
                    VehicleListActivity.this.startActivity(intent);
                }
            });
            return relayout;
        }

    }

    @Override
    public void errorCallBack(String errorType, String errorMessage) {
        // Acts only while the progress indicator is showing, which means a load is pending; errors
        // at other times are dropped, and the toast is shown by posting code 200.
        if (this.isProgressShow()) {
            dimissProgress();
            handler.sendEmptyMessage(200);
        }
    }

}
