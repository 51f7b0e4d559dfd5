/*
 * Tests login and the vehicle list end to end: a StandInServer on this machine, with DataProvide
 * and Client talking to it over the network. The login callback collects every result, and waitFor
 * polls the list while it idles the main looper. Results with a negative rlt come from the
 * client's own line state; answer() skips them to find the server's reply. Each test ends by
 * logging out and waiting until the line is closed, so the next test starts from a disconnected
 * client.
 */
package com.gardanex.vehicle.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardanex.vehicle.info.SData_LoginRlt;
import com.gardanex.vehicle.info.SItem_VehicleData;
import com.gardanex.vehicle.intface.ILoginCallBack;
import com.gardanex.vehicle.intface.IVehicleListCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** Login and a query through DataProvide and Client, against the server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
	private StandInServer server;
	private DataProvide provide;
	/**
	 * Synchronized because callbacks may add to it from another thread while the test reads it.
	 */
	private final List<SData_LoginRlt> logins = Collections.synchronizedList(new ArrayList<SData_LoginRlt>());
	private final ILoginCallBack loginCallBack = new ILoginCallBack() {
		public void callback(SData_LoginRlt loginRlt) {
			logins.add(loginRlt);
		}
	};

	@Before
	public void setUp() throws Exception {
		// The third argument is the tick; 0 keeps the server's data still. Login uses port 88.
		server = new StandInServer(8831, 88, 0);
		server.start();
		provide = DataProvide.getDataProvide();
		provide.setNetState(true);
		provide.addLoginCallBack(loginCallBack);
	}

	@After
	public void tearDown() throws Exception {
		// Runs even after a failed test, and before the callback is removed, so the wait can still
		// see the final result.
		logOut();
		provide.removeLoginCallBack(loginCallBack);
		server.stop();
	}

	/** Logs out as the app does and waits until the client has closed its line and reported it. */
	private void logOut() throws Exception {
		provide.logOut();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (logins) {
					// Done once the line is closed and the last reported result is a line-state
					// result (below zero), or nothing was reported at all.
					return !Client.instance().isConnected() && (logins.isEmpty() || logins.get(logins.size() - 1).getRlt() < 0);
				}
			}
		});
	}

	/** Waits, idling the main looper, until the condition holds (at most 10 s). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 200 polls of 50 ms each, about 10 s; idling the looper runs the callbacks posted
		// to the main thread.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Checked once more, so a timeout fails the test.
		assertTrue("timed out", condition.call());
	}

	/** Logs in and returns the server's answer (rlt 1 or 0), skipping the client's own line-state results. */
	private SData_LoginRlt login(String name, String password) throws Exception {
		// Cleared so that a result from an earlier login is never taken for this one's.
		logins.clear();
		provide.login("127.0.0.1", 88, name, password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer() != null;
			}
		});
		return answer();
	}

	private SData_LoginRlt answer() {
		synchronized (logins) {
			for (SData_LoginRlt rlt : logins) {
				// Results below zero are the client's own state reports, not the server's answer.
				if (rlt.getRlt() >= 0) {
					return rlt;
				}
			}
		}
		return null;
	}

	@Test
	public void loginGivesSessionAndWrongPasswordGivesZero() throws Exception {
		SData_LoginRlt ok = login("demo", "123456");
		assertEquals(SData_LoginRlt.RLT_LOGIN_OK, ok.getRlt());
		// The demo user's uid is 1, and a session id must have been issued.
		assertEquals(1, ok.getUid());
		assertTrue(ok.getSid() > 0);

		// The second login needs a closed line, not a session that is still open.
		logOut();
		assertEquals(SData_LoginRlt.RLT_LOGIN_FAIL, login("demo", "wrong").getRlt());
	}

	@Test
	public void vehicleListReachesCallback() throws Exception {
		assertEquals(SData_LoginRlt.RLT_LOGIN_OK, login("demo", "123456").getRlt());
		final List<List<SItem_VehicleData>> lists = Collections.synchronizedList(new ArrayList<List<SItem_VehicleData>>());
		IVehicleListCallBack callBack = new IVehicleListCallBack() {
			public void callBack(List<SItem_VehicleData> vehicles) {
				lists.add(vehicles);
			}
		};
		// Registered before the query, so the reply cannot arrive before anyone listens.
		provide.addCarListCallBack(callBack);
		provide.queryVehiclelist();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !lists.isEmpty();
			}
		});
		provide.removeCarListCallBack(callBack);

		List<SItem_VehicleData> vehicles = lists.get(0);
		// Two vehicles are expected; the first is checked field by field and the second by id
		// only.
		assertEquals(2, vehicles.size());
		assertEquals("101", vehicles.get(0).getVid());
		assertEquals("粤B12345", vehicles.get(0).getVlicense());
		assertEquals("true", vehicles.get(0).getVstate());
		assertEquals("102", vehicles.get(1).getVid());
		// The list cached in DataProvide must equal the one given to the callback.
		assertEquals(vehicles, provide.getVehiclelist());
	}
}
