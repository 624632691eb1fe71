/*
 * Shows training classes in a RecyclerView. Each row_class_list row shows the coach name and
 * picture, the sport title, the capacity and a grouped price. The layout manager calls
 * onCreateViewHolder to inflate a row and cache its views in PhoneHolder. It then calls
 * onBindViewHolder to fill that row from the Datum at the same position in mDataset. update swaps
 * the list that getItemCount and binding both read, so the row count and the contents stay in
 * step.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.api_model.get_class_list.Datum;
import com.zenrovik.courtreservation.view.PicassoTrustAll;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterListViewClassList extends RecyclerView.Adapter<AdapterListViewClassList.PhoneHolder> {
    /**
     * Holds the caller's list itself, not a copy, and must not be null, since getItemCount calls
     * size on it.
     */
    private List<Datum> mDataset;
    /**
     * Used to get the Picasso instance through PicassoTrustAll and to read the media_url string
     * for image addresses.
     */
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterListViewClassList(Context context, List<Datum> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterListViewClassList.PhoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_class_list, parent, false);
        PhoneHolder vh = new PhoneHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull AdapterListViewClassList.PhoneHolder holder, final int position) {
        holder.txtView_coach_name.setText(mDataset.get(position).getCoach().getName());
        holder.txtView_title.setText("نام ورزش: " + mDataset.get(position).getTitle());
        holder.txtView_cepacity.setText("ظرفیت کلاس: " + mDataset.get(position).getCapacity() + " نفر ");
        // The cost is parsed as a double and printed with #,###, which groups thousands and drops
        // fractions. For example, 1500000 becomes 1,500,000 with comma grouping and 1500.6 becomes
        // 1,501. A cost that does not parse, including null, which becomes the text null, lands in
        // the catch and is shown as it came.
        String price = mDataset.get(position).getCost();
        try {
            DecimalFormat formater = new DecimalFormat("#,###");
            String format = formater.format(Double.parseDouble(price + ""));
            holder.txtView_price.setText("قیمت: " + format + " تومان ");
        } catch (Exception e) {
            holder.txtView_price.setText("قیمت: " + price + " تومان ");
        }
        try {
            // The address is media_url followed by the coach's image id. A null id throws on
            // toString before any load starts, and the catch then loads the placeholder directly.
            // error and placeholder cover a load that starts and then fails or is still running.
            PicassoTrustAll
                    .getInstance(context)
                    .load(context.getString(R.string.media_url) + mDataset.get(position).getCoach().getImageId().toString())
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                    .into(holder.image_coach);
        } catch (Exception e) {
            PicassoTrustAll
                    .getInstance(context)
                    .load(R.drawable.placeholder)
                    .into(holder.image_coach);
            System.out.println("Error " + e.getMessage());
        }
    }

    /**
     * Swaps the list reference and redraws every row, since no finer change is reported.
     */
    public void update(List<Datum> data) {
        this.mDataset = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Finds each row's views once when the row is inflated, so rebinding a recycled row only sets
     * their content.
     */
    public static class PhoneHolder extends RecyclerView.ViewHolder {
        private ImageView image_coach;
        private TextView txtView_coach_name;
        private TextView txtView_title;
        private TextView txtView_price;
        private TextView txtView_cepacity;

        public PhoneHolder(@NonNull View itemView) {
            super(itemView);
            image_coach = itemView.findViewById(R.id.image_coach);
            txtView_coach_name = itemView.findViewById(R.id.txtView_coach_name);
            txtView_title = itemView.findViewById(R.id.txtView_title);
            txtView_price = itemView.findViewById(R.id.txtView_price);
            txtView_cepacity = itemView.findViewById(R.id.txtView_cepacity);
        }
    }
}
