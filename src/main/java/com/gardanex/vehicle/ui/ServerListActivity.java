/*
 * Lists the server entries stored in table user2 of the zjl_db database and saves the id of the
 * tapped entry under "index" in NameDataFile. onResume rebuilds the list on every return to the
 * screen, so a server added through AddServerActivity shows up at once. The ids list is kept at
 * the same positions as the adapter rows, so a row position maps to its database id.
 */
package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gardanex.vehicle.tools.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers the app knows (table user2); the one picked is stored as "index" for the login screen.
 */
public class ServerListActivity extends Activity {
	/**
	 * Filled only in onResume; its order matches the adapter rows.
	 */
	private ListView listView;
	private List<String> ids = new ArrayList<String>();
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serverlist);
		MainApplication.getInstance().addActivity(this);
		shared = getSharedPreferences("NameDataFile", Context.MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.server_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the row's database id, not its position; commit writes it to disk before
				// finish returns control to the login screen.
				shared.edit().putString("index", ids.get(position)).commit();
				finish();
			}
		});
		((Button) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.title_right)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result comes back; the onResume reload picks up any new row.
				startActivity(new Intent(ServerListActivity.this, AddServerActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so that ids and the rows built below stay the same length and order.
		ids.clear();
		List<String> rows = new ArrayList<String>();
		DatabaseHelper dbHelper = new DatabaseHelper(this, "zjl_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorted by id; column indexes 0 to 3 follow this projection's order.
		Cursor cursor = db.query("user2", new String[] { "id", "name", "ipv4", "host" }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
			// Two lines per row: the name, then ipv4 and host joined by a colon.
			rows.add(cursor.getString(1) + "\n" + cursor.getString(2) + ":" + cursor.getString(3));
		}
		cursor.close();
		db.close();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
		// Without a stored value the default "2" is looked up; when no row has that id, indexOf
		// gives -1 and no row is checked.
		int selected = ids.indexOf(shared.getString("index", "2"));
		if (selected >= 0) {
			listView.setItemChecked(selected, true);
		}
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
