/*
 * Fills the news layout straight from the launching intent's extras; only the image is fetched
 * over the network. The date string is cut into year, month and day, converted by ChangeToShamsi,
 * and handed to PersianDate only to get the month name, so the line reads day, month name and
 * two-digit year.
 */
package com.zenrovik.courtreservation;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovik.courtreservation.view.ChangeToShamsi;
import com.zenrovik.courtreservation.view.PicassoTrustAll;

import saman.zamani.persiandate.PersianDate;

/**
 * Shows one news item from the extras title, date (shown as a Persian date, as the news rows do), desc and image
 * (an image id under media_url).
 */
public class NewsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        TextView title = findViewById(R.id.title);
        TextView date = findViewById(R.id.date);
        TextView desc = findViewById(R.id.desc);
        ImageView image = findViewById(R.id.image);
        Bundle received = getIntent().getExtras();
        title.setText(received.getString("title"));
        String time = received.getString("date");
        ChangeToShamsi changeToShamsi = new ChangeToShamsi();
        // Fixed offsets expect a "yyyy-MM-dd" start: "2020-03-15 10:30" gives 2020, 3 and 15; a
        // string shorter than ten characters throws here.
        changeToShamsi.GregorianToPersian(Integer.parseInt(time.substring(0, 4)),
                Integer.parseInt(time.substring(5, 7)), Integer.parseInt(time.substring(8, 10)));
        PersianDate pDate = new PersianDate();
        pDate.setShYear(changeToShamsi.getYear());
        pDate.setShMonth(changeToShamsi.getMonth());
        pDate.setShDay(changeToShamsi.getDay());
        // substring(2) keeps the last two digits of the year, so 1399 prints as 99.
        date.setText(pDate.getShDay() + " " + pDate.monthName() + " " + (pDate.getShYear() + "").substring(2));
        // desc holds HTML markup, shown as styled text.
        desc.setText(Html.fromHtml(received.getString("desc")));
        try {
            PicassoTrustAll.getInstance(getApplicationContext())
                    .load(getString(R.string.media_url) + received.getString("image"))
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(image);
        } catch (Exception e) {
            // Used when building the image request throws; the placeholder is then loaded on its
            // own.
            PicassoTrustAll.getInstance(getApplicationContext()).load(R.drawable.placeholder).into(image);
            System.out.println("Error " + e.getMessage());
        }
    }
}
