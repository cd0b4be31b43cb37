/*
 * Gson model of the version lookup reply: an optional app_details map plus message and status.
 */
package com.appnext.softwareupdateapi.updateversion

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(
    @SerializedName("app_details") val appDetails: MutableMap<String, String>?,
    val message: String= "",
    val status: String= "",
)
