/*
 * Keeps a SQLite database with two tables: price rows and a one-row notifications table holding a
 * status flag. onCreate builds both tables and seeds that row with status 1. onUpgrade drops both
 * tables and rebuilds them, so stored prices are lost. The notification getter and setter get
 * their database from the DataBaseManager singleton, so it must be initialized with a helper
 * before they are called.
 */
package com.lorsavik.precioselectricidad.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "pricesElectricityDataBase";
	private static final String TABLE_PRICES = "prices";
	private static final String TABLE_NOTIFICATIONS = "notifications";
	public static String PRICES_COLUMN_DATE = "date";
	public static String PRICES_COLUMN_TIME = "time";
	public static String PRICES_COLUMN_PRICE = "price";
	public static String NOTIFICATIONS_COLUMN_STATUS = "status";

	/**
	 * Time and price are stored as TEXT, so any query that ranks prices has to cast them to a
	 * number.
	 */
	private static final String CREATE_TABLE_PRICES = "CREATE TABLE " + TABLE_PRICES + "(" + PRICES_COLUMN_DATE + " DATE," + PRICES_COLUMN_TIME + " TEXT," + PRICES_COLUMN_PRICE + " TEXT);";
	private static final String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE " + TABLE_NOTIFICATIONS + "(" + NOTIFICATIONS_COLUMN_STATUS + " INT DEFAULT 1);";


	public DataBaseHelper(Context context, int DB_VERSION) {
		super(context, DATABASE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_TABLE_PRICES);
		db.execSQL(CREATE_TABLE_NOTIFICATIONS);
		// The seeded row gives setNotificationStatus a row to update and makes a fresh database
		// read status 1.
		db.execSQL("INSERT INTO "+ TABLE_NOTIFICATIONS + " ("+ NOTIFICATIONS_COLUMN_STATUS + ") VALUES (1) ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards the data instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRICES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
		onCreate(db);
	}

	public void setNotificationStatus(int value) {
		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		// The UPDATE has no WHERE clause, so it rewrites every row; onCreate seeds exactly one.
		String sql = "UPDATE notifications SET "+NOTIFICATIONS_COLUMN_STATUS +" = '"+value+"'";
		db.execSQL(sql);
		DataBaseManager.getInstance().closeDatabase();
	}

	public int getNotificationStatus() {
		// The method returns 2 only when the query yields no row.
		int result = 2;
		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		String sql = "SELECT * FROM notifications";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column 0 is status, the table's only column.
				result = cursor.getInt(0);
			}
		}
		DataBaseManager.getInstance().closeDatabase();
		cursor.close();
		return result;
	}
}
