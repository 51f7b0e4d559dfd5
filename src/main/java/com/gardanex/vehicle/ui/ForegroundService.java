/*
 * Relays vehicle warning notes from the DataProvide singleton as broadcasts. The service registers
 * itself as a note callback in onCreate and unregisters in onDestroy. Each callback1 packs the
 * note's time and text with a fixed title into an OpenNotification broadcast. Binding returns a
 * binder whose getService hands back this running instance.
 */
package com.gardanex.vehicle.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.SData_Notation;
import com.gardanex.vehicle.intface.INoteCallBack;

public class ForegroundService extends Service implements INoteCallBack {
	private ForegroundBinder binder = new ForegroundBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		DataProvide.getDataProvide().addNoteCallBack(this);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		DataProvide.getDataProvide().removeNoteCallBack(this);
		super.onDestroy();
	}

	@Override
	public void callback1(SData_Notation note) {
		Bundle bundle = new Bundle(); 
		bundle.putString("msgTitle", "车辆预警消息");
		bundle.putString("msgTime", note.getDateTime());
		bundle.putString("msgNote", note.getNote());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setAction("com.gardanex.broadcast.OpenNotification");
		sendBroadcast(intent);
	}
	
	class ForegroundBinder extends Binder {
		public ForegroundService getService() {
			return ForegroundService.this;
		}
	}
}
