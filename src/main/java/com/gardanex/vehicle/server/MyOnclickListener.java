/*
 * Click handler that sends the user to LoginActivity and closes the current activity, so Back does
 * not return to it. The same listener can be attached to any view.
 */
package com.gardanex.vehicle.server;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gardanex.vehicle.ui.LoginActivity;

public class MyOnclickListener implements View.OnClickListener {

	// 声明Activity
	private Activity activity;

	private Button button;
	
	public MyOnclickListener(Activity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View v) {

		Intent in = new Intent();
		in.setClass(activity.getApplicationContext(), LoginActivity.class);
		activity.startActivity(in);
		// Finishing here removes the current screen from the back stack.
		activity.finish();
	}
}
