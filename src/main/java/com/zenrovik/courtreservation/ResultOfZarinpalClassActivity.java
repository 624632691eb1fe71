/*
 * Shows the outcome of a ZarinPal payment for a training class. onCreate asks the ZarinPal library
 * to verify the payment from the Uri the activity was opened with. On success it keeps the
 * reference id in transaction_id and calls paymentValidateClass, which sends it with the saved
 * credit_id to the backend and fills the success layout with class, coach, court, price, tracking
 * code and a QR image of that code. Network or parsing failures reveal the noNet panel, whose
 * retry button repeats the same backend call. Every readable server reply replaces the stored
 * accessToken, and a "Not a valid API request" reply triggers loginRequest to get a new token by
 * device id.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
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
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.payment_validate_class.PaymentValidateClass;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;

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

public class ResultOfZarinpalClassActivity extends AppCompatActivity {
    private TextView txt_gomain;
    private RelativeLayout layout_succesful,layout_unsuccesful,noNet;
    private Dialog loadDialog;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    /**
     * phone, lat and lng are read by the call and map buttons; transaction_id holds the ZarinPal
     * reference id from the verification callback for the first paymentValidateClass call and
     * every retry.
     */
    private String phone="",lat="0",lng="0",transaction_id="";
    private TextView tryAgain,name,coachname,salonName,price,info;private ImageView poster,imageQR,img_call,img_map;private TextView complexName, address,trackingCode;
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_zarinpal2_class);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The "key" preferences file is the state shared with the rest of the app: credit_id and
        // deviceId are read from it, and accessToken, deviceId and register are written to it.
        mShared = getSharedPreferences("key", MODE_PRIVATE);
        mEditor = mShared.edit();
        loadDialog = new Dialog(ResultOfZarinpalClassActivity.this, R.style.CustomDialogTheme);
        layout_unsuccesful = findViewById(R.id.layout_unsuccesful);
        layout_succesful = findViewById(R.id.layout_succesful);
        txt_gomain=findViewById(R.id.txt_gomain);
        txt_gomain=findViewById(R.id.txt_gomain);
        noNet=findViewById(R.id.noNet);
        tryAgain=findViewById(R.id.tryAgain);

        name=findViewById(R.id.name);
        coachname=findViewById(R.id.coachname);
        salonName=findViewById(R.id.salonName);
        price=findViewById(R.id.price);
        info=findViewById(R.id.info);
        poster=findViewById(R.id.poster);
        imageQR=findViewById(R.id.imageQR);
        complexName=findViewById(R.id.complexName);
        address=findViewById(R.id.address);
        trackingCode=findViewById(R.id.trackingCode);
        img_map=findViewById(R.id.img_map);
        img_call=findViewById(R.id.img_call);

        // Retry reuses the transaction_id already stored, so it resends the same validation. noNet
        // only becomes visible from paymentValidateClass outcomes, which run after the callback
        // has set that id.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showLoadDialog(loadDialog,ResultOfZarinpalClassActivity.this);
                noNet.setVisibility(View.GONE);
                paymentValidateClass();
            }
        });
        // finish() runs first so this screen is gone from the stack. CLEAR_TOP then brings an
        // existing MainActivityTabbar forward and closes anything above it, instead of stacking a
        // second copy.
        txt_gomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent=new Intent(getApplicationContext(),MainActivityTabbar.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map link is built from the raw coordinate strings: lat "35.7" and lng "51.4"
                // give maps?q=35.7,51.4, shown inside the app's WebViewActivity.
                Intent intent=new Intent(getApplicationContext(), WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url","http://maps.google.com/maps?q="+lat+","+lng+"");
                intent.putExtra("title","آدرس مجموعه ورزشی");
                startActivity(intent);
            }
        });
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_VIEW with a tel: Uri opens the dialer with the number filled in rather
                // than placing the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:"+phone));
                startActivity(intent);

            }
        });

        // The loading dialog covers the whole verify-then-validate chain. Each outcome below
        // (gateway failure, backend reply, HTTP error or network failure) dismisses it.
        Utility.showLoadDialog(loadDialog,ResultOfZarinpalClassActivity.this);
        Uri uriData = getIntent().getData();
        // verificationPayment parses the redirect Uri the gateway returned with. isPaymentSuccess
        // reports the gateway result, and refID is the reference later forwarded to the backend as
        // referenceId.
        ZarinPal purchase = ZarinPal.getPurchase(ResultOfZarinpalClassActivity.this);
        purchase.verificationPayment(uriData, new OnCallbackVerificationPaymentListener() {
            @Override
            public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {
                Log.e("payment","*****************************************");
                if (isPaymentSuccess) {
                    Log.e("payment","zarinpal_callback_true");
                    Log.e("payment_payment",paymentRequest.getMerchantID());
                    Log.e("payment_getAmount",""+paymentRequest.getAmount());
                    Log.e("payment_getAuthority",""+paymentRequest.getAuthority());
                    transaction_id=refID;
                    paymentValidateClass();
                } else {
                    Log.e("payment","zarinpal_callback_false");
                    // A failed gateway payment shows the failure layout and never contacts the
                    // backend, so there is no retry path from here.
                    layout_succesful.setVisibility(View.GONE);
                    layout_unsuccesful.setVisibility(View.VISIBLE);
                    loadDialog.dismiss();
                    Utility.showToastMessage("پرداخت با موفقیت صورت نگرفت.", ResultOfZarinpalClassActivity.this);

                }
            }
        });

    }

    /**
     * Posts the payment proof to the backend as form parts. Utility.newToken supplies the token
     * and nonce, the type part is the fixed string "2", reserveId comes from the stored credit_id
     * (or "0" if none was saved), and referenceId is transaction_id.
     */
    private void paymentValidateClass() {
        Utility.MyTokenParam myTokenParam=Utility.newToken(getApplicationContext());
        RequestBody Type=Utility.createFromString("2");
        RequestBody reserveId=Utility.createFromString(mShared.getString("credit_id","0"));
        RequestBody referenceId=Utility.createFromString(transaction_id);
        RetrofitClientInstance.getClient().create(ApiInterfaceService.class).paymentValidateClass(myTokenParam.getToken(),myTokenParam.getNonce(),Type,reserveId,referenceId).enqueue(new Callback<PaymentValidateClass>() {
            @Override
            public void onResponse(Call<PaymentValidateClass> call, Response<PaymentValidateClass> response) {
                Log.e("zarin_reserve_result",new Gson().toJson(response.body()));
                // isSuccessful only covers the HTTP status. The application result is the separate
                // code field in the body, checked below.
                if (response.isSuccessful()){
                    loadDialog.dismiss();
                    // Any exception while walking the nested reply, such as a null body or a class
                    // without a coach, jumps to the catch below. That hides the success layout and
                    // shows the retry panel.
                    try {
                        if (response.body().getCode()==200){
                            layout_succesful.setVisibility(View.VISIBLE);
                            layout_unsuccesful.setVisibility(View.GONE);
                            String token=response.body().getToken();
                            // The server issues a fresh token with each reply, and it overwrites
                            // accessToken on both code branches. commit writes synchronously, so
                            // the next request built by Utility sees it.
                            mShared.edit().putString("accessToken",token).commit();
                            name.setText(response.body().getData().getTrainingClass().getTitle());
                            coachname.setText(""+response.body().getData().getTrainingClass().getCoach().getName());
                            salonName.setText(response.body().getData().getTrainingClass().getCourt().getName());
                            info.setText(Html.fromHtml(response.body().getData().getTrainingClass().getDescriptions()));
                            complexName.setText(response.body().getData().getTrainingClass().getCourt().getComplex().getName());
                            address.setText("");

                            trackingCode.setText("کد رهگیری: "+response.body().getData().getTraceCode());
                            // The QR image encodes the trace code as plain text at a size of 100.
                            // If encoding fails, only a log line is written and the image view
                            // keeps its previous content.
                            QRGEncoder qrgEncoder = new QRGEncoder(""+response.body().getData().getTraceCode(), null, "TEXT_TYPE", 100);
                            try {
                                Bitmap bitmap = qrgEncoder.encodeAsBitmap();
                                imageQR.setImageBitmap(bitmap);
                            } catch (WriterException e) {
                                Log.v("qrImage", e.toString());
                            }
                            try {
                                // The "#,###" pattern groups thousands, so a cost of 150000 shows
                                // as "150,000" followed by the currency word. A cost that does not
                                // parse, for example null turned into the string "null", throws,
                                // and the catch shows the raw value instead.
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                double myMoney = Double.parseDouble(""+response.body().getData().getTrainingClass().getCost());
                                String formattedMoney = formatter.format(myMoney);
                                price.setText(formattedMoney+" تومان ");
                            }catch (Exception e1){
                                price.setText(""+response.body().getData().getTrainingClass().getCost()+" تومان ");
                            }
                            // The coach photo is requested only when an image id exists, prefixed
                            // with the media_url resource. Otherwise the poster keeps whatever the
                            // layout defines, and placeholder covers both loading and load errors.
                            if (response.body().getData().getTrainingClass().getCoach().getImageId()!=null) {
                                try {
                                    PicassoTrustAll.getInstance(getApplicationContext())
                                            .load(getString(R.string.media_url) + response.body().getData().getTrainingClass().getCoach().getImageId().toString())
                                            .error(R.drawable.placeholder).
                                                    placeholder(R.drawable.placeholder)
                                            .into(poster);
                                }catch (Exception e){
                                    // If building the Picasso request throws, the placeholder
                                    // drawable is loaded directly so the poster is never left
                                    // half-set.
                                    PicassoTrustAll.getInstance(getApplicationContext())
                                            .load(R.drawable.placeholder)
                                            .into(poster);
                                    System.out.println("Error " + e.getMessage());
                                }
                            }

                        }
                        else {
                            // A reply with a non-200 code is still a valid answer. Its token is
                            // stored and its message is shown, but neither result layout is
                            // switched.
                            String token=response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ResultOfZarinpalClassActivity.this);
                        }
                    }catch (Exception e){
                        layout_succesful.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                        // Only a reply whose message contains this text starts a re-login. The
                        // loading dialog was already dismissed above, so loginRequest runs without
                        // it.
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")){
                            loginRequest();
                        }
                    }
                }else {
                    // HTTP error statuses show the retry panel with a generic failure message, so
                    // the user can resend the same validation.
                    layout_succesful.setVisibility(View.GONE);
                    noNet.setVisibility(View.VISIBLE);
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfZarinpalClassActivity.this);
                    loadDialog.dismiss();

                }
            }

            // Transport failures such as no connection or a timeout end the same way as HTTP
            // errors: the retry panel and a toast.
            @Override
            public void onFailure(Call<PaymentValidateClass> call, Throwable t) {
                layout_succesful.setVisibility(View.GONE);
                noNet.setVisibility(View.VISIBLE);
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfZarinpalClassActivity.this);
                loadDialog.dismiss();

            }
        });

    }


    /**
     * Returning true marks the back key as consumed, so the user cannot go back to the payment
     * flow and must leave through the go-main button. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static void trustAllHosts() {
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{};
            }

            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            }

            public void checkClientTrusted(javax.security.cert.X509Certificate[] chain,
                                           String authType) throws javax.security.cert.CertificateException {
            }

            public void checkServerTrusted(javax.security.cert.X509Certificate[] chain,
                                           String authType) throws javax.security.cert.CertificateException {
            }
        }};

        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Re-registers this device with the backend using the stored deviceId, or "empty" if none was
     * saved. Code 200 stores the new token and asks the user to try again with the retry button.
     */
    public void loginRequest(){
        RequestBody deviceIdRequest=Utility.createFromString(mShared.getString("deviceId","empty"));
        RetrofitClientInstance.getClient().create(ApiInterfaceService.class).login(deviceIdRequest).enqueue(new Callback<Login>() {

            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()){
                    if (response.body().getCode()==200){
                        String token=response.body().getToken();
                        mShared.edit().putString("accessToken",token).commit();
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",ResultOfZarinpalClassActivity.this);

                    }else if (response.body().getCode()==401){
                        SharedPreferences.Editor editor=mShared.edit();
                        editor.putString("deviceId","empty").commit();
                        editor.putBoolean("register",false).commit();
                        Intent intent=new Intent(getApplicationContext(), SplashActivity.class);
                        intent.putExtra("fromNotification","0");
                        startActivity(intent);
                        finish();
                    }

                }
            }

            // Login failures are ignored, so the retry panel shown earlier stays as the user's
            // only way forward.
            @Override
            public void onFailure(Call<Login> call, Throwable t) {
            }
        });
    }
}
