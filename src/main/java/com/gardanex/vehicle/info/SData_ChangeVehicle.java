/*
 * Holds a vehicle change record: an int type plus eight string fields whose names match fields of
 * SItem_VehicleData. The fields are filled either one at a time through the setters or all at once
 * by setVehicleData.
 */
package com.gardanex.vehicle.info;

public class SData_ChangeVehicle
{
	/**
	 * Only setType writes this field; setVehicleData leaves it unchanged, so callers must set it
	 * separately.
	 */
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	private String Vid;
	public String getVid() {
		return Vid;
	}
	public void setVid(String vid) {
		Vid = vid;
	}
	
	private String Vlicense;
	public String getVlicense() {
		return Vlicense;
	}
	public void setVlicense(String vlicense) {
		Vlicense = vlicense;
	}
	
	private String Vsummary;
	public String getVsummary() {
		return Vsummary;
	}
	public void setVsummary(String vsummary) {
		Vsummary = vsummary;
	}
	
	private String ViconUrl;
	public String getViconUrl() {
		return ViconUrl;
	}
	public void setViconUrl(String viconUrl) {
		ViconUrl = viconUrl;
	}
	
	private String Vstate;
	public String getVstate() {
		return Vstate;
	}
	public void setVstate(String vstate) {
		Vstate = vstate;
	}
	
	private String VpicUrl;
	public String getVpicUrl() {
		return VpicUrl;
	}
	public void setVpicUrl(String vpicUrl) {
		VpicUrl = vpicUrl;
	}
	
	private String Vdescribe;
	public String getVdescribe() {
		return Vdescribe;
	}
	public void setVdescribe(String vdescribe) {
		Vdescribe = vdescribe;
	}
	
	private String Recordnum;
	public String getRecordnum() {
		return Recordnum;
	}
	public void setRecordnum(String recordnum) {
		Recordnum = recordnum;
	}
	
	
	/**
	 * Copies the eight matching string fields from the given vehicle by reference. The vehicle's
	 * owner and telephone fields have no counterpart here and are not copied. A null vehicle
	 * throws NullPointerException at the first getter call.
	 */
	public void setVehicleData(SItem_VehicleData vehicle)
	{
		this.Recordnum = vehicle.getRecordnum();
		this.Vdescribe = vehicle.getVdescribe();
		this.ViconUrl =vehicle.getViconUrl();
		this.Vid = vehicle.getVid();
		this.Vlicense = vehicle.getVlicense();
		this.VpicUrl = vehicle.getVpicUrl();
		this.Vstate = vehicle.getVstate();
		this.Vsummary = vehicle.getVsummary();
	}
}
