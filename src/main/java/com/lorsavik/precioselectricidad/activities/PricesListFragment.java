package com.lorsavik.precioselectricidad.activities;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsavik.precioselectricidad.R;
import com.lorsavik.precioselectricidad.adapters.PricesListViewAdapter;
import com.lorsavik.precioselectricidad.adapters.RecordPricesListViewAdapter;
import com.lorsavik.precioselectricidad.beans.ItemPrice;
import com.lorsavik.precioselectricidad.database.DataBaseHelper;
import com.lorsavik.precioselectricidad.database.DataBaseManager;
import com.lorsavik.precioselectricidad.database.PricesDAO;
import com.mobsandgeeks.adapters.Sectionizer;
import com.mobsandgeeks.adapters.SimpleSectionAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists prices chosen by the "num" argument: 0 is today, 1 is tomorrow, and 2 is the records view
 * grouped by date.
 */
public class PricesListFragment extends ListFragment{

    public static int BD_VERSION=1;
    private int fragmentNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments fragmentNum stays 0, so today is shown.
            fragmentNum = getArguments().getInt("num");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_prices_day_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume so prices downloaded while paused appear.
        showPrices();
    }

    /**
     * Shows prices in listview
     */
    public void showPrices()
    {
        //Getting the instance of DataBaseHelper class that manages operations
        //on database
        DataBaseHelper dbService = new DataBaseHelper(getActivity(),BD_VERSION);
        DataBaseManager.initializeInstance(dbService);

        //Getting PricesDAO instance that will execute operations on database
        PricesDAO dao = new PricesDAO();
        // For any num other than 0 or 1, requiredDate stays null and day keeps this initial value.
        String day="";
        Date requiredDate=null;

        //Setting date format
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();

        //Today prices
        if(fragmentNum==0)
            requiredDate=cal.getTime();
        //Tomorrow prices
        else if (fragmentNum==1) {
            // Calendar.add rolls over month and year, so the last day of a month becomes the first
            // of the next.
            cal.add(Calendar.DATE, 1);
            requiredDate = cal.getTime();
        }

        //Setting date in string format
        if (requiredDate!=null)
            day=df.format(requiredDate);

        //Getting the prices of the required day
        ArrayList<ItemPrice> listPrices=dao.getPricesDay(day);

        //Getting min prices of the required day
        ArrayList<ItemPrice> minPrices=dao.getMinPricesDay(day);
        //Getting max prices of the required day
        ArrayList<ItemPrice> maxPrices=dao.getMaxPricesDay(day);

        //Prices were retrieved from database
        if(listPrices.size()>0) {
            //Arrays adapters
            String[] times = new String[listPrices.size()];
            String[] prices = new String[listPrices.size()];
            String[] dates = new String[listPrices.size()];
            // For the records view min and max stay 0; the adapter only colours rows flagged with
            // 1.
            int[] min = new int[listPrices.size()];
            int[] max = new int[listPrices.size()];

            //Setting the arrays from array list
            for (int i = 0; i < listPrices.size(); i++) {
                dates[i] = listPrices.get(i).getDate();
                times[i] = listPrices.get(i).getTime();
                //Prices were divided by 1000 to get €/Kwh instead of €/MWh
                prices[i] = String.format("%.4f",round(Double.parseDouble(listPrices.get(i).getPrice())/1000,4));

                //If fragment isn't initialized with Records Fragment
                if(fragmentNum!=2) {
                    // Assumes the min and max lists are at least as long as listPrices and in the
                    // same order. A shorter list throws IndexOutOfBoundsException.
                    min[i] = minPrices.get(i).getMin();
                    max[i] = maxPrices.get(i).getMax();
                }
            }

            //Declaring PricesListViewAdapter
            PricesListViewAdapter adapter;

            //Declaring a array list of ItemPrice that will be the data set of PricesListViewAdapter
            List<ItemPrice> rowItems;

            rowItems = new ArrayList<ItemPrice>();

            //Filling the DataSet
            for (int i = 0; i < times.length; i++) {
                ItemPrice item;
               //If fragment isn't initialized with Records Fragment
                if(fragmentNum!=2)
                     item= new ItemPrice(dates[i],times[i], prices[i], max[i], min[i]);
                //If fragment is initialized with Records Fragment
                else
                    item= new ItemPrice(dates[i],times[i], prices[i]);
                rowItems.add(item);
            }

            //Setting the adapter
            ListView listView = getListView();
            if(fragmentNum==2)
            {
                //Declaring RecordPricesListViewAdapter
                RecordPricesListViewAdapter adapterRecordPrices;
                adapterRecordPrices = new RecordPricesListViewAdapter(getActivity(), R.layout.content, rowItems);
                Sectionizer<ItemPrice> sectionizer = new PricesSectionizer();
                // Headers come from PricesSectionizer, so consecutive rows with the same date
                // share one header.
                SimpleSectionAdapter<ItemPrice> sectionAdapter = new SimpleSectionAdapter<ItemPrice>(getActivity(), adapterRecordPrices, R.layout.header, R.id.date, sectionizer);
                listView.setAdapter(sectionAdapter);
            }
            else {
                adapter = new PricesListViewAdapter(getActivity(), R.layout.content, rowItems);
                listView.setAdapter(adapter);
            }
        }
        // Reached whether or not prices were found.
        dbService.close();
    }

    /**
     * Rounds a number to the given number of decimal places
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
