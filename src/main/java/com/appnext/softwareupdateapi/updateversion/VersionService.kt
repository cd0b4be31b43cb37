/*
 * Sends one version lookup for a batch of apps as soon as it is constructed and reports the
 * outcome to an AppListResponseListener. The init block builds the request through DataHelper and
 * hands the APIClient call to NetworkHelper. Each of the three callbacks first adds the batch size
 * to responseCount. Failures and HTTP errors pass the original list back with that count. A
 * success decrypts the body and passes on its app_details map, if there is one.
 */
package com.appnext.softwareupdateapi.updateversion

import android.content.Context
import com.appnext.softwareupdateapi.controller.APIClient
import com.appnext.softwareupdateapi.controller.DataHelper
import com.appnext.softwareupdateapi.controller.NetworkHelper
import com.appnext.softwareupdateapi.controller.OnNetworkListener
import com.appnext.softwareupdateapi.request.DataResponse
import logging.Logger

class VersionService(
    context: Context,
    requestList: ArrayList<AppDetail>,
    val appListResponseListener: AppListResponseListener
) {
    /**
     * Running total of apps answered; for a batch of three apps, one callback leaves it at 3.
     */
    private var responseCount = 0
    private var requestList: ArrayList<AppDetail>? = requestList
    private var mContext: Context? = context

  init {
      requestVersionApi()
    }

    // Every answer, success or failure, counts all apps of this request as handled
    private fun calculateResponseCount(){
        requestList?.let { list -> responseCount+= list.size }

    }

    private fun requestVersionApi() {
        // Without a context, no request is built and the listener is never called.
        if (mContext == null) return
        // A null requestList leaves dataRequest null, so no call is made and the listener hears
        // nothing.
        val dataRequest = requestList?.let { DataHelper().createRequest(mContext!!, it) }
        val call = if (dataRequest == null) {
            null
        } else {
            APIClient.client.getVersionCode(dataRequest)
        }

        call?.let {
            NetworkHelper().makeApiCall(mContext!!, it,
                object : OnNetworkListener {
                    override fun onFailed(errMsg: String) {
                        calculateResponseCount()
                        requestList?.let {list -> appListResponseListener.onError(list, responseCount) }

                    }

                    override fun onError(code: Int, responseBody: String) {
                        Logger.log("FetchData","Error")
                        calculateResponseCount()
                        requestList?.let {list -> appListResponseListener.onError(list, responseCount) }

                    }

                    override fun onSuccess(code: Int, responseBody: DataResponse) {
                        Logger.log("FetchData","Success")
                        calculateResponseCount()
                        // When the decrypted reply has no app_details, the listener is not called,
                        // although the count has already grown.
                        DataHelper().parseDecryptResponse(responseBody.data).appDetails?.let {map ->
                            appListResponseListener.onSuccess(map, responseCount)
                        }
                    }
                })
        }
    }

}
