/*
 * Groups a list of SData_Notation items with three int counters: Total, Start and Readed.
 */
package com.gardanex.vehicle.info;

import java.util.List;

public class SData_NoteList
{
	private int Total;
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	
	private int Start;
	public int getStart() {
		return Start;
	}
	public void setStart(int start) {
		Start = start;
	}
	
	/**
	 * Null until setNotes runs; getNotes returns the stored list itself, not a copy.
	 */
	private List<SData_Notation> Notes;
	public List<SData_Notation> getNotes() {
		return Notes;
	}
	public void setNotes(List<SData_Notation> notes) {
		Notes = notes;
	}
	
	private int Readed;
	
	public int getReaded() {
		return Readed;
	}
	public void setReaded(int readed) {
		Readed = readed;
	}
}
