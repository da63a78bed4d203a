/*
 * A single shared SQLiteOpenHelper for the database file named settings, holding one log table
 * with text columns date, message and category. Both inserts and reads turn a null category into
 * "No Category", and readAll returns at most the 100 newest rows by date text. Any version change
 * drops and recreates the table, which loses stored rows.
 */
package com.fenvolia.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabase extends SQLiteOpenHelper {

	private static final int VERSION = 5;
	private static final String DATABASE_NAME = "settings";

	private static LogDatabase instance;

	public static synchronized LogDatabase getInstance(Context context) {
		if (instance == null)
			instance = new LogDatabase(context.getApplicationContext());
		return instance;
	}

	private LogDatabase(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE log (" + "date TEXT, "
				+ " message TEXT, " +  " category TEXT);");
	}

	public void clearLog() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("log", null, null);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE log");
		onCreate(db);
	}

	public LogEntryList readAll() {
		LogEntryList logs = new LogEntryList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			// A null column list returns all columns, so indexes 0, 1 and 2 below follow the
			// column order set in onCreate.
			Cursor cursor = db.query("log", null, null, null, null,
					null, "date DESC", "100");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LogEntry log = new LogEntry();
				log.setDate(cursor.getString(0));
				log.setMessage(cursor.getString(1));
				String category = cursor.getString(2);
				if (category == null) {
					category = "No Category";
				}
				log.setCategory(category);
				logs.add(log);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLiteException ignored) {
		}
		return logs;
	}

	public void insertLog(String date, String message, String category) {
		SQLiteDatabase db = getWritableDatabase();
		if (category == null) {
			category = "No Category";
		}
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("message", message);
		values.put("category", category);
		db.insert("log", null, values);

	}
}
