/*
 * Turns an app list plus device details into an encrypted request and turns server answers back
 * into an AppVersionResponse. createRequest serializes an UpdateRequest with Gson, encrypts the
 * JSON with MCrypt and stores it as hex in DataRequest.data. parseDecryptResponse decrypts a
 * response string, reads the bytes as UTF-8 and parses the JSON.
 */
package com.appnext.softwareupdateapi.controller

import android.content.Context
import com.appnext.softwareupdateapi.request.DataRequest
import com.appnext.softwareupdateapi.request.MCrypt
import com.appnext.softwareupdateapi.request.UpdateRequest
import com.appnext.softwareupdateapi.updateversion.AppDetail
import com.appnext.softwareupdateapi.updateversion.AppVersionResponse
import com.google.gson.Gson

class DataHelper {

    fun createRequest(context: Context, list: ArrayList<AppDetail>): DataRequest {
        val requestFormat = UpdateRequest(context, list)
        val json = Gson().toJson(requestFormat)
        val requestWrapper = DataRequest()
        requestWrapper.data = getEncrypterString(json)
        return requestWrapper
    }


    /**
     * If encryption throws, the error is printed and an empty string is returned, so the caller
     * still gets a request object.
     */
    fun getEncrypterString(jsonStr: String): String {
        var encryptedString = ""
        val mcrypt = MCrypt()
        try {
            encryptedString = MCrypt.bytesToHex(mcrypt.encrypt(jsonStr))
        } catch (e: Exception) {
            System.out.println("exception encryption $e")
            e.printStackTrace()
        }

        return encryptedString
    }

    /**
     * Exceptions from decrypt or from Gson are not caught here and pass to the caller.
     */
    fun parseDecryptResponse(response: String): AppVersionResponse {
        val decrypted = MCrypt().decrypt(response)
        val json = String(decrypted, Charsets.UTF_8)
        return Gson().fromJson(json, AppVersionResponse::class.java)
    }
}
