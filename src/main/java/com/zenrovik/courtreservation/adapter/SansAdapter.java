/*
 * Builds a pager of weekly reservation timetables: each page turns one element of weekList into a
 * table whose columns are dates and whose rows are time slots. instantiateItem serializes the
 * element with Gson, re-parses it as a JSONObject keyed by date strings, collects each date's slot
 * objects, then fills the table row by row through createCell. createCell styles each cell from
 * the slot's status, the adapter's gender filter and the caller-owned list of selected slot ids,
 * attaches slot details as view tags, and routes taps to the abstract onClickSansText that
 * subclasses supply.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.SansSelectActivity;
import com.zenrovik.courtreservation.view.MyTextViewTableSans;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

public abstract class SansAdapter extends PagerAdapter {
    /**
     * Screen density, cached on the first dpToPixel call and shared by every instance, so later
     * calls ignore their context argument.
     */
    private static Float scale;
    /**
     * The caller's list, kept by reference; ids found in it are drawn as selected only when a page
     * is built, so a change shows once the page is instantiated again.
     */
    public ArrayList<Integer> listallselectedId;
    private Context context;
    private List<Object> weekList;

    /**
     * -1 keeps every available slot selectable, 1 only slots whose gender is 1, and 0 only slots
     * whose gender is not 1.
     */
    private int genderFilter;
    public SansAdapter(Context context,List<Object> mdata,ArrayList<Integer> listallselectedId,int gender){
        this.context = context;
        this.weekList = mdata;
        this.listallselectedId=listallselectedId;
        this.genderFilter=gender;

    }

    @Override
    public int getCount() {
        return weekList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // it.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mLayoutInflater
                .inflate(R.layout.row_viewpager_sans, null);

        TextView txtMonth = itemView.findViewById(R.id.txtMonth);
        TextView txtDay0 = itemView.findViewById(R.id.txtDay0);
        TextView txtDay1 = itemView.findViewById(R.id.txtDay1);
        TextView txtDay2 = itemView.findViewById(R.id.txtDay2);
        TextView txtDay3 = itemView.findViewById(R.id.txtDay3);
        TextView txtDay4 = itemView.findViewById(R.id.txtDay4);
        TextView txtDay5 = itemView.findViewById(R.id.txtDay5);
        TextView txtDay6 = itemView.findViewById(R.id.txtDay6);


        final TableLayout table_main = itemView.findViewById(R.id.table_main);
        table_main.setStretchAllColumns(true);

        // Keeps only the first child of the inflated table and drops any rows after it before slot
        // rows are appended.
        int childCount = table_main.getChildCount();
        if (childCount > 1) {
            table_main.removeViews(1, childCount - 1);
        }
        if (weekList.size() > 0) {

                JSONObject obj = null;

                try {
                    // Round-tripping through Gson lets any model object be read as a JSONObject
                    // whose keys are date strings and whose values are arrays of slot objects.
                    String json = new Gson().toJson(weekList.get(position));

                    obj = new JSONObject(json);
                    Iterator<String> iterator = obj.keys();
                    // Largest slot count over all dates; it becomes the number of table rows.
                    int count = 0;
                     // workingHours and Dates stay index-aligned: entry j of each describes the
                     // same date, which is column j.
                     List<List<JSONObject>> workingHours = new ArrayList();
                    List<String> Dates = new ArrayList();

                // Both loops run their body once: the inner break follows the consumption of all
                // keys, and the outer break follows the table build.
                while(true) {
                    while (true) {

                        while (iterator.hasNext()) {
                            String keyStr = iterator.next();

                            // Dates are added in the order the JSONObject iterator yields its
                            // keys, and that order fixes the column order.
                            Dates.add(keyStr);
                            // a date whose value cannot be read as a slot list has no slots
                            try {
                                Object keyvalue = obj.get(keyStr);

                                JSONArray keyvalueArray = new JSONArray(keyvalue.toString());

                                List<JSONObject> list = new ArrayList<JSONObject>();
                                for (int i = 0; i < keyvalueArray.length(); i++) {
                                    list.add(keyvalueArray.getJSONObject(i));
                                }
                                // For example, dates with 3, 5 and 2 slots give count 5.
                                count = Math.max(count, keyvalueArray.length());

                                workingHours.add(list);
                            } catch (JSONException ignored) {
                                workingHours.add(new ArrayList<JSONObject>());
                            }
                        }
                        break;

                    }

                    // Each key is read as year, month and day at fixed offsets (0–4, 5–7, 8–10);
                    // substring(5) keeps the month-and-day part for the column header, and exactly
                    // seven dates are read, one per header.
                    txtDay0.setText(Dates.get(0).substring(5));
                    txtDay1.setText(Dates.get(1).substring(5));
                    txtDay2.setText(Dates.get(2).substring(5));
                    txtDay3.setText(Dates.get(3).substring(5));
                    txtDay4.setText(Dates.get(4).substring(5));
                    txtDay5.setText(Dates.get(5).substring(5));
                    txtDay6.setText(Dates.get(6).substring(5));

                    // The key parts go into PersianDate's Shamsi setters, so they are taken as
                    // solar Hijri year, month and day; the header shows the first date's month
                    // name and year.
                    PersianDate pDate = new PersianDate();
                    pDate.setShYear(Integer.parseInt(Dates.get(0).substring(0, 4)));
                    pDate.setShMonth(Integer.parseInt(Dates.get(0).substring(5, 7)));
                    pDate.setShDay(Integer.parseInt(Dates.get(0).substring(8, 10)));

                    txtMonth.setText(pDate.monthName() + " " + Dates.get(0).substring(0, 4));
                    // Row i holds the i-th slot of every date.
                    for (int i = 0; i < count; i++) {
                        TableRow tbrow = new TableRow(context);

                        for (int j = 0; j < workingHours.size(); j++) {
                                // a day with fewer slots keeps its column with an empty cell
                                if (i >= workingHours.get(j).size()) {
                                    tbrow.addView(new TextView(context));
                                    continue;
                                }
                                // The shared pDate is reset to column j's date before its day,
                                // month name and day name are read for this cell.
                                pDate.setShYear(Integer.parseInt(Dates.get(j).substring(0, 4)));
                                pDate.setShMonth(Integer.parseInt(Dates.get(j).substring(5, 7)));
                                pDate.setShDay(Integer.parseInt(Dates.get(j).substring(8, 10)));

                                String date = pDate.getShDay() + " " + pDate.monthName() + " " + pDate.getShYear();

                                // Times are read by position: characters 0–1 as hours and 3–4 as
                                // minutes.
                                String timestart = workingHours.get(j).get(i).getString("start_time").substring(0, 2);
                                String startMinutes = workingHours.get(j).get(i).getString("start_time").substring(3, 5);
                                String timeFinish = workingHours.get(j).get(i).getString("finish_time").substring(0, 2);
                                String finishMinutes = workingHours.get(j).get(i).getString("finish_time").substring(3, 5);
                                // A leading zero is dropped from the hour, and minutes are kept
                                // only when not "00", so "08:30" becomes "8:30" and "17:00"
                                // becomes "17".
                                if (timestart.substring(0, 1).equals("0")) {
                                    timestart = timestart.substring(1);
                                }
                                if (!startMinutes.equals("00")) {
                                    timestart += ":" + startMinutes;
                                }
                                if (timeFinish.substring(0, 1).equals("0")) {
                                    timeFinish = timeFinish.substring(1);
                                }
                                if (!finishMinutes.equals("00")) {
                                    timeFinish += ":" + finishMinutes;
                                }
                                // The label puts finish before start, e.g. "17-8:30" for a slot
                                // from 8:30 to 17:00.
                                String name = timeFinish + "-" + timestart;
                                // A slot without a price keeps "0": getString throws JSONException
                                // on a missing key, and that is caught just below.
                                String price = "0";
                                try {
                                    price = workingHours.get(j).get(i).getString("price");
                                } catch (JSONException ee) {
                                    ee.printStackTrace();
                                }

                                 // Unlike price, a missing status, sans_id or gender throws to the
                                 // outer catch, which stops filling the table; the page is still
                                 // added with the rows already built.
                                 String status = workingHours.get(j).get(i).getString("status");
                                 int sanId = Integer.parseInt(workingHours.get(j).get(i).getString("sans_id"));

                                    // Court and complex names come from static fields of
                                    // SansSelectActivity, so each cell gets whatever values those
                                    // hold when the page is built.
                                    createCell(tbrow, name, status, sanId, price, pDate.dayName(), date, SansSelectActivity.courtName, SansSelectActivity.complexName,Integer.parseInt(workingHours.get(j).get(i).getString("gender")));

                        }
                        table_main.addView(tbrow);


                    }


                    break;

                }


            } catch (JSONException e) {
                e.printStackTrace();

            }


        }


        ((ViewPager) container).addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Converts a dp value to pixels by multiplying by the density and truncating, e.g. 25 at
     * density 2.5 gives 62.
     */
    public static int dpToPixel(int pixel,Context context){
        if(scale == null)
            scale = context.getResources().getDisplayMetrics().density;
        return (int) (pixel * scale);
    }


    /**
     * Builds one slot cell and appends it to tbrow. The status tag set here, along with the price,
     * day, date, complex, court, time and gender tags, is the data a click handler can read back
     * from the view.
     */
    public void createCell(TableRow tbrow,String txt,String status,int id,String price,String day,String date,String courtName,String complexName,int gender){
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.rightMargin = dpToPixel(3,context);
        params.leftMargin = dpToPixel(3,context);
        params.topMargin = dpToPixel(3,context);
        params.height=dpToPixel(25,context);
        params.width=dpToPixel(40,context);


        MyTextViewTableSans textModel = new MyTextViewTableSans(context);
        textModel.setText(txt);
        textModel.setGravity(Gravity.CENTER);
        textModel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);


        // Undefined and expired slots share one greyed-out undefined state.
        if (status.equals("undefined") || status.equals("expired")){
            textModel.setTag(R.id.status, SansSelectActivity.STATUS_UNDEFINED);

            textModel.setTextColor(Color.parseColor("#DAD8D8"));
            textModel.setBackgroundResource(R.drawable.back_undefined);
        }else {
            // Only available slots are checked against the gender filter; gender 1 uses the
            // back_available_wemen drawable, and any other gender uses back_available_men.
            if (status.equals("available")) {
                // the adapter's gender filter decides which slots stay selectable
                if (this.genderFilter==-1){
                    textModel.setTag(R.id.status, SansSelectActivity.STATUS_AVAILABLE);

                    textModel.setTextColor(Color.parseColor("#000000"));
                    if (1==gender) {
                        textModel.setBackgroundResource(R.drawable.back_available_wemen);
                    } else {
                        textModel.setBackgroundResource(R.drawable.back_available_men);
                    }
                }else if (this.genderFilter==1){
                    if (1==gender) {
                        textModel.setTag(R.id.status, SansSelectActivity.STATUS_AVAILABLE);

                        textModel.setTextColor(Color.parseColor("#000000"));
                        textModel.setBackgroundResource(R.drawable.back_available_wemen);
                    } else {
                        textModel.setTag(R.id.status, SansSelectActivity.STATUS_UNDEFINED);

                        textModel.setTextColor(Color.parseColor("#DAD8D8"));
                        textModel.setBackgroundResource(R.drawable.back_undefined);
                    }
                }else if (this.genderFilter==0){
                    if (1==gender) {
                        textModel.setTag(R.id.status, SansSelectActivity.STATUS_UNDEFINED);

                        textModel.setTextColor(Color.parseColor("#DAD8D8"));
                        textModel.setBackgroundResource(R.drawable.back_undefined);
                    } else {
                        textModel.setTag(R.id.status, SansSelectActivity.STATUS_AVAILABLE);

                        textModel.setTextColor(Color.parseColor("#000000"));
                        textModel.setBackgroundResource(R.drawable.back_available_men);
                    }
                }


            } else {
                // Locked maps to the booked state but reuses the undefined look.
                if (status.equals("locked")) {
                    textModel.setTag(R.id.status, SansSelectActivity.STATUS_BOOKED);

                    textModel.setTextColor(Color.parseColor("#DAD8D8"));
                    textModel.setBackgroundResource(R.drawable.back_undefined);
                } else {
                    if (status.equals("occupied")) {
                        textModel.setTag(R.id.status, SansSelectActivity.STATUS_occupied);

                        textModel.setTextColor(Color.parseColor("#6D6D6D"));
                        textModel.setBackgroundResource(R.drawable.back_class);
                    } else {
                        if (status.equals("reserved")) {
                            textModel.setTag(R.id.status, SansSelectActivity.STATUS_RESERVED);

                            textModel.setTextColor(Color.parseColor("#FF9800"));
                            textModel.setBackgroundResource(R.drawable.back_reserve);
                        } else {
                            // Temporary_reserved is shown exactly like reserved.
                            if (status.equals("temporary_reserved")) {
                                textModel.setTag(R.id.status, SansSelectActivity.STATUS_RESERVED);
                                textModel.setTextColor(Color.parseColor("#FF9800"));
                                textModel.setBackgroundResource(R.drawable.back_reserve);

                            }
                        }
                    }

                }
            }
        }

        // Selection overrides every status above: a slot whose id is in listallselectedId is
        // tagged available and given the selected background.
        if (listallselectedId.contains(id)){
            textModel.setTag(R.id.status, SansSelectActivity.STATUS_AVAILABLE);

            textModel.setTextColor(Color.parseColor("#000000"));
            textModel.setBackgroundResource(R.drawable.back_select);
        }

        // Taps are forwarded to the subclass; the adapter itself changes nothing on click.
        textModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSansText(view);


            }
        });

        textModel.setLayoutParams(params);
        // The sans id becomes the view id, except View.NO_ID, which is not assigned.
        if (id != View.NO_ID) {
            textModel.setId(id);
        }
        textModel.setTag(R.id.price, price);
        textModel.setTag(R.id.day, day);
        textModel.setTag(R.id.date, date);
        textModel.setTag(R.id.complex, complexName);
        textModel.setTag(R.id.court, courtName);
        textModel.setTag(R.id.time, txt);
        textModel.setTag(R.id.gender, gender);




        tbrow.addView(textModel);

    }

    /**
     * Called for every tapped cell, including greyed-out ones, with the view that carries the tags
     * set in createCell.
     */
    public abstract void onClickSansText(View view);

}
