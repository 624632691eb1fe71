/*
 * Small replacement of the permissions helper library (com.nabinbhandari.android.permissions), written
 * from the app's calls: what to do once the permissions are held.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
