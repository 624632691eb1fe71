/*
 * Lazily builds one shared Retrofit instance with Gson conversion whose callbacks run through a
 * main-looper Handler; synchronized so that concurrent first calls still create only one.
 */
package com.zenrovik.courtreservation.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    /**
     * Retrofit's builder rejects a base URL whose path does not end in "/".
     */
    public static final String BASE_URL = "http://localhost:8585/api/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
