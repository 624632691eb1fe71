/*
 * Supplies each complex's name as its row label; layout, highlighting and the selected index all
 * come from SelectListAdapter.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;

import com.zenrovik.courtreservation.api_model.complexes.Datum;

import java.util.List;

public class ComplexListAdapter extends SelectListAdapter<Datum> {

    public ComplexListAdapter(Context context, List<Datum> horizontalList, int selected) {
        super(context, horizontalList, selected);
    }

    @Override
    protected String getName(Datum item) {
        return item.getName();
    }
}
