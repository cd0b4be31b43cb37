/*
 * Each batch ends in one of two callbacks: a string map on success or the batch's apps on error,
 * each with currentIndex.
 */
package com.appnext.softwareupdateapi.updateversion

/** Answer of one VersionService batch; currentIndex counts the apps that batch handled. */
interface AppListResponseListener {
    fun onSuccess(successMap: MutableMap<String, String>, currentIndex: Int)
    fun onError(errorList: ArrayList<AppDetail>, currentIndex: Int)
}
