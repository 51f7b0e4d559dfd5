/*
 * Robolectric tests that drive the app from the login screen through adding and picking a server,
 * login, registration, the home grid, the menu popup, the products feed, the update download, and
 * the losing and mending of the line to the server. They build on ScreenTestBase's helpers
 * (openLogin, logIn, next, open, type, back, post, waitFor) and its server field. Answers from the
 * server come on other threads, so results are awaited by polling with waitFor or by idling the
 * main looper rather than read right after a click. Several tests stop and restart that server to
 * see how the screens react.
 */
package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.tools.DatabaseHelper;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starting the app: servers, login, register, home, the frame's menu, products, update, the line to the server. */
public class StartTest extends ScreenTestBase {

	/**
	 * The found view must be a TextView; a missing id gives a NullPointerException and another
	 * view type a ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The position is passed as both position and id. getChildAt counts only the laid-out
	 * children, so it matches the adapter position only while the list shows its first item at the
	 * top.
	 */
	private static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void addAndPickServer() throws Exception {
		openLogin();
		// Each press of title_right with one more field filled gives the next validation toast:
		// name, then host, then port.
		login.findViewById(R.id.reLayout).performClick();
		ServerListActivity servers = next(ServerListActivity.class);
		servers.findViewById(R.id.title_right).performClick();
		final AddServerActivity add = next(AddServerActivity.class);
		add.findViewById(R.id.title_right).performClick();
		assertEquals("服务器名字不能为空！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.serName, "测试服务器");
		add.findViewById(R.id.title_right).performClick();
		assertEquals("域名不能为空！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.serIpv4, "127.0.0.1");
		add.findViewById(R.id.title_right).performClick();
		assertEquals("端口号不能为空！", ShadowToast.getTextOfLatestToast());
		// Names under .invalid are reserved and never resolve, which drives the host-error toast.
		type(add, R.id.serIpv4, "no-such-host.invalid");
		type(add, R.id.serHost, "88");
		// The name is looked up on another thread, not on the screen's.
		add.findViewById(R.id.title_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "域名输入错误！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		type(add, R.id.serIpv4, "127.0.0.1");
		add.findViewById(R.id.title_right).performClick();
		// With a host that resolves, saving finishes the add screen, once the lookup on its other
		// thread completes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});

		ListView list = (ListView) servers.findViewById(R.id.server_list);
		// Resuming makes the list reload, so the saved server shows up as the fifth row (index 4),
		// formatted as name, a newline, then host:port.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(servers);
		assertEquals(5, list.getCount());
		assertEquals("测试服务器\n127.0.0.1:88", list.getItemAtPosition(4));
		clickItem(list, 4);
		assertTrue(servers.isFinishing());
		// Back from the list: the login screen was paused and resumes.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(login);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(login);
		// After the pause and resume, login shows the name of the server picked in the list.
		assertEquals("测试服务器", text(login, R.id.tv_sname));
	}

	@Test
	public void logInWithItsErrorsAndRememberedPassword() throws Exception {
		openLogin();
		type(login, R.id.login_edit_name, "demo");
		login.findViewById(R.id.login_btn_login).performClick();
		// The empty-password toast is posted, so the main looper must run before it can be read.
		ShadowLooper.idleMainLooper();
		assertEquals("帐号或者密码为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_edit_pwd, "wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		// A wrong password is refused by the server, and the answer arrives asynchronously.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "无此用户或密码错误！".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		MainActivity home = logIn();
		assertEquals("主页", text(home, R.id.title_text));
		LoginActivity again = open(LoginActivity.class, null);
		// Reopening login fills in the last successful account, demo with password 123456.
		assertEquals("demo", text(again, R.id.login_edit_name));
		assertEquals("123456", text(again, R.id.login_edit_pwd));
	}

	@Test
	public void registerThroughThePageThenLogIn() throws Exception {
		openLogin();
		login.findViewById(R.id.login_btn_register).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		WebView web = (WebView) register.findViewById(R.id.register_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page URL is built from the picked server's host and port 88.
		assertEquals("http://127.0.0.1:88/loginOfMobile.do", url);
		// What the page's form sends, then its script's call.
		assertTrue(post("/loginOfMobile.do", "name=newuser&password=pw123&realname=%E6%96%B0%E7%94%A8%E6%88%B7").contains("注册成功"));
		// The page's script reaches only the methods marked for it (target 17 and later).
		assertTrue(register.getApplicationInfo().targetSdkVersion >= 17);
		// The object registered under "android_register" is reached by reflection. Its
		// clickOnAndroid must carry @JavascriptInterface, and invoking it then idling the looper
		// finishes the register screen.
		Object page = shadowOf(web).getJavascriptInterface("android_register");
		Method close = page.getClass().getMethod("clickOnAndroid");
		assertTrue(close.isAnnotationPresent(JavascriptInterface.class));
		close.invoke(page);
		ShadowLooper.idleMainLooper();
		assertTrue(register.isFinishing());

		// The account just created by the POST can log in and reach home.
		assertEquals("主页", text(logIn("newuser", "pw123"), R.id.title_text));
	}

	@Test
	public void registerPageTimesOutOnlyWhileItsLoadIsOpen() throws Exception {
		openLogin();
		login.findViewById(R.id.login_btn_register).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		WebView web = (WebView) register.findViewById(R.id.register_webview);
		WebViewClient page = shadowOf(web).getWebViewClient();
		String url = shadowOf(web).getLastLoadedUrl();
		// As the WebView tells: a redirect starts the page twice, then it is loaded.
		page.onPageStarted(web, url, null);
		page.onPageStarted(web, url, null);
		page.onPageFinished(web, url);
		// 刷新 loads it again, and the screen is closed while it loads.
		register.findViewById(R.id.title_right).performClick();
		page.onPageStarted(web, url, null);
		back();
		// Six seconds of real time pass, then the queued main-thread work runs. A timer started by
		// the open load must not toast after the screen has closed.
		Thread.sleep(6000);
		ShadowLooper.idleMainLooper();
		assertNotEquals("访问超时，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverWhoseNameNoLongerResolvesIsToldAndItsPageAskedByName() throws Exception {
		openLogin();
		// The picked server's name, which resolved when it was added, no longer does.
		ContentValues row = new ContentValues();
		row.put("ipv4", "no-such-host.invalid");
		SQLiteDatabase db = new DatabaseHelper(login, "zjl_db").getWritableDatabase();
		db.update("user2", row, "ipv4=?", new String[] { "127.0.0.1" });
		db.close();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(login);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(login);
		type(login, R.id.login_edit_name, "demo");
		type(login, R.id.login_edit_pwd, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		// Login now fails with the disconnection toast, not a wrong-password one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "服务器连接断开！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		login.findViewById(R.id.login_btn_register).performClick();
		WebView web = (WebView) next(RegisterActivity.class).findViewById(R.id.register_webview);
		// The register URL keeps the host name as stored, with port 88, rather than a resolved
		// address.
		assertEquals("http://no-such-host.invalid:88/loginOfMobile.do", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void homeGridOpensScreensAndBadgeShowsUnread() throws Exception {
		final MainActivity home = logIn();
		// The unread badge becomes visible only once the count arrives, here 5. Logging in also
		// starts ForegroundService.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.show_unreadnum).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("5", text(home, R.id.bottom_msg_num));
		assertEquals(ForegroundService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		Class<?>[] screens = { VehicleListActivity.class, SearchPathActivity.class, SearchAroundActivity.class,
				MainMsgActivity.class, SettingActivity.class, ProductsRecommedActivity.class };
		// Grid positions 0 to 5 open these screens in order; getNextStartedActivity consumes each
		// intent, so every click is checked on its own.
		for (int i = 0; i < screens.length; i++) {
			clickItem(grid, i);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		clickItem(grid, 6);
		assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());
		// The grid hands a cell it had for 消息中心 back to show 车辆管理.
		View cell = grid.getAdapter().getView(0, grid.getAdapter().getView(3, null, grid), grid);
		// A cell reused from position 3 must be fully rewritten: new name, and the news badge
		// hidden with GONE.
		assertEquals("车辆管理", text(cell, R.id.main_grid_tvname));
		assertEquals(View.GONE, cell.findViewById(R.id.main_grid_news).getVisibility());
	}

	/** The frame's menu popup, found among the screen's windows. */
	static GridView openMenu(Activity screen) {
		// The button shows the menu as a separate window. Among the window manager's views it is
		// the one of type TYPE_APPLICATION_PANEL, whose y must equal bottom_layout's height plus
		// 1. The first GridView inside it is returned, or an AssertionError is thrown if no such
		// window exists.
		screen.findViewById(R.id.bottom_right).performClick();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
			if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
				assertEquals(screen.findViewById(R.id.bottom_layout).getHeight() + 1, params.y);
				return find(view, GridView.class);
			}
		}
		throw new AssertionError("no menu");
	}

	/**
	 * Pre-order search that may return the view itself; null when nothing in the subtree matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void frameMenuGoesHomeCallsAndExits() throws Exception {
		MainActivity home = logIn();
		// Grid position 4 is SettingActivity, as checked in
		// homeGridOpensScreensAndBadgeShowsUnread.
		clickItem((GridView) home.findViewById(R.id.main_grid), 4);
		SettingActivity settings = next(SettingActivity.class);
		GridView menu = openMenu(settings);
		assertEquals("主页", text(menu.getAdapter().getView(0, null, menu), R.id.main_grid_tvname));
		clickItem(menu, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		clickItem(menu, 3);
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// Menu position 0 goes home, position 3 places a call, and position 7 finishes every
		// screen, including home below settings. The client then drops its connection
		// asynchronously, hence the wait.
		clickItem(menu, 7);
		assertTrue(settings.isFinishing());
		assertTrue(home.isFinishing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !com.gardanex.vehicle.com.Client.instance().isConnected();
			}
		});
	}

	/**
	 * Overload for views with no activity, such as adapter cells.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void productsPageShowsTheFeedItems() throws Exception {
		MainActivity home = logIn();
		clickItem((GridView) home.findViewById(R.id.main_grid), 4);
		SettingActivity settings = next(SettingActivity.class);
		clickItem(openMenu(settings), 6);
		final ProductsRecommedActivity products = next(ProductsRecommedActivity.class);
		final ListView list = (ListView) products.findViewById(R.id.products_list);
		// The adapter is set only after the feed has been fetched and parsed on another thread.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getCount());
		// The feed comes one element a line; a name with "&amp;" reaches the parser in pieces.
		assertEquals("车载定位终端(北斗&GPS)", list.getItemAtPosition(0));
		assertEquals("行车记录仪", list.getItemAtPosition(1));
		// The row shows the picture the stand-in serves, 64 px wide.
		assertEquals(64, find(list.getAdapter().getView(0, null, list), ImageView.class).getDrawable().getIntrinsicWidth());
	}

	/**
	 * Waits until the latest dialog is a showing AlertDialog titled 软件更新, then returns it. The
	 * offer appears only after logIn has run the update check.
	 */
	private static AlertDialog waitForUpdateOffer() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog instanceof AlertDialog && dialog.isShowing()
						&& "软件更新".equals(shadowOf((AlertDialog) dialog).getTitle().toString());
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateIsOfferedDownloadedAndInstalled() throws Exception {
		logIn();
		AlertDialog offer = waitForUpdateOffer();
		assertEquals("发现新版本：v1.1，是否更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final DownloadActivity download = next(DownloadActivity.class);
		assertEquals("http://127.0.0.1:88/download/vehicle.apk", download.getIntent().getStringExtra("URL"));
		Intent install = null;
		// Polls up to 300 rounds of 50 ms. Each round idles the looper so that work the download
		// posted to the main thread runs; getNextStartedActivity returns null until the install
		// intent has been started.
		for (int i = 0; i < 300 && install == null; i++) {
			ShadowLooper.idleMainLooper();
			install = shadowOf(download).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(".apk"));
		// Kept in the app's own folder, where no other app can swap it before it is installed.
		assertTrue(install.getData().getPath().startsWith(download.getFilesDir().getPath() + "/"));
		assertTrue(text(download, R.id.progress_text).endsWith("100%"));

		// A package the server doesn't have (it answers 404).
		final DownloadActivity missing = open(DownloadActivity.class, new Intent().putExtra("URL", "http://127.0.0.1:88/download/missing.apk"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "下载失败，请稍后再试！".equals(text(missing, R.id.progress_text));
			}
		});

		// With the server down, the same URL fails the same way; the server is started again
		// afterwards.
		server.stop();
		final DownloadActivity failed = open(DownloadActivity.class, download.getIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "下载失败，请稍后再试！".equals(text(failed, R.id.progress_text));
			}
		});
		server.start();
	}

	/**
	 * Like waitForUpdateOffer but matches on the message. String.valueOf turns a null message into
	 * "null" instead of throwing inside the poll.
	 */
	private static Dialog shownDialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog instanceof AlertDialog && dialog.isShowing()
						&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void lostLineIsToldAndMendedThenForcedLogoutLeadsToLogin() throws Exception {
		MainActivity home = logIn();
		// The update offer is dismissed first, so that the latest dialog is the one checked next.
		waitForUpdateOffer().dismiss();
		server.stop();
		final Dialog lost = shownDialog("服务器连接断开，正在重新连接...");
		server.start();
		// Idling 10 s of looper time runs the reconnect scheduled after the loss; the lost dialog
		// must close once it succeeds.
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !lost.isShowing();
			}
		});

		// The same user logs in on another phone.
		Socket other = new Socket("127.0.0.1", 8831);
		PrintWriter writer = new PrintWriter(other.getOutputStream(), true);
		// A second raw connection sends a one-line JSON Login for the same account; the app must
		// then show the logged-in-elsewhere dialog.
		writer.print("{\"type\":\"Login\",\"data\":{\"name\":\"demo\",\"password\":\"123456\"}}\n");
		writer.flush();
		AlertDialog kicked = (AlertDialog) shownDialog("您的帐号已在别处登录，请重新登录！");
		// Its positive button starts LoginActivity and finishes home.
		kicked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		other.close();
	}

	@Test
	public void lineComesBackAfterTheServerWasAwayPastOneRetry() throws Exception {
		logIn();
		waitForUpdateOffer().dismiss();
		server.stop();
		shownDialog("服务器连接断开，正在重新连接...");
		// The retry after 10 s finds the server still away.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// A real second passes with the server still down before it restarts.
		Thread.sleep(1000);
		server.start();
		// The next 10 s of looper time runs another retry, which now finds the server. Success
		// means a login result of 1 and no dialog showing.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DataProvide.getDataProvide().getLoginRlt().getRlt() == 1 && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}
}
