/*
 * Logs in through the screens with the server ticking every 100 ms, so that it raises a note. The
 * test then checks three things: the notification posted by ForegroundService, the tone that
 * MediaPlayer starts for it, and that tapping the notification opens MainMsgActivity with a row
 * carrying the same text. The tone file and the external storage state are set up before login,
 * and a create listener captures the shadow of the player the app makes. Robolectric only records
 * started services, so the test builds ForegroundService itself from the intent that login
 * started.
 */
package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A note the stand-in raises while the user is logged in: the notification, its tone, and a tap on it. */
public class MessagePushTest extends ScreenTestBase {
	private ServiceController<ForegroundService> service;

	/**
	 * A nonzero tick lets the server's data change over time; 0 would keep it still.
	 */
	@Override
	protected long tick() {
		return 100;
	}

	@After
	public void stopService() {
		// Null when the test failed before the service was built.
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void pushedNoteNotifiesAndOpensMessages() throws Exception {
		// the tone picked in the settings, beside the cache folders of two users of this phone
		String tone = "/sdcard/GARDANEX_Vehicle/informBell.mp3";
		// Marks external storage as mounted, so the app's folder under /sdcard can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard/GARDANEX_Vehicle/1").mkdirs();
		new File("/sdcard/GARDANEX_Vehicle/2").mkdirs();
		new File(tone).createNewFile();
		// Registers the tone with a 3000 ms duration and no preparation delay, so the shadow
		// player accepts this data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// A one-element array, so the anonymous listener can hand the player's shadow back to the
		// test.
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer shadow) {
				player[0] = shadow;
			}
		});
		logIn();
		// Login only records the service start; the next line creates the service for real.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(ForegroundService.class, started).create();
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).size() > 0;
			}
		});
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("车辆预警消息", shadowOf(n).getContentTitle().toString());
		final String text = shadowOf(n).getContentText().toString();
		// The text begins with the plate number followed by a space; its exact value is reused
		// below.
		assertTrue(text.startsWith("粤B12345 "));
		assertEquals(DataSource.toDataSource(tone), player[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// Sending the content intent records an activity start, and next() opens that screen.
		n.contentIntent.send();
		final MainMsgActivity m = next(MainMsgActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) m.findViewById(R.id.msglist);
				// getWrappedAdapter leaves out the header and footer rows, so index 0 is the first
				// message.
				ListAdapter a = lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					// Builds each row's view and compares its note text with the notification's
					// text.
					if (((TextView) a.getView(i, null, lv).findViewById(R.id.msg_note)).getText().toString().equals(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
