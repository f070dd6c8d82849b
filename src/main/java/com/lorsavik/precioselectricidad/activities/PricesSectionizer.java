/*
 * Groups record price rows under section headers, using each item's date string as its section
 * title, so rows with the same date share one header.
 */
package com.lorsavik.precioselectricidad.activities;

import com.lorsavik.precioselectricidad.beans.ItemPrice;
import com.mobsandgeeks.adapters.Sectionizer;

public class PricesSectionizer implements Sectionizer<ItemPrice> {
    @Override
    public String getSectionTitleForItem(ItemPrice data) {
        return data.getDate();
    }
}
