/*
 * Runs the home tab. On view creation it restores the stored contact links, wires the views, sets
 * up an empty image slider and news list, and calls getSlider. The server's reply to getSlider
 * chooses between one video and an image slider, fills the news list and the profile area, and
 * stores the refreshed access token. A one-shot timer then compares the installed version with the
 * server's and can offer to download and install a newer APK. A mobile login chain runs through
 * showAlertMobile, verifyRequest, showAlertMobileVerify and verifyMobile, and each step keeps the
 * token the server returns. Shared state is the preferences store, the slider list with its
 * auto-scroll timer, and the static player that releasePlayer tears down.
 */
package com.zenrovik.courtreservation;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.adapter.AdapterListViewNews;
import com.zenrovik.courtreservation.adapter.SliderAdapter;
import com.zenrovik.courtreservation.api_model.Checkreserve2;
import com.zenrovik.courtreservation.api_model.LoginUser;
import com.zenrovik.courtreservation.api_model.VerifyMobile;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.slider.Datum;
import com.zenrovik.courtreservation.api_model.slider.DatumNews;
import com.zenrovik.courtreservation.api_model.slider.Slider;
import com.zenrovik.courtreservation.api_model.version2.Version2;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.MyDeviceId;
import com.zenrovik.courtreservation.utility.Utility;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.zenrovik.courtreservation.view.RecyclerItemClickListener;
import com.zenrovik.courtreservation.view.RoundedImageView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The MediaPlayer and slider page-change interfaces are implemented here, but the pager is driven
 * by the anonymous listener set in initSlider, not by the empty callbacks at the bottom.
 */
public class FragmentHome extends Fragment implements MediaPlayer.OnPreparedListener, View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private View mView;
    private SharedPreferences mShared;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView img_profile;
    private ImageView imgNewReserve;
    private Dialog loadDialog;
    private Dialog updateDialog;
    private Dialog pushDialog;
    /**
     * Becomes true once checkPermission's onGranted runs, so later taps on the update button skip
     * the permission request and download directly.
     */
    private Boolean flag_permission = false;
    /**
     * Filled by checkVersion from the server's link and handed to UpdateApp by dwonloadAPK; stays
     * empty until a version reply arrives.
     */
    private String apk_url = "";
    /**
     * Server version code; checkVersion compares it with apk_verCode, e.g. installed 12 and server
     * 13 gives 12 < 13, so the update dialog opens.
     */
    private int web_app_ver = 0;
    private int apk_verCode = 0;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private AdapterListViewNews adapter;
    private List<DatumNews> arrayData;
    private ImageView imgLeft;
    private ImageView imgRight;
    /**
     * Starts empty and is replaced by the server list in getSlider; SliderTimer and the right
     * arrow read its size to decide how far the pager may move.
     */
    private List<Datum> listSliderImages = new ArrayList<>();
    private RelativeLayout noNet;
    private TextView tryAgain;
    private ExtractorsFactory extractorsFactory;
    /**
     * Auto-scroll timer. A java.util.Timer cannot be rescheduled after cancel, so every restart in
     * this class cancels it and then creates a new one.
     */
    private Timer timer = new Timer();
    /**
     * One-shot timer that delays the version check by 2000 ms after view creation; onDestroy
     * cancels it if that check is still pending.
     */
    private Timer updateTimer;
    private DataSource.Factory dataSourceFactory;
    private String insta_url = "";
    private String telegram_url = "";
    /**
     * Static, so the static releasePlayer can reach it; null whenever no video has been started or
     * after a release.
     */
    public static SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private DefaultBandwidthMeter defaultBandwidthMeter;
    /**
     * Set to 1 or 2 just before the host pager is moved to page 4; static, so it can be read
     * without a reference to this fragment.
     */
    public static int tab_num = 1;

    private ProgressBar mLoadingVideo;
    private RelativeLayout relativeVideo;
    private SimpleExoPlayerView mVideo;
    private RoundedImageView mCoverPhoto;
    private ImageView image_class;
    private ImageView image_reserve;
    private ImageView image_telegram;
    private ImageView image_insta;
    private CardView relativeViewPager;
    private LinearLayout linear_profile;
    private CircularImageView image_user;
    private TextView user_name;
    private TextView active;
    private TabLayout indicator;
    private ViewPager viewPager;
    private TrackSelection.Factory trackSelectionFactory;
    public static TrackSelector trackSelector;
    private Dialog mobileDialog;
    /**
     * True when the last home reply had no mobile number; it makes the name and active views open
     * the mobile login dialog.
     */
    private Boolean loginUser = false;
    private Dialog verifyDialog;
    private Boolean flag_permissioncall = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById in initUI and initList looks inside this inflated root, so it must be
        // assigned first.
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // Installs a VM policy built with no checks, replacing any VM checks set earlier,
        // including the platform's check on exposed file URIs.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The "key" preferences file holds the access token, contact links, push flags and device
        // id used throughout this class.
        mShared = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE);
        // permitAll lets disk and network work run on the main thread without StrictMode reporting
        // it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // One-time welcome toast; the flag is committed at once, so any later view creation skips
        // it.
        if (!mShared.getBoolean("first_install1", false)) {
            Utility.showToastMessage("کاربر گرامی خوش آمدید.", getActivity());
            mShared.edit().putBoolean("first_install1", true).commit();
        }
        // Links saved by an earlier getSlider reply let the social buttons work before this
        // session's reply arrives.
        telegram_url = mShared.getString("telegram_url", "");
        insta_url = mShared.getString("insta_url", "");
        // The order matters: initUI binds viewPager, indicator and loadDialog, which initSlider,
        // initList and getSlider then use.
        initUI();
        initSlider();
        initList();
        getSlider();
        updateTimer = new Timer();
        // The task runs on the Timer's background thread after 2000 ms; checkUpdateApp only reads
        // package info and enqueues a Retrofit call from there.
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkUpdateApp();
            }
        }, 2000);

        // A stored "1" shows the push dialog once; AlertPush writes "0" back after showing it.
        if (mShared.getString("first_push", "0").equals("1")) {
            AlertPush();

        }
        return mView;
    }

    /**
     * The adapter is built over an empty list; getSlider later passes it the server's news through
     * adapter.update.
     */
    private void initList() {
        recyclerView = mView.findViewById(R.id.recyclerHome);
        recyclerView.setFocusable(false);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        arrayData = new ArrayList<>();
        arrayData.clear();
        adapter = new AdapterListViewNews(getActivity(), arrayData);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not take nested scroll gestures and does not
        // scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A tap opens the news detail screen with four string extras read from arrayData at the
        // tapped position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
                    // Every field is turned into a string here, so a null field or a stale
                    // position throws and lands in the catch below.
                    mIntent.putExtra("title", arrayData.get(position).getTitle().toString());
                    mIntent.putExtra("date", arrayData.get(position).getCreatedAt().toString());
                    mIntent.putExtra("desc", arrayData.get(position).getDescription().toString());
                    mIntent.putExtra("image", arrayData.get(position).getImageId().toString());

                    // CLEAR_TOP together with NEW_TASK is applied to the detail activity launch.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(mIntent);
                } catch (Exception e) {
                    // Any failure to build or start the intent shows a generic error toast instead
                    // of crashing the tab.
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    private void initUI() {
        img_profile = mView.findViewById(R.id.img_profile);
        imgNewReserve = mView.findViewById(R.id.imgNewReserve);
        imgLeft = mView.findViewById(R.id.img_left);
        imgRight = mView.findViewById(R.id.img_right);
        noNet = mView.findViewById(R.id.noNet);
        tryAgain = mView.findViewById(R.id.tryAgain);
        image_telegram = mView.findViewById(R.id.image_telegram);
        image_insta = mView.findViewById(R.id.image_insta);
        image_reserve = mView.findViewById(R.id.image_reserve);
        image_class = mView.findViewById(R.id.image_class);

        linear_profile = mView.findViewById(R.id.linear_profile);
        image_user = mView.findViewById(R.id.image_user);
        user_name = mView.findViewById(R.id.user_name);
        active = mView.findViewById(R.id.active);

        relativeViewPager = mView.findViewById(R.id.relativeViewPager);
        mCoverPhoto = mView.findViewById(R.id.img_appbook_video_detail);

        relativeVideo = mView.findViewById(R.id.relativeVideo);
        mVideo = mView.findViewById(R.id.video_detail_videoview);
        mLoadingVideo = mView.findViewById(R.id.progress_detail_video);

        viewPager = mView.findViewById(R.id.viewPager);
        indicator = mView.findViewById(R.id.indicator);
        // This single dialog is reused as the loading indicator by every request method in this
        // class.
        loadDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        imgNewReserve.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        tryAgain.setOnClickListener(this);

        image_insta.setOnClickListener(this);
        image_class.setOnClickListener(this);
        image_reserve.setOnClickListener(this);
        image_telegram.setOnClickListener(this);
        user_name.setOnClickListener(this);
        active.setOnClickListener(this);

        swipeRefreshLayout = mView.findViewById(R.id.swipe);
        // On refresh, any playing video is released and the cover shown again, so a new video
        // reply starts from its cover image. getSlider clears the spinner in both its response and
        // failure paths.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                releasePlayer();

                mCoverPhoto.setVisibility(View.VISIBLE);
                noNet.setVisibility(View.GONE);
                getSlider();
            }
        });
    }

    /**
     * Shows the cover image now and builds the player only when the cover is tapped; each tap
     * creates a new player stored in the static field.
     */
    public void initVideo(final String Video_Url, String imageCover) {
        Log.e("imageTest", imageCover);
        try {
            // If loading the cover throws, the catch below loads the placeholder drawable instead.
            PicassoTrustAll.getInstance(getActivity()).load(imageCover).error(R.drawable.placeholder).
                    placeholder(R.drawable.placeholder).into(mCoverPhoto);
        } catch (Exception e) {
            PicassoTrustAll.getInstance(getActivity()).load(R.drawable.placeholder).into(mCoverPhoto);

        }

        Log.e("imageTest", Video_Url);
        // The listener captures Video_Url, so later replies that call initVideo again replace it
        // with a new URL.
        mCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCoverPhoto.setVisibility(View.INVISIBLE);

                // The selector chain goes from bandwidth meter to adaptive track selection factory
                // to DefaultTrackSelector, and the selector is then given to the player factory.
                bandwidthMeter = new DefaultBandwidthMeter();
                trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                mVideo.requestFocus();
                extractorsFactory = new DefaultExtractorsFactory();
                dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "mediaPlayerSample"), defaultBandwidthMeter);
                // The null handler and listener mean no media-source load events are reported back
                // to this class.
                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(Video_Url), dataSourceFactory, extractorsFactory, null, null);
                mVideo.setPlayer(player);
                // prepare loads the source; setPlayWhenReady(true) starts playback as soon as
                // enough data is buffered.
                player.prepare(videoSource);
                player.setPlayWhenReady(true);
                mCoverPhoto.setVisibility(View.INVISIBLE);
            }
        });

    }


    /**
     * Runs at creation with an empty list and again from getSlider when the server returns images;
     * each call sets a new SliderAdapter over the current listSliderImages.
     */
    public void initSlider() {

        viewPager.setAdapter(new SliderAdapter(getActivity(), listSliderImages));
        // The true argument makes the indicator rebuild its dots whenever the pager's adapter
        // changes.
        indicator.setupWithViewPager(viewPager, true);

        // This removes the tab-selected listener that setupWithViewPager added, so tapping a dot
        // does not move the pager; the dots only follow it.
        indicator.clearOnTabSelectedListeners();

        // Any page movement restarts the auto-scroll timer
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Called many times during a drag, so the timer is recreated over and over; the net
            // effect is that auto-advance waits 4 s after the last movement.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                timer.cancel();
                timer = new Timer();
                timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
            }

            @Override
            public void onPageSelected(int position) {
                timer.cancel();
                timer = new Timer();
                timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                timer.cancel();
                timer = new Timer();
                timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
            }
        });
        // First auto-advance comes 4000 ms after this call, then one every 6000 ms.
        viewPager.setCurrentItem(0);
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgNewReserve:
                // Opens the session selection screen with complexId "0".
                Intent mIntent = new Intent(getActivity(), SansSelectActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("complexId", "0");
                startActivity(mIntent);
                break;
            case R.id.image_telegram:
                // If no app can handle the link, startActivity throws ActivityNotFoundException,
                // which is ignored, so the tap does nothing.
                Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse(telegram_url));
                try {
                    startActivity(telegram);
                } catch (ActivityNotFoundException e) {
                }

                break;
            case R.id.image_insta:
                Uri uri = Uri.parse(insta_url);
                Intent instagram = new Intent(Intent.ACTION_VIEW, uri);

                // setPackage limits the intent to that one app package; if it is not installed,
                // the caught ActivityNotFoundException leaves the tap without effect.
                instagram.setPackage("com.instagram.android");

                try {
                    startActivity(instagram);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.user_name:
                // The name view acts only for a user without a stored mobile number; otherwise the
                // tap is ignored.
                if (loginUser) {
                    showAlertMobile();
                }
                break;
            case R.id.active:
                // Without a mobile number the login dialog opens; otherwise the activeSalon
                // request is sent.
                if (loginUser){
                    showAlertMobile();
                }
                else
                {
                    activeSalon();
                }

                break;
            case R.id.image_reserve:
                tab_num = 1;
                ((MainActivityTabbar) getActivity()).getViewPager().setCurrentItem(4);
                break;
            case R.id.image_class:
                tab_num = 2;
                ((MainActivityTabbar) getActivity()).getViewPager().setCurrentItem(4);
                break;
            case R.id.img_left:
                // The left arrow never moves below page 0.
                if (this.viewPager.getCurrentItem() > 0) {
                    this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.img_right:

                // On the last page, index size-1 is still below size, but ViewPager clamps the
                // requested item to its last page, so the pager stays put.
                if (this.viewPager.getCurrentItem() < listSliderImages.size()) {
                    this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
                }
                break;

            case R.id.tryAgain:
                // Hides the error panel and repeats the home request.
                noNet.setVisibility(View.GONE);
                getSlider();
                break;
        }
    }

    /**
     * The dialog is built once and kept in mobileDialog; later calls reuse it, refetch its views
     * and replace the button listener.
     */
    public void showAlertMobile() {
        if (mobileDialog == null) {
            mobileDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            mobileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mobileDialog.setContentView(R.layout.dialog_login);
            mobileDialog.setCancelable(true);
            mobileDialog.getWindow().getAttributes().dimAmount = 0.7f;
            mobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Below Jelly Bean the window fullscreen flag is used; newer versions hide the status
            // bar through the decor view's system UI flag.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                mobileDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                mobileDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        EditText edt_mobile = mobileDialog.findViewById(R.id.edt_mobile);
        TextView txtView_yes = mobileDialog.findViewById(R.id.txtView_yes);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before showing; the soft input mode below also keeps it from
        // opening on its own.
        imm.hideSoftInputFromWindow(edt_mobile.getWindowToken(), 0);
        mobileDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        mobileDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mobileDialog.show();

        txtView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry gives the "required" toast, and any length other than 11 gives
                // the "wrong number" toast; only 11 characters pass.
                if (edt_mobile.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), "وارد کردن شماره همراه الزامی است.", Toast.LENGTH_SHORT).show();
                } else if (edt_mobile.getText().toString().length() != 11) {
                    Toast.makeText(getActivity(), "شماره همراه اشتباه است.", Toast.LENGTH_SHORT).show();
                } else {
                    mobileDialog.dismiss();
                    // Replace the leading 0 with the country code
                    String userMobile = "98" + edt_mobile.getText().toString().substring(1);
                    verifyRequest(userMobile);
                }
            }
        });
    }

    /**
     * Sends a token and nonce pair from Utility.newToken. On a successful HTTP reply both code
     * branches store the returned token and toast the server message.
     */
    public void activeSalon() {
        Utility.showLoadDialog(loadDialog, getActivity());
        Utility.MyTokenParam token = Utility.newToken(getActivity());
        ApiInterfaceService apiService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        retrofit2.Call<Checkreserve2> call = apiService.activeSalon(token.getToken(), token.getNonce());
        call.enqueue(new Callback<Checkreserve2>() {
            @Override
            public void onResponse(retrofit2.Call<Checkreserve2> call, retrofit2.Response<Checkreserve2> response) {
                Log.e("Checkreserve2", "HTTP " + response.code());
                loadDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getCode() == 200) {
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();

                            Utility.showToastMessage(response.body().getMessage(), getActivity());
                        } else {
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            Utility.showToastMessage(response.body().getMessage(), getActivity());
                        }

                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<Checkreserve2> call, Throwable t) {
                // On network failure only the loading dialog is closed; no message is shown.
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Sends the mobile number as a request body. Code 200 stores the token and opens the code
     * dialog; any other code stores the token and toasts the server message.
     */
    public void verifyRequest(String mobile) {
        Utility.showLoadDialog(loadDialog, getActivity());
        Utility.MyTokenParam token = Utility.newToken(getActivity());
        RequestBody Id = Utility.createFromString(mobile);
        ApiInterfaceService apiService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        retrofit2.Call<LoginUser> call = apiService.loginMobile(token.getToken(), token.getNonce(), Id);
        call.enqueue(new Callback<LoginUser>() {
            @Override
            public void onResponse(retrofit2.Call<LoginUser> call, retrofit2.Response<LoginUser> response) {
                Log.e("login_result", "HTTP " + response.code());
                loadDialog.dismiss();
                if (response.isSuccessful()) {
                    try {


                        if (response.body().getCode() == 200) {
                            Log.e("edit", "200");
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            showAlertMobileVerify();
                        } else {
                            Log.e("edit", "else");

                            mShared.edit().putString("accessToken", response.body().getToken()).commit();

                            Utility.showToastMessage(response.body().getMessage(), getActivity());
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<LoginUser> call, Throwable t) {
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Built once and kept in verifyDialog, like the mobile dialog; each call refetches the views
     * and rebinds both buttons.
     */
    public void showAlertMobileVerify() {
        if (verifyDialog == null) {
            verifyDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            verifyDialog.setContentView(R.layout.dialog_verify_mobile);
            verifyDialog.getWindow().getAttributes().dimAmount = 0.7f;
            verifyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                verifyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                verifyDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        }

        EditText edt_Code = verifyDialog.findViewById(R.id.edt_Code);
        TextView main_timer_text = verifyDialog.findViewById(R.id.main_timer_text);
        TextView txtView_yes = verifyDialog.findViewById(R.id.txtView_yes);
        TextView txtView_no = verifyDialog.findViewById(R.id.txtView_no);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_Code.getWindowToken(), 0);
        verifyDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        verifyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        verifyDialog.show();
        // The "no" button only closes the dialog; the user can restart from the name or active
        // view.
        txtView_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyDialog.dismiss();

            }
        });

        txtView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty code is rejected here; any non-empty text is sent to the server as
                // is.
                if (edt_Code.getText().toString().length() <= 0) {
                    Utility.showToastMessage("وارد کردن کد الزامی است.", getActivity());
                } else {
                    verifyDialog.dismiss();
                    verifyMobile(edt_Code.getText().toString());
                }
            }
        });
    }

    /**
     * On code 200 the token and a send_mobile flag are stored, MainActivityTabbar is started again
     * and the current activity finishes, so the whole screen reloads as a verified user.
     */
    private void verifyMobile(String Code) {
        new MyDeviceId(getActivity());
        Utility.MyTokenParam token = Utility.newToken(getActivity());
        Utility.showLoadDialog(loadDialog, getActivity());
        RequestBody ServerCode = Utility.createFromString(Code);
        ApiInterfaceService apiService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        retrofit2.Call<VerifyMobile> call = apiService.verifyMobile(token.getToken(), token.getNonce(), ServerCode);
        call.enqueue(new Callback<VerifyMobile>() {
            @Override
            public void onResponse(retrofit2.Call<VerifyMobile> call, retrofit2.Response<VerifyMobile> response) {
                Log.e("verify_profile", "HTTP " + response.code());
                // Unlike the other requests, every outcome here, including HTTP errors and
                // failures, shows a toast.
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try {
                        if (response.body().getCode() == 200) {
                            SharedPreferences.Editor editor = mShared.edit();
                            // The same editor is committed twice; each commit writes the changes
                            // pending at that moment.
                            editor.putString("accessToken", response.body().getToken()).commit();
                            editor.putBoolean("send_mobile", true).commit();
                            Intent mIntent = new Intent(getActivity(), MainActivityTabbar.class);
                            mIntent.putExtra("fromNotification", "0");
                            startActivity(mIntent);
                            getActivity().finish();

                        } else {
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            // On a non-200 code the toast text comes from getData().toString(),
                            // not from getMessage().
                            Utility.showToastMessage(response.body().getData().toString(), getActivity());
                        }
                    } catch (Exception e) {
                        Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                    }
                } else {
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<VerifyMobile> call, Throwable t) {
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Central home request. It sends the installed version code as a string, and the reply drives
     * the video or slider, contact links, news and profile state.
     */
    private void getSlider() {
        Utility.MyTokenParam token = Utility.newToken(getActivity());
        Utility.showLoadDialog(loadDialog, getActivity());
        ApiInterfaceService apiService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);

        PackageInfo pinfo = null;
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // pinfo is read for this app's own package, whose versionCode is sent as the third
        // argument.
        int versionCode = pinfo.versionCode;
        retrofit2.Call<Slider> call = apiService.getSlider(token.getToken(), token.getNonce(), versionCode + "");
        call.enqueue(new Callback<Slider>() {
            @Override
            public void onResponse(retrofit2.Call<Slider> call, retrofit2.Response<Slider> response) {
                Log.e("home_getslider", "HTTP " + response.code());

                // The refresh spinner is cleared before any branching, so it stops on every HTTP
                // reply.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try {
                        if (response.body().getCode() == 200) {
                            SharedPreferences.Editor mEditor = mShared.edit();
                            mEditor.putString("accessToken", response.body().getToken()).commit();
                            // "video" shows the video container and hides the pager and dots; the
                            // first data item supplies both the media id and the preview id, each
                            // appended to the media_url string.
                            if (response.body().getData().getDisplayType().equals("video")) {


                                relativeVideo.setVisibility(View.VISIBLE);
                                relativeViewPager.setVisibility(View.GONE);
                                indicator.setVisibility(View.INVISIBLE);
                                Log.e("test_video", "1");
                                initVideo(getString(R.string.media_url) + response.body().getData().getData().get(0).getMedia().getId(),
                                        getString(R.string.media_url) + response.body().getData().getData().get(0).getPreviewId().toString());
                            } else if (response.body().getData().getDisplayType().equals("image"))

                            {

                                relativeVideo.setVisibility(View.GONE);
                                relativeViewPager.setVisibility(View.VISIBLE);
                                indicator.setVisibility(View.VISIBLE);

                                listSliderImages = response.body().getData().getData();
                                if (listSliderImages.size() > 0) {
                                    // initSlider itself also cancels and recreates the timer, so
                                    // this cancel only matters for ordering.
                                    timer.cancel();
                                    initSlider();
                                }
                            }
                            // A separate try keeps a missing contact block from skipping the news
                            // and profile steps below; the links are committed and then read back
                            // into the fields.
                            try {
                                mEditor.putString("telegram_url", response.body().getData().getContactInfo().getTelegram()).commit();
                                mEditor.putString("insta_url", response.body().getData().getContactInfo().getInstagram()).commit();
                                telegram_url = mShared.getString("telegram_url", "");
                                insta_url = mShared.getString("insta_url", "");

                            } catch (Exception e) {

                            }
                            // The field always takes the new list, but the adapter is told only
                            // when that list is non-empty.
                            arrayData = response.body().getData().getNews().getData();
                            if (arrayData.size() > 0) {

                                adapter.update(arrayData);
                            }

                            // A non-null name shows the profile block with the name and picture
                            // and hides the plain profile icon.
                            if (response.body().getData().getUserInfo().getName() != null) {
                                user_name.setText(response.body().getData().getUserInfo().getName().toString());
                                try {
                                    PicassoTrustAll.getInstance(getActivity()).load(response.body().getData().getUserInfo().getProfilePic().toString())
                                            .error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(image_user);
                                } catch (Exception e) {
                                    PicassoTrustAll.getInstance(getActivity()).load(R.drawable.placeholder).into(image_user);
                                }
                                linear_profile.setVisibility(View.VISIBLE);
                                img_profile.setVisibility(View.GONE);
                            }


                            // A null mobile marks the user as not logged in and sets the login
                            // label; because this runs after the name block, it overwrites any
                            // name set above.
                            if (response.body().getData().getUserInfo().getMobile() == null) {

                                loginUser = true;
                                user_name.setText("ورود");
                                linear_profile.setVisibility(View.VISIBLE);
                                img_profile.setVisibility(View.GONE);


                            } else {

                                loginUser = false;
                            }
                            Log.e("test_video", "2");
                        } else {
                            Log.e("test_video", "3");
                            noNet.setVisibility(View.VISIBLE);
                            String acessToken = response.body().getToken();
                            mShared.edit().putString("accessToken", acessToken).commit();
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                        }
                    } catch (Exception e) {
                        Log.e("test_video", "4");
                        noNet.setVisibility(View.VISIBLE);
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                            loginRequest();
                        }

                    }

                } else {
                    Log.e("test_video", "5");
                    noNet.setVisibility(View.VISIBLE);
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Slider> call, Throwable t) {
                Log.e("test_video", "6");
                noNet.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", getActivity());
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the update Timer's thread; it reads the installed versionCode into apk_verCode and
     * then starts the version request.
     */
    private void checkUpdateApp() {
        PackageInfo pinfo = null;
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // pinfo is null only if the lookup of this app's own package threw; in that case this line
        // throws on the timer thread.
        apk_verCode = pinfo.versionCode;
        checkVersion();
    }

    /**
     * The request sends no token; the newToken result is discarded here.
     */
    private void checkVersion() {
        Utility.newToken(getActivity());
        ApiInterfaceService apiInterface = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        Call<Version2> call = apiInterface.getVersion2();
        call.enqueue(new Callback<Version2>() {
            @Override
            public void onResponse(Call<Version2> call, Response<Version2> response) {
                Log.e("home_version", new Gson().toJson(response.body()));

                if (response.isSuccessful()) {
                    try {
                        if (response.body().getCode() == 200) {
                            // The server's version string is parsed as an integer; a non-numeric
                            // value throws NumberFormatException and falls into the catch.
                            web_app_ver = Integer.valueOf(response.body().getData().getVersionCode());
                            apk_url = response.body().getData().getLink().toString();
                            // Only a strictly higher server version shows the dialog; equal or
                            // lower versions do nothing.
                            if (apk_verCode < web_app_ver) {
                                Alert();
                            }
                        }
                    } catch (Exception e) {
                        // Same token-refresh rule as getSlider: only a body message containing
                        // that phrase triggers loginRequest.
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                            loginRequest();
                        }
                    }

                }
            }

            // Network failures are ignored, so the check simply does not happen this session.
            @Override
            public void onFailure(Call<Version2> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a new dialog on each call. It is not cancelable and its button does not dismiss it,
     * so it stays up while the download runs.
     */
    public void Alert() {
        updateDialog = new Dialog(getActivity());
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setCancelable(false);
        updateDialog.setContentView(R.layout.dialog_update);
        updateDialog.getWindow().getAttributes().dimAmount = 0.7f;
        updateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            updateDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            updateDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        TextView btn_yes = updateDialog.findViewById(R.id.btn_dialogYes);
        // Skips showing when the host activity is already finishing, since the reply may arrive
        // after the user left.
        if (!getActivity().isFinishing())
            updateDialog.show();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a first grant, flag_permission sends later taps straight to the download.
                if (flag_permission)
                    dwonloadAPK();
                else
                    checkPermission();
            }
        });
    }

    /**
     * Asks for external storage read and write; only onGranted is overridden, so it records the
     * grant and starts the download.
     */
    private void checkPermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Permissions.check(getActivity(), permissions, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                flag_permission = true;
                dwonloadAPK();
            }
        });
    }

    /**
     * Shows the stored push text. Its button launches the activity class whose name is stored
     * under first_push_activity, inside this app's package, with NEW_TASK and CLEAR_TOP.
     */
    public void AlertPush() {
        pushDialog = new Dialog(getActivity());
        pushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pushDialog.setCancelable(true);
        pushDialog.setContentView(R.layout.dialog_alert_from_register);
        pushDialog.getWindow().getAttributes().dimAmount = 0.7f;
        pushDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            pushDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            pushDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);


        TextView txtView_title = pushDialog.findViewById(R.id.txtView_title);
        TextView txtView_yes = pushDialog.findViewById(R.id.txtView_yes);
        txtView_title.setText(mShared.getString("first_push_text", ""));
        if (!getActivity().isFinishing())
            pushDialog.show();

        txtView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String package_name = "com.zenrovik.courtreservation";
                String activity_name = mShared.getString("first_push_activity", "com.zenrovik.courtreservation.FragmentHome ");
                Intent intent = new Intent();

                intent.setClassName(package_name, activity_name);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The flag is reset right after building and showing the dialog, so it appears once per
        // stored "1" even if the user never taps the button.
        mShared.edit().putString("first_push", "0").commit();
    }

    /**
     * Starts UpdateApp with a non-cancelable progress dialog, the fixed APK file name, and a
     * listener that starts the installer when UpdateApp reports completion.
     */
    private void dwonloadAPK() {
        ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("در حال دانلود، لطفا منتظر بمانید!");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        UpdateApp downloadTask = new UpdateApp(getActivity(), mProgressDialog, "Gotenis.apk", new UpdateApp.DownloadTaskFinalListener() {
            @Override
            public void onDataDownloaded() {
                // Launch the installer for the downloaded APK
                File outputFile = new File(Environment.getExternalStorageDirectory(), "Gotenis.apk");
                Intent intent;
                // From Android N on, the installer gets a content URI from the FileProvider
                // authority with read permission granted; older versions get a plain file URI with
                // the APK MIME type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(getActivity(), "com.zenrovik.courtreservation.provider", outputFile);
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(apkUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri apkUri = Uri.fromFile(outputFile);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }
        });
        // The download URL is apk_url as last set by checkVersion.
        downloadTask.execute(this.apk_url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel is called only on a showing dialog; a null or hidden one is left alone.
        if (loadDialog != null)
            if (loadDialog.isShowing())
                loadDialog.cancel();

        timer.cancel();
        // Stops the delayed update check if the fragment is destroyed within its first 2000 ms.
        updateTimer.cancel();
        releasePlayer();
        // Shows the cover again so a recreated video area starts from the cover and not from an
        // empty player view.
        mCoverPhoto.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadDialog != null)
            if (loadDialog.isShowing())
                loadDialog.cancel();

        // onStop repeats onPause's cleanup; both run when the fragment leaves the screen, and the
        // repeat is harmless since releasePlayer returns early once the player is null.
        timer.cancel();
        releasePlayer();
        mCoverPhoto.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadDialog != null)
            if (loadDialog.isShowing())
                loadDialog.cancel();

        // Pausing stops auto-scroll and fully releases any video; playback then restarts only from
        // a new cover tap.
        timer.cancel();
        releasePlayer();
        mCoverPhoto.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause and onStop cancel the auto-scroll timer: start it again
        timer.cancel();
        // The timer restarts even with no images loaded: size 0 gives 0 < -1 false, so each tick
        // just sets page 0.
        timer = new Timer();
        timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
    }

    /**
     * Sends the stored device id, or "empty" when none is stored. Code 200 stores a new token;
     * code 401 clears the device id and the register flag, opens the splash screen and finishes
     * this activity.
     */
    public void loginRequest() {
        RequestBody DeviceId = Utility.createFromString(mShared.getString("deviceId", "empty"));

        ApiInterfaceService apiService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        retrofit2.Call<Login> call = apiService.login(DeviceId);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(retrofit2.Call<Login> call, retrofit2.Response<Login> response) {
                Log.e("login", "HTTP " + response.code());
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getCode() == 200) {
                            String acessToken = response.body().getToken();
                            mShared.edit().putString("accessToken", acessToken).commit();
                        } else if (response.body().getCode() == 401) {
                            SharedPreferences.Editor mEditor = mShared.edit();
                            mEditor.putString("deviceId", "empty").commit();
                            mEditor.putBoolean("register", false).commit();
                            Intent mIntent = new Intent(getActivity(), SplashActivity.class);
                            mIntent.putExtra("fromNotification", "0");
                            startActivity(mIntent);
                            getActivity().finish();

                        }

                    } catch (Exception e) {
                    }
                }
            }

            // Failures and other codes are ignored; the caller has already shown the error panel.
            @Override
            public void onFailure(Call<Login> call, Throwable t) {
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Hides the video loading spinner once a MediaPlayer reports it is prepared.
        mLoadingVideo.setVisibility(View.GONE);
    }

    /**
     * Static so callers need no fragment instance; a null player makes it a no-op.
     */
    public static void releasePlayer() {
        if (player != null) {
            // Pause, rewind, stop and release run in order; nulling both static fields makes the
            // next cover tap build a fresh player and selector.
            player.setPlayWhenReady(false);
            player.seekTo(0);
            player.stop();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Fires on the Timer's background thread and posts the page change to the UI thread, since the
     * ViewPager must be changed there.
     */
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {

            // After the fragment detaches getActivity returns null; the resulting exception is
            // caught and the tick is skipped.
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Advances one page, wrapping after the last: with 3 images page 1 goes to
                        // 2, and page 2 fails 2 < 2 and returns to 0.
                        if (viewPager.getCurrentItem() < listSliderImages.size() - 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Required by BaseSliderView.OnSliderClickListener; slider clicks cause no action here.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * These ViewPagerEx callbacks do nothing; the anonymous listener set in initSlider handles the
     * pager's page events.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
