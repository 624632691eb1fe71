/*
 * Launch screen that decides where the app starts. On first run it saves a random 16-character
 * deviceId in the "key" preferences. After a 2-second delay, a device already marked "register"
 * goes straight to MainActivityTabbar. Otherwise registerRequest sends the deviceId and PushPole
 * id, then stores the returned token and first-push values. If the registration body cannot be
 * read, loginRequest takes over. Network failures switch to a layout whose refresh button checks
 * connectivity and runs the same delayed routing again.
 */
package com.zenrovik.courtreservation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrovik.courtreservation.api_model.Register;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.pushpole.sdk.PushPole;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {

    private LinearLayout topShape, parentSplash, parentSplashNetwork;

    /**
     * The delay in milliseconds, used both for the first routing and for each refresh retry.
     */
    private int SPLASH_TIME_OUT = 2000;

    private Boolean flag_permission = false;

    private SharedPreferences mShared;
    SharedPreferences.Editor mEditor;
    private Button btn_refreshSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mShared = getSharedPreferences("key", Context.MODE_PRIVATE);
        mEditor = mShared.edit();

        // "empty" is both the default and the value loginRequest writes on a 401. A first run and
        // a reset therefore both get a new id here, before any request reads it.
        if (mShared.getString("deviceId", "empty").equals("empty")) {
            mEditor.putString("deviceId", randomString(16)).commit();
        }

        initView();
    }

    /**
     * The alphabet has 36 characters, so each of the 16 positions takes one of 36 values, giving
     * 36^16 possible ids.
     */
    public final String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public Random RANDOM = new SecureRandom();

    public String randomString(int len) {
        // Each character is drawn on its own, with nextInt(36) picking an index from 0 to 35. A
        // len of 0 returns an empty string.
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
        return sb.toString();
    }

    private void initView() {
        topShape = findViewById(R.id.topShape);
        parentSplash = findViewById(R.id.parentSplash);
        parentSplashNetwork = findViewById(R.id.parentSplashNetwork);
        btn_refreshSplash = findViewById(R.id.btn_refreshSplash);

        Animation bottomAn = Utility.setAnim(SplashActivity.this,R.anim.slide_bottom);
        Animation upAn = Utility.setAnim(SplashActivity.this,R.anim.slide_up);

        topShape.setAnimation(bottomAn);
        parentSplash.setAnimation(upAn);
        parentSplashNetwork.setAnimation(upAn);

        /****** Post a task that runs after SPLASH_TIME_OUT *************/
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // Nothing goes on once the user has left with back during the delay.
                if (isFinishing()) {
                    return;
                }
                // "register" becomes true only after a successful registration response. Later
                // launches then skip the network and go straight to the main screen.
                if (mShared.getBoolean("register", false)) {
                    Intent intent = new Intent(SplashActivity.this, MainActivityTabbar.class);
                    intent.putExtra("fromNotification", "0");
                    startActivity(intent);
                    finish();
                } else {
                    registerRequest();
                }
            }
        }, SPLASH_TIME_OUT);

        //التقاط حركت المس
        btn_refreshSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the splash layout again before the check, so a retry that fails switches
                // back to the network layout below.
                parentSplash.setVisibility(View.VISIBLE);
                parentSplashNetwork.setVisibility(View.GONE);
                // The routing is scheduled only when a connection is available. Otherwise the
                // network layout and a toast stay up until the next tap.
                if (Utility.isNetworkConnectionAvailable(SplashActivity.this)) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Same guard as the first routing: nothing happens if the activity is
                            // already finishing when the delay ends.
                            if (isFinishing()) {
                                return;
                            }
                            if (mShared.getBoolean("register", false)) {
                                Intent intent = new Intent(SplashActivity.this, MainActivityTabbar.class);
                                intent.putExtra("fromNotification", "0");
                                startActivity(intent);
                                finish();
                            } else {
                                registerRequest();
                            }
                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    parentSplash.setVisibility(View.GONE);
                    parentSplashNetwork.setVisibility(View.VISIBLE);
                    Utility.showToastMessage("لطفا اتصال به اینترنت را بررسی کنید.", SplashActivity.this);
                }
            }
        });
    }

    public void registerRequest() {
        // PushPole is initialized before its id is read. That id is sent to the server as app_id
        // together with the deviceId.
        PushPole.initialize(this, true);
        String appId = PushPole.getId(this);

        RequestBody deviceId_RequestBody = Utility.createFromString(mShared.getString("deviceId", "empty"));
        RequestBody app_id_RequestBody = Utility.createFromString(appId);
        Call<Register> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).register(deviceId_RequestBody, app_id_RequestBody);
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                if (response.isSuccessful()) {
                    // A null body or a missing field throws inside this try. Registration then
                    // falls back to loginRequest for the same deviceId.
                    try {
                        Log.e("register", "1");
                        String newToken = response.body().getAccessToken();
                        SharedPreferences.Editor editor = mShared.edit();
                        // Each commit writes immediately. The token is stored before
                        // register=true, so any launch that skips straight to the main screen
                        // already has a token.
                        editor.putString("accessToken", newToken).commit();
                        editor.putBoolean("register", true).commit();
                        editor.putString("first_push", response.body().getFirstPush()).commit();
                        editor.putString("first_push_text", response.body().getFirstPushText()).commit();
                        editor.putString("first_push_activity", response.body().getFirstPushActivity()).commit();
                        Intent intent = new Intent(SplashActivity.this, MainActivityTabbar.class);
                        intent.putExtra("fromNotification", "0");
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Log.e("register", "2");
                        loginRequest();
                    }
                } else {
                    // A non-2xx status shows the network layout. Its refresh button reruns the
                    // whole routing, including registration.
                    parentSplash.setVisibility(View.GONE);
                    parentSplashNetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                parentSplash.setVisibility(View.GONE);
                parentSplashNetwork.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * On code 200 it stores the token and opens the main screen. On code 401 it resets deviceId to
     * "empty" and "register" to false, then restarts this activity, whose onCreate generates a new
     * id. Other codes, exceptions and failures show the network layout, whose refresh button starts
     * the routing again.
     */
    public void loginRequest() {
        // Sends the stored deviceId, or "empty" if none is saved.
        RequestBody deviceId_RequestBody = Utility.createFromString(mShared.getString("deviceId", "empty"));
        Call<Login> call = RetrofitClientInstance.getClient().create(ApiInterfaceService.class).login(deviceId_RequestBody);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getCode() == 200) {
                            String newToken = response.body().getToken();
                            mShared.edit().putString("accessToken", newToken).commit();

                            Intent intent = new Intent(SplashActivity.this, MainActivityTabbar.class);
                            intent.putExtra("fromNotification", "0");
                            startActivity(intent);
                            finish();

                        } else if (response.body().getCode() == 401) {
                            SharedPreferences.Editor editor = mShared.edit();
                            editor.putString("deviceId", "empty").commit();
                            editor.putBoolean("register", false).commit();
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            intent.putExtra("fromNotification", "0");
                            startActivity(intent);
                            finish();
                        } else {
                            parentSplash.setVisibility(View.GONE);
                            parentSplashNetwork.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        parentSplash.setVisibility(View.GONE);
                        parentSplashNetwork.setVisibility(View.VISIBLE);
                    }
                } else {
                    parentSplash.setVisibility(View.GONE);
                    parentSplashNetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                parentSplash.setVisibility(View.GONE);
                parentSplashNetwork.setVisibility(View.VISIBLE);
            }
        });
    }

    private void checkPermission() {
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        Permissions.check(this /*context*/, permission, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                flag_permission = true;
                String saveDir = Environment.getExternalStorageDirectory().toString() + "/CourtReservation";

                File file = new File(saveDir);

                if (!file.exists()) {
                    file.mkdirs();
                }

                try {
                    Runtime.getRuntime().exec("logcat -f" + saveDir + "/mLogcatError.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
