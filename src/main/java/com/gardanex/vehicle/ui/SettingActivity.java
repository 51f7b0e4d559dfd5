/*
 * Settings screen that opens alarm settings and ringtone selection, toggles vibration, shows the
 * app version, and offers the same tab menu as other screens. It shares the "setBell" preference
 * file with the ringtone screen: "isShake" is written here on each toggle, and "selName", written
 * by the ringtone screen on save, is read back in onResume.
 */
package com.gardanex.vehicle.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.tools.TabMenu;

public class SettingActivity extends SuperActivity {
	/**
	 * Assigned in onCreate, which runs before onResume reads "selName" from it.
	 */
	SharedPreferences preferences;
	TextView selTelName;
	TextView settingversiontext;
	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边",
			"产品推荐", "退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun,
			R.drawable.cp0, R.drawable.iexit };

	@Override
	public void AddMainView(ViewGroup mainView) {
		RelativeLayout reL = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.settinglayout, null);
		mainView.addView(reL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);

		selTelName = (TextView) findViewById(R.id.selTelName);
		preferences = getSharedPreferences("setBell", MODE_PRIVATE);
		TextView tv_text = (TextView) findViewById(R.id.title_text);
		tv_text.setText("设置");
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// main menu
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames,
				itemIcons);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						// Raised by the bottom bar's height plus one pixel so the menu sits just
						// above that bar.
						popup.showAtLocation(findViewById(R.id.settings_layout),
								Gravity.BOTTOM, 0,
								findViewById(R.id.bottom_layout).getHeight() + 1);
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
				// Positions follow the order of itemNames. Position 3 dials directly with
				// ACTION_CALL, and 7 logs out and exits the app.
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
							.parse("tel:4000000000"));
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
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});

		// 设置报警
		TableRow toWarn = (TableRow) findViewById(R.id.settings_setwarn);
		toWarn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SettingActivity.this,
						VehicleWarnActivity.class));
			}

		});

		// 铃声设置
		TableRow toSelBells = (TableRow) findViewById(R.id.setting_selBells);
		toSelBells.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SettingActivity.this,
						SelBellsActivity.class));
			}
		});

		// 震动
		final ToggleButton ifShake = (ToggleButton) findViewById(R.id.settings_ifShock);
		// This local shadows the field but opens the same preference file. It is final so the
		// toggle listener below can use it.
		final SharedPreferences preferences = getSharedPreferences("setBell", MODE_PRIVATE);
		// With no stored "isShake" the default false applies, so vibration starts unchecked on
		// first use.
		if (preferences.getBoolean("isShake", false))
			ifShake.setChecked(true);
		else
			ifShake.setChecked(false);
		ifShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// commit writes synchronously on every toggle, so the stored value always matches
				// the last switch state.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isShake", isChecked);
				editor.commit();
			}
		});
		settingversiontext = (TextView) findViewById(R.id.settingversiontext);
		String version = MainApplication.getAppVersionName(this);
		settingversiontext.setText("当前版本：车信v" + version + "版本");
	}

	/**
	 * Read in onResume rather than onCreate, so a ringtone saved on the selection screen shows on
	 * return. When nothing has been saved, the default label is shown.
	 */
	protected void onResume() {
		selTelName.setText("当前提示音："
				+ preferences.getString("selName", "系统默认"));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
