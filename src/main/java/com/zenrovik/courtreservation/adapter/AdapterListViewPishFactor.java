/*
 * Lists Reserve entries in a RecyclerView with the row_pish_factor layout. Each row is one booked
 * slot showing the day name, date, complex, court, time and a grouped price. onCreateViewHolder
 * inflates rows and PhoneHolder caches their views. onBindViewHolder fills a row from the Reserve
 * at the given position. update swaps the list and redraws every row.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.model.Reserve;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterListViewPishFactor extends RecyclerView.Adapter<AdapterListViewPishFactor.PhoneHolder> {
    private List<Reserve> mDataset;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterListViewPishFactor(Context context, List<Reserve> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @NonNull
    @Override
    public PhoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pish_factor, parent, false);
        PhoneHolder vh = new PhoneHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull PhoneHolder holder, final int position) {
        // Each field is shown through toString, so a null day, date, complex, court or time throws
        // here instead of showing blank.
        holder.txtDayName.setText(mDataset.get(position).getDay().toString());
        holder.txtDate.setText(mDataset.get(position).getDate().toString());
        holder.txtComplexName.setText(mDataset.get(position).getComplex().toString());
        holder.txtGroundName.setText(mDataset.get(position).getCourt().toString());
        holder.txtTime.setText(mDataset.get(position).getTime().toString());
        // Appending an empty string lets the price parse whether it is held as a number or as
        // text. #,### groups thousands and rounds away fractions, so 250000 becomes 250,000 with
        // comma grouping. Anything that does not parse is shown raw.
        try {
            DecimalFormat formater = new DecimalFormat("#,###");
            String format = formater.format(Double.parseDouble(mDataset.get(position).getPrice()+""));
            holder.txtPrice.setText(format);
        } catch (Exception e) {
            holder.txtPrice.setText(mDataset.get(position).getPrice() + "");
        }
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void update(List<Reserve> data) {
        this.mDataset = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Caches the six text views of one row, looked up once when it is inflated.
     */
    public static class PhoneHolder extends RecyclerView.ViewHolder {
        private TextView txtPrice;
        private TextView txtDayName;
        private TextView txtDate;
        private TextView txtComplexName;
        private TextView txtGroundName;
        private TextView txtTime;

        public PhoneHolder(@NonNull View itemView) {
            super(itemView);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtDayName = itemView.findViewById(R.id.txtDayName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtComplexName = itemView.findViewById(R.id.txtComplexName);
            txtGroundName = itemView.findViewById(R.id.txtGroundName);
            txtTime = itemView.findViewById(R.id.txtTime);
        }
    }
}
