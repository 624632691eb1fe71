/*
 * Shows a paged list of news items in a RecyclerView and opens a detail screen when an item is
 * tapped. getNews fetches one page at a time, sending a one-based page number with a token and
 * nonce, then appends the returned items to arrayData and gives that list to the adapter. Loads
 * start when the fragment becomes visible, when the scroll listener finds the end is near, on
 * swipe-to-refresh, or from the retry button; all but the scroll path first reset the list and the
 * paging counters. If a response cannot be read and its message reports an invalid API request,
 * loginRequest stores a fresh access token in shared preferences.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrovik.courtreservation.adapter.AdapterListViewNews2;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.news.Datum;
import com.zenrovik.courtreservation.api_model.news.Getnews;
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
 * The fields are shared by view callbacks and Retrofit callbacks, which Retrofit on Android
 * delivers on the main thread, so no locking is used.
 */
public class FragmentNews extends Fragment {

    private View mView;
    private List<Datum> arrayData;
    private AdapterListViewNews2 adapter;
    private RecyclerView recyclerView;
    private RelativeLayout noNet;
    private TextView tryAgain;
    private Dialog loadDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences mShared;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Scroll bookkeeping for onLoadMore: news_previousTotal is the item count when the last load
     * finished, and news_loading blocks a new request until the adapter's count grows past it.
     */
    int news_visibleItemCount, news_totalItemCount, news_firstVisibleItem;
    private int news_previousTotal = 0;
    private boolean news_loading = true;
    /**
     * A new page is requested once the items left after the visible ones number at most the first
     * visible position plus this value.
     */
    private int news_visibleThreshold = 10;
    /**
     * Zero-based page index; getNews sends page + 1, so 0 requests server page 1.
     */
    int page=0;
    EndlessRecyclerViewScrollListener scrollListener;
    private boolean visibleBeforeView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_news, container, false);
        // The same preferences file holds accessToken, deviceId and register, which the network
        // callbacks below read and write.
        mShared = getActivity().getSharedPreferences("key",Context.MODE_PRIVATE);


        // initUI must run before getNews because getNews uses loadDialog, noNet and
        // swipeRefreshLayout, and initList creates the adapter that the response handler updates.
        initUI();
        initList();
        if (visibleBeforeView) {
            getNews();
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager marks its first page visible before the page's view is made; onCreateView loads it then
        visibleBeforeView = isVisibleToUser && mView == null;

        // A non-null mView means the views and adapter already exist, so the list can be reset and
        // reloaded here.
        if (isVisibleToUser && mView != null) {
            // Reload the list from the first page whenever the tab becomes visible
            arrayData = new ArrayList<>();
            page=0;
            news_previousTotal = 0;
            news_loading = true;
            news_visibleThreshold = 10;
            // The adapter gets the new empty list, so old items disappear before the first page
            // arrives.
            adapter.update(arrayData);
            getNews();
        }
    }


    private void initList() {
        recyclerView = mView.findViewById(R.id.recyclerNews);
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        arrayData = new ArrayList<>();
        arrayData.clear();

        adapter = new AdapterListViewNews2(getActivity(), arrayData);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // onLoadMore receives the listener's page number, but the fragment's own counters decide
        // whether a request is actually sent.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount, RecyclerView view) {
                news_visibleItemCount = recyclerView.getChildCount();
                news_totalItemCount = linearLayoutManager.getItemCount();
                news_firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // A load counts as finished only when the adapter holds more items than at the
                // last check; then the next request is allowed and the new count is remembered.
                if (news_loading) {
                    if (news_totalItemCount > news_previousTotal) {
                        news_loading = false;
                        news_previousTotal = news_totalItemCount;
                    }
                }

                // Example: 10 items, 6 on screen, first visible position 0: 10 - 6 = 4 <= 0 + 10,
                // so the next page is requested right away.
                if (!news_loading && (news_totalItemCount - news_visibleItemCount) <= (news_firstVisibleItem + news_visibleThreshold)) {
                    Log.e("Yaeye!","end called");
                    // End has been reached, load the next page
                    news_loading = true;
                    // The listener's pageNumber replaces page, and getNews then asks the server
                    // for pageNumber + 1.
                    page=pageNumber;
                    getNews();

                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // position indexes arrayData, the same list the adapter shows, so it matches
                    // the tapped row.
                    Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
                    // The later addFlags keeps FLAG_ACTIVITY_NEW_TASK beside
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If any of these fields is null, toString throws, and the tap shows an error
                    // message instead of the detail.
                    intent.putExtra("title",arrayData.get(position).getTitle().toString());
                    intent.putExtra("date",arrayData.get(position).getCreatedAt().toString());
                    intent.putExtra("desc",arrayData.get(position).getDescription().toString());
                    intent.putExtra("image",arrayData.get(position).getImageId().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                catch (Exception e)
                {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

    }

    private void initUI() {
        noNet = mView.findViewById(R.id.noNet);
        tryAgain = mView.findViewById(R.id.tryAgain);
        loadDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);


        // Retry clears the error view and applies the same reset as swipe-to-refresh and tab
        // visibility before loading page 1 again.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noNet.setVisibility(View.GONE);
                arrayData = new ArrayList<>();
                page=0;
                news_previousTotal = 0;
                news_loading = true;
                news_visibleThreshold = 10;
                adapter.update(arrayData);

                getNews();
            }
        });
        swipeRefreshLayout = mView.findViewById(R.id.swipe);
        // A refresh discards the loaded items and restarts paging from page 0.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noNet.setVisibility(View.GONE);
                arrayData = new ArrayList<>();
                page=0;
                news_previousTotal = 0;
                news_loading = true;
                news_visibleThreshold = 10;
                adapter.update(arrayData);

                getNews();
            }
        });
    }

    /**
     * Sends one asynchronous request for page + 1 and shows the load dialog until a response or
     * failure arrives; the result is appended, never replaces existing items.
     */
    private void getNews() {
        Utility.MyTokenParam param = Utility.newToken(getActivity());
        Utility.showLoadDialog(loadDialog, getActivity());
        int actPage=page+1;
        // The page is sent as a string, so page 2 becomes "3".
        Call<Getnews> call =  RetrofitClientInstance.getClient().create(ApiInterfaceService.class).getNews( param.getToken() ,  param.getNonce(),""+(actPage+""));
        call.enqueue(new Callback<Getnews>() {
            @Override
            public void onResponse(Call<Getnews> call, Response<Getnews> response) {
                // The refresh spinner stops on every response so a swipe never leaves it running.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    // The dialog is dismissed before the body is read, so a parse error below
                    // still closes it.
                    loadDialog.dismiss();

                    try {

                        if (response.body().getCode() == 200) {
                            // The response carries a token that replaces the stored accessToken,
                            // on both the 200 path and the error-code path.
                            mShared.edit().putString("accessToken",response.body().getToken()).commit();

                            // New items go after the ones already loaded; an empty page leaves the
                            // adapter untouched.
                            arrayData.addAll(response.body().getData().getData());
                            if (arrayData.size() > 0) {
                                adapter.update(arrayData);
                            }
                        }else {
                            // A non-200 code in the body shows the retry view while keeping the
                            // items already loaded.
                            noNet.setVisibility(View.VISIBLE);
                                String accessToken = response.body().getToken();
                                mShared.edit().putString("accessToken",accessToken).commit();

                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                        }
                    } catch (Exception e) {
                        Log.e("test_video","4");

                        // Reached when the body or its nested data is null or cannot be read; the
                        // error view is shown, but no message is displayed on this path.
                        noNet.setVisibility(View.VISIBLE);
                        // An invalid token means the session expired, so log in again
                        if(response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")){
                            loginRequest();
                        }
                    }

                } else {
                    // Non-2xx HTTP status: the error view and message are shown and the dialog is
                    // closed.
                    Log.e("test_video","5");

                    noNet.setVisibility(View.VISIBLE);
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Getnews> call, Throwable t) {
                Log.e("test_video","6");

                noNet.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());

                loadDialog.dismiss();
            }
        });
    }

    /**
     * Re-registers the session with the stored device id; on success only the token is saved, and
     * the list reloads only on a later refresh, retry or tab visit.
     */
    public void  loginRequest(){
        // A missing deviceId is sent as the literal "empty".
        RequestBody deviceIdrparam = Utility.createFromString((mShared.getString("deviceId","empty")));

        Call<Login> call =  RetrofitClientInstance.getClient().create(ApiInterfaceService.class).login(deviceIdrparam);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    try {
                        // Any exception reading the body is swallowed, so a malformed login reply
                        // changes nothing.
                        if (response.body().getCode() == 200 ) {
                            String accessToken = response.body().getToken();
                            mShared.edit().putString("accessToken",accessToken).commit();
                        } else if (response.body().getCode() == 401 ) {
                            // Device is no longer registered: reset and restart from the splash screen
                            mShared.edit().putString("deviceId","empty").commit();
                            mShared.edit().putBoolean("register",false).commit();

                            // The fragment's activity is finished after the splash screen starts,
                            // so returning does not land on this stale screen.
                            Intent intent = new Intent(getActivity(),SplashActivity.class);
                            intent.putExtra("fromNotification","0");

                            startActivity(intent);
                            getActivity().finish();
                        }

                    } catch (Exception e) {
                    }

                }
            }

            // A failed login request is ignored; the old token stays stored.
            @Override
            public void onFailure(Call<Login> call, Throwable t) {

            }
        });
    }
}
