/*
 * Persists opened orders in a SQLite table keyed by order id, holding the order's JSON and the
 * time it was last opened. saveBrowseOrder writes a row, and getBrowseOrdersList reads all rows
 * back newest first as parsed JSON objects. The private DBHelper creates the table on first open
 * and rebuilds it on a version change.
 */
package com.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The orders the user has opened, one row per order id, newest first.
 */
public class BrowseRecordService {

	private static final String DB_NAME = "browse_record.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "browse_record";

	private DBHelper mDBHelper;

	public BrowseRecordService(Context context) {
		mDBHelper = new DBHelper(context.getApplicationContext());
	}

	/** Stores the order's JSON; opening the same order again moves it to the top. */
	public void saveBrowseOrder(String id, String json) {
		ContentValues values = new ContentValues();
		values.put("order_id", id);
		values.put("json", json);
		values.put("browse_time", System.currentTimeMillis());
		// order_id is the primary key, so CONFLICT_REPLACE swaps any existing row for this one
		// with a fresh browse_time instead of adding a duplicate.
		mDBHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<JSONObject> getBrowseOrdersList() {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		Cursor cursor = mDBHelper.getReadableDatabase().query(TABLE, new String[] { "json" }, null, null, null, null,
				"browse_time DESC");
		try {
			while (cursor.moveToNext()) {
				try {
					// A row whose text is not valid JSON is logged and skipped, so the list can be
					// shorter than the row count.
					list.add(new JSONObject(cursor.getString(0)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if reading throws.
			cursor.close();
		}
		// BrowseRecordActivity shows its empty view only for null.
		return list.isEmpty() ? null : list;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, json TEXT, browse_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the table before recreating it, so a version bump loses all stored history.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
