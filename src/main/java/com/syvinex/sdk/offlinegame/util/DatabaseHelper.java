/*
 * Opens the SDK database at version 1; onCreate runs only when the file is new, and it creates the
 * download table.
 */
package com.syvinex.sdk.offlinegame.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database. TABLE_NAME keeps the file name of each game download by its download id.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "syvinex.db";
	public static final String TABLE_NAME = "download";

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY makes id the row id, so each download id has one row, and a
		// second insert with the same id fails.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY, filename TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
