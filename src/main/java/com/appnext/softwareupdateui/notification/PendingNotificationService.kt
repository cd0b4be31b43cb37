/*
 * Runs as a foreground service that, on each start, asks FetchData to scan installed apps and then
 * turns the pending-update list FetchData publishes into notifications. onCreate posts the
 * foreground notification first. onStartCommand then observes FetchData.pendingAppsMutableList
 * with this service as its lifecycle owner. For every new list it re-attaches an isLoading
 * observer that stamps each app with a version from FetchData.checkVersion while loading is true,
 * and hands the list to PendingNotification.
 */
package com.appnext.softwareupdateui.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import com.appnext.softwareupdateapi.R
import com.appnext.softwareupdateapi.updateversion.FetchData

class PendingNotificationService : LifecycleIntentService("BackgroundIntentService") {
    private fun createNotificationChannel(): String {
        val channelId = "my_service"
        val channelName = "My Background Service"
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        chan.lightColor = Color.BLUE
        // The channel is registered with IMPORTANCE_NONE, because this assignment replaces the
        // IMPORTANCE_HIGH given to the constructor before createNotificationChannel runs.
        chan.importance = NotificationManager.IMPORTANCE_NONE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
        manager.createNotificationChannel(chan)
        return channelId
    }

    override fun onCreate() {
        super.onCreate()
        var channelId = ""
        // Channels exist only from Android O; on older versions no channel is created and the
        // builder gets the initial channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel()
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
        // The service is moved to the foreground with notification id 1 before any start command
        // is handled.
        startForeground(1, notification)
    }

    override fun onHandleIntent(intent: Intent?) {
        super.onHandleIntent(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        println("MyAlarmReceiver.onReceive PendingNotificationService")

        FetchData.getInstalledApps(applicationContext)
        // One observer of each at a time, however many lists arrive or starts come in.
        FetchData.pendingAppsMutableList?.removeObservers(this)
        FetchData.pendingAppsMutableList?.observe(this, Observer {pendingUpdateList->
            Log.e("NotificationService", "pendingList ${pendingUpdateList.size}")
            FetchData.isLoading.removeObservers(this)
            // The isLoading observer closes over the current pendingUpdateList, so re-registering
            // it for each list keeps it pointed at the newest one.
            FetchData.isLoading.observe(this, Observer {
                Log.e("NotificationService", "isLoading ${it}")
                if (it) {
                    pendingUpdateList.forEachIndexed { index, appDetail ->

                        appDetail.availableVersion = FetchData.checkVersion(appDetail.pkgName, "Update Found",index)
                    }
                }
            })

            Log.e("NotificationService", pendingUpdateList.size.toString())
            // Notifications are sent as soon as a list arrives, without waiting for isLoading to
            // report.
            PendingNotification().notificationWork(applicationContext, pendingUpdateList)
        })

        // The system does not restart the service if it is killed; a new start command is needed
        // to scan again.
        return START_NOT_STICKY
    }
}
