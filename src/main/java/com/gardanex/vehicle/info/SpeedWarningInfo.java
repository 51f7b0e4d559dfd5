/*
 * Extends MobileWarningInfo with a list of VirtualWarningTime periods and a deviceNum kept in its
 * own field by the overriding accessors.
 */
package com.gardanex.vehicle.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆超速警告实例
 * 
 *
 */
public class SpeedWarningInfo extends MobileWarningInfo {
	
	private String deviceNum;
	
	private List<VirtualWarningTime> objcet = new ArrayList<VirtualWarningTime>();

	public List<VirtualWarningTime> getObjcet() {
		return objcet;
	}

	public void setObjcet(List<VirtualWarningTime> objcet) {
		this.objcet = objcet;
	}
	
	@Override
	public String getDeviceNum() {
		return this.deviceNum;
	}

	@Override
	public void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}
	
	/**
	 * An index of 0 or more inserts at that position and shifts later entries; a negative index
	 * appends. Index 3 on a two-item list throws IndexOutOfBoundsException.
	 */
	public void addOnepieceTime(VirtualWarningTime newTime,int index) {
		if (index >= 0) {
			this.objcet.add(index, newTime);
		} else {
			this.objcet.add(newTime);
		}
	}
}
