/*
 * Shows one training class fetched from the server and drives its booking and payment flow.
 * getDetail fills the screen and the price and name fields, and only then reveals the reserve
 * button. Reserving calls preOrder, which stores the server's payment data in data_preOrderClass
 * and opens the pre-invoice dialog. That leads to the payment-method dialog, which either settles
 * through paymentValidateClass (wallet) or starts an online payment with ZarinPal or an external
 * URL. All calls except loginRequest use a fresh token and nonce from Utility and the shared
 * loadDialog, and store any returned access token under "accessToken". A code "400" from pre-order
 * opens a profile form whose submit may require a mobile verification code before the profile is
 * sent again.
 */
package com.zenrovik.courtreservation;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.api_model.VerifyMobile;
import com.zenrovik.courtreservation.api_model.edit_profile.EditProfile;
import com.zenrovik.courtreservation.api_model.get_class_detail.GetclassDetail;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.payment_validate_class.PaymentValidateClass;
import com.zenrovik.courtreservation.api_model.pre_order_class.Data;
import com.zenrovik.courtreservation.api_model.pre_order_class.PreOrderClass;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.MyDeviceId;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.pushpole.sdk.PushPole;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassDetailActivity extends Activity {
    private ImageView image_back;
    private TextView txtContent;
    private Dialog loadDialog;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    private TextView txtReserve;
    private TextView txt_moreLess;
    private TextView txtView_title;
    private TextView txtComplexName;
    private TextView txtPrice;
    private ImageView imageCoach;
    private ImageView  imgLeft;
    private ImageView  imgRight;
    private TextView txtGroundName;
    private TextView txtCepacity;
    private TextView txtGender;
    private ViewPager viewPager;
    private TextView txtView_toolbar;
    /**
     * Gender sent with the profile form: 0 for the man radio button, 1 for the woman one. It stays
     * 0 until the user picks an option.
     */
    private int gender = 0;
    /**
     * Becomes true once the storage permissions are granted, so later taps on the profile picture
     * open the picker directly.
     */
    private Boolean flag_permission =false;
    /**
     * The phone number exactly as typed (leading 0, 11 digits), kept so verifyMobile can save it
     * under "mobile" after a successful check.
     */
    private String phone_ ="";
    /**
     * Path of the chosen profile picture, where the string "empty" means none. editProfile tests
     * it to decide between the multipart and plain requests. Because it is static, the value is
     * shared by every instance of this activity in the process.
     */
    public static String uploadImagePath = "empty";
    /**
     * File system path read from the MediaStore DATA column for the picked image.
     */
    private String pictureImagePath = "";
    private File attach_file;
    private CircularImageView image_user_dialog;
    private Dialog dialog_edit;
    /**
     * Birthday picked in the Persian calendar as "year/month/day". An empty string means none was
     * chosen, and editProfile then uses the overload without a birthday part.
     */
    private String date_select = "";
    /**
     * True while the description is expanded to all of its lines, false while it is clipped to 5
     * lines.
     */
    private Boolean more_less =false;
    /**
     * Id of the class being shown, taken from the launching intent. It is sent to both the detail
     * and the pre-order requests.
     */
    private int class_id=0;

    /**
     * Payment data from a successful pre-order: gateway type, merchant data, credit id, wallet
     * balance and URL. The payment dialog, zarinPalPayment and paymentValidateClass all read it,
     * so they must run only after preOrder has filled it.
     */
    private Data data_preOrderClass;
    private Dialog dialog_mobile;
    private Dialog dialog_preInvoice;
    private Dialog dialog_wallet;
    private Dialog dialog_payment;

    /**
     * Cost and title of the class, set by getDetail. price is kept as the server's string and is
     * later parsed as a long for the ZarinPal amount.
     */
    String price="",name="";

    private ImageView img_tick_online;
    /**
     * Payment method picked in the payment dialog: 0 none, 1 wallet, 2 online. The dialog is
     * reused, so a previous choice is kept when it is shown again.
     */
    private int payment_type = 0;
    private ImageView img_tick_wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        // Builds a thread policy that permits everything, so StrictMode no longer flags disk or
        // network access on the main thread for SDK levels above Froyo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initUI();
    }

    private void initUI() {
        loadDialog = new Dialog(this,R.style.CustomDialogTheme);

        // Private preferences file "key" holds accessToken, deviceId, register, credit_id and
        // mobile, all read or written in this class.
        mShared = getSharedPreferences("key", Context.MODE_PRIVATE);
        mEditor = mShared.edit();

        txtReserve=findViewById(R.id.txtReserve);
        txtView_title=findViewById(R.id.txtView_title);
        txtComplexName=findViewById(R.id.txtComplexName);
        imageCoach=findViewById(R.id.imageCoach);
        txtGroundName=findViewById(R.id.txtGroundName);
        txtPrice=findViewById(R.id.txtPrice);
        txtCepacity=findViewById(R.id.txtCepacity);
        txtGender=findViewById(R.id.txtGender);
        image_back=findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtContent=findViewById(R.id.txtContent);
        txt_moreLess=findViewById(R.id.txt_moreLess);
        txtView_toolbar=findViewById(R.id.txtView_toolbar);

        // The launching intent must carry an extras bundle. A missing "class_id" key yields 0, but
        // a missing bundle makes getExtras() return null and this line throws.
        class_id = getIntent().getExtras().getInt("class_id");

        // The description starts collapsed at 5 lines, which matches more_less starting out false.
        txtContent.setMaxLines(5);
        txt_moreLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 5 lines and Integer.MAX_VALUE lines, swaps the link text, and
                // flips more_less so the next tap does the reverse.
                if (more_less==true){
                    txtContent.setMaxLines(5);
                    txt_moreLess.setText("ادامه مطلب");
                    more_less=false;
                }else {
                    txtContent.setMaxLines(Integer.MAX_VALUE);
                    txt_moreLess.setText("بستن");
                    more_less=true;
                    more_less=true;
                }
            }
        });

        // Kept hidden until getDetail succeeds and shows it, so preOrder cannot run before price
        // and name have been filled.
        txtReserve.setVisibility(View.GONE);
        txtReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preOrder();
            }
        });

        // Starts the detail request at once. The screen stays unfilled until the asynchronous
        // response arrives.
        getDetail();

    }

    private void preOrder() {
        // Each request gets a new token and nonce pair from Utility before it is built.
        final Utility.MyTokenParam param = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,this);
        final RequestBody class_id1 = Utility.createFromString(""+class_id);
        // The class id is sent twice, once as a multipart body and once as a plain string
        // argument, to match the preOrderClass interface signature.
        Call<PreOrderClass> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).preOrderClass(param.getToken(),param.getNonce(),class_id1,""+class_id);
        call.enqueue(new Callback<PreOrderClass>() {
            @Override
            public void onResponse(Call<PreOrderClass> call1, Response<PreOrderClass> response) {
                Log.e("classDetail_preorder", "" + response.code());
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try{
                        // This response model returns its code as a string, so it is compared with
                        // equals("200") rather than with ==, as the other handlers do.
                        if (response.body().getCode().equals("200")) {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            // The data object is serialised back to JSON with Gson and read with
                            // JSONObject. That gives direct access to the keys type, data,
                            // credit_id, balance and url. If any key is missing, getInt or
                            // getString throws, and the catch below shows the generic error toast.
                            String data=(new Gson()).toJson(response.body().getData());
                            JSONObject object = new JSONObject(data);
                            // type chooses the online path later: 0 uses ZarinPal with data as the
                            // merchant id, and 1 opens url in a browser.
                            data_preOrderClass = new Data(object.getInt("type"), object.getString("data"), object.getInt("credit_id"), object.getInt("balance"), object.getString("url"));
                            showAlertDialogPishFactor();

                        }else  if (response.body().getCode().equals("400")){
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ClassDetailActivity.this);
                            showAlert();

                        }
                        else {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ClassDetailActivity.this);
                        }
                    }catch (Exception e){
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")){
                            loginRequest();
                        }
                        else {
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                        }
                    }
                }
                else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PreOrderClass> call, Throwable t) {
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",ClassDetailActivity.this);
                loadDialog.dismiss();
            }
        });
    }

    private void showAlertDialogPishFactor() {
        // The dialog is built only on the first call and reused afterwards. Its views are looked
        // up and its click listener is set again on every call.
        if (dialog_preInvoice==null){
            dialog_preInvoice = new Dialog(this,android.R.style.Theme_Translucent);
            dialog_preInvoice.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog_preInvoice.setCancelable(true);
            dialog_preInvoice.setContentView(R.layout.dialog_pishfactor2);
            dialog_preInvoice.getWindow().getAttributes().dimAmount=0.7f;
            dialog_preInvoice.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        TextView txtClassTitle = dialog_preInvoice.findViewById(R.id.txtClassTitle);
        TextView txtPrice = dialog_preInvoice.findViewById(R.id.txtPrice);
        TextView txtReserve = dialog_preInvoice.findViewById(R.id.txtReserve);

        txtClassTitle.setText(name);
        try {
            // The pattern "#,###" groups thousands and drops decimals with rounding, e.g. "150000"
            // becomes "150,000" and "1234.6" becomes "1,235". A non-numeric price makes
            // parseDouble throw, and the raw string is shown instead.
            DecimalFormat formatter = new DecimalFormat("#,###");
            double myNumber = Double.parseDouble("" + price);
            String formattedNumber = formatter.format(myNumber);
            txtPrice.setText(formattedNumber);
        } catch (Exception e) {
            txtPrice.setText(price);
        }

        // Continuing closes the pre-invoice and opens the payment-method dialog, which reads
        // data_preOrderClass.
        txtReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_preInvoice.dismiss();
                showAlertPayement();
            }
        });

        dialog_preInvoice.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_preInvoice.show();
    }

    private void showAlertPayement() {
        // Built once and reused like the pre-invoice dialog. The tick images are stored in fields
        // so the two method listeners can switch them.
        if (dialog_payment==null){
            dialog_payment = new Dialog(this,android.R.style.Theme_Translucent);
            dialog_payment.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog_payment.setCancelable(true);
            dialog_payment.setContentView(R.layout.dialog_select_payment);
            dialog_payment.getWindow().getAttributes().dimAmount=0.7f;
            dialog_payment.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        final LinearLayout linear_Online = dialog_payment.findViewById(R.id.linear_Online);
        final LinearLayout linear_wallet = dialog_payment.findViewById(R.id.linear_wallet);

        CardView cardView_pay = dialog_payment.findViewById(R.id.cardView_pay);


        TextView txtPrice = dialog_payment.findViewById(R.id.txtPrice);
        TextView txtWallet = dialog_payment.findViewById(R.id.txtWallet);
        img_tick_online = dialog_payment.findViewById(R.id.img_tick_online);
        img_tick_wallet = dialog_payment.findViewById(R.id.img_tick_wallet);

        try {
            DecimalFormat formatter = new DecimalFormat("#,###");
            double myNumber = Double.parseDouble("" + price);
            String formattedNumber = formatter.format(myNumber);
            txtPrice.setText(formattedNumber + " تومان ");
        } catch (Exception e) {
            txtPrice.setText(price + " تومان ");
        }

        // The wallet balance from pre-order is shown with the same thousands grouping, e.g. a
        // balance of 20000 becomes "20,000".
        try {
            DecimalFormat formatter = new DecimalFormat("#,###");
            double myNumber = Double.parseDouble("" + data_preOrderClass.getBalance());
            String formattedNumber = formatter.format(myNumber);
            txtWallet.setText("موجودی کیف پول شما: " + formattedNumber + " تومان ");
        } catch (Exception e) {
            txtWallet.setText("موجودی کیف پول شما: " + data_preOrderClass.getBalance() + " تومان ");
        }


        cardView_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dispatches on payment_type. 0 only shows a prompt. 1 validates a wallet payment
                // while the dialog stays open. 2 starts the online path chosen by the pre-order
                // type and then closes the dialog.
                if (payment_type == 0) {
                    Utility.showToastMessage("لطفا نوع پرداخت را انتخاب نمایید.", ClassDetailActivity.this);

                } else if (payment_type == 1) {
                    paymentValidateClass();

                }else if (payment_type == 2) {

                        if (data_preOrderClass.getType() == 0) {
                            zarinPalPayment();
                        } else if (data_preOrderClass.getType() == 1) {
                            // Type 1 hands the pre-order URL to any app that handles ACTION_VIEW,
                            // normally a browser.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data_preOrderClass.getUrl()));
                            startActivity(browserIntent);
                        }
                        dialog_payment.dismiss();
                    }

            }
        });

        // Choosing online sets payment_type to 2 and marks this option as selected; the wallet
        // listener below does the same for value 1.
        linear_Online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_type = 2;
                linear_Online.setBackgroundResource(R.drawable.pay_select);
                linear_wallet.setBackgroundResource(R.drawable.pay_unselect);
                img_tick_online.setVisibility(View.VISIBLE);
                img_tick_wallet.setVisibility(View.GONE);

            }
        });

        linear_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_type = 1;
                linear_wallet.setBackgroundResource(R.drawable.pay_select);
                linear_Online.setBackgroundResource(R.drawable.pay_unselect);
                img_tick_wallet.setVisibility(View.VISIBLE);
                img_tick_online.setVisibility(View.GONE);
            }
        });

        dialog_payment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_payment.show();

    }

    private void getDetail() {
        final Utility.MyTokenParam param = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog, this);
        // The class id is sent as a string along with the token and nonce.
        Call<GetclassDetail> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).getClassDetail(param.getToken(), param.getNonce(), "" + class_id);
        call.enqueue(new Callback<GetclassDetail>() {
            @Override
            public void onResponse(Call<GetclassDetail> call1, Response<GetclassDetail> response) {
                Log.e("class_detail", "" + response.code());
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try {
                        if (response.body().getCode() == 200) {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();


                            // Descriptions arrive as HTML and are rendered into styled text with
                            // Html.fromHtml.
                            txtContent.setText(Html.fromHtml(response.body().getData().getDescriptions()));

                            txtView_toolbar.setText("ثبت نام در کلاس " + response.body().getData().getTitle());

                            txtView_title.setText("نام مربی: " + response.body().getData().getCoach().getName());
                            txtComplexName.setText(response.body().getData().getCourt().getComplex().getName());
                            txtGroundName.setText(response.body().getData().getCourt().getName());
                            txtCepacity.setText(response.body().getData().getCapacity() + "نفر");
                            txtCepacity.setText(response.body().getData().getCapacity() + "نفر");

                            // Only "0" and "1" set a label, so any other value leaves the text
                            // from the layout.
                            if (response.body().getData().getGender().equals("0")) {
                                txtGender.setText("ویژه آقایان");
                            } else
                            if (response.body().getData().getGender().equals("1")) {
                                txtGender.setText("ویژه بانوان");
                            }

                            // A null coach image URL makes toString() throw, and the catch loads
                            // the placeholder drawable instead.
                            try {
                                PicassoTrustAll
                                        .getInstance(getApplicationContext())
                                        .load(response.body().getData().getCoach().getImageUrl().toString())
                                        .error(R.drawable.placeholder)
                                        .placeholder(R.drawable.placeholder)
                                        .into(imageCoach);


                            } catch (Exception e) {
                                PicassoTrustAll
                                        .getInstance(getApplicationContext())
                                        .load(R.drawable.placeholder)
                                        .into(imageCoach);

                                System.out.println("Error " + e.getMessage());
                            }


                            // Stored for later steps: the pre-invoice and payment dialogs show
                            // them, and zarinPalPayment parses price as the amount.
                            price =response.body().getData().getCost();
                            name =response.body().getData().getTitle();

                            try {
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                double myNumber = Double.parseDouble("" + price);
                                String formattedNumber = formatter.format(myNumber);
                                txtPrice.setText(formattedNumber + " تومان ");
                            } catch (Exception e) {
                                txtPrice.setText(price + " تومان ");
                            }


                            // Shown only on code 200, so reserving is possible only after the
                            // detail has loaded.
                            txtReserve.setVisibility(View.VISIBLE);


                        }else {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ClassDetailActivity.this);
                        }
                    }catch (Exception e){
                        // Only a "Not a valid API request" message is handled, by refreshing the
                        // token through loginRequest; other failures in this block show no
                        // message.
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")){
                            loginRequest();
                        }
                    }
                }else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetclassDetail> call, Throwable t) {
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",ClassDetailActivity.this);
                loadDialog.dismiss();
            }
        });
    }

    public void loginRequest() {
        // Logs in with the device id stored in preferences, or the string "empty" if none was
        // saved. No token or nonce is sent with this request.
        RequestBody d_id =Utility.createFromString(mShared.getString("deviceId", "empty"));
        Call<Login> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).login(d_id);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()){
                    try{
                        // On 200 the new token is stored and a retry message is shown, because the
                        // request that failed is not replayed.
                        if (response.body().getCode()==200) {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",ClassDetailActivity.this);

                        }
                        else  if (response.body().getCode()==401){

                            mEditor.putString("deviceId", "empty").commit();
                            mEditor.putBoolean("register", false).commit();
                            Intent mIntent = new Intent(
                                    getApplicationContext(), SplashActivity.class);
                            mIntent.putExtra("fromNotification", "0");
                            startActivity(mIntent);
                            finish();
                        }
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same check repeats in onStop and onPause. Because onPause also cancels it, the
        // spinner is closed whenever the screen leaves the foreground, for example when the
        // ZarinPal intent or a browser opens.
        if (loadDialog!=null && loadDialog.isShowing()) {
            loadDialog.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadDialog!=null && loadDialog.isShowing()) {
            loadDialog.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadDialog!=null && loadDialog.isShowing()) {
            loadDialog.cancel();
        }
    }

    private void zarinPalPayment() {
        // The credit id is saved to preferences before the payment app is launched, so it remains
        // available after this activity has stopped.
        mEditor.putString("credit_id", "" + data_preOrderClass.getCreditId()).commit();
        Utility.showLoadDialog(loadDialog,this);
        ZarinPal purchase = ZarinPal.getPurchase(this);
        PaymentRequest paymentRequest = ZarinPal.getPaymentRequest();
        paymentRequest.setMerchantID(data_preOrderClass.getData());
        // price must be whole-number digits such as "150000". A value like "150000.0" or an empty
        // string makes Long.parseLong throw NumberFormatException, which this method does not
        // catch.
        paymentRequest.setAmount(Long.parseLong(price));
        paymentRequest.setDescription("پرداخت جهت خرید ");
        paymentRequest.setCallbackURL("return://zarinpalpaymentcourt_class");


        // ZarinPal answers asynchronously. Status 100 is the only value treated as success, and
        // the intent it returns is started to open the payment gateway.
        purchase.startPayment(paymentRequest, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {


                if (status == 100) {
                    startActivity(intent);
                    loadDialog.dismiss();


                } else {
                    loadDialog.dismiss();
                    Utility.showToastMessage("خطا در ایجاد درخواست پرداخت",ClassDetailActivity.this);
                }

            }
        });


    }

    private void paymentValidateClass() {
        final Utility.MyTokenParam param = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,this);
        // The request sends ex_online "1", the credit id from pre-order, and voucher code "0".
        final RequestBody ex_online = Utility.createFromString("1");
        final RequestBody credit_id = Utility.createFromString(""+data_preOrderClass.getCreditId());
        final RequestBody voucher_code = Utility.createFromString("0");
        Call<PaymentValidateClass> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).paymentValidateClass(param.getToken(),param.getNonce(),ex_online,credit_id,voucher_code);
        call.enqueue(new Callback<PaymentValidateClass>() {
            @Override
            public void onResponse(Call<PaymentValidateClass> call1, Response<PaymentValidateClass> response) {
                Log.e("classDetail_wallet", "" + response.code());
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try{
                        // On 200 the result screen gets type 2, the trace code and class details
                        // taken from the response, plus fixed values: empty phone and address, and
                        // "0" for lat and lng.
                        if (response.body().getCode()==200) {
                            Log.e("wallet_result", "" + response.body().getCode());
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();

                            Intent intent = new Intent(ClassDetailActivity.this, ResultOfWalletClassActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("phone_number", "");
                            intent.putExtra("lat", "0");
                            intent.putExtra("lng", "0");
                            intent.putExtra("tracking_code","" + response.body().getData().getTraceCode());
                            intent.putExtra("address", "");
                            intent.putExtra("name", response.body().getData().getTrainingClass().getTitle());
                            intent.putExtra("coachname", response.body().getData().getTrainingClass().getCoach().getName());
                            intent.putExtra("complexName", response.body().getData().getTrainingClass().getCourt().getComplex().getName());
                            intent.putExtra("salonName", response.body().getData().getTrainingClass().getCourt().getName());
                            intent.putExtra("info", response.body().getData().getTrainingClass().getDescriptions());
                            try {
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                // The cost is formatted with thousands grouping plus the currency
                                // label, e.g. 150000 becomes "150,000 تومان "; a non-numeric cost
                                // is passed through unformatted.
                                double myNumber = Double.parseDouble("" + response.body().getData().getTrainingClass().getCost());
                                String formattedNumber = formatter.format(myNumber);
                                intent.putExtra("price", formattedNumber + " تومان ");
                            } catch (Exception e) {
                                intent.putExtra("price",response.body().getData().getTrainingClass().getCost() + " تومان ");
                            }


                            // The poster URL is the media_url string resource followed by the
                            // coach's image id. It is an empty string when the id is null.
                            if (response.body().getData().getTrainingClass().getCoach().getImageId() != null) {
                                intent.putExtra("poster",getString(R.string.media_url)+ response.body().getData().getTrainingClass().getCoach().getImageId().toString());
                            } else {
                                intent.putExtra("poster", "");
                            }

                            // With NEW_TASK and CLEAR_TOP set, the result screen starts and this
                            // one is finished, so Back does not return to the paid class.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        }
                        else  if (response.body().getCode()==400){
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            showAlertWallet();


                        }else {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ClassDetailActivity.this);

                        }
                    }catch (Exception e){
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")){
                            loginRequest();
                        }
                    }
                }
                else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PaymentValidateClass> call, Throwable t) {
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",ClassDetailActivity.this);
                loadDialog.dismiss();
            }
        });
    }

    public void showAlertWallet() {

        // Built once with a translucent fullscreen theme. Below Jelly Bean the window FULLSCREEN
        // flag hides the status bar, and from Jelly Bean on SYSTEM_UI_FLAG_FULLSCREEN does it.
        if (dialog_wallet == null) {

            dialog_wallet = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_wallet.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog_wallet.setContentView(R.layout.dialog_pay_wallet);
            dialog_wallet.getWindow().getAttributes().dimAmount = 0.7f;
            dialog_wallet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                dialog_wallet.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Android 4.1+
                dialog_wallet.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

        }

        TextView txtView_yes = dialog_wallet.findViewById(R.id.txtView_yes);
        TextView txtView_no = dialog_wallet.findViewById(R.id.txtView_no);

        // The animation and soft-input mode are set on every show, before the dialog appears.
        dialog_wallet.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog_wallet.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_wallet.show();

        txtView_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_wallet.dismiss();
            }
        });

        // "Yes" starts ZarinPal directly without closing this dialog; it reuses the price and
        // data_preOrderClass fields.
        txtView_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zarinPalPayment();
            }
        });
    }

    public void showAlert() {

        // The profile dialog is built once. Its views are looked up, and its listeners and radio
        // callback are set again on each call.
        if (dialog_edit == null) {

            dialog_edit = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_edit.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog_edit.setContentView(R.layout.dialog_edit_profile);
            dialog_edit.getWindow().getAttributes().dimAmount = 0.7f;
            dialog_edit.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                dialog_edit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Android 4.1+
                dialog_edit.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

        }
        // Stored in a field because onActivityResult later puts the cropped picture into it.
        image_user_dialog = dialog_edit.findViewById(R.id.image_user_dialog);

        RadioGroup radioGroup = dialog_edit.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves gender unchanged.
                switch(checkedId){
                    case R.id.radioMan:
                        gender=0;
                        break;
                    case R.id.radioWoman:
                        gender=1;
                        break;

                }
            }

        });

        final EditText input_name = dialog_edit.findViewById(R.id.input_name);
        final EditText input_phone = dialog_edit.findViewById(R.id.input_phone);
        final TextView txt_date = dialog_edit.findViewById(R.id.date);

        CardView cardView_edit = dialog_edit.findViewById(R.id.cardView_edit);
        CardView cardView_cancel = dialog_edit.findViewById(R.id.cardView_cancel);

        final TextInputLayout input_layout_name = dialog_edit.findViewById(R.id.input_layout_name);
        final TextInputLayout input_layout_phone = dialog_edit.findViewById(R.id.input_layout_phone);

        // Both text fields' windows are asked to hide the keyboard before the dialog is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input_name.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(input_phone.getWindowToken(), 0);
        dialog_edit.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog_edit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_edit.show();
        // Fullscreen is set again after show(), using the same SDK split as at creation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            dialog_edit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Android 4.1+
            dialog_edit.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        cardView_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog_edit.dismiss();
            }
        });


        cardView_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Errors are cleared first, then checked in order, and only the first failure is
                // shown. The checks are: empty name, empty phone, and a phone whose length is not
                // 11.
                input_layout_name.setError(null);
                input_layout_phone.setError(null);

                if (input_name.getText().toString().length() <= 0) {
                    input_layout_name.setError("وارد کردن نام الزامی است.");
                } else if (input_phone.getText().toString().length() <= 0) {
                    input_layout_phone.setError("وارد کردن شماره همراه الزامی است.");
                } else if (input_phone.getText().toString().length()!=11) {
                    input_layout_phone.setError("شماره همراه اشتباه است.");
                } else {
                    dialog_edit.dismiss();
                    // Swaps the leading digit for country code 98, e.g. "09120000000" becomes
                    // "989120000000". The raw input is kept in phone_.
                    String phone = "98" + input_phone.getText().toString().substring(1);
                    phone_ = input_phone.getText().toString();
                    editProfile(input_name.getText().toString(), phone);
                }
            }
        });

        image_user_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens directly once permission is known. Otherwise checkPermission
                // asks first and opens it after a grant.
                if (flag_permission) {
                    selectImage();
                } else {
                    checkPermission();
                }
            }
        });

        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PersianCalendar persianCalendar = new PersianCalendar();
                // The picker starts on today's Persian date. monthOfYear is zero-based, so year
                // 1400, month index 0, day 5 is stored as "1400/1/5".
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        txt_date.setText((year) + "/" + (monthOfYear + 1) + "/" + (dayOfMonth) + "");
                        date_select = (year) + "/" + (monthOfYear + 1) + "/" + (dayOfMonth) + "";
                    }
                }, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                datePickerDialog.show(getFragmentManager(), "tpd");
            }
        });

    }

    private void checkPermission() {
        String[] permissions = {
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE};
        // Only the granted callback is overridden, so a denial leaves flag_permission false and
        // the next tap asks again.
        Permissions.check(getApplicationContext() /*context*/, permissions, null /*rationale*/, null /*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                flag_permission=true;
                selectImage();
            }
        });
    }

    private void selectImage() {
        final CharSequence[] options = {"انتخاب", "لغو"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ClassDetailActivity.this);
        builder.setTitle("انتخاب عکس از گالری!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The option chosen by index is compared with its label. "Select" launches the
                // gallery with request code 2, which onActivityResult handles.
                if (options[item].equals("انتخاب")) {
                    try {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, 2);
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(getApplicationContext(), "Out Of Memory Error", Toast.LENGTH_SHORT).show();
                    }
                } else if (options[item].equals("لغو")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with request code 2 are processed; cancelled picks and other
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {

                        // A null data intent, a null cursor, or a missing DATA column throws here,
                        // and the outer catch shows the generic toast.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getApplicationContext().getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            pictureImagePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        // decodeFile returns null for a file it cannot decode. crupAndScale then
                        // throws, which also reaches the generic toast.
                        Bitmap bitmap = BitmapFactory.decodeFile(pictureImagePath);
                        bitmap = crupAndScale(bitmap, 70);
                        attach_file = new File(pictureImagePath);
                        image_user_dialog.setImageBitmap(bitmap);


                        try {
                            // The absolute path becomes uploadImagePath, so the next editProfile
                            // sends the picture as a multipart part.
                            uploadImagePath = attach_file.getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadImagePath = "empty";
                        }
                    } catch (Exception e) {
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(getApplicationContext(), "خطای پر بودن حافظه", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }


    }

    /**
     * Crops the largest centred square and scales it to scale by scale pixels without filtering.
     * For 400 wide by 300 high: factor=300, longer=400, x=(400-300)/2=50, y=0, so a 300x300 square
     * is taken at (50,0) and then scaled to 70x70. Odd differences round down, so 401 wide gives
     * x=50.
     */
    public static Bitmap crupAndScale(Bitmap source, int scale) {
        int factor;
        if (source.getHeight() <= source.getWidth()) {
            factor = source.getHeight();
        } else {
            factor = source.getWidth();
        }
        int longer;
        if (source.getHeight() >= source.getWidth()) {
            longer = source.getHeight();
        } else {
            longer = source.getWidth();
        }
        int x, y;
        if (source.getHeight() >= source.getWidth()) {
            x = 0;
        } else {
            x = (longer - factor) / 2;
        }
        if (source.getHeight() <= source.getWidth()) {
            y = 0;
        } else {
            y = (longer - factor) / 2;
        }
        source = Bitmap.createBitmap(source, x, y, factor, factor);
        source = Bitmap.createScaledBitmap(source, scale, scale, false);
        return source;
    }

    private void editProfile(final String name, final String phone) {

        if (!uploadImagePath.equals("empty")) {
            // The file length is converted to whole kilobytes by integer division and must not
            // exceed 2048. A 2.5 MB file is 2621440/1024 = 2560 KB, which shows the size toast and
            // returns before any request is made.
            int file_size = Integer.parseInt(String.valueOf(new File(uploadImagePath).length() / 1024));
            if (file_size > 2 * 1024) {
                Utility.showToastMessage("حجم فایل انتخابی بایستی کمتر از 2 MB باشد.", this);
                return;
            }
        }
        // PushPole is initialised to obtain its id. That id is sent as the notification field and
        // is also used as the uploaded file's name.
        PushPole.initialize(getApplicationContext(), true);
        String pushPoleId = PushPole.getId(getApplicationContext());

        final MyDeviceId deviceID = new MyDeviceId(this);
        final Utility.MyTokenParam param = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,this);

        // The entered name fills the name, family and third text field in both request forms.
        final RequestBody header_id = Utility.createFromString(name);
        final RequestBody name1 = Utility.createFromString(name);
        final RequestBody family = Utility.createFromString(name);
        final RequestBody m_address = Utility.createFromString(getMacAddress(getApplicationContext()));
        final RequestBody notification = Utility.createFromString(pushPoleId);
        final RequestBody mobile = Utility.createFromString(phone);
        final RequestBody token_ = Utility.createFromString(mShared.getString("deviceId", "empty"));
        final RequestBody device_id = Utility.createFromString(deviceID.getDeviceId());
        final RequestBody birthday = Utility.createFromString(date_select);
        final RequestBody gender_p = Utility.createFromString("" + gender);

        // One of four editUser overloads is chosen: multipart with the picture or plain fields,
        // each with or without a birthday part. gender_p is shared by all four.
        Call<EditProfile> call = null;

        if (!uploadImagePath.equals("empty")) {

            List<MultipartBody.Part> partList = new ArrayList<MultipartBody.Part>();

            if (!uploadImagePath.equals("empty")) {
                File file = new File(uploadImagePath);
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("profile_pic", pushPoleId, RequestBody.create(MediaType.parse("multipart/form-data"), file));
                partList.add(imagePart);
            }

            RequestBody name10 = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody family0 = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody country10 = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody m_address0 = RequestBody.create(MediaType.parse("multipart/form-data"), getMacAddress(getApplicationContext()));
            RequestBody notification0 = RequestBody.create(MediaType.parse("multipart/form-data"), pushPoleId);
            RequestBody mobile0 = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
            RequestBody token_0 = RequestBody.create(MediaType.parse("multipart/form-data"), mShared.getString("deviceId", "empty"));
            RequestBody device_id00 = RequestBody.create(MediaType.parse("multipart/form-data"), deviceID.getDeviceId());
            RequestBody birthday0 = RequestBody.create(MediaType.parse("multipart/form-data"), date_select);

            if (date_select.equals("")) {
                call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).editUser(param.getToken(), param.getNonce(), name10, family0, country10, m_address0, notification0, mobile0, token_0, device_id00, partList, gender_p);
            } else {
                call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).editUser(param.getToken(), param.getNonce(), name10, family0, country10, m_address0, notification0, mobile0, token_0, birthday0, device_id00, partList, gender_p);
            }
        } else {
            if (date_select.equals("")) {
                call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).editUser(param.getToken(), param.getNonce(), name1, family, header_id, m_address, notification, mobile, token_, device_id, gender_p);

            } else {
                call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).editUser(param.getToken(), param.getNonce(), name1, family, header_id, m_address, notification, mobile, token_, birthday, device_id, gender_p);
            }
        }


        call.enqueue(new Callback<EditProfile>() {
            @Override
            public void onResponse(Call<EditProfile> call1, Response<EditProfile> response) {
                Log.e("class_detail_editp", "" + response.code());
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try {
                        // 200 confirms the update. 403 opens the verification-code dialog with the
                        // same name and converted phone. Any other code shows the response data's
                        // toString().
                        if (response.body().getCode() == 200) {
                            Log.e("test_edit","1");
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage("با موفقیت به روز شد.",ClassDetailActivity.this);
                        } else if (response.body().getCode() == 403) {
                            Log.e("test_edit","2");
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            showAlertMobile(name, phone);



                        } else {
                            Log.e("test_edit","3");
                            Log.e("test_edit","" + response.body().getCode());
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getData().toString(), ClassDetailActivity.this);

                        }
                    } catch (Exception e) {
                        Log.e("test_edit","catch");
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    }
                } else {
                    Log.e("test_edit","!success");
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EditProfile> call, Throwable t) {
                Log.e("test_edit","onFailure");
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                loadDialog.dismiss();
            }
        });
    }

    public String getMacAddress(Context context) {
        // Returns the Wi-Fi MAC reported by WifiManager, or a fixed sentence when it is null.
        // Either result is sent as the m_address field.
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    public void showAlertMobile(final String name, final String phone) {

        // Built once with the fullscreen setup used by the other dialogs, then refreshed and shown
        // on each call.
        if (dialog_mobile == null) {

            dialog_mobile = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_mobile.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog_mobile.setContentView(R.layout.dialog_verify_mobile);
            dialog_mobile.getWindow().getAttributes().dimAmount = 0.7f;
            dialog_mobile.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                dialog_mobile.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Android 4.1+
                dialog_mobile.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

        }

        final EditText edt_Code = dialog_mobile.findViewById(R.id.edt_Code);

        final TextView txtTimer = dialog_mobile.findViewById(R.id.main_timer_text);
        TextView txtView_yes = dialog_mobile.findViewById(R.id.txtView_yes);
        TextView txtView_no = dialog_mobile.findViewById(R.id.txtView_no);


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_Code.getWindowToken(), 0);
        dialog_mobile.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog_mobile.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_mobile.show();

        txtView_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               dialog_mobile.dismiss();
            }
        });

        txtView_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // An empty code only shows a prompt. Otherwise the dialog closes and verification
                // runs with the name and phone passed in from editProfile.
                if (edt_Code.getText().toString().length() <= 0) {
                    Utility.showToastMessage("وارد کردن کد الزامی است.",ClassDetailActivity.this);
                } else {
                    dialog_mobile.dismiss();
                    verifyMobile(name, phone, edt_Code.getText().toString());
                }
            }
        });
    }

    /**
     * The code is sent on its own with a fresh token and nonce; the device id created here is not
     * passed to the request.
     */
    private void verifyMobile(final String name, final String phone, final String Code) {
        final MyDeviceId deviceID = new MyDeviceId(this);
        final Utility.MyTokenParam param = Utility.newToken(this);

        Utility.showLoadDialog(loadDialog,this);
        final RequestBody code = Utility.createFromString(Code);

        Call<VerifyMobile> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).verifyMobile(param.getToken(), param.getNonce(), code);
        call.enqueue(new Callback<VerifyMobile>() {
            @Override
            public void onResponse(Call<VerifyMobile> call1, Response<VerifyMobile> response) {
                Log.e("class_detail_verify", "" + response.code());
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try {
                        // On 200 the token and the raw phone_ are stored. editProfile is then
                        // called again, so the same profile is submitted a second time.
                        if (response.body().getCode() == 200) {
                            SharedPreferences.Editor editor = mShared.edit();
                            editor.putString("accessToken", response.body().getToken()).commit();
                            editor.putString("mobile", phone_).commit();
                            editProfile(name, phone);

                        } else {
                            // On any other code the token is still stored, and the response data
                            // is shown as the message.
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            Utility.showToastMessage(response.body().getData().toString(), ClassDetailActivity.this);
                        }
                    } catch (Exception e) {
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    }
                } else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<VerifyMobile> call, Throwable t) {
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ClassDetailActivity.this);
                loadDialog.dismiss();
            }
        });
    }

}
