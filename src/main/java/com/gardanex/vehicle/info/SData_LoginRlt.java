/*
 * Carries a login result code, meant to be compared with the RLT_ constants, along with uid, sid
 * and realname set through setters.
 */
package com.gardanex.vehicle.info;

public class SData_LoginRlt
{
	/**
	 * Negative codes report connection, network or logout errors; 1 means login succeeded and 0
	 * means it failed.
	 */
	public static final int RLT_CONNECT_ERROR = -1;
	public static final int RLT_NET_ERROR = -2;
	public static final int RLT_LOGOUT_ERROR = -3;
	public static final int RLT_LOGIN_OK = 1;
	public static final int RLT_LOGIN_FAIL = 0;
	
	private int uid;
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	private int sid;
	private String realname;
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	private int rlt;
	public int getRlt() {
		return rlt;
	}
	public void setRlt(int rlt) {
		this.rlt = rlt;
	}
	
	public SData_LoginRlt(int rlt)
	{
		this.rlt = rlt;
	}
	
	/**
	 * Leaves rlt at 0, which equals RLT_LOGIN_FAIL until setRlt changes it.
	 */
	public SData_LoginRlt()
	{
		
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
