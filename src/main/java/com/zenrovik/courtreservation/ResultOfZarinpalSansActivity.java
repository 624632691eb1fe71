/*
 * Verifies a ZarinPal payment when this screen opens and then confirms it with the app's server.
 * The launching intent's data URI goes to the ZarinPal library. A successful result supplies the
 * reference ID, which is sent with the stored "credit_id" to the validation endpoint. A server
 * reply with code 200 stores the new access token, fills the pager with the returned reservation
 * details and shows the success layout. A failed payment shows the unsuccessful layout without
 * calling the server. Server or network errors show the no-network layout, whose retry button
 * sends the validation again.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.adapter.SliderReserveAdapter;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.Detail;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.PaymentValidateSans;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;
import com.google.android.material.tabs.TabLayout;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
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

public class ResultOfZarinpalSansActivity extends AppCompatActivity {
    private SharedPreferences mShared;
    private TextView tryAgain, txtCount, txt_gomain;
    private RelativeLayout layout_unsuccesful, layout_succesful, noNet;
    private ViewPager viewPager;
    private TabLayout indicator;
    /**
     * Starts empty, so the right-arrow bound check works before any data arrives. A successful
     * validation replaces the list, never adds to it.
     */
    private List<Detail> listSlider = new ArrayList<>();
    private ImageView imgLeft, imgRight;
    private Dialog loadDialog;
    /**
     * Holds the ZarinPal refID once verification succeeds. The retry button resends whatever value
     * it holds at that moment.
     */
    private String transaction_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_zarinpal2);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Uses the same "key" preferences file as SplashActivity, so "accessToken", "deviceId" and
        // "register" are shared between the two screens.
        mShared = getSharedPreferences("key", Context.MODE_PRIVATE);
        // One dialog serves every request on this screen. It is shown before each verification or
        // validation and dismissed in the callbacks.
        loadDialog = new Dialog(this, R.style.CustomDialogTheme);


        layout_unsuccesful = findViewById(R.id.layout_unsuccesful);
        layout_succesful = findViewById(R.id.layout_succesful);
        noNet = findViewById(R.id.noNet);
        tryAgain = findViewById(R.id.tryAgain);
        txtCount = findViewById(R.id.txtCount);
        txt_gomain = findViewById(R.id.txt_gomain);
        viewPager = findViewById(R.id.viewPagerReserve);
        indicator = findViewById(R.id.indicator);
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);

        txt_gomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP brings back an existing MainActivityTabbar and removes the activities
                // above it in its task. Calling finish first makes sure this screen is gone either
                // way.
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivityTabbar.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        //التقاط حركت المس
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only the server validation and keeps the ZarinPal result already held in
                // transaction_id. The loader is shown again because each validation callback
                // dismisses it.
                Utility.showLoadDialog(loadDialog, ResultOfZarinpalSansActivity.this);
                noNet.setVisibility(View.GONE);
                paymentValidateSans();
            }
        });

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 0 so the index never goes negative.
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one page while the current index is below the list size.
                if (viewPager.getCurrentItem() < (listSlider.size()))
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        // The loader stays visible through verification. On success it stays up until
        // paymentValidateSans's callback dismisses it.
        Utility.showLoadDialog(loadDialog, ResultOfZarinpalSansActivity.this);
        // The data URI of the intent that started this activity. The ZarinPal library reads the
        // payment result from it.
        Uri uri = getIntent().getData();

        ZarinPal purchase = ZarinPal.getPurchase(this);
        purchase.verificationPayment(uri, new OnCallbackVerificationPaymentListener() {
            @Override
            public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {
                Log.e("payment", "*****************************************");
                // Only a successful verification reaches the server. The refID must be stored
                // before paymentValidateSans runs, because that method reads transaction_id.
                if (isPaymentSuccess) {
                    Log.e("payment", "zarinpal_callback_true");
                    Log.e("payment_payment", paymentRequest.getMerchantID());
                    Log.e("payment_getAmount", paymentRequest.getAmount() + "");
                    Log.e("payment_getAuthority", paymentRequest.getAuthority() + "");
                    transaction_id = refID;
                    paymentValidateSans();
                } else {
                    Log.e("payment", "zarinpal_callback_false");
                    // A failed payment ends here: no server call is made, the unsuccessful layout
                    // is shown and the loader is closed.
                    layout_succesful.setVisibility(View.GONE);
                    layout_unsuccesful.setVisibility(View.VISIBLE);
                    loadDialog.dismiss();
                    Utility.showToastMessage("پرداخت با موفقیت صورت نگرفت.", ResultOfZarinpalSansActivity.this);
                }
            }
        });
    }

    /**
     * Builds a new adapter over the current listSlider and links the TabLayout dots to the pager,
     * with autoRefresh so the dots follow adapter changes. Clearing the tab listeners removes the
     * one setupWithViewPager added, so tapping a dot does not move the pager. Swiping and the
     * arrow buttons still move it.
     */
    public void initSlider() {
        // slider image
        viewPager.setAdapter(new SliderReserveAdapter(getApplicationContext(), listSlider));
        indicator.setupWithViewPager(viewPager, true);
        indicator.clearOnTabSelectedListeners();
        viewPager.setCurrentItem(0);
    }

    private void paymentValidateSans() {
        // Every request carries a fresh token and nonce from Utility, built from the stored
        // session.
        Utility.MyTokenParam myToken = Utility.newToken(getApplicationContext());
        // Fixed gateway id sent with every validation.
        RequestBody gateway_id_RequestBody = Utility.createFromString("2");
        // The reservation id saved under "credit_id". If nothing is stored, "0" is sent.
        RequestBody reserve_id_RequestBody = Utility.createFromString(mShared.getString("credit_id", "0"));
        RequestBody transaction_id_RequestBody = Utility.createFromString(transaction_id);

        Call<PaymentValidateSans> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class)
                .paymentValidateSans(myToken.getToken(), myToken.getNonce(),
                        gateway_id_RequestBody, reserve_id_RequestBody
                        , transaction_id_RequestBody);
        call.enqueue(new Callback<PaymentValidateSans>() {
            @Override
            public void onResponse(Call<PaymentValidateSans> call, Response<PaymentValidateSans> response) {

                // Checks only the HTTP status. The app-level result is the body's code, checked
                // below.
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try {
                        // A null body or null data throws inside this try, and the catch below
                        // handles it.
                        if (response.body().getCode() == 200) {
                            layout_succesful.setVisibility(View.VISIBLE);
                            layout_unsuccesful.setVisibility(View.GONE);
                            String newToken = response.body().getToken();
                            // The server returns a new token in both branches. It is committed
                            // right away, so the next request uses it.
                            mShared.edit().putString("accessToken", newToken).commit();
                            // If the list is empty, the pager gets no adapter and the count text
                            // shows 0.
                            listSlider = response.body().getData().getDetails();

                            if (listSlider.size() > 0) {
                                initSlider();
                            }
                            txtCount.setText("تعداد رزروهای شما: " + listSlider.size());
                        } else {
                            String newToken = response.body().getToken();
                            mShared.edit().putString("accessToken", newToken).commit();
                            Utility.showToastMessage(response.body().getMessage(), ResultOfZarinpalSansActivity.this);
                        }

                    } catch (Exception ex) {
                        // Any exception while reading the body lands here. The loader was already
                        // dismissed above, so only the layouts change.
                        layout_succesful.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);

                        // Fetches a new token only when the message contains this phrase. The
                        // validation is not retried automatically; the user retries from the
                        // no-network layout.
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                            loginRequest();
                        }

                    }

                } else {
                    // A non-2xx HTTP status is handled the same way as a transport failure in
                    // onFailure.
                    layout_succesful.setVisibility(View.GONE);
                    noNet.setVisibility(View.VISIBLE);
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfZarinpalSansActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PaymentValidateSans> call, Throwable t) {
                layout_succesful.setVisibility(View.GONE);
                noNet.setVisibility(View.VISIBLE);
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfZarinpalSansActivity.this);
                loadDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key so the screen can only be left through the go-main button. All
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // do nothing...
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trust every server - dont check for any certificate
     */
    private static void trustAllHosts() {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            }

            public void checkServerTrusted(javax.security.cert.X509Certificate[] javaxCerts, String authType) throws javax.security.cert.CertificateException {

            }

            public void checkClientTrusted(javax.security.cert.X509Certificate[] chain, String authType) throws javax.security.cert.CertificateException {

            }
        }};

        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Requests a new token for the stored deviceId. With code 200 it saves the token and shows a
     * toast asking the user to try again. With code 401 it resets the registration and returns to
     * SplashActivity. Any other code, a non-2xx status or a failure does nothing.
     */
    public void loginRequest() {
        RequestBody deviceId_RequestBody = Utility.createFromString(mShared.getString("deviceId", "empty"));
        Call<Login> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).login(deviceId_RequestBody);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 200) {
                        String newToken = response.body().getToken();
                        mShared.edit().putString("accessToken", newToken).commit();
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ResultOfZarinpalSansActivity.this);
                    } else if (response.body().getCode() == 401) {
                        SharedPreferences.Editor editor = mShared.edit();
                        // "empty" is the value SplashActivity.onCreate checks for, so a new device
                        // id is generated there, and register=false makes it register again.
                        editor.putString("deviceId", "empty").commit();
                        editor.putBoolean("register", false).commit();
                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        intent.putExtra("fromNotification", "0");
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {

            }
        });
    }

}
