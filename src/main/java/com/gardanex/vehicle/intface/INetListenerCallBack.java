/*
 * Listener callback reporting a network change as one boolean state.
 */
package com.gardanex.vehicle.intface;

public interface INetListenerCallBack {
	public void netChanged(boolean state);
}
