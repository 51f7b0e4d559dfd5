/*
 * Orders notations by their numeric mid, largest first.
 */
package com.gardanex.vehicle.server;

import com.gardanex.vehicle.info.SData_Notation;

import java.util.Comparator;

class NotationCompatator implements Comparator<SData_Notation> {

	@Override
	public int compare(SData_Notation lhs, SData_Notation rhs) {
		// Example: lhs "5", rhs "12" gives 7, so 12 sorts first; equal mids give 0 and count as
		// duplicates.
		return Integer.parseInt(rhs.getMid()) - Integer.parseInt(lhs.getMid()) ;
	}
}
