package com.gardanex.vehicle.tools;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per entry: the edit menu of the warning screen's groups.
 */
public class GroupAdapter extends ArrayAdapter<String> {

	public GroupAdapter(Context context, List<String> list) {
		// The platform's one-TextView row; each string is shown as it is.
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
