/*
 * Copies the pending list, sets the context, Preference and ServicesUtils fields that the
 * inherited rules read, and observes FetchData's loading LiveData. The first time that value is
 * anything but true, it sorts the copy by each package's answered version. It then passes the two
 * package lists to the inherited notificationWork overload.
 */
package com.appnext.softwareupdateui.notification;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.appnext.softwareupdateapi.service.ServicesUtils;
import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.fragments.Preference;
import com.appnext.softwareupdateui.receiver.MyAlarmReceiver;

import java.util.ArrayList;

/**
 * Runs MyAlarmReceiver's notification rules on a scanned pending list, once the scan's version
 * answers are in. An answered version that differs from the app's own is an update, "Varies with
 * device" goes to the varies list, and an app at its answered version is neither. Without any
 * answer nothing is posted.
 */
public class PendingNotification extends MyAlarmReceiver {

    public void notificationWork(Context context, ArrayList<AppDetail> pendingList) {
        // These inherited fields are set before the observer is added, because observeForever can
        // deliver the current value straight away.
        this.context = context;
        preference = new Preference(context);
        servicesUtils = new ServicesUtils(context);
        // A copy, so a change the caller makes to pendingList after this call does not reach the
        // sorting.
        ArrayList<AppDetail> apps = new ArrayList<>(pendingList);
        FetchData.INSTANCE.isLoading().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // A null value counts as not loading, since only Boolean.TRUE is skipped.
                if (Boolean.TRUE.equals(loading)) return;
                // Removed at the first value that is not true, so each call sorts once; otherwise
                // the observer would sort again after every later load and never be released.
                FetchData.INSTANCE.isLoading().removeObserver(this);
                ArrayList<String> updates = new ArrayList<>();
                ArrayList<String> varies = new ArrayList<>();
                boolean answered = false;
                for (AppDetail app : apps) {
                    // "" while no answer has come for the package (a failed batch, or offline).
                    String version = FetchData.INSTANCE.checkVersion(app.getPkgName(), "", 0);
                    if (version.isEmpty()) continue;
                    answered = true;
                    // For example, an answer of "2.0" against a current "1.0" is an update, while
                    // "1.0" against "1.0" is neither.
                    if (version.equals("Varies with device")) {
                        varies.add(app.getPkgName());
                    } else if (!version.equals(app.getCurrentVersion())) {
                        updates.add(app.getPkgName());
                    }
                }
                // Skipped only when no package got an answer; with answers but no updates, empty
                // lists are still passed on.
                if (answered) notificationWork(updates, varies);
            }
        });
    }
}
