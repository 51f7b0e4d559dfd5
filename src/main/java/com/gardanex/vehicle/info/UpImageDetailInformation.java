package com.gardanex.vehicle.info;

/**
 * One item of the images section of the update feed.
 */
public class UpImageDetailInformation {

	/**
	 * Fields are stored as read from the feed; none is parsed or checked here.
	 */
	private String itype;
	private String name;
	private String url;

	public String getItype() {
		return itype;
	}

	public void setItype(String itype) {
		this.itype = itype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
