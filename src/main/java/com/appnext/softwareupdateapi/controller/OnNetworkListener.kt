/*
 * Outcome of one request: a failure message, an error code with its raw body, or a code with the
 * parsed DataResponse.
 */
package com.appnext.softwareupdateapi.controller

import com.appnext.softwareupdateapi.request.DataResponse

interface OnNetworkListener {
    fun onFailed(errMsg: String)
    fun onError(code: Int, responseBody: String)
    fun onSuccess(code: Int, responseBody: DataResponse)
}
