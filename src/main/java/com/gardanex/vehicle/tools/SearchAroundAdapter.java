/*
 * Grid adapter in which cell i shows icons[i] and names[i]. It reuses each inflated cell through a
 * ViewHolder stored in the view's tag.
 */
package com.gardanex.vehicle.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.vehicle.ui.R;

/**
 * Grid of icon and name cells (the home grid's mainitem cell without its badge): the place
 * categories of the around screen and the items of TabMenu.
 */
public class SearchAroundAdapter extends BaseAdapter {
	Context context;
	int[] icons;
	String[] names;

	public SearchAroundAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The count comes from icons alone. Names must have at least as many entries, or getView
		// throws ArrayIndexOutOfBoundsException.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mainitem, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_grid_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.main_grid_tvname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set as the view's background, not its image content, so it stretches to the
		// ImageView's size.
		holder.imageView.setBackgroundResource(icons[position]);
		holder.textView.setText(names[position]);
		return convertView;
	}
}
