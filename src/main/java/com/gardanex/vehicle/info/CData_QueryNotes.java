/*
 * Paging request for messages with a half-open range of row indexes. For example, startIndex 0 and
 * endIndex 20 asks for rows 0 to 19, which is twenty rows.
 */
package com.gardanex.vehicle.info;

/**
 * Page of the platform's messages, rows [startIndex, endIndex).
 */
public class CData_QueryNotes {

	/**
	 * Nothing here keeps startIndex below endIndex; the caller must set a sensible range.
	 */
	private int startIndex;
	private int endIndex;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
}
