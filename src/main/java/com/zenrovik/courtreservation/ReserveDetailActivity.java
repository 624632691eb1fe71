/*
 * Shows one court reservation whose details arrive as extras on the launching Intent. It fills the
 * text views, draws the tracking code as a QR bitmap, loads a poster image, and wires buttons for
 * going back, opening a map page and dialing. All the data is read in onCreate. Only type, phone,
 * lat and lng are kept in fields, because the click listeners read them later. The type extra sets
 * how the return button leaves: 1 just finishes, 2 finishes and reopens the tabbed main screen,
 * and any other value leaves the button doing nothing.
 */
package com.zenrovik.courtreservation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.google.zxing.WriterException;

public class ReserveDetailActivity extends AppCompatActivity {

    private SharedPreferences mShared;
    private TextView txt_gomain, name, date, salonName, price, info, hour, address, trackingCode;
    private ImageView poster, imageQR, img_map, img_call;
    /**
     * lat and lng stay as strings, and the value "0" in either one marks a missing location.
     */
    private String phone = "", lat = "0", lng = "0";
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_wallet_sans);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mShared = getSharedPreferences("key", Context.MODE_PRIVATE);
        findViewById(R.id.layout_succesful).setVisibility(View.VISIBLE);
        txt_gomain = findViewById(R.id.txt_gomain);
        name = findViewById(R.id.name);
        date = findViewById(R.id.date);
        salonName = findViewById(R.id.salonName);
        price = findViewById(R.id.price);
        info = findViewById(R.id.info);
        poster = findViewById(R.id.poster);
        imageQR = findViewById(R.id.imageQR);
        hour = findViewById(R.id.hour);
        address = findViewById(R.id.address);
        trackingCode = findViewById(R.id.trackingCode);
        img_map = findViewById(R.id.img_map);
        img_call = findViewById(R.id.img_call);
        Bundle received = getIntent().getExtras();
        // type falls back to 0 when the extra is absent, and neither branch of the return listener
        // handles 0.
        type = received.getInt("type", 0);
        phone = received.getString("phone_number");
        lat = received.getString("lat");
        lng = received.getString("lng");
        // The map button is hidden when either coordinate is the exact string "0". For example,
        // lat "35.7" with lng "0" hides it, while "0.0" would not, since the test compares text.
        if (lat.equals("0") || lng.equals("0")) {
            img_map.setVisibility(View.GONE);
        }
        // Only type 1 gets the alternate label; type 2 keeps the label set in the layout.
        if (type == 1) {
            txt_gomain.setText("برگشت به صفحه قبل");
        }
        txt_gomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1)
                    finish();
                else if (type == 2) {
                    finish();
                    Intent mainstart = new Intent(getApplicationContext(), MainActivityTabbar.class);
                    // NEW_TASK is needed because the start goes through the application context,
                    // and CLEAR_TOP removes any activities stacked above an existing main screen.
                    mainstart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainstart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainstart);
                }
            }
        });
        name.setText(received.getString("name"));
        date.setText(received.getString("date"));
        salonName.setText(received.getString("salonName"));
        price.setText(received.getString("price"));
        info.setText(Html.fromHtml(received.getString("info")));
        hour.setText(received.getString("hour"));
        address.setText(received.getString("address"));
        trackingCode.setText("کد رهگیری: " + received.getString("tracking_code"));
        // The tracking code is encoded as plain text into a 100-pixel QR image. If encoding fails,
        // the failure is only logged and imageQR stays empty.
        QRGEncoder qrgEncoder = new QRGEncoder(received.getString("tracking_code"), null, "TEXT_TYPE", 100);
        try {
            Bitmap bitmap = qrgEncoder.encodeAsBitmap();
            imageQR.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Log.v("qrImage", e.toString());
        }
        Log.e("poster", received.getString("poster"));
        // An exception while building the request falls back to loading the placeholder drawable.
        // A failed download at load time is covered by error() instead.
        try {
            PicassoTrustAll
                    .getInstance(getApplicationContext())
                    .load(received.getString("poster"))
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(poster);
        } catch (Exception e) {
            PicassoTrustAll
                    .getInstance(getApplicationContext())
                    .load(R.drawable.placeholder)
                    .into(poster);
            System.out.println("Error " + e.getMessage());
        }
        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The coordinates are joined into the map query, so lat 35.7 and lng 51.4 give
                // q=35.7,51.4, which opens in the in-app web view.
                intent.putExtra("url", "http://maps.google.com/maps?q=" + lat + "," + lng);
                intent.putExtra("title", "آدرس مجموعه ورزشی");
                startActivity(intent);
            }
        });
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }
        });
    }

    // The back key is swallowed; the screen is left through txt_gomain
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Every key other than back goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
