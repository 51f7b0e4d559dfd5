/*
 * Robolectric tests for the route-planning screen. openPath places the phone, logs in, opens the
 * screen from home grid item 1 and idles a second for the location. Helpers then type the end,
 * pick rows of the matching drop-down or vehicles from dialogs, and wait on the map, a toast or
 * the static walking result. The tests read the screen's matching list, etEnd field and mMapView
 * directly, and they open ResultDescribeActivity to check step texts and the policy tabs. The home
 * activity is kept in a field so a test can leave the screen and open it again.
 */
package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gardanex.vehicle.server.CarOrPhoLocationItemzedOverLayout;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 路线规划: start and end, 公交 / 驾车 / 步行, the route on the map and its details. */
public class SearchPathTest extends ScreenTestBase {
	/**
	 * Set by openPath; historyOfferedThenCleared taps the grid on it again after backing out of
	 * the screen.
	 */
	private MainActivity home;

	/** The phone in Shenzhen, 路线规划 opened from the home grid, a fix taken. */
	private SearchPathActivity openPath() throws Exception {
		SearchAroundTest.phoneAt(22.545, 114.075);
		home = logIn();
		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		SearchPathActivity path = next(SearchPathActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return path;
	}

	/** Types the end, taps search and takes the first place the 选择终点 dialog offers. */
	private static void searchTo(SearchPathActivity path, String text) throws Exception {
		type(path, R.id.search_end, text);
		// Idling lets the work posted by typing run before search is pressed.
		ShadowLooper.idleMainLooper();
		path.findViewById(R.id.linear_search).performClick();
		// The end dialog is waited for, because its list view exists only once it shows; its title
		// must be 选择终点, and item 0 is the first place offered.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getListView() != null;
			}
		});
		assertEquals("选择终点", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Picks row i of the drop-down under the fields. */
	private static void pick(SearchPathActivity path, int i) {
		ListView list = (ListView) path.findViewById(R.id.search_matching_list);
		// The row view is built from the adapter, so rows the list has not laid out can be
		// clicked; i also serves as the id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Takes 车辆位置 from the drop-down and vehicle i from the 选择车辆 dialog. */
	private static void vehicle(SearchPathActivity path, int i) throws Exception {
		// Row 1 of the drop-down is 车辆位置 (row 0 is 我的位置), and it opens the vehicle dialog that is
		// waited for below.
		pick(path, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getListView() != null;
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	private static void waitForMap(final SearchPathActivity path) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return path.mMapView.getVisibility() == View.VISIBLE;
			}
		});
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The rows of a step list, joined by |. */
	private static String steps(ResultDescribeActivity details) {
		ListView list = (ListView) details.findViewById(R.id.result_detaillist);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// No separator comes before the first row, so rows a, b and c give a|b|c.
			sb.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.describe)).getText());
		}
		return sb.toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void drivingShowsTheRouteAndItsStepsTransitOpensThePlans() throws Exception {
		SearchPathActivity path = openPath();
		path.findViewById(R.id.search_driving).performClick();
		// With the end field focused the drop-down serves the end, and typing 华强 adds places after
		// its two fixed rows, hence i > 1.
		path.etEnd.requestFocus();
		ShadowLooper.idleMainLooper();
		type(path, R.id.search_end, "华强");
		ShadowLooper.idleMainLooper();
		int i = path.matching.indexOf("华强北潮汕牛肉火锅(深圳市)");
		assertTrue(i > 1);
		pick(path, i);
		path.findViewById(R.id.linear_search).performClick();
		waitForMap(path);
		boolean route = false;
		// Any RouteOverlay among the map's overlays counts; the loop goes on past the first match.
		for (Overlay o : path.mMapView.getOverlays()) {
			route |= o instanceof RouteOverlay;
		}
		assertTrue(route);
		path.findViewById(R.id.search_resultlist).performClick();
		ResultDescribeActivity details = next(ResultDescribeActivity.class);
		assertEquals("驾车方案", text(details, R.id.title_text));
		// The steps open with the start name and close with the end name, with the driving moves
		// in between.
		assertEquals("我的位置|沿正东方向行驶1.1公里，左转|沿正北方向行驶234米|华强北潮汕牛肉火锅(深圳市)", steps(details));
		details.finish();
		// title_left goes back from the map to the fields; with 公交 chosen, search opens the plan
		// list directly, showing two plans as expandable groups.
		path.findViewById(R.id.title_left).performClick();
		path.findViewById(R.id.search_bus).performClick();
		path.findViewById(R.id.linear_search).performClick();
		details = next(ResultDescribeActivity.class);
		assertEquals("公交方案", text(details, R.id.title_text));
		assertEquals(2, details.expandableListView.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aModeButtonOnTheMapSearchesAgain() throws Exception {
		SearchPathActivity path = openPath();
		path.findViewById(R.id.search_driving).performClick();
		searchTo(path, "华强");
		waitForMap(path);
		// Cleared first, so the wait below passes only once the 步行 tap has run a new walking
		// search.
		SearchPathActivity.waklResult = null;
		int[] at = new int[2];
		// The tap goes to the decor view one pixel inside the 步行 button's window position, so the
		// touch passes through the window as a user's would instead of through performClick.
		path.findViewById(R.id.search_walk).getLocationInWindow(at);
		tap(path.getWindow().getDecorView(), at[0] + 1, at[1] + 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SearchPathActivity.waklResult != null;
			}
		});
	}

	@Test
	public void emptyFieldOtherCityAndFailedSearch() throws Exception {
		SearchPathActivity path = openPath();
		// With no end entered, search only shows the 请输入起点和终点 toast.
		path.findViewById(R.id.linear_search).performClick();
		assertEquals("请输入起点和终点", ShadowToast.getTextOfLatestToast());
		// 王府井烤鸭 lies in another city than the phone, which gives the 不在同一城市 toast; moving the
		// phone and searching again gives the failure toast.
		searchTo(path, "王府井烤鸭");
		waitForToast("起点和终点不在同一城市内");
		SearchAroundTest.phoneAt(31.23, 121.47);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		path.findViewById(R.id.linear_search).performClick();
		waitForToast("抱歉，规划路线失败");
	}

	@Test
	public void detailsAndPolicyTabsSearchAgain() throws Exception {
		SearchPathActivity path = openPath();
		path.findViewById(R.id.search_driving).performClick();
		searchTo(path, "华强");
		waitForMap(path);
		path.findViewById(R.id.search_resultlist).performClick();
		final ResultDescribeActivity details = next(ResultDescribeActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The driving plan is 1.323 km long; the second tab, 距离最短, plans again, and its steps lose
		// the left turn.
		assertEquals("全程约1.323公里", text(details, R.id.result_length));
		assertEquals("距离最短", text(details, R.id.bottom_two_text));
		details.findViewById(R.id.result_bottom_two).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return steps(details).equals("我的位置|沿正东方向行驶1.1公里|华强北潮汕牛肉火锅(深圳市)");
			}
		});
		// Only the chosen tab shows its selected marker.
		assertEquals(View.VISIBLE, details.findViewById(R.id.bottom_two_selected).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.bottom_one_selected).getVisibility());
		details.finish();
		path.findViewById(R.id.title_left).performClick();
		path.findViewById(R.id.search_bus).performClick();
		path.findViewById(R.id.linear_search).performClick();
		final ResultDescribeActivity plans = next(ResultDescribeActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// For transit the second tab is 少换乘, and planning with it leaves one plan group.
		assertEquals("少换乘", text(plans, R.id.bottom_two_text));
		plans.findViewById(R.id.result_bottom_two).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plans.expandableListView.getExpandableListAdapter().getGroupCount() == 1;
			}
		});
	}

	@Test
	public void vehicleFromTheListAsTheEndAndItsMarker() throws Exception {
		SearchAroundTest.phoneAt(22.545, 114.075);
		GridView grid = (GridView) logIn().findViewById(R.id.main_grid);
		// Grid item 0 is the vehicle list, whose rows arrive later, hence the wait on its adapter.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		final ListView rows = (ListView) next(VehicleListActivity.class).findViewById(R.id.vehiclelist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
			}
		});
		View row = rows.getAdapter().getView(0, null, rows);
		// The row is clicked before its path button, which opens route planning from that vehicle.
		rows.performItemClick(row, 0, 0);
		row.findViewById(R.id.vehicleItem_layout_path).performClick();
		final SearchPathActivity path = next(SearchPathActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		path.findViewById(R.id.search_walk).performClick();
		path.etEnd.requestFocus();
		// With the end focused, row 1 puts the vehicle's position in the end field without a
		// dialog.
		pick(path, 1);
		assertEquals("车辆粤B12345位置", text(path, R.id.search_end));
		ShadowLooper.idleMainLooper();
		path.findViewById(R.id.linear_search).performClick();
		waitForMap(path);
		// The route's last point has the vehicle's latitude, 22538500 in E6 units, so the walk
		// ends at the vehicle.
		GeoPoint[] line = SearchPathActivity.waklResult.getPlan(0).getRoute(0).getPoints();
		assertEquals(22538500, line[line.length - 1].getLatitudeE6());
		// The car-or-phone marker overlay may be added after the map shows, so it is waited for
		// separately.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Overlay o : path.mMapView.getOverlays()) {
					if (o instanceof CarOrPhoLocationItemzedOverLayout) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void historyOfferedThenCleared() throws Exception {
		SearchPathActivity path = openPath();
		path.findViewById(R.id.search_walk).performClick();
		searchTo(path, "岗厦火锅");
		waitForMap(path);
		// The first back press leaves the map, and the second leaves the screen for home.
		path.findViewById(R.id.title_left).performClick();
		path.findViewById(R.id.title_left).performClick();
		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		path = next(SearchPathActivity.class);
		// The reopened drop-down lists the two fixed rows, the earlier end and 清除历史记录; picking row
		// 3 clears the history, leaving only the fixed rows.
		assertEquals("[我的位置, 车辆位置, 岗厦火锅城(深圳市), 清除历史记录]", path.matching.toString());
		pick(path, 3);
		assertEquals("[我的位置, 车辆位置]", path.matching.toString());
	}

	/** Two vehicles as the ends, swapped: the route goes from the one now at the start. */
	@Test
	public void swappedVehiclesKeepTheirPositions() throws Exception {
		SearchPathActivity path = openPath();
		path.findViewById(R.id.search_walk).performClick();
		// The end is not focused yet, so vehicle 0 goes into the start; vehicle 1 goes into the
		// end.
		vehicle(path, 0);
		path.etEnd.requestFocus();
		vehicle(path, 1);
		// After the swap the second vehicle is the start, and the route ends at the first
		// vehicle's latitude of 22538500.
		path.findViewById(R.id.search_swap).performClick();
		assertEquals("车辆粤B67890位置", text(path, R.id.search_start));
		ShadowLooper.idleMainLooper();
		path.findViewById(R.id.linear_search).performClick();
		waitForMap(path);
		GeoPoint[] line = SearchPathActivity.waklResult.getPlan(0).getRoute(0).getPoints();
		assertEquals(22538500, line[line.length - 1].getLatitudeE6());
	}
}
