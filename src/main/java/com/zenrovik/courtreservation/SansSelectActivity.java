/*
 * Lets the user pick a sports complex, then one of its courts, then one or more time slots from a
 * weekly pager, and pay for them from a wallet or through an online gateway. Data flows down a
 * chain of Retrofit calls: getComplexList fills the horizontal complex list and picks a complex,
 * which calls getCourtsList, which picks the first court and calls getSansList, whose weeks feed
 * initSans and the ViewPager. Each slot tap is confirmed by checkReserve before the slot is added
 * to or removed from three index-aligned selection lists, and preOrder sends the chosen ids to
 * open a pre-invoice dialog and then a payment-choice dialog. Each handled response body carries a
 * token that replaces the stored accessToken, and a body that fails to read with an
 * invalid-API-request message starts loginRequest. A checkReserve code of 400 opens a profile
 * form, which may need a mobile code check before editProfile succeeds.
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
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.adapter.AdapterListViewPishFactor;
import com.zenrovik.courtreservation.adapter.ComplexListAdapter;
import com.zenrovik.courtreservation.adapter.CourtsListAdapter;
import com.zenrovik.courtreservation.adapter.SansAdapter;
import com.zenrovik.courtreservation.api_model.Checkreserve;
import com.zenrovik.courtreservation.api_model.VerifyMobile;
import com.zenrovik.courtreservation.api_model.complexes.Datum;
import com.zenrovik.courtreservation.api_model.complexes.GetComplexes;
import com.zenrovik.courtreservation.api_model.courts.GetCourts;
import com.zenrovik.courtreservation.api_model.courts.Image;
import com.zenrovik.courtreservation.api_model.edit_profile.EditProfile;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.Detail;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.PaymentValidateSans;
import com.zenrovik.courtreservation.api_model.pre_order_sans.Data;
import com.zenrovik.courtreservation.api_model.pre_order_sans.PreOrderSans;
import com.zenrovik.courtreservation.api_model.sans.GetSans;
import com.zenrovik.courtreservation.model.Reserve;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.MyDeviceId;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.ChangeToShamsi;
import com.zenrovik.courtreservation.view.FormatHelper;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.zenrovik.courtreservation.view.RecyclerItemClickListener;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.pushpole.sdk.PushPole;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Screen state lives in instance and static fields that the anonymous click listeners and the
 * Retrofit callbacks all read and write. Retrofit's enqueue delivers callbacks on the Android main
 * thread, so these fields are only touched from that thread and no locking is used.
 */
public class SansSelectActivity extends AppCompatActivity {

    /**
     * Overlay shown when a complex, court or slot list request fails at the HTTP or network level;
     * tapping tryAgain hides it and reloads the complexes from the first page.
     */
    private RelativeLayout noNet ;
    private TextView tryAgain ;
    private TextView txtReserve;
    private static TextView txtPrice;
    private ImageView image_court;
    /**
     * Public and static, so it outlives this activity instance. It is replaced by the image list
     * of the tapped court or of the first court returned for a complex, and it is emptied when a
     * complex is tapped.
     */
    public static List<Image> listSliderImages = new ArrayList<>();
    private TextView txtView_titleCourt;
    private TextView txtSansNumber;

    private TextView txtTodayMonth;
    private TextView txtTodayDay;

    private ViewPager viewPager;
    private ImageView imgLeft;
    private ImageView imgRight;

    private TextView txt_sansCounts;
    private TextView txtView_firstSans;

    /**
     * Prefix for every Log.e tag in this class, so each log line can be filtered by the screen it
     * came from.
     */
    private String log="sansSelect ";

    /**
     * One progress dialog shared by every request here. Overlapping requests show the same dialog,
     * so the first callback to dismiss it hides it for all of them; getComplexList dismisses it
     * and the getCourtsList it starts shows it again.
     */
    private Dialog loadDialog;
    private RecyclerView recycler_complex;
    /**
     * Zero-based page index of the complex list; getComplexList sends page + 1, so the first
     * request asks for page "1".
     */
    int page = 0;
    private LinearLayoutManager complexHorizontalLayout;
    private RecyclerView.LayoutManager complexVerticalLayout;
    private ComplexListAdapter complexAdapter;
    /**
     * Item count recorded when the last page finished loading; while complex_loading is true,
     * onLoadMore waits for the count to grow past this value before it allows another request.
     */
    private int complex_previousTotal = 0;
    /**
     * True while a complex page request is in flight, which stops onLoadMore from starting a
     * second request for the same page.
     */
    private boolean complex_loading = true;
    /**
     * How many items past the first visible one may remain before the next page is fetched;
     * tryAgain sets it back to 10.
     */
    private int complex_visibleThreshold = 10;
    int complex_totalItemCount;
    int complex_firstVisibleItem;
    int complex_visibleItemCount;
    EndlessRecyclerViewScrollListener scrollListener;

    private RecyclerView recycler_courts;
    private RecyclerView.LayoutManager courtVerticalLayout;
    private LinearLayoutManager courtHorizontalLayout;
    private CourtsListAdapter courtAdapter;

    /**
     * Static names of the current court and complex, overwritten each time one is selected, either
     * by a tap or by the automatic pick after a list loads.
     */
    public static String courtName="";
    public static String complexName="";

    /**
     * Static indexes into complexList and courtList; -1 means nothing is selected. Because they
     * are static they persist across instances, which is why onCreate resets the complex position.
     */
    public static int selected_complex_position = -1;
    public static int selected_court_position = -1;
    /**
     * Row views highlighted last, kept so that the next tap on another row can restore their
     * unselected style first.
     */
    private View currentSelectedComplexView;
    private View currentSelectedCourtView;

    /**
     * Private preferences file "key" that holds accessToken, deviceId, register, mobile and
     * credit_id; mEditor is used only by zarinPalPayment to write credit_id.
     */
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;

    /**
     * Tick icons in the payment-choice dialog; rebound each time showAlertPayement runs and
     * toggled so that only the chosen method shows a tick.
     */
    private ImageView img_tick_online;
    private ImageView img_tick_wallet;

    /**
     * These dialogs are built lazily on first use and reused afterwards, so each show method
     * rebinds its views and replaces its listeners every time it runs.
     */
    private Dialog dialog_pre_invoice;
    private Dialog dialog_pay_wallet;
    private Dialog dialog_select_payment;
    /**
     * Result of the last successful preOrder. The payment code reads its credit id, gateway data,
     * balance, type and url; it is null until a preOrder succeeds, and the payment dialog only
     * opens after one does.
     */
    private Data data_preOrderSans;

    private Dialog dialog_edit;
    private CircularImageView image_user_dialog;
    /**
     * Gender chosen in the profile form: 0 from the man radio button or by default, 1 from the
     * woman radio button; it is sent as the gender_ form field.
     */
    private int gender = 0;
    /**
     * The 11-character local number typed in the profile form, stored as "mobile" once
     * verifyMobile succeeds.
     */
    private String phone_ = "";
    private File attach_file;
    private Dialog dialog_mobile;
    /**
     * Becomes true once storage permission is granted; after that, avatar taps go straight to the
     * gallery picker without asking again.
     */
    private Boolean flag_permission = false;

    private String pictureImagePath = "";
    /**
     * Static path of the chosen profile picture; the string "empty" marks that no picture was
     * chosen, and editProfile checks it to choose between the multipart and plain requests.
     */
    public static String uploadImagePath = "empty";
    /**
     * Birthday chosen in the date picker as year/month/day; an empty string makes editProfile call
     * the editUser overload that has no birthday field.
     */
    private String date_select = "";

    /**
     * Complexes from every page loaded so far, appended in order, so a position in the complex
     * RecyclerView indexes straight into this list.
     */
    private List<Datum> complexList = new ArrayList<>();
    /**
     * Replaced with a new list object on each successful getCourtsList; the court row click
     * handler and the auto-pick both index into it.
     */
    private List<com.zenrovik.courtreservation.api_model.courts.Datum> courtList = new ArrayList<>();
    /**
     * These three lists stay index-aligned: the same index holds a selected slot's price, id and
     * Reserve record. checkReserve adds to all three together and removes from all three at one
     * shared index.
     */
    private ArrayList<Double> listallselectedPrice= new ArrayList<Double>();
    /**
     * Public and passed by reference into every SansAdapter, so the pager sees the live set of
     * selected slot ids; preOrder also sends this list.
     */
    public ArrayList<Integer> listallselectedId= new ArrayList<Integer>();
    private ArrayList<Reserve> listallselected= new ArrayList<>();

    /**
     * Payment method chosen in the payment dialog: 0 none yet, 1 wallet, 2 online. It is not
     * reset, so a later opening of the dialog keeps the earlier choice.
     */
    private int payment_type = 0;

    /**
     * Weeks returned by the last getSansList, in reversed order; it is replaced by an empty list
     * when a complex has no courts, which leaves the pager empty.
     */
    private List<Object> weekList = new ArrayList<>();
    /**
     * Gender filter passed to SansAdapter: -1 shows all slots, otherwise 1 or 0 as mapped from the
     * spinner position.
     */
    private int type_gender = -1;
    /**
     * Slot states read from each slot view's R.id.status tag in onClickSansText; only
     * STATUS_AVAILABLE leads to a server check, BOOKED and RESERVED show a toast, and any other
     * value is ignored.
     */
    public static int STATUS_AVAILABLE = 1;
    public static int STATUS_BOOKED = 2;
    public static int STATUS_RESERVED = 3;
    public static int STATUS_UNDEFINED = 4;
    public static int STATUS_occupied = 5;

    /**
     * Preferred complex id from the launching intent; "0" means no preference, and getComplexList
     * then selects the first complex.
     */
    private String complexId = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sans_select);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // All stored tokens, ids and the credit id live in this private "key" preference file.
        mShared = getSharedPreferences("key", Activity.MODE_PRIVATE);
        mEditor = mShared.edit();

        // Built once here and shown by Utility.showLoadDialog at the start of each request; the
        // lifecycle methods cancel it whenever the screen pauses, stops or is destroyed.
        loadDialog = new Dialog(this, R.style.CustomDialogTheme);

        noNet = findViewById(R.id.noNet);
        tryAgain = findViewById(R.id.tryAgain);
        txtReserve = findViewById(R.id.txtReserve);
        txtPrice = findViewById(R.id.txtPrice);
        image_court = findViewById(R.id.image_court);
        txtView_titleCourt = findViewById(R.id.txtView_titleCourt);
        txtSansNumber = findViewById(R.id.txtSansNumber);
        txtTodayMonth = findViewById(R.id.txtTodayMonth);
        txtTodayDay = findViewById(R.id.txtTodayDay);

        viewPager = findViewById(R.id.viewPager);
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);

        txt_sansCounts = findViewById(R.id.txt_sansCounts);
        txtView_firstSans = findViewById(R.id.txtView_firstSans);

        // The header shows today's Persian month name and day number, computed once when the
        // screen is created.
        PersianDate pdate = new PersianDate();

        txtTodayMonth.setText(pdate.monthName());
        txtTodayDay.setText(""+pdate.getShDay());

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at index 0; after the reversal in getSansList, index 0 holds the last week
                // the server returned.
                if(viewPager.getCurrentItem()>0)
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                }
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(viewPager.getCurrentItem()<weekList.size())
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                }
            }
        });

        image_court.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing opens while the static image list is empty, for example before any court
                // has loaded or right after a complex tap has cleared it.
                if(listSliderImages.size()>0)
                {
                    Intent i = new Intent(SansSelectActivity.this, ImageSliderActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                }

            }
        });
        txtReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reserve button needs at least one slot that checkReserve has confirmed;
                // otherwise it only shows a toast and sends no request.
                if(listallselectedId.size()<1){

                    Utility.showToastMessage("لطفا سانس مورد نظر خود را انتخاب نمایید.",SansSelectActivity.this);

                }
                else {
                    preOrder();

                }

            }
        });

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging to the same values a fresh screen starts with, clears the adapter
                // with a new empty list, and asks for page 1 again, so complexes from the failed
                // attempt are not duplicated.
                noNet.setVisibility(View.GONE);

                complexList =new ArrayList<>();
                page=0;
                complex_previousTotal = 0;
                complex_loading = true;
                complex_visibleThreshold =10;
                complexAdapter.update(complexList,0);
                getComplexList();
            }
        });

        // The launching intent must carry extras with a "complexId" string; if getExtras() returns
        // null, onCreate fails with a NullPointerException here.
        complexId = getIntent().getExtras().getString("complexId");
        // Clears a selection that a previous instance of this screen left in the static field, so
        // the first page load picks the complex by complexId or falls back to the first entry.
        selected_complex_position = -1;

        // The adapters and listeners must exist before getComplexList runs, because its callback
        // and the getCourtsList call it makes both update complexAdapter and courtAdapter.
        initComplexList();
        initCourtList();
        initSpinner();

        getComplexList();
    }

    /**
     * Fills the gender filter spinner with three fixed labels; each selection changes type_gender
     * and rebuilds the slot pager from the weekList already loaded, without any network call.
     */
    private void initSpinner() {

        String[] SPINNERLIST = {"همه", "بانوان", "آقایان"};
        final Spinner staticSpinner = findViewById(R.id.spinner);

        staticSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 maps to -1 (no filter), position 1 maps to 1, and position 2 maps to
                // 0; these are the gender values SansAdapter receives.
                if(position==0) {
                    type_gender = -1;
                }else if(position==1) {
                    type_gender = 1;
                }else if (position==2) {
                    type_gender = 0;
                }

                initSans(type_gender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> staticAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, SPINNERLIST);
        staticAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        staticSpinner.setAdapter(staticAdapter);
    }


    /**
     * Sets up the horizontal complex list, its endless-scroll paging and its tap handling, which
     * loads the courts of the tapped complex.
     */
    private void initComplexList() {

        recycler_complex = findViewById(R.id.recycler_complex);
        complexVerticalLayout = new LinearLayoutManager(getApplicationContext());
        recycler_complex.setLayoutManager(complexVerticalLayout);

        complexAdapter = new ComplexListAdapter(getApplicationContext(), complexList,-1);
        // The horizontal manager replaces the vertical one set just above; onLoadMore reads item
        // counts and positions from this horizontal manager.
        complexHorizontalLayout = new LinearLayoutManager(SansSelectActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_complex.setLayoutManager(complexHorizontalLayout);
        recycler_complex.setAdapter(complexAdapter);
        recycler_complex.setHasFixedSize(true);
        recycler_complex.setNestedScrollingEnabled(false);
        recycler_complex.setItemViewCacheSize(10);
        recycler_complex.setDrawingCacheEnabled(true);
        recycler_complex.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Called by the scroll listener near the end of the list; the check below decides whether
        // another page is actually requested.
        scrollListener = new EndlessRecyclerViewScrollListener(complexHorizontalLayout) {
            @Override
            public void onLoadMore(int p, int totalItemsCount, RecyclerView view) {
                complex_visibleItemCount = recycler_complex.getChildCount();
                complex_totalItemCount = complexHorizontalLayout.getItemCount();
                complex_firstVisibleItem = complexHorizontalLayout.findFirstVisibleItemPosition();
                // A finished load is detected when the item count has grown past the count
                // recorded last time; that clears the loading flag and records the new count.
                if (complex_loading) {
                    if (complex_totalItemCount > complex_previousTotal) {
                        complex_loading = false;
                        complex_previousTotal = complex_totalItemCount;
                    }
                }

                // Example: 20 items, 4 visible and the first visible at 6 gives 20 - 4 = 16 <= 6 +
                // 10 = 16, so the next page is fetched; with the first visible at 5 the test is 16
                // <= 15 and nothing is fetched.
                if (!complex_loading && (complex_totalItemCount - complex_visibleItemCount)<=(complex_firstVisibleItem + complex_visibleThreshold)){

                    Log.e(log+"Yaeye!", "end called");

                    complex_loading = true;
                    // page takes the value p from the scroll listener, and getComplexList then
                    // asks the server for page p + 1.
                    page =p;
                    getComplexList();
                }
            }

        };

        recycler_complex.addOnScrollListener(scrollListener);

        recycler_complex.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recycler_complex, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped position is stored before highlighting, because highlightComplexRow
                // only restyles the row when its position equals selected_complex_position.
                selected_complex_position = position;

                // The old row is restyled only when a different row is tapped, so tapping the
                // highlighted row again keeps it highlighted.
                if (currentSelectedComplexView != null) {
                    if (currentSelectedComplexView != view) {
                        unhighlightComplexRow(currentSelectedComplexView);
                    }
                }

                currentSelectedComplexView = view;

                highlightComplexRow(currentSelectedComplexView, position);

                    // Clears the court area before the new complex's courts arrive, so the old
                    // courts, court image, court title and slider images are not shown under the
                    // new complex.
                    courtList.clear();
                    courtAdapter.update(courtList,-1);
                    PicassoTrustAll.getInstance(getApplicationContext())
                            .load(R.drawable.placeholder)
                            .into(image_court);
                    txtView_titleCourt.setText("زمین");
                    listSliderImages.clear();
                    // The tapped position indexes complexList directly, because the adapter shows
                    // that list in the same order.
                    getCourtsList(""+complexList.get(position).getId());

                complexName = complexList.get(position).getName();

            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

    }

    /**
     * Sets up the horizontal court list; tapping a court shows its first image and name and loads
     * its slots.
     */
    private void initCourtList() {

        recycler_courts = findViewById(R.id.recycler_court);
        courtVerticalLayout = new LinearLayoutManager(getApplicationContext());
        recycler_courts.setLayoutManager(courtVerticalLayout);

        courtAdapter = new CourtsListAdapter(getApplicationContext(), courtList,-1);
        courtHorizontalLayout = new LinearLayoutManager(SansSelectActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_courts.setLayoutManager(courtHorizontalLayout);
        recycler_courts.setAdapter(courtAdapter);
        recycler_courts.setHasFixedSize(true);
        recycler_courts.setNestedScrollingEnabled(false);
        recycler_courts.setItemViewCacheSize(50);
        recycler_courts.setDrawingCacheEnabled(true);
        recycler_courts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Same highlight logic as the complex list: store the position, restore the old row if it
        // differs, then highlight the tapped one.
        recycler_courts.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recycler_courts, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                selected_court_position = position;

                if (currentSelectedCourtView != null) {
                    if (currentSelectedCourtView != view) {
                        unhighlightCourtRow(currentSelectedCourtView);
                    }
                }

                currentSelectedCourtView = view;

                highlightCourtRow(currentSelectedCourtView, position);


                // Loads the first image of the court from the media_url string resource followed
                // by the image id; a court without images leaves image_court showing whatever it
                // showed before.
                if(courtList.get(position).getImages().size()>0)
                {
                    PicassoTrustAll.getInstance(getApplicationContext())
                            .load(getString(R.string.media_url) + courtList.get(position).getImages().get(0).getId())
                            .error(R.drawable.placeholder)
                            .placeholder(R.drawable.placeholder)
                            .into(image_court);
                }

                listSliderImages = courtList.get(position).getImages();

                txtView_titleCourt.setText(courtList.get(position).getName());

                // Slots chosen on other courts stay in the selection lists; each Reserve record
                // keeps its own court and complex tags for the pre-invoice list.
                getSansList(""+courtList.get(position).getId());

                courtName = courtList.get(position).getName();



            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));


    }

    /**
     * Restores the unselected row style: unselected background and white title text.
     */
    private void unhighlightComplexRow(View rowView) {

        RelativeLayout relative = rowView.findViewById(R.id.relative);
        TextView txt_title = rowView.findViewById(R.id.txt_title);

        relative.setBackgroundResource(R.drawable.unselect_complex);
        txt_title.setTextColor(getResources().getColor(R.color.white));

    }
    /**
     * Applies the selected style only when pos matches the stored selection, then passes the list
     * and the selected position to the adapter.
     */
    private void highlightComplexRow(View rowView, int pos) {

        if(pos==selected_complex_position){

            RelativeLayout relative = rowView.findViewById(R.id.relative);
            TextView txt_title = rowView.findViewById(R.id.txt_title);

            relative.setBackgroundResource(R.drawable.select_complex);
            txt_title.setTextColor(getResources().getColor(R.color.black));
        }

        complexAdapter.update(complexList,selected_complex_position);
    }
    /**
     * Restores the unselected court row style; it uses the same drawables as the complex rows.
     */
    private void unhighlightCourtRow(View rowView) {

        RelativeLayout relative = rowView.findViewById(R.id.relative);
        TextView txt_title = rowView.findViewById(R.id.txt_title);

        relative.setBackgroundResource(R.drawable.unselect_complex);
        txt_title.setTextColor(getResources().getColor(R.color.white));

    }
    /**
     * Highlights a court row only when pos matches selected_court_position, then passes the list
     * and that position to the court adapter.
     */
    private void highlightCourtRow(View rowView, int pos) {

        if(pos==selected_court_position){

            RelativeLayout relative = rowView.findViewById(R.id.relative);
            TextView txt_title = rowView.findViewById(R.id.txt_title);

            relative.setBackgroundResource(R.drawable.select_complex);
            txt_title.setTextColor(getResources().getColor(R.color.black));
        }

        courtAdapter.update(courtList,selected_court_position);
    }

    /**
     * Starts an online payment through the ZarinPal purchase library for the total price of all
     * selected slots, using gateway details from the last preOrder.
     */
    private void zarinPalPayment() {

        // The credit id of this order is written synchronously with commit() before the payment
        // screen is opened.
        mEditor.putString("credit_id",""+data_preOrderSans.getCreditId()).commit();

        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        // amount is a long, and the compound += narrows each step back to long, so fractional
        // parts are dropped; selected prices 50000.0 and 75000.0 give an amount of 125000.
        long amount = 0;
        for (Double c : listallselectedPrice){
            amount+= c;
        }

        ZarinPal purchase = ZarinPal.getPurchase(SansSelectActivity.this);
        PaymentRequest paymentRequest = ZarinPal.getPaymentRequest();
        // The merchant id comes from the data field of the preOrder response, not from a constant
        // in this class.
        paymentRequest.setMerchantID(data_preOrderSans.getData());
        paymentRequest.setAmount(amount);
        paymentRequest.setDescription("پرداخت جهت خرید ");
        paymentRequest.setCallbackURL("return://zarinpalpaymentcourt");

        purchase.startPayment(paymentRequest, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {

                // Only status 100 opens the intent returned by the gateway; any other status shows
                // an error toast. The load dialog is dismissed on both paths.
                if (status == 100) {

                    startActivity(intent);
                    loadDialog.dismiss();

                } else {

                    loadDialog.dismiss();
                    Utility.showToastMessage("خطا در ایجاد درخواست پرداخت",SansSelectActivity.this);

                }
            }
        });

    }
    /**
     * Asks the server to pay the current order from the wallet. The form sends wallet "1", the
     * preOrder credit id, and "0" as authority.
     */
    private void paymentValidateSans() {

        Utility.MyTokenParam tokenParam = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        RequestBody wallet = Utility.createFromString("1");
        RequestBody credit_id = Utility.createFromString(""+data_preOrderSans.getCreditId());
        RequestBody authority = Utility.createFromString("0");

        ApiInterfaceService apiInterfaceService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);

        Call<PaymentValidateSans> call = apiInterfaceService.paymentValidateSans(tokenParam.getToken(), tokenParam.getNonce(), wallet,
                credit_id,authority);

        call.enqueue(new Callback<PaymentValidateSans>() {
            @Override
            public void onResponse(Call<PaymentValidateSans> call, Response<PaymentValidateSans> response) {

                Log.e(log+"wallet_result", ""+response.code());

                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {

                        // Code 200 opens the result screen, 400 offers an online payment instead,
                        // and any other code only shows the server message. All three store the
                        // returned token first.
                        if (response.body().getCode() == 200) {

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            // The slot details are put in the intent as a Serializable extra. The
                            // flags clear activities above the target, and finish() closes this
                            // screen.
                            ArrayList<Detail> list_res = (ArrayList<Detail>) response.body().getData().getDetails();

                            Intent i = new Intent(getApplicationContext(), ResultOfWalletSansActivity.class);
                            i.putExtra("list",list_res);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                            finish();


                        }
                        else if (response.body().getCode() == 400) {

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);
                            // Code 400 shows the server message and then the wallet dialog, whose
                            // yes button starts zarinPalPayment.
                            showAlertWallet();

                        }
                        else {

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);
                        }
                    }
                    catch (Exception e)
                    {
                        // A missing or unreadable body lands here; only a message that contains
                        // the invalid-API-request text starts loginRequest, and any other failure
                        // shows a generic toast.
                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request"))
                        {
                            loginRequest();
                        }
                        else {
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                        }
                    }

                } else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PaymentValidateSans> call, Throwable t) {

                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();

            }
        });

    }

    /**
     * Rebuilds the slot pager with a new SansAdapter for weekList, the live selected id list and
     * the gender filter. It is called after slot loads, after courts come back empty, and on each
     * spinner change.
     */
    public void initSans(int gender) {

        SansAdapter adapter = new SansAdapter(getApplicationContext(),weekList,listallselectedId,gender) {
            @Override
            public void onClickSansText(View v) {

                // Each slot view carries the slot id as its view id, plus status and gender tags;
                // SansAdapter sets these on the views.
                int id_sans =  v.getId();
                int status =  (int) v.getTag(R.id.status);
                int mGender =  (int) v.getTag(R.id.gender);

                // Only an available slot is sent to the server; the toggle between selected and
                // unselected happens in checkReserve, because selected slots keep the available
                // status.
                if(status== STATUS_AVAILABLE )
                {
                    checkReserve(""+id_sans,v,mGender);
                }
                else if (status== STATUS_BOOKED)
                {
                    Toast.makeText(getApplicationContext()," سانس مورد نظر قفل می باشد.",Toast.LENGTH_LONG).show();
                }
                else if (status== STATUS_RESERVED)
                {
                    Toast.makeText(getApplicationContext(),"سانس مورد نظر رزرو شده است.",Toast.LENGTH_LONG).show();
                }

            }
        };

        viewPager.setAdapter(adapter);
        // Opens the pager on its last index, which after the reversal in getSansList is the first
        // week in the server's order; an empty list gives index -1.
        viewPager.setCurrentItem(weekList.size()-1);

        // getSansList does not dismiss the load dialog on success, so this is where that request's
        // dialog closes.
        if(loadDialog!=null && loadDialog.isShowing())
        {
            loadDialog.dismiss();
        }

    }

    /**
     * Confirms with the server that a slot can be taken and then toggles it in the selection: it
     * is removed if already chosen, added otherwise. The slot view's style, the count and the
     * total price are updated to match.
     */
    private void checkReserve(String id_sans, View v, int mGender) {

        Utility.MyTokenParam tokenParam = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        RequestBody sans_id = Utility.createFromString(id_sans);

        ApiInterfaceService apiInterfaceService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);

        Call<Checkreserve> call = apiInterfaceService.checkReserve(tokenParam.getToken(), tokenParam.getNonce(), sans_id);

        call.enqueue(new Callback<Checkreserve>() {
            @Override
            public void onResponse(Call<Checkreserve> call, Response<Checkreserve> response) {

                Log.e(log+"check_result", ""+response.code());

                if (response.isSuccessful()) {

                    try {

                        // Checkreserve returns its code as a String, so equals is used here,
                        // unlike the int comparison in the other callbacks.
                        if (response.body().getCode().equals("200")) {

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            // data must be true before the selection changes; false leaves the
                            // selection as it is and shows a retry toast.
                            if(response.body().getData())
                            {
                                // The price tag is a String, for example "50000", and is parsed
                                // with Double.valueOf when the slot is added.
                                String priceSans = (String) v.getTag(R.id.price);
                                int id = v.getId();


                                // A slot already in listallselectedId is being deselected;
                                // otherwise this tap selects it.
                                if(listallselectedId.contains(id))
                                {
                                    Log.e(log+"test2","1");

                                    // The lists hold Integer objects, so remove(index) with an int
                                    // removes by position, not by value; indexOf first finds the
                                    // shared position so all three lists lose the same entry.
                                    int index =  listallselectedId.indexOf(id);
                                    listallselectedId.remove(index);
                                    listallselectedPrice.remove(index);
                                    listallselected.remove(index);

                                    int resID = v.getId();
                                    TextView txtSans = findViewById(getResources().getIdentifier(""+resID,
                                            "id", getPackageName()));

                                    // The status tag stays STATUS_AVAILABLE in both branches, so a
                                    // second tap on a selected slot goes through checkReserve
                                    // again and reaches the removal branch.
                                    txtSans.setTag(R.id.status,STATUS_AVAILABLE);
                                    txtSans.setTextColor(Color.BLACK);
                                    // Gender 1 gets one available background and any other value
                                    // gets the other, matching how SansAdapter draws unselected
                                    // slots.
                                    if(mGender == 1){
                                        txtSans.setBackgroundResource(R.drawable.back_available_wemen);
                                    }else {
                                        txtSans.setBackgroundResource(R.drawable.back_available_men);
                                    }

                                    // The reserve button background reflects whether any slot is
                                    // still selected after the removal.
                                    if(listallselected.size()==0){
                                        txtReserve.setBackgroundResource(R.drawable.btn0);
                                    }
                                    else {
                                        txtReserve.setBackgroundResource(R.drawable.btn4);
                                    }

                                }
                                else
                                {

                                    Log.e(log+"test2","2");
                                    Log.e(log+"test2","3");

                                    listallselectedId.add(id);
                                    listallselectedPrice.add(Double.valueOf(priceSans));

                                    Log.e(log+"test2","4");

                                    // The Reserve record is built from the slot view's day, date,
                                    // court, complex and time tags; the pre-invoice list shows
                                    // these records.
                                    Reserve reserve = new Reserve(
                                            (String) v.getTag(R.id.day),
                                            (String) v.getTag(R.id.date),
                                            (String) v.getTag(R.id.court),
                                            (String) v.getTag(R.id.complex),
                                            id,
                                            Double.valueOf(priceSans),
                                            (String) v.getTag(R.id.time));

                                    listallselected.add(reserve);

                                    int resID = v.getId();
                                    TextView txtSans = findViewById(getResources().getIdentifier(""+resID,
                                            "id", getPackageName()));
                                    txtSans.setTag(R.id.status,STATUS_AVAILABLE);
                                    txtSans.setTextColor(Color.parseColor("#4FB97B"));
                                    txtSans.setBackgroundResource(R.drawable.back_select);

                                    if(listallselected.size()==0){
                                        txtReserve.setBackgroundResource(R.drawable.btn0);
                                    }
                                    else {
                                        txtReserve.setBackgroundResource(R.drawable.btn4);
                                    }



                                }
                                // The count and total are recomputed from the whole price list
                                // after every toggle, not adjusted by the single slot.
                                txtSansNumber.setText(""+listallselectedId.size());

                                Double sum = 0.0;
                                for (Double c : listallselectedPrice){
                                    sum+= c;
                                }
                                try {

                                    // ""+sum prints a Double, for example "125000.0", or "1.25E7"
                                    // for 12,500,000; both parse back, and "#,###" turns them into
                                    // "125,000" and "12,500,000", which are then shown in Persian
                                    // digits.
                                    String str = (""+sum).replace(",","");

                                    String formatedPrice ="";

                                    if(str.length()>0) {
                                        Double amount = Double.parseDouble(str);
                                        DecimalFormat formatter = new DecimalFormat("#,###");
                                        formatedPrice = formatter.format(amount);
                                    }
                                    txtPrice.setText(FormatHelper.toPersianNumber(""+formatedPrice));
                                }
                                catch (Exception e){

                                    txtPrice.setText(FormatHelper.toPersianNumber(""+sum));

                                }

                                loadDialog.dismiss();

                            }
                            else{

                                Toast.makeText(getApplicationContext(),"مشکلی پیش آمده است. لطفا مجدد کلیک نمایید.",Toast.LENGTH_LONG).show();
                                loadDialog.dismiss();
                            }

                        }
                        else if (response.body().getCode().equals("400")) {

                            loadDialog.dismiss();

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);

                            showAlert();


                        }
                        else {

                            loadDialog.dismiss();

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);
                        }
                    }
                    catch (Exception e)
                    {
                        // An unreadable or null body dismisses the dialog; only the
                        // invalid-API-request message starts loginRequest, and any other error
                        // passes silently.
                        loadDialog.dismiss();

                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request"))
                        {
                            loginRequest();
                        }
                    }

                } else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Checkreserve> call, Throwable t) {

                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();

            }
        });

    }

    /**
     * Sends the selected slot ids to create a pre-order; on code 200 the returned data is stored
     * in data_preOrderSans and the pre-invoice dialog opens.
     */
    private void preOrder() {

        Utility.MyTokenParam tokenParam = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        ApiInterfaceService apiInterfaceService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);

        // The live listallselectedId list is sent as it is; the server receives ids in the order
        // the slots were selected.
        Call<PreOrderSans> call = apiInterfaceService.preOrderSans(tokenParam.getToken(),tokenParam.getNonce(),listallselectedId);

        call.enqueue(new Callback<PreOrderSans>() {
            @Override
            public void onResponse(Call<PreOrderSans> call, Response<PreOrderSans> response) {

                Log.e(log+"preorder_result", ""+response.code());

                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {

                        if (response.body().getCode().equals("200")) {

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            // data_preOrderSans must be set before showAlertDialogPishFactor,
                            // because the payment dialog opened from it reads the balance and
                            // gateway data.
                            data_preOrderSans = response.body().getData();
                            showAlertDialogPishFactor();

                        }
                        else {

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);
                        }
                    }
                    catch (Exception e)
                    {
                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request"))
                        {
                            loginRequest();
                        }
                    }

                } else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PreOrderSans> call, Throwable t) {

                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();

            }
        });

    }



    /**
     * Loads one page of complexes, appends it, and on the first page picks a complex and starts
     * loading its courts.
     */
    private void getComplexList() {

        Utility.MyTokenParam tokenParam = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        ApiInterfaceService apiInterfaceService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        // The page sent is one-based: page 0 asks for "1".
        Call<GetComplexes> call = apiInterfaceService.getComplexes(tokenParam.getToken(), tokenParam.getNonce(),""+(page + 1));

        call.enqueue(new Callback<GetComplexes>() {
            @Override
            public void onResponse(Call<GetComplexes> call, Response<GetComplexes> response) {

                Log.e(log+"complex_list_result", ""+response.code());

                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {

                        if (response.body().getCode() == 200) {

                            Log.e(log+"complex_list_result","1");

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();


                            // Pages are appended, never replaced, so positions of earlier
                            // complexes stay valid while paging.
                            complexList.addAll(response.body().getData().getData());

                            if(complexList.size()>0){

                                // a further page keeps the complex that is chosen already
                                if(page > 0 && selected_complex_position >= 0)
                                {
                                    complexAdapter.update(complexList,selected_complex_position);
                                }
                                else if(!complexId.equals("0"))
                                {

                                    // Looks for the complex whose id, as a string, equals the
                                    // intent's complexId; when it is found, that complex is
                                    // selected, its courts are loaded and the method returns. When
                                    // none matches, nothing is selected on this page.
                                    for (int i=0;i<complexList.size();i++)
                                    {
                                        if((""+complexList.get(i).getId()).equals(complexId))
                                        {
                                            selected_complex_position = i;
                                            complexAdapter.update(complexList,i);
                                            getCourtsList(""+complexList.get(i).getId());
                                            complexName = complexList.get(i).getName();
                                            return;
                                        }
                                    }

                                }
                                else {
                                    // With no preferred complex, the first complex is selected and
                                    // its courts are loaded.
                                    selected_complex_position = 0;
                                    complexAdapter.update(complexList,0);
                                    getCourtsList(""+complexList.get(0).getId());
                                    complexName = complexList.get(0).getName();
                                }


                            }


                        }
                        else {

                            Log.e(log+"complex_list_result","2");

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(log+"complex_list_result","3");
                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request"))
                        {
                            Log.e(log+"complex_list_result","4");
                            loginRequest();
                        }
                    }

                } else {
                    Log.e(log+"complex_list_result","5");

                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();
                    // HTTP errors and network failures both show the retry overlay; a non-200 body
                    // code only shows the server message.
                    noNet.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFailure(Call<GetComplexes> call, Throwable t) {

                Log.e(log+"complex_list_result","6");

                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();
                noNet.setVisibility(View.VISIBLE);

            }
        });

    }
    /**
     * Loads the courts of one complex, replaces courtList, and automatically selects the first
     * court. An empty result clears the slot pager.
     */
    private void getCourtsList(String complex_id) {

        Utility.MyTokenParam tokenParam = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        ApiInterfaceService apiInterfaceService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<GetCourts> call = apiInterfaceService.getCourts(tokenParam.getToken(), tokenParam.getNonce(),complex_id);

        call.enqueue(new Callback<GetCourts>() {
            @Override
            public void onResponse(Call<GetCourts> call, Response<GetCourts> response) {

                Log.e(log+"court_list_result", ""+response.code());

                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {

                        if (response.body().getCode() == 200) {

                            Log.e(log+"court_list_result","1");

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();


                            // courtList becomes the response's list object, so references to the
                            // old list are no longer the one this screen indexes.
                            courtList = response.body().getData().getData();

                            if(courtList.size()>0){

                                // The first court is shown as selected by the adapter, and its
                                // image, slider list, title, slots and name are loaded just as a
                                // tap would load them.
                                courtAdapter.update(courtList,0);
                                if(courtList.get(0).getImages().size()>0)
                                {
                                    PicassoTrustAll.getInstance(getApplicationContext())
                                            .load(getString(R.string.media_url) + courtList.get(0).getImages().get(0).getId())
                                            .error(R.drawable.placeholder)
                                            .placeholder(R.drawable.placeholder)
                                            .into(image_court);
                                }

                                listSliderImages = courtList.get(0).getImages();
                                txtView_titleCourt.setText(courtList.get(0).getName());
                                getSansList(""+courtList.get(0).getId());
                                courtName = courtList.get(0).getName();

                            }
                            else {

                                // A complex with no courts gets an empty week list, so the pager
                                // is rebuilt with no pages instead of keeping the previous court's
                                // slots.
                                weekList = new ArrayList<>();
                                initSans(type_gender);

                            }
                        }
                        else {

                            Log.e(log+"court_list_result","2");

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(log+"court_list_result","3");
                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request"))
                        {
                            Log.e(log+"court_list_result","4");
                            loginRequest();
                        }
                    }

                } else {

                    Log.e(log+"court_list_result","5");
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();
                    noNet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GetCourts> call, Throwable t) {

                Log.e(log+"court_list_result","6");
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();
                noNet.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Loads the slot weeks of one court starting from today's Persian date, updates the
     * available-slot count and the first-slot date, and rebuilds the pager.
     */
    private void getSansList(String court_id) {

        Utility.MyTokenParam tokenParam = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        PersianDate pdate = new PersianDate();
        // The date is sent in Persian calendar form, formatted with the pattern "Y-m-d".
        PersianDateFormat pdformatter = new PersianDateFormat("Y-m-d");
        String mDate = pdformatter.format(pdate);

        RequestBody date = Utility.createFromString(mDate);
        RequestBody court = Utility.createFromString(court_id);
        // The days field is always the constant "1".
        RequestBody days = Utility.createFromString("1");

        Log.e(log+"court_id",court_id);
        Log.e(log+"mDate",mDate);

        ApiInterfaceService apiInterfaceService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<GetSans> call = apiInterfaceService.getSans(tokenParam.getToken(), tokenParam.getNonce(),date,court,days);

        call.enqueue(new Callback<GetSans>() {
            @Override
            public void onResponse(Call<GetSans> call, Response<GetSans> response) {

                Log.e(log+"sans_list_result", ""+response.code());

                if (response.isSuccessful()) {

                    try {

                        if (response.body().getCode() == 200) {

                            Log.e(log+"sans_list_result","1");

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            try {
                                if(response.body().getData().getAvailable_sans()!=null ){
                                    // The count may arrive as a number or a string; it is parsed
                                    // as a double and rounded, so "12.0" shows as 12. Any parse
                                    // error skips only the count.
                                    int number = (int) Math.round(Double.parseDouble(response.body().getData().getAvailable_sans().toString()));
                                    txt_sansCounts.setText(""+number);
                                }
                            }catch (Exception e){
                            }

                            try {
                                if(response.body().getData().getFirstSans().getCreatedAt()!=null ){

                                    ChangeToShamsi changeToShamsi = new ChangeToShamsi();
                                    String createdAt = response.body().getData().getFirstSans().getCreatedAt().toString();

                                    // createdAt must start with a year, month and day at character
                                    // positions 0–3, 5–6 and 8–9; a shorter or differently shaped
                                    // value throws, and the inner catch skips the first-slot
                                    // label.
                                    String year   = createdAt.substring(0, 4);
                                    String month  = createdAt.substring(5, 7);
                                    String day    = createdAt.substring(8, 10);

                                    changeToShamsi.GregorianToPersian(Integer.parseInt(year),Integer.parseInt(month),Integer.parseInt(day));

                                    PersianDate pdate = new PersianDate();
                                    pdate.setShYear(changeToShamsi.getYear());
                                    pdate.setShMonth(changeToShamsi.getMonth());
                                    pdate.setShDay(changeToShamsi.getDay());

                                    String mYear = ""+pdate.getShYear();

                                    // The label is the day, the Persian month name and the last
                                    // two digits of a four-digit Persian year.
                                    String result = pdate.getShDay()+" "+pdate.monthName()+" "+mYear.substring(2);

                                    txtView_firstSans.setText(result);

                                }
                            }catch (Exception e){
                            }

                            weekList=  response.body().getData().getWeeks();

                            // The weeks are reversed in place before initSans, which then opens
                            // the pager on the last index, the first week in the server's order.
                            Collections.reverse(weekList);
                            initSans(type_gender);


                        }
                        else {

                            Log.e(log+"sans_list_result","2");

                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken",token).commit();

                            Utility.showToastMessage(response.body().getMessage(),SansSelectActivity.this);
                            loadDialog.dismiss();

                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(log+"sans_list_result","3");
                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request"))
                        {
                            Log.e(log+"sans_list_result","4");
                            loginRequest();
                        }
                        // The load dialog is dismissed here because a failure means initSans did
                        // not run to close it.
                        loadDialog.dismiss();
                    }

                } else {
                    Log.e(log+"sans_list_result","5");

                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();
                    noNet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GetSans> call, Throwable t) {

                Log.e(log+"sans_list_result","6");
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();
                noNet.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Logs in again with the stored deviceId after a request was rejected as invalid. It stores
     * the new token but does not repeat the failed request, so the user is told to try again.
     */
    public void loginRequest()
    {

        // "empty" is sent when no deviceId was ever stored.
        String DeviceId = mShared.getString("deviceId","empty");

        RequestBody device = Utility.createFromString(DeviceId);

        ApiInterfaceService apiInterfaceService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);

        Call<Login> call = apiInterfaceService.login(device);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {

                if (response.isSuccessful()) {

                    if(response.body().getCode()==200)
                    {
                        String token = response.body().getToken();
                        mShared.edit().putString("accessToken",token).commit();

                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);

                    }
                    else if (response.body().getCode()==401) {

                        SharedPreferences.Editor mEditor = mShared.edit();
                        mEditor.putString("deviceId",""+"empty").commit();
                        mEditor.putBoolean("register", false).commit();

                        Intent i = new Intent(getApplicationContext(),SplashActivity.class);
                        i.putExtra("fromNotification","0");
                        startActivity(i);
                        finish();
                    }

                }

            }

            // A network failure during re-login does nothing: no toast and no retry.
            @Override
            public void onFailure(Call<Login> call, Throwable t) {

            }
        });

    }

    /**
     * onPause, onStop and onDestroy each cancel the shared load dialog if it is showing; pending
     * callbacks still run later and call dismiss on a dialog that is already gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadDialog!=null && loadDialog.isShowing())
        {
            loadDialog.cancel();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(loadDialog!=null && loadDialog.isShowing())
        {
            loadDialog.cancel();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        if(loadDialog!=null && loadDialog.isShowing())
        {
            loadDialog.cancel();
        }
    }



    /**
     * Shows the pre-invoice dialog with the selected slots, their count and the formatted total;
     * its reserve button closes it and opens the payment choice.
     */
    private void showAlertDialogPishFactor(){

        // The dialog and its window settings are created only once; the views below are looked up
        // and refilled on each call.
        if (dialog_pre_invoice == null) {

            dialog_pre_invoice = new Dialog(SansSelectActivity.this,android.R.style.Theme_Translucent);
            dialog_pre_invoice.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_pre_invoice.setCancelable(true);
            dialog_pre_invoice.setContentView(R.layout.dialog_pishfactor);

            WindowManager.LayoutParams lp = dialog_pre_invoice.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog_pre_invoice.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        TextView txtSansNumber =dialog_pre_invoice.findViewById(R.id.txtSansNumber);
        TextView txtPrice =dialog_pre_invoice.findViewById(R.id.txtPrice);
        TextView txtReserve =dialog_pre_invoice.findViewById(R.id.txtReserve);
        RecyclerView recycler_pish_factor =dialog_pre_invoice.findViewById(R.id.recyclerReservesPishFactor);

        // A new adapter is built on each call around the live listallselected list, so the dialog
        // lists the current selection.
        LinearLayoutManager recyclerView_layoutManager= new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false);
        AdapterListViewPishFactor recyclerView_adapter = new AdapterListViewPishFactor( getApplicationContext(),listallselected);

        recycler_pish_factor.setLayoutManager(recyclerView_layoutManager);
        recycler_pish_factor.setAdapter(recyclerView_adapter);
        recycler_pish_factor.setHasFixedSize(true);
        recycler_pish_factor.setNestedScrollingEnabled(false);
        recycler_pish_factor.setItemViewCacheSize(50);
        recycler_pish_factor.setDrawingCacheEnabled(true);
        recycler_pish_factor.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The count here comes from listallselected and the total from listallselectedPrice; the
        // two match because the lists are kept aligned.
        txtSansNumber.setText(""+listallselected.size());

        Double sum = 0.0;
        for (Double p : listallselectedPrice){
            sum+= p;
        }
        try {

            String str = (""+sum).replace(",","");

            String formatedPrice ="";

            if(str.length()>0) {
                Double amount = Double.parseDouble(str);
                DecimalFormat formatter = new DecimalFormat("#,###");
                formatedPrice = formatter.format(amount);
            }
            txtPrice.setText(FormatHelper.toPersianNumber(""+formatedPrice));
        }
        catch (Exception e){

            txtPrice.setText(FormatHelper.toPersianNumber(""+sum));

        }

        // The click listener is replaced on each call, so only one handler is ever attached to the
        // reused button.
        txtReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_pre_invoice.dismiss();
                showAlertPayement();

            }
        });

        dialog_pre_invoice.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_pre_invoice.show();

    }
    /**
     * Shows the payment-choice dialog with the total to pay and the wallet balance from
     * data_preOrderSans; the pay button acts on payment_type.
     */
    private void showAlertPayement() {

        if (dialog_select_payment == null) {

            dialog_select_payment = new Dialog(SansSelectActivity.this,android.R.style.Theme_Translucent);
            dialog_select_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_select_payment.setCancelable(true);
            dialog_select_payment.setContentView(R.layout.dialog_select_payment);

            WindowManager.LayoutParams lp = dialog_select_payment.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog_select_payment.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        LinearLayout linear_Online = dialog_select_payment.findViewById(R.id.linear_Online);
        LinearLayout linear_wallet = dialog_select_payment.findViewById(R.id.linear_wallet);
        CardView cardView_pay = dialog_select_payment.findViewById(R.id.cardView_pay);
        TextView txtPrice = dialog_select_payment.findViewById(R.id.txtPrice);
        TextView txtWallet = dialog_select_payment.findViewById(R.id.txtWallet);
        img_tick_online = dialog_select_payment.findViewById(R.id.img_tick_online);
        img_tick_wallet = dialog_select_payment.findViewById(R.id.img_tick_wallet);

        Double sum = 0.0;
        for (Double p : listallselectedPrice){
            sum+= p;
        }
        try {

            String str = (""+sum).replace(",","");

            String formatedPrice ="";

            if(str.length()>0) {
                Double amount = Double.parseDouble(str);
                DecimalFormat formatter = new DecimalFormat("#,###");
                formatedPrice = formatter.format(amount);
            }
            txtPrice.setText("قابل پرداخت: "+FormatHelper.toPersianNumber(""+formatedPrice)+" تومان ");
        }
        catch (Exception e){

            txtPrice.setText("قابل پرداخت: "+FormatHelper.toPersianNumber(""+sum)+" تومان ");

        }

        try {

            // The balance may be any type; its string form is parsed and formatted with thousand
            // separators, and if parsing fails the raw value is shown.
            Double balance = Double.parseDouble(data_preOrderSans.getBalance()+"");

            DecimalFormat formatter = new DecimalFormat("#,###");
            String formattedPrice=formatter.format(balance);

            txtWallet.setText("موجودی کیف پول شما: "+formattedPrice+" تومان ");
        }
        catch (Exception e){

            txtWallet.setText("موجودی کیف پول شما: "+data_preOrderSans.getBalance()+" تومان ");


        }

        cardView_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // payment_type 0 only asks the user to choose a method. 1 starts
                // paymentValidateSans with the dialog left open; 2 chooses the gateway by type and
                // then closes the dialog.
                if(payment_type==0)
                {
                    Utility.showToastMessage("لطفا نوع پرداخت را انتخاب نمایید.",SansSelectActivity.this);

                }
                else if(payment_type==1)
                {
                    paymentValidateSans();

                }
                else if(payment_type==2)
                {

                    // Type 0 uses the in-app ZarinPal flow; type 1 opens the url from the
                    // pre-order in a browser or another app that handles it. Any other type opens
                    // nothing, but the dialog still closes.
                    if(data_preOrderSans.getType()==0)
                    {
                        zarinPalPayment();
                    }
                    else if(data_preOrderSans.getType()==1)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(data_preOrderSans.getUrl()));
                        startActivity(intent);
                    }
                    dialog_select_payment.dismiss();
                }

            }
        });

        linear_Online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting a method only sets payment_type and swaps the highlight and tick
                // icons; no request starts until the pay button is tapped.
                payment_type=2;
                linear_Online.setBackgroundResource(R.drawable.pay_select);
                linear_wallet.setBackgroundResource(R.drawable.pay_unselect);
                img_tick_online.setVisibility(View.VISIBLE);
                img_tick_wallet.setVisibility(View.GONE);

            }
        });

        linear_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payment_type=1;
                linear_wallet.setBackgroundResource(R.drawable.pay_select);
                linear_Online.setBackgroundResource(R.drawable.pay_unselect);
                img_tick_wallet.setVisibility(View.VISIBLE);
                img_tick_online.setVisibility(View.GONE);

            }
        });

        dialog_select_payment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_select_payment.show();

    }

    /**
     * Shown when wallet payment returns code 400; yes starts an online payment for the same order
     * and no closes the dialog.
     */
    public void showAlertWallet(){

        if (dialog_pay_wallet == null) {

            dialog_pay_wallet = new Dialog(SansSelectActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_pay_wallet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_pay_wallet.setContentView(R.layout.dialog_pay_wallet);

            WindowManager.LayoutParams lp = dialog_pay_wallet.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog_pay_wallet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Before Jelly Bean the window flag hides the status bar; later versions use the decor
            // view's system UI flag instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                dialog_pay_wallet.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                dialog_pay_wallet.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        TextView txtView_yes = dialog_pay_wallet.findViewById(R.id.txtView_yes);
        TextView txtView_no = dialog_pay_wallet.findViewById(R.id.txtView_no);

        dialog_pay_wallet.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog_pay_wallet.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The dialog is shown before the listeners are attached; taps only arrive after this
        // method returns, so the handlers are in place by then.
        dialog_pay_wallet.show();

        txtView_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pay_wallet.dismiss();
            }
        });
        txtView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                zarinPalPayment();

            }
        });

    }

    /**
     * Profile form opened after checkReserve returns code 400. Valid input calls editProfile,
     * which may lead to mobile verification.
     */
    public void showAlert(){

        if (dialog_edit == null) {

            dialog_edit = new Dialog(SansSelectActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_edit.setContentView(R.layout.dialog_edit_profile);

            WindowManager.LayoutParams lp = dialog_edit.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog_edit.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                dialog_edit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                dialog_edit.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        image_user_dialog = dialog_edit.findViewById(R.id.image_user_dialog);

        RadioGroup radioGroup = dialog_edit.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Only the two known radio ids change gender; any other id keeps the previous
                // value.
                switch (checkedId)
                {
                    case R.id.radioMan:
                        gender = 0;
                        break;
                    case R.id.radioWoman:
                        gender = 1;
                        break;
                    default:
                }
            }
        });


        EditText input_name = dialog_edit.findViewById(R.id.input_name);
        EditText input_phone = dialog_edit.findViewById(R.id.input_phone);

        TextView txt_date = dialog_edit.findViewById(R.id.date);

        CardView cardView_edit = dialog_edit.findViewById(R.id.cardView_edit);
        CardView cardView_cancel = dialog_edit.findViewById(R.id.cardView_cancel);

        TextInputLayout input_layout_name = dialog_edit.findViewById(R.id.input_layout_name);
        TextInputLayout input_layout_phone = dialog_edit.findViewById(R.id.input_layout_phone);

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input_name.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(input_phone.getWindowToken(), 0);


        dialog_edit.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog_edit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_edit.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            dialog_edit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog_edit.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        cardView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_edit.dismiss();
            }
        });

        cardView_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                input_layout_name.setError(null);
                input_layout_phone.setError(null);

                // Checks run in order and stop at the first error: name present, phone present,
                // then phone exactly 11 characters.
                if (input_name.getText().toString().length() <= 0) {
                    input_layout_name.setError("وارد کردن نام الزامی است.");
                }
                else if (input_phone.getText().toString().length() <= 0) {
                    input_layout_phone.setError("وارد کردن شماره همراه الزامی است.");
                }
                else if (input_phone.getText().toString().length() != 11) {
                    input_layout_phone.setError("شماره همراه اشتباه است.");
                }
                else {

                    dialog_edit.dismiss();
                    // The leading character is replaced by "98": an 11-character input of 0
                    // followed by ten digits becomes 98 followed by those ten digits, 12
                    // characters in all.
                    String international_phone = "98"+input_phone.getText().toString().substring(1);
                    phone_=input_phone.getText().toString();
                    editProfile(input_name.getText().toString(),international_phone);
                }
            }
        });

        image_user_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without granted permission the tap requests it first; the picker opens from
                // onGranted.
                if(flag_permission){
                    selectImage();
                }else {
                    checkPermission();
                }

            }
        });
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's Persian date.
                PersianCalendar persianCalendar = new PersianCalendar();

                com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog datePickerDialog =
                        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(new com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based, so month 0 is stored as 1; the
                                // result has no zero padding.
                                date_select = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                                txt_date.setText(date_select);
                            }
                        }, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());

                datePickerDialog.show(getFragmentManager(), "tpd");

            }
        });

    }
    /**
     * Asks for storage read and write permissions through the Permissions library; only the
     * granted case is handled, where the flag is set and the picker opens.
     */
    private void checkPermission() {
        String [] PERMISSIONS={
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Permissions.check(getApplicationContext(), PERMISSIONS, null,null, new PermissionHandler() {

            @Override
            public void onGranted() {
                flag_permission =true;
                selectImage();
            }

        });
    }
    /**
     * Offers to pick a profile image from the gallery or to cancel.
     */
    private void selectImage() {

        final CharSequence[] options = { "انتخاب","لغو" };

        // an activity context is needed to show the dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(SansSelectActivity.this);
        builder.setTitle("انتخاب عکس از گالری!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Options are matched by their label text, so changing a label in options must be
                // matched here.
                if (options[item].equals("انتخاب")) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 2 is the value onActivityResult checks for the gallery
                        // result.
                        startActivityForResult(intent, 2);
                    }catch (OutOfMemoryError error){
                        Toast toast = Toast.makeText(getApplicationContext(),"Out Of Memory Error",Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                else if (options[item].equals("لغو")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }
    /**
     * Handles the gallery result: finds the file path of the chosen image, shows a cropped 70×70
     * preview, and stores the path for editProfile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {

                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    // The MediaStore DATA column gives the file path; the cursor is closed in
                    // finally even if reading the column throws.
                    Cursor c = getApplicationContext().getContentResolver().query(selectedImage, filePath, null, null, null);
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        pictureImagePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }


                    Bitmap bitmap = BitmapFactory.decodeFile(pictureImagePath);
                    // The preview is cropped to a centered square and scaled to 70×70 pixels; the
                    // file itself is uploaded at full size.
                    bitmap = crupAndScale(bitmap, 70);

                    attach_file = new File(pictureImagePath);

                    image_user_dialog.setImageBitmap(bitmap);

                    // If the path cannot be read, uploadImagePath stays "empty", so editProfile
                    // sends no picture.
                    String file = "empty";
                    try {
                        file = attach_file.getAbsolutePath();
                    }catch (Exception e){

                        e.printStackTrace();

                    }

                    uploadImagePath = file;

                }catch (Exception e){
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                }catch (OutOfMemoryError error){
                    Toast toast = Toast.makeText(getApplicationContext(),"خطای پر بودن حافظه",Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

        }
    }
    /**
     * Crops the largest centered square from the bitmap and scales it to scale×scale. Example: a
     * 1000×600 image gives shorter 600 and offset (1000-600)/2 = 200 on x, so a 600×600 square is
     * cut from x 200, y 0; a square source is cut at 0,0.
     */
    public static Bitmap crupAndScale (Bitmap source,int scale){
        int factor = source.getHeight() <= source.getWidth() ? source.getHeight() : source.getWidth();

        int longer = source.getHeight() >= source.getWidth() ? source.getHeight() : source.getWidth();

        int shorter = source.getHeight() <= source.getWidth() ? source.getHeight() : source.getWidth();

        factor = longer-factor;
        source = Bitmap.createBitmap(source, source.getHeight() >= source.getWidth() ? 0 :factor/2, source.getHeight() <= source.getWidth() ? 0 : factor/2, shorter, shorter);
        source = Bitmap.createScaledBitmap(source, scale, scale, false);
        return source;
    }

    /**
     * Sends the profile form. With a picture it uses a multipart request with the file, otherwise
     * plain form parts; with or without a birthday it picks the matching editUser overload.
     */
    private void editProfile(String name,String phone) {

        if(!uploadImagePath.equals("empty"))
        {
            File fileimg = new File(uploadImagePath);
            // The file size is computed in whole kilobytes; for example 3,145,728 bytes gives
            // 3072, which is above 2048, so the request is not sent.
            String imgSize = String.valueOf(fileimg.length()/1024);
            int size = Integer.parseInt(imgSize);

            if(size>2048){
                Utility.showToastMessage("حجم فایل انتخابی بایستی کمتر از 2 MB باشد.",SansSelectActivity.this);
                return;
            }
        }

        String pushpoleId ="";

        // The push service is initialized before its id is read; that id is sent as pushpole_id
        // and, with a picture, as the uploaded file name.
        PushPole.initialize(getApplicationContext(), true);
        pushpoleId = PushPole.getId(getApplicationContext());

        MyDeviceId myDeviceId = new MyDeviceId(SansSelectActivity.this);
        Utility.MyTokenParam tokenParam = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        // The entered name is sent as name, family and username.
        RequestBody name_ = Utility.createFromString(name);
        RequestBody family_ = Utility.createFromString(name);
        RequestBody username = Utility.createFromString(name);
        RequestBody mac_address = Utility.createFromString(getMacAddress(getApplicationContext()));
        RequestBody pushpole_id = Utility.createFromString(pushpoleId);
        RequestBody mobile = Utility.createFromString(phone);
        RequestBody device_id1 = Utility.createFromString(mShared.getString("deviceId","empty"));
        RequestBody device_id2 = Utility.createFromString(myDeviceId.getDeviceId());
        RequestBody birtday = Utility.createFromString(date_select);
        RequestBody gender_ = Utility.createFromString(""+gender);

        ApiInterfaceService apiInterfaceService =
                RetrofitClientInstance.getClient().create(ApiInterfaceService.class);

        Call<EditProfile> call;

        // Picture chosen: every text field is rebuilt as a multipart/form-data body; gender_ is
        // still the part created above.
        if(!uploadImagePath.equals("empty"))
        {
            List<MultipartBody.Part> multipartBodyAttach = new ArrayList<MultipartBody.Part>();

            if (!uploadImagePath.equals("empty")) {

                File file_image = new File(uploadImagePath);

                // The picture goes in the form part "profile_pic", with the push id as its file
                // name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("profile_pic", pushpoleId,
                        RequestBody.create(MediaType.parse("multipart/form-data"), file_image));

                multipartBodyAttach.add(body);
            }

            RequestBody name_list = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody family_list = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody username_list = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody mac_address_list = RequestBody.create(MediaType.parse("multipart/form-data"), getMacAddress(getApplicationContext()));
            RequestBody pushpole_id_list = RequestBody.create(MediaType.parse("multipart/form-data"), pushpoleId);
            RequestBody mobile_list = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
            RequestBody device_id1_list = RequestBody.create(MediaType.parse("multipart/form-data"), mShared.getString("deviceId","empty"));
            RequestBody device_id2_list = RequestBody.create(MediaType.parse("multipart/form-data"), myDeviceId.getDeviceId());
            RequestBody birtday_list = RequestBody.create(MediaType.parse("multipart/form-data"), date_select);


            // An empty birthday selects the overload without the birthday part, in both the
            // multipart and the plain branch.
            if(date_select.equals(""))
            {
                call = apiInterfaceService.editUser(tokenParam.getToken(), tokenParam.getNonce(), name_list,family_list, username_list,
                        mac_address_list, pushpole_id_list, mobile_list, device_id1_list,
                        device_id2_list, multipartBodyAttach,gender_);
            }
            else {
                call = apiInterfaceService.editUser(tokenParam.getToken(), tokenParam.getNonce(), name_list,family_list, username_list,
                        mac_address_list, pushpole_id_list, mobile_list, device_id1_list, birtday_list,
                        device_id2_list, multipartBodyAttach,gender_);
            }
        }
        else
        {

            if(date_select.equals(""))
            {
                call = apiInterfaceService.editUser(tokenParam.getToken(), tokenParam.getNonce(), name_, family_, username,
                        mac_address, pushpole_id, mobile, device_id1,
                        device_id2,gender_);
            }
            else {
                call = apiInterfaceService.editUser(tokenParam.getToken(), tokenParam.getNonce(), name_, family_, username,
                        mac_address, pushpole_id, mobile, device_id1, birtday,
                        device_id2,gender_);
            }

        }

        call.enqueue(new Callback<EditProfile>() {
            @Override
            public void onResponse(Call<EditProfile> call, Response<EditProfile> response) {

                Log.e(log+"edit", ""+response.code());

                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {

                        if (response.body().getCode() == 200) {

                            Log.e(log+"test_edit","1");

                            mShared.edit().putString("accessToken",response.body().getToken()).commit();

                            Utility.showToastMessage("با موفقیت به روز شد.",SansSelectActivity.this);

                        }
                        else if (response.body().getCode() == 403) {

                            Log.e(log+"test_edit","2");
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            showAlertMobile(name,phone);
                        }

                        else {

                            Log.e(log+"test_edit","3");
                            Log.e(log+"test_edit",""+response.body().getCode());

                            mShared.edit().putString("accessToken",response.body().getToken()).commit();
                            // For other codes the toast shows the body's data field as text rather
                            // than its message.
                            Utility.showToastMessage(""+response.body().getData().toString(),SansSelectActivity.this);


                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(log+"test_edit","catch");

                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);

                    }

                } else {

                    Log.e(log+"test_edit","!success");

                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<EditProfile> call, Throwable t) {

                Log.e(log+"test_edit","onFailure");

                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();

            }
        });
    }

    /**
     * Reads the Wi-Fi MAC address to send with the profile; when none is reported, a fixed
     * explanatory text is returned instead.
     */
    public String getMacAddress(Context context){
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();
        if(macAddress == null){
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    /**
     * Dialog that asks for the mobile verification code; a non-empty code closes it and passes
     * name, phone and code to verifyMobile.
     */
    public void showAlertMobile(final String name , final String phone) {

        if (dialog_mobile == null) {
            dialog_mobile = new Dialog(SansSelectActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_mobile.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_mobile.setContentView(R.layout.dialog_verify_mobile);
            WindowManager.LayoutParams lp = dialog_mobile.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog_mobile.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                dialog_mobile.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                dialog_mobile.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        final EditText edt_Code =  dialog_mobile.findViewById(R.id.edt_Code);
        final TextView main_timer_text = dialog_mobile.findViewById(R.id.main_timer_text);
        final TextView txtView_yes =  dialog_mobile.findViewById(R.id.txtView_yes);
        final TextView txtView_no =  dialog_mobile.findViewById(R.id.txtView_no);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edt_Code.getWindowToken(), 0);

        dialog_mobile.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog_mobile.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog_mobile.show();

        txtView_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_mobile.dismiss();
            }
        });


        txtView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edt_Code.getText().toString().length() <= 0) {

                    Utility.showToastMessage("وارد کردن کد الزامی است.",SansSelectActivity.this);

                }else {

                    dialog_mobile.dismiss();
                    verifyMobile(name,phone,edt_Code.getText().toString());
                }

            }
        });

    }

    /**
     * Sends the entered mobile code; on code 200 it stores the token and the local phone number,
     * then repeats editProfile with the original name and international phone.
     */
    private void verifyMobile(String name,String phone,String Code) {

        MyDeviceId myDeviceId = new MyDeviceId(SansSelectActivity.this);
        Utility.MyTokenParam tokenParam = Utility.newToken(SansSelectActivity.this);
        Utility.showLoadDialog(loadDialog,SansSelectActivity.this);

        RequestBody code = Utility.createFromString(Code);

        ApiInterfaceService apiInterfaceService =
                RetrofitClientInstance.getClient().create(ApiInterfaceService.class);

        Call<VerifyMobile> call = apiInterfaceService.verifyMobile(tokenParam.getToken(), tokenParam.getNonce(), code);
        call.enqueue(new Callback<VerifyMobile>() {
            @Override
            public void onResponse(Call<VerifyMobile> call, Response<VerifyMobile> response) {

                Log.e(log+"verify_mobile", ""+response.code());

                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {

                        if (response.body().getCode() == 200) {

                            mShared.edit().putString("accessToken",response.body().getToken()).commit();

                            // The stored "mobile" value is phone_, the local 11-character form,
                            // not the 98-prefixed number sent to the server.
                            mShared.edit().putString("mobile",phone_).commit();
                            editProfile(name,phone);

                        }
                        else {

                            mShared.edit().putString("accessToken",response.body().getToken()).commit();
                            Utility.showToastMessage(""+response.body().getData().toString(),SansSelectActivity.this);


                        }
                    }
                    catch (Exception e)
                    {
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    }

                } else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<VerifyMobile> call, Throwable t) {

                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.",SansSelectActivity.this);
                loadDialog.dismiss();
            }
        });
    }
}
