/*
 * Binds each ItemPrice to a row showing only its time and price, with no max or min colouring.
 * PricesListFragment wraps it in a SimpleSectionAdapter for the records view. Rows come from
 * R.layout.content, and recycled views keep their TextViews in a ViewHolder tag.
 */
package com.lorsavik.precioselectricidad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsavik.precioselectricidad.R;
import com.lorsavik.precioselectricidad.beans.ItemPrice;

import java.util.List;

public class RecordPricesListViewAdapter extends ArrayAdapter<ItemPrice>{

    Context context;

    public RecordPricesListViewAdapter(Context context, int resourceId,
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
        // Inflating and looking up the TextViews happen only for a fresh row; a recycled row
        // returns its cached holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.content, null);
            holder = new ViewHolder();
            holder.txtTime = (TextView) convertView.findViewById(R.id.timetv);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.pricetv);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Both texts are reset on every call, so a reused row never shows the prior item.
        holder.txtTime.setText(rowItem.getTime());
        holder.txtPrice.setText(rowItem.getPrice());
        return convertView;
    }
}
