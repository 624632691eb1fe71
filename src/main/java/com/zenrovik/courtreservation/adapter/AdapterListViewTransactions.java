/*
 * Lists transactions in a RecyclerView with the row_recycler_transaction layout. Each row shows a
 * Persian date with the original time, a description, and an amount coloured by direction.
 * onBindViewHolder converts the created-at date through ChangeToShamsi, then picks the debit or
 * deposit amount from the item's type and formats it with grouping. update swaps the list that
 * getItemCount and binding read.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.api_model.transaction.Datum;
import com.zenrovik.courtreservation.view.ChangeToShamsi;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterListViewTransactions extends RecyclerView.Adapter<AdapterListViewTransactions.PhoneHolder> {
    private List<Datum> mDataset;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterListViewTransactions(Context context, List<Datum> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterListViewTransactions.PhoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recycler_transaction, parent, false);
        PhoneHolder vh = new PhoneHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull AdapterListViewTransactions.PhoneHolder holder, final int position) {
        // The created-at text must begin as yyyy-MM-dd, since year, month and day are cut from
        // characters 0 to 3, 5 to 6 and 8 to 9. Shorter text throws, with no catch.
        if (mDataset.get(position).getCreatedAt() != null) {
            ChangeToShamsi changeToShamsi = new ChangeToShamsi();
            String time = mDataset.get(position).getCreatedAt().toString();
            String year = time.substring(0, 4);
            String month = time.substring(5, 7);
            String day = time.substring(8, 10);
            int years = Integer.parseInt(year);
            int months = Integer.parseInt(month);
            int days = Integer.parseInt(day);
            changeToShamsi.GregorianToPersian(years, months, days);

            // The Persian parts are joined with slashes as plain integers, so one-digit months and
            // days are not padded. Everything from character 11 of the original text is then
            // appended, which is the part after the date and its separator.
            time = changeToShamsi.getYear() + "/" + changeToShamsi.getMonth() + "/" + changeToShamsi.getDay() + " " + time.substring(11);
            holder.txtDate.setText(time);
        } else
            holder.txtDate.setText("بدون تاریخ");
        // A null description leaves the title view untouched, so a recycled row keeps its earlier
        // text.
        if (mDataset.get(position).getDescription() != null)
            holder.txtTitle.setText(mDataset.get(position).getDescription().toString());
        String price = "";
        // Type text 1 takes the debit amount in red; every other type takes the deposit amount in
        // green. A null type, debit or deposit throws on toString here.
        if (mDataset.get(position).getType().toString().equals("1")) {//برداشت
            price = mDataset.get(position).getDebit().toString();
            holder.txtPrice.setTextColor(Color.parseColor("#F76357"));
        } else {
            price = mDataset.get(position).getDeposit().toString();
            holder.txtPrice.setTextColor(Color.parseColor("#1DD32E"));
        }
        // #,### groups thousands and drops fractions, so a debit of 75000 shows as 75,000 with
        // comma grouping. Text that does not parse is shown as it came, followed by the currency
        // word.
        try {
            DecimalFormat formater = new DecimalFormat("#,###");
            String format = formater.format(Double.parseDouble(price + ""));
            holder.txtPrice.setText(format + " تومان ");
        } catch (Exception e) {
            holder.txtPrice.setText(price + " تومان ");
        }
    }

    public void update(List<Datum> data) {
        this.mDataset = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Caches the price, title and date views of one row, found once at inflation.
     */
    public static class PhoneHolder extends RecyclerView.ViewHolder {
        private TextView txtPrice;
        private TextView txtTitle;
        private TextView txtDate;

        public PhoneHolder(@NonNull View itemView) {
            super(itemView);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
