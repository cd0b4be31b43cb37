/*
 * Scans the installed packages, sorts them into user-installed apps and updated system apps, and
 * asks VersionService for their available versions in batches of ten. getInstalledApps builds
 * fresh lists on an IO coroutine, publishes them through LiveData on the main thread, then hands
 * the combined list to requestVersionApi. Its listener merges returned versions into a
 * package-to-version map and counts answered apps until calculateServiceResponseCount clears
 * isLoading. All state lives in this one object and is shared by every caller. checkVersion reads
 * the map for list rows, removeItems drops a package, and the two dialogs resend the apps gathered
 * in versionErrorList.
 */
package com.appnext.softwareupdateapi.updateversion

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.appnext.softwareupdateapi.R
import com.appnext.softwareupdateapi.service.ServicesUtils
import com.google.gson.internal.LinkedTreeMap
import logging.Logger
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Declared as a Kotlin object, so one instance and one set of lists, LiveData and flags serve the
 * whole process, and every screen that calls in sees the same scan.
 */
object FetchData {
    /**
     * Package name to available version, filled from version responses and read by checkVersion;
     * it stays empty until the first batch is answered.
     */
    private var appListMap: MutableMap<String, String>? = null
    /**
     * Holds the downloaded apps first and then the updated system apps, so positions passed to
     * checkVersion for the update list index into this order.
     */
    private var appList: ArrayList<AppDetail>? = null
    private var systemAppList: ArrayList<AppDetail>? = null
    private var downloadAppList: ArrayList<AppDetail>? = null
    /**
     * Collects the apps of batches that failed; the retry prompts and requestErrorApi resend them.
     */
    var versionErrorList: ArrayList<AppDetail>? = null
    var pendingAppsMutableList: MutableLiveData<ArrayList<AppDetail>>? = null
    var systemAppsMutableList: MutableLiveData<ArrayList<AppDetail>>? = null
    var downloadAppsMutableList: MutableLiveData<ArrayList<AppDetail>>? = null
    /**
     * True from the start of a scan until calculateServiceResponseCount sees every app answered;
     * getInstalledApps refuses to start while it is true.
     */
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var isResponse: MutableLiveData<Boolean> = MutableLiveData()
    var isLoadingAppList = false
    var showErrorPrompt: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Picks the unit from the base-1024 logarithm. For example, 1536 gives log10(1536)/log10(1024)
     * ≈ 1.06, so one group, and 1536/1024 = 1.5 formats as "1.5 KB"; 500 gives zero groups and
     * "500 B". Zero or negative sizes return "0" with no unit.
     */
    private fun getFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * Creates only what is still null, so later calls keep the existing LiveData objects and the
     * observers attached to them.
     */
    private fun init() {
        if (pendingAppsMutableList == null) {
            pendingAppsMutableList = MutableLiveData()
        }
        if (downloadAppsMutableList == null) {
            downloadAppsMutableList = MutableLiveData()
        }
        if (systemAppsMutableList == null) {
            systemAppsMutableList = MutableLiveData()
        }
        if (downloadAppList == null) {
            downloadAppList = ArrayList()
        }
        if (systemAppList == null) {
            systemAppList = ArrayList()
        }
        if (appList == null) {
            appList = ArrayList()
        }
        if (appListMap == null) {
            appListMap = LinkedTreeMap()
        }
    }

    /**
     * Method to get Installed apps
     * @param context product/activity context
     */
    fun getInstalledApps(context: Context) {
        // A scan stays in progress until every batch is answered, so a second call during that
        // time does nothing.
        if (isLoading.value==true) return
        init()
        // The last scan's versions go before isLoading's observers run, so that none of them
        // checks the lists against versions that are no longer current.
        appListMap?.clear()
        isLoading.value = true
        CoroutineScope(Dispatchers.IO).launch {
            isLoadingAppList = true
            // New lists, so that the lists already published are not changed on this thread
            // while the main thread reads them.
            downloadAppList = ArrayList()
            systemAppList = ArrayList()
            appList = ArrayList()
            // Flags 0 asks for no extra package data; only names, versions and application info
            // are used.
            for (packageInfo in context.packageManager.getInstalledPackages(0)) {
                val model = setAppDetailModel(context, packageInfo)
                // User-installed apps go to the download list, and system apps only if they have
                // received an update; other system apps are left out of every list.
                if (!isSystemPackage(packageInfo)) {
                    downloadAppList?.add(model)
                } else if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0) {
                    systemAppList?.add(model)
                }
            }
            // Downloads are added before system apps, which fixes the order of appList.
            downloadAppList?.let { download ->
                appList?.addAll(download)
            }
            systemAppList?.let { system ->
                appList?.addAll(system)
            }
            // LiveData.setValue must run on the main thread, so publishing and starting the
            // version requests happen there.
            withContext(Dispatchers.Main) {
                pendingAppsMutableList?.value = appList
                systemAppsMutableList?.value = systemAppList
                downloadAppsMutableList?.value = downloadAppList
                isLoadingAppList = false
                appList?.let { apps ->
                    appListMap?.clear()
                    requestVersionApi(context, apps)
                }
            }
        }
    }

    /**
     * Method to check System app
     * @param packageInfo of Apps
     */
    fun isSystemPackage(packageInfo: PackageInfo): Boolean {
        // Tests the FLAG_SYSTEM bit; updated system apps keep this bit, which is why the scan
        // checks FLAG_UPDATED_SYSTEM_APP separately.
        return packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    /**
     * Method to remove item
     * @param packageName Package name of apps
     */
    fun removeItems(packageName: String) {
        // Set before the coroutine runs so readers see at once that the lists are being changed.
        isLoadingAppList = true
        // On the main thread, which reads these lists and the map, so that none changes under it.
        CoroutineScope(Dispatchers.Main).launch {
            appListMap?.remove(packageName)
            // removeIf needs API level 24; below it only the map entry is removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appList?.removeIf { it.pkgName == packageName }
                downloadAppList?.removeIf { it.pkgName == packageName }
                systemAppList?.removeIf { it.pkgName == packageName }
                withContext(Dispatchers.Main) {
                    isLoadingAppList = false
                    // The same list objects are set again so observers are notified of the
                    // removal.
                    pendingAppsMutableList?.value = appList
                    systemAppsMutableList?.value = systemAppList
                    downloadAppsMutableList?.value = downloadAppList
                }
            }
        }
    }

    /**
     * Method to initialize error api call
     * @param context Product/Activity context
     */
    fun requestErrorApi(context: Context) {
        // The failed apps are resent and the list set to null, so failures from this retry start a
        // fresh list in onError.
        versionErrorList?.let { error ->
            requestVersionApi(context, error)
            error.clear()
        }
        versionErrorList = null
    }

    /**
     * Method to initialize api call
     * @param context Product/Activity context
     * @param list List of apps
     */
    fun requestVersionApi(context: Context, list: ArrayList<AppDetail>?) {
        // A null or empty list sends no request and triggers no callback.
        val size = list?.size
        if (size?.let { it > 0 } == true) {
            val arrayListApp = ArrayList<AppDetail>()
            var currentCount = 0
            var answered = 0
            list?.forEachIndexed { index, appDetail ->
                arrayListApp.add(appDetail)
                currentCount++
                if (arrayListApp.size == 10 || currentCount == size) {
                    Logger.log(
                        "FetchData",
                        "List size ${appList?.size} Count $currentCount Index $index"
                    )
                    // A copy is passed because arrayListApp is cleared and reused for the next
                    // batch right after this call.
                    VersionService(context, ArrayList(arrayListApp), object : AppListResponseListener {
                        override fun onSuccess(successMap: MutableMap<String, String>, currentIndex: Int) {
                            // These callbacks set LiveData values with setValue, so they have to
                            // be delivered on the main thread.
                            isResponse.value = true
                            appListMap?.putAll(successMap)
                            // answered adds up the apps of every batch answered so far; the
                            // scan is done when it reaches the size of the whole list.
                            answered += currentIndex
                            calculateServiceResponseCount(answered, size)
                        }

                        // Failed apps still count toward answered, so a scan with errors also ends
                        // and can raise the error prompt.
                        override fun onError(errorList: ArrayList<AppDetail>, currentIndex: Int) {
                            versionErrorList?.let { error ->
                                error.addAll(errorList)
                            } ?: run {
                                versionErrorList = ArrayList()
                                versionErrorList?.addAll(errorList)
                            }
                            answered += currentIndex
                            calculateServiceResponseCount(answered, size)
                        }
                    })
                    arrayListApp.clear()
                }
            }

        }
    }

    /**
     * Method to get Error prompt
     * @param currentCount Current Api calling count
     * @param size Total size of count
     */
    fun calculateServiceResponseCount(currentCount: Int, size: Int) {
        // Only exact equality ends the scan. For example, with 23 apps answered as 10, 10 and 3,
        // answered reaches 23 and isLoading turns false.
        if (currentCount == size) {
            if ((versionErrorList?.size ?: 0) > 0) showErrorPrompt.value = true
            isLoading.value = false
        }
    }

    /**
     * Method to get Error prompt
     * @param context
     * Product/Activity context
     */
    fun callErrorPrompt(context: Context) {
        val builder = AlertDialog.Builder(context, R.style.NetworkDialogPromptTheme)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_error_response, null, false)
        builder.setView(view)

        val retry: Button = view.findViewById(R.id.txt_retry)
        val cancel: TextView = view.findViewById(R.id.txt_cancel)
        val alert = builder.create()
        // Touching outside does not close the dialog; the retry or cancel button closes it.
        alert.setCanceledOnTouchOutside(false)
        retry.setOnClickListener {
            alert.dismiss()
            // The failed apps are resent and the same list object is emptied, so new failures from
            // this retry are added to it.
            versionErrorList?.let {
                requestVersionApi(context, it)
            }
            versionErrorList?.clear()
            showErrorPrompt.value = false
        }
        cancel.setOnClickListener { alert.dismiss() }
        alert.show()
    }

    /**
     * Method to get Offline prompt
     * @param context Product/Activity context
     */
    fun callInternetPrompt(context: Context) {
        val builder = AlertDialog.Builder(context, R.style.NetworkDialogPromptTheme)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_internet_failed, null, false)
        builder.setView(view)

        val retry: Button = view.findViewById(R.id.txt_retry)
        val cancel: TextView = view.findViewById(R.id.txt_cancel)
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(false)
        retry.setOnClickListener {
            alert.dismiss()
            // Still offline shows this prompt again; online resends the failed apps like the error
            // prompt does.
            if (ServicesUtils(context).checkConnection()) {
                versionErrorList?.let {
                    requestVersionApi(context, it)
                }
                versionErrorList?.clear()
                showErrorPrompt.value = false
            } else {
                callInternetPrompt(context)
            }
        }
        cancel.setOnClickListener { alert.dismiss() }
        alert.show()
    }

    /**
     * Method to get versions
     * @param packageName package name of Application
     * @param value Title of the Tool bar
     * @param position current position of the apps
     */
    fun checkVersion(
        packageName: String,
        value: String,
        position: Int
    ): String {
        // Returns an empty string when the map is missing or has no version for the package.
        var version = ""
        appListMap?.let { map ->
            map[packageName]?.let {
                // The title chooses which list is updated; any other title only returns the
                // version.
                when (value) {
                    "Update Found" -> {
                        appList?.let { list ->
                            if (position < list.size) {
                                appList?.get(position)?.availableVersion = it
                                // An app whose current version is "Varies with device" or equals
                                // the available one is removed from the update list, so every
                                // later position shifts down by one.
                                if (appList?.get(position)?.currentVersion.equals("Varies with device")) {
                                    appList?.removeAt(position)
                                } else if (appList?.get(position)?.currentVersion == appList?.get(
                                        position
                                    )?.availableVersion
                                ) {
                                    appList?.removeAt(position)
                                }
                            }
                        }
                    }
                    "Downloaded Apps" -> {
                        downloadAppList?.let { downloadList ->
                            if (position < downloadList.size) {
                                downloadAppList?.get(position)?.availableVersion = it
                            }
                        }
                    }
                    "System Apps" -> {
                        systemAppList?.let { systemList ->
                            if (position < systemList.size) {
                                systemAppList?.get(position)?.availableVersion = it
                            }
                        }
                    }
                }
                version = it
            }
        }
        return version
    }

    /**
     * Method to set data in App detail Model
     * @param context Product/Activity context
     * @param packageInfo object of PackageInfo to extract the data
     */
    fun setAppDetailModel(
        context: Context,
        packageInfo: PackageInfo
    ): AppDetail {
        val appDetail = AppDetail()
        appDetail.pkgName = packageInfo.packageName
        appDetail.currentVersion = packageInfo.versionName
        appDetail.appName = context.packageManager.getApplicationLabel(packageInfo.applicationInfo)
        appDetail.image = context.packageManager.getApplicationIcon(packageInfo.packageName)
        val appInfo: ApplicationInfo =
            context.packageManager.getApplicationInfo(packageInfo.packageName, 0)
        // The size and date come from the base APK file at publicSourceDir.
        val file = File(appInfo.publicSourceDir)
        appDetail.apklength = file.length()
        appDetail.appSize = getFileSize(file.length())

        val dateFormat = SimpleDateFormat("MMM d yyyy")
        // actualDate keeps the raw milliseconds for sorting or comparing, and installDate is the
        // same time as text such as an abbreviated month, unpadded day and year.
        appDetail.actualDate = file.lastModified()
        appDetail.installDate = dateFormat.format(Date(file.lastModified()))
        appDetail.loading = true
        return appDetail
    }
}
