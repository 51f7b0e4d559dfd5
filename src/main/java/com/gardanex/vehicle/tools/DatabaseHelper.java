package com.gardanex.vehicle.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: table user2 holds the servers a user can log in to. The id is a plain
 * INTEGER PRIMARY KEY (no AUTOINCREMENT), so after "delete from user2" the ids start again at 1.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user2(id INTEGER PRIMARY KEY, name TEXT, ipv4 TEXT, host TEXT)");
	}

	/**
	 * Empty: raising VERSION would leave the old table as it is, so a schema change needs code
	 * here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
