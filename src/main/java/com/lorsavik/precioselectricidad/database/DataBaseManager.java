package com.lorsavik.precioselectricidad.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one SQLiteDatabase between the UI thread and HttpTask's background thread: the first
 * openDatabase opens it and the last closeDatabase closes it.
 */
public class DataBaseManager {
	private static DataBaseManager instance;
	private SQLiteOpenHelper databaseHelper;
	private int openCounter;
	private SQLiteDatabase database;

	/**
	 * While nobody holds the database open, the given helper replaces the one kept, so a helper
	 * of an app that is gone is not reused.
	 */
	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DataBaseManager();
		}
		synchronized (instance) {
			if (instance.openCounter == 0) {
				instance.databaseHelper = helper;
			}
		}
	}

	public static synchronized DataBaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DataBaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (openCounter++ == 0) {
			// The manager holds a reference of its own, so that a user that closes its helper
			// (PricesListFragment does) doesn't close the database under the others.
			synchronized (databaseHelper) {
				database = databaseHelper.getWritableDatabase();
				database.acquireReference();
			}
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if (--openCounter == 0) {
			database.releaseReference();
			databaseHelper.close();
		}
	}
}
