/*
 * The inherited onReceive runs first, then the service is started.
 */
package com.zennolin.sleepingapps;

import android.content.Context;
import android.content.Intent;

import com.appnext.softwareupdateui.receiver.MyAlarmReceiver;

import sleepingapp.SleepingIntentService;

/**
 * Target of the minute alarm: the update check of MyAlarmReceiver, then the app record.
 */
public class SleepAppReciever extends MyAlarmReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // super comes first, so the update check starts before the service is queued; startService
        // returns at once, and IntentService does its work on a worker thread.
        super.onReceive(context, intent);
        context.startService(new Intent(context, SleepingIntentService.class));
    }
}
