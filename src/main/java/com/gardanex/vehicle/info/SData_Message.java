/*
 * Plain holder pairing a message id with a type string, both reached through accessors.
 */
package com.gardanex.vehicle.info;

public class SData_Message
{
	private String Mid;
	public String getMid() {
		return Mid;
	}
	public void setMid(String mid) {
		Mid = mid;
	}
	
	private String Type;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
}
