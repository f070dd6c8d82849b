/*
 * Holds one hour's price for a date, with date, time and price all kept as text.
 */
package com.lorsavik.precioselectricidad.beans;

/**
 * One hour's price of a day; max and min flag the dearest and cheapest hours with 1.
 */
public class ItemPrice {
	private String date;
	private String time;
	/**
	 * Kept as text per MWh; the tests read "18.27" back for the sample's first hour.
	 */
	private String price;
	/**
	 * Stays 0 unless given: the three-argument constructor leaves both flags at the int default.
	 */
	private int max;
	private int min;

	public ItemPrice() {
	}

	public ItemPrice(String date, String time, String price) {
		this.date = date;
		this.time = time;
		this.price = price;
	}

	public ItemPrice(String date, String time, String price, int max, int min) {
		this(date, time, price);
		this.max = max;
		this.min = min;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}
}
