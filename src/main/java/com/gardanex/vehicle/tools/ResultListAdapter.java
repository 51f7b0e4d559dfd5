/*
 * Adapter that shows a list of route step strings, one row each, with an icon chosen by the row's
 * place in the list. The caller owns the list and must call notifyDataSetChanged after changing
 * it.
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

import java.util.List;

/**
 * Steps of a walking or driving route: the first entry is the start, the last the end, marked with
 * the start and end icons; the rows between are the steps.
 */
public class ResultListAdapter extends BaseAdapter {
	private List<String> steps;
	private Context context;

	public ResultListAdapter(List<String> steps, Context context) {
		this.steps = steps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return steps.size();
	}

	@Override
	public Object getItem(int position) {
		return steps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in its tag, so the two findViewById lookups run only
		// once for each inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.result_listitem, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(steps.get(position));
		// Every branch sets the icon, so a recycled row never keeps an old one. With four steps,
		// row 0 gets dire_q, row 3 dire_z, and rows 1 and 2 ft_sync_st01. With a single step, row
		// 0 takes the start icon because this test runs first.
		if (position == 0) {
			holder.imageView.setImageResource(R.drawable.dire_q);
		} else if (position == steps.size() - 1) {
			holder.imageView.setImageResource(R.drawable.dire_z);
		} else {
			holder.imageView.setImageResource(R.drawable.ft_sync_st01);
		}
		return convertView;
	}
}
