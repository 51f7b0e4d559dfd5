/*
 * Replies about one note by its Mid with read and deleted flags; both are boxed Booleans, so
 * either may be null.
 */
package com.gardanex.vehicle.info;

public class CData_NoteReply {

	private String Mid;
	// 是否已被阅读
	private Boolean read;
	// 是否被删除
	private Boolean del;
	
	public String getMid() {
		return Mid;
	}

	public void setMid(String Mid) {
		this.Mid = Mid;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}
	
	public Boolean getDel() {
		return del;
	}

	public void setDel(Boolean del) {
		this.del = del;
	}
}
