/*
 * Grid adapter that pairs icons[i] with names[i] for each cell. The count comes from icons, so
 * names needs at least as many entries. getItem returns null and getItemId returns 0, so callers
 * can identify cells by position only.
 */
package com.gardanex.vehicle.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.vehicle.ui.R;

public class MainGirdAdapter extends BaseAdapter {
	Context context;
	int[] icons;
	String[] names;
	public MainGirdAdapter(Context context,int[] icons,String[] names) {
		this.context=context;
		this.icons=icons;
		this.names=names;
	}
	@Override
	public int getCount() {
		
		return icons.length;
	}

	@Override
	public Object getItem(int p) {
		
		return null;
	}

	@Override
	public long getItemId(int p) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		RelativeLayout reLayout;
		// A cell is inflated once and bound for every position, so a recycled view shows its new
		// position's icon, name and badge.
		if(convertview==null){
			reLayout=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mainitem, null);
		}else{
			reLayout=(RelativeLayout) convertview;
		}
		ImageView icon=(ImageView) reLayout.findViewById(R.id.main_grid_icon);
		icon.setBackgroundResource(icons[position]);
		TextView tname=(TextView) reLayout.findViewById(R.id.main_grid_tvname);
		tname.setText(names[position]);
		ImageView news=(ImageView) reLayout.findViewById(R.id.main_grid_news);
		// Only the cell at position 3 shows the news badge. All other cells hide it, which also
		// clears a badge left on a recycled view.
		switch (position) {
		case 3:
			news.setVisibility(View.VISIBLE);
			news.setBackgroundResource(R.drawable.news);
			break;

		default:
			news.setVisibility(View.GONE);
			break;
		}
		
		return reLayout;
	}

}
