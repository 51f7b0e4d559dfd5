/*
 * Handler contract: each implementation receives one raw server message string.
 */
package com.gardanex.vehicle.com;

interface IProcessor {
	public void ProcessMessage(String message);
}
