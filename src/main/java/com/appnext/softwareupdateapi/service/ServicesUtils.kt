/*
 * Answers whether the device is online through the ConnectivityManager of the context it is given.
 */
package com.appnext.softwareupdateapi.service

import android.content.Context
import android.net.ConnectivityManager

class ServicesUtils(private val context: Context) {
    /** True while an active network reports connected. */
    fun checkConnection(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo, when no network is active, counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
