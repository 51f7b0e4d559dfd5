/*
 * Robolectric tests that drive the vehicle warnings screen the way a user would, and check both
 * what the list shows and what the server then holds. openWarns builds VehicleWarnActivity from
 * the intent the home or settings screen started and keeps its controller in warns. edit and open
 * start a form, kept in form. complete, done, early, refused and leave press 完成 and step back,
 * walking both screens through the lifecycle order Android uses. shown flattens the services list
 * into one text line, and stored reads the first vehicle's services back through ask, so each test
 * checks screen and data together.
 */
package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.server.CircleOverlay;
import com.gardanex.widget.picker.TimePicker_;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Warning services: a vehicle's services, add, edit, switch on and off, delete. */
public class WarnTest extends ScreenTestBase {
	/**
	 * Controller of the warnings screen, set by openWarns; every helper that reads rows goes
	 * through it.
	 */
	ActivityController<VehicleWarnActivity> warns;
	/**
	 * The form opened last, or null once leave has returned to the warnings screen.
	 */
	ActivityController<? extends Activity> form;
	/**
	 * Vehicle rows of the warnings screen; each row holds its own services list.
	 */
	ListView cars;

	/** The user leaves: the screens close, so none stays registered with DataProvide for the next test. */
	@After
	public void closeScreens() {
		// The form sits above the warnings screen, so it is closed first.
		if (form != null) {
			form.close();
		}
		if (warns != null) {
			warns.close();
		}
	}

	/**
	 * Flat rows of the seed: 0 launch header, 1 its window, 2 area header, 3 and 4 the two areas,
	 * 5 overspeed header, 6 its speed, 7 its window; later tests index rows the same way.
	 */
	@Test
	public void listsServicesAndRefreshes() throws Exception {
		openWarns(false);
		String seed = "启动预警 编辑 |07:00:00-09:00:00 星期一 星期二 星期三 星期四 星期五 |范围预警 编辑 "
				+ "|添加时段 福田区会展中心 0.5KM 00:00:00-23:59:00 每天 |添加时段 福田区华强北 0.8KM 08:00:00-18:00:00 星期一 星期二 星期三 "
				+ "星期四 星期五 09:00:00-12:00:00 星期日 星期六 |超速预警 编辑 |超速预警值： 80 Km/h |00:00:00-23:59:00 每天 |";
		assertEquals(seed, shown());
		// Changed elsewhere: the screen opened again shows the vehicle's cached services until 刷新.
		ask("type=DeleteWarning&ewType=1&Gid=" + stored().launchWarnInfo().getObjcet().get(0).getId() + "&Zid=0");
		warns.get().findViewById(R.id.title_left).performClick();
		new File("/sdcard/GARDANEX_Vehicle/1/warn/101.txt").delete(); // waits below for the copy written on closing
		warns.close();
		// The old cache file is deleted first, so a non-empty file can only be the copy written
		// when the screen closed.
		waitFor(() -> new File("/sdcard/GARDANEX_Vehicle/1/warn/101.txt").length() > 0);
		openWarns(true);
		assertEquals(seed, shown());
		warns.get().findViewById(R.id.title_right).performClick();
		waitFor(() -> shown().startsWith("启动预警 编辑 |暂无预警 |范围预警"));
	}

	/**
	 * Rejections come one at a time, in the form's order of checks: days, then times, then mode,
	 * then phone.
	 */
	@Test
	public void addsStartUpService() throws Exception {
		openWarns(false);
		WarnAddLaunchActivity add = edit(0, 0, WarnAddLaunchActivity.class);
		waitFor(() -> ((ViewGroup) add.findViewById(R.id.warn_methoed)).getChildCount() > 0);
		assertEquals("13800000001", ((TextView) add.findViewById(R.id.warn_phone)).getText().toString());
		complete("请选择一个预警日期");
		((CheckBox) add.findViewById(R.id.warnadd_date_selectall)).setChecked(true);
		time(add, R.id.warnadd_time_tpstart, 10, 0);
		time(add, R.id.warnadd_time_tpend, 10, 0);
		// Start 10:00 and end 10:00 are equal, which is rejected like an end before the start.
		complete("开始时间不能早于或和结束时间一样");
		time(add, R.id.warnadd_time_tpend, 12, 30);
		complete("请选择一个服务方式");
		check(add, "短信");
		type(add, R.id.warn_phone, "1380000000");
		// Ten digits fail; the eleven digits typed next pass.
		complete("预警手机不能为空或输入错误");
		type(add, R.id.warn_phone, "13900000009");
		done("添加预警成功");
		// With 全选 checked the new window shows as 每天 and follows the existing 07:00 window.
		waitFor(() -> shown().startsWith("启动预警 编辑 |07:00:00-09:00:00 星期一 星期二 星期三 星期四 星期五 |10:00:00-12:30:00 每天 |范围预警"));
		assertEquals("13900000009", stored().launchWarnInfo().getWiTel());
	}

	@Test
	public void addsOverspeedService() throws Exception {
		openWarns(false);
		// Flat row 5 is the overspeed header, so edit(5, 0) is its 添加预警.
		fill(edit(5, 0, WarnAddSpeedActivity.class));
		complete("预警速度不能为空");
		type(form.get(), R.id.speed_et1, "0");
		complete("请输入正确的速度值");
		type(form.get(), R.id.speed_et1, "九十");
		complete("请输入数字格式的速度值");
		type(form.get(), R.id.speed_et1, "90");
		done("添加预警成功");
		// The new window is appended after the old one; both read 00:00:00-23:59:00 每天.
		waitFor(() -> shown().endsWith("|超速预警 编辑 |超速预警值： 90 Km/h |00:00:00-23:59:00 每天 |00:00:00-23:59:00 每天 |"));
	}

	/**
	 * NATIVE graphics mode renders real pixels, which the drawn bitmap check below needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addsAreaService() throws Exception {
		openWarns(false);
		WarnAddAreaActivity add = edit(2, 0, WarnAddAreaActivity.class);
		fill(add);
		MapView map = (MapView) add.findViewById(R.id.warnadd_area_map);
		option(1);
		JSONObject car = JSON.parseObject(ask("type=Location&Vid=101")).getJSONObject("data");
		// GeoPoint takes microdegrees, so a latitude of 22.545 becomes the int 22545000.
		see(map, new GeoPoint((int) (car.getDoubleValue("lat") * 1e6), (int) (car.getDoubleValue("lng") * 1e6)));
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(22.545);
		phone.setLongitude(114.075);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
		// The idle gives the form time to read the last known GPS fix set above before 我的位置 is
		// chosen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		option(0);
		see(map, new GeoPoint((int) (22.545 * 1E6), (int) (114.075 * 1E6)));
		type(add, R.id.warnadd_area_etsite, "加油站");
		add.findViewById(R.id.warnadd_area_btnsee).performClick();
		pick("深圳市");
		pick("皇岗路加油站");
		// 22535000 and 114072000 are 22.535 and 114.072 degrees, the place picked above.
		see(map, new GeoPoint(22535000, 114072000));
		// The marker (32 px, its foot on the place) tells its place when tapped; the circle is filled.
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - 16);
		ShadowLooper.idleMainLooper();
		assertEquals("皇岗路加油站", ShadowToast.getTextOfLatestToast());
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(drawn));
		assertNotEquals(0xFFEAE6DC, drawn.getPixel(map.getWidth() / 2 + 40, map.getHeight() / 2 + 40));
		type(add, R.id.warnadd_area_etspace, "800");
		done("预警添加成功");
		// The radius typed as 800 shows as 0.8KM.
		waitFor(() -> shown().contains("|添加时段 皇岗路加油站 0.8KM 00:00:00-23:59:00 每天 |超速预警"));
		assertEquals(22.535, stored().boundWarnInfo().getObjcet().get(2).getBwiLatitude(), 1e-6);
	}

	/**
	 * Row 4 is 福田区华强北, so its 添加时段 adds a window to that area; row 3 is the first area, child 0 of
	 * its group.
	 */
	@Test
	public void addsAreaTimeWindow() throws Exception {
		openWarns(false);
		exlist().getChildAt(4).findViewById(R.id.area_btnadd).performClick();
		fill(open(WarnAddAreaTimeActivity.class));
		time(form.get(), R.id.warnadd_time_tpstart, 20, 0);
		time(form.get(), R.id.warnadd_time_tpend, 22, 0);
		done("添加预警成功");
		waitFor(() -> shown().contains("福田区华强北 0.8KM 08:00:00-18:00:00 星期一 星期二 星期三 星期四 星期五 09:00:00-12:00:00 星期日 星期六 20:00:00-22:00:00 每天 |"));
		// A tap on the area itself opens the same form for that area.
		exlist().performItemClick(exlist().getChildAt(3), 3, 3);
		assertEquals(0, open(WarnAddAreaTimeActivity.class).getIntent().getIntExtra("childPosition", -1));
	}

	/**
	 * Clicking one pixel inside the area's text sends a real touch through the window, not
	 * performItemClick.
	 */
	@Test
	public void aFingerTapOnAnAreaOpensItsWindowForm() throws Exception {
		openWarns(false);
		int[] at = new int[2];
		exlist().getChildAt(3).findViewById(R.id.area_tvSpace).getLocationInWindow(at);
		tap(warns.get().getWindow().getDecorView(), at[0] + 1, at[1] + 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, open(WarnAddAreaTimeActivity.class).getIntent().getIntExtra("childPosition", -1));
	}

	/**
	 * Rows 1 and 7 are the launch and overspeed windows; the area windows sit in an inner list
	 * inside row 4.
	 */
	@Test
	public void editsAWindowOfEachKind() throws Exception {
		openWarns(false);
		exlist().performItemClick(exlist().getChildAt(1), 1, 1);
		open(WarnUpdateLaunchActivity.class);
		waitFor(() -> ((ViewGroup) form.get().findViewById(R.id.warn_methoed)).getChildCount() > 0);
		// The days run Sunday to Saturday, so 0111110 is Monday to Friday, as in the seed row.
		assertEquals("07:00-09:00 0111110 短信 APP推送 13800000001", filled());
		time(form.get(), R.id.warnadd_time_tpend, 10, 0);
		done("修改预警成功");
		assertTrue(shown().startsWith("启动预警 编辑 |07:00:00-10:00:00 星期一"));
		exlist().performItemClick(exlist().getChildAt(7), 7, 7);
		open(WarnUpdateSpeedActivity.class);
		waitFor(() -> ((ViewGroup) form.get().findViewById(R.id.warn_methoed)).getChildCount() > 0);
		assertEquals("00:00-23:59 1111111 短信 电话 APP推送 13800000001", filled());
		assertEquals("80", ((TextView) form.get().findViewById(R.id.speed_et1)).getText().toString());
		type(form.get(), R.id.speed_et1, "100");
		done("修改预警成功");
		assertTrue(shown().endsWith("|超速预警值： 100 Km/h |00:00:00-23:59:00 每天 |"));
		ListView times = (ListView) exlist().getChildAt(4).findViewById(R.id.area_list);
		times.performItemClick(times.getChildAt(1), 1, 1);
		open(WarnUpdateAreaTimeActivity.class);
		waitFor(() -> ((ViewGroup) form.get().findViewById(R.id.warn_methoed)).getChildCount() > 0);
		// 1000001 is Sunday and Saturday, the second window of 福田区华强北.
		assertEquals("09:00-12:00 1000001 APP推送 13800000001", filled());
		time(form.get(), R.id.warnadd_time_tpstart, 8, 30);
		done("修改预警成功");
		assertTrue(shown().contains("星期五 08:30:00-12:00:00 星期日 星期六 |"));
		// Area 1, window 1 is the window just edited, now starting at 08:30.
		assertEquals("08:30:00", stored().boundWarnInfo().getObjcet().get(1).getWarningTime().get(1).getStartTime());
	}

	/**
	 * The switch must change both the server's copy and the screen's cache, held in
	 * MainApplication.warnCachs under the vehicle id 101.
	 */
	@Test
	public void switchesServicesOnAndOff() throws Exception {
		openWarns(false);
		exlist().getChildAt(1).findViewById(R.id.launch_slipbtn).performClick();
		waitFor(() -> stored().launchWarnInfo().getObjcet().get(0).getState() == 0);
		waitFor(() -> MainApplication.warnCachs.get("101").launchWarnInfo().getObjcet().get(0).getState() == 0);
		// The overspeed service is removed on the server, so the switch of row 7 is refused and
		// the list reloads without it.
		ask("type=DeleteWarning&ewType=3&Gid=" + stored().speedWarnInfo().getObjcet().get(0).getId() + "&Zid=0");
		exlist().getChildAt(7).findViewById(R.id.launch_slipbtn).performClick();
		waitFor(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> shown().endsWith("|超速预警 编辑 |暂无预警 |"));
	}

	@Test
	public void switchingAnAreaWindowSendsItsServiceId() throws Exception {
		openWarns(false);
		ListView times = (ListView) exlist().getChildAt(3).findViewById(R.id.area_list);
		times.getChildAt(0).findViewById(R.id.launch_slipbtn).performClick();
		waitFor(() -> stored().boundWarnInfo().getObjcet().get(0).getWarningTime().get(0).getState() == 0);
	}

	@Test
	public void deletesWindows() throws Exception {
		openWarns(false);
		// Menu item 1 is 删除预警, which shows the delete buttons instead of opening a form.
		edit(0, 1, null);
		exlist().getChildAt(1).findViewById(R.id.launch_btdel).performClick();
		waitFor(() -> "删除预警成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown().startsWith("启动预警 编辑 |暂无预警 |范围预警"));
		assertEquals(0, stored().launchWarnInfo().getObjcet().size());
		// After the server-side delete the same button fails with its own toast.
		ask("type=DeleteWarning&ewType=3&Gid=" + stored().speedWarnInfo().getObjcet().get(0).getId() + "&Zid=0");
		edit(5, 1, null);
		exlist().getChildAt(7).findViewById(R.id.launch_btdel).performClick();
		waitFor(() -> "删除预警失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The second vehicle has no area group, so its overspeed header moves up to flat row 2.
	 */
	@Test
	public void aVehicleWithoutAreaServiceShowsItsOwnServices() throws Exception {
		openWarns(false);
		cars.performItemClick(cars.getChildAt(0), 0, 0); // closes the first vehicle's services
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		cars.performItemClick(cars.getChildAt(1), 1, 1);
		waitFor(() -> exlist().getAdapter() != null && shown().equals("启动预警 编辑 |暂无预警 |超速预警 编辑 |暂无预警 |"));
		exlist().performItemClick(exlist().getChildAt(3), 3, 3); // the empty overspeed row opens nothing
		// open asserts that the next started screen is WarnAddSpeedActivity, so this fails if the
		// row 3 click had started a screen.
		edit(2, 0, WarnAddSpeedActivity.class);
	}

	/**
	 * With the server stopped no service modes arrive: add forms refuse for want of a mode, and
	 * edit forms stay open with no toast.
	 */
	@Test
	public void formsSendNothingBeforeTheirServiceModesCome() throws Exception {
		openWarns(false);
		server.stop(); // the service modes can't be had
		edit(0, 0, WarnAddLaunchActivity.class);
		early("请选择一个服务方式");
		edit(5, 0, WarnAddSpeedActivity.class);
		early("请选择一个服务方式");
		exlist().getChildAt(4).findViewById(R.id.area_btnadd).performClick();
		open(WarnAddAreaTimeActivity.class);
		early("请选择一个服务方式");
		edit(2, 0, WarnAddAreaActivity.class);
		waitFor(() -> "网络连接异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		early("请选择一个服务方式");
		exlist().performItemClick(exlist().getChildAt(1), 1, 1);
		open(WarnUpdateLaunchActivity.class);
		early(null);
		exlist().performItemClick(exlist().getChildAt(7), 7, 7);
		open(WarnUpdateSpeedActivity.class);
		early(null);
		ListView times = (ListView) exlist().getChildAt(4).findViewById(R.id.area_list);
		times.performItemClick(times.getChildAt(1), 1, 1);
		open(WarnUpdateAreaTimeActivity.class);
		early(null);
		// Restarted so the server is running again for later tests.
		server.start();
	}

	/**
	 * The phone 01088888888 is refused by the server for each of the six forms, so none saves.
	 */
	@Test
	public void aRefusedFormStaysOpenAndSaysSo() throws Exception {
		openWarns(false);
		fill(edit(0, 0, WarnAddLaunchActivity.class));
		refused("添加预警失败");
		fill(edit(5, 0, WarnAddSpeedActivity.class));
		type(form.get(), R.id.speed_et1, "90");
		refused("添加预警失败");
		exlist().getChildAt(4).findViewById(R.id.area_btnadd).performClick();
		fill(open(WarnAddAreaTimeActivity.class));
		refused("添加预警失败");
		exlist().performItemClick(exlist().getChildAt(1), 1, 1);
		fill(open(WarnUpdateLaunchActivity.class));
		refused("修改预警失败");
		exlist().performItemClick(exlist().getChildAt(7), 7, 7);
		fill(open(WarnUpdateSpeedActivity.class));
		refused("修改预警失败");
		ListView times = (ListView) exlist().getChildAt(4).findViewById(R.id.area_list);
		times.performItemClick(times.getChildAt(1), 1, 1);
		fill(open(WarnUpdateAreaTimeActivity.class));
		refused("修改预警失败");
		// The stored phone is still the seed's, since no refused send changed it.
		assertEquals("13800000001", stored().launchWarnInfo().getWiTel());
	}

	/** Home grid 车辆管理, the first row, 预警; or 设置, 设置报警, then the first row: its services shown. */
	private void openWarns(boolean viaSettings) throws Exception {
		MainActivity home = logIn();
		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		if (viaSettings) {
			// Grid item 4 opens 设置; item 0, below, opens 车辆管理.
			grid.performItemClick(grid.getChildAt(4), 4, 4);
			next(SettingActivity.class).findViewById(R.id.settings_setwarn).performClick();
		} else {
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			ListView lv = (ListView) next(VehicleListActivity.class).findViewById(R.id.vehiclelist);
			waitFor(() -> lv.getChildCount() > 0);
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			// Row 0 is clicked first, then its own 预警 button starts the warnings screen.
			lv.getChildAt(0).findViewById(R.id.vehicleItem_layout_warn).performClick();
		}
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		warns = Robolectric.buildActivity(VehicleWarnActivity.class, in).setup();
		cars = (ListView) warns.get().findViewById(R.id.vehiclelist);
		waitFor(() -> cars.getChildCount() > 0);
		if (viaSettings) {
			// Coming from settings the first vehicle's services must be opened by hand.
			cars.performItemClick(cars.getChildAt(0), 0, 0);
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> exlist().getAdapter() != null);
	}

	/** The services list of the vehicle opened last. */
	private ExpandableListView exlist() {
		// Assumes the vehicle list shows from its first row, so the list child index equals the
		// current car index.
		return (ExpandableListView) cars.getChildAt(DataProvide.getDataProvide().getCurCarIndex()).findViewById(R.id.warn_item_exlist);
	}

	/** The group's 编辑, then item i of its menu (添加预警, 删除预警, 取消编辑); returns the form opened, if any. */
	private <T extends Activity> T edit(int flat, int i, Class<T> screen) throws Exception {
		// The popup's lvGroup list holds the menu entries; i picks one by position.
		exlist().getChildAt(flat).findViewById(R.id.header_editbtn).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
		menu.performItemClick(menu.getChildAt(i), i, i);
		return screen == null ? null : open(screen);
	}

	/** The screen just started from the warnings screen, which Android then stops. */
	private <T extends Activity> T open(Class<T> screen) {
		// Android pauses the caller before the new screen starts and stops it only afterwards; the
		// calls follow that order.
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		warns.pause();
		ActivityController<T> c = Robolectric.buildActivity(screen, in).setup();
		warns.stop();
		form = c;
		return c.get();
	}

	/** 完成 on a form that refuses it with this toast. */
	private void complete(String toast) {
		form.get().findViewById(R.id.title_right).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** 完成 on a form that closes with this toast, back to the warnings screen. */
	private void done(String toast) throws Exception {
		form.get().findViewById(R.id.title_right).performClick();
		waitFor(() -> form.get().isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		leave();
	}

	/** All days and 完成 on a form whose service modes have not come: it stays, with this toast (an edit form none), and is left. */
	private void early(String toast) {
		// After the reset a null toast means the form showed none.
		ShadowToast.reset();
		((CheckBox) form.get().findViewById(R.id.warnadd_date_selectall)).setChecked(true);
		form.get().findViewById(R.id.title_right).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(form.get().isFinishing());
		leave();
	}

	/** 完成 with a Beijing line as the alert phone: the stand-in refuses it; the form stays, its progress closed, with this toast, and is left. */
	private void refused(String toast) throws Exception {
		// The reset keeps an earlier toast with the same text from satisfying the wait.
		ShadowToast.reset();
		type(form.get(), R.id.warn_phone, "01088888888");
		form.get().findViewById(R.id.title_right).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog shown while sending must be closed again after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.get().isFinishing());
		leave();
	}

	/** Back from the form to the warnings screen. */
	private void leave() {
		// Back navigation order: the form finishes and pauses, the warnings screen restarts and
		// resumes, then the form stops and is destroyed.
		form.get().finish();
		form.pause();
		warns.restart().resume();
		form.stop().destroy();
		// Cleared so closeScreens does not close the form a second time.
		form = null;
		ShadowLooper.idleMainLooper();
	}

	/** Days 全选 and the first service mode, once the modes have come. */
	private void fill(Activity a) throws Exception {
		// The mode check boxes are added only once the modes arrive, so checking one earlier would
		// find nothing.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.warn_methoed)).getChildCount() > 0);
		((CheckBox) a.findViewById(R.id.warnadd_date_selectall)).setChecked(true);
		check(a, "短信");
	}

	/** Item i of the place field's drop-down (我的位置, 车辆位置). */
	private void option(int i) {
		form.get().findViewById(R.id.warnadd_area_ivarrow).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		list.getChildAt(i).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 查看: the map centres on the place, with its marker and its circle. */
	private void see(MapView map, GeoPoint at) throws Exception {
		form.get().findViewById(R.id.warnadd_area_btnsee).performClick();
		waitFor(() -> {
			// Each poll idles the main looper 200 ms so the map can move and add its marker and
			// circle.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			GeoPoint c = map.getMapCenter();
			// Two overlays are expected: the marker and the circle.
			return c.getLatitudeE6() == at.getLatitudeE6() && c.getLongitudeE6() == at.getLongitudeE6() && map.getOverlays().size() == 2;
		});
		assertTrue(map.getOverlays().get(0) instanceof CircleOverlay || map.getOverlays().get(1) instanceof CircleOverlay);
	}

	/** The row of the search's choice dialog (cities, then places) with this name. */
	private void pick(String name) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialoglist_list) != null);
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialoglist_list);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built from the adapter, so entries scrolled out of view are found too.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.dialogitem_city)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// No row carries the name, so the name is the failure message.
		throw new AssertionError(name);
	}

	/** What an edit form shows: times, days Sun..Sat, checked modes, phone. */
	private String filled() {
		Activity a = form.get();
		// %tR prints a Calendar as 24-hour HH:MM, giving for example 07:00-09:00.
		StringBuilder sb = new StringBuilder(String.format("%tR-%tR ", ((TimePicker_) a.findViewById(R.id.warnadd_time_tpstart)).getCalendar(),
				((TimePicker_) a.findViewById(R.id.warnadd_time_tpend)).getCalendar()));
		for (int id : new int[] {R.id.warnadd_date_selectday, R.id.warnadd_date_selectone, R.id.warnadd_date_selecttwo, R.id.warnadd_date_selectthree,
				R.id.warnadd_date_selectfour, R.id.warnadd_date_selectfive, R.id.warnadd_date_selectsix}) {
			sb.append(((CheckBox) a.findViewById(id)).isChecked() ? 1 : 0);
		}
		ArrayList<View> boxes = new ArrayList<View>();
		// addTouchables collects the mode check boxes in layout order.
		a.findViewById(R.id.warn_methoed).addTouchables(boxes);
		for (View box : boxes) {
			sb.append(((CheckBox) box).isChecked() ? " " + ((CheckBox) box).getText() : "");
		}
		return sb.append(' ').append(((TextView) a.findViewById(R.id.warn_phone)).getText()).toString();
	}

	private static void time(Activity a, int id, int h, int m) {
		// TimePicker_ wraps a platform TimePicker as its first child.
		TimePicker tp = (TimePicker) ((TimePicker_) a.findViewById(id)).getChildAt(0);
		tp.setCurrentHour(h);
		tp.setCurrentMinute(m);
	}

	private static void check(Activity a, String mode) {
		ArrayList<View> found = new ArrayList<View>();
		// Mode boxes are found by their text, and the first match is checked.
		a.findViewById(R.id.warn_methoed).findViewsWithText(found, mode, View.FIND_VIEWS_WITH_TEXT);
		((CheckBox) found.get(0)).setChecked(true);
	}

	/** The texts of the open vehicle's services, a row each. */
	private String shown() {
		ExpandableListView ex = exlist();
		StringBuilder sb = new StringBuilder();
		// Each flat row adds its texts and one '|', so a header row reads 启动预警 编辑 |.
		for (int i = 0; i < ex.getChildCount(); i++) {
			texts(ex.getChildAt(i), sb);
			sb.append('|');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Only visible, non-empty texts count; inner runs of whitespace become one space and each
		// text ends with a space.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
			sb.append(((TextView) v).getText().toString().trim().replaceAll("\\s+", " ")).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The first vehicle's services as the stand-in holds them. */
	private static MobileClientWarning2 stored() throws Exception {
		// The data field's text is parsed a second time as MobileClientWarning2.
		return JSON.parseObject(JSON.parseObject(ask("type=WarnList&Vid=101")).getString("data"), MobileClientWarning2.class);
	}
}
