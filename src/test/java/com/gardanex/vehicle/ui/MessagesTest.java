package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The message centre: the list, refresh, read, delete, the messages kept on the phone. */
public class MessagesTest extends ScreenTestBase {
	/** demo's notes in the seed, by mid (3 is deleted). */
	static final String[] NOTE = { null, "粤B12345 超速 88km/h", "系统维护通知：今晚23:00至次日01:00暂停服务", null,
			"粤B12345 超速 91km/h", "粤B67890 启动", "粤B12345 启动", "粤B12345 驶出预警区域 福田区华强北",
			"粤B67890 超速 86km/h", "粤B12345 超速 93km/h", "粤B12345 启动" };
	private MainActivity home;

	@Test
	public void readMessagesPageByPage() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		// The first page holds the five newest, by mid.
		assertEquals(notes(10, 9, 8, 7, 6), rows(m));
		// The second page brings all nine of demo's notes (mid 3 is deleted).
		loadMore(m, 9);
		assertEquals(notes(10, 9, 8, 7, 6, 4, 5, 2, 1), rows(m));
		// The unread tab filters the rows already loaded down to the five unread.
		m.findViewById(R.id.msg_unread).performClick();
		assertEquals(notes(10, 9, 8, 7, 4), rows(m));
		// The other four are the read ones.
		m.findViewById(R.id.msg_readed).performClick();
		assertEquals(notes(6, 5, 2, 1), rows(m));
	}

	@Test
	public void noMessagesSaysSo() throws Exception {
		// Registers a new user who has no messages at all.
		assertTrue(post("/loginOfMobile.do", "name=newbie&password=pw1&realname=x").contains("注册成功"));
		MainMsgActivity m = openMessages("newbie", "pw1", 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "未查询到消息数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// its empty view reloads and says so again
		m.findViewById(R.id.nodatamsg).performClick();
		// Lets the screen's 2 s wait before it asks run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The same no-data toast again, the second shown.
				return ShadowToast.shownToastCount() == 2;
			}
		});
		// the tabs keep the empty view
		m.findViewById(R.id.msg_unread).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The empty view remains.
		assertEquals(View.VISIBLE, m.findViewById(R.id.nodatamsg).getVisibility());
	}

	@Test
	public void refreshReloadsFirstPage() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		loadMore(m, 9);
		m.findViewById(R.id.title_right).performClick();
		waitRows(m, 5);
		loadMore(m, 9);
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		long t = SystemClock.uptimeMillis();
		// DOWN at y=50, ten moves of 30 px each, then UP at y=350. Each move opens the header 16
		// px (30/1.8), 160 px in all, past the 60 dp threshold at density 1.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 50 + 30 * Math.min(i, 10), 0));
		}
		// Refresh goes back to the first page of five.
		waitRows(m, 5);
		assertEquals(notes(10, 9, 8, 7, 6), rows(m));
	}

	@Test
	public void tapUnreadMarksItRead() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		assertEquals("5", badge(m));
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		// Child 0 is the pull header, so child 1 is the first message.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		TextView note = (TextView) lv.getChildAt(1).findViewById(R.id.msg_note);
		assertEquals(Integer.MAX_VALUE, note.getMaxLines());
		// Marking that unread message read takes the badge from 5 to 4.
		assertEquals("4", badge(m));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Before the tap, 4 of demo's 9 notes were read; now 5 are.
				return ask("type=NoteSize").contains("\"haveRead\":5");
			}
		});
	}

	@Test
	public void longPressDeletes() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		// Child 2 is the second message, mid 9, which is unread.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(2), 2, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认要删除吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The unread count drops as well, since mid 9 was unread.
		assertEquals(notes(10, 8, 7, 6), rows(m));
		assertEquals("4", badge(m));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// 9 notes less the deleted one.
				return ask("type=NoteSize").contains("\"total\":8");
			}
		});
	}

	@Test
	public void keptMessagesShowAtNextOpening() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		m.findViewById(R.id.title_left).performClick();
		// Leaving the screen writes the copy kept for uid 1.
		assertTrue(new File("/sdcard/GARDANEX_Vehicle/1/msgCach.txt").exists());
		// meanwhile message 10 goes on the server, so only the kept copy still shows it
		assertTrue(ask("type=UpdateNote&mid=10&read=true&del=true").contains("\"Result\":\"1\""));
		assertEquals(notes(10, 9, 8, 7, 6), rows(fromHome()));
	}

	@Test
	public void answerChangesListOnMainThreadOnly() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		// one task at a time past the 2 s wait, until the ask (message 12) has gone out
		while (!m.handler.hasMessages(12)) shadowOf(Looper.getMainLooper()).runOneTask();
		while (m.handler.hasMessages(12)) shadowOf(Looper.getMainLooper()).runOneTask();
		// the answer comes meanwhile on the connection's thread; the main looper does not run
		Thread.sleep(1000);
		// The answer has arrived, but the rows do not change until the main looper runs.
		assertEquals(5, rows(m).size());
		// Running the looper shows the second page.
		waitRows(m, 9);
	}

	@Test
	public void tabsShowTheirOwnAfterLoading() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		m.findViewById(R.id.msg_readed).performClick();
		loadMore(m, 4);
		assertEquals(notes(6, 5, 2, 1), rows(m));
		m.findViewById(R.id.title_right).performClick();
		// Refresh reloads only the first page of five, where mid 6 is the only read one.
		waitRows(m, 1);
		assertEquals(notes(6), rows(m));
		m.findViewById(R.id.msg_unread).performClick();
		loadMore(m, 5);
		assertEquals(notes(10, 9, 8, 7, 4), rows(m));
	}

	@Test
	public void loadMoreAfterDeleteSkipsNone() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		// Deletes mid 9 from the first page. Loading more must still bring mid 4, giving 8 rows
		// with none skipped.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(2), 2, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ask("type=NoteSize").contains("\"total\":8");
			}
		});
		loadMore(m, 8);
		assertEquals(notes(10, 8, 7, 6, 4, 5, 2, 1), rows(m));
	}

	@Test
	public void readCountShowsOnMenuScreens() throws Exception {
		MainMsgActivity m = openMessages("demo", "123456", 5);
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// Menu item 3 leads to the settings screen, which must show the same count.
		GridView menu = StartTest.openMenu(m);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		assertEquals("4", badge(next(SettingActivity.class)));
	}

	@Test
	public void pullHeaderShutUnlessPulled() throws Exception {
		ListView lv = (ListView) openMessages("demo", "123456", 5).findViewById(R.id.msglist);
		// Child 0 is the pull header, which is 0 px high until it is pulled.
		assertEquals(0, lv.getChildAt(0).getHeight());
	}

	private MainMsgActivity openMessages(String name, String password, int unread) throws Exception {
		home = logIn(name, password);
		final String count = String.valueOf(unread);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count.equals(badge(home));
			}
		});
		MainMsgActivity m = fromHome();
		// With no messages, no rows ever show, so there is nothing to wait for.
		if (unread > 0) {
			waitRows(m, 5);
		}
		return m;
	}

	/** 消息中心 on the home grid. */
	private MainMsgActivity fromHome() throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		// Grid item 3 is the message centre.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		return next(MainMsgActivity.class);
	}

	private static String badge(SuperActivity a) {
		return ((TextView) a.findViewById(R.id.bottom_msg_num)).getText().toString();
	}

	private static void loadMore(MainMsgActivity m, int n) throws Exception {
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		android.widget.ListAdapter a = lv.getAdapter();
		// The last view of the header-wrapped adapter is the load-more footer.
		a.getView(a.getCount() - 1, null, lv).performClick();
		waitRows(m, n);
	}

	/** Waits past the 2 s the screen waits before it asks, then until n rows show. */
	private static void waitRows(final MainMsgActivity m, final int n) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(m).size() == n;
			}
		});
	}

	/** The texts of the rows shown, top down. */
	private static List<String> rows(MainMsgActivity m) {
		ListView lv = (ListView) m.findViewById(R.id.msglist);
		List<String> list = new ArrayList<String>();
		if (lv.getAdapter() != null) {
			// Unwrapped, so that only message rows are counted, without the header or footer.
			android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				list.add(((TextView) a.getView(i, null, lv).findViewById(R.id.msg_note)).getText().toString());
			}
		}
		return list;
	}

	private static List<String> notes(int... mids) {
		List<String> list = new ArrayList<String>();
		for (int mid : mids) {
			list.add(NOTE[mid]);
		}
		return list;
	}
}
