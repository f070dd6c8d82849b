/*
 * Provides date and hour helpers and schedules a repeating wake-up broadcast to AlarmReceiver. All
 * three alarm methods build the same PendingIntent, with the same receiver and request code 0.
 * Because of that, cancelAlarm matches the alarm set by either setter, and setting it again
 * replaces the previous alarm. The static fields just hold the manager and intent from the last
 * call.
 */
package com.lorsavik.precioselectricidad.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorsavik.precioselectricidad.activities.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilTime {

	private static PendingIntent pendingIntent;
	private static AlarmManager alarmMgr;

	/**
	 * The first alarm fires at 12:00 local time.
	 */
	private static final int HOUR = 12;
	private static final int MINUTE = 0;

	public static Date getToday() {

		return Calendar.getInstance().getTime();
	}

	public static Date getTomorrow() {

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);

		return cal.getTime();
	}


	/**
	 * Returns the 24-hour hour as two digits, "00" through "23".
	 */
	public static String getHour(){
		SimpleDateFormat df = new SimpleDateFormat("HH");
		return df.format(Calendar.getInstance().getTime());
	}


	public static void setAlarm(Context context) {
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intentAlarm = new Intent(context, AlarmReceiver.class);
		// The flags are 0, so an existing matching PendingIntent is reused as it is.
		pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);

		// Construccion de hora establecida para la primera llamada de la alarma
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Seconds and milliseconds keep the current values, so the first trigger is offset by up
		// to a minute. If 12:00 has already passed today, the trigger time is in the past and
		// AlarmManager fires it at once.
		calendar.set(Calendar.HOUR_OF_DAY, HOUR);
		calendar.set(Calendar.MINUTE, MINUTE);


		// Configuracion de la alarma para repetirse cada 15 minutos
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);

	}

	public static void setAlarmTomorrow(Context context) {
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intentAlarm = new Intent(context, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);

		// Construccion de hora establecida para la primera llamada de la alarma
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, HOUR);
		calendar.set(Calendar.MINUTE, MINUTE);
		// Adding one day moves the first trigger to noon tomorrow, so no alarm fires today; it
		// then repeats every fifteen minutes.
		calendar.add(Calendar.DAY_OF_YEAR, 1);

		// Configuracion de la alarma para repetirse cada 15 minutos
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);


	}

	public static void cancelAlarm(Context context) {

		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intentAlarm = new Intent(context, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
		// The cancel matches by intent equality, so it removes an alarm set by setAlarm or
		// setAlarmTomorrow alike.
		alarmMgr.cancel(pendingIntent);
	}


}
