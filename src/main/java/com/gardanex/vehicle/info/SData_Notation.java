/*
 * Holds one note: id, text, timestamp kept as a string, read flag, sender and an int note type.
 * Each field is reached only through its own getter and setter.
 */
package com.gardanex.vehicle.info;

public class SData_Notation
{
	private String Mid;
	public String getMid() {
		return Mid;
	}
	public void setMid(String mid) {
		Mid = mid;
	}
	
	private String Note;
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	
	private String dateTime;
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dataTime) {
		this.dateTime = dataTime;
	}
	
	/**
	 * Defaults to false, so a new note counts as unread until setRead(true) is called.
	 */
	private boolean isRead;
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	private String sender;

	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	
	private int noteType;

	public int getNoteType() {
		return noteType;
	}
	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}
}
