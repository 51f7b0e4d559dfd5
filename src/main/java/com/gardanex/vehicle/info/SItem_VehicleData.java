/*
 * Describes one vehicle with ten string fields, each null until its setter runs. Lists of these
 * objects are passed to IVehicleListCallBack.callBack, and SData_ChangeVehicle.setVehicleData
 * copies fields from a single one.
 */
package com.gardanex.vehicle.info;

public class SItem_VehicleData 
{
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
	public void setVlicense(String vLicense) {
		Vlicense = vLicense;
	}
	
	private String Vsummary;
	public String getVsummary() {
		return Vsummary;
	}
	public void setVsummary(String vSummary) {
		Vsummary = vSummary;
	}
	
	private String ViconUrl;
	public String getViconUrl() {
		return ViconUrl;
	}
	public void setViconUrl(String vIconUrl) {
		ViconUrl = vIconUrl;
	}
	
	private String Vstate;
	public String getVstate() {
		return Vstate;
	}
	public void setVstate(String vState) {
		Vstate = vState;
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
	 * Owner and the VTel field below are the only two fields SData_ChangeVehicle.setVehicleData
	 * does not copy, so changes to them stay on this object.
	 */
	private String Vowner;
	public void setVowner(String vowner) {
		Vowner = vowner;
	}
	public String getVowner() {
		return Vowner;
	}
	private String VTel;
	public String getVTel() {
		return VTel;
	}
	public void setVTel(String vTel) {
		VTel = vTel;
	}
	
	
}
