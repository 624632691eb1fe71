/*
 * Shows the outcome of an online payment from the "status" and "paymentId" intent extras. For a
 * success it asks the server for the payment's details and shows either a swipeable list of
 * reserved slots or a single training-class card with a QR code of its trace code. Retrofit
 * callbacks switch among the success, unsuccessful and no-network layouts and dismiss the shared
 * load dialog. Each server reply's token is saved under "accessToken" in the "key" preferences. An
 * invalid-request reply triggers loginRequest, which refreshes that token or resets the device
 * registration and returns to the splash screen.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.adapter.SliderReserveAdapter;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.Detail;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.PaymentValidateSans;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.WriterException;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity of Payment page after get information from activity payment.
 */
public class ResultOfOnlinePaymentActivity extends AppCompatActivity {

    //all of TextView
    private TextView txtCount, txt_gomain, tryAgain, name, coachname, salonName, price, info, complexName, address, trackingCode;

    //RelativeLayout
    private RelativeLayout layout_succesful, noNet, include_sans;

    //ViewPager
    private ViewPager viewPager;

    //list of sliders (View place in the sliding place)
    private List<Detail> listSlider = new ArrayList<>();

    //TabLayout
    private TabLayout indicator;

    // ImageView
    private ImageView imgLeft, imgRight, poster, imageQR, img_map, img_call;

    //private String context data (phone and lat and lng for map)
    private String phone = "", lat = "0", lng = "0";

    //Shared preferences
    private SharedPreferences mShared;

    //varible of sharedPreferences Editor
    private SharedPreferences.Editor mEditor;

    // varible of string paymentId
    private String paymentId = "";

    //varible of LoadDialog
    private Dialog loadDialog;

    //variable of ScrollView
    private ScrollView include_class;

    /**
     * Views and click handlers are wired before the extras are read, because paymentInfo's
     * callbacks and the failure branch both write to these views and the load dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //open xml by name
        setContentView(R.layout.activity_online_payment_result);

        //include
        include_sans = findViewById(R.id.include_sans);
        include_class = findViewById(R.id.include_class);

        // A permit-all thread policy lets disk and network calls run on the main thread without
        // StrictMode penalties; the version check is true on every API level above 8.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //sharedPreferences
        mShared = getSharedPreferences("key", Context.MODE_PRIVATE);

        //loadDialog
        loadDialog = new Dialog(this, R.style.CustomDialogTheme);

        //RelativeLayout
        layout_unsuccesful = findViewById(R.id.layout_unsuccesful);
        // layout_unsuccesful is declared at the bottom of the class; Java field order does not
        // matter, so it is assigned here like the others.
        layout_succesful = findViewById(R.id.layout_succesful);
        noNet = findViewById(R.id.noNet);

        tryAgain = findViewById(R.id.tryAgain);
        txt_gomain = findViewById(R.id.txt_gomain);

        txtCount = findViewById(R.id.txtCount);

        // initialize viewPager and indicator
        viewPager = findViewById(R.id.viewPagerReserve);
        indicator = findViewById(R.id.indicator);

        //initialize ImageView for right and left slide, start with id
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);

        //initialize views of name, coach name, address, trackingCode, ...
        name = findViewById(R.id.name);
        coachname = findViewById(R.id.coachname);
        salonName = findViewById(R.id.salonName);
        price = findViewById(R.id.price);
        info = findViewById(R.id.info);
        poster = findViewById(R.id.poster);
        imageQR = findViewById(R.id.imageQR);
        complexName = findViewById(R.id.complexName);
        address = findViewById(R.id.address);
        trackingCode = findViewById(R.id.trackingCode);


        img_map = findViewById(R.id.img_map);
        img_call = findViewById(R.id.img_call);


        //open the map
        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(ResultOfOnlinePaymentActivity.this.getApplicationContext(), WebViewActivity.class);
                // The flag makes the web view start in a new task even though the intent is built
                // from the application context.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra("url", "http://maps.google.com/maps?q=" + lat + "," + lng);
                myIntent.putExtra("title", "آدرس مجموعه ورزشی");
                startActivity(myIntent);
            }
        });

        //dial the phone number
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call; with the initial empty phone it opens "tel:".
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }
        });

        //go to main page
        txt_gomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished first, and CLEAR_TOP removes any activities above an
                // existing MainActivityTabbar in the task, so the back key cannot return here.
                finish();
                Intent intent = new Intent(ResultOfOnlinePaymentActivity.this.getApplicationContext(), MainActivityTabbar.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        //retry loading the payment info
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the dialog again and hides the no-network layout before re-sending
                // the request; every callback path that reaches a result dismisses the dialog.
                Utility.showLoadDialog(loadDialog, ResultOfOnlinePaymentActivity.this);
                noNet.setVisibility(View.GONE);
                paymentInfo();
            }
        });

        //previous slide
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one page only when not already on the first page.
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        //next slide
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward while the current index is below listSlider.size(), the list that
                // paymentInfo replaces on each successful type "1" reply.
                if (viewPager.getCurrentItem() < listSlider.size())
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });


        //showLoadDialog()
        Utility.showLoadDialog(loadDialog, this);
        // If there are no extras, no request is made and the load dialog stays on screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String status = extras.getString("status");
            paymentId = extras.getString("paymentId");
            // status must be present, since equals is called on it; any value other than "success"
            // shows the unsuccessful layout without contacting the server.
            if (status.equals("success"))
                paymentInfo();
            else {
                layout_succesful.setVisibility(View.GONE);
                layout_unsuccesful.setVisibility(View.VISIBLE);
                // The dialog is dismissed here because no request will run on this path to dismiss
                // it.
                loadDialog.dismiss();
                Utility.showToastMessage("پرداخت با موفقیت صورت نگرفت.", this);
            }

        }
    }

    //start slider property inside viewPager
    public void initSlider() {
        //set the adapter
        viewPager.setAdapter(new SliderReserveAdapter(getApplicationContext(), listSlider));
        // With autoRefresh true, the indicator rebuilds its dots whenever the adapter's data
        // changes. Clearing the tab-selected listeners removes the one setupWithViewPager added,
        // so tapping a dot no longer changes the page, while swiping still moves the indicator.
        indicator.setupWithViewPager(viewPager, true);
        indicator.clearOnTabSelectedListeners();
        // Always starts on the first reservation after a new adapter is set.
        viewPager.setCurrentItem(0);
    }

    //get list of payment infos use the api payment info
    private void paymentInfo() {
        // A fresh token and nonce pair is taken for every request, including each retry.
        Utility.MyTokenParam myTokenParam = Utility.newToken(getApplicationContext());


        ApiInterfaceService api = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        // paymentId comes from the launching intent, so a retry re-queries the same payment.
        Call<PaymentValidateSans> call = api.paymentInfo(myTokenParam.getToken(), myTokenParam.getNonce(), paymentId);
        // Retrofit delivers these callbacks on the Android main thread, so they can update views
        // directly.
        call.enqueue(new Callback<PaymentValidateSans>() {
            @Override
            public void onResponse(Call<PaymentValidateSans> call, Response<PaymentValidateSans> response) {

                //log the response status (the body carries the access token)
                Log.e("zarin_reserve_result", String.valueOf(response.code()));

                //go on on success respond
                if (response.isSuccessful()) {

                    //loadDialog, and other related dialogs dismiss
                    loadDialog.dismiss();

                    // Any exception while reading the body, such as a null body or a missing
                    // nested object, falls to the catch below. That path shows the no-network
                    // layout and calls loginRequest when the server message contains "Not a valid
                    // API request".
                    try {
                        // The server's own code inside the body is checked separately from the
                        // HTTP status that isSuccessful already accepted.
                        if (response.body().getCode() == 200) {

                            //get visible of layout_succesful is visible
                            layout_succesful.setVisibility(View.VISIBLE);
                            layout_unsuccesful.setVisibility(View.GONE);


                            //store the access token in mShared
                            String token = response.body().getToken();
                            // commit writes synchronously, so the token is stored before the next
                            // request builds its parameters.
                            mShared.edit().putString("accessToken", token).commit();


                            // Type "1" carries a list of reservation details and type "2" a single
                            // training class. Any other type shows the success layout but sets
                            // neither section's visibility.
                            if (response.body().getData().getType().equals("1")) {
                                //sans included getted
                                include_sans.setVisibility(View.VISIBLE);
                                include_class.setVisibility(View.GONE);

                                //sans list
                                listSlider = response.body().getData().getDetails();

                                //initialize the slider if there are items
                                if (listSlider.size() > 0)
                                    initSlider();


                                //make text view of txtcount
                                txtCount.setText("تعداد رزروهای شما: " + listSlider.size());
                            } else if (response.body().getData().getType().equals("2")) {

                                //class included getted
                                include_class.setVisibility(View.VISIBLE);
                                include_sans.setVisibility(View.GONE);
                                name.setText(response.body().getData().getTrainingClass().getTitle());
                                // The empty-string prefix turns a null coach name into the text
                                // "null" instead of throwing.
                                coachname.setText("" + response.body().getData().getTrainingClass().getCoach().getName());
                                salonName.setText(response.body().getData().getTrainingClass().getCourt().getName());
                                // Class descriptions are HTML and are rendered as styled text.
                                info.setText(Html.fromHtml(response.body().getData().getTrainingClass().getDescriptions()));
                                complexName.setText(response.body().getData().getTrainingClass().getCourt().getComplex().getName());
                                // The address field is always cleared for classes.
                                address.setText("");
                                // The trace code is shown here and also encoded as text into a
                                // 100-pixel QR code below.
                                trackingCode.setText("کد رهگیری: " + response.body().getData().getTraceCode());

                                //generateQR code by Qrgencode/Qrgencoder library
                                //input the data, null, types and sizes into my fields
                                QRGEncoder qrgEncoder = new QRGEncoder("" + response.body().getData().getTraceCode(), null, "TEXT_TYPE", 100);

                                // If encoding fails, the error is logged and the QR image view
                                // keeps whatever it showed before.
                                try {
                                    //convert the bit-map to image
                                    Bitmap bitmap = qrgEncoder.encodeAsBitmap();

                                    //set bitmap to image view
                                    imageQR.setImageBitmap(bitmap);
                                } catch (WriterException e) {
                                    //log the error by tag and message
                                    Log.v("qrImage", e.toString());
                                }


                                //format the class price
                                try {
                                    DecimalFormat decimalFormat = new DecimalFormat("#,###");
                                    // The cost is turned into a string and parsed as a double,
                                    // then grouped by thousands; for example 150000 becomes
                                    // "150,000". A value that does not parse drops to the catch,
                                    // which shows the raw cost.
                                    String classPrice = decimalFormat.format(Double.parseDouble(response.body().getData().getTrainingClass().getCost() + ""));
                                    price.setText(classPrice + " تومان ");
                                } catch (Exception e) {
                                    price.setText(response.body().getData().getTrainingClass().getCost() + " تومان ");
                                }

                                //if coach imageID is not null, set the image to profile of coach
                                if (response.body().getData().getTrainingClass().getCoach().getImageId() != null) {
                                    // The image URL is the media_url string resource followed by
                                    // the coach's image id. The placeholder is shown while loading
                                    // and on a load error.
                                    try {
                                        PicassoTrustAll.getInstance(ResultOfOnlinePaymentActivity.this.getApplicationContext())
                                                .load(getString(R.string.media_url)
                                                        + response.body().getData().getTrainingClass().getCoach().getImageId().toString())
                                                .error(R.drawable.placeholder)
                                                .placeholder(R.drawable.placeholder)
                                                .into(poster);
                                    } catch (Exception e) {
                                        // If building the request throws, the bundled placeholder
                                        // is loaded directly so the poster is not left empty.
                                        PicassoTrustAll.getInstance(ResultOfOnlinePaymentActivity.this.getApplicationContext())
                                                .load(R.drawable.placeholder)
                                                .into(poster);
                                        System.out.println("Error " + e.getMessage());
                                    }
                                }
                            }

                        } else {
                            //store the access token in mShared
                            String token = response.body().getToken();
                            // For a non-200 body code the token is still saved and the server's
                            // message is toasted. The layouts stay as they were, and the dialog
                            // was already dismissed above.
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ResultOfOnlinePaymentActivity.this);
                        }
                    } catch (Exception ex) {
                        //gone layout success
                        layout_succesful.setVisibility(View.GONE);
                        //visible nonet layout
                        noNet.setVisibility(View.VISIBLE);


                        //if the request was rejected as invalid, log in again
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request"))
                            loginRequest();
                    }
                } else {
                    // An HTTP error status shows the no-network layout, whose retry link calls
                    // paymentInfo again.
                    layout_succesful.setVisibility(View.GONE);
                    noNet.setVisibility(View.VISIBLE);
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfOnlinePaymentActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PaymentValidateSans> call, Throwable t) {
                // Transport failures such as no connection or a timeout are handled the same way
                // as an HTTP error.
                layout_succesful.setVisibility(View.GONE);
                noNet.setVisibility(View.VISIBLE);
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfOnlinePaymentActivity.this);
                loadDialog.dismiss();
            }
        });
    }


    /**
     * Disable back button
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user leaves only through the main-page
        // link.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Check every server with the platform's default certificate validation
     */
    private static void trustAllHosts() {
        // Install a TLS context backed by the platform's default trust managers
        try {
            // Passing null key managers and null trust managers to init makes the context use the
            // platform's default ones.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            // This replaces the default socket factory for every HttpsURLConnection created later
            // in the process, not only for this activity.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captured once when the class is initialized, so later changes to the default hostname
     * verifier are not seen here.
     */
    private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Every check is delegated to the captured platform verifier, so this accepts exactly the
     * hosts that verifier accepts.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return platformHostnameVerifier.verify(hostname, session);
        }
    };

    /**
     * The device id is read from the "key" preferences, with "empty" as the value when none is
     * stored.
     */
    public void loginRequest() {
        String deviceId = mShared.getString("deviceId", "empty");

        RequestBody deviceIdRequest = Utility.createFromString(deviceId);

        ApiInterfaceService api = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<Login> call = api.login(deviceIdRequest);
        call.enqueue(new Callback<Login>() {

            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    // On code 200 the new token replaces the stored one, and the same message as
                    // other failures is toasted, so the user can tap retry while the no-network
                    // layout is still shown.
                    if (response.body().getCode() == 200) {
                        String token = response.body().getToken();
                        mShared.edit().putString("accessToken", token).commit();
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfOnlinePaymentActivity.this);
                    } else if (response.body().getCode() == 401) {
                        //device is no longer registered, reset and go to splash
                        SharedPreferences.Editor editor = mShared.edit();
                        // The same editor is committed twice; the second commit writes the
                        // register flag, so both values are stored before the splash screen
                        // starts.
                        editor.putString("deviceId", "empty").commit();
                        editor.putBoolean("register", false).commit();

                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        // The splash screen gets "0" under "fromNotification".
                        intent.putExtra("fromNotification","0");
                        startActivity(intent);
                        // finish removes this screen, so the splash screen is not stacked on top
                        // of it.
                        finish();
                    }
                }
            }

            // A failed login is ignored; the no-network layout stays visible with its retry link.
            @Override
            public void onFailure(Call<Login> call, Throwable t) {
            }
        });
    }

    /**
     * Assigned in onCreate and used by both the unsuccessful-status branch and the
     * successful-reply branch to toggle the failure view.
     */
    private RelativeLayout layout_unsuccesful;


}
