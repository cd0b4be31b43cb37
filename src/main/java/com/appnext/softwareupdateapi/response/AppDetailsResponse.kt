/*
 * @JvmField exposes both fields to Java as plain fields; both start empty.
 */
package com.appnext.softwareupdateapi.response

/** One app of a check-update answer. */
class AppDetailsResponse {
    @JvmField
    var package_name: String = ""

    @JvmField
    var version: String = ""
}
