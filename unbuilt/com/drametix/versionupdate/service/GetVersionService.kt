/*
 * Keeps a screen overlay for a list of package names and relays version results as broadcasts.
 * onCreate registers a receiver for package-change events. When overlay permission is granted, it
 * also creates the window manager and layout and registers them with OverlayController. Each start
 * command reads the app list and request flags from the intent, configures OverlayController, then
 * shows or hides the overlay. Results come back through onUpdateFound and leave as
 * custom-version-event-name broadcasts. onDestroy removes the overlay and the receiver.
 */
package com.drametix.versionupdate.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.widget.FrameLayout
import overlay.OverlayController
import listener.UpdateListener
import window.WindowHelper

class GetVersionService : Service(), UpdateListener {

    private var windowManager: WindowManager? = null
    private var overlayLayout: FrameLayout? = null
    private var receiver: PackageNameReceiver? = null
    private var appList: ArrayList<String>? = arrayListOf()

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Holds the service so that a received list can replace appList directly.
     */
    private class PackageNameReceiver(private val service: GetVersionService) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A start_loading broadcast only swaps the app list; the overlay is not refreshed
            // until the next start command.
            if (intent?.getBooleanExtra("start_loading", false) == true) {
                service.appList = intent.getStringArrayListExtra("APP_LIST")
                return
            }
            // Any other broadcast needs a package_name extra, otherwise it is ignored.
            val packageName = intent?.getStringExtra("package_name") ?: return
            OverlayController.onPackageChanged(packageName)
        }
    }

    // Shows the overlay for the given apps, or hides it when there are none
    private fun refreshOverlay() {
        val list = appList
        if (list.isNullOrEmpty()) {
            // When initWindowManager created no layout, a fresh empty FrameLayout is passed
            // instead.
            OverlayController.hide(this, windowManager, overlayLayout ?: FrameLayout(this))
            return
        }

        // A copy, so later changes to appList made through the receiver do not alter the list
        // handed to OverlayController.
        val packageList = list.toList()
        OverlayController.prepare(this, packageList)
        OverlayController.show(packageList, windowManager, overlayLayout ?: FrameLayout(this))
    }

    private fun initWindowManager() {
        // Below Android M, or without overlay permission, both fields stay null and onCreate
        // registers nothing with OverlayController.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) return
            windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            overlayLayout = FrameLayout(this)
        }
    }

    private fun removeOverlay() {
        try {
            val manager = windowManager
            // Clearing the fields afterwards makes a second call, as from stopService followed by
            // onDestroy, skip the view removal.
            if (manager != null) WindowHelper.removeView(manager, overlayLayout)
            windowManager = null
            overlayLayout = null
            OverlayController.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun broadcastVersion(
        versionName: String,
        packageName: String,
        lastSyncTime: Long,
        requestType: String,
        webviewLoading: Boolean
    ) {
        sendBroadcast(Intent("custom-version-event-name").apply {
            putExtra("version_name", versionName)
            putExtra("package_name", packageName)
            putExtra("LAST_SYNC_TIME", lastSyncTime)
            putExtra("request_type", requestType)
            putExtra("webview_loading", webviewLoading)
        })
    }

    override fun onCreate() {
        super.onCreate()
        receiver = PackageNameReceiver(this)
        registerReceiver(receiver, IntentFilter("send-package-name-event"))
        Log.e("VersionService", "GetVersion registerReceiver called")
        initWindowManager()
        overlayLayout?.let { OverlayController.register(this, this, it) }
    }

    override fun onDestroy() {
        Log.e("VersionService", "OnDestroy called")
        try {
            removeOverlay()
            // An exception from removal or unregistering is only printed, and super.onDestroy
            // still runs.
            unregisterReceiver(receiver!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        appList = intent?.getStringArrayListExtra("APP_LIST")
        // With no intent, requests to both view and server are the default and the two exclusive
        // flags are off.
        val canReqBoth = intent?.getBooleanExtra("CAN_REQ_BOTH", true) ?: true
        val canReqOnlyView = intent?.getBooleanExtra("CAN_REQ_ONLY_VIEW", false) ?: false
        val canReqOnlyServer = intent?.getBooleanExtra("CAN_REQ_ONLY_SERVER", false) ?: false
        // Threshold is given in minutes and converted to milliseconds
        val requestThresholdTime = (intent?.getLongExtra("REQUEST_THRESHOLD_TIME", 1440L) ?: 1440L) * 60000
        // With no extra, 1440 minutes becomes 1440 × 60000 = 86,400,000 ms.
        OverlayController.configure(canReqBoth, canReqOnlyView, canReqOnlyServer, requestThresholdTime)
        refreshOverlay()
        // If killed, the service is restarted, possibly with a null intent, which sets appList to
        // null and hides the overlay.
        return START_STICKY
    }

    override fun stopService(intent: Intent?): Boolean {
        removeOverlay()
        return super.stopService(intent)
    }

    override fun onUpdateFound(
        versionName: String?,
        packageName: String?,
        lastSyncTime: Long,
        requestType: String?,
        webviewLoading: Boolean
    ) {
        Log.e("AppPackageManager", "VersionName 00 $versionName $packageName $lastSyncTime $requestType")
        // A result missing its version, package or request type is dropped instead of being
        // broadcast.
        if (versionName == null || packageName == null || requestType == null) return
        broadcastVersion(versionName, packageName, lastSyncTime, requestType, webviewLoading)
    }
}
