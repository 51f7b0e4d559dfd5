/*
 * Pairs a vname string with a list of UpImageDetailInformation entries used for an alarm image
 * upload.
 */
package com.gardanex.vehicle.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台报警上传图片所需格式
 * @ClassName UpImageInformation
 *
 */
public class UpImageInformation {
	
	private String vname;
	
	/**
	 * Starts as an empty ArrayList, so getList returns non-null unless setList was given null.
	 */
	private List<UpImageDetailInformation> list = new ArrayList<UpImageDetailInformation>();

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public List<UpImageDetailInformation> getList() {
		return list;
	}

	public void setList(List<UpImageDetailInformation> list) {
		this.list = list;
	}
}
