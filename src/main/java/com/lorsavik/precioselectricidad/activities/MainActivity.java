/*
 * Runs the app's one screen: onCreate removes the notification it was opened from, points
 * DataBaseManager at a new DataBaseHelper, shows the chosen list and starts an HttpTask told
 * whether today's prices are still missing. The menu either sets fragmentNum and rebuilds the list
 * through loadFragment, or flips the stored notification status. fragmentNum is not saved, so a
 * new instance starts on today.
 */
package com.lorsavik.precioselectricidad.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lorsavik.precioselectricidad.R;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.database.DataBaseManager;
import com.lorsavik.precioselectricidad.database.PricesDAO;
import com.lorsavik.precioselectricidad.util.UtilTime;

import java.text.SimpleDateFormat;

/**
 * Launcher: shows the prices list chosen in the menu and syncs the prices at start-up.
 */
public class MainActivity extends FragmentActivity {

    public static int BD_VERSION=1;
    private DataBaseHelper dbService;
    //0 today, 1 tomorrow, 2 records
    private int fragmentNum=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Opened from the notification: it is removed
        if (getIntent().hasExtra("notificationID")) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(getIntent().getIntExtra("notificationID", 0));
        }

        // Registered before the PricesDAO check below; initializeInstance only swaps the helper in
        // while nobody holds the database open.
        dbService = new DataBaseHelper(this, BD_VERSION);
        DataBaseManager.initializeInstance(dbService);

        loadFragment();

        //First connection in the day when there aren't today prices in database
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // Counts today's rows under the dd/MM/yyyy key; zero, as on a fresh install, makes this
        // the day's first connection.
        boolean firstConnection = new PricesDAO().checkValuesDay(df.format(UtilTime.getToday())) == 0;
        new HttpTask(firstConnection, this, this).execute();
    }

    /**
     * Shows the current prices list afresh
     */
    public void loadFragment() {
        // A new fragment each time, so the list is built again for the chosen num.
        PricesListFragment fragment = new PricesListFragment();
        Bundle args = new Bundle();
        args.putInt("num", fragmentNum);
        fragment.setArguments(args);
        // commitAllowingStateLoss keeps a call made after the activity's state was saved from
        // throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Status 1 shows the item checked; any other value shows it unchecked.
        menu.findItem(R.id.action_notifications).setChecked(dbService.getNotificationStatus() == 1);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_today:
                fragmentNum = 0;
                break;
            case R.id.action_tomorrow:
                fragmentNum = 1;
                break;
            case R.id.action_records:
                fragmentNum = 2;
                break;
            case R.id.action_notifications:
                // The item is flipped, stored as 1 or 0, and the method returns at once, leaving
                // the list as it is.
                item.setChecked(!item.isChecked());
                dbService.setNotificationStatus(item.isChecked() ? 1 : 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        loadFragment();
        return true;
    }
}
