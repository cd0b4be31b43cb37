package com.appnext.softwareupdateapi.controller

import com.appnext.softwareupdateapi.request.DataRequest
import com.appnext.softwareupdateapi.request.DataResponse
import h7.a_2
import h7.o_2
import retrofit2.Call

interface ApiService {


    /**
     * No leading slash, so this resolves under the base URL's engine/ path.
     */
    @o_2("supdatenew/checkupdate?engv=3")
    fun getVersionCode(@a_2 body: DataRequest): Call<DataResponse>

}
