/*
 * Reacts to connectivity-change broadcasts by reading the active network and reporting it to two
 * receivers. Client gets a connected flag with the network type and subtype names, and DataProvide
 * gets only the flag. On each change Client is told first.
 */
package com.gardanex.vehicle.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetStateReceiver  extends BroadcastReceiver {

	 private ConnectivityManager connectivityManager;
     private NetworkInfo info;
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
           Log.d("mark", "网络状态已经改变");
           connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
           info = connectivityManager.getActiveNetworkInfo();
           // A null result means no active network, so it takes the disconnected branch, as does a
           // network that is not available.
           if(info != null && info.isAvailable()) {
        	   String net= info.getTypeName();
        	   String subType =info.getSubtypeName();
        	   Log.d("mark", "当前网络名称："+net+":"+subType);
        	   Client.instance().OnNetState(true,net,subType);
        	   
        	   DataProvide.getDataProvide().netStateChanged(true);
           }else {
           	Log.d("mark", "没有可用网络");
        	Client.instance().OnNetState(false,"","");
        	DataProvide.getDataProvide().netStateChanged(false);
           }
		}
	}
}
