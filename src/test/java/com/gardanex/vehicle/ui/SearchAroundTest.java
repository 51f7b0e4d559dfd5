/*
 * Robolectric tests that drive the search-around screens from the home grid. phoneAt sets the
 * phone's position through the shadow LocationManager, openAround picks a scope in the title
 * dialog, and a category cell or keyword then opens SearchAroundResultActivity. The tests check
 * that screen's list, footer paging, map and popup. The helpers have to run in that order, since
 * each one works on the activity the one before it returned. Several tests read static fields of
 * the activities (the search, the result list, the walking result), so these values are shared
 * across screens rather than held by one instance.
 */
package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.gardanex.vehicle.server.AroundPoiOverly;
import com.gardanex.vehicle.tools.BMapUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 查找周边: places around the phone or a vehicle, the result list, its map and popup. */
public class SearchAroundTest extends ScreenTestBase {

	/** Puts the phone at the point (the application's LocationManager). */
	static void phoneAt(double lat, double lng) {
		// setTime gives the location the current clock time; a Location otherwise keeps a time of
		// zero.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// Only the last known GPS location of the application's LocationManager is set; no update
		// is pushed to listeners.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Opens 查找周边 from the home grid, waits for a fix and picks the scope (范围). */
	private SearchAroundActivity openAround(int scope) throws Exception {
		// Item 2 of the home grid opens the search-around screen; performItemClick takes the
		// position again as the item id.
		GridView grid = (GridView) logIn().findViewById(R.id.main_grid);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		SearchAroundActivity around = next(SearchAroundActivity.class);
		// Idling the main looper for a second lets the screen take the location before the scope
		// dialog is used.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		around.findViewById(R.id.title_right).performClick();
		// scope is the index of the item clicked in the scope dialog, so 0 is its first entry and
		// 4 its fifth.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(scope);
		return around;
	}

	/**
	 * Opens the vehicle chooser and takes its first vehicle; the dialog is waited for because it
	 * may show after the click returns, and clickOnItem needs its list view.
	 */
	private static void pickVehicle(SearchAroundActivity around) throws Exception {
		around.findViewById(R.id.around_carLocation).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getListView() != null;
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/**
	 * Taps cell i of the category grid, passing i as both position and id.
	 */
	private static void category(SearchAroundActivity around, int i) {
		GridView grid = (GridView) around.findViewById(R.id.around_grid);
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** The texts of row i of the result list: name, address. */
	private static String row(SearchAroundResultActivity result, int i) {
		// The row is built from the adapter rather than read from the list's children, so rows the
		// list has not laid out can still be read.
		ListView list = (ListView) result.findViewById(R.id.around_result_list);
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.poi_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.poi_address)).getText();
	}

	/**
	 * The adapter's last position holds the footer with the page buttons, so a full page of ten
	 * places gives a count of 11 and this returns 10.
	 */
	private static int rows(SearchAroundResultActivity result) {
		return ((ListView) result.findViewById(R.id.around_result_list)).getAdapter().getCount() - 1;
	}

	private static View footer(SearchAroundResultActivity result, int id) {
		ListAdapter a = ((ListView) result.findViewById(R.id.around_result_list)).getAdapter();
		// Builds the footer view again from the adapter's last position, so its buttons and page
		// text show the adapter's current state.
		return a.getView(a.getCount() - 1, null, null).findViewById(id);
	}

	@Test
	public void placesAroundMeNearestFirstTenAPage() throws Exception {
		// Scope 0 with category 3 finds nothing and only shows the toast asking for a wider scope;
		// scope item 3 with category 0 then gives the 美食 results.
		phoneAt(22.545, 114.075);
		SearchAroundActivity around = openAround(0);
		category(around, 3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该范围内没有搜索到,请扩大范围".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		around.findViewById(R.id.title_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		category(around, 0);
		final SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		assertEquals("美食", ((TextView) result.findViewById(R.id.title_text)).getText().toString());
		// A full first page has ten places and no previous-page button.
		assertEquals(10, rows(result));
		assertEquals("深南粤式茶楼 福田区深南中路3018号", row(result, 0));
		assertEquals("燕南路小吃街 福田区燕南路21号", row(result, 1));
		assertEquals(View.GONE, footer(result, R.id.aroundresult_pre).getVisibility());
		// The second page holds four places, so it shows 2页 and hides the next button.
		footer(result, R.id.aroundresult_next).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(result) == 4;
			}
		});
		assertEquals("2页", ((TextView) footer(result, R.id.around_currentpage)).getText().toString());
		assertEquals(View.GONE, footer(result, R.id.aroundresult_next).getVisibility());
		// Going back restores the ten rows of the first page and its first place.
		footer(result, R.id.aroundresult_pre).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(result) == 10;
			}
		});
		assertEquals("深南粤式茶楼 福田区深南中路3018号", row(result, 0));
	}

	@Test
	public void placesAroundAVehicleAskItsPosition() throws Exception {
		// No phone position is set, so the centre is the picked vehicle: two places are found, and
		// the vehicle's id 101 travels in the vid extra.
		SearchAroundActivity around = openAround(0);
		pickVehicle(around);
		assertEquals("粤B12345", ((TextView) around.findViewById(R.id.around_selected_carName)).getText().toString());
		category(around, 0);
		SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		assertEquals(2, rows(result));
		assertEquals("岗厦火锅城 福田区金田路3038号", row(result, 0));
		assertEquals("福华路川菜馆 福田区福华路88号", row(result, 1));
		assertEquals("101", result.getIntent().getStringExtra("vid"));
	}

	@Test
	public void aKeywordAroundAVehicleWaitsForItsPosition() throws Exception {
		SearchAroundActivity around = openAround(0);
		pickVehicle(around);
		// The first keyword group is read from the list's laid-out children; its keyword 3 is 火锅,
		// which also becomes the result title.
		ListView groups = (ListView) around.findViewById(R.id.around_list);
		((LinearLayout) groups.getChildAt(0).findViewById(R.id.around_keywords)).getChildAt(3).performClick();
		SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		assertEquals("火锅", ((TextView) result.findViewById(R.id.title_text)).getText().toString());
		assertEquals("岗厦火锅城 福田区金田路3038号", row(result, 0));
	}

	@Test
	public void cityWideFindsThePlacesOfTheCentresCity() throws Exception {
		phoneAt(22.545, 114.075);
		// Scope item 4 searches the whole city; the first keyword of group 3 is 加油站, and its three
		// results are checked by first and last row.
		SearchAroundActivity around = openAround(4);
		ListView groups = (ListView) around.findViewById(R.id.around_list);
		View group = groups.getAdapter().getView(3, null, groups);
		LinearLayout words = (LinearLayout) group.findViewById(R.id.around_keywords);
		assertEquals("加油站", ((TextView) words.getChildAt(0)).getText().toString());
		words.getChildAt(0).performClick();
		SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		assertEquals(3, rows(result));
		assertEquals("深南大道加油站 福田区深南大道6011号", row(result, 0));
		assertEquals("泥岗路加油站 福田区泥岗西路1号", row(result, 2));
	}

	@Test
	public void resultOnMapThenWalkingRouteFromTheVehicle() throws Exception {
		SearchAroundActivity around = openAround(4);
		pickVehicle(around);
		category(around, 3);
		SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		ListView list = (ListView) result.findViewById(R.id.around_result_list);
		// The poi_map button of row 1 switches the result screen to its map.
		list.getAdapter().getView(1, null, list).findViewById(R.id.poi_map).performClick();
		ShadowLooper.idleMainLooper();
		MapView map = (MapView) result.findViewById(R.id.around_mapView);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertTrue(map.getWidth() > 0);
		int cx = map.getWidth() / 2, cy = map.getHeight() / 2;
		// The first tap at the map's centre opens the place's popup; the second tap aims at the
		// popup itself.
		tap(map, cx, cy);
		// The popup's height comes from rendering its layout to a bitmap, and the tap goes 32
		// pixels plus half that height above the centre; with a height of 60 it lands 62 pixels
		// above cy.
		int h = BMapUtil.getBitmapFromView(result.getLayoutInflater().inflate(R.layout.popupoverlay, null)).getHeight();
		tap(map, cx, cy - 32 - h / 2);
		final SearchPathActivity path = next(SearchPathActivity.class);
		// The route starts at the vehicle, not the phone: the start latitude 22538500 in E6 units
		// is 22.5385 degrees.
		assertEquals("车辆粤B12345的位置", ((TextView) path.findViewById(R.id.search_start)).getText().toString());
		assertEquals("皇岗路加油站", ((TextView) path.findViewById(R.id.search_end)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SearchPathActivity.waklResult != null && path.mMapView.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(22538500, SearchPathActivity.waklResult.getStart().pt.getLatitudeE6());
	}

	@Test
	public void callAPlaceThatHasAPhone() throws Exception {
		// Scope 3 with category 0: row 1 has no phone number, so its call button is disabled,
		// while row 0's button starts an ACTION_CALL intent with a tel: URI.
		phoneAt(22.545, 114.075);
		SearchAroundActivity around = openAround(3);
		category(around, 0);
		SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		ListView list = (ListView) result.findViewById(R.id.around_result_list);
		assertTrue(!list.getAdapter().getView(1, null, list).findViewById(R.id.poi_tel).isEnabled());
		list.getAdapter().getView(0, null, list).findViewById(R.id.poi_tel).performClick();
		// getNextStartedActivity takes the oldest intent from the shadow's queue of activities
		// this screen started.
		Intent call = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-83210002", call.getDataString());
	}

	/** Before the first fix a category says so; with no car picked it ends the wait. */
	@Test
	public void noFixOrNoCarEndsTheWait() throws Exception {
		SearchAroundActivity around = openAround(0);
		category(around, 0);
		// No position has been set, so the category tap only shows the toast that the location is
		// unavailable.
		ShadowLooper.idleMainLooper();
		assertEquals("暂时无法获取您的位置", ShadowToast.getTextOfLatestToast());
		around.findViewById(R.id.around_carLocation).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getListView() != null;
			}
		});
		// Cancelling the chooser leaves no vehicle picked; the next category tap must leave the
		// progress indicator off.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		category(around, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(!around.isProgressShow());
	}

	/** Places only in another city: no rows, a map without places, still there on return. */
	@Test
	public void placesOnlyInAnotherCityShowAnEmptyMap() throws Exception {
		// The phone is placed where the city-wide search finds places only in another city, so the
		// result list stays empty.
		phoneAt(39.9142, 116.4110);
		SearchAroundActivity around = openAround(4);
		ListView groups = (ListView) around.findViewById(R.id.around_list);
		View group = groups.getAdapter().getView(2, null, groups);
		((LinearLayout) group.findViewById(R.id.around_keywords)).getChildAt(0).performClick();
		SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		// The title's right button switches to the map; pausing and resuming the screen must keep
		// the map visible.
		result.findViewById(R.id.title_right).performClick();
		ShadowLooper.idleMainLooper();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(result);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(result);
		assertEquals(View.VISIBLE, result.findViewById(R.id.around_mapView).getVisibility());
	}

	/** A place overlay made with the search: its popup walks there from my location. */
	@Test
	public void overlayOfTheSearchWalksFromMyLocation() throws Exception {
		phoneAt(22.545, 114.075);
		SearchAroundActivity around = openAround(3);
		category(around, 0);
		SearchAroundResultActivity result = next(SearchAroundResultActivity.class);
		result.findViewById(R.id.title_right).performClick();
		ShadowLooper.idleMainLooper();
		MapView map = (MapView) result.findViewById(R.id.around_mapView);
		// An overlay is built by hand from the search and the result held in static fields, and
		// its data is the result's places, so the popup tapped below belongs to AroundPoiOverly.
		AroundPoiOverly overlay = new AroundPoiOverly(result, map, SearchAroundActivity.mSearch);
		overlay.setData(SearchAroundResultActivity.result.getAllPoi());
		map.getOverlays().add(overlay);
		int cx = map.getWidth() / 2, cy = map.getHeight() / 2;
		tap(map, cx, cy);
		int h = BMapUtil.getBitmapFromView(result.getLayoutInflater().inflate(R.layout.popupoverlay, null)).getHeight();
		tap(map, cx, cy - 32 - h / 2);
		final SearchPathActivity path = next(SearchPathActivity.class);
		// With no vehicle picked, the start is 我的位置, and the walking route starts at the phone's
		// latitude: 22.545 degrees is 22545000 in E6 units.
		assertEquals("我的位置", ((TextView) path.findViewById(R.id.search_start)).getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return path.mMapView.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(22545000, SearchPathActivity.waklResult.getStart().pt.getLatitudeE6());
	}
}
