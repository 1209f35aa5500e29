/*
 * Starts a view intent for a URL and derives an app key from the package name.
 */
package com.calnerel.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getAppKey(Context context) {
        String packageName = context.getPackageName();
        // Takes the part after the last dot: a.b.music gives music, and a name without a dot comes
        // back whole.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
