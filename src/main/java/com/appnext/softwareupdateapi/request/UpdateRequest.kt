/*
 * Collects the fields of an update-check request when it is constructed, reading from app config,
 * device info and stored preferences. Gson then writes each field under its @SerializedName key.
 * DataHelper.createRequest builds one of these and serializes it with a plain Gson().
 */
package com.appnext.softwareupdateapi.request

import android.content.Context
import android.content.pm.PackageManager
import com.appnext.softwareupdateapi.updateversion.AppDetail
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import config.AppConfig
import device.DeviceInfo
import preferences.GCMPreferences

class UpdateRequest(context: Context, list: ArrayList<AppDetail>) {
    @SerializedName("app_id")
    var app_id: String? = AppConfig.APP_ID

    /**
     * Copied from OS_VERSION at construction, so a later change to OS_VERSION affects only
     * requests built after it.
     */
    @SerializedName("os")
    var os = OS_VERSION

    @Expose
    @SerializedName("app_details")
    var app_details = ArrayList<AppDetail>()

    /**
     * Each preference read here and for unique_id builds its own GCMPreferences from the context.
     */
    @SerializedName("virtual_id")
    var virtual_id: String = GCMPreferences(context).virtualGCMID

    @SerializedName("country")
    var country: String = DeviceInfo.getCountryCode(context)

    @SerializedName("version")
    var version: String = DeviceInfo.getVersion(context)

    @SerializedName("osversion")
    var osversion: String = DeviceInfo.getOSVersion(context)

    @SerializedName("dversion")
    var dversion: String = DeviceInfo.getDeviceVersion(context)

    @SerializedName("screen")
    var screen: String = DeviceInfo.getScreenDimens(context)

    @SerializedName("launchcount")
    var launchCount: String = DeviceInfo.getAppLaunchCount()

    //custom fields
    @SerializedName("unique_id")
    @Expose
    var unique_id: String = GCMPreferences(context).uniqueId

    /**
     * Initializers and init blocks run in textual order, so the empty list above is created first
     * and then replaced. The caller's list itself is stored, so changes made to it before
     * serialization appear in the JSON.
     */
    init {
        this.app_details = list
    }


    companion object {
        var OS_VERSION = "1"
    }

    private fun appName(context: Context, packageName: String?): String {
        var label = ""
        try {
            val pm = context.packageManager
            val ai = if (packageName != null) pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA) else null
            label = (if (ai != null) pm.getApplicationLabel(ai) else null) as String
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return label
    }

    private fun getVersion(context: Context, packageName: String?): String {
        var version = ""
        try {
            val packageInfo = if (packageName != null) context.packageManager.getPackageInfo(packageName, 0) else null
            version = packageInfo?.versionName.toString()
            println("this is package version "+version)
        } catch (e: PackageManager.NameNotFoundException) {
            println(e)
        }
        return version
    }
}
