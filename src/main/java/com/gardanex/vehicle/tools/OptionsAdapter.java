package com.gardanex.vehicle.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardanex.vehicle.ui.R;

import java.util.ArrayList;

/**
 * Rows of a drop-down list, each with a delete icon. A tap on a row sends what=1 with "selIndex",
 * a tap on its delete icon what=2 with "delIndex", to the handler given; the handler changes the
 * data and calls notifyDataSetChanged.
 */
public class OptionsAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private ArrayList<String> datas;

	public OptionsAdapter(Context context, Handler handler, ArrayList<String> datas) {
		this.context = context;
		this.handler = handler;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when a row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.options_item, null);
		}
		((TextView) convertView.findViewById(R.id.option_text)).setText(datas.get(position));
		// Listeners are set on every bind, not only on inflate, because a recycled row must report
		// its new position, not the one it was made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		convertView.findViewById(R.id.option_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * A fresh Message per tap; the handler reads the index from the bundle by key, not from arg1.
	 */
	private void send(int what, String key, int index) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt(key, index);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}
}
