package com.lorsavik.precioselectricidad;

import com.lorsavik.precioselectricidad.activities.MainActivity;
import com.lorsavik.precioselectricidad.util.UtilTime;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command, left out of the test run: the stand-in serves today's and
 * tomorrow's day files, made from the sample; MainActivity starts under Robolectric, syncs, and
 * what its list shows is printed.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        serveDay(UtilTime.getToday(), 24);
        serveDay(UtilTime.getTomorrow(), 24);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishTasks();
        System.out.println(activity.getTitle() + ", " + DB_DATE.format(UtilTime.getToday()) + " (time, €/kWh, colour)");
        for (String[] row : rows(activity)) {
            System.out.println(String.join("  ", row));
        }
    }
}
