/*
 * Downloads one day's electricity price CSV over HTTP, parses its semicolon-separated rows and
 * saves them as ItemPrice rows through PricesDAO. Before any DAO call it initializes the
 * DataBaseManager singleton with a new DataBaseHelper, because the DAO takes its database from
 * that singleton. Each kept row becomes a zero-padded HH:00 time, the price column and the
 * requested date in dd/MM/yyyy form. The method returns false on a non-200 response, when the
 * final URL differs from the requested one, or when the row count is outside 23 to 25. After an
 * IOException the rows read so far are still counted.
 */
package com.lorsavik.precioselectricidad.util;

import android.content.Context;

import au.com.bytecode.opencsv.CSVReader;

import com.lorsavik.precioselectricidad.beans.ItemPrice;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.database.DataBaseManager;
import com.lorsavik.precioselectricidad.database.PricesDAO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Csvreader {
	private static String base_url;
	/**
	 * Both constants are column indexes into each split CSV row.
	 */
	private static final int HOUR = 3;
	private static final int PRICE_SPAIN = 5;

	/**
	 * This version is passed to DataBaseHelper, and raising it runs onUpgrade, which drops the
	 * stored prices.
	 */
	public static int BD_VERSION = 1;


	public Boolean getPricesFromWeb(Context context, Date date) {
		DataBaseHelper dbService = new DataBaseHelper(context, BD_VERSION);
		DataBaseManager.initializeInstance(dbService);
		PricesDAO dao = new PricesDAO();

		// base_url is reset on every call before the date suffix is added, so the static field
		// does not grow across calls.
		base_url = "http://www.omie.es/datosPub/marginalpdbc/marginalpdbc_";

		Boolean success;
		URL url;
		HttpURLConnection conn = null;
		InputStream input;
		SimpleDateFormat df;
		SimpleDateFormat dfWeb;
		String dateFormatWeb = "";
		String dateFormatDB = "";
		List<String[]> data = new ArrayList<String[]>();
		ArrayList<ItemPrice> precios = new ArrayList<ItemPrice>();

		try {
			// The same date is formatted twice: day/month/year is the value stored in the date
			// column and matched by PricesDAO, and yearmonthday goes into the file name.
			df = new SimpleDateFormat("dd/MM/yyyy");
			dfWeb = new SimpleDateFormat("yyyyMMdd");
			dateFormatDB = df.format(date);
			dateFormatWeb = dfWeb.format(date);

			// Url del csv con los precios de omie
			base_url += dateFormatWeb + ".1";
			url = new URL(base_url);

			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			} else {

				input = conn.getInputStream();
				InputStreamReader csvStreamReader = new InputStreamReader(input);
				// Fields in this CSV are separated by semicolons, not commas.
				CSVReader csvReader = new CSVReader(csvStreamReader, ';');
				// Primera linea
				csvReader.readNext();
				// Siguientes
				String[] line;
				// The loop ends when readNext returns null at the end of the stream.
				while ((line = csvReader.readNext()) != null) {
					// Rows whose first field is "*" are not hourly prices, so they are dropped.
					if (!line[0].equals("*")) {
						data.add(line);
					}
				}
				csvReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the connection and its streams on every path, an error answer included.
			if (conn != null)
				conn.disconnect();
		}

		// getURL gives the URL after any redirect that HttpURLConnection followed; the query
		// string is left out.
		String finalUrl = conn.getURL().getProtocol() + "://" + conn.getURL().getHost() + conn.getURL().getPath();

		// Solo se guardan los datos si la url final coincide con la pedida (sin redireccion)
		if (finalUrl.equalsIgnoreCase(base_url)) {
			for (int i = 0; i < data.size(); i++) {
				String[] line = data.get(i);
				ItemPrice dataToSave = new ItemPrice();
				// Single-digit hours are padded: "3" becomes "03:00" and "14" becomes "14:00".
				// This keeps the text ordering by time in PricesDAO chronological.
				if (line[HOUR].length() == 1) {
					dataToSave.setTime("0" + line[HOUR] + ":00");
				} else {
					dataToSave.setTime(line[HOUR] + ":00");
				}
				dataToSave.setPrice(line[PRICE_SPAIN]);
				// Every row gets the requested date, not a date read from the CSV.
				dataToSave.setDate(dateFormatDB);
				precios.add(dataToSave);
			}
			// Only a full day is inserted: 24 hours, or 23 or 25 when the clocks change. Otherwise
			// nothing is written and false is returned.
			if (precios.size() >= 23 && precios.size() <= 25) {
				dao.insertListDay(precios);
				success = true;
			} else {
				success = false;
			}
		} else {
			success = false;
		}

		return success;
	}
}
