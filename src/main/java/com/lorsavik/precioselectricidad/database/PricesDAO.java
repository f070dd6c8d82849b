package com.lorsavik.precioselectricidad.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavik.precioselectricidad.beans.ItemPrice;

import java.util.ArrayList;

public class PricesDAO {
	private static final String TABLE_PRICES = "prices";
	public static String PRICES_COLUMN_DATE = "date";
	public static String PRICES_COLUMN_TIME = "time";
	public static String PRICES_COLUMN_PRICE = "price";


	/**
	 * Devuelve los precios guardados en base de datos para la fecha indicada;
	 * si la fecha es vacia devuelve todos, ordenados por fecha descendente y hora.
	 */
	public ArrayList<ItemPrice> getPricesDay(String date) {
		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		ArrayList<ItemPrice> dataList = new ArrayList<ItemPrice>();
		String sql = "SELECT " + PRICES_COLUMN_DATE + ", " + PRICES_COLUMN_TIME + ", " + PRICES_COLUMN_PRICE + " FROM " + TABLE_PRICES;
		String[] args = null;

		if(date !="") {
			sql+=" WHERE "+PRICES_COLUMN_DATE+"= ?";
			args = new String[]{String.valueOf(date)};
		}
		else
		{
			// Ordering by time as text works because Csvreader zero-pads hours, as in "01:00"
			// before "13:00".
			sql += " order by "+PRICES_COLUMN_DATE+" desc, "+PRICES_COLUMN_TIME;
		}


		// args stays null on the unfiltered query because it has no placeholder to bind.
		Cursor cursor = db.rawQuery(sql, args);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ItemPrice data = new ItemPrice();
					data.setDate(cursor.getString(0));
					data.setTime(cursor.getString(1));
					data.setPrice(cursor.getString(2));
					dataList.add(data);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		DataBaseManager.getInstance().closeDatabase();
		return dataList;
	}

	/**
	 * Elimina los precios de la base de datos;
	 */
	public void deletePrices() {

		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		db.execSQL("DELETE from " + TABLE_PRICES);
		DataBaseManager.getInstance().closeDatabase();
	}


	public ArrayList<ItemPrice> getMaxPricesDay(String date) {
		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		ArrayList<ItemPrice> dataList = new ArrayList<ItemPrice>();
		// Prices are stored as TEXT, so they are cast to double; as text, "100" would sort before
		// "99". The 5 most expensive hours get max 1 and the rest of the day's 23 to 25 hours get 0.
		// Each hour then appears once, ordered by time.
		String sql = "SELECT '1' as max, " + PRICES_COLUMN_TIME + " FROM ( SELECT * FROM " + TABLE_PRICES + " WHERE "+PRICES_COLUMN_DATE+" = ? order by cast(" + PRICES_COLUMN_PRICE + " as double) desc limit 5) " +
				"UNION SELECT '0' as max, " + PRICES_COLUMN_TIME + " FROM ( SELECT * FROM " + TABLE_PRICES + " WHERE "+PRICES_COLUMN_DATE+" = ? order by cast(" + PRICES_COLUMN_PRICE + " as double) desc limit -1 offset 5) " +
				"order by " + PRICES_COLUMN_TIME;


		// The date is bound twice, once for each subquery's placeholder.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(date), String.valueOf(date)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ItemPrice data = new ItemPrice();
					data.setTime(cursor.getString(1));
					// Column 0 is the '1'/'0' literal, read back as an int flag.
					data.setMax(cursor.getInt(0));
					dataList.add(data);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		DataBaseManager.getInstance().closeDatabase();
		return dataList;
	}

	public ArrayList<ItemPrice> getMinPricesDay(String date) {
		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		ArrayList<ItemPrice> dataList = new ArrayList<ItemPrice>();
		// This mirrors getMaxPricesDay: the 5 cheapest hours get min 1 and the rest get 0.
		String sql = "SELECT '1' as min, " + PRICES_COLUMN_TIME + " FROM ( SELECT * FROM " + TABLE_PRICES + " WHERE "+PRICES_COLUMN_DATE+" = ? order by cast(" + PRICES_COLUMN_PRICE + " as double) asc limit 5) " +
				"UNION SELECT '0' as min, " + PRICES_COLUMN_TIME + " FROM ( SELECT * FROM " + TABLE_PRICES + " WHERE "+PRICES_COLUMN_DATE+" = ? order by cast(" + PRICES_COLUMN_PRICE + " as double) asc limit -1 offset 5) " +
				"order by " + PRICES_COLUMN_TIME;


		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(date), String.valueOf(date)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ItemPrice data = new ItemPrice();
					data.setTime(cursor.getString(1));
					data.setMin(cursor.getInt(0));
					dataList.add(data);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		DataBaseManager.getInstance().closeDatabase();
		return dataList;
	}



	/**
	 * Comprueba si existen precios para un dia guardados en base de datos, y devuelve el numero de registros encontrados;
	 */
	public int checkValuesDay(String date) {

		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		String sql = "SELECT *  FROM " + TABLE_PRICES + " WHERE "+PRICES_COLUMN_DATE+"= ?";

		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(date)});
		// The result is 0 when no prices are stored for that date.
		int rows = cursor.getCount();
		cursor.close();
		DataBaseManager.getInstance().closeDatabase();

		return rows;
	}




	/**
	 * Each item becomes its own INSERT. Rows already stored for the same date are kept.
	 */
	public void insertListDay(ArrayList<ItemPrice> precios) {

		SQLiteDatabase db = DataBaseManager.getInstance().openDatabase();
		for(ItemPrice data: precios) {
			// Positional VALUES depend on the table's column order: date, time, price.
			String sql = "INSERT INTO " + TABLE_PRICES + " VALUES (?, ?, ?);";
			db.execSQL(sql, new Object[]{String.valueOf(data.getDate()), String.valueOf(data.getTime()), String.valueOf(data.getPrice())});
		}
		DataBaseManager.getInstance().closeDatabase();
	}

}
