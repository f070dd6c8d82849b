package com.lorsavik.precioselectricidad;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavik.precioselectricidad.activities.MainActivity;
import com.lorsavik.precioselectricidad.beans.ItemPrice;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.database.DataBaseManager;
import com.lorsavik.precioselectricidad.database.PricesDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import market.MarketSiteStub;

/**
 * Runs each test with the market operator's site replaced by the stand-in in stubs/, serving the
 * day files that a test lays in a folder of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final SimpleDateFormat DB_DATE = new SimpleDateFormat("dd/MM/yyyy");
    private static final Path SAMPLE = Paths.get("stubs/market/marginalpdbc_20260801.1");

    @Rule
    public TemporaryFolder dayFiles = new TemporaryFolder();
    protected MarketSiteStub site;

    @Before
    public void startSite() throws IOException {
        site = new MarketSiteStub(dayFiles.getRoot().toPath(), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
    }

    @After
    public void stopSite() throws Exception {
        finishTasks();
        site.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Lets the stand-in serve the day: the sample file with its first hours rows. A 25th hour, as
     * on the day the clocks go back, repeats the 24th's prices.
     */
    public void serveDay(Date day, int hours) throws IOException {
        List<String> lines = new ArrayList<String>(Files.readAllLines(SAMPLE).subList(0, 1 + Math.min(hours, 24)));
        if (hours == 25)
            lines.add(lines.get(24).replace(";24;", ";25;"));
        lines.add("*");
        Files.write(dayFiles.getRoot().toPath().resolve("marginalpdbc_" + new SimpleDateFormat("yyyyMMdd").format(day) + ".1"), lines);
    }

    /** Stores 24 hours of the day through PricesDAO, their prices (MWh) out of time order. */
    public static void storeDay(String date) {
        DataBaseManager.initializeInstance(new DataBaseHelper(RuntimeEnvironment.getApplication(), 1));
        ArrayList<ItemPrice> prices = new ArrayList<ItemPrice>();
        for (int hour = 1; hour <= 24; hour++) {
            prices.add(new ItemPrice(date, String.format("%02d:00", hour), String.valueOf(40 + hour * 7 % 24 * 2.5)));
        }
        new PricesDAO().insertListDay(prices);
    }

    public static int storedRows(Date day) {
        DataBaseManager.initializeInstance(new DataBaseHelper(RuntimeEnvironment.getApplication(), 1));
        return new PricesDAO().checkValuesDay(DB_DATE.format(day));
    }

    /** The first time of the alarm that UtilTime set last, as "dd/MM/yyyy HH:mm". */
    public static String nextAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime));
    }

    /** Waits for the AsyncTasks started so far, then runs their onPostExecute. */
    public static void finishTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the list shows: {date} for a header, {time, price, background colour} for a row. */
    public static List<String[]> rows(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        List<String[]> rows = new ArrayList<String[]>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (view.getId() == R.id.date) {
                rows.add(new String[]{((TextView) view).getText().toString()});
            } else {
                ColorDrawable background = (ColorDrawable) view.getBackground();
                rows.add(new String[]{text(view, R.id.timetv), text(view, R.id.pricetv),
                        background == null ? "none" : String.format("%08X", background.getColor())});
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
