/*
 * Shows two paged lists in one screen, sports complexes and classes, and the two header texts
 * switch which list's container is visible. Each list has its own backing list, adapter, page
 * counter and load-more flags. Every reset clears these and then calls that list's fetch method,
 * which requests the next one-based page and appends the rows it gets. Both fetch methods save the
 * token from each response body into the shared preferences. When a response fails to parse and
 * its message reports an invalid API request, loginRequest signs in again with the stored device
 * id.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrovik.courtreservation.adapter.AdapterListViewClassList;
import com.zenrovik.courtreservation.adapter.ComplexListAdapter2;
import com.zenrovik.courtreservation.api_model.complexes.Datum;
import com.zenrovik.courtreservation.api_model.complexes.GetComplexes;
import com.zenrovik.courtreservation.api_model.get_class_list.GetclassList;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields prefixed class_ together with pageclass drive the class list, and those prefixed
 * complex_ together with page drive the complex list; the two lists share only loadDialog and the
 * preferences, and noNet is used by the complex list alone.
 */
public class FragmentComplexSelect extends Fragment {
    private View mView;
    private RecyclerView recyclerView, recyclerViewClass;
    private ComplexListAdapter2 adapter;
    private AdapterListViewClassList adapterClass;
    private SharedPreferences mShared;
    /**
     * Used only by loginRequest's 401 branch; every token write elsewhere opens a fresh editor
     * with mShared.edit().
     */
    SharedPreferences.Editor mEditor;
    private RelativeLayout noNet;
    private SwipeRefreshLayout swipeRefreshLayoutComplex, swipeRefreshLayoutClass;
    private TextView txtComplexList, tryAgain, txtEmpty, txtClassList;
    RelativeLayout relative_complexList, relative_classList;
    private Dialog loadDialog;
    /**
     * Snapshots refreshed at the start of each onLoadMore call and read only inside that same
     * call.
     */
    int complex_totalItemCount, class_totalItemCount;
    int complex_visibleItemCount, class_visibleItemCount;
    int complex_firstVisibleItem, class_firstVisibleItem;
    EndlessRecyclerViewScrollListener scrollListener, scrollListenerclass;
    /**
     * The adapter's backing list. Each reset replaces it and passes the new list to
     * adapter.update, so the click handler's arrayData.get(position) indexes the same rows the
     * adapter shows.
     */
    private List<Datum> arrayData;
    private List<com.zenrovik.courtreservation.api_model.get_class_list.Datum> arrayDataClass;
    private LinearLayoutManager linearLayoutManager, linearLayoutManagerClass;

    /**
     * Zero-based; getListClass sends pageclass + 1, so 0 asks for page "1".
     */
    int pageclass = 0;
    /**
     * The item count recorded when the last load was seen to finish; onLoadMore compares the
     * current count against it to decide whether a fetch has landed.
     */
    private int class_previousTotal = 0;
    /**
     * Starts true, so the first onLoadMore only records the count and cannot fire a second request
     * before the first page has arrived.
     */
    private boolean class_loading = true;
    /**
     * The prefetch distance. With 60 items, 8 on screen and the first visible at 3, the check 60 -
     * 8 <= 3 + 50 gives 52 <= 53, so the next page is requested.
     */
    private int class_visibleThreshold = 50;

    /**
     * Zero-based like pageclass; getComplexes sends page + 1.
     */
    int page = 0;
    private int complex_previousTotal = 0;
    private boolean complex_loading = true;
    /**
     * With 20 items, 6 on screen and the first visible at 4, the check 20 - 6 <= 4 + 10 gives 14
     * <= 14, so a fetch fires.
     */
    private int complex_visibleThreshold = 10;
    /**
     * True only when the fragment was marked visible while mView was still null, so onCreateView
     * can replay that hint once the views exist.
     */
    private boolean visibleBeforeView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates one layout that holds both list containers, both header texts and the noNet
        // overlay.
        mView = inflater.inflate(R.layout.fragment_reserve, container, false);
        // This private "key" file holds accessToken, deviceId and register.
        mShared = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE);
        mEditor = mShared.edit();

        // initUI builds loadDialog and the refresh layouts that both fetch methods use. The two
        // list setups create the adapters that the listeners registered in initUI read when they
        // fire. The replayed hint below needs all of them in place.
        initUI();
        initList();
        initListClass();
        // Without this replay, a first pager page that was marked visible early would stay empty
        // until the user tapped a header or refreshed.
        if (visibleBeforeView) {
            setUserVisibleHint(true);
        }

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager marks its first page visible before the page's view is made; onCreateView calls
        // this again then
        visibleBeforeView = isVisibleToUser && mView == null;

        // A visible hint that arrives with no view yet only sets visibleBeforeView above; a hidden
        // hint does nothing here.
        if (isVisibleToUser && mView != null) {

            // A tab_num of 2 opens the class list, and any other value opens complexes. Both
            // branches set it back to 1, so a later visibility change opens complexes unless
            // tab_num is set to 2 again.
            if (FragmentHome.tab_num == 2) {

                // Highlights the chosen header with a white color and the line background, greys
                // the other header, and swaps which container is shown. The header taps use the
                // same styling.
                txtClassList.setTextColor(getResources().getColor(R.color.white));
                txtClassList.setBackgroundResource(R.drawable.white_line);
                txtComplexList.setTextColor(getResources().getColor(R.color.grayTxt));
                txtComplexList.setBackgroundResource(R.color.transparent);
                relative_classList.setVisibility(View.VISIBLE);
                relative_complexList.setVisibility(View.GONE);

                // Resets class paging to its initial state and shows an empty list before
                // fetching, so old rows do not remain while page 1 loads.
                arrayDataClass = new ArrayList<>();
                pageclass = 0;
                class_previousTotal = 0;
                class_loading = true;
                class_visibleThreshold = 50;
                adapterClass.update(arrayDataClass);

                getListClass();

                FragmentHome.tab_num = 1;

            }
            else {
                txtComplexList.setTextColor(getResources().getColor(R.color.white));
                txtComplexList.setBackgroundResource(R.drawable.white_line);
                txtClassList.setTextColor(getResources().getColor(R.color.grayTxt));
                txtClassList.setBackgroundResource(R.color.transparent);
                relative_complexList.setVisibility(View.VISIBLE);
                relative_classList.setVisibility(View.GONE);
                // Same reset for the complex list: a new backing list, page 0, the count baseline
                // cleared and the loading gate closed.
                arrayData = new ArrayList<>();
                page = 0;
                complex_previousTotal = 0;
                complex_loading = true;
                complex_visibleThreshold = 10;
                adapter.update(arrayData);

                getComplexes();

                FragmentHome.tab_num = 1;
            }
        }

    }

    private void initList() {

        recyclerView = mView.findViewById(R.id.recyclerComplexes);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        arrayData = new ArrayList<>();
        arrayData.clear();
        // The adapter starts out with the same list instance as arrayData.
        adapter = new ComplexListAdapter2(getActivity(), arrayData);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(10);

        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The listener passes in a pageNumber, which becomes page. The count check below decides
        // whether a request is actually sent.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount, RecyclerView view) {

                complex_visibleItemCount = recyclerView.getChildCount();
                complex_totalItemCount = linearLayoutManager.getItemCount();
                complex_firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // The loading flag opens only when the item count has grown past the recorded
                // baseline. For example, a baseline of 10 and a fetch that appends 10 rows gives
                // 20 > 10, which clears loading and sets the baseline to 20. A fetch that adds
                // nothing leaves loading true, so no more pages are requested until a reset.
                if (complex_loading) {
                    if (complex_totalItemCount > complex_previousTotal) {
                        complex_loading = false;
                        complex_previousTotal = complex_totalItemCount;
                    }
                }

                // Fires when the rows left past the screen are within the threshold of the first
                // visible row; see the worked example at the threshold field.
                if (!complex_loading && (complex_totalItemCount - complex_visibleItemCount)
                        <= (complex_firstVisibleItem + complex_visibleThreshold)) {

                    Log.e("Yaeye!", "end called");
                    // The gate is closed before the call so that further scroll events cannot send
                    // the same request again while this one is in flight.
                    complex_loading = true;
                    // getComplexes sends pageNumber + 1 as its page parameter.
                    page = pageNumber;
                    getComplexes();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Any exception, such as a position outside the current list just after a
                        // reset, is swallowed, so the tap simply does nothing.
                        try {

                            Intent in = new Intent(getActivity(), SansSelectActivity.class);
                            // The detail screen is started with NEW_TASK and CLEAR_TOP, and the
                            // complex id is passed as a string under "complexId".
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.putExtra("complexId", arrayData.get(position).getId().toString());
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);

                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));
    }

    private void initUI() {

        noNet = mView.findViewById(R.id.noNet);
        txtClassList = mView.findViewById(R.id.txtClassList);
        relative_complexList = mView.findViewById(R.id.relative_complexList);
        relative_classList =  mView.findViewById(R.id.relative_classList);
        txtComplexList = mView.findViewById(R.id.txtComplexList);
        tryAgain = mView.findViewById(R.id.tryAgain);
        // A single dialog is shared by both fetch methods. Each call shows it, and each callback
        // path of the fetch that showed it dismisses it.
        loadDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        swipeRefreshLayoutClass = mView.findViewById(R.id.swipe_class);
        txtEmpty = mView.findViewById(R.id.txtEmpty);
        // Sets the class list's empty-state text; only getListClass changes its visibility.
        txtEmpty.setText("هیچ کلاسی تعریف نشده است.");

        // Pull-to-refresh on the class list resets its paging and fetches page 1; getListClass's
        // callbacks stop the spinner.
        swipeRefreshLayoutClass.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                arrayDataClass = new ArrayList<>();
                pageclass = 0;
                class_previousTotal = 0;
                class_loading = true;
                class_visibleThreshold = 50;
                adapterClass.update(arrayDataClass);
                getListClass();
            }
        });

        // Hides the error overlay, then restarts complex paging from page 1.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNet.setVisibility(View.GONE);
                arrayData = new ArrayList<>();
                page = 0;
                complex_previousTotal = 0;
                complex_loading = true;
                complex_visibleThreshold = 10;
                adapter.update(arrayData);

                getComplexes();
            }
        });

        // Tapping the class header always restarts the class list from page 1, even when it is
        // already showing. Any running spinner on either list is stopped first.
        txtClassList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrayDataClass = new ArrayList<>();
                pageclass = 0;
                class_previousTotal = 0;
                class_loading = true;
                class_visibleThreshold = 50;
                adapterClass.update(arrayDataClass);

                if (swipeRefreshLayoutClass.isRefreshing())
                    swipeRefreshLayoutClass.setRefreshing(false);
                // swipeRefreshLayoutComplex is assigned later in initUI, but this handler runs
                // only after a tap, by which time that assignment has run.
                if (swipeRefreshLayoutComplex.isRefreshing())
                    swipeRefreshLayoutComplex.setRefreshing(false);


                txtClassList.setTextColor(getResources().getColor(R.color.white));
                txtClassList.setBackgroundResource(R.drawable.white_line);
                txtComplexList.setTextColor(getResources().getColor(R.color.grayTxt));
                txtComplexList.setBackgroundResource(R.color.transparent);
                relative_classList.setVisibility(View.VISIBLE);
                relative_complexList.setVisibility(View.GONE);

                getListClass();
            }
        });

        // The complex header mirrors the class header tap: it resets complex paging, stops both
        // spinners, switches the views and fetches page 1.
        txtComplexList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrayData = new ArrayList<>();
                page = 0;
                complex_previousTotal = 0;
                complex_loading = true;
                complex_visibleThreshold = 10;
                adapter.update(arrayData);

                if (swipeRefreshLayoutClass.isRefreshing())
                    swipeRefreshLayoutClass.setRefreshing(false);
                if (swipeRefreshLayoutComplex.isRefreshing())
                    swipeRefreshLayoutComplex.setRefreshing(false);


                txtComplexList.setTextColor(getResources().getColor(R.color.white));
                txtComplexList.setBackgroundResource(R.drawable.white_line);
                txtClassList.setTextColor(getResources().getColor(R.color.grayTxt));
                txtClassList.setBackgroundResource(R.color.transparent);
                relative_complexList.setVisibility(View.VISIBLE);
                relative_classList.setVisibility(View.GONE);

                getComplexes();
            }
        });

        // Looked up after the header listeners above are registered; they dereference it only at
        // tap time.
        swipeRefreshLayoutComplex = mView.findViewById(R.id.swipe);
        // Pull-to-refresh on complexes also hides noNet, so a retry clears any earlier error
        // overlay.
        swipeRefreshLayoutComplex.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                arrayData = new ArrayList<>();
                page = 0;
                complex_previousTotal = 0;
                complex_loading = true;
                complex_visibleThreshold = 10;
                adapter.update(arrayData);
                noNet.setVisibility(View.GONE);

                getComplexes();
            }
        });
    }

    private void initListClass() {

        recyclerViewClass = mView.findViewById(R.id.recycler);
        linearLayoutManagerClass = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        arrayDataClass = new ArrayList<>();
        arrayDataClass.clear();
        // Like the complex adapter, it starts out holding the same list instance as its backing
        // field.
        adapterClass = new AdapterListViewClassList(getActivity(), arrayDataClass);

        recyclerViewClass.setLayoutManager(linearLayoutManagerClass);
        recyclerViewClass.setAdapter(adapterClass);
        recyclerViewClass.setHasFixedSize(true);
        recyclerViewClass.setNestedScrollingEnabled(false);
        // A 50-view cache, matching the class list's larger prefetch threshold.
        recyclerViewClass.setItemViewCacheSize(50);

        recyclerViewClass.setDrawingCacheEnabled(true);
        recyclerViewClass.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Applies the same gate as the complex list, using the class_ fields and a threshold of
        // 50; the pageNumber it receives becomes pageclass.
        scrollListenerclass = new EndlessRecyclerViewScrollListener(linearLayoutManagerClass) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount, RecyclerView view) {

                class_visibleItemCount = recyclerViewClass.getChildCount();
                class_totalItemCount = linearLayoutManagerClass.getItemCount();
                class_firstVisibleItem = linearLayoutManagerClass.findFirstVisibleItemPosition();

                // The gate opens only once the previous page has added rows beyond
                // class_previousTotal. An empty page leaves the gate closed until a reset.
                if (class_loading) {
                    if (class_totalItemCount > class_previousTotal) {
                        class_loading = false;
                        class_previousTotal = class_totalItemCount;
                    }
                }

                if (!class_loading && (class_totalItemCount - class_visibleItemCount)
                        <= (class_firstVisibleItem + class_visibleThreshold)) {

                    Log.e("Yaeye!", "end called");
                    // The gate is closed before the request so that more scroll events cannot send
                    // the same page twice.
                    class_loading = true;
                    pageclass = pageNumber;
                    getListClass();
                }
            }
        };
        recyclerViewClass.addOnScrollListener(scrollListenerclass);

        recyclerViewClass.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerViewClass,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The id is put under "class_id" in the type that getId returns, not
                            // converted to a string as the complex id is.
                            Intent in = new Intent(getActivity(), ClassDetailActivity.class);
                            in.putExtra("class_id", arrayDataClass.get(position).getId());
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);

                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));
    }

    private void getListClass() {
        // A token and nonce pair is created for each request and sent together with the page
        // number.
        Utility.MyTokenParam tokenParam = Utility.newToken(getActivity());
        // Every callback path below dismisses this dialog: the 2xx branch does so before parsing,
        // and the error and failure branches do so directly.
        Utility.showLoadDialog(loadDialog, getActivity());

        // Converts the zero-based counter to the server's one-based page: pageclass 2 is sent as
        // "3".
        int tempInt = pageclass + 1;
        String tempString = String.valueOf(tempInt);

        RetrofitClientInstance.getClient().create(ApiInterfaceService.class).getClassList(tokenParam.getToken(), tokenParam.getNonce(), tempString)
                .enqueue(new Callback<GetclassList>() {

                    @Override
                    public void onResponse(@NonNull Call<GetclassList> call, @NonNull final Response<GetclassList> response) {
                        // the body carries the access token, so only the status is logged
                        Log.e("tab_class_list", String.valueOf(response.code()));
                        // isSuccessful covers only HTTP 2xx; the app-level status is read
                        // separately from the body's code.
                        if (response.isSuccessful()) {
                            loadDialog.dismiss();
                            try {
                                if (response.body().getCode() == 200) {

                                    // Both code branches save the token from the body with commit,
                                    // which writes to the preferences file before returning.
                                    String accessToken = response.body().getToken();
                                    mShared.edit().putString("accessToken", accessToken).commit();

                                    // Appends this page's rows to the accumulated list. A null
                                    // body or a null data field throws here and is handled by the
                                    // catch below.
                                    arrayDataClass.addAll(response.body().getData().getData());
                                    if (arrayDataClass.size() > 0) {
                                        adapterClass.update(arrayDataClass);
                                    }

                                    // The empty text depends on the whole accumulated list, so an
                                    // empty later page does not hide rows that were already
                                    // loaded.
                                    if (arrayDataClass.size() <= 0) {
                                        txtEmpty.setVisibility(View.VISIBLE);
                                    } else
                                        txtEmpty.setVisibility(View.GONE);

                                    if (swipeRefreshLayoutClass.isRefreshing())
                                        swipeRefreshLayoutClass.setRefreshing(false);

                                } else {
                                    // A body code other than 200 still saves the returned token,
                                    // and the server's message is shown as a toast.
                                    String accessToken = response.body().getToken();
                                    mShared.edit().putString("accessToken", accessToken).commit();

                                    Utility.showToastMessage(response.body().getMessage(), getActivity());

                                    if (swipeRefreshLayoutClass.isRefreshing())
                                        swipeRefreshLayoutClass.setRefreshing(false);
                                }
                            } catch (Exception e) {

                                // Reached when the body or its data cannot be read. If the message
                                // contains "Not a valid API request", the app signs in again; the
                                // list fetch itself is not retried.
                                if (swipeRefreshLayoutClass.isRefreshing())
                                    swipeRefreshLayoutClass.setRefreshing(false);

                                if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                                    loginRequest();
                                }
                            }
                        } else {
                            // An HTTP error status shows a fixed toast and leaves the list
                            // unchanged.
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                            loadDialog.dismiss();

                            if (swipeRefreshLayoutClass.isRefreshing())
                                swipeRefreshLayoutClass.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetclassList> call, @NonNull Throwable t) {
                        // A transport failure also shows the fixed toast; the class list keeps its
                        // rows and its load gate stays closed.
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                        loadDialog.dismiss();

                        if (swipeRefreshLayoutClass.isRefreshing())
                            swipeRefreshLayoutClass.setRefreshing(false);
                    }
                });
    }

    private void getComplexes() {
        // Builds the token, nonce and one-based page the same way as getListClass.
        Utility.MyTokenParam tokenParam = Utility.newToken(getActivity());
        Utility.showLoadDialog(loadDialog, getActivity());

        int tempInt = page + 1;
        String tempString = String.valueOf(tempInt);

        RetrofitClientInstance.getClient().create(ApiInterfaceService.class).getComplexes(tokenParam.getToken(), tokenParam.getNonce(), tempString)
                .enqueue(new Callback<GetComplexes>() {
                    @Override
                    public void onResponse(@NonNull Call<GetComplexes> call, @NonNull Response<GetComplexes> response) {
                        // the body carries the access token, so only the status is logged
                        Log.e("tab_complex_result", String.valueOf(response.code()));
                        // Unlike the class list, the spinner is stopped here before the response
                        // is looked at, so every response path clears it.
                        if (swipeRefreshLayoutComplex.isRefreshing())
                            swipeRefreshLayoutComplex.setRefreshing(false);

                        if (response.isSuccessful()) {
                            loadDialog.dismiss();
                            try {
                                if (response.body().getCode() == 200) {

                                    String accessToken = response.body().getToken();
                                    mShared.edit().putString("accessToken", accessToken).commit();

                                    // Appends to the accumulated complex rows. The adapter is
                                    // updated only when the list is not empty, and no empty-state
                                    // text is shown for complexes.
                                    arrayData.addAll(response.body().getData().getData());
                                    if (arrayData.size() > 0) {
                                        adapter.update(arrayData);
                                    }
                                }  else {
                                    // On a non-200 body code, the token is still saved, and the
                                    // noNet overlay appears so the user can retry with tryAgain.
                                    String accessToken = response.body().getToken();
                                    mShared.edit().putString("accessToken", accessToken).commit();
                                    noNet.setVisibility(View.VISIBLE);
                                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                                }
                            } catch (Exception e) {
                                // A body that cannot be read shows the overlay. If its message
                                // reports an invalid API request, loginRequest is triggered.
                                Log.e("test_video", "4");
                                noNet.setVisibility(View.VISIBLE);
                                if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                                    loginRequest();
                                }
                            }
                        } else {
                            // An HTTP error status shows the overlay and the fixed toast.
                            Log.e("test_video", "5");
                            noNet.setVisibility(View.VISIBLE);
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetComplexes> call, @NonNull Throwable t) {
                        // A transport failure shows the overlay and the toast, and dismisses the
                        // dialog.
                        Log.e("test_video", "6");
                        noNet.setVisibility(View.VISIBLE);

                        if (swipeRefreshLayoutComplex.isRefreshing())
                            swipeRefreshLayoutComplex.setRefreshing(false);

                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                        loadDialog.dismiss();
                    }
                });
    }

    /**
     * Signs in again using the device id saved in the key file, or the literal "empty" when no
     * device id is stored. It only updates the stored token and does not repeat the list request
     * that failed.
     */
    public void loginRequest() {
        // The device id is sent as a multipart text part built by Utility.createFromString.
        RequestBody deviceIdMultipart = Utility.createFromString(mShared.getString("deviceId", "empty"));

        RetrofitClientInstance.getClient().create(ApiInterfaceService.class).login(deviceIdMultipart).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                if (response.isSuccessful()) {
                    try {
                        // A 200 body code stores the new access token; any other code except 401
                        // leaves the preferences unchanged.
                        if (response.body().getCode() == 200) {
                            String accessToken = response.body().getToken();
                            mShared.edit().putString("accessToken", accessToken).commit();

                        } else if (response.body().getCode() == 401) {
                            // A 401 code wipes the registration by resetting deviceId to "empty"
                            // and register to false. It then opens SplashActivity with
                            // fromNotification set to "0" and finishes the current activity. Any
                            // exception in this sequence is swallowed.
                            mEditor.putString("deviceId", "empty").commit();
                            mEditor.putBoolean("register", false).commit();
                            Intent in = new Intent(getActivity(), SplashActivity.class);
                            in.putExtra("fromNotification", "0");
                            startActivity(in);
                            getActivity().finish();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            // A failed login call does nothing, so the screen keeps its current state until the
            // user refreshes.
            @Override
            public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
            }
        });
    }
}
