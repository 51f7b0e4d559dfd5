/*
 * Turns a com.gardanex.broadcast.OpenNotification broadcast into a status-bar notification titled
 * from the msgTitle and msgNote extras; tapping it opens MainMsgActivity with ifGetNew set.
 * Vibration follows the application's shake setting. The sound is either a bell file played
 * through MainApplication, stopped 15 s later by StopPlayRunnble on the handler, or the packaged
 * custommessage resource. Every notification uses id 0, so a new one replaces the one shown
 * before.
 */
package com.gardanex.vehicle.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.gardanex.vehicle.ui.MainApplication;
import com.gardanex.vehicle.ui.MainMsgActivity;
import com.gardanex.vehicle.ui.R;

import java.io.File;
import java.io.FilenameFilter;

public class CustomNotification extends BroadcastReceiver {
	/**
	 * Bound to the looper of the thread that creates the receiver; the delayed stop of the bell is
	 * posted here.
	 */
	Handler handler=new Handler();
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.gardanex.broadcast.OpenNotification".equals(intent.getAction())) { 
			
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Bundle bundle = intent.getExtras();
			int icon = R.drawable.icon;
			CharSequence tickerText = "智行车消息提示";
			long when = System.currentTimeMillis();
			Notification noti = new Notification(icon, tickerText, when);
			if (MainApplication.getInstance().isShake()) {
				// Pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 400 ms.
				long[] vibrate = { 0, 100, 200, 400 };
				noti.vibrate = vibrate;
			} else {
				noti.vibrate = null;
			}
			noti.ledARGB = Color.GREEN;
			// Green LED, on for 300 ms and off for 1000 ms; these values only take effect because
			// FLAG_SHOW_LIGHTS is added below.
			noti.ledOnMS = 300;
			noti.ledOffMS = 1000;
			noti.flags = noti.flags | Notification.FLAG_SHOW_LIGHTS; // 设置显示灯通知
			noti.flags = noti.flags | Notification.FLAG_AUTO_CANCEL; // 设置自动取消
			// If the app folder on the SD card holds the tone picked in the settings (informBell.<ext>),
			// it is played instead of a notification sound and stopped after 15000 ms. In every other
			// case the packaged sound resource is used.
			if(MainApplication.getInstance().existSDcard()){
				File file=new File("/sdcard/GARDANEX_Vehicle/");
				if(file.exists()){
					// When several files match the informBell prefix, the first one in the
					// listFiles result is played.
					File[] files=file.listFiles(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							return name.startsWith("informBell");
						}
					});
				if(files.length>0){
						MainApplication.getInstance().startNotificationPlay(files[0].getPath());
				       handler.postDelayed(new StopPlayRunnble(), 15000);
				}else{
					 noti.sound = Uri.parse("android.resource://"
				                + context.getPackageName() + "/" + R.raw.custommessage);
				}
				}else{
					 noti.sound = Uri.parse("android.resource://"
				                + context.getPackageName() + "/" + R.raw.custommessage);
				}
			}else{
			  noti.sound = Uri.parse("android.resource://"
		                + context.getPackageName() + "/" + R.raw.custommessage);
			}
			Intent notificationIntent = new Intent(context,
					MainMsgActivity.class);
			notificationIntent.putExtra("ifGetNew", true);
			// Request code 0 and flags 0, so an existing matching PendingIntent is reused as it
			// is.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			noti.setLatestEventInfo(context, bundle.getString("msgTitle"),
					bundle.getString("msgNote"), contentIntent);
			// A fixed id of 0 means only one notification from this receiver is ever visible.
			mNotificationManager.notify(0, noti);
		}
	}
	/**
	 * Run by the handler 15000 ms after playback starts, to end the bell file.
	 */
	class StopPlayRunnble implements Runnable{

		@Override
		public void run() {
			MainApplication.getInstance().stopNotificationPlay();
		}
		
	}

}
