/*
 * Supplies each court's name as its row label; layout, highlighting and the selected index all
 * come from SelectListAdapter.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;

import com.zenrovik.courtreservation.api_model.courts.Datum;

import java.util.List;

public class CourtsListAdapter extends SelectListAdapter<Datum> {

    public CourtsListAdapter(Context context, List<Datum> horizontalList, int selected) {
        super(context, horizontalList, selected);
    }

    @Override
    protected String getName(Datum item) {
        return item.getName();
    }
}
