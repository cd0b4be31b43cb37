/*
 * Robolectric tests for the periodic update notification. setUp writes a version catalogue, starts
 * the server with it and schedules the alarm through PermissionActivity. deliverAlarm fires that
 * alarm, follows its broadcast to the started PendingNotificationService and waits until the
 * service's scan finishes. The tests then read the posted notification and the update and varies
 * lists kept in Preference. Every delivery in a test reuses the one alarm captured in setUp.
 */
package com.appnext.softwareupdateui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;
import static testsupport.TestSupport.install;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.fragments.PendingActivity;
import com.appnext.softwareupdateui.fragments.Preference;
import com.zennolin.sleepingapps.DashboardActivity;
import com.zennolin.sleepingapps.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import engine.app.ui.MapperActivity;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Captured once in setUp; its PendingIntent is sent again on each delivery.
     */
    private ShadowAlarmManager.ScheduledAlarm minuteAlarm;

    /**
     * The server knows bravo 2.5 (installed 2.0), charlie 4.0 (installed 3.1), alpha at its own
     * 1.0 and this app at its own version; delta it doesn't list.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Writing the app's own installed version into the catalogue makes the app under test
        // current, so it is never an update or a varying app.
        String own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        File catalogue = File.createTempFile("catalogue", ".properties");
        catalogue.deleteOnExit();
        Files.writeString(catalogue.toPath(), "com.example.alpha=1.0\ncom.example.bravo=2.5\ncom.example.charlie=4.0\n"
                + app.getPackageName() + "=" + own + "\n");
        TestSupport.startServer(catalogue.getPath());
        install("com.example.alpha", "Alpha", "1.0", false);
        install("com.example.bravo", "Bravo", "2.0", false);
        // Only create() runs before alarm() schedules the alarm; peekNextScheduledAlarm reads it
        // without removing it.
        Robolectric.buildActivity(PermissionActivity.class).create().get().alarm();
        minuteAlarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    /**
     * Fires the minute alarm as Android does: its broadcast reaches SleepAppReciever, which starts
     * PendingNotificationService; the service runs until its scan and the version answers are in.
     */
    private ServiceController<PendingNotificationService> deliverAlarm() throws Exception {
        minuteAlarm.operation.send();
        // Idling the main looper delivers the broadcast, so its receiver starts the service.
        ShadowLooper.idleMainLooper();
        Intent service;
        // Other services may be queued first. The loop skips them until it reaches
        // PendingNotificationService and throws if the queue runs out.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(PendingNotificationService.class.getName()));
        ServiceController<PendingNotificationService> running =
                Robolectric.buildService(PendingNotificationService.class, service).create().startCommand(0, 1);
        // Loading ending means the scan and the version answers are in; the further idleFor(300)
        // gives the posting that follows time to run.
        idleUntil(() -> !Boolean.TRUE.equals(FetchData.INSTANCE.isLoading().getValue()));
        TestSupport.idleFor(300);
        // The controller is returned undestroyed so a test can leave services alive, as the last
        // test does.
        return running;
    }

    private Notification update() {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // The update notification is the one with a content intent; others are skipped.
            if (notification.contentIntent != null) return notification;
        }
        return null;
    }

    @Test
    public void oneUpdateAndNothingThatVariesPostsNothing() throws Exception {
        // Only Bravo is behind (2.0 against 2.5) and Alpha is current, so nothing is posted, yet
        // Bravo is still saved as an update app.
        deliverAlarm().destroy();
        assertNull(update());
        assertEquals(List.of("com.example.bravo"), new Preference(app).getUpdateApps());
    }

    @Test
    public void theAppsWithUpdatesOrVaryingVersionsArePostedOncePerInterval() throws Exception {
        install("com.example.charlie", "Charlie", "3.1", false);
        install("com.example.delta", "Delta", "1.0", false);
        deliverAlarm().destroy();
        idleUntil(() -> update() != null);
        Notification posted = update();
        // Three apps qualify: Bravo and Charlie (3.1 against 4.0) are behind, and Delta is missing
        // from the catalogue so its version varies. The text starts with the first name and "+2"
        // for the other two.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Bravo+2 "));
        Preference preference = new Preference(app);
        assertEquals(List.of("com.example.bravo", "com.example.charlie"), preference.getUpdateApps());
        assertEquals(List.of("com.example.delta"), preference.getVariesApps());

        // getSavedIntent unwraps the intent that the PendingIntent would start.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MapperActivity.class.getName(), tap.getComponent().getClassName());
        MapperActivity mapper = Robolectric.buildActivity(MapperActivity.class, tap).create().get();
        Intent dashboard = shadowOf(mapper).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Update Found", dashboard.getStringExtra("click_value"));

        // The button action with TYPE_4 set removes the notification and opens the pending list.
        new NotificationActionReceiver().onReceive(app, new Intent("btn_action").putExtra("TYPE_4", 1201));
        assertNull(update());
        assertEquals(PendingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second alarm within the same interval posts nothing, although the apps have not
        // changed.
        deliverAlarm().destroy();
        assertNull(update());
    }

    @Test
    public void repeatedAlarmsWithTheServicesStillAliveNeverThrow() throws Exception {
        install("com.example.charlie", "Charlie", "3.1", false);
        install("com.example.delta", "Delta", "1.0", false);
        // Twenty deliveries, none destroyed; every one must return normally, and only one update
        // notification may exist afterwards.
        for (int delivery = 0; delivery < 20; delivery++) deliverAlarm();
        assertEquals(1, shadowOf(notifications).getAllNotifications().stream().filter(n -> n.contentIntent != null).count());
    }
}
