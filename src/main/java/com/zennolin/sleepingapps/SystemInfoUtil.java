/*
 * Wraps a Context to open an app's store listing; the context need not be an activity, because
 * every start adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.zennolin.sleepingapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemInfoUtil {
    private final Context context;

    public SystemInfoUtil(Context context) {
        this.context = context;
    }

    /**
     * Opens the store page of the package, in the store app where there is one, else on the web.
     */
    public void appToDownload(String packageName) {
        // The market scheme resolves only where a store app handles it; otherwise startActivity
        // throws ActivityNotFoundException and the store's web page is tried instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException noStore) {
            // If nothing handles the web page either, the exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
