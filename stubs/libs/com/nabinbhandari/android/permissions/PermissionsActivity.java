/*
 * Small replacement of the permissions helper library (com.nabinbhandari.android.permissions), written
 * from the app's calls: an invisible activity (translucent theme in the manifest) that asks the system for
 * the permissions Permissions.check lacks, then tells the waiting handler and closes.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        ArrayList<String> denied = new ArrayList<>();
        // Checked again rather than read from grantResults, which is empty when the request was interrupted.
        for (String permission : getIntent().getStringArrayExtra("permissions")) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            Permissions.handler.onGranted();
        } else {
            Permissions.handler.onDenied(this, denied);
        }
    }
}
