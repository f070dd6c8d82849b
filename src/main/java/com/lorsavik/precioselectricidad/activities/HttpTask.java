package com.lorsavik.precioselectricidad.activities;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.lorsavik.precioselectricidad.R;
import com.lorsavik.precioselectricidad.beans.ItemPrice;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.database.DataBaseManager;
import com.lorsavik.precioselectricidad.database.PricesDAO;
import com.lorsavik.precioselectricidad.util.Csvreader;
import com.lorsavik.precioselectricidad.util.UtilTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Downloads today's and/or tomorrow's prices off the UI thread. It returns {todayOk, tomorrowOk},
 * and that pair decides the rescheduling, the fragment reload and the notification.
 */
public class HttpTask extends AsyncTask<Void, Void, Boolean[]> {
    private Context context;
    private MainActivity activity;
    private DataBaseHelper dbService;
    //Connection is first time in the day at start-up
    private Boolean firstConnection;
    private Boolean firstDayMonth=false;
    private Dialog loadingDialog;
    private final int NOTIFICATION_ID = 1;
    private final int BD_VERSION = 1;


    /**
     * Used with an activity: the loading dialog shows only when firstConnection is true, and the
     * activity's fragment is reloaded after a download.
     */
    public HttpTask(Boolean firstConnection, Context context, MainActivity activity) {
        super();
        this.firstConnection=firstConnection;
        this.context=context;
        this.activity=activity;
    }

    /**
     * Used from AlarmReceiver: activity stays null, so every fragment reload is skipped.
     */
    public HttpTask(Boolean firstConnection, Context context, Boolean firstDayMonth) {
        super();
        this.firstConnection=firstConnection;
        this.context=context;
        this.firstDayMonth = firstDayMonth;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // Only the activity path can set firstConnection true, so the dialog is never shown from
        // the alarm's receiver context.
        if (this.firstConnection)
            loadingDialog= ProgressDialog.show(this.context, "Espere por favor", "Sincronizándo datos...");
    }

    protected Boolean[] doInBackground(Void... params) {
        //Getting the instance of DataBaseHelper class that manages operations
        //on database
        dbService = new DataBaseHelper(context,BD_VERSION);
        DataBaseManager.initializeInstance(dbService);

        //Getting PricesDAO instance that will execute operations on database
        PricesDAO dao = new PricesDAO();
        Csvreader csvreader=new Csvreader();
        boolean resultToday=false;
        boolean resultTomorrow=false;

        //Gets today and tomorrow day
        Date today= UtilTime.getToday();
        Date tomorrow= UtilTime.getTomorrow();

        //Setting date format
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String dayStr = df.format(tomorrow);

        //If is first connection in the day or it is the first day of the month
        if(firstConnection || firstDayMonth)
        {
            //Getting today prices.
            resultToday = csvreader.getPricesFromWeb(context, today);
        }

        //Gets tomorrow prices
        ArrayList<ItemPrice> listPrices = dao.getPricesDay(dayStr);

        //If there aren't tomorrow prices in database
        if(listPrices.size()==0)
        {
            //Gets tomorrow prices from web
            resultTomorrow=csvreader.getPricesFromWeb(context, tomorrow);
        }

        return new Boolean[]{resultToday,resultTomorrow};
    }
    /**
     * Index 0 is today and index 1 is tomorrow. When both are false, the alarm is left as it was,
     * except on the day's first start, which closes the dialog and sets the alarm to try again.
     */
    protected void onPostExecute(Boolean[] arrayResults)
    {

        //Today and tomorrow prices were downloaded successfully
        if((arrayResults[0] && arrayResults[1]))
        {
            //Cancels the alarm and set a new one for the next day
            UtilTime.cancelAlarm(context);
            UtilTime.setAlarmTomorrow(context);
            // Alarm path on a month's first day: there is no activity, so the user is notified
            // instead.
            if(this.firstDayMonth)
            {
                //Notifications were enabled
                if (dbService.getNotificationStatus()==1)
                    triggerNotification();
            }
            else
            {
                //Load fragment
                if (activity!=null)
                    activity.loadFragment();

                //Dismiss dialog
                if (this.loadingDialog != null)
                    this.loadingDialog.dismiss();
            }
        }
        //Today prices were downloaded successfully but tomorrow prices weren't
        else if((arrayResults[0] && !arrayResults[1])) {
            //Load fragment
            if (activity != null)
                activity.loadFragment();

            //Dismiss dialog
            if (this.loadingDialog != null)
                this.loadingDialog.dismiss();

            //Configure a new alarm to try to get tomorrow prices from web
            UtilTime.setAlarm(context);
        }
        //Today prices weren't downloaded successfully but tomorrow prices were
        else if((!arrayResults[0] && arrayResults[1])) {
            //Cancels the alarm and set a new one for the next day
            UtilTime.cancelAlarm(context);
            UtilTime.setAlarmTomorrow(context);
            //Load fragment
            if (activity != null)
                activity.loadFragment();

            //Dismiss dialog
            if (this.loadingDialog != null)
                this.loadingDialog.dismiss();
            //Notifications were enabled
            if (dbService.getNotificationStatus()==1)
                 triggerNotification();
        }
        //Neither today nor tomorrow prices were downloaded at the first connection of the day
        else if (this.firstConnection) {
            //Dismiss dialog
            if (this.loadingDialog != null)
                this.loadingDialog.dismiss();

            //Configure a new alarm to try to get tomorrow prices from web
            UtilTime.setAlarm(context);
        }
    }

    private void triggerNotification() {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("notificationID", NOTIFICATION_ID);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence contentTitle = "Precios Electricidad";
        CharSequence contentText = "Toque para ver la lista de precios disponible";
        Notification noti = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher)
                .addAction(R.drawable.ic_launcher, contentTitle, pendingIntent)
                .setVibrate(new long[] { 100, 250, 100, 500})
                .build();
        // The fixed id makes a later notification replace the earlier one instead of stacking.
        nm.notify(NOTIFICATION_ID, noti);
    }
}
