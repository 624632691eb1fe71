/*
 * Shows the wallet transactions in a vertical RecyclerView whose adapter starts empty and is
 * filled once by the getTransactions call made in onCreate. Every parsed reply carries a new
 * access token, which is written to the accessToken entry of the "key" preferences before anything
 * else is done with it. A reply whose message rejects the request leads to loginRequest, the only
 * path that renews the token outside a normal reply.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovik.courtreservation.adapter.AdapterListViewTransactions;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.transaction.Datum;
import com.zenrovik.courtreservation.api_model.transaction.Transaction;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's wallet transactions (credits).
 */
public class TransactionListActivity extends AppCompatActivity {
    /**
     * Loading dialog shown for the request and dismissed on each of its outcomes: success, HTTP
     * error and network failure.
     */
    private Dialog loadDialog;
    /**
     * The "key" preferences file holding accessToken, deviceId and register.
     */
    private SharedPreferences mShared;
    private AdapterListViewTransactions adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        mShared = getSharedPreferences("key", Context.MODE_PRIVATE);
        loadDialog = new Dialog(this, R.style.CustomDialogTheme);
        RecyclerView recyclerView = findViewById(R.id.recyclerTransaction);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts empty so the list can be attached before data arrives; update later replaces its
        // rows.
        adapter = new AdapterListViewTransactions(this, new ArrayList<Datum>());
        recyclerView.setAdapter(adapter);
        getTransactions();
    }

    private void getTransactions() {
        // Token and nonce are taken once for this request and sent with it.
        Utility.MyTokenParam param = Utility.newToken(getApplicationContext());
        Utility.showLoadDialog(loadDialog, TransactionListActivity.this);
        ApiInterfaceService api = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        api.getTransactions(param.getToken(), param.getNonce()).enqueue(new Callback<Transaction>() {
            @Override
            public void onResponse(Call<Transaction> call, Response<Transaction> response) {
                if (response.isSuccessful()) {
                    // Dismissed before the body is read, so an exception below cannot leave the
                    // dialog on screen.
                    loadDialog.dismiss();
                    try {
                        // The reply renews the token on success and on error codes alike.
                        if (response.body().getCode() == 200) {
                            // commit writes synchronously, so the new token is stored before the
                            // rows are shown.
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            adapter.update(response.body().getData());
                        } else {
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            // Any code other than 200 shows the server's own message instead of
                            // rows.
                            Utility.showToastMessage(response.body().getMessage(), TransactionListActivity.this);
                        }
                    } catch (Exception e) {
                        // A reply without a code whose message rejects the token: log in again.
                        if (response.body() != null && response.body().getMessage() != null && response.body().getMessage().contains("Not a valid API request")) {
                            // Only this message starts a new login; any other exception while
                            // reading the reply is dropped without a message.
                            loginRequest();
                        }
                    }
                } else {
                    // An HTTP error status shows the generic retry message.
                    Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", TransactionListActivity.this);
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Transaction> call, Throwable t) {
                Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", TransactionListActivity.this);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Logs in again with the stored device id to renew the token; 401 resets the device and
     * restarts SplashActivity.
     */
    public void loginRequest() {
        // "empty" is sent when no deviceId has been stored yet.
        RequestBody deviceId = Utility.createFromString(mShared.getString("deviceId", "empty"));
        RetrofitClientInstance.getClient().create(ApiInterfaceService.class).login(deviceId).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getCode() == 200) {
                            // The list is not reloaded here; the token is stored and the toast
                            // asks the user to try again.
                            mShared.edit().putString("accessToken", response.body().getToken()).commit();
                            Utility.showToastMessage("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", TransactionListActivity.this);
                        } else if (response.body().getCode() == 401) {
                            SharedPreferences.Editor editor = mShared.edit();
                            // Both writes go through one editor, and each commit persists what has
                            // been put so far, marking the device as unregistered.
                            editor.putString("deviceId", "empty").commit();
                            editor.putBoolean("register", false).commit();
                            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                            i.putExtra("fromNotification", "0");
                            startActivity(i);
                            // Closes the list so the user continues from the splash screen.
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // A network failure during the new login is ignored and the user sees no message.
            @Override
            public void onFailure(Call<Login> call, Throwable t) {
            }
        });
    }
}
