/*
 * Every field has a non-null default: empty strings and an empty list.
 */
package com.appnext.softwareupdateapi.response

/** A decrypted check-update answer: status "0" means success. */
class CheckUpdateResponse {
    @JvmField
    var status: String = ""

    @JvmField
    var message: String = ""

    @JvmField
    var app_details: List<AppDetailsResponse> = ArrayList()
}
