/*
 * Fills a class-enrolment receipt from the launching intent's extras, then wires three actions:
 * the txt_gomain button, a map button that opens WebViewActivity on a Google Maps query, and a
 * call button that opens the dialer. The tracking code is both printed and drawn as a QR bitmap.
 * Because the back key does nothing, txt_gomain alone decides where the user goes, depending on
 * the type extra.
 */
package com.zenrovik.courtreservation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Shows a class enrolment from its extras, with the QR code of its tracking code. Type 1 (from
 * the reservation history) goes back with txt_gomain; type 2 (after paying) goes to the main
 * screen.
 */
public class ResultOfWalletClassActivity extends AppCompatActivity {
    /**
     * These defaults are overwritten in onCreate by the phone_number, lat and lng extras; the
     * click listeners read the fields only when tapped.
     */
    private String phone = "", lat = "0", lng = "0";
    /**
     * 0 when the extra is missing; only 1 and 2 change behaviour below.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_wallet_class);
        TextView txt_gomain = findViewById(R.id.txt_gomain);
        TextView name = findViewById(R.id.name);
        TextView coachname = findViewById(R.id.coachname);
        TextView complexName = findViewById(R.id.complexName);
        TextView salonName = findViewById(R.id.salonName);
        TextView price = findViewById(R.id.price);
        TextView info = findViewById(R.id.info);
        TextView address = findViewById(R.id.address);
        TextView trackingCode = findViewById(R.id.trackingCode);
        ImageView poster = findViewById(R.id.poster);
        ImageView imageQR = findViewById(R.id.imageQR);
        ImageView img_map = findViewById(R.id.img_map);
        ImageView img_call = findViewById(R.id.img_call);
        Bundle received = getIntent().getExtras();
        type = received.getInt("type", 0);
        phone = received.getString("phone_number");
        lat = received.getString("lat");
        lng = received.getString("lng");
        // A "0" in either coordinate hides the map button, so no map query is offered for that
        // position.
        if (lat.equals("0") || lng.equals("0")) {
            img_map.setVisibility(View.GONE);
        }
        if (type == 1) {
            txt_gomain.setText("برگشت به صفحه قبل");
        }
        txt_gomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every type closes this screen; only type 2 also opens the main screen.
                finish();
                if (type == 2) {
                    Intent mainstart = new Intent(getApplicationContext(), MainActivityTabbar.class);
                    mainstart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TOP closes the activities above an existing MainActivityTabbar in its
                    // task instead of stacking another screen on top of them.
                    mainstart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainstart);
                }
            }
        });
        name.setText(received.getString("name"));
        coachname.setText(received.getString("coachname"));
        complexName.setText(received.getString("complexName"));
        salonName.setText(received.getString("salonName"));
        price.setText(received.getString("price"));
        info.setText(Html.fromHtml(received.getString("info")));
        address.setText(received.getString("address"));
        trackingCode.setText("کد رهگیری: " + received.getString("tracking_code"));
        // The tracking code is encoded as plain text with no extra data bundle; 100 sets the size
        // of the square bitmap.
        QRGEncoder qrgEncoder = new QRGEncoder(received.getString("tracking_code"), null, "TEXT_TYPE", 100);
        try {
            Bitmap bitmap = qrgEncoder.encodeAsBitmap();
            imageQR.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding error only a log line is written and imageQR stays empty.
            Log.v("qrImage", e.toString());
        }
        // The poster is "" when the coach has no image; Picasso then throws and the placeholder
        // is shown.
        try {
            PicassoTrustAll.getInstance(getApplicationContext())
                    .load(received.getString("poster"))
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(poster);
        } catch (Exception e) {
            // Fallback used when building the poster request throws.
            PicassoTrustAll.getInstance(getApplicationContext()).load(R.drawable.placeholder).into(poster);
            System.out.println("Error " + e.getMessage());
        }
        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The query is the two coordinate strings joined by a comma, for example
                // "35.7,51.4", shown inside WebViewActivity under the address title.
                intent.putExtra("url", "http://maps.google.com/maps?q=" + lat + "," + lng);
                intent.putExtra("title", "آدرس مجموعه ورزشی");
                startActivity(intent);
            }
        });
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
    }

    // The back key is swallowed; the screen is left through txt_gomain
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys still reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
