/*
 * Runs the profile page of a pager. It loads the user record and balance, lets the user edit name,
 * mobile, gender, birthday and picture, and opens other screens. Every server call uses
 * ApiInterfaceService from RetrofitClientInstance. Most replies carry a new access token, which is
 * written back to the "key" SharedPreferences so the next call uses it. Editing runs in a loop:
 * editProfile may answer 403, which opens the code dialog, and a verified code calls editProfile
 * again with the same values. getProfile fills shared fields such as phone, f_name, pic, date and
 * gender, and showAlert reads them, so the dialog shows whatever was last loaded.
 */
package com.zenrovik.courtreservation;

import android.Manifest;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrovik.courtreservation.adapter.AdapterListViewReserve;
import com.zenrovik.courtreservation.api_model.Register;
import com.zenrovik.courtreservation.api_model.VerifyMobile;
import com.zenrovik.courtreservation.api_model.edit_profile.EditProfile;
import com.zenrovik.courtreservation.api_model.get_reserve_list.Datum;
import com.zenrovik.courtreservation.api_model.get_user.GetUser;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.MyDeviceId;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.FormatHelper;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.pushpole.sdk.PushPole;

import java.io.File;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener for the five header text buttons. Every network callback
 * here touches views and getActivity(), so the callbacks expect the fragment to still be attached
 * when a reply arrives.
 */
public class FragmentProfile extends Fragment implements View.OnClickListener {
    /**
     * Stays null until onCreateView inflates the layout; setUserVisibleHint reads it to tell
     * whether the views exist yet.
     */
    private  View mView;
    private  RecyclerView recyclerView;
    private  TextView txtEmpty, txtUserName, txtMobile, txtEditProfile, txtTransactions, txtReserve, txtPrice, txtReserveHistory, txtExit;
    private  LinearLayoutManager linearLayoutManager;
    private  List<Datum> arrayData;
    private  AdapterListViewReserve adapter;
    private  RelativeLayout noNet;
    private  SwipeRefreshLayout swipeRefreshLayout;
    private  TextView tryAgain;
    private  CircularImageView image_user, image_user_dialog;
    private SharedPreferences mShared;
    SharedPreferences.Editor mEditor;
    /**
     * phone_ keeps the mobile exactly as typed in the edit dialog and is saved under "mobile" once
     * a code is verified. pictureImagePath is the gallery file path found in onActivityResult.
     */
    private String phone_ = "", pictureImagePath = "";
    /**
     * Static, so one value is shared by every instance of this fragment. The text "empty" means no
     * picture was chosen; editProfile checks it to decide on the size check and the multipart
     * request.
     */
    public static String uploadImagePath = "empty";
    private Dialog editDialog, verifyMobileDialog, loadDialog;
    /**
     * Turns true only inside the permission handler's onGranted; after that, taps on the dialog
     * picture go straight to selectImage.
     */
    private Boolean flag_permission = false;
    private File attach_file;
    /**
     * date_select is set only by the date picker and decides whether a birthday is sent. date is
     * the server's birthday, used only to prefill the dialog. f_name, phone and pic are filled by
     * getProfile for the same purpose.
     */
    private String date_select = "",f_name = "", phone = "", pic = "", date = "";
    /**
     * Set by getProfile from the server and by the radio buttons (0 or 1); editProfile sends it as
     * text.
     */
    private int gender = 0;
    /**
     * Records a visible hint that arrived while mView was still null, so the first load is left to
     * onCreateView.
     */
    private boolean visibleBeforeView = false;

    public FragmentProfile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile, container, false);

        // All reads and writes of stored state in this class go through this one preferences file.
        // getActivity() must be non-null here.
        mShared = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE);
        // This editor is reused later by registerRequest to store the new device id.
        mEditor = mShared.edit();

        // Must run before getProfile, which uses loadDialog, swipeRefreshLayout and noNet created
        // in initUI.
        initUI();
        initList();
        if (visibleBeforeView) {
            getProfile();
        }

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager marks its first page visible before the page's view is made; onCreateView loads it then
        visibleBeforeView = isVisibleToUser && mView == null;
        // Once the view exists, every later switch to this page reloads the profile.
        if (isVisibleToUser && mView != null) {
            getProfile();
        }
    }

    /**
     * Binds the header views and sends the five text buttons to onClick. Both the retry text and
     * the swipe gesture hide the no-network panel and call getProfile, so a failed reload can show
     * the panel again.
     */
    private void initUI() {
        loadDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);

        image_user = mView.findViewById(R.id.image_user);
        txtMobile = mView.findViewById(R.id.txtMobile);
        txtUserName = mView.findViewById(R.id.txtUserName);
        txtEditProfile = mView.findViewById(R.id.txtEditProfile);
        txtTransactions = mView.findViewById(R.id.txtTransactions);
        txtReserve = mView.findViewById(R.id.txtReserve);
        txtPrice = mView.findViewById(R.id.txtPrice);
        txtReserveHistory = mView.findViewById(R.id.txtReserveHistory);
        txtEmpty = mView.findViewById(R.id.txtEmpty);
        txtExit = mView.findViewById(R.id.txtExit);

        txtEditProfile.setOnClickListener(this);
        txtTransactions.setOnClickListener(this);
        txtReserve.setOnClickListener(this);
        txtReserveHistory.setOnClickListener(this);
        txtExit.setOnClickListener(this);

        noNet = mView.findViewById(R.id.noNet);
        tryAgain = mView.findViewById(R.id.tryAgain);
        loadDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);

        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNet.setVisibility(View.GONE);
                getProfile();
            }
        });

        swipeRefreshLayout = mView.findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noNet.setVisibility(View.GONE);
                getProfile();
            }
        });
    }

    /**
     * Sets up a vertical list backed by arrayData. The list starts empty when the view is created.
     */
    private void initList() {
        recyclerView = mView.findViewById(R.id.recyclerProfile);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        arrayData = new ArrayList<>();
        arrayData.clear();
        adapter = new AdapterListViewReserve(getActivity(), arrayData);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list moves together with the scrolling layout around it
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 50 off-screen item views before they are recycled.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Every screen is started with FLAG_ACTIVITY_NEW_TASK. The exit button does not clear
        // state locally; it asks the server for a fresh registration.
        switch (v.getId()) {
            case R.id.txtEditProfile:
                showAlert();
                break;
            case R.id.txtTransactions:
                intent = new Intent(this.getActivity(), TransactionListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.txtReserve:
                intent = new Intent(this.getActivity(), SansSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The reserve screen is opened with the extra complexId set to the string "0".
                intent.putExtra("complexId","0");
                startActivity(intent);
                break;
            case R.id.txtReserveHistory:
                intent = new Intent(this.getActivity(), ReserveListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.txtExit:
                registerRequest();
                break;
        }
    }


    /**
     * Registers again under a new random 16-character device id plus the PushPole id. On success
     * it saves the token, the register flag, the three first-push values and the new id, then
     * opens MainActivityTabbar and finishes the host activity. An exception in that block shows
     * the error toast and falls back to loginRequest. An HTTP error or a failure only shows the
     * toast.
     */
    public void registerRequest() {

        PushPole.initialize(getActivity(), true);
        String pushPole_deviceID = PushPole.getId(getActivity());
        // The new id stays in a local variable until the server accepts it; a failed call leaves
        // the stored "deviceId" unchanged.
        String new_device_id = randomString(16);

        RequestBody d_id = Utility.createFromString(new_device_id);
        RequestBody power = Utility.createFromString(pushPole_deviceID);
        ApiInterfaceService apiInterface = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<Register> call = apiInterface.register(d_id, power);
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                Log.e("register_exit", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    try {
                        Log.e("register_exit", "1");
                        String token = response.body().getAccessToken();
                        SharedPreferences.Editor editor = mShared.edit();
                        // Each put is committed synchronously, so every value is on disk before
                        // the activity is restarted.
                        editor.putString("accessToken", token).commit();
                        editor.putBoolean("register", true).commit();

                        editor.putString("first_push", response.body().getFirstPush()).commit();
                        editor.putString("first_push_text", response.body().getFirstPushText()).commit();
                        editor.putString("first_push_activity", response.body().getFirstPushActivity()).commit();

                        mEditor.putString("deviceId", new_device_id).commit();

                        Intent intent = new Intent(getActivity(), MainActivityTabbar.class);
                        intent.putExtra("fromNotification", "0");
                        startActivity(intent);
                        // Finishing the host leaves only the freshly started MainActivityTabbar,
                        // with "fromNotification" set to "0".
                        getActivity().finish();
                    } catch (Exception e) {
                        Log.e("register_exit", "2");
                        String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                        Utility.showToastMessage(error_msg, getActivity());
                        // loginRequest sends whatever "deviceId" is stored at that moment.
                        loginRequest();
                    }

                } else {
                    String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                    Utility.showToastMessage(error_msg, getActivity());
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                Utility.showToastMessage(error_msg, getActivity());
            }
        });
    }

    /**
     * 36 symbols, digits then capital letters, so each position has 36 choices.
     */
    public final String DATA="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public Random RANDOM = new SecureRandom();
    /**
     * Builds a string of len characters, each drawn with RANDOM.nextInt(36), which gives an index
     * from 0 to 35. For example, index 10 picks 'A'. A len of 0 returns an empty string.
     */
    public String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
        }
        return sb.toString();
    }

    /**
     * Sends a fresh token and nonce from Utility.newToken and shows the load dialog while waiting.
     * A body code of 200 stores the returned token and fills the header and the shared edit
     * fields. Any other code, an HTTP error or a failure shows the no-network panel and the error
     * toast. An exception while reading the body shows the panel and, if the message contains "Not
     * a valid API request", tries loginRequest.
     */
    private void getProfile() {
        Utility.MyTokenParam tParam = Utility.newToken(getActivity());
        Utility.showLoadDialog(loadDialog, getActivity());
        ApiInterfaceService apiInterface = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<GetUser> call = apiInterface.getUser(tParam.getToken(), tParam.getNonce());
        call.enqueue(new Callback<GetUser>() {
            @Override
            public void onResponse(Call<GetUser> call, Response<GetUser> response) {
                Log.e("get_user_profile", new Gson().toJson(response.body()));
                // The pull-to-refresh spinner is stopped before any branch, so it never stays
                // spinning after a reply.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // The load dialog is dismissed here for every successful HTTP reply, including
                    // the non-200 and exception paths below.
                    loadDialog.dismiss();
                    try {
                        if (response.body().getCode() == 200) {
                            Log.e("test_u", "1");
                            // The server rotates the token with each reply; the next request must
                            // use this stored value.
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            try {
                                // The server gives a relative picture path, prefixed here with the
                                // media_url string resource; the placeholder shows while loading
                                // and on error.
                                PicassoTrustAll.getInstance(getActivity()).load(getString(R.string.media_url) + response.body().getData().getUser().getProfilePic()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(image_user);
                            } catch (Exception e) {
                                PicassoTrustAll.getInstance(getActivity()).load(R.drawable.placeholder).into(image_user);
                            }

                            if (response.body().getData().getUser().getGender() != null) {
                                // The gender value is parsed from its text form. For example, "1"
                                // gives 1, which later checks the woman radio in showAlert.
                                gender = Integer.parseInt(response.body().getData().getUser().getGender().toString());
                            }

                            if (response.body().getData().getUser().getMobile() == null || response.body().getData().getUser().getMobile().toString().length() <= 0) {
                                // A missing or empty mobile opens the edit dialog at once so the
                                // user can supply one.
                                showAlert();
                            }

                            if (response.body().getData().getUser().getMobile() != null) {
                                phone = response.body().getData().getUser().getMobile().toString();
                                // Turns the server form into the local form by dropping the first
                                // two characters and adding "0". For example, "981234567890"
                                // becomes "01234567890", which is the 11-digit form the edit
                                // dialog accepts.
                                phone = "0" + phone.substring(2);
                                // The header shows the number exactly as the server sent it; only
                                // the dialog field uses the local form.
                                txtMobile.setText(response.body().getData().getUser().getMobile().toString());

                            }
                            if (response.body().getData().getUser().getName() != null) {
                                f_name = response.body().getData().getUser().getName().toString();
                                txtUserName.setText(response.body().getData().getUser().getName().toString());

                            }
                            if (response.body().getData().getUser().getProfilePic() != null) {
                                pic = response.body().getData().getUser().getProfilePic().toString();
                            }
                            if (response.body().getData().getUser().getBirthday() != null) {
                                date = response.body().getData().getUser().getBirthday().toString();
                            }

                            try {
                                // Commas are removed before parsing, then grouped again by
                                // thousands. For example, "1500000" or "1,500,000" both become
                                // "1,500,000", which is then passed through
                                // FormatHelper.toPersianNumber.
                                String price = ("" + response.body().getData().getBalance().toString()).replace(",", "");
                                String formatted_price = "";
                                if (price.length() > 0) {
                                    DecimalFormat decimalFormat = new DecimalFormat("#,###");
                                    formatted_price = decimalFormat.format(Double.parseDouble(price));
                                }
                                txtPrice.setText(FormatHelper.toPersianNumber("" + formatted_price));
                            } catch (Exception e) {
                                // If parsing fails, the raw balance text is shown unformatted.
                                txtPrice.setText(FormatHelper.toPersianNumber("" + response.body().getData().getBalance().toString()));
                            }
                        } else {
                            Log.e("test_u", "3");
                            noNet.setVisibility(View.VISIBLE);
                            // Even when the body code is not 200, the returned token is stored so
                            // the retry uses it.
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                            Utility.showToastMessage(error_msg, getActivity());
                        }
                    } catch (Exception e) {
                        Log.e("test_u", "33");
                        noNet.setVisibility(View.VISIBLE);
                        // The null checks keep this path from throwing again when the body is
                        // missing.
                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")){
                            loginRequest();
                        }
                    }

                } else {
                    // An HTTP error keeps the current token, since no body is read.
                    noNet.setVisibility(View.VISIBLE);
                    Log.e("test_u", "5");
                    String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                    Utility.showToastMessage(error_msg, getActivity());
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetUser> call, Throwable t) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                noNet.setVisibility(View.VISIBLE);
                Log.e("test_u", "6");
                String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                Utility.showToastMessage(error_msg, getActivity());
                loadDialog.dismiss();
            }
        });
    }

    /**
     * The dialog is built only on the first call and then reused. Its views are looked up and its
     * listeners replaced on each call, so they capture the current fields. Cancel only dismisses.
     * Save validates the input and passes the name and the 98-form number to editProfile.
     */
    public void showAlert() {

        if (editDialog == null) {
            editDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.dialog_edit_profile);
            // 0.7 darkens the screen behind the dialog to 70 percent dim.
            editDialog.getWindow().getAttributes().dimAmount = 0.7f;
            editDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Devices older than Jelly Bean use the window fullscreen flag; newer ones hide the
            // status bar through the decor view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                editDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                editDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
        image_user_dialog = editDialog.findViewById(R.id.image_user_dialog);

        RadioGroup radioGroup = editDialog.findViewById(R.id.radioGroup);
        // The listener is attached before check is called, so the check below fires it and writes
        // the same gender value back.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioMan:
                        gender = 0;
                        break;
                    case R.id.radioWoman:
                        gender = 1;
                        break;
                }
            }
        });
        // Only 0 and 1 are mapped; any other gender value makes no check call, and the reused
        // dialog keeps its previous selection.
        if (gender == 0) {
            radioGroup.check(R.id.radioMan);
        } else if (gender  == 1) {
            radioGroup.check(R.id.radioWoman);
        }

        final EditText input_name = editDialog.findViewById(R.id.input_name);
        final EditText input_phone = editDialog.findViewById(R.id.input_phone);
        final TextView txt_date = editDialog.findViewById(R.id.date);
        final CardView cardView_edit = editDialog.findViewById(R.id.cardView_edit);
        final CardView cardView_cancel = editDialog.findViewById(R.id.cardView_cancel);
        final TextInputLayout input_layout_name = editDialog.findViewById(R.id.input_layout_name);
        final TextInputLayout input_layout_phone = editDialog.findViewById(R.id.input_layout_phone);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any open keyboard for both inputs before the dialog is shown.
        imm.hideSoftInputFromWindow(input_name.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(input_phone.getWindowToken(), 0);


        try {
            // pic comes from the last getProfile; the placeholder shows if loading fails.
            PicassoTrustAll.getInstance(getActivity()).load(getString(R.string.media_url) + pic).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(image_user_dialog);
        } catch (Exception e) {
            PicassoTrustAll.getInstance(getActivity()).load(R.drawable.placeholder).into(image_user_dialog);
        }

        // Fields are prefilled only when getProfile supplied a non-empty value, so an empty value
        // leaves whatever text the reused dialog already holds.
        if (!phone.equals("")) {
            input_phone.setText(phone);
        }
        if (!f_name.equals("")) {
            input_name.setText(f_name);
        }
        if (!phone.equals("")) {
            input_phone.setText(phone);
        }
        if (!date.equals("")) {
            txt_date.setText(date);
        }

        // The animation and the hidden-keyboard mode are set before show so they apply to this
        // showing.
        editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        editDialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            editDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            editDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        cardView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        cardView_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors are cleared first, then only the first failing check is shown: an empty
                // name, then an empty phone, then a length other than 11.
                input_layout_name.setError(null);
                input_layout_phone.setError(null);
                if (input_name.getText().toString().length() <= 0) {
                    input_layout_name.setError("وارد کردن نام الزامی است.");
                } else if (input_phone.getText().toString().length() <= 0) {
                    input_layout_phone.setError("وارد کردن شماره همراه الزامی است.");
                } else if (input_phone.getText().toString().length() != 11) {
                    input_layout_phone.setError("شماره همراه اشتباه است.");
                } else {
                    editDialog.dismiss();
                    // convert local 0-prefixed number to the 98 country-code form
                    String phone = "98" + input_phone.getText().toString().substring(1);
                    phone_ = input_phone.getText().toString();
                    editProfile(input_name.getText().toString(), phone);

                }
            }
        });
        image_user_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap asks for storage permission; after it is granted, later taps open
                // the picker directly.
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
                PersianCalendar persianCalendar = new PersianCalendar();

                final DatePickerDialog datePickerDialog = com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, so 1 is added. For example, year
                                // 1400, month 0, day 5 gives "1400/1/5", and the same text goes
                                // into date_select.
                                txt_date.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                                date_select = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                            }
                        },
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());
                // This picker is shown through the activity's platform getFragmentManager(), not
                // this fragment's child or support manager.
                datePickerDialog.show(getActivity().getFragmentManager(), "tpd");
            }
        });

    }

    /**
     * Asks for read and write external storage with no rationale or options. Only onGranted is
     * handled, so a denial leaves flag_permission false and the next tap asks again.
     */
    private void checkPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionHandler permissionHandler = new PermissionHandler() {
            @Override
            public void onGranted() {
                flag_permission = true;
                selectImage();
            }
        };
        Permissions.check(getActivity(), permissions, null, null, permissionHandler);
    }

    /**
     * Offers two labelled items. Choosing the first opens the gallery with ACTION_PICK and request
     * code 2, which onActivityResult matches.
     */
    private void selectImage() {
        final CharSequence[] options = {"انتخاب", "لغو"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("انتخاب عکس از گالری!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen item is matched by its label text, so changing a label in options
                // also changes this match.
                if (options[item].equals("انتخاب")) {
                    try {
                        Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickImage, 2);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        Toast.makeText(getActivity(), "Out Of Memory Error", Toast.LENGTH_SHORT).show();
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
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 2) {
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        pictureImagePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(pictureImagePath);
                    // The cropped bitmap is only a preview; the file at the path is uploaded
                    // unchanged.
                    Bitmap scaledBMP = crupAndScale(bitmap, 70);

                    attach_file = new File(pictureImagePath);
                    image_user_dialog.setImageBitmap(scaledBMP);
                    try {
                        // This static path is what editProfile later checks and uploads.
                        uploadImagePath = attach_file.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadImagePath = "empty";
                    }
                }
            } catch (Exception e) {
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
            } catch (OutOfMemoryError outOfMemoryError) {
                Toast.makeText(getActivity(), "خطای پر بودن حافظه", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Crops the centred square on the shorter side, then scales it to scale x scale without
     * filtering. For example, a 400 wide by 300 high image gives factor 300, longer 400, x =
     * (400-300)/2 = 50 and y = 0. The 300x300 square at (50,0) becomes 70x70 for scale 70.
     */
    public static Bitmap crupAndScale(Bitmap source, int scale) {
        int factor = source.getHeight() <= source.getWidth() ? source.getHeight() : source.getWidth();
        int longer = source.getHeight() >= source.getWidth() ? source.getHeight() : source.getWidth();
        int x = source.getHeight() >= source.getWidth() ? 0 : (longer - factor) / 2;
        int y = source.getHeight() <= source.getWidth() ? 0 : (longer - factor) / 2;
        source = Bitmap.createBitmap(source, x, y, factor, factor);
        source = Bitmap.createScaledBitmap(source, scale, scale, false);
        return source;
    }


    /**
     * Rejects a chosen picture over 2048 KB before any request is built. It then sends the name,
     * mobile, gender, push id, Wi-Fi MAC and both device ids in one of four shapes: with or
     * without the picture, and with or without a birthday. The reply decides the next step: 200
     * restarts the main screen, 403 asks for an SMS-style code, and other codes show the server's
     * data text.
     */
    private void editProfile(final String name, final String phone) {
        if (!uploadImagePath.equals("empty")) {
            // Size is in whole KB by integer division. For example, 2,097,152 bytes is 2048 KB and
            // passes, while 3,000,000 bytes is 2929 KB and is rejected. A file that does not exist
            // has length 0 and passes.
            int filesize = Integer.parseInt(String.valueOf(new File(uploadImagePath).length() / 1024));
            if (filesize > 2048) {
                Utility.showToastMessage("حجم فایل انتخابی بایستی کمتر از 2 MB باشد.", getActivity());
                return;
            }
        }

        PushPole.initialize(getActivity(), true);
        String pushPole_deviceID = PushPole.getId(getActivity());
        MyDeviceId deviceId = new MyDeviceId(getActivity());
        Utility.MyTokenParam tParam = Utility.newToken(getActivity());
        Utility.showLoadDialog(loadDialog, getActivity());

        RequestBody f_name = Utility.createFromString(name);
        RequestBody l_name = Utility.createFromString(name);
        RequestBody fcm = Utility.createFromString(name);
        RequestBody wifi = Utility.createFromString(getMacAddress(getActivity()));
        RequestBody power = Utility.createFromString(pushPole_deviceID);
        RequestBody mobile = Utility.createFromString(phone);
        // Sends the device id saved by registerRequest, or "empty" if none was stored.
        RequestBody deviceIdd = Utility.createFromString(mShared.getString("deviceId", "empty"));
        RequestBody deviceIddd = Utility.createFromString(deviceId.getDeviceId());
        RequestBody date_create = Utility.createFromString(date_select);
        RequestBody g = Utility.createFromString(String.valueOf(gender));
        ApiInterfaceService apiInterface = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<EditProfile> call;
        if (!uploadImagePath.equals("empty")) {
            List<MultipartBody.Part> image = new ArrayList<>();
            if (!uploadImagePath.equals("empty")) {
                File imageFile = new File(uploadImagePath);
                // The picture goes in the "profile_pic" form field, with the PushPole id as its
                // file name.
                image.add(MultipartBody.Part.createFormData("profile_pic", pushPole_deviceID, RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)));
            }
            RequestBody name_part = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody family_part = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody fcm_part = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody wifi_part = RequestBody.create(MediaType.parse("multipart/form-data"), getMacAddress(getActivity()));
            RequestBody power_part = RequestBody.create(MediaType.parse("multipart/form-data"), pushPole_deviceID);
            RequestBody mobile_part = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
            RequestBody deviceIdd_part = RequestBody.create(MediaType.parse("multipart/form-data"), mShared.getString("deviceId", "empty"));
            RequestBody deviceIddd_part = RequestBody.create(MediaType.parse("multipart/form-data"), deviceId.getDeviceId());
            RequestBody date_part = RequestBody.create(MediaType.parse("multipart/form-data"), date_select);

            // The birthday part is left out entirely when the picker was never used in this
            // fragment's life.
            if (date_select.equals("")) {
                call = apiInterface.editUser(tParam.getToken(), tParam.getNonce(), name_part, family_part, fcm_part, wifi_part, power_part, mobile_part, deviceIdd_part, deviceIddd_part, image,g);
            } else {
                call = apiInterface.editUser(tParam.getToken(), tParam.getNonce(), name_part, family_part, fcm_part, wifi_part, power_part, mobile_part, deviceIdd_part, date_part, deviceIddd_part, image,g);
            }
        } else {
            if (date_select.equals("")) {
                call = apiInterface.editUser(tParam.getToken(), tParam.getNonce(), f_name, l_name, fcm, wifi, power, mobile, deviceIdd, deviceIddd,g);
            } else {
                call = apiInterface.editUser(tParam.getToken(), tParam.getNonce(), f_name, l_name, fcm, wifi, power, mobile, deviceIdd, date_create, deviceIddd,g);
            }
        }

        call.enqueue(new Callback<EditProfile>() {
            @Override
            public void onResponse(Call<EditProfile> call, Response<EditProfile> response) {

                Log.e("edit_profile", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {

                    loadDialog.dismiss();
                    try {
                        if (response.body().getCode() == 200) {
                            Log.e("test_edit", "1");
                            // Every body code path stores the returned token before acting on the
                            // code.
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            Utility.showToastMessage("با موفقیت به روز شد.", getActivity());

                            Intent intent = new Intent(getActivity(), MainActivityTabbar.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // CLEAR_TOP with NEW_TASK restarts MainActivityTabbar, and the host is
                            // finished so the refreshed profile loads from scratch.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();

                        } else if (response.body().getCode() == 403) {

                            Log.e("test_edit", "2");

                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            // A 403 opens the code dialog with the same name and phone; a verified
                            // code runs this method again with them.
                            showAlertMobile(name,phone);

                        } else {

                            Log.e("test_edit", "3");
                            Log.e("test_edit", "" + response.body().getCode());
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();

                            // For other codes, the server's data field is shown to the user as the
                            // message.
                            String msg = response.body().getData().toString();
                            Utility.showToastMessage(msg, getActivity());
                        }
                    } catch (Exception e) {
                        Log.e("test_edit", "catch");
                        String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                        Utility.showToastMessage(error_msg, getActivity());
                    }
                } else {
                    Log.e("test_edit", "!success");
                    String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                    Utility.showToastMessage(error_msg, getActivity());
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EditProfile> call, Throwable t) {
                Log.e("test_edit", "onFailure");
                String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                Utility.showToastMessage(error_msg, getActivity());
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Sends the entered code with a fresh token and nonce. On 200 it stores the token and saves
     * phone_ under "mobile", then calls editProfile again with the same name and phone to finish
     * the edit. Any other body code shows the server's data text. An HTTP error or failure shows
     * the generic toast.
     */
    private void verifyMobile(final String name, final String phone,final String Code) {
        MyDeviceId deviceId = new MyDeviceId(getActivity());
        Utility.MyTokenParam tParam = Utility.newToken(getActivity());
        Utility.showLoadDialog(loadDialog, getActivity());

        RequestBody code = Utility.createFromString(Code);
        ApiInterfaceService apiInterface = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<VerifyMobile> call = apiInterface.verifyMobile(tParam.getToken(), tParam.getNonce(), code);

        call.enqueue(new Callback<VerifyMobile>() {
            @Override
            public void onResponse(Call<VerifyMobile> call, Response<VerifyMobile> response) {

                Log.e("verify_profile", new Gson().toJson(response.body()));

                if (response.isSuccessful()) {

                    loadDialog.dismiss();
                    try {
                        if (response.body().getCode() == 200) {
                            SharedPreferences.Editor editor = mShared.edit();
                            editor.putString("accessToken", response.body().getToken()).commit();
                            // phone_ is the number in the form typed in the dialog, not the
                            // 98-prefixed form sent to the server.
                            editor.putString("mobile", phone_).commit();

                            editProfile(name,phone);

                        } else {
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            String msg = response.body().getData().toString();
                            Utility.showToastMessage(msg, getActivity());
                        }
                    } catch (Exception e) {
                        String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                        Utility.showToastMessage(error_msg, getActivity());
                    }
                } else {
                    String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                    Utility.showToastMessage(error_msg, getActivity());
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<VerifyMobile> call, Throwable t) {
                String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                Utility.showToastMessage(error_msg, getActivity());
                loadDialog.dismiss();
            }
        });
    }


    /**
     * Returns the current Wi-Fi connection's MAC as reported by WifiManager, or a fixed message
     * when it reports null. editProfile sends the result as the wifi field.
     */
    public String getMacAddress(Context context) {
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    /**
     * Logs in again with the stored device id to get a new token. On 200 it stores the token and
     * shows the generic error toast, without repeating the request that failed, so the user
     * retries it. On 401 it clears the device id to "empty", sets register to false and restarts
     * from SplashActivity. Other codes, exceptions and network failures change nothing.
     */
    public void loginRequest() {
        RequestBody d_id = Utility.createFromString(mShared.getString("deviceId", "empty"));
        ApiInterfaceService apiInterface = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<Login> call = apiInterface.login(d_id);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getCode() == 200) {
                            String token = response.body().getToken();

                            mShared.edit().putString("accessToken", token).commit();

                            String error_msg = "متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.";
                            Utility.showToastMessage(error_msg, getActivity());
                        } else if (response.body().getCode() == 401) {
                            SharedPreferences.Editor editor = mShared.edit();
                            editor.putString("deviceId", "empty").commit();
                            editor.putBoolean("register", false).commit();
                            Intent intent = new Intent(getActivity(), SplashActivity.class);
                            intent.putExtra("fromNotification", "0");
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
            }
        });
    }

    /**
     * Builds the code dialog once and reuses it. Each call replaces the listeners so that the yes
     * button carries this call's name and phone. The only check is that the code is not empty; the
     * dialog then closes and verifyMobile runs.
     */
    public void showAlertMobile(final String name, final String phone) {

        if (verifyMobileDialog == null) {
            verifyMobileDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            verifyMobileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            verifyMobileDialog.setContentView(R.layout.dialog_verify_mobile);
            verifyMobileDialog.getWindow().getAttributes().dimAmount = 0.7f;
            verifyMobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                verifyMobileDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                verifyMobileDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        final EditText edt_Code = verifyMobileDialog.findViewById(R.id.edt_Code);
        final TextView main_timer_text = verifyMobileDialog.findViewById(R.id.main_timer_text);
        final TextView txtView_yes = verifyMobileDialog.findViewById(R.id.txtView_yes);
        final TextView txtView_no = verifyMobileDialog.findViewById(R.id.txtView_no);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_Code.getWindowToken(), 0);

        verifyMobileDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        verifyMobileDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        verifyMobileDialog.show();

        txtView_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMobileDialog.dismiss();
            }
        });

        txtView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_Code.getText().toString().length() <= 0) {
                    Utility.showToastMessage("وارد کردن کد الزامی است.", getActivity());
                } else {
                    verifyMobileDialog.dismiss();
                    verifyMobile(name, phone, edt_Code.getText().toString());
                }
            }
        });
    }

}
