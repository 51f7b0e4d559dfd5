package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.SData_VehicleLocation;
import com.gardanex.vehicle.server.LineOverlay;
import com.gardanex.vehicle.server.PointOverlay;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Vehicles: the list, live location, trip records latest and by date, replay, the address of a point. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleTest extends ScreenTestBase {
	/**
	 * JUnit fills this rule in before each test runs, so tick() can tell which test is running.
	 */
	@Rule
	public TestName test = new TestName();
	private ListView list;

	/** The stand-in's vehicles move only in the tests named live*. */
	@Override
	protected long tick() {
		return test.getMethodName().startsWith("live") ? 150 : 0;
	}

	/** Home, 车辆管理: the list of the account's vehicles once it came. */
	private VehicleListActivity openList(String name, String password) throws Exception {
		GridView grid = (GridView) logIn(name, password).findViewById(R.id.main_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		VehicleListActivity screen = next(VehicleListActivity.class);
		list = (ListView) screen.findViewById(R.id.vehiclelist);
		// The vehicle list arrives after the screen opens. Until then the list has no adapter.
		waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	/** Taps a row of a list, then (unless 0) a button of that row. */
	private static void tap(ListView lv, int row, int button) {
		// This row view is built fresh by the adapter and is not the one on screen, so the row
		// need not be laid out. A button click reaches the listeners the adapter set on this view.
		View view = lv.getAdapter().getView(row, null, lv);
		lv.performItemClick(view, row, 0);
		if (button != 0) {
			view.findViewById(button).performClick();
		}
	}

	/**
	 * Makes the app see a connected network of this type. On TYPE_WIFI the trips screen loads
	 * without asking first.
	 */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** 轨迹 on the vehicle's row, on Wi-Fi: the trips screen's list once the latest trips came. */
	private ListView openTrips(int row) throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		tap(list, row, R.id.vehicleItem_layout_track);
		ListView trips = (ListView) next(VehicleDetailActivity.class).findViewById(R.id.annallist);
		waitFor(() -> trips.getAdapter() != null);
		return trips;
	}

	/** Taps a trip: the map once the route's line is drawn. */
	private MapView replay(ListView trips, int row) throws Exception {
		tap(trips, row, 0);
		MapView map = (MapView) next(VehicleMapActivity.class).findViewById(R.id.bMapView);
		waitFor(() -> count(map, LineOverlay.class) > 0);
		return map;
	}

	/** The rows' texts: a group name, or start time and address, end time and address, mileage. */
	private static String rows(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// A row is either a day-group header, when recordGroupTitle is visible, or a trip row.
			s.append(row.findViewById(R.id.recordGroupTitle).getVisibility() == View.VISIBLE ? texts(row, R.id.groupName) : texts(row,
					R.id.detailitem_tv3, R.id.detailitem_sddress, R.id.detailitem_tv5, R.id.detailitem_eddress, R.id.detailitem_mileage)).append("\n");
		}
		return s.toString();
	}

	/** The texts of the views, joined by spaces. */
	private static String texts(View parent, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(((TextView) parent.findViewById(id)).getText());
		}
		return s.toString();
	}

	private static String texts(Activity screen, int... ids) {
		return texts(screen.getWindow().getDecorView(), ids);
	}

	/** Today plus days, as yyyy-MM-dd. */
	private static String day(int days) {
		// 86400000 ms is 24 h. The L keeps days * 86400000 in long arithmetic, so day(-1) gives
		// yesterday.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** 按日期, the day (today plus days), 查询: the trips screen's list once that day's trips came. */
	private static void searchDay(ListView trips, int days) throws Exception {
		// The trips list's context is the trips screen, so no other handle is needed.
		Activity detail = (Activity) trips.getContext();
		ListAdapter shown = trips.getAdapter();
		detail.findViewById(R.id.vehicledetail_btrack).performClick();
		String[] ymd = day(days).split("-");
		DatePicker picker = (DatePicker) ((FrameLayout) detail.findViewById(R.id.dp_test)).getChildAt(0);
		// DatePicker months count from 0, so a month written "03" is passed as 2.
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		detail.findViewById(R.id.btnSearch).performClick();
		// This waits for a new adapter object, so the screen must install a new adapter for each
		// load. Filling the old adapter would never end this wait.
		waitFor(() -> trips.getAdapter() != shown);
	}

	private static int count(MapView map, Class<?> kind) {
		int n = 0;
		for (Overlay o : map.getOverlays()) {
			n += kind.isInstance(o) ? 1 : 0;
		}
		return n;
	}

	/** Taps the map at its middle, where it centred. */
	private static void tapMiddle(MapView map) {
		// The map centres on the vehicle or route start, so the middle of the view is where its
		// marker sits.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
	}

	@Test
	public void listShowsVehicles() throws Exception {
		openList("demo", "123456");
		ListAdapter a = list.getAdapter();
		assertEquals(2, a.getCount());
		assertEquals("粤B12345 张三 白色轿车 状态(行驶)", texts(a.getView(0, null, list), R.id.vitem_num, R.id.vitem_owner, R.id.vitem_summary, R.id.vitem_state));
		assertEquals("粤B67890 李四 黑色商务车 状态(停止)", texts(a.getView(1, null, list), R.id.vitem_num, R.id.vitem_owner, R.id.vitem_summary, R.id.vitem_state));
	}

	/** A user who has just registered has no vehicles. */
	@Test
	public void listWithNoVehicles() throws Exception {
		assertTrue(post("/loginOfMobile.do", "name=newcomer&password=1").contains("注册成功"));
		VehicleListActivity screen = openList("newcomer", "1");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
		assertEquals("未查询到车辆数据", ShadowToast.getTextOfLatestToast());
	}

	/** ChangeVehicle pushes turn the state shown on the list, and on the trips screen of that vehicle. */
	@Test
	public void liveStateFollowsPushes() throws Exception {
		openList("demo", "123456");
		String shown = texts(list.getAdapter().getView(1, null, list), R.id.vitem_state);
		// Row 1's state must change while the list stays open. That change can only come from
		// pushes.
		waitFor(() -> !texts(list.getAdapter().getView(1, null, list), R.id.vitem_state).equals(shown));
		Activity trips = (Activity) openTrips(1).getContext();
		String before = texts(trips, R.id.vitem_state);
		waitFor(() -> !texts(trips, R.id.vitem_state).equals(before));
	}

	@Test
	public void liveLocation() throws Exception {
		openList("demo", "123456");
		tap(list, 0, R.id.vehicleItem_layout_ding);
		VehicleMapActivity screen = next(VehicleMapActivity.class);
		assertEquals("定位跟踪", texts(screen, R.id.title_text));
		// The overlay appears only once the first location has arrived.
		waitFor(() -> screen.locationItemOverlay != null);
		MapView map = (MapView) screen.findViewById(R.id.bMapView);
		// dire_top, dire_topright, ... clockwise; the map centres on the vehicle
		int[] arrows = {0xFF1B5E20, 0xFF2E7D32, 0xFF388E3C, 0xFF43A047, 0xFF4CAF50, 0xFF66BB6A, 0xFF81C784, 0xFF009688};
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		waitFor(() -> {
			map.draw(new Canvas(drawn));
			double heading = Double.parseDouble(screen.locationItemOverlay.getVehicleLocation().getDirection());
			// heading / 45 rounded, taken mod 8, picks one of eight arrows. 100° gives round(2.22)
			// = 2. 350° gives round(7.78) = 8, which becomes 0, the top arrow.
			return drawn.getPixel(map.getWidth() / 2, map.getHeight() / 2) == arrows[(int) Math.round(heading / 45) % 8];
		});
		String first = screen.locationItemOverlay.getVehicleLocation().getLng();
		// The longitude changing shows that later locations keep arriving and are applied.
		waitFor(() -> !screen.locationItemOverlay.getVehicleLocation().getLng().equals(first));
		assertEquals(1, count(map, PointOverlay.class));
		back();
		// Gives a location request that was already in flight time to land before the value is
		// sampled.
		Thread.sleep(500);
		SData_VehicleLocation last = DataProvide.getDataProvide().getVehicleLocation();
		Thread.sleep(1000);
		// assertSame compares identity, so any location fetched after leaving fails the test, even
		// one equal to the last.
		assertSame(last, DataProvide.getDataProvide().getVehicleLocation());
	}

	/** Off Wi-Fi the trips screen asks before it loads: 继续 loads, 取消 does not; 刷新 asks again. */
	@Test
	public void tripRecords() throws Exception {
		openList("demo", "123456");
		network(ConnectivityManager.TYPE_MOBILE);
		tap(list, 0, R.id.vehicleItem_layout_track);
		VehicleDetailActivity detail = next(VehicleDetailActivity.class);
		ListView trips = (ListView) detail.findViewById(R.id.annallist);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前未使用wifi网络，请注意手机流量总额，避免过度使用，是否继续?", shadowOf(ask).getMessage().toString());
		// On this dialog the negative button is the one that loads (继续).
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> trips.getAdapter() != null);
		String[] rows = rows(trips).split("\n");
		// Headers sit at rows 0, 3, 6 and 8: two trips today (rows 1–2), two yesterday (4–5), one
		// 前天 (7), and one 三天前 (9).
		assertEquals("今天 昨天 前天 三天前", rows[0] + " " + rows[3] + " " + rows[6] + " " + rows[8]);
		assertEquals(day(0) + " 06:30:00 深圳市福田区会展中心 " + day(0) + " 06:45:20 深圳市福田区笋岗 约5.6公里", rows[1]);
		assertEquals(day(-3) + " 10:00:00 深圳市福田区华强北 " + day(-3) + " 10:20:00 深圳市福田区华强北 无公里数记录", rows[9]);
		ListAdapter shown = trips.getAdapter();
		detail.findViewById(R.id.title_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A wait for a change can't prove that nothing happens. The pause and idle give a wrongly
		// started load time to install a new adapter.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// The positive button (取消) must leave the shown adapter in place.
		assertSame(shown, trips.getAdapter());
		detail.findViewById(R.id.title_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> trips.getAdapter() != shown);
	}

	/** 按日期, yesterday, 查询: yesterday's trips; a tap replays the trip tapped; the trips screen opens again on the latest. */
	@Test
	public void tripsByDate() throws Exception {
		openList("demo", "123456");
		ListView trips = openTrips(0);
		searchDay(trips, -1);
		assertEquals("昨天\n" + day(-1) + " 17:40:00 深圳市福田区市民中心 " + day(-1) + " 17:55:45 深圳市福田区香蜜湖 约1.9公里\n"
				+ day(-1) + " 08:05:00 深圳市福田区香蜜湖 " + day(-1) + " 08:14:30 深圳市福田区会展中心 约2.4公里\n", rows(trips));
		// Row 0 is the 昨天 header and rows within a day run latest first, so row 2 is the 08:05
		// trip.
		replay(trips, 2);
		assertEquals(day(-1) + " 08:05:00", DataProvide.getDataProvide().getRouteLocations().startTime);
		back();
		back();
		// The date search isn't kept: the trips screen opens again on the latest trips, headed by
		// 今天.
		assertEquals("今天", rows(openTrips(0)).split("\n")[0]);
	}

	/** A trip's route: line, start and end, an arrow every fifth point; a point's address; a trip without points. */
	@Test
	public void replayTrip() throws Exception {
		openList("demo", "123456");
		ListView trips = openTrips(0);
		MapView map = replay(trips, 1);
		assertEquals("轨迹跟踪", texts((Activity) map.getContext(), R.id.title_text));
		assertEquals(1, count(map, LineOverlay.class));
		// Of these six markers, two are the start and end and the rest are arrows.
		assertEquals(6, count(map, PointOverlay.class));
		tapMiddle(map);
		Activity address = next(AddressActivity.class);
		assertEquals("方向：正东方向 速度：0Km/h 时间：" + day(0) + " 06:30:00 地址：深圳市福田区福华路100号附近(正南方向约270米)", texts(address, R.id.tv_direction, R.id.tv_speed, R.id.tv_time, R.id.tv_address));
		assertEquals(View.GONE, address.findViewById(R.id.tv_distance).getVisibility());
		back();
		back();
		// Row 9 is the one 三天前 trip (see tripRecords).
		tap(trips, 9, 0); // 三天前: the trip without points
		next(VehicleMapActivity.class);
		waitFor(() -> "抱歉，未查询到轨迹数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The vehicle's marker: its direction, speed, time, address and distance from the phone (till the screen closes). */
	@Test
	public void addressOfVehicle() throws Exception {
		openList("demo", "123456");
		tap(list, 0, R.id.vehicleItem_layout_ding);
		VehicleMapActivity screen = next(VehicleMapActivity.class);
		waitFor(() -> screen.locationItemOverlay != null);
		SData_VehicleLocation car = screen.locationItemOverlay.getVehicleLocation();
		tapMiddle((MapView) screen.findViewById(R.id.bMapView));
		Activity address = next(AddressActivity.class);
		assertEquals("方向：正东方向 速度：0Km/h 时间：" + car.getTime() + " 地址：深圳市福田区福华路100号附近(正南方向约270米)", texts(address, R.id.tv_direction, R.id.tv_speed, R.id.tv_time, R.id.tv_address));
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		// 0.01° of latitude is about 1.11 km, which is the distance expected below.
		phone.setLatitude(Double.parseDouble(car.getLat()) + 0.01);
		phone.setLongitude(Double.parseDouble(car.getLng()));
		phone.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
		// One second of main-looper time lets the location listener run and update the distance.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("车辆与手机距离：1.11千米", texts(address, R.id.tv_distance));
		back(); // closed, the screen no longer follows the phone
		phone.setLatitude(Double.parseDouble(car.getLat()) + 0.02);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Had the closed screen still followed the phone, 0.02° would show about 2.22 km.
		assertEquals("车辆与手机距离：1.11千米", texts(address, R.id.tv_distance));
	}

	/** Each vehicle's trips are its own, and replay, whichever vehicle was opened before. */
	@Test
	public void tripsOfEachVehicle() throws Exception {
		openList("demo", "123456");
		replay(openTrips(0), 1);
		back();
		back();
		ListView trips = openTrips(1);
		// Row 1 must be vehicle 1's own first trip, not one left over from vehicle 0's replay.
		assertEquals("深圳市福田区景田", texts(trips.getAdapter().getView(1, null, trips), R.id.detailitem_sddress));
		replay(trips, 1);
	}

	/** 刷新 shows the trips the stand-in has now (started again with one more trip today), and a tapped row replays its new trip. */
	@Test
	public void refreshShowsNewTrips() throws Exception {
		openList("demo", "123456");
		ListView trips = openTrips(0);
		replay(trips, 5);
		back();
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
		// The added trip is the earliest today and starts at 03:00:00. With step 60 it ends at
		// 03:01:00.
		seed.getJSONArray("vehicles").getJSONObject(0).getJSONArray("trips").add(JSON.parse("{day:0,start:'03:00:00',step:60,from:'深圳市福田区香蜜湖',to:'深圳市福田区景田',points:[]}"));
		Files.write(Paths.get("target/seed-more-trips.json"), seed.toJSONString().getBytes("UTF-8"));
		server.stop();
		// The client must see the line drop before the new server starts, or there is no reconnect
		// to wait for.
		waitFor(() -> DataProvide.getDataProvide().getLoginRlt().getRlt() != 1);
		System.setProperty("standin.seed", "target/seed-more-trips.json");
		server = new StandInServer(8831, 88, 0);
		// The property is cleared as soon as this server is built, so it doesn't reach servers
		// made later.
		System.clearProperty("standin.seed");
		server.start();
		// Ten seconds of main-looper time lets the client's retry of the line run.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitFor(() -> DataProvide.getDataProvide().getLoginRlt().getRlt() == 1);
		ListAdapter shown = trips.getAdapter();
		int count = shown.getCount();
		VehicleDetailActivity detail = (VehicleDetailActivity) trips.getContext();
		detail.findViewById(R.id.title_right).performClick();
		while (detail.handler.hasMessages(22)) shadowOf(Looper.getMainLooper()).runOneTask(); // the ask goes out
		Thread.sleep(1000); // the answer comes on the connection's thread; the shown rows change only on the main thread
		// The old adapter's rows must not change before the new adapter replaces it.
		assertEquals(count, shown.getCount());
		waitFor(() -> trips.getAdapter() != shown);
		// Today now has three trips (rows 1–3), and the new 03:00 trip is the last of them.
		assertEquals(day(0) + " 03:00:00 深圳市福田区香蜜湖 " + day(0) + " 03:01:00 深圳市福田区景田 无公里数记录", rows(trips).split("\n")[3]);
		replay(trips, 5); // the same row holds another trip now
		// Row 5 held yesterday's 08:05 trip before the refresh. It now holds yesterday's 17:40
		// trip, because the header moved down one row.
		assertEquals(day(-1) + " 17:40:00", DataProvide.getDataProvide().getRouteLocations().startTime);
	}

	/** A second date search: the trip in the row tapped before replays the new day's trip. */
	@Test
	public void secondDateSearchReplays() throws Exception {
		openList("demo", "123456");
		ListView trips = openTrips(0);
		searchDay(trips, -1);
		// Row 1 is the day's first trip. Replaying it here makes the next replay of row 1 have
		// something to be confused with.
		replay(trips, 1);
		back();
		searchDay(trips, -2);
		replay(trips, 1);
		assertEquals(day(-2) + " 09:20:00", DataProvide.getDataProvide().getRouteLocations().startTime);
	}

	/** With the line down, 定位 tapped twice on the car followed before: the error shows 30 s after the last tap, not earlier. */
	@Test
	public void locationErrorWhileLineDown() throws Exception {
		openList("demo", "123456");
		tap(list, 0, R.id.vehicleItem_layout_ding);
		VehicleMapActivity first = next(VehicleMapActivity.class);
		waitFor(() -> first.locationItemOverlay != null);
		// The first opening makes this the vehicle followed before.
		back();
		server.stop();
		waitFor(() -> DataProvide.getDataProvide().getLoginRlt().getRlt() != 1);
		tap(list, 0, R.id.vehicleItem_layout_ding);
		next(VehicleMapActivity.class);
		tap(list, 0, R.id.vehicleItem_layout_ding);
		String error = next(VehicleMapActivity.class).getString(R.string.httperror);
		// 25 s is under the 30 s timeout, so the error must not show yet.
		ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
		assertNotEquals(error, ShadowToast.getTextOfLatestToast());
		// After 31 s in all, the error must have shown.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}

	/** The list opened while the server is away; a car's state pushed once the line is back leaves the screen up. */
	@Test
	public void liveStateBeforeList() throws Exception {
		GridView grid = (GridView) logIn().findViewById(R.id.main_grid);
		server.stop();
		waitFor(() -> DataProvide.getDataProvide().getLoginRlt().getRlt() != 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		VehicleListActivity screen = next(VehicleListActivity.class);
		waitFor(() -> screen.getString(R.string.httperror).equals(ShadowToast.getTextOfLatestToast()));
		// The test's name starts with "live", so tick() is 150 and the vehicles move.
		server = new StandInServer(8831, 88, tick());
		server.start();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the line is tried again
		// Polls for up to 300 × 50 ms = 15 s of real time for message 13 on the list screen's
		// handler. The main looper isn't run here, so the message stays queued.
		for (int i = 0; i < 300 && !screen.handler.hasMessages(13); i++) Thread.sleep(50); // a car's state comes, not yet shown
		assertTrue(screen.handler.hasMessages(13));
		// The queued message runs now. The test passes if handling it leaves the screen up without
		// an exception.
		ShadowLooper.idleMainLooper();
	}
}
