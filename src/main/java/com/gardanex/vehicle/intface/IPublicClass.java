/*
 * Two closeMessage overloads: one takes a Context and a Dialog, the other takes no arguments.
 */
package com.gardanex.vehicle.intface;

import android.app.Dialog;
import android.content.Context;

public interface IPublicClass
{
	public void closeMessage(Context context,Dialog dialog);
	public void closeMessage();
}
