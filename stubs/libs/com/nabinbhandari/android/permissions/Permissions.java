/*
 * Small replacement of the permissions helper library (com.nabinbhandari.android.permissions), written
 * from the app's calls: calls onGranted at once when every permission is held; otherwise PermissionsActivity
 * asks the system and reports the answer. Rationale and options are not used (the app passes null).
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Permissions {

    static PermissionHandler handler;

    public static class Options {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Permissions.handler = handler;
                Intent intent = new Intent(context, PermissionsActivity.class);
                intent.putExtra("permissions", permissions);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
        handler.onGranted();
    }
}
