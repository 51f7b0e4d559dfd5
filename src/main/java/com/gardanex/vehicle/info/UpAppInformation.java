package com.gardanex.vehicle.info;

/**
 * The apps section of the update feed: newest version name and package url.
 */
public class UpAppInformation {

	private String vname;
	/**
	 * MainActivity hands path to DownloadActivity as the URL extra.
	 */
	private String path;

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
