/*
 * Caches helpers by name in a static map, so every caller shares one SQLiteOpenHelper per file.
 */
package com.syvinex.sdk.offlinegame.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One DatabaseHelper per database name, shared by the whole app.
 */
public class DatabaseFactory {
	private static final Map<String, DatabaseHelper> helpers = new HashMap<String, DatabaseHelper>();

	public static synchronized DatabaseHelper getHelper(Context context, String name) {
		DatabaseHelper helper = helpers.get(name);
		if (helper == null) {
			// The application context keeps the long-lived cached helper from holding an Activity.
			helper = new DatabaseHelper(context.getApplicationContext(), name);
			helpers.put(name, helper);
		}
		return helper;
	}
}
