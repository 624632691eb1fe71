/*
 * Shows the user's reservations in two paged lists, one for court sessions and one for training
 * classes, with two tab labels that switch between them. Each list has its own RecyclerView,
 * adapter, backing list, page counter and scroll-loading flags. Swiping to refresh or tapping a
 * tab resets that state and calls a fetch method, which requests page counter + 1, appends the
 * results and saves the returned access token in shared preferences. Tapping a row packs its
 * fields into an Intent for a detail screen. If a response can't be read and its message names an
 * invalid API request, loginRequest signs in again with the stored device id.
 */
package com.zenrovik.courtreservation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrovik.courtreservation.adapter.AdapterListViewReserve;
import com.zenrovik.courtreservation.adapter.AdapterListViewReserveClassList;
import com.zenrovik.courtreservation.api_model.get_reserve_list.Datum;
import com.zenrovik.courtreservation.api_model.get_reserve_list.GetReserveList;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.reserve_class_list.ReserevClassList;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.ChangeToShamsi;
import com.zenrovik.courtreservation.view.RecyclerItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;

public class ReserveListActivity extends Activity implements View.OnClickListener {
    /**
     * One dialog shared by both fetch methods: each shows it before its request and dismisses it
     * when the response or failure arrives.
     */
    private Dialog loadDialog;
    private TextView txtClassList;
    private TextView txtComplexList;
    RelativeLayout relative_complexList, relative_classList;
    private SwipeRefreshLayout swipeRefreshLayoutComplex, swipeRefreshLayoutClass;

    /**
     * Preferences file "key", opened in onCreate, holds "accessToken", "deviceId" and "register".
     */
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    /**
     * Backing list for the court-session adapter; a reset swaps in a new empty list and hands it
     * to adapter.update, so clicks and appends must read this field rather than an older
     * reference.
     */
    private List<Datum> arrayData;
    private AdapterListViewReserve adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TextView txtEmpty, tryAgain;
    /**
     * Both listeners call onLoadMore, whose body below uses the fields that follow to decide
     * whether to fetch another page.
     */
    EndlessRecyclerViewScrollListener scrollListener, scrollListenerclass;

    /**
     * Backing list for the class adapter, kept the same way as arrayData.
     */
    private List<com.zenrovik.courtreservation.api_model.reserve_class_list.Datum> arrayDataClass;
    private AdapterListViewReserveClassList adapterClass;
    private RecyclerView recyclerViewClass;
    private LinearLayoutManager linearLayoutManagerClass;
    /**
     * pageclass is the last class page requested; getListClass asks for pageclass + 1, so a reset
     * to 0 makes the next request page 1. The three counters are refreshed from the layout manager
     * on each onLoadMore call.
     */
    int pageclass = 0, class_firstVisibleItem, class_visibleItemCount, class_totalItemCount;
    /**
     * Item count seen when the last class page arrived; loading is cleared only once the count
     * grows past this value.
     */
    private int class_previousTotal = 0;
    /**
     * Starts true, so a scroll event before the first page arrives waits until items are added.
     */
    private boolean class_loading = true;
    /**
     * A new page is requested once the last loaded item is within this many items below the first
     * visible position.
     */
    private int class_visibleThreshold = 15;

    /**
     * Same paging state as the class fields, for the court-session list and getListReserve.
     */
    int page = 0, complex_firstVisibleItem, complex_visibleItemCount, complex_totalItemCount;
    private int complex_previousTotal = 0;
    private boolean complex_loading = true;
    private int complex_visibleThreshold = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservelist);

        // The policy built here permits every operation on the main thread, for each version above
        // FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Hides the soft keyboard if a view already has focus, and the next step keeps it hidden
        // for this window.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The editor is taken once here, but the fetch and login callbacks call edit() again for
        // each write.
        mShared = getSharedPreferences("key", Context.MODE_PRIVATE);
        mEditor = mShared.edit();
        // initUI has to run first: initList ends by calling getListReserve, which reads
        // swipeRefreshLayoutComplex, and that is assigned in initUI. The listeners set in initUI
        // read the adapters only when they fire, so they are safe to build before the adapters
        // exist.
        initUI();
        initList();
        initListClass();

    }

    /**
     * Finds the tab labels, containers and swipe layouts and wires the two tabs and two refresh
     * gestures, each of which resets one list's paging state and then fetches its first page.
     */
    private void initUI() {
        loadDialog = new Dialog(this, R.style.CustomDialogTheme);
        txtClassList = findViewById(R.id.txtClassList);
        relative_complexList = findViewById(R.id.relative_complexList);
        relative_classList = findViewById(R.id.relative_classList);
        txtComplexList = findViewById(R.id.txtComplexList);
        txtEmpty = findViewById(R.id.txtEmpty);

        swipeRefreshLayoutClass = findViewById(R.id.swipe_class);
        swipeRefreshLayoutClass.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets every class paging field to its starting value and clears the screen
                // before the fetch; the fetch then requests page 1 and appends to the new empty
                // list.
                arrayDataClass = new ArrayList<>();
                pageclass = 0;
                class_previousTotal = 0;
                class_loading = true;
                class_visibleThreshold = 15;
                adapterClass.update(arrayDataClass);
                getListClass();

            }
        });


        // The class tab resets class paging, stops both refresh spinners, highlights itself, greys
        // the other tab, shows the class container and fetches page 1. Each tap fetches again from
        // the start.
        txtClassList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrayDataClass = new ArrayList<>();
                pageclass = 0;
                class_previousTotal = 0;
                class_loading = true;
                class_visibleThreshold = 15;
                adapterClass.update(arrayDataClass);


                // Both spinners are stopped because only one container stays visible, and a
                // spinner in the hidden one would be left running.
                if (swipeRefreshLayoutClass.isRefreshing()){
                    swipeRefreshLayoutClass.setRefreshing(false);
                }

                if (swipeRefreshLayoutComplex.isRefreshing()){
                    swipeRefreshLayoutComplex.setRefreshing(false);
                }


                txtClassList.setTextColor(getResources().getColor(R.color.white));
                txtClassList.setBackgroundResource(R.drawable.white_line);
                txtComplexList.setTextColor(getResources().getColor(R.color.grayTxt));
                txtComplexList.setBackgroundResource((R.color.transparent));
                relative_classList.setVisibility(View.VISIBLE);
                relative_complexList.setVisibility(View.GONE);
                getListClass();

            }
        });


        // Mirror of the class tab for the court-session list: reset, stop spinners, swap tab
        // styles and containers, then getListReserve.
        txtComplexList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrayData = new ArrayList<>();
                page = 0;
                complex_previousTotal = 0;
                complex_loading = true;
                complex_visibleThreshold = 15;
                adapter.update(arrayData);

                if (swipeRefreshLayoutClass.isRefreshing()){
                    swipeRefreshLayoutClass.setRefreshing(false);
                }

                if (swipeRefreshLayoutComplex.isRefreshing()){
                    swipeRefreshLayoutComplex.setRefreshing(false);
                }


                txtComplexList.setTextColor(getResources().getColor(R.color.white));
                txtComplexList.setBackgroundResource(R.drawable.white_line);
                txtClassList.setTextColor(getResources().getColor(R.color.grayTxt));
                txtClassList.setBackgroundResource((R.color.transparent));
                relative_complexList.setVisibility(View.VISIBLE);
                relative_classList.setVisibility(View.GONE);
                getListReserve();

            }
        });

        // Assigned after the tab listeners that read it; this works because those listeners only
        // run once the user taps.
        swipeRefreshLayoutComplex = findViewById(R.id.swipe);
        // Set an listener to call when we refresh the list
        swipeRefreshLayoutComplex.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the complex tab, but the spinner is left running; getListReserve
                // stops it when its response or failure arrives.
                arrayData = new ArrayList<>();
                page = 0;
                complex_previousTotal = 0;
                complex_loading = true;
                complex_visibleThreshold = 15;
                adapter.update(arrayData);
                getListReserve();

            }
        });

    }


    /**
     * Builds the class list on R.id.recycler with a vertical layout manager, its adapter and
     * scroll paging. Unlike initList it makes no request, so class data first loads when its tab
     * is tapped.
     */
    private void initListClass() {
        recyclerViewClass = findViewById(R.id.recycler);
        linearLayoutManagerClass = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        arrayDataClass = new ArrayList<>();
        arrayDataClass.clear();
        adapterClass = new AdapterListViewReserveClassList(this, arrayDataClass);
        recyclerViewClass.setLayoutManager(linearLayoutManagerClass);
        recyclerViewClass.setAdapter(adapterClass);
        recyclerViewClass.setHasFixedSize(true);
        recyclerViewClass.setNestedScrollingEnabled(false);
        recyclerViewClass.setItemViewCacheSize(15);
        recyclerViewClass.setDrawingCacheEnabled(true);
        recyclerViewClass.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Loading is cleared only after the item count has grown past class_previousTotal, so one
        // page is requested at a time. A new page is then requested when totalItemCount -
        // visibleItemCount <= firstVisibleItem + 15. For example, with 40 items, 8 on screen and
        // the first visible at 17, 32 <= 32 and a fetch starts; with the first visible at 10, 32
        // <= 25 fails and nothing happens.
        scrollListenerclass = new EndlessRecyclerViewScrollListener(linearLayoutManagerClass) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount, RecyclerView view) {
                class_visibleItemCount = recyclerViewClass.getChildCount();
                class_totalItemCount = linearLayoutManagerClass.getItemCount();
                class_firstVisibleItem = linearLayoutManagerClass.findFirstVisibleItemPosition();
                if (class_loading) {
                    if (class_totalItemCount > class_previousTotal) {
                        class_loading = false;
                        class_previousTotal = class_totalItemCount;
                    }
                }
                if (!class_loading && (class_totalItemCount - class_visibleItemCount)
                        <= (class_firstVisibleItem + class_visibleThreshold)) {
                    Log.e("Yaeye!", "end called");
                    // load more items
                    class_loading = true;
                    // Takes the page number the listener passes in, so the request that follows is
                    // for pageNumber + 1.
                    pageclass = pageNumber;
                    getListClass();
                }

            }
        };
        recyclerViewClass.addOnScrollListener(scrollListenerclass);
        // A tap on a class row opens ResultOfWalletClassActivity with type 1 and the class, coach,
        // court and complex details. Phone, address, lat and lng are sent as empty strings and
        // "0".
        recyclerViewClass.addOnItemTouchListener(
                new RecyclerItemClickListener(ReserveListActivity.this, recyclerViewClass, new RecyclerItemClickListener.OnItemClickListener() {
                    // Click item listener
                    @Override
                    public void onItemClick(View view, int position) {
                        // Any exception while reading the nested class, coach, court or complex
                        // objects lands in the empty catch at the end, so the tap opens nothing.
                        try {
                            Intent i = new Intent(ReserveListActivity.this, ResultOfWalletClassActivity.class);
                            i.putExtra("type", 1);

                            i.putExtra("phone_number", "");

                            i.putExtra("lat", "0");
                            i.putExtra("lng", "0");

                            // Concatenating with "" turns the trace code into a string, so a null
                            // becomes the text "null".
                            i.putExtra("tracking_code", "" + arrayDataClass.get(position).getTraceCode());

                            i.putExtra("address", "");
                            i.putExtra("name", arrayDataClass.get(position).getTrainingClass().getTitle());
                            i.putExtra("coachname", arrayDataClass.get(position).getTrainingClass().getCoach().getName());


                            i.putExtra("complexName",arrayDataClass.get(position).getTrainingClass().getCourt().getComplex().getName());
                            i.putExtra("salonName", arrayDataClass.get(position).getTrainingClass().getCourt().getName());
                            i.putExtra("info", arrayDataClass.get(position).getTrainingClass().getDescriptions());

                            // DecimalFormat "#,###" groups thousands, so a cost of 150000 becomes
                            // "150,000" before the currency suffix. If parsing fails, for example
                            // on a null cost, the raw value is used with the same suffix.
                            try {
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                double myNumber = Double.parseDouble("" + arrayDataClass.get(position).getTrainingClass().getCost());
                                i.putExtra("price", formatter.format(myNumber) + " تومان ");
                            } catch (Exception e) {
                                i.putExtra("price", arrayDataClass.get(position).getTrainingClass().getCost() + " تومان ");

                            }

                            // The poster URL is the media_url string resource followed by the
                            // coach image id; with no image id an empty string is sent.
                            if (arrayDataClass.get(position).getTrainingClass().getCoach().getImageId()!= null) {
                                String poster = getString(R.string.media_url) + arrayDataClass.get(position).getTrainingClass().getCoach().getImageId().toString();
                                i.putExtra("poster", poster);
                            } else {
                                i.putExtra("poster", "");
                            }
                            // NEW_TASK and CLEAR_TOP are set on the Intent before the detail
                            // screen starts.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        } catch (Exception e) {


                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Fetches one page of class reservations with a fresh token and nonce from Utility.newToken.
     * The page number is pageclass + 1, and the call is enqueued, so results arrive on the
     * callback after this method returns.
     */
    private void getListClass() {
        final Utility.MyTokenParam param = Utility.newToken(ReserveListActivity.this);

        Utility.showLoadDialog(loadDialog, ReserveListActivity.this);
        int nextpage = pageclass + 1;
        ApiInterfaceService api = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<ReserevClassList> call = api.getReserveClassList(param.getToken(), param.getNonce(), "" + nextpage);
        call.enqueue(new Callback<ReserevClassList>() {
            @Override
            public void onResponse(Call<ReserevClassList> call, Response<ReserevClassList> response) {
                // The body carries the access token, so only the status is logged
                Log.e("reserve_class_list", "code: " + response.code());
                // Only a successful HTTP status reaches the body checks. Any other status gets the
                // generic retry toast in the else branch.
                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {
                        // The body's code is compared as an int here. On 200 the returned token
                        // replaces the stored accessToken, the page is appended to arrayDataClass,
                        // and the empty label is shown only when the whole list is still empty
                        // after the append.
                        if (response.body().getCode() == 200) {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            arrayDataClass.addAll(response.body().getData().getData());

                            // The adapter is refreshed only when the list holds items, so an empty
                            // first page leaves it as it was after the reset.
                            if (arrayDataClass.size() > 0) {
                                adapterClass.update(arrayDataClass);
                            }
                            if (arrayDataClass.size() <= 0) {
                                txtEmpty.setVisibility(View.VISIBLE);
                            } else {
                                txtEmpty.setVisibility(View.GONE);
                            }
                            if (swipeRefreshLayoutClass.isRefreshing()) {
                                swipeRefreshLayoutClass.setRefreshing(false);
                            }
                        } else {
                            // For any other body code the token is still saved, and the server's
                            // message is shown as a toast.
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ReserveListActivity.this);
                            if (swipeRefreshLayoutClass.isRefreshing()) {
                                swipeRefreshLayoutClass.setRefreshing(false);
                            }

                        }
                    } catch (Exception e) {
                        // Reached when the body or its nested data is missing or throws. The
                        // spinner is stopped first, then a re-login starts only if the body's
                        // message contains "Not a valid API request".
                        if (swipeRefreshLayoutClass.isRefreshing()) {
                            swipeRefreshLayoutClass.setRefreshing(false);
                        }

                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                            loginRequest();

                        }
                    }

                } else {

                    // On a non-success status the dialog is dismissed after the toast, which
                    // matches the order in onFailure.
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ReserveListActivity.this);
                    loadDialog.dismiss();
                    if (swipeRefreshLayoutClass.isRefreshing()) {
                        swipeRefreshLayoutClass.setRefreshing(false);
                    }

                }
            }

            @Override
            public void onFailure(Call<ReserevClassList> call, Throwable t) {

                // Network or conversion failure: generic toast, dismiss the dialog, stop the
                // spinner. Paging state is left unchanged, so class_loading stays true until the
                // item count grows.
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ReserveListActivity.this);
                loadDialog.dismiss();
                if (swipeRefreshLayoutClass.isRefreshing()) {
                    swipeRefreshLayoutClass.setRefreshing(false);
                }

            }
        });
    }


    /**
     * Builds the court-session list on R.id.recyclerComplexes with the same layout, caching and
     * scroll paging as the class list. It uses the application context and ends by loading the
     * first page, which is what fills the screen when the activity opens.
     */
    private void initList() {
        recyclerView = findViewById(R.id.recyclerComplexes);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        arrayData = new ArrayList<>();
        arrayData.clear();
        adapter = new AdapterListViewReserve(getApplicationContext(), arrayData);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(15);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Same gate as the class listener, using the complex_ fields: wait for the count to grow
        // past complex_previousTotal, then fetch when the end is within 15 items of the first
        // visible row.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount, RecyclerView view) {
                complex_visibleItemCount = recyclerView.getChildCount();
                complex_totalItemCount = linearLayoutManager.getItemCount();
                complex_firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                if (complex_loading) {
                    if (complex_totalItemCount > complex_previousTotal) {
                        complex_loading = false;
                        complex_previousTotal = complex_totalItemCount;
                    }
                }
                if (!complex_loading && (complex_totalItemCount - complex_visibleItemCount)
                        <= (complex_firstVisibleItem + complex_visibleThreshold)) {
                    Log.e("Yaeye!", "end called");
                    // load more items
                    complex_loading = true;
                    page = pageNumber;
                    getListReserve();
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // A tap on a session row opens ReserveDetailActivity with the complex's contact, location,
        // date, time, court and price fields read through getSans().
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    // Click item listener
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            Intent i = new Intent(getApplicationContext(), ReserveDetailActivity.class);
                            i.putExtra("type", 1);

                            i.putExtra("phone_number", arrayData.get(position).getSans().getCourt().getComplex().getPhone());

                            // Both coordinates must be present; if either one is null, both are
                            // sent as "0".
                            if (arrayData.get(position).getSans().getCourt().getComplex().getLat() != null && arrayData.get(position).getSans().getCourt().getComplex().getLng() != null) {
                                i.putExtra("lat", arrayData.get(position).getSans().getCourt().getComplex().getLat().toString());
                                i.putExtra("lng", arrayData.get(position).getSans().getCourt().getComplex().getLng().toString());
                            } else {
                                i.putExtra("lat", "0");
                                i.putExtra("lng", "0");
                            }
                            i.putExtra("tracking_code", arrayData.get(position).getTraceCode());

                            i.putExtra("address", arrayData.get(position).getSans().getCourt().getComplex().getAddress());
                            i.putExtra("name", arrayData.get(position).getSans().getCourt().getComplex().getName());
                            // createdAt is read as year at characters 0-4, month at 5-7 and day at
                            // 8-10. ChangeToShamsi converts those to the Persian calendar, and
                            // PersianDate supplies the month name. A string that is too short or
                            // not numeric throws, and the outer catch then drops the tap.
                            if (arrayData.get(position).getCreatedAt() != null) {
                                ChangeToShamsi changeToShamsi = new ChangeToShamsi();

                                String date = arrayData.get(position).getCreatedAt();

                                String year = date.substring(0, 4);
                                String month = date.substring(5, 7);
                                String day = date.substring(8, 10);
                                changeToShamsi.GregorianToPersian(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                                PersianDate persianDate = new PersianDate();
                                persianDate.setShYear(changeToShamsi.getYear());
                                persianDate.setShMonth(changeToShamsi.getMonth());
                                persianDate.setShDay(changeToShamsi.getDay());


                                // The date extra is "day monthName yy", keeping only the last two
                                // digits of the four-digit Persian year through substring(2).
                                String year_p = persianDate.getShYear() + "";
                                i.putExtra("date", (persianDate.getShDay() + " " + persianDate.monthName() + " " + year_p.substring(2) + ""));

                            } else {

                                // Rows with no creation date get a fixed text in place of the
                                // date.
                                i.putExtra("date", "بدون تاریخ");
                            }
                            // Each time is cut to its first five characters and joined with "-",
                            // finish time first and then start time. A time shorter than five
                            // characters throws into the outer catch.
                            i.putExtra("hour", arrayData.get(position).getSans().getFinishTime().substring(0, 5) + "-" + arrayData.get(position).getSans().getStartTime().substring(0, 5));

                            i.putExtra("salonName", arrayData.get(position).getSans().getCourt().getName());
                            // A null court description is sent as "-".
                            if (arrayData.get(position).getSans().getCourt().getDescription() != null) {
                                i.putExtra("info", arrayData.get(position).getSans().getCourt().getDescription().toString());
                            } else {
                                i.putExtra("info", "-");
                            }

                            // Same thousands grouping and fallback as the class row, applied to
                            // the session cost.
                            try {
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                double myNumber = Double.parseDouble("" + arrayData.get(position).getSans().getCost());
                                i.putExtra("price", formatter.format(myNumber) + " تومان ");
                            } catch (Exception e) {
                                i.putExtra("price", arrayData.get(position).getSans().getCost() + " تومان ");

                            }
                            // The poster is the row's court image value as given, with no
                            // media_url prefix, unlike the class row.
                            i.putExtra("poster", arrayData.get(position).getCourtImage());
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        } catch (Exception e) {


                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );
        // Initial load of the session list, which runs from onCreate through initList.
        getListReserve();
    }

    /**
     * Fetches one page of court-session reservations for page + 1, with a token made from the
     * application context. Its callbacks mirror getListClass but drive the complex spinner and
     * adapter.
     */
    private void getListReserve() {

        final Utility.MyTokenParam param = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog, ReserveListActivity.this);
        int nextpage = page + 1;
        ApiInterfaceService api = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<GetReserveList> call = api.getReserveList(param.getToken(), param.getNonce(), "" + nextpage);
        call.enqueue(new Callback<GetReserveList>() {
            @Override
            public void onResponse(Call<GetReserveList> call, Response<GetReserveList> response) {
                // The body carries the access token, so only the status is logged
                Log.e("resreve_list", "code: " + response.code());
                if (response.isSuccessful()) {

                    loadDialog.dismiss();

                    try {
                        // The code here is compared as the string "200", whereas getListClass
                        // compares an int. Any other value takes the else branch.
                        if (response.body().getCode().equals("200")) {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            // Appends to arrayData, which a reset replaced, so a refresh starts
                            // from an empty list instead of adding to the old rows.
                            arrayData.addAll(response.body().getData().getData());
                            if (arrayData.size() > 0) {
                                adapter.update(arrayData);
                            }

                            if (swipeRefreshLayoutComplex.isRefreshing()) {
                                swipeRefreshLayoutComplex.setRefreshing(false);
                            }
                        } else {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage(response.body().getMessage(), ReserveListActivity.this);
                            if (swipeRefreshLayoutComplex.isRefreshing()) {
                                swipeRefreshLayoutComplex.setRefreshing(false);
                            }

                        }
                    } catch (Exception e) {
                        if (swipeRefreshLayoutComplex.isRefreshing()) {
                            swipeRefreshLayoutComplex.setRefreshing(false);
                        }

                        // Same recovery as the class fetch: a re-login only when the unreadable
                        // body still carries a message containing "Not a valid API request".
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                            loginRequest();

                        }
                    }

                } else {

                    // Non-success HTTP status: toast, dismiss the loading dialog, stop the complex
                    // spinner.
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ReserveListActivity.this);
                    loadDialog.dismiss();
                    if (swipeRefreshLayoutComplex.isRefreshing()) {
                        swipeRefreshLayoutComplex.setRefreshing(false);
                    }

                }
            }

            @Override
            public void onFailure(Call<GetReserveList> call, Throwable t) {

                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ReserveListActivity.this);
                loadDialog.dismiss();
                if (swipeRefreshLayoutComplex.isRefreshing()) {
                    swipeRefreshLayoutComplex.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Signs in again with the stored device id, or "empty" if none was saved. It does not repeat
     * the failed list request, so the user has to refresh or tap a tab again.
     */
    public void loginRequest() {
        String deviceId = mShared.getString("deviceId", "empty");
        final RequestBody deviceIdRequest = Utility.createFromString(deviceId);
        ApiInterfaceService api = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<Login> call = api.login(deviceIdRequest);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {

                if (response.isSuccessful()) {
                    try {
                        // On 200 the new token is stored and the generic retry toast is shown,
                        // asking the user to try again now that a token is saved.
                        if (response.body().getCode() == 200) {
                            String token = response.body().getToken();
                            mShared.edit().putString("accessToken", token).commit();
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", ReserveListActivity.this);
                        } else if (response.body().getCode() == 401) {
                            SharedPreferences.Editor editor = mShared.edit();
                            editor.putString("deviceId", "empty").commit();
                            editor.putBoolean("register", false).commit();
                            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                            i.putExtra("fromNotification", "0");
                            startActivity(i);
                            finish();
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


    @Override
    public void onClick(View v) {
        // Reads the id and does nothing with it, so clicks routed here have no effect.
        v.getId();
    }

    /**
     * The three lifecycle overrides each cancel the shared loading dialog if it is still showing,
     * so it is closed once the screen goes to the background or is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause comes before onStop and onDestroy, so the later two usually find the dialog
        // already closed, and the isShowing check skips them.
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.cancel();
    }

}
