/*
 * Declares the update-check endpoint, which POSTs an encrypted DataRequest as the JSON body and
 * returns a DataResponse.
 */
package com.appnext.softwareupdateapi.controller

import com.appnext.softwareupdateapi.request.DataRequest
import com.appnext.softwareupdateapi.request.DataResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {


    @POST("supdatenew/checkupdate?engv=3")
    fun getVersionCode(@Body body: DataRequest): Call<DataResponse>

}
