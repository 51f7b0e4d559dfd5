/*
 * Value holder for an alarm mode id and name, both null until their setters run; lists of these
 * are passed to IWarnModeCallBack.
 */
package com.gardanex.vehicle.info;

/**
 * 告警模式
 *
 */
public class VirtualServiceMode {
	/** 告警模式ID*/
	private Integer ssmId;
	/** 告警模式名称 */
	private String ssmName;
	public Integer getSsmId() {
		return ssmId;
	}
	public void setSsmId(Integer ssmId) {
		this.ssmId = ssmId;
	}
	public String getSsmName() {
		return ssmName;
	}
	public void setSsmName(String ssmName) {
		this.ssmName = ssmName;
	}
	
	
	
}
