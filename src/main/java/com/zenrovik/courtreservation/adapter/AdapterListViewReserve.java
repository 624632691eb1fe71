/*
 * Lists reservations in a RecyclerView with the row_profile layout. Each row shows the complex
 * name, the court name, the booked hours, and the session's due date split into Persian day, month
 * name and two-digit year. onBindViewHolder walks from each Datum through getSans to its court,
 * complex and day, converts the date with ChangeToShamsi and PersianDate, and sets each view.
 * update swaps the list that getItemCount and binding read.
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
import com.zenrovik.courtreservation.api_model.get_reserve_list.Datum;
import com.zenrovik.courtreservation.view.ChangeToShamsi;

import java.util.List;

import saman.zamani.persiandate.PersianDate;

public class AdapterListViewReserve extends RecyclerView.Adapter<AdapterListViewReserve.PhoneHolder> {
    private List<Datum> mDataset;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterListViewReserve(Context context, List<Datum> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterListViewReserve.PhoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_profile, parent, false);
        PhoneHolder vh = new PhoneHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull AdapterListViewReserve.PhoneHolder holder, final int position) {
        // All binding sits in one try whose catch does nothing. A null link in the getSans chain,
        // or a badly shaped time or date, stops binding at that point, and views not yet set keep
        // whatever a recycled row showed before.
        try {
            // Only the first five characters of each time are kept, so a value in HH:mm:ss form
            // shows as HH:mm. The hour label joins the finish time, a dash and then the start
            // time.
            String str_time_finish = mDataset.get(position).getSans().getFinishTime().substring(0, 5);
            String str_time_start = mDataset.get(position).getSans().getStartTime().substring(0, 5);
            String time = str_time_finish + "-" + str_time_start;

            holder.txtView_title.setText(mDataset.get(position).getSans().getCourt().getComplex().getName());
            holder.txtView_hour.setText("ساعت رزرو: " + time);
            holder.txtView_courtnumber.setText(mDataset.get(position).getSans().getCourt().getName());
            ChangeToShamsi changeToShamsi = new ChangeToShamsi();
            // The due date is cut by fixed positions and must begin as yyyy-MM-dd: characters 0 to
            // 3 give the year, 5 to 6 the month and 8 to 9 the day.
            String date_time = mDataset.get(position).getSans().getDay().getDueDate();
            String year = date_time.substring(0, 4);
            String month = date_time.substring(5, 7);
            String day = date_time.substring(8, 10);
            int years = Integer.parseInt(year);
            int months = Integer.parseInt(month);
            int days = Integer.parseInt(day);
            changeToShamsi.GregorianToPersian(years, months, days);

            // PersianDate receives the converted Persian parts so that monthName can give the
            // month's name for its own view.
            PersianDate pDate = new PersianDate();
            pDate.setShYear(changeToShamsi.getYear());
            pDate.setShMonth(changeToShamsi.getMonth());
            pDate.setShDay(changeToShamsi.getDay());
            // Dropping the first two digits shows a four-digit Persian year as its last two, in
            // its own view beside the day and month name.
            String shortYear = pDate.getShYear() + "";
            shortYear = shortYear.substring(2);
            holder.txtView_day.setText(pDate.getShDay() + "");
            holder.txtView_month.setText(pDate.monthName() + "");
            holder.txtView_year.setText(shortYear + "");
        } catch (Exception ex) {

        }
    }

    /**
     * Swaps the list reference and asks for every row to be redrawn.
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
     * Caches one row's date, title, hour and court views once at inflation.
     */
    public static class PhoneHolder extends RecyclerView.ViewHolder {
        private TextView txtView_day;
        private TextView txtView_month;
        private TextView txtView_year;
        private TextView txtView_title;
        private TextView txtView_hour;
        private TextView txtView_courtnumber;

        public PhoneHolder(@NonNull View itemView) {
            super(itemView);
            txtView_day = itemView.findViewById(R.id.txtView_day);
            txtView_month = itemView.findViewById(R.id.txtView_month);
            txtView_year = itemView.findViewById(R.id.txtView_year);
            txtView_title = itemView.findViewById(R.id.txtView_title);
            txtView_hour = itemView.findViewById(R.id.txtView_hour);
            txtView_courtnumber = itemView.findViewById(R.id.txtView_courtnumber);
        }
    }
}
