/*
 * Checks installed non-system apps for newer versions and posts one custom notification showing
 * their icons. An alarm broadcast only starts PendingNotificationService and keeps the context.
 * The other steps form a chain. getInstalledApps fills the parallel pkgArr and verArr lists, and
 * NewUpdateVersion reads each package's Play Store page off the main thread. It splits packages
 * into changed ones and ones whose store version varies by device. checkUpdateRequest asks the
 * server about the varying ones, and notificationWork saves the lists and calls addNotification
 * once the wait time has passed. The context, pkgArr, verArr, preference and servicesUtils fields
 * are shared by these steps and must be set before the step that reads them.
 */
package com.appnext.softwareupdateui.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.appnext.softwareupdateapi.R;
import com.appnext.softwareupdateapi.response.AppDetailsResponse;
import com.appnext.softwareupdateapi.service.ServicesUtils;
import com.appnext.softwareupdateui.fragments.AppApiController;
import com.appnext.softwareupdateui.fragments.Preference;
import com.appnext.softwareupdateui.fragments.ServerDataHandler;
import com.appnext.softwareupdateui.fragments.UpdateResponse;
import com.appnext.softwareupdateui.notification.NotificationActionReceiver;
import com.appnext.softwareupdateui.notification.PendingNotificationService;

import engine.app.network.request.SignUpRequest;
import engine.app.analytics.AppAnalytics;
import engine.app.ui.MapperActivity;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * AlarmreceiverFor NotificationUpdate
 *
 */

public class MyAlarmReceiver extends BroadcastReceiver {
    private ArrayList<ApplicationInfo> apps;
    /**
     * Package names of the scanned apps. Index i here pairs with index i in verArr, and
     * addNotification puts the whole list into the tap intent.
     */
    private ArrayList<String> pkgArr;
    /**
     * Installed versionName of each package in pkgArr, at the same index. A null entry makes the
     * comparison in doInBackground throw, and the per-package catch absorbs that, so that package
     * is skipped.
     */
    private ArrayList<String> verArr;
    /**
     * Assigned in onReceive and read by getAppName, getAppIcon, getInstalledApps, notificationWork
     * and the task's onPostExecute.
     */
    protected Context context;
    /**
     * Its checkConnection result gates notificationWork: with no connection nothing is stored as
     * notified and no notification is built.
     */
    protected ServicesUtils servicesUtils;
    /**
     * Holds the update, varies and pending package lists, the selected radio option, the wait time
     * and the time of the last notification, all used by notificationWork.
     */
    protected Preference preference;
    /**
     * Filled only by the 1 to 7 icon cases of the collapsed view. The more-than-seven branch uses
     * locals, so these fields can still hold bitmaps from an earlier call.
     */
    Bitmap iconBitmap1, iconBitmap2, iconBitmap3, iconBitmap4, iconBitmap5, iconBitmap6, iconBitmap7;
    /**
     * Same role as the fields above, for the expanded grid's 1 to 3 icon cases.
     */
    Bitmap gridIconBitmap1, gridIconBitmap2, gridIconBitmap3;
    /**
     * Rebuilt on every addNotification call; intent1 opens MapperActivity on tap and intent2 goes
     * to NotificationActionReceiver from the grid button.
     */
    Intent intent1, intent2;

    /**
     * Used three ways: as the id passed to notify, as the request code of both PendingIntents, and
     * as the TYPE_4 extra sent to the action receiver.
     */
    int NOTIFICATION_ID = 1201;

    /**
     * Starts PendingNotificationService and does no other work in the receiver. From API 26 the
     * service is started with startForegroundService, because background starts are restricted
     * there. A service started that way must call startForeground within a few seconds.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("MyAlarmReceiver.onReceive ");
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, PendingNotificationService.class));
        } else {
            context.startService(new Intent(context, PendingNotificationService.class));
        }
    }

    /**
     * pkgName holds packages whose store version differs, and variesList holds packages still
     * reported as varying by device. Both are saved to preference, and a notification is posted
     * only when online, at least two packages are pending and the wait time has passed.
     */
    protected void notificationWork(ArrayList<String> pkgName, ArrayList<String> variesList) {
        System.out.println("NotificationService.notificationWork");
        ArrayList<String> updAppPkgList = new ArrayList<>();
        ArrayList<String> pkgList = new ArrayList<>();
        // The lists are saved before the connection check, so the pending apps are stored even
        // when offline or when no notification follows.
        preference.setUpdateApps(pkgName);
        preference.setVariesApps(variesList);
        pkgList.addAll(pkgName);
        pkgList.addAll(variesList);
        // The pending list is the two lists joined in order; a package present in both appears
        // twice.
        preference.setPendingApps(pkgList);

        // updAppPkgList repeats the same concatenation and feeds the name and icon lookups. The
        // order matters because the first package supplies the name shown in the message.
        for (int i = 0; i < pkgName.size(); i++) {
            updAppPkgList.add(pkgName.get(i));
        }
        for (int j = 0; j < variesList.size(); j++) {
            updAppPkgList.add(variesList.get(j));
        }
        // Offline, or with nothing pending, the method returns without touching the
        // last-notification time, so the next call can still notify.
        if (servicesUtils.checkConnection() && updAppPkgList.size() > 0) {
            String appNameList = getAppName(updAppPkgList);
            // The number of packages beyond the first. For example, four packages give a message
            // like "AppName+3 " followed by the notification_msg string. With one package the
            // count is 0 and no notification is built.
            int counterNumber = updAppPkgList.size() - 1;
            long lastNotification = preference.getLastNotificationTime();
            // Milliseconds since the last recorded notification. It is compared with
            // getServiceTime, so that value is treated as milliseconds too.
            long re_exe_time = System.currentTimeMillis() - lastNotification;
            // Values 0 to 4 are handled; any other value only logs and never notifies.
            int radioSelected = preference.getRadioSelected();

           System.out.println("NotificationService M value "+radioSelected);

            // Branches 0 to 3 act the same. They differ only in how an exception from
            // addNotification is reported: 0 prints the stack trace, 1 logs the message, and 2 and
            // 3 drop it.
            if (radioSelected == 0) {
                // Example: with a wait time of 3600000 and a last notification two hours ago,
                // re_exe_time is about 7200000, so this branch runs.
                if (re_exe_time >= preference.getServiceTime()) {
                    // getAppName returns an empty string, never null, so in practice this check
                    // comes down to counterNumber being above 0.
                    if (appNameList != null && counterNumber != 0 && counterNumber > 0) {
                        try {
                            addNotification(context,
                                    appNameList + "+" + counterNumber + " " + context.getResources().getString(R.string.notification_msg), getAppIcon(updAppPkgList));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Recorded even when no notification was built (one package) or when
                    // addNotification threw, so the wait period restarts in every case where this
                    // branch runs.
                    preference.setLastNotificationTime(System.currentTimeMillis());
                    System.out.println("NotificationService Dana its working if . "+preference.getServiceTime()+"radio "+radioSelected);
                } else {
                    System.out.println("NotificationService Dana its working else.");
                }
            } else if (radioSelected == 1) {
                if (re_exe_time >= preference.getServiceTime()) {
                    if (appNameList != null && counterNumber != 0 && counterNumber > 0) {
                        System.out.println("NotificationService NewUpdateVersion.onPostExecute ");
                        try {
                            addNotification(context,
                                    appNameList + "+" + counterNumber + " " + context.getResources().getString(R.string.notification_msg), getAppIcon(updAppPkgList));
                        } catch (Exception e) {
                            System.out.println("NotificationService Dana its working "+e.getMessage());
                        }
                    }
                    preference.setLastNotificationTime(System.currentTimeMillis());
                    System.out.println("NotificationService Dana its working if . "+preference.getServiceTime()+"radio "+radioSelected);
                } else {
                    System.out.println("NotificationService Dana its working else.");
                }
            } else if (radioSelected == 2) {
                if (re_exe_time >= preference.getServiceTime()) {
                    if (appNameList != null && counterNumber != 0 && counterNumber > 0) {
                        try {
                            addNotification(context,
                                    appNameList + "+" + counterNumber + " " + context.getResources().getString(R.string.notification_msg), getAppIcon(updAppPkgList));
                        } catch (Exception e) {
                        }
                    }
                    preference.setLastNotificationTime(System.currentTimeMillis());
                    System.out.println("NotificationService Dana its working if . "+preference.getServiceTime()+"radio "+radioSelected);
                } else {
                    System.out.println("NotificationService Dana its working else.");
                }
            } else if (radioSelected == 3) {
                if (re_exe_time >= preference.getServiceTime()) {
                    if (appNameList != null && counterNumber != 0 && counterNumber > 0) {
                        try {
                            addNotification(context,
                                    appNameList + "+" + counterNumber + " " + context.getResources().getString(R.string.notification_msg), getAppIcon(updAppPkgList));
                        } catch (Exception e) {
                        }
                    }
                    preference.setLastNotificationTime(System.currentTimeMillis());
                    System.out.println("NotificationService Dana its working if . "+preference.getServiceTime()+"radio "+radioSelected);
                } else {
                    System.out.println("NotificationService Dana its working else.");
                }
            } else if (radioSelected == 4) {
                // Option 4 notifies under the same conditions, but logs on every call whether or
                // not the wait has passed, and has no separate else message.
                if (re_exe_time >= preference.getServiceTime()) {
                    if (appNameList != null && counterNumber != 0 && counterNumber > 0) {
                        try {
                            addNotification(context,
                                    appNameList + "+" + counterNumber + " " + context.getResources().getString(R.string.notification_msg), getAppIcon(updAppPkgList));
                        } catch (Exception e) {
                        }
                    }
                    preference.setLastNotificationTime(System.currentTimeMillis());
                }
                System.out.println("NotificationService Dana its working if . "+preference.getServiceTime()+"radio "+radioSelected);
            } else {
                System.out.println("NotificationService Dana its working else.");
            }
        }
    }

    // Returns the label of the first package in the list
    private String getAppName(ArrayList<String> pkgName) {
        // An empty list yields an empty string rather than a label.
        String nameOfTheApp = "";
        if (pkgName.size() > 0) {
            System.out.println("checking pkgName " + pkgName.get(0));
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                // A package that is no longer installed throws NameNotFoundException. That leaves
                // applicationInfo null, so "(unknown)" is used as the label.
                applicationInfo = packageManager.getApplicationInfo(pkgName.get(0), 0);

            } catch (PackageManager.NameNotFoundException e) {
            }
            nameOfTheApp = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
        }
        return nameOfTheApp;
    }

    // Method to get the getAppIcons
    private ArrayList<Drawable> getAppIcon(ArrayList<String> apps) {
        // Returns one entry per package, in the same order, with null for a package that cannot be
        // found. addNotification relies on this, since it reads icons by position.
        ArrayList<Drawable> appIcons = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            Drawable icon = null;
            try {
                icon = context.getPackageManager().getApplicationIcon(apps.get(i));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appIcons.add(icon);
        }
        return appIcons;
    }

    // Method to get the NotificationBitmap Icon
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Returns the drawable's own bitmap when it has one, so callers get that instance, not a
        // copy. No drawable (a package gone since the scan) gives no bitmap, an empty slot.
        if (drawable == null) return null;
        // Any other drawable is drawn into a new bitmap below. From API 26 launcher icons may be
        // adaptive icons rather than BitmapDrawable, which is why this path is needed there.
        if (drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            if (bitmapDrawable.getBitmap() != null) {

                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // Drawables without an intrinsic size (solid colors report -1) get a 1x1 bitmap. A
        // drawable reporting 192x192 gets a 192x192 ARGB_8888 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {

            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        } else {

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Without setBounds the drawable keeps its previous bounds, which start empty, and would
        // draw nothing. This call changes the bounds of the drawable passed in.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * doInBackground runs off the main thread and onPostExecute on it. The three lists are created
     * in the first and read in the second, and AsyncTask makes the background writes visible to
     * onPostExecute.
     */
    private class NewUpdateVersion extends AsyncTask<Void, ArrayList<String>, ArrayList<String>> {
        private String newVersion;
        /**
         * Packages whose store version is a concrete value different from the installed one.
         */
        private ArrayList<String> checkList;
        private ArrayList<String> variesList;
        /**
         * Installed version of each variesList entry, at the same index, for the later server
         * comparison.
         */
        private ArrayList<String> variesListVersion;

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            checkList = new ArrayList<>();
            variesList = new ArrayList<>();
            variesListVersion = new ArrayList<>();
            // Reads verArr at the same index as pkgArr, so both lists must be the same length and
            // aligned, as getInstalledApps builds them.
            for (int i = 0; i < pkgArr.size(); i++) {
                try {
                    String appPkgName = pkgArr.get(i);
                    if (appPkgName != null) {
                        // One blocking request per package, made in sequence, each allowed up to
                        // 30 seconds.
                        Connection res = Jsoup.connect("https://play.google.com/store/apps/details?id="
                                + appPkgName);
                        res.timeout(30000);
                        // The user agent and referrer headers are set on the connection before
                        // get() sends the request.
                        res.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                        res.referrer("http://www.google.com");
                        Document doc = res.get();
                        // Uses the own text of the first div whose own text contains "Current
                        // Version". If none matches, first() returns null and the next call
                        // throws; the catch below then skips the package, so it lands in neither
                        // list.
                        Elements newVersionElements = doc.select("div:containsOwn(Current Version)");
                        newVersion = newVersionElements.first().ownText();
                        // Exact string comparison: "1.2" against "1.2.0" counts as different and
                        // puts the package in checkList.
                        if (verArr.get(i)
                                .equals(newVersion)) {
                            System.out.println("equals");
                        } else {

                            // Compared case-insensitively. The installed version is stored
                            // alongside so the server answer can be checked against it.
                            if (newVersion.equalsIgnoreCase("Varies with device")) {
                                variesList.add(appPkgName);
                                variesListVersion.add(verArr.get(i));
                            } else {
                                checkList.add(appPkgName);
                            }
                            System.out.println("NewUpdateFoundAsyncTask.doInBackground " + newVersion);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("NotificationService here is exception asynctask  " + e);
                }
            }
            // The returned list is the checkList field itself, so onPostExecute receives the same
            // object.
            return checkList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> appPkgName) {
            super.onPostExecute(appPkgName);
            System.out.println("NotificationService here is the appPkgName " + appPkgName.size() + " checkList " + checkList.size() + " variesList " + variesList.size());
            // Runs on the main thread and hands the fields, not the returned value, to the server
            // check.
            checkUpdateRequest(context, variesList, variesListVersion, checkList);
        }
    }

    /**
     * On a network error it notifies with the lists as they are. On a response it first rebuilds
     * the varies list from the server's versions. A parse error ends the flow without notifying.
     */
    private void checkUpdateRequest(Context context, ArrayList<String> variesList, ArrayList<String> variesListVersion, ArrayList<String> checkList) {
        SignUpRequest mainPost = new SignUpRequest();
        AppApiController appApicontroller = new AppApiController(context, new UpdateResponse() {
            @Override
            public void onErrorObtained(String error, int codeApi) {
                System.out.println("NotificationService.onErrorObtained " + error);
                // Falls back to the store results alone: variesList still holds every varying
                // package, and checkList is unchanged.
                if (checkList != null && variesList != null) {
                    notificationWork(checkList, variesList);
                }
            }

            @Override
            public void onResponseObtained(Object response, int codeApi, boolean isFromServer) {
                new ServerDataHandler().parseUpdateVersionData(response.toString(), new ServerDataHandler.checkUpdateFound() {
                    @Override
                    public void onUpdateFound(ArrayList<AppDetailsResponse> updateList) {

                        // Rebuilt from the answer. Packages the server gives a concrete version
                        // leave this list, and those still reported as varying are added back.
                        variesList.clear();
                        for (int i = 0; i < updateList.size(); i++) {
                            System.out.println("NotificationService.onUpdateFound notification ");
                            if (!updateList.get(i).version.equalsIgnoreCase("Varies with device")) {

                                // Pairs updateList entry i with variesListVersion entry i, so the
                                // answer must follow the order of the list sent. Example:
                                // installed 3.1 and server 3.2 puts the package into checkList,
                                // while server 3.1 drops it.
                                if (!variesListVersion.get(i).equals(updateList.get(i).version)) {
                                    System.out.println("NotificationService.onUpdateFound 1");
                                    checkList.add(updateList.get(i).package_name);
                                } else {
                                    System.out.println("NotificationService.onUpdateFound 2");
                                }
                            } else {
                                variesList.add(updateList.get(i).package_name);
                                System.out.println("NotificationService.onUpdateFound 3");
                            }
                        }

                        if (checkList != null && variesList != null) {
                            notificationWork(checkList, variesList);
                        }
                    }

                    // A parse failure ends the flow: notificationWork is not called and the
                    // last-notification time stays unchanged.
                    @Override
                    public void onError(String error) {
                    }
                });
            }
        }, 1);
        // The varying packages are passed to the controller before service_requestSignUp is called
        // with a fresh SignUpRequest.
        appApicontroller.checkUpdateRequest(variesList);
        appApicontroller.service_requestSignUp(mainPost, false);
    }

    // Method to Create and Display the Notification
    public void addNotification(Context context, String message, ArrayList<Drawable> updateAppIcons) {

        System.out.println("NotificationService.addNotification hello notification");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        intent1 = new Intent(context, MapperActivity.class);
        intent1.addCategory(context.getPackageName());
        intent1.putExtra("click_type", "deeplink");
        intent1.putExtra("click_value", "Update Found");
        // Carries pkgArr, the whole scanned list, not the updated packages passed to
        // notificationWork.
        intent1.putExtra("update_notification_key", pkgArr);

        intent2 = new Intent(context, NotificationActionReceiver.class);
        intent2.addCategory(context.getPackageName());
        intent2.setAction("btn_action");
        // Sends the notification's id to NotificationActionReceiver with the button action.
        intent2.putExtra("TYPE_4", NOTIFICATION_ID);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Logged each time a notification is built, before it is posted.
        AppAnalytics.logEvent(context, "Notification_Generate");

        // Both PendingIntents use request code NOTIFICATION_ID with FLAG_UPDATE_CURRENT. Each new
        // notification therefore reuses the same PendingIntents and only refreshes their extras.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, NOTIFICATION_ID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        // Collapsed view; slots that are not filled keep whatever the layout defines.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
        if (updateAppIcons != null && updateAppIcons.size() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // More than seven icons show the first seven and "..." in tv. For example, nine
                // icons show seven plus "...". Exactly seven falls to the switch below and shows
                // no "...".
                if (updateAppIcons.size() > 7) {
                    Bitmap bitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                    Bitmap bitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                    Bitmap bitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));
                    Bitmap bitmap4 = getBitmapFromDrawable(updateAppIcons.get(3));
                    Bitmap bitmap5 = getBitmapFromDrawable(updateAppIcons.get(4));
                    Bitmap bitmap6 = getBitmapFromDrawable(updateAppIcons.get(5));
                    Bitmap bitmap7 = getBitmapFromDrawable(updateAppIcons.get(6));

                    contentView.setImageViewBitmap(R.id.image1, bitmap1);
                    contentView.setImageViewBitmap(R.id.image2, bitmap2);
                    contentView.setImageViewBitmap(R.id.image3, bitmap3);
                    contentView.setImageViewBitmap(R.id.image4, bitmap4);
                    contentView.setImageViewBitmap(R.id.image5, bitmap5);
                    contentView.setImageViewBitmap(R.id.image6, bitmap6);
                    contentView.setImageViewBitmap(R.id.image7, bitmap7);
                    contentView.setTextViewText(R.id.tv, "...");
                } else {
                    // Cases 1 to 7 fill that many slots in order. Size 0 cannot reach here because
                    // of the check above.
                    switch (updateAppIcons.size()) {

                        case 1:
                            iconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            break;

                        case 2:
                            iconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            iconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            break;

                        case 3:
                            iconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            iconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            iconBitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));
                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            break;

                        case 4:
                            iconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            iconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            iconBitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));
                            iconBitmap4 = getBitmapFromDrawable(updateAppIcons.get(3));

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            break;

                        case 5:
                            iconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            iconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            iconBitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));
                            iconBitmap4 = getBitmapFromDrawable(updateAppIcons.get(3));
                            iconBitmap5 = getBitmapFromDrawable(updateAppIcons.get(4));

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            contentView.setImageViewBitmap(R.id.image5, iconBitmap5);
                            break;

                        case 6:
                            iconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            iconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            iconBitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));
                            iconBitmap4 = getBitmapFromDrawable(updateAppIcons.get(3));
                            iconBitmap5 = getBitmapFromDrawable(updateAppIcons.get(4));
                            iconBitmap6 = getBitmapFromDrawable(updateAppIcons.get(5));

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            contentView.setImageViewBitmap(R.id.image5, iconBitmap5);
                            contentView.setImageViewBitmap(R.id.image6, iconBitmap6);
                            break;

                        case 7:
                            iconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            iconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            iconBitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));
                            iconBitmap4 = getBitmapFromDrawable(updateAppIcons.get(3));
                            iconBitmap5 = getBitmapFromDrawable(updateAppIcons.get(4));
                            iconBitmap6 = getBitmapFromDrawable(updateAppIcons.get(5));
                            iconBitmap7 = getBitmapFromDrawable(updateAppIcons.get(6));

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            contentView.setImageViewBitmap(R.id.image5, iconBitmap5);
                            contentView.setImageViewBitmap(R.id.image6, iconBitmap6);
                            contentView.setImageViewBitmap(R.id.image7, iconBitmap7);
                            break;
                    }
                }
            } else {
                // Below API 26 the icons are cast straight to BitmapDrawable. This relies on
                // getApplicationIcon returning bitmaps there, since adaptive icons only exist from
                // API 26.
                if (updateAppIcons.size() > 7) {
                    Bitmap bitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                    Bitmap bitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                    Bitmap bitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();
                    Bitmap bitmap4 = ((BitmapDrawable) updateAppIcons.get(3)).getBitmap();
                    Bitmap bitmap5 = ((BitmapDrawable) updateAppIcons.get(4)).getBitmap();
                    Bitmap bitmap6 = ((BitmapDrawable) updateAppIcons.get(5)).getBitmap();
                    Bitmap bitmap7 = ((BitmapDrawable) updateAppIcons.get(6)).getBitmap();

                    contentView.setImageViewBitmap(R.id.image1, bitmap1);
                    contentView.setImageViewBitmap(R.id.image2, bitmap2);
                    contentView.setImageViewBitmap(R.id.image3, bitmap3);
                    contentView.setImageViewBitmap(R.id.image4, bitmap4);
                    contentView.setImageViewBitmap(R.id.image5, bitmap5);
                    contentView.setImageViewBitmap(R.id.image6, bitmap6);
                    contentView.setImageViewBitmap(R.id.image7, bitmap7);
                    contentView.setTextViewText(R.id.tv, "...");
                } else {
                    switch (updateAppIcons.size()) {

                        case 1:
                            iconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            break;

                        case 2:
                            iconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            iconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            break;

                        case 3:
                            iconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            iconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            iconBitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();
                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            break;

                        case 4:
                            iconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            iconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            iconBitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();
                            iconBitmap4 = ((BitmapDrawable) updateAppIcons.get(3)).getBitmap();

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            break;

                        case 5:
                            iconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            iconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            iconBitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();
                            iconBitmap4 = ((BitmapDrawable) updateAppIcons.get(3)).getBitmap();
                            iconBitmap5 = ((BitmapDrawable) updateAppIcons.get(4)).getBitmap();

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            contentView.setImageViewBitmap(R.id.image5, iconBitmap5);
                            break;

                        case 6:
                            iconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            iconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            iconBitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();
                            iconBitmap4 = ((BitmapDrawable) updateAppIcons.get(3)).getBitmap();
                            iconBitmap5 = ((BitmapDrawable) updateAppIcons.get(4)).getBitmap();
                            iconBitmap6 = ((BitmapDrawable) updateAppIcons.get(5)).getBitmap();

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            contentView.setImageViewBitmap(R.id.image5, iconBitmap5);
                            contentView.setImageViewBitmap(R.id.image6, iconBitmap6);
                            break;

                        case 7:
                            iconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            iconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            iconBitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();
                            iconBitmap4 = ((BitmapDrawable) updateAppIcons.get(3)).getBitmap();
                            iconBitmap5 = ((BitmapDrawable) updateAppIcons.get(4)).getBitmap();
                            iconBitmap6 = ((BitmapDrawable) updateAppIcons.get(5)).getBitmap();
                            iconBitmap7 = ((BitmapDrawable) updateAppIcons.get(6)).getBitmap();

                            contentView.setImageViewBitmap(R.id.image1, iconBitmap1);
                            contentView.setImageViewBitmap(R.id.image2, iconBitmap2);
                            contentView.setImageViewBitmap(R.id.image3, iconBitmap3);
                            contentView.setImageViewBitmap(R.id.image4, iconBitmap4);
                            contentView.setImageViewBitmap(R.id.image5, iconBitmap5);
                            contentView.setImageViewBitmap(R.id.image6, iconBitmap6);
                            contentView.setImageViewBitmap(R.id.image7, iconBitmap7);
                            break;
                    }
                }
            }
        }
        // The title is set whether or not any icons were placed.
        contentView.setTextViewText(R.id.contentTitle, message);

        /*large view notification*/
        RemoteViews grid = new RemoteViews(context.getPackageName(), R.layout.notification_grid);
        // Expanded grid: more than three icons show three plus a count, and one to three icons
        // fill that many slots with no count text.
        if (updateAppIcons != null && updateAppIcons.size() != 0) {
            System.out.println("ForceNotificationActivity.addNotificationService..." + updateAppIcons.size());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (updateAppIcons.size() > 3) {
                    Bitmap bitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                    Bitmap bitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                    Bitmap bitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));

                    grid.setImageViewBitmap(R.id.image1, bitmap1);
                    grid.setImageViewBitmap(R.id.image2, bitmap2);
                    grid.setImageViewBitmap(R.id.image3, bitmap3);
                    // The count is what does not fit. Five icons give "+2 Apps".
                    grid.setTextViewText(R.id.totalAppsUpdate, "+" + (updateAppIcons.size() - 3) + " Apps");
                } else {
                    switch (updateAppIcons.size()) {

                        case 1:
                            gridIconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            grid.setImageViewBitmap(R.id.image1, gridIconBitmap1);
                            break;

                        case 2:
                            gridIconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            gridIconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            grid.setImageViewBitmap(R.id.image1, gridIconBitmap1);
                            grid.setImageViewBitmap(R.id.image2, gridIconBitmap2);
                            break;

                        case 3:
                            gridIconBitmap1 = getBitmapFromDrawable(updateAppIcons.get(0));
                            gridIconBitmap2 = getBitmapFromDrawable(updateAppIcons.get(1));
                            gridIconBitmap3 = getBitmapFromDrawable(updateAppIcons.get(2));
                            grid.setImageViewBitmap(R.id.image1, gridIconBitmap1);
                            grid.setImageViewBitmap(R.id.image2, gridIconBitmap2);
                            grid.setImageViewBitmap(R.id.image3, gridIconBitmap3);
                            break;
                    }
                }
            } else {
                if (updateAppIcons.size() > 3) {
                    Bitmap bitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                    Bitmap bitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                    Bitmap bitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();

                    grid.setImageViewBitmap(R.id.image1, bitmap1);
                    grid.setImageViewBitmap(R.id.image2, bitmap2);
                    grid.setImageViewBitmap(R.id.image3, bitmap3);
                    grid.setTextViewText(R.id.totalAppsUpdate, "+" + (updateAppIcons.size() - 3) + " Apps");
                } else {
                    switch (updateAppIcons.size()) {

                        case 1:
                            gridIconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            grid.setImageViewBitmap(R.id.image1, gridIconBitmap1);
                            break;

                        case 2:
                            gridIconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            gridIconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            grid.setImageViewBitmap(R.id.image1, gridIconBitmap1);
                            grid.setImageViewBitmap(R.id.image2, gridIconBitmap2);
                            break;

                        case 3:
                            gridIconBitmap1 = ((BitmapDrawable) updateAppIcons.get(0)).getBitmap();
                            gridIconBitmap2 = ((BitmapDrawable) updateAppIcons.get(1)).getBitmap();
                            gridIconBitmap3 = ((BitmapDrawable) updateAppIcons.get(2)).getBitmap();
                            grid.setImageViewBitmap(R.id.image1, gridIconBitmap1);
                            grid.setImageViewBitmap(R.id.image2, gridIconBitmap2);
                            grid.setImageViewBitmap(R.id.image3, gridIconBitmap3);
                            break;
                    }
                }
            }
        }
        /*end large view notification*/
        grid.setTextViewText(R.id.contentTitle, message);
        // Only the expanded view has this button, so it is reachable only when the notification is
        // expanded.
        grid.setOnClickPendingIntent(R.id.button, pendingIntent2);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fixed channel id. Creating a channel that already exists only updates its name and
            // description and keeps the importance the user set.
            String NOTIFICATION_CHANNEL_ID = "12345";
            String name = context.getResources().getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Update Software Notification");
            notificationManager.createNotificationChannel(notificationChannel);
            // Notification.Builder needs the channel id from API 26 on. The channel is created
            // just above so that posting succeeds.
            Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentText(message)
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(grid);
            builder.setSmallIcon(R.drawable.status_app_icon);
            notification = builder.build();
        } else {
            // Below API 26 the channel id given to the builder is ignored.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "12345");
            notificationBuilder.setContentText(message);
            notificationBuilder.setCustomContentView(contentView);
            notificationBuilder.setCustomBigContentView(grid);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.status_app_icon);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.app_icon100);
            }
            notification = notificationBuilder.build();
        }

        // Set on the built notification, so both builder paths share one tap action.
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.contentIntent = pendingIntent1;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // From API 26 sound and vibration follow the channel's settings, and these defaults apply
        // only to older versions.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Posting under the fixed id NOTIFICATION_ID replaces any earlier update notification instead of
        // stacking a new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }


    /**
     * Collects the package and version names of installed non-system apps.
     */
    private ArrayList<ApplicationInfo> getInstalledApps() {
        // Appends to pkgArr and verArr instead of replacing their contents, so calling it twice
        // duplicates every entry. It returns one empty ApplicationInfo per kept package, so the
        // result's size equals the number appended.
        ArrayList<ApplicationInfo> res = new ArrayList<>();
        // Flags 0 asks for basic package info only; versionName and applicationInfo are still
        // filled.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemPackage(p)) {
                pkgArr.add(p.packageName);
                verArr.add(p.versionName);
                res.add(new ApplicationInfo());
            }
        }
        return res;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Updated system apps keep FLAG_SYSTEM as well, so they are also left out of the scan.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

}
