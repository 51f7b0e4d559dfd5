/*
 * List adapter in which row i shows groupIcons[i], groups[i] and a strip of tappable keywords
 * taken from items.get(i). The search itself does not run here. Each tap becomes a Message on a
 * static handler, so the click is handled on the thread that handler belongs to.
 */
package com.gardanex.vehicle.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKSearch;
import com.gardanex.vehicle.ui.R;
import com.gardanex.vehicle.ui.SearchAroundActivity;

import java.util.Map;

/**
 * One row per place category: its icon and name, then its keywords. A tap on a keyword posts
 * SEARCHAROUND with the keyword as AROUNDNAME to SearchAroundActivity.handler, which runs the
 * search.
 */
public class SearchAroundListAdapter extends BaseAdapter {
	private Context context;
	private int[] groupIcons;
	private String[] groups;
	/**
	 * Keys are row positions. Every position below groups.length needs an entry, because getView
	 * iterates items.get(position) directly.
	 */
	private Map<Integer, String[]> items;

	// The search is not used here: SearchAroundActivity runs it from its handler.
	public SearchAroundListAdapter(Context context, MKSearch search, int[] groupIcons,
			String[] groups, Map<Integer, String[]> items) {
		this.context = context;
		this.groupIcons = groupIcons;
		this.groups = groups;
		this.items = items;
	}

	@Override
	public int getCount() {
		return groups.length;
	}

	@Override
	public Object getItem(int position) {
		return groups[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.around_group_item, null);
		}
		((ImageView) convertView.findViewById(R.id.around_group_icon))
				.setImageResource(groupIcons[position]);
		((TextView) convertView.findViewById(R.id.around_group_name)).setText(groups[position]);
		LinearLayout keywords = (LinearLayout) convertView.findViewById(R.id.around_keywords);
		// A recycled row still holds the previous category's keyword views. Without this clear,
		// keywords from different categories would pile up in one row.
		keywords.removeAllViews();
		for (String name : items.get(position)) {
			TextView tv = new TextView(context);
			tv.setText(name);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(0, 12, 0, 12);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// The text comes from the tapped view itself, so each listener needs no
					// captured keyword.
					bundle.putString(SearchAroundActivity.AROUNDNAME, ((TextView) v).getText().toString());
					msg.setData(bundle);
					msg.what = SearchAroundActivity.SEARCHAROUND;
					SearchAroundActivity.handler.sendMessage(msg);
				}
			});
			// Width 0 with weight 1 gives every keyword an equal share of the row. With four
			// keywords, each one takes a quarter.
			keywords.addView(tv, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return convertView;
	}
}
