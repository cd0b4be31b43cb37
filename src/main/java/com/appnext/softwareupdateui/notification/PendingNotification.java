package com.appnext.softwareupdateui.notification;

import android.content.Context;

import com.appnext.softwareupdateapi.service.ServicesUtils;
import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.AppListResponseListener;
import com.appnext.softwareupdateapi.updateversion.VersionService;
import com.appnext.softwareupdateui.fragments.Preference;
import com.appnext.softwareupdateui.receiver.MyAlarmReceiver;

import java.util.ArrayList;
import java.util.Map;

/**
 * Runs MyAlarmReceiver's notification rules on a scanned pending list, once the update server has
 * answered the versions of that list. An answered version that differs from the app's own is an
 * update, "Varies with device" goes to the varies list, and an app at its answered version is
 * neither. Without an answer nothing is posted.
 */
public class PendingNotification extends MyAlarmReceiver {

    public void notificationWork(Context context, ArrayList<AppDetail> pendingList) {
        this.context = context;
        preference = new Preference(context);
        servicesUtils = new ServicesUtils(context);
        ArrayList<AppDetail> apps = new ArrayList<>(pendingList);
        new VersionService(context, apps, new AppListResponseListener() {
            @Override
            public void onSuccess(Map<String, String> versions, int currentIndex) {
                ArrayList<String> updates = new ArrayList<>();
                ArrayList<String> varies = new ArrayList<>();
                for (AppDetail app : apps) {
                    String version = versions.get(app.getPkgName());
                    if ("Varies with device".equals(version)) {
                        varies.add(app.getPkgName());
                    } else if (version != null && !version.equals(app.getCurrentVersion())) {
                        updates.add(app.getPkgName());
                    }
                }
                notificationWork(updates, varies);
            }

            @Override
            public void onError(ArrayList<AppDetail> errorList, int currentIndex) {
                // No answer (server down, offline): nothing to tell, so nothing is posted.
            }
        });
    }
}
