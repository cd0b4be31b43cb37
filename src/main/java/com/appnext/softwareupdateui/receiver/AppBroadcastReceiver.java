/*
 * Receives any broadcast sent to it but acts only on a package removal that carries a data URI.
 */
package com.appnext.softwareupdateui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appnext.softwareupdateapi.updateversion.FetchData;

/**
 * Drops a removed package from the scanned lists.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null) {
            // In a package: URI the scheme-specific part is the bare name, e.g.
            // package:com.example.notes gives com.example.notes.
            FetchData.INSTANCE.removeItems(intent.getData().getSchemeSpecificPart());
        }
    }
}
