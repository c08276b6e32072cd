/*
 * Builds the About dialog: the version name comes from the package manager and fills
 * about_message's format argument, staying an empty string if the lookup fails; the OK button has
 * no listener, so it only dismisses the dialog.
 */
package com.priretro.mbodro.downloadHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

/**
 * Builds the About dialog: the app's name and its version name from the manifest.
 */
public class DialogFactory {

    public static Dialog create(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_message, version))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
