/*
 * Feeds an expandable list of bus routes: each group row shows a padded index, a distance from
 * busDis and a summary from busOutline, and each child row shows one step string from busMap. The
 * three collections are read in parallel by group position, so busDis and busMap need an entry for
 * every position of busOutline. updateShow swaps all three at once and asks the list to redraw.
 * Row views are recycled by keeping their holder object in the view tag.
 */
package com.gardanex.vehicle.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.vehicle.ui.R;

import java.util.List;
import java.util.Map;

public class BusListAdapter extends BaseExpandableListAdapter{
	
	Context context;
	List<String> busOutline;
	List<String> busDis;
	/**
	 * Keyed by group position, not by any id; a missing key gives a null list, and getChild or
	 * getChildrenCount then throws.
	 */
	Map<Integer,List<String>> busMap;

	public BusListAdapter(Context context,List<String> busOutline,
			List<String> busDis,Map<Integer,List<String>> busMap){
		this.context=context;
		this.busOutline=busOutline;
		this.busDis=busDis;
		this.busMap=busMap;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return busMap.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HolderChild child;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.result_listitem, null);
			child=new HolderChild();
			child.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			child.tv_busstep=(TextView) convertView.findViewById(R.id.describe);
			convertView.setTag(child);
		}else{
			child=(HolderChild) convertView.getTag();
		}
		// An empty step string is shown as the search_result_change string resource instead of a
		// blank row.
		if(busMap.get(groupPosition).get(childPosition).equals("")){
			 
			child.tv_busstep.setText(context.getString(R.string.search_result_change));
		}else{
		child.tv_busstep.setText(busMap.get(groupPosition).get(childPosition));
		}
		// Icons alternate by position: children 0, 2, 4 get ft_sync_st01 and children 1, 3, 5 get
		// bus_sync_st01.
		if(childPosition % 2==0){
			child.iv_icon.setImageResource(R.drawable.ft_sync_st01);
		}else{
			child.iv_icon.setImageResource(R.drawable.bus_sync_st01);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return busMap.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return busOutline.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return busOutline.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderGroup holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.buslist_item, null);
			holder=new HolderGroup();
			holder.tv_index=(TextView) convertView.findViewById(R.id.bus_index);
			holder.tv_busdis=(TextView) convertView.findViewById(R.id.bus_dis);
			holder.tv_busoutline=(TextView) convertView.findViewById(R.id.bus_line);
			holder.iv_expand=(ImageView) convertView.findViewById(R.id.bus_expand);
			
			convertView.setTag(holder);
		}else{
			holder=(HolderGroup) convertView.getTag();
		}
		// The index is one-based and padded to two digits: position 0 shows "01", 8 shows "09" and
		// 9 shows "10".
		holder.tv_index.setText(groupPosition > 8 ? (groupPosition + 1) + "" : "0"
				+ (groupPosition + 1));
		holder.tv_busdis.setText(busDis.get(groupPosition));
		holder.tv_busoutline.setText(busOutline.get(groupPosition));
		
		// The arrow is set on every bind, so a recycled row never keeps the previous group's
		// expanded state.
		if(isExpanded){
			holder.iv_expand.setImageResource(R.drawable.btn_icon_arrow_up);
		}else{
			holder.iv_expand.setImageResource(R.drawable.btn_icon_arrow_down);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	static class HolderGroup{
		TextView tv_index,tv_busdis,tv_busoutline;
		ImageView iv_expand;
	}
	
	static class HolderChild{
		TextView tv_busstep;
		ImageView iv_icon;
	}
	
	/**
	 * Stores the given references and calls notifyDataSetChanged so every visible row rebinds; the
	 * three collections must again agree in size.
	 */
	public void updateShow(List<String> busOutline,List<String> busDis,
			Map<Integer,List<String>> busMap){
					this.busOutline=busOutline;
					this.busDis=busDis;
					this.busMap=busMap;
		notifyDataSetChanged();
	}
}
