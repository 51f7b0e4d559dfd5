/*
 * Shows the products from the "images" update feed as a list of names with one picture per row.
 * onCreate shows the progress dialog and starts a thread that queries the feed and downloads every
 * picture one after another. It then switches to the UI thread to dismiss the dialog, set the
 * adapter and show the empty-list view. The name list and the picture list are filled in the same
 * loop, so each index points at one product in both.
 */
package com.gardanex.vehicle.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.vehicle.info.UpImageDetailInformation;
import com.gardanex.vehicle.info.UpImageInformation;
import com.gardanex.vehicle.info.UpType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Products: the items of the images section of the update feed, each with its picture.
 */
public class ProductsRecommedActivity extends SuperActivity {

	@Override
	public void AddMainView(ViewGroup mainView) {
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.products, null));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy; the two calls must stay paired.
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
		// Dismissed only by the UI-thread runnable below, after every picture has been fetched.
		showProgress();
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread, as do all the picture downloads below, so none of
				// this blocks the main thread.
				UpType upType = MainActivity.queryUpdate(ProductsRecommedActivity.this, "images");
				final List<String> rows = new ArrayList<String>();
				final List<Bitmap> pictures = new ArrayList<Bitmap>();
				// A null result or an object of another type leaves both lists empty, so the
				// screen shows only the no-data view.
				if (upType != null && upType.getObject() instanceof UpImageInformation) {
					for (UpImageDetailInformation item : ((UpImageInformation) upType.getObject()).getList()) {
						rows.add(item.getName());
						// Adds a null picture when the download fails, so a failure never shifts
						// the indices that getView relies on.
						pictures.add(picture(item.getUrl()));
					}
				}
				// Views may only be changed on the UI thread, so the results are handed over here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dimissProgress();
						((ListView) findViewById(R.id.products_list)).setAdapter(new ArrayAdapter<String>(
								ProductsRecommedActivity.this, R.layout.products_item, R.id.products_item_name, rows) {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								// A recycled convertView still holds the previous row's bitmap;
								// setting the image every time overwrites it, and a null picture
								// clears it.
								View row = super.getView(position, convertView, parent);
								((ImageView) row.findViewById(R.id.products_item_image)).setImageBitmap(pictures.get(position));
								return row;
							}
						});
						// With zero products the no-data view is visible; with any product it is
						// gone.
						findViewById(R.id.products_nodata).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	/** A product's picture from its url, or null when it can't be had. */
	private static Bitmap picture(String url) {
		// A malformed URL also throws an IOException subclass and ends in null; try-with-resources
		// closes the stream on every path.
		try (InputStream in = new URL(url).openStream()) {
			// decodeStream yields null when the bytes are not an image, so that is a second way to
			// get null.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
