/*
 * Collects notations in one sorted set, newest id first as ordered by NotationCompatator, while
 * tracking a total that can exceed the notes held. addNotes takes the server's total from a page
 * and merges its notes, and add counts one more note. getList copies the set into a list in that
 * order.
 */
package com.gardanex.vehicle.server;

import com.gardanex.vehicle.info.SData_Notation;
import com.gardanex.vehicle.info.SData_NoteList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BufferData_NoteList {

	private int Total = 0;
	private Set<SData_Notation> notes = new TreeSet<SData_Notation>(new NotationCompatator());

	public BufferData_NoteList() {
	}
	
	public void addNotes(SData_NoteList notes) {
		// Replaces, rather than adds to, the total with the page's reported count.
		Total = notes.getTotal();
		// Notes whose mid equals one already held compare as equal and are not added.
		this.notes.addAll(notes.getNotes());
	}
	
	public void add(SData_Notation note) {
		Total++;
		notes.add(note);
	}
	
	public List<SData_Notation> getList(){
		return new ArrayList<SData_Notation>(notes);
	}
	
	public int getTotal() { return Total; }
	
	public int getSize() { return notes.size(); }
}
