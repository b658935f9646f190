/*
 * Asks for storage read and write permissions on Android 6.0 and later, then after a one-second
 * delay opens either the agreement screen or the main screen. onCreate calls
 * requestStoragePermissions, which uses checkPermission to collect the permissions not yet
 * granted. If none are missing it goes straight to openNextScreen. Otherwise the system dialog's
 * answer arrives in onRequestPermissionsResult, which either continues to openNextScreen or sends
 * the user to this app's settings page.
 */
package com.velmelio.Image_Video_Instant_Download.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Splash extends AppCompatActivity {

    /**
     * Tags the permission request so onRequestPermissionsResult can recognise its answer; any
     * other request code goes to the superclass.
     */
    private final int permissionRequestCode = 124;
    private final int delayMillis = 1000;

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale should be shown, as on a first request or after "don't ask again";
     * below API 23 nothing is checked and it returns true.
     */
    private boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    // Requests the storage permissions that are not granted yet
    private void requestStoragePermissions() {
        List<String> permissionFailureList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();
        if (!checkPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionFailureList.add("Read external storage");
        }
        if (!checkPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionFailureList.add("Write external storage");
        }
        // Missing permissions are requested in one call whichever way the rationale check went.
        // Returning here leaves the next step to onRequestPermissionsResult.
        if (permissionsNeeded.size() > 0) {
            if (permissionFailureList.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Splash.this.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Splash.this.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
                }
            }
            return;
        }
        openNextScreen();
    }

    void openNextScreen() {
        // The delay keeps the splash layout up for delayMillis. The "isfirsttime" preference
        // defaults to true, so with no stored value the agreement screen opens, and finish keeps
        // the splash off the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppInsta.getInstance().getPreferences().get("isfirsttime", true)) {
                    startActivity(new Intent(Splash.this, AgreeActivity.class));
                } else {
                    startActivity(new Intent(Splash.this, MainActivity.class));
                }
                finish();
            }
        }, delayMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        } else {
            openNextScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {

                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openNextScreen();
                } else {
                    // On any denial, the app's system settings page opens in a new task so the
                    // user can grant storage there, and the splash closes.
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
