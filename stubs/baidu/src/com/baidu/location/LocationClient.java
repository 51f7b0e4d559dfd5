// Stand-in for the map SDK (no key, no network): every scan span, on the main thread, reports the newest last known fix of Android's LocationManager (null when there is none).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Runnable report = new Runnable() {
		public void run() {
			BDLocation location = lastFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			handler.postDelayed(this, option.scanSpan);
		}
	};

	/** The fixes are read from the application's LocationManager. */
	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.postDelayed(report, option.scanSpan);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	/** The newest of the providers' last known fixes (GPS only when the option opens it). */
	private BDLocation lastFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			if (!option.openGps && provider.equals(LocationManager.GPS_PROVIDER)) {
				continue;
			}
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			} catch (SecurityException e) {
				// no location permission: no fix from this provider
			}
		}
		return best == null ? null : new BDLocation(best);
	}
}
