package com.appnext.softwareupdateui.notification;

import android.content.Context;

import com.appnext.softwareupdateapi.service.ServicesUtils;
import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.fragments.Preference;
import com.appnext.softwareupdateui.receiver.MyAlarmReceiver;

import java.util.ArrayList;

/**
 * Runs MyAlarmReceiver's notification rules on a scanned pending list. An app whose answered
 * version is known and differs from its own is an update; one with no answer yet or "Varies with
 * device" goes to the varies list, as TentativeFragment splits them.
 */
public class PendingNotification extends MyAlarmReceiver {

    public void notificationWork(Context context, ArrayList<AppDetail> pendingList) {
        ArrayList<String> updates = new ArrayList<>();
        ArrayList<String> varies = new ArrayList<>();
        for (AppDetail app : pendingList) {
            String version = FetchData.INSTANCE.checkVersion(app.getPkgName(), "", 0);
            if (version.isEmpty() || version.equals("Varies with device")) {
                varies.add(app.getPkgName());
            } else if (!version.equals(app.getCurrentVersion())) {
                updates.add(app.getPkgName());
            }
        }
        this.context = context;
        preference = new Preference(context);
        servicesUtils = new ServicesUtils(context);
        notificationWork(updates, varies);
    }
}
