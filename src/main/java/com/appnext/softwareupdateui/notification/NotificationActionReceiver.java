/*
 * One broadcast triggers two steps: cancel a notification by id, then start an activity.
 */
package com.appnext.softwareupdateui.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appnext.softwareupdateui.fragments.PendingActivity;

/**
 * The update notification's button: removes that notification and opens the pending-updates list.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id comes in the extra "TYPE_4"; when the extra is missing, id 0 is
        // cancelled.
        manager.cancel(intent.getIntExtra("TYPE_4", 0));
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no task to start an
        // activity in.
        context.startActivity(new Intent(context, PendingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
