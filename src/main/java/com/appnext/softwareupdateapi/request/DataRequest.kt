/*
 * One mutable string, empty until the caller sets it before sending.
 */
package com.appnext.softwareupdateapi.request

/** The body of an update check: the hex of the MCrypt-encrypted request JSON. */
class DataRequest {
    var data: String = ""
}
