/*
 * List adapter for points-of-interest search results: each row shows a padded index, a name, an
 * optional address, a call button and a map button. The map button and the row report clicks by
 * sending a Message to the static SearchAroundResultActivity.handler, with what 2 for the map and
 * what 4 for details. The call button starts ACTION_CALL itself. getItem and getItemId map
 * straight to list positions.
 */
package com.gardanex.vehicle.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKPoiInfo;
import com.gardanex.vehicle.ui.R;
import com.gardanex.vehicle.ui.SearchAroundResultActivity;

import java.util.List;

public class SearchAroundReslutListAdapter extends BaseAdapter {

	Context context;
	List<MKPoiInfo> pois;

	public SearchAroundReslutListAdapter(Context context, List<MKPoiInfo> pois) {

		this.context = context;
		this.pois = pois;

	}

	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public Object getItem(int p) {

		return pois.get(p);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Final so that the listeners created below capture this row's item and position. The
		// listeners are set again on every bind, so a recycled row never reports an old position.
		final MKPoiInfo poi = pois.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.around_result_list_item, null);
			holder.index = (TextView) convertView.findViewById(R.id.poi_index);
			holder.address = (TextView) convertView.findViewById(R.id.poi_address);
			holder.name = (TextView) convertView.findViewById(R.id.poi_name);
			holder.btn_map = (Button) convertView.findViewById(R.id.poi_map);
			holder.btn_tel = (Button) convertView.findViewById(R.id.poi_tel);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.poi_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Formatted for up to ten rows: positions 0 to 8 show "01" to "09", and position 9 shows
		// "10".
		holder.index.setText(position == 9 ? "10" : "0" + (position + 1));
		holder.name.setText(poi.name);
		// A null or empty address hides the field, so the name stands alone in the row.
		if (poi.address != null && !poi.address.equals("")) {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(poi.address);
		} else
			holder.address.setVisibility(View.GONE);
		// Without a number the button is only disabled; a listener left from a recycled row stays
		// attached but cannot fire on a disabled view.
		if (poi.phoneNum != null && !poi.phoneNum.equals("")) {
			holder.btn_tel.setEnabled(true);
			holder.btn_tel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call at once and needs the CALL_PHONE permission.
					Intent callIntent = new Intent(
							Intent.ACTION_CALL, Uri.parse("tel:"
									+ poi.phoneNum));
					context.startActivity(callIntent);
				}
			});
		} else {
			holder.btn_tel.setEnabled(false);
		}

		// The map button is shown only when the point has coordinates; the handler receives the
		// row under the key "position".
		if (poi.pt != null) {
			holder.btn_map.setVisibility(View.VISIBLE);
			holder.btn_map.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					msg.setData(bundle);
					msg.what = 2;
					SearchAroundResultActivity.handler.sendMessage(msg);
				}
			});
		} else {
			holder.btn_map.setVisibility(View.GONE);
		}
		
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row sends its position under the key "index", not "position", so the handler
				// must read that key for what 4.
				if(poi.hasCaterDetails){
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					msg.setData(bundle);
					msg.what = 4;
					SearchAroundResultActivity.handler.sendMessage(msg);
					System.out.println("搜索详情页！！！！");
				}else{
					Toast.makeText(context, "抱歉,无更详细信息", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		return convertView;
	}

	

	/**
	 * Cached in each row's tag so the child views are looked up once per inflated row.
	 */
	public static class Holder {
		TextView index, address,name;
		Button btn_tel, btn_map;
		LinearLayout layout;
	}
	
}
