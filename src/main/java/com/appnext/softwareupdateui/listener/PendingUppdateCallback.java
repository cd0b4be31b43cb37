/*
 * Has one method only, so a Java lambda can implement it; any List implementation can be passed.
 */
package com.appnext.softwareupdateui.listener;

import com.appnext.softwareupdateapi.updateversion.AppDetail;

import java.util.List;

/**
 * Told the list of apps that have an update pending.
 */
public interface PendingUppdateCallback {
    void onPendingUpdates(List<AppDetail> pendingList);
}
