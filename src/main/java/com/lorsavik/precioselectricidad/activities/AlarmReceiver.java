package com.lorsavik.precioselectricidad.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsavik.precioselectricidad.beans.ItemPrice;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.database.DataBaseManager;
import com.lorsavik.precioselectricidad.database.PricesDAO;
import com.lorsavik.precioselectricidad.util.UtilTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Runs when the price alarm fires. It either moves the alarm to the next day, or starts a download
 * of tomorrow's prices.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static int BD_VERSION=1;
    private HttpTask httpTask;

    public AlarmReceiver()
    {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        //Getting the instance of DataBaseHelper class that manages operations
        //on database
        DataBaseHelper database = new DataBaseHelper(context, BD_VERSION);
        // The manager is set up here so the receiver does not depend on another component having
        // done it first.
        DataBaseManager.initializeInstance(database);

        PricesDAO dao = new PricesDAO();
        Date day= UtilTime.getTomorrow();
        Date today= UtilTime.getToday();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        Boolean firstDayMonth = false;

        //Checks if tomorrow's prices are available
        String dayStr=df.format(day);
        ArrayList<ItemPrice> listaprecios=dao.getPricesDay(dayStr);

        //If tomorrow's prices are available
        if(listaprecios.size()>0)
        {
            //Cancels the alarm and set a new one for the next day
            UtilTime.cancelAlarm(context);
            UtilTime.setAlarmTomorrow(context);
        }
        //If tomorrow's prices aren't available
        else
        {
            //It is first day of month
            if (dayFormat.format(today).equals("01")) {
                // On the first day of a month the stored prices are wiped. firstDayMonth then
                // makes HttpTask fetch today's prices again as well.
                dao.deletePrices();
                firstDayMonth = true;
            }
            //Calls HttpTask to get prices
            httpTask = new HttpTask(false,context, firstDayMonth);
            httpTask.execute();
        }

    }


}
