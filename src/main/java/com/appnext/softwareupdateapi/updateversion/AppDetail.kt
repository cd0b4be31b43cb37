/*
 * A mutable record in which pkgName is never null and the numbers start at 0; every other field
 * starts null or false.
 */
package com.appnext.softwareupdateapi.updateversion

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName

/**
 * One installed app as every list shows it. Preference stores lists of it with Gson, so the icon
 * is transient and the label is kept as plain text.
 */
class AppDetail {
    var pkgName: String = ""
    var currentVersion: String? = null
    var availableVersion: String? = null
    var appSize: String? = null
    var installDate: String? = null
    var actualDate: Long = 0
    var apklength: Long = 0
    var loading = false

    @Transient
    var image: Drawable? = null

    /**
     * Gson stores this field under the key appName, so saved lists use the public property's name.
     */
    @SerializedName("appName")
    private var label: String? = null
    var appName: CharSequence?
        get() = label
        set(value) {
            // toString flattens styled text to a plain String and drops its spans; null stays
            // null.
            label = value?.toString()
        }
}
