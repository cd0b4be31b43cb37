/*
 * Reacts to a network broadcast by retrying the failed update checks.
 */
package com.appnext.softwareupdateapi.updateversion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.appnext.softwareupdateapi.service.ServicesUtils

/** When the connection comes back, the batches that failed are sent again. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // The broadcast alone proves nothing, so connectivity is checked again; one that arrives
        // while still offline sends nothing.
        if (ServicesUtils(context).checkConnection()) {
            FetchData.requestErrorApi(context)
        }
    }
}
