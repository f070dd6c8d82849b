package com.lorsavik.precioselectricidad.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lorsavik.precioselectricidad.AppTestBase;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.database.DataBaseManager;
import com.lorsavik.precioselectricidad.util.UtilTime;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * Fires the alarm that UtilTime.setAlarm registers and checks what follows: tomorrow's rows are
 * stored, the next alarm moves to tomorrow at 12:00, and notification 1 is posted only while the
 * notification status is 1. When tomorrow is already stored before the alarm fires, the row count
 * stays at 24.
 */
public class AlarmReceiverTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Date tomorrow = UtilTime.getTomorrow();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sets the alarm as the app does and fires it as AlarmManager would. */
    private void fireAlarm() throws Exception {
        UtilTime.setAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // send() delivers the alarm's PendingIntent. Idling the main looper then runs the
        // broadcast, and finishTasks waits for any AsyncTask it started.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        finishTasks();
    }

    @Test
    public void storedTomorrowMovesTheAlarmWithoutDownloading() throws Exception {
        // Stored before the file is served, so the count after firing shows that no second copy
        // was added.
        storeDay(DB_DATE.format(tomorrow));
        serveDay(tomorrow, 24);
        fireAlarm();
        assertEquals(24, storedRows(tomorrow));
        assertEquals(DB_DATE.format(tomorrow) + " 12:00", nextAlarm());
    }

    @Test
    public void tomorrowsPricesAreStoredAndNotified() throws Exception {
        serveDay(tomorrow, 24);
        fireAlarm();
        assertEquals(24, storedRows(tomorrow));
        assertEquals(DB_DATE.format(tomorrow) + " 12:00", nextAlarm());
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Precios Electricidad", shadowOf(notification).getContentTitle());
        assertEquals("Toque para ver la lista de precios disponible", shadowOf(notification).getContentText());
    }

    @Test
    public void noNotificationWhenTurnedOff() throws Exception {
        DataBaseHelper database = new DataBaseHelper(app, 1);
        DataBaseManager.initializeInstance(database);
        // Written through a helper registered with DataBaseManager, as onCreate does, so the
        // alarm's work reads status 0.
        database.setNotificationStatus(0);
        serveDay(tomorrow, 24);
        fireAlarm();
        assertEquals(24, storedRows(tomorrow));
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
