package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.server.BufferData_Route;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: the open screens, the caches shared by the screens, and small helpers.
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	/** Each vehicle's warning services, by vid; filled from the server's replies and the cache files. */
	public static Map<String, MobileClientWarning2> warnCachs = Collections.synchronizedMap(new HashMap<String, MobileClientWarning2>());
	/** Route points of the trips already fetched, by "s:" + start + ";e:" + end. */
	public static Map<String, BufferData_Route> routPoints = Collections.synchronizedMap(new HashMap<String, BufferData_Route>());

	/** "ON" or "OFF", as the last network change reported. */
	public String netStatus = "ON";
	public boolean isNewMsg = false;
	public int curUnreadNum = 0;

	/** The map manager, made here because several screens inflate a map before they make one. */
	public BMapManager mBMapMan = null;
	/** The map key: the map stand-in needs none, so none is held. */
	public String mStrKey = "";

	/**
	 * MainActivity adds itself in onCreate and removes itself in onDestroy; exit finishes whatever
	 * is still listed.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private MediaPlayer mediaPlayer;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, before the map manager, so getInstance works from here on; it is null before
		// onCreate runs.
		instance = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	/** Told the map engine's network and key state; the map stand-in reports none. */
	public static class MyGeneralListener implements MKGeneralListener {
	}

	public void addActivity(Activity activity) {
		// Duplicates are skipped, so a screen added twice is finished only once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public void exit() {
		// Iterates a copy, because a finishing screen may call removeActivity, which would
		// otherwise change the list during the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Null becomes empty, so callers can put it in a request without a null check.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Keeps the address and port of the last good login, which Connector.reconnect reads. */
	public void saveLoginAddressPost(String domain, int post) {
		// commit writes synchronously and returns once saved, so a reconnect right after reads the
		// new values.
		getSharedPreferences("NameDataFile", Context.MODE_PRIVATE).edit()
				.putString("domain", domain).putInt("post", post).commit();
	}

	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				// isAvailable, not isConnected, so a network that is still connecting counts; no
				// context or no active network counts as offline.
				return info.isAvailable();
			}
		}
		return false;
	}

	public static boolean isWifiConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only a connected Wi-Fi network counts; unlike isNetworkConnected, a null context throws
		// here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** True when the folder exists, creating it when it is missing. */
	public static boolean checkPath(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Checked again after mkdirs, whose result is ignored, so the answer reflects the disk.
		return file.exists();
	}

	/** True when the file or folder exists; creates nothing. */
	public static boolean onlyCheckPaht(String file) {
		return new File(file).exists();
	}

	public boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Whether a notification vibrates, as the settings screen saved it. */
	public boolean isShake() {
		SharedPreferences preferences = getSharedPreferences("setBell", Context.MODE_PRIVATE);
		// Off until the settings screen saves it.
		return preferences.getBoolean("isShake", false);
	}

	public void startNotificationPlay(String path) {
		// Stops and releases any earlier sound first, so only one player exists at a time.
		stopNotificationPlay();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			System.out.println("提示音播放失败：" + path);
			// Dropped on failure, so stopNotificationPlay won't stop a player that never started.
			mediaPlayer = null;
		}
	}

	public void stopNotificationPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** Asks the user to turn on GPS when it is off. */
	public void showGPSAlertDialog(final Activity activity) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("GPS未开启，是否打开GPS以便定位？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
