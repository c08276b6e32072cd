/*
 * Sorts the URLs that pages load. Any URL can go to another app through a VIEW intent. An asset
 * URL whose first folder names another declared activity starts that activity, with the rest of
 * the path in the NAVIGATION_PAGE extra. Callers must test isSpecialUrl before handleSpecialUrl,
 * which assumes there is a slash after the folder name.
 */
package com.priretro.mbodro.downloadHD;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands URLs to other apps, and opens a page of another activity: each activity's pages live in
 * the asset folder named like the activity.
 */
public class UrlRouter {

    private static final String ASSET_ROOT = "file:///android_asset/";

    /**
     * Starts a VIEW intent for the URL; ActivityNotFoundException reaches the caller when no app
     * takes it.
     */
    public static void openExternal(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * True for a URL inside a page folder, file:///android_asset/Custompage.../...
     */
    public static boolean isSpecialUrl(String url) {
        return url.startsWith(ASSET_ROOT + "Custompage") && url.indexOf('/', ASSET_ROOT.length()) > 0;
    }

    /**
     * Opens the activity whose folder the URL names, on the rest of the path, and returns true;
     * returns false for the calling activity's own folder or a folder that no activity has.
     */
    public static boolean handleSpecialUrl(Activity activity, String url) {
        int slash = url.indexOf('/', ASSET_ROOT.length());
        String folder = url.substring(ASSET_ROOT.length(), slash);
        if (folder.equals(activity.getClass().getSimpleName())) {
            return false;
        }
        ComponentName component = new ComponentName(activity, UrlRouter.class.getPackage().getName() + "." + folder);
        try {
            // getActivityInfo finds only activities declared in the manifest, so a folder such as
            // Custompage1 with no activity returns false here.
            activity.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(component);
        // The extra keeps the leading slash, for example "/page2.html", and the tests show the
        // target joining it to its own asset folder.
        intent.putExtra("com.priretro.mbodro.downloadHD.NAVIGATION_PAGE", url.substring(slash));
        activity.startActivity(intent);
        return true;
    }
}
