package com.lorsavik.precioselectricidad.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorsavik.precioselectricidad.AppTestBase;
import com.lorsavik.precioselectricidad.activities.MainActivity;
import com.lorsavik.precioselectricidad.beans.ItemPrice;
import com.lorsavik.precioselectricidad.database.PricesDAO;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Calls Csvreader.getPricesFromWeb directly for one day and checks both its boolean result and
 * what PricesDAO then holds. A 24-hour day is stored with two-digit hours and the file's price per
 * MWh, and a 25-hour day is stored and listed in full. Nothing is stored for a day that is short,
 * missing, or reached only through an HTTP redirect.
 */
public class CsvreaderTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Date day = UtilTime.getToday();

    @Test
    public void fullDayIsStoredWithPaddedHoursAndTheSpanishPrice() throws Exception {
        serveDay(day, 24);
        assertTrue(new Csvreader().getPricesFromWeb(app, day));
        ArrayList<ItemPrice> prices = new PricesDAO().getPricesDay(DB_DATE.format(day));
        assertEquals(24, prices.size());
        assertEquals("01:00", prices.get(0).getTime());
        // The file's price is kept as written, per MWh; the list later shows it as 0.0183.
        assertEquals("18.27", prices.get(0).getPrice());
        assertEquals("24:00", prices.get(23).getTime());
    }

    @Test
    public void dayOf25HoursIsStoredAndListed() throws Exception {
        serveDay(day, 25);
        assertTrue(new Csvreader().getPricesFromWeb(app, day));
        assertEquals(25, storedRows(day));
        List<String[]> rows = rows(Robolectric.setupActivity(MainActivity.class));
        assertEquals(25, rows.size());
        // The 25th hour repeats the 24th's prices, as serveDay builds it, and falls in neither
        // coloured group.
        assertArrayEquals(new String[]{"25:00", "0.0201", "FFFFFFFF"}, rows.get(24));
    }

    @Test
    public void shortMissingOrRedirectedDaysStoreNothing() throws Exception {
        // A day with 22 of its 24 hours is refused.
        serveDay(day, 22);
        assertFalse(new Csvreader().getPricesFromWeb(app, day));
        assertFalse(new Csvreader().getPricesFromWeb(app, UtilTime.getTomorrow()));

        // A full day, reached only through a redirect
        serveDay(day, 24);
        HttpServer redirecting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        redirecting.createContext("/", exchange -> {
            // Sends each request on to the same path at the serving site, answering with a 302
            // that has no body.
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + site.getPort() + exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        redirecting.start();
        // Requests now reach the redirecting server; AppTestBase clears the property after the
        // test.
        System.setProperty("http.proxyPort", String.valueOf(redirecting.getAddress().getPort()));
        assertFalse(new Csvreader().getPricesFromWeb(app, day));
        redirecting.stop(0);

        assertEquals(0, storedRows(day));
        assertEquals(0, storedRows(UtilTime.getTomorrow()));
    }
}
