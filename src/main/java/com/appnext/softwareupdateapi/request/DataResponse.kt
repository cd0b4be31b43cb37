/*
 * @JvmField lets Java read data as a plain field; it stays empty until a response fills it.
 */
package com.appnext.softwareupdateapi.request

/** The server's answer: the hex of the MCrypt-encrypted answer JSON. */
class DataResponse {
    @JvmField
    var data: String = ""
}
