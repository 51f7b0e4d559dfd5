/*
 * Robolectric tests for the settings screen and its two tone pickers. Each test logs in, opens
 * settings from home grid item 4, and checks one of: vibration through a pushed notification, a
 * chosen tone copied to a fixed file on the SD card, or folder browsing. make writes small sound
 * files into the test's file system and registers each one with ShadowMediaPlayer so the pickers
 * can start it. Every file and new folder is recorded in made, and stopServer removes them after
 * each test in reverse order. One test runs the screens' getAllFiles on a separate thread and
 * checks that each list stays in step with its view.
 */
package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Settings: vibration, version, the alert tone from the phone's sounds or the SD card, the warning entry. */
public class SettingTest extends ScreenTestBase {
	/**
	 * Files and folders created by make, parents before their children, so stopServer can delete
	 * them last to first.
	 */
	private final List<File> made = new ArrayList<File>();
	/**
	 * Read when the test instance is built, before make runs; if /sdcard was absent, stopServer
	 * removes it too.
	 */
	private final boolean hadSdcard = new File("/sdcard").exists();

	/** After the base's clean-up, removes the files and folders this test made (folders only when it made them). */
	@After
	@Override
	public void stopServer() throws Exception {
		// The base's cleanup runs first, and finally makes sure the files go even if that cleanup
		// throws.
		try {
			super.stopServer();
		} finally {
			// Last to first removes files before the folders holding them; File.delete does not
			// remove a folder that still has entries.
			for (int i = made.size() - 1; i >= 0; i--) {
				made.get(i).delete();
			}
			if (!hadSdcard) {
				new File("/sdcard").delete();
			}
		}
	}

	/** Makes a short sound file (8 samples of 8 kHz WAV) and the folders it needs. */
	private File make(String path) throws Exception {
		File file = new File(path);
		List<File> dirs = new ArrayList<File>();
		// Walks up from the parent until an existing folder, adding each missing folder at the
		// front: for /sdcard/Music/Horn.wav with no /sdcard, dirs becomes [/sdcard,
		// /sdcard/Music].
		for (File d = file.getParentFile(); !d.exists(); d = d.getParentFile()) {
			dirs.add(0, d);
		}
		file.getParentFile().mkdirs();
		made.addAll(dirs);
		made.add(file);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 'R', 'I', 'F', 'F', 44, 0, 0, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
				0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0, 'd', 'a', 't', 'a', 8, 0, 0, 0, -128, -1, -128, 1, -128, -1, -128, 1 });
		out.close();
		// Registers the path with ShadowMediaPlayer, as a duration of 1 and no preparation delay,
		// so a picker's player can start the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1, 0));
		return file;
	}

	private SettingActivity openSettings(MainActivity home) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		// Grid item 4 opens settings.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		return next(SettingActivity.class);
	}

	/** The names shown by a tone list, header and footer included, once it holds at least count rows. */
	private static List<String> rows(Activity screen, int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.selBellsListview);
		// Copied into a final local so the anonymous callable can use it.
		final int n = count;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
		List<String> names = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built from the adapter and its bell_name text read, so rows not laid out
			// still count.
			names.add(((TextView) a.getView(i, null, list).findViewById(R.id.bell_name)).getText().toString());
		}
		return names;
	}

	private static void tap(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.selBellsListview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void saveAndWait(Activity screen) throws Exception {
		screen.findViewById(R.id.title_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "设置成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Sends the broadcast that posts an alert notification and returns notification 0, whose
	 * vibrate pattern reflects the saved setting.
	 */
	private static Notification pushNote() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.gardanex.broadcast.OpenNotification");
		intent.putExtra("msgTitle", "车辆预警消息");
		intent.putExtra("msgNote", "粤B12345 启动");
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void settingsShowToneAndVersionAndSaveVibration() throws Exception {
		MainActivity home = logIn();
		SettingActivity settings = openSettings(home);
		assertEquals("当前提示音：系统默认", ((TextView) settings.findViewById(R.id.selTelName)).getText().toString());
		assertEquals("当前版本：车信v1.0版本", ((TextView) settings.findViewById(R.id.settingversiontext)).getText().toString());
		ToggleButton shake = (ToggleButton) settings.findViewById(R.id.settings_ifShock);
		assertFalse(shake.isChecked());
		// The toggle saves at once: the next notification vibrates with the pattern 0, 100, 200,
		// 400, and the reopened screen shows it checked; switching it off gives no pattern.
		shake.performClick();
		assertArrayEquals(new long[] { 0, 100, 200, 400 }, pushNote().vibrate);
		settings.findViewById(R.id.title_left).performClick();
		shake = (ToggleButton) openSettings(home).findViewById(R.id.settings_ifShock);
		assertTrue(shake.isChecked());
		shake.performClick();
		assertNull(pushNote().vibrate);
	}

	@Test
	public void toneFromPhoneSounds() throws Exception {
		// Two sounds go in the system folders, plus a text file the list must leave out; the list
		// shows the default, both sounds in either order, and 其它.
		File beep = make("/system/media/audio/notifications/Beep.wav");
		make("/system/media/audio/ringtones/Ring.wav");
		make("/system/media/audio/ringtones/readme.txt");
		MainActivity home = logIn();
		openSettings(home).findViewById(R.id.setting_selBells).performClick();
		SelBellsActivity bells = next(SelBellsActivity.class);
		List<String> names = rows(bells, 4);
		assertEquals("系统默认", names.get(0));
		assertEquals(new HashSet<String>(Arrays.asList("Beep.wav", "Ring.wav")), new HashSet<String>(names.subList(1, 3)));
		assertEquals("其它", names.get(3));
		// Saving before tapping a sound gives the 未选择铃声 toast.
		bells.findViewById(R.id.title_right).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("未选择铃声", ShadowToast.getTextOfLatestToast());
		// Tapping a sound plays it; saving copies its bytes to informBell.wav and closes the
		// picker.
		tap(bells, names.indexOf("Beep.wav"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bells.player).getState());
		saveAndWait(bells);
		assertTrue(bells.isFinishing());
		File tone = new File("/sdcard/GARDANEX_Vehicle/informBell.wav");
		assertArrayEquals(Files.readAllBytes(beep.toPath()), Files.readAllBytes(tone.toPath()));
		SettingActivity settings = openSettings(home);
		assertEquals("当前提示音：Beep.wav", ((TextView) settings.findViewById(R.id.selTelName)).getText().toString());
		settings.findViewById(R.id.setting_selBells).performClick();
		bells = next(SelBellsActivity.class);
		rows(bells, 4);
		// Row 0 plays the app's raw default tone, which must be registered with the shadow player
		// first; saving it deletes the copied file, and settings show 系统默认 again.
		String raw = "android.resource://" + bells.getPackageName() + "/" + R.raw.custommessage;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw), new ShadowMediaPlayer.MediaInfo(1, 0));
		tap(bells, 0);
		saveAndWait(bells);
		assertFalse(tone.exists());
		assertEquals("当前提示音：系统默认", ((TextView) openSettings(home).findViewById(R.id.selTelName)).getText().toString());
	}

	@Test
	public void toneFromSdCardRemembersFolder() throws Exception {
		File horn = make("/sdcard/Music/Horn.wav");
		make("/sdcard/Music/notes.txt");
		openSettings(logIn()).findViewById(R.id.setting_selBells).performClick();
		SelBellsActivity bells = next(SelBellsActivity.class);
		// 其它 opens the SD card browser, and Music opens a second browser on that folder, which
		// lists only the sound file and shows the folder path as its title.
		tap(bells, rows(bells, 2).indexOf("其它"));
		SelBellsDesignActivity card = next(SelBellsDesignActivity.class);
		tap(card, rows(card, 1).indexOf("Music"));
		card = next(SelBellsDesignActivity.class);
		assertEquals(Arrays.asList("Horn.wav"), rows(card, 1));
		assertEquals("/sdcard/Music", ((TextView) card.findViewById(R.id.selBells_title)).getText().toString());
		tap(card, 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(card.player).getState());
		saveAndWait(card);
		assertArrayEquals(Files.readAllBytes(horn.toPath()), Files.readAllBytes(new File("/sdcard/GARDANEX_Vehicle/informBell.wav").toPath()));
		// The chosen name is stored in the setBell preferences under selName.
		assertEquals("Horn.wav", bells.getSharedPreferences("setBell", 0).getString("selName", null));
		// With no phone sounds, 其它 is row 1; tapping it opens the root browser and then one at the
		// remembered folder, which lists Horn.wav again.
		tap(bells, 1);
		next(SelBellsDesignActivity.class);
		card = next(SelBellsDesignActivity.class);
		assertEquals(Arrays.asList("Horn.wav"), rows(card, 1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scansChangeScreensOnMainThreadOnly() throws Exception {
		make("/system/media/audio/notifications/Beep.wav");
		make("/sdcard/Music/Horn.wav");
		// make returns the readme, so its parent is the folder with the long name that needs a
		// two-line title.
		final File folder = make("/sdcard/Music/Ringtones, alarms and notification sounds/readme.txt").getParentFile();
		openSettings(logIn()).findViewById(R.id.setting_selBells).performClick();
		final SelBellsActivity bells = next(SelBellsActivity.class);
		rows(bells, 3);
		// a scan on its own thread while the list shows: the list changes where the list view is told
		onOwnThread(new Runnable() {
			public void run() {
				bells.getAllFiles(folder.getParentFile());
			}
		});
		ListView list = (ListView) bells.findViewById(R.id.selBellsListview);
		// The adapter's count and the list view's count must agree after the scan, which shows the
		// view was told of the change.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// The scan adds Horn.wav before 其它.
		assertEquals(Arrays.asList("系统默认", "Beep.wav", "Horn.wav", "其它"), rows(bells, 4));
		tap(bells, 3);
		final SelBellsDesignActivity card = next(SelBellsDesignActivity.class);
		rows(card, 1);
		// and one while the folder screen shows: its long title takes two lines
		onOwnThread(new Runnable() {
			public void run() {
				card.getAllFiles(folder);
			}
		});
		ShadowLooper.idleMainLooper();
		// The title shows the scanned folder's full path.
		assertEquals(folder.getPath(), ((TextView) card.findViewById(R.id.selBells_title)).getText().toString());
	}

	/** Runs the step on a thread of its own, as the screens' scans run; fails with what it threw. */
	private static void onOwnThread(final Runnable step) throws Exception {
		// One-slot array so the anonymous thread can hand back what it threw.
		final Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					step.run();
				} catch (Throwable e) {
					thrown[0] = e;
				}
			}
		};
		thread.start();
		// join makes the step finish before the checks that follow, and the throwable is raised
		// again on the test thread so JUnit reports it.
		thread.join();
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
	}

	@Test
	public void warnSettingsOpen() throws Exception {
		// The warning entry opens the 预警管理 screen.
		openSettings(logIn()).findViewById(R.id.settings_setwarn).performClick();
		VehicleWarnActivity warn = next(VehicleWarnActivity.class);
		assertEquals("预警管理", ((TextView) warn.findViewById(R.id.title_text)).getText().toString());
	}
}
