/*
 * Lists news items from the news API model in a RecyclerView with the row_home layout. Each row
 * shows a short Persian date, a title, a description and an image. onCreateViewHolder inflates
 * rows and caches their views in PhoneHolder. onBindViewHolder converts the Gregorian created-at
 * text with ChangeToShamsi, hands the result to PersianDate for the month name, and then sets the
 * text and starts the image load. update swaps the list, which getItemCount and binding read.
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
import com.zenrovik.courtreservation.api_model.news.Datum;
import com.zenrovik.courtreservation.view.ChangeToShamsi;
import com.zenrovik.courtreservation.view.PicassoTrustAll;

import java.util.List;

import saman.zamani.persiandate.PersianDate;

public class AdapterListViewNews2 extends RecyclerView.Adapter<AdapterListViewNews2.PhoneHolder> {
    private List<Datum> mDataset;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterListViewNews2(Context context, List<Datum> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterListViewNews2.PhoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home, parent, false);
        PhoneHolder vh = new PhoneHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull AdapterListViewNews2.PhoneHolder holder, final int position) {
        // The created-at text must begin as yyyy-MM-dd, because year, month and day are cut from
        // characters 0 to 3, 5 to 6 and 8 to 9. Anything shorter or non-numeric throws, with no
        // catch around it.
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

            // PersianDate is loaded with the converted Persian parts only so that monthName can
            // give the month's name for the label.
            PersianDate pDate = new PersianDate();
            pDate.setShYear(changeToShamsi.getYear());
            pDate.setShMonth(changeToShamsi.getMonth());
            pDate.setShDay(changeToShamsi.getDay());
            // Dropping the first two digits shows a four-digit year as two, giving a label of day,
            // month name and short year.
            String shortYear = pDate.getShYear() + "";
            shortYear = shortYear.substring(2);
            time = pDate.getShDay() + " " + pDate.monthName() + " " + shortYear;
            holder.txtView_date.setText(time);
        } else
            holder.txtView_date.setText("بدون تاریخ");
        // A null title or description leaves that view untouched, so a recycled row keeps whatever
        // text it showed before.
        if (mDataset.get(position).getTitle() != null)
            holder.txtView_title.setText(mDataset.get(position).getTitle().toString());
        if (mDataset.get(position).getDescription() != null)
            holder.txtView_desc.setText(mDataset.get(position).getDescription().toString());
        // The address joins media_url and the image id. A null id throws before the request, and
        // the catch then shows the placeholder. A request that starts but fails shows the error
        // drawable.
        try {
            PicassoTrustAll
                    .getInstance(context)
                    .load(context.getString(R.string.media_url) + mDataset.get(position).getImageId().toString())
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image_news);
        } catch (Exception e) {
            PicassoTrustAll
                    .getInstance(context)
                    .load(R.drawable.placeholder)
                    .into(holder.image_news);
            System.out.println("Error " + e.getMessage());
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
     * Holds one row's views, found once at inflation.
     */
    public static class PhoneHolder extends RecyclerView.ViewHolder {
        private TextView txtView_date;
        private TextView txtView_title;
        private TextView txtView_desc;
        private ImageView image_news;

        public PhoneHolder(@NonNull View itemView) {
            super(itemView);
            txtView_date = itemView.findViewById(R.id.txtView_date);
            txtView_title = itemView.findViewById(R.id.txtView_title);
            txtView_desc = itemView.findViewById(R.id.txtView_desc);
            image_news = itemView.findViewById(R.id.image_news);
        }
    }
}
