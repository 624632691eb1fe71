/*
 * Feeds a ViewPager with one page per reservation Detail in the list given to the constructor, and
 * builds each page in instantiateItem from that detail's sans, court and complex data. A page
 * shows the tracking code and a QR image of it, the complex name and address, a converted Persian
 * due date, the time range, the court name and description, a formatted price and the court's
 * first image. Two click handlers read the same list entry again when tapped. One opens
 * WebViewActivity on a map query for the complex coordinates, and the other opens a tel: URI for
 * the complex phone. The page view that instantiateItem adds is the key isViewFromObject compares
 * and the view destroyItem removes.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.WebViewActivity;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.Detail;
import com.zenrovik.courtreservation.view.ChangeToShamsi;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.google.zxing.WriterException;

import java.text.DecimalFormat;
import java.util.List;

import saman.zamani.persiandate.PersianDate;

public class SliderReserveAdapter extends PagerAdapter {

    /**
     * Reservation details read by index in every page and click handler. The reference is kept as
     * passed, not copied.
     */
    private List <Detail> data ;
    /**
     * Used for inflating layouts, reading string resources, loading images and starting
     * activities.
     */
    private Context context ;

    public SliderReserveAdapter(Context context, List <Detail> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view , @NonNull Object o) {
        // instantiateItem returns the inflated page view itself as its key, so an identity
        // comparison is enough.
        return view == o;
    }

    /**
     * Return Count of Slide
     */
    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container , final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. The page is attached to the pager by addView at the end of
        // this method.
        final View view = inflater.inflate(R.layout.item_slider_reserve , null);
        TextView name = view.findViewById(R.id.name);
        TextView date = view.findViewById(R.id.date);
        TextView salonName = view.findViewById(R.id.salonName);
        TextView price = view.findViewById(R.id.price);
        TextView info = view.findViewById(R.id.info);
        ImageView poster = view.findViewById(R.id.poster);
        ImageView imageQR = view.findViewById(R.id.imageQR);
        TextView hour = view.findViewById(R.id.hour);
        TextView address = view.findViewById(R.id.address);
        TextView trackingCode = view.findViewById(R.id.trackingCode);
        ImageView img_map = view.findViewById(R.id.img_map);
        ImageView img_call = view.findViewById(R.id.img_call);
        // The label is the Persian for "tracking code:", followed by the detail's trace code.
        trackingCode.setText("کد رهگیری: " + data.get(position).getTraceCode());
        address.setText(data.get(position).getSans().getCourt().getComplex().getAddress());
        name.setText(data.get(position).getSans().getCourt().getComplex().getName());

        // Encodes the same trace code as a QR bitmap with a dimension of 100.
        QRGEncoder qr = new QRGEncoder(data.get(position).getTraceCode(),
                null , "TEXT_TYPE" , 100);
        try {
            imageQR.setImageBitmap(qr.encodeAsBitmap());
        } catch (WriterException e) {
            // On an encoding failure the error is only logged, and the QR view keeps whatever the
            // layout gave it.
            Log.v("qrImage" , e.toString());
        }

        // Without a due date the page shows the Persian for "no date" and skips the conversion.
        if (data.get(position).getSans().getDay().getDueDate() != null) {
            ChangeToShamsi changeToShamsi = new ChangeToShamsi();
            String miladi = data.get(position).getSans().getDay().getDueDate();
            // The fixed offsets expect the due date to start with a YYYY-MM-DD prefix. A shorter
            // string or non-digit parts throw here, and nothing here catches them.
            String year = miladi.substring(0 , 4);
            String month = miladi.substring(5 , 7);
            String day = miladi.substring(8 , 10);
            int years = Integer.parseInt(year);
            int months = Integer.parseInt(month);
            int days = Integer.parseInt(day);
            // The converter keeps the converted year, month and day as its own state, which the
            // getters below read back.
            changeToShamsi.GregorianToPersian(years , months , days);
            //persian date
            PersianDate pdate = new PersianDate();
            pdate.setShYear(changeToShamsi.getYear());
            pdate.setShMonth(changeToShamsi.getMonth());
            pdate.setShDay(changeToShamsi.getDay());

            String year2 = pdate.getShYear() + "";

            // Shown as day, month name and a two-digit year, because substring(2) drops the first
            // two digits of a four-digit year.
            date.setText(pdate.getShDay() + " " + pdate.monthName() + " " + year2.substring(2));
        } else {
            date.setText("بدون تاریخ" );
        }

        // Each time is cut to its first five characters, so 18:30:00 becomes 18:30.
        hour.setText(data.get(position).getSans().getFinishTime().substring(0 , 5) +
                "-" + data.get(position).getSans().getStartTime().substring(0 , 5));

        salonName.setText(data.get(position).getSans().getCourt().getName());
        if (data.get(position).getSans().getCourt().getDescription() != null) {
            // The description is passed through its toString and parsed as HTML, so markup shows
            // as styled text.
            info.setText(Html.fromHtml(data.get(position).getSans().getCourt().getDescription().toString()));
        } else {
            info.setText("-");
        }
        try {
            DecimalFormat formatter;
            // The pattern "#,###" groups thousands and shows no decimals, so a cost of 150000
            // shows as 150,000 followed by toman.
            formatter = new DecimalFormat("#,###");
            // Appending "" turns whatever type the cost has into text before it is parsed.
            price.setText(formatter.format(
                    (Double.parseDouble(data.get(position).getSans().getCost() + ""))) + " تومان ");
        } catch (Exception e) {
            // If the text is not numeric, for example "null" from a missing cost, the raw value is
            // shown without formatting.
            price.setText(data.get(position).getSans().getCost() + " تومان ");
        }

        try {
            // The URL is the media_url string plus the id of the court's first image. A null or
            // empty image list throws, and the catch loads the placeholder instead.
            PicassoTrustAll.getInstance(context)
                    .load(context.getString(R.string.media_url) + data.get(position).getSans().getCourt().getImages().get(0).getId())
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(poster);
        } catch (Exception e) {
            PicassoTrustAll.getInstance(context).load(R.drawable.placeholder).into(poster);
            System.out.println("Error " + e.getMessage());
        }

        // The text "0" stands for "no coordinate". The map button is hidden when either value is
        // missing or its text is exactly "0".
        String lat = "0";
        String lng = "0";
        if (data.get(position).getSans().getCourt().getComplex().getLat() != null &&
                data.get(position).getSans().getCourt().getComplex().getLng() != null
        ) {
            lat = data.get(position).getSans().getCourt().getComplex().getLat().toString();
            lng = data.get(position).getSans().getCourt().getComplex().getLng().toString();
        }
        if (lat.equals("0") || lng.equals("0")) {
            img_map.setVisibility(View.GONE);
        }

        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates are read again when the button is tapped, from the same list
                // entry, with the same fallback to 0.
                String lat = "0";
                String lng = "0";
                if (data.get(position).getSans().getCourt().getComplex().getLat() != null &&
                        data.get(position).getSans().getCourt().getComplex().getLng() != null
                ) {
                    lat = data.get(position).getSans().getCourt().getComplex().getLat().toString();
                    lng = data.get(position).getSans().getCourt().getComplex().getLng().toString();
                }
                Intent k = new Intent(context , WebViewActivity.class);
                // NEW_TASK lets the activity start from the stored context even when that context
                // is not an Activity.
                k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                k.putExtra("url" , "http://maps.google.com/maps?q=" + lat + "," + lng);
                // The title is the Persian for "sports complex address".
                k.putExtra("title" , "آدرس مجموعه ورزشی");
                context.startActivity(k);
            }
        });


        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = data.get(position).getSans().getCourt().getComplex().getPhone();
                // ACTION_VIEW with a tel: URI hands the number to a dialer rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });


        ViewPager vp = (ViewPager) container;
        // The view is added at index 0 and returned, so it serves as the key for isViewFromObject
        // and destroyItem.
        vp.addView(view , 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container , int position , @NonNull Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        // Removes the same view that instantiateItem added for this position.
        vp.removeView(view);
    }
}
