/*
 * Binds each ItemPrice to a row showing its time and price, and tints the row by the item's max
 * and min flags. Rows are built from R.layout.content, and recycled views are reused through a
 * ViewHolder stored as the view tag.
 */
package com.lorsavik.precioselectricidad.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsavik.precioselectricidad.R;
import com.lorsavik.precioselectricidad.beans.ItemPrice;

import java.util.List;

public class PricesListViewAdapter extends ArrayAdapter<ItemPrice> {
    /**
     * Kept so each getView call can look up the layout inflater service.
     */
    Context context;

    public PricesListViewAdapter(Context context, int resourceId,
                                 List<ItemPrice> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtTime;
        TextView txtPrice;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ItemPrice rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when the list offers no recycled view; its two TextViews are
        // found once and stored in the tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.content, null);
            holder = new ViewHolder();
            holder.txtTime = (TextView) convertView.findViewById(R.id.timetv);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.pricetv);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Every field is rewritten on each call because a recycled view still shows the previous
        // item. For the same reason the background below falls back to white, and a max flag of 1
        // takes precedence over a min flag of 1.
        holder.txtTime.setText(rowItem.getTime());
        holder.txtPrice.setText(rowItem.getPrice());

        //Maximum price is painted in red, minimum price in green
        if(rowItem.getMax()==1)
        {
            //Setting background color
            convertView.setBackgroundColor(0xffF77979);
        }
            else if (rowItem.getMin()==1)
            convertView.setBackgroundColor(0xffB5FFB5);
        else
            convertView.setBackgroundColor(Color.WHITE);

        return convertView;
    }
}
