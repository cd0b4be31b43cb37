/*
 * Runs a Retrofit call asynchronously and reports the result to an OnNetworkListener. Each outcome
 * uses one callback: onFailed when there is no connection or the transport fails, onSuccess for a
 * successful HTTP status, and onError for any other status.
 */
package com.appnext.softwareupdateapi.controller

import android.content.Context
import com.appnext.softwareupdateapi.request.DataResponse
import com.appnext.softwareupdateapi.service.ServicesUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkHelper {
    fun <T> makeApiCall(context: Context, requestCall: Call<T>, networkListener: OnNetworkListener) {
        val service = ServicesUtils(context)
        // When offline, the call is never enqueued and the listener hears about it at once.
        if (!service.checkConnection()) {
            networkListener.onFailed("Please check your internet connection")
            return
        }
        requestCall.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // A throwable with no message is reported by its class name.
                networkListener.onFailed(t.message ?: t.toString())
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                when (response.isSuccessful) {
                    true -> {
                        val statusCode = response.code()
                        val responseModel = response.body()
                        // The cast means this path suits only calls whose body type is
                        // DataResponse.
                        networkListener.onSuccess(statusCode, responseModel as DataResponse)
                    }
                    else -> {
                        // The error body is interpolated with toString, so the listener receives
                        // that string form.
                        networkListener.onError(response.code(), "${response.errorBody()}")
                    }
                }
            }
        })
    }
}
