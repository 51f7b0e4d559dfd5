package com.gardanex.vehicle.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.vehicle.info.UpImageDetailInformation;
import com.gardanex.vehicle.info.UpImageInformation;
import com.gardanex.vehicle.info.UpType;

import java.util.ArrayList;
import java.util.List;

/**
 * Products: the items of the images section of the update feed.
 */
public class ProductsRecommedActivity extends SuperActivity {

	@Override
	public void AddMainView(ViewGroup mainView) {
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.products, null));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title_text)).setText("产品推荐");
		findViewById(R.id.bottom_right).setVisibility(View.GONE);
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showProgress();
		new Thread() {
			@Override
			public void run() {
				UpType upType = MainActivity.queryUpdate(ProductsRecommedActivity.this, "images");
				final List<String> rows = new ArrayList<String>();
				if (upType != null && upType.getObject() instanceof UpImageInformation) {
					for (UpImageDetailInformation item : ((UpImageInformation) upType.getObject()).getList()) {
						rows.add(item.getName() + "（" + item.getItype() + "）\n" + item.getUrl());
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dimissProgress();
						((ListView) findViewById(R.id.products_list)).setAdapter(new ArrayAdapter<String>(
								ProductsRecommedActivity.this, android.R.layout.simple_list_item_1, rows));
						findViewById(R.id.products_nodata).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
