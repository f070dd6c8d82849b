package com.lorsavik.precioselectricidad.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.lorsavik.precioselectricidad.AppTestBase;
import com.lorsavik.precioselectricidad.R;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.util.UtilTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

/**
 * Drives MainActivity under Robolectric against the day files each test serves. It checks the
 * start-up sync (wait dialog, rows stored, next alarm), the colours of today's list, the menu's
 * switch between today, tomorrow and records, the notification toggle, and cancelling the
 * notification the activity was opened from. Days put in by storeDay get prices of 40 + (hour·7
 * mod 24)·2.5 per MWh, which the list shows divided by 1000 to four places.
 */
public class MainActivityTest extends AppTestBase {
    private final Date today = UtilTime.getToday();
    private final Date tomorrow = UtilTime.getTomorrow();

    @Test
    public void firstStartOfTheDayDownloadsTodayAndTomorrow() throws Exception {
        serveDay(today, 24);
        serveDay(tomorrow, 24);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The dialog is taken before finishTasks, while the download is still running.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Espere por favor", shadowOf(dialog).getTitle());

        finishTasks();
        assertEquals(24, storedRows(today));
        assertEquals(24, storedRows(tomorrow));
        // The sample's first hour, 18.27 per MWh, is listed as 0.0183 in the colour this class
        // counts as green.
        assertArrayEquals(new String[]{"01:00", "0.0183", "FFB5FFB5"}, rows(activity).get(0));
        assertFalse(dialog.isShowing());
        assertEquals(DB_DATE.format(tomorrow) + " 12:00", nextAlarm());
    }

    @Test
    public void withoutTomorrowsFileTodayShowsAndTheAlarmRetriesAtNoon() throws Exception {
        serveDay(today, 24);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishTasks();
        assertEquals(24, rows(activity).size());
        assertEquals(0, storedRows(tomorrow));
        // Tomorrow's prices are still missing, so the alarm is set for noon today instead.
        assertEquals(DB_DATE.format(today) + " 12:00", nextAlarm());
    }

    @Test
    public void withoutTodaysFileTheDialogClosesAndTheAlarmIsSet() throws Exception {
        // Nothing is served, so every request gets 404; the dialog must still be dismissed.
        Robolectric.setupActivity(MainActivity.class);
        finishTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DB_DATE.format(today) + " 12:00", nextAlarm());

        // Only tomorrow's file: the next start still finds today missing
        serveDay(tomorrow, 24);
        // On the second start today still has no rows, so it is again a first connection, and the
        // alarm now points at tomorrow's noon.
        Robolectric.setupActivity(MainActivity.class);
        finishTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DB_DATE.format(tomorrow) + " 12:00", nextAlarm());
    }

    @Test
    public void todayListColoursTheFiveDearestAndCheapestHours() {
        // For hours 1 to 24, hour·7 mod 24 takes each value 0 to 23 once, so prices run from 40 to
        // 97.5 in steps of 2.5. Hour 1 gives 57.5, mid-range, so it is white.
        storeDay(DB_DATE.format(today));
        List<String[]> rows = rows(Robolectric.setupActivity(MainActivity.class));
        assertEquals(24, rows.size());
        assertArrayEquals(new String[]{"01:00", "0.0575", "FFFFFFFF"}, rows.get(0));
        // Minima start at Double.MAX_VALUE and maxima at 0, so the first price of each colour sets
        // them.
        double red = Double.MAX_VALUE, white = Double.MAX_VALUE, whiteMax = 0, green = 0;
        int reds = 0, greens = 0;
        for (String[] row : rows) {
            double price = Double.parseDouble(row[1]);
            if (row[2].equals("FFF77979")) {
                reds++;
                red = Math.min(red, price);
            } else if (row[2].equals("FFB5FFB5")) {
                greens++;
                green = Math.max(green, price);
            } else {
                white = Math.min(white, price);
                whiteMax = Math.max(whiteMax, price);
            }
        }
        assertEquals(5, reds);
        assertEquals(5, greens);
        // Every red price lies above every white one and every green price below, so the colours
        // mark the two ends of the range.
        assertTrue(red > whiteMax && green < white);
    }

    @Test
    public void menuSwitchesBetweenTodayAndTomorrow() {
        // Only tomorrow is stored and nothing is served, so today's list starts empty.
        storeDay(DB_DATE.format(tomorrow));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, rows(activity).size());

        shadowOf(activity).clickMenuItem(R.id.action_tomorrow);
        List<String[]> rows = rows(activity);
        assertEquals(24, rows.size());
        // Hour 24 gives 168 mod 24 = 0, the lowest price of 40, shown as 0.0400 in green.
        assertArrayEquals(new String[]{"24:00", "0.0400", "FFB5FFB5"}, rows.get(23));

        shadowOf(activity).clickMenuItem(R.id.action_today);
        assertEquals(0, rows(activity).size());
    }

    @Test
    public void recordsListEveryDayNewestFirstUnderItsDate() {
        storeDay("01/11/2026");
        storeDay("02/11/2026");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_records);
        List<String[]> rows = rows(activity);
        // Two days of 24 rows, each under one header row: 2 × 25 = 50.
        assertEquals(50, rows.size());
        assertArrayEquals(new String[]{"02/11/2026"}, rows.get(0));
        // Record rows carry no background, which rows() reads as "none".
        assertArrayEquals(new String[]{"01:00", "0.0575", "none"}, rows.get(1));
        assertArrayEquals(new String[]{"24:00", "0.0400", "none"}, rows.get(24));
        assertArrayEquals(new String[]{"01/11/2026"}, rows.get(25));
    }

    @Test
    public void notificationsItemTurnsTheStatusOffAndOn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_notifications);
        // A fresh database starts with the status at 1, so the item comes up checked.
        assertTrue(item.isChecked());
        // A second helper on the same database reads what the menu wrote.
        DataBaseHelper database = new DataBaseHelper(activity, 1);

        activity.onOptionsItemSelected(item);
        assertFalse(item.isChecked());
        assertEquals(0, database.getNotificationStatus());

        activity.onOptionsItemSelected(item);
        assertEquals(1, database.getNotificationStatus());
    }

    @Test
    public void openingFromTheNotificationCancelsIt() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under id 1, the same id the activity then reads from the extra.
        notifications.notify(1, new Notification());
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("notificationID", 1)).setup();
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
