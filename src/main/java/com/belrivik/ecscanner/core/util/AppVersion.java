/*
 * Reads this app's version name from the package manager.
 */
package com.belrivik.ecscanner.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersion {

    private AppVersion() {
    }

    /**
     * The manifest's versionName of this app.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string when the package manager cannot find this package name.
            return "";
        }
    }
}
