/*
 * Stand-in for the push notification service's SDK (com.pushpole.sdk): the service is not rebuilt.
 * initialize does nothing; getId gives an id made once for this install and kept in SharedPreferences.
 */
package com.pushpole.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushPole {

    public static void initialize(Context context, boolean showDialog) {
    }

    public static String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushpole", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
