package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gardanex.vehicle.com.Client;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.SData_LoginRlt;
import com.gardanex.vehicle.tools.DatabaseHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * Screens as the user runs them: the server stand-in on this machine, the launcher's login screen,
 * typing and clicking through the real views. Each test starts from a fresh stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	/**
	 * A new StandInServer is made for every test, so no data one test changes reaches the next.
	 */
	protected StandInServer server;
	protected LoginActivity login;
	/** Screens opened by the test, closed after it so that none stays registered with DataProvide. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private ActivityController<LoginActivity> loginController;

	/** Tick of the stand-in in ms; 0 keeps its data still. */
	protected long tick() {
		return 0;
	}

	@Before
	public void startServer() throws Exception {
		// Files left in this folder by an earlier run would otherwise carry into this test. It is
		// deleted again in stopServer().
		deleteAppFolder(new File("/sdcard/GARDANEX_Vehicle"));
		// Port 88 must match the host stored in openLogin() and the URL in post().
		server = new StandInServer(8831, 88, tick());
		server.start();
	}

	@After
	public void stopServer() throws Exception {
		// Logging out first and waiting until Client reports no connection lets the connection end
		// before the server is stopped under it.
		DataProvide.getDataProvide().logOut();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Client.instance().isConnected();
			}
		});
		server.stop();
		// Destroyed after the server stops, so closing screens never needs a live server.
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
		opened.clear();
		deleteAppFolder(new File("/sdcard/GARDANEX_Vehicle"));
	}

	/**
	 * Depth-first, because File.delete() removes a directory only once it is empty. listFiles()
	 * gives null for a plain file or a missing path, which ends the recursion.
	 */
	private static void deleteAppFolder(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteAppFolder(f);
			}
		}
		file.delete();
	}

	/** Opens the launcher's screen, with a server entry for this machine picked as ServerListActivity would. */
	protected LoginActivity openLogin() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start and resume before the server entry exists. The pause and
		// resume below make the screen resume again with the entry in place.
		loginController = Robolectric.buildActivity(LoginActivity.class, launch).setup();
		SQLiteDatabase db = new DatabaseHelper(app, "zjl_db").getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("name", "本机");
		row.put("ipv4", "127.0.0.1");
		row.put("host", "88");
		// The new row's id goes into the "index" preference, which selects this entry.
		long id = db.insert("user2", null, row);
		db.close();
		app.getSharedPreferences("NameDataFile", Context.MODE_PRIVATE).edit().putString("index", String.valueOf(id)).commit();
		loginController.pause().resume();
		opened.add(loginController);
		login = loginController.get();
		return login;
	}

	/** Logs in through the login screen and returns the home screen that opens. */
	protected MainActivity logIn(String name, String password) throws Exception {
		openLogin();
		type(login, R.id.login_edit_name, name);
		type(login, R.id.login_edit_pwd, password);
		login.findViewById(R.id.login_btn_login).performClick();
		MainActivity home = next(MainActivity.class);
		// The login screen finished itself: Android takes it down.
		loginController.pause().stop().destroy();
		opened.remove(loginController);
		return home;
	}

	protected MainActivity logIn() throws Exception {
		return logIn("demo", "123456");
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for the next screen started, then opens it as Android would. */
	protected static <T extends Activity> T next(Class<T> screen) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity() consumes the intent it returns. Once an intent is found
				// it is kept, so later polls cannot skip past it to a following one.
				if (started[0] == null) {
					started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return open(screen, started[0]);
	}

	/** Back: the screen opened last closes. */
	protected static void back() {
		// The last screen opened is the one on top. With no screen open, ArrayList.remove(-1)
		// throws.
		ActivityController<?> top = opened.remove(opened.size() - 1);
		top.get().finish();
		top.pause().stop().destroy();
	}

	/** Opens a screen as Android would; it is closed after the test. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** A form posted to the stand-in's HTTP port, as another client than this phone; its reply. */
	protected static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:88" + path).openConnection();
		// Writing a body makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A query to the stand-in as the logged-in user; its reply. */
	protected static String ask(String form) throws Exception {
		SData_LoginRlt r = DataProvide.getDataProvide().getLoginRlt();
		// Needs a logged-in user. Uid and Sid are those of the login in progress, so the server
		// treats the query as coming from that session.
		return post("/QueryDataInterFace.do", form + "&Uid=" + r.getUid() + "&Sid=" + r.getSid());
	}

	/** A finger's tap at (x, y) on the view. */
	protected static void tap(View view, float x, float y) {
		// A down and an up at the same point with no movement between them, so views see a tap
		// rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits, running the main looper, until the condition holds (at most 15 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls at most 300 times, 50 ms apart, which is about 15 s. The looper is idled before
		// each sleep so main-thread callbacks can run and change the condition.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Checked once more after the last idle, so a condition met on the final round still
		// passes.
		assertTrue("timed out", condition.call());
	}
}
