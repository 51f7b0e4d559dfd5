/*
 * AlertDialog subclass that adds only a constructor taking a context.
 */
package com.gardanex.vehicle.server;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog extends AlertDialog{

	public MessageDialog(Context context) {
		super(context);	
	}

}
