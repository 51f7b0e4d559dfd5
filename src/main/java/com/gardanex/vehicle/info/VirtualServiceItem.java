/*
 * Value holder for a service item, either built empty and filled by setters or built whole through
 * the three-argument constructor.
 */
package com.gardanex.vehicle.info;

/**
 * 业务项
 *
 */
public class VirtualServiceItem {
	/** 业务项ID */
	private Integer ssiId;
	/** 业务项英文名称 */
	private String ssiEnName;
	/** 业务项中文名称 */
	private String ssiName;
	
	/**
	 * Leaves all three fields null; ssiId is an Integer, so callers that unbox it must check for
	 * null first.
	 */
	public VirtualServiceItem() {
		super();
	}
	
	public VirtualServiceItem(Integer ssiId, String ssiEnName, String ssiName) {
		super();
		this.ssiId = ssiId;
		this.ssiEnName = ssiEnName;
		this.ssiName = ssiName;
	}
	
	public Integer getSsiId() {
		return ssiId;
	}
	public void setSsiId(Integer ssiId) {
		this.ssiId = ssiId;
	}
	public String getSsiEnName() {
		return ssiEnName;
	}
	public void setSsiEnName(String ssiEnName) {
		this.ssiEnName = ssiEnName;
	}
	public String getSsiName() {
		return ssiName;
	}
	public void setSsiName(String ssiName) {
		this.ssiName = ssiName;
	}
}
