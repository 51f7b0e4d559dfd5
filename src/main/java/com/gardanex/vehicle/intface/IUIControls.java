/*
 * Android UI helpers: showProgress returns the ProgressDialog it shows, and showToast takes a
 * display duration.
 */
package com.gardanex.vehicle.intface;

import android.app.ProgressDialog;
import android.content.Context;

public interface IUIControls 
{
	//弹出进度圈
	public ProgressDialog showProgress(Context context,String content);
	
	//弹出提示语
	public void showToast(Context context,CharSequence toastString,int during);
	
	//关闭进度圈
	public void showDialog(Context context);
}
