package com.appnext.softwareupdateui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;
import static testsupport.TestSupport.install;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.fragments.PendingActivity;
import com.appnext.softwareupdateui.receiver.MyAlarmReceiver;
import com.zennolin.sleepingapps.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import engine.app.ui.MapperActivity;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
    }

    /** Delivers the alarm's broadcast and runs the service it starts until its scan is done. */
    private void deliverAlarm() {
        new MyAlarmReceiver().onReceive(app, new Intent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PendingNotificationService.class.getName(), service.getComponent().getClassName());
        ServiceController<PendingNotificationService> running =
                Robolectric.buildService(PendingNotificationService.class, service).create().startCommand(0, 1);
        idleUntil(() -> !Boolean.TRUE.equals(FetchData.INSTANCE.isLoading().getValue()));
        running.destroy();
    }

    private Notification update() {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (notification.contentIntent != null) return notification;
        }
        return null;
    }

    @Test
    public void oneAppPendingPostsNothing() {
        deliverAlarm();
        assertEquals(null, update());
    }

    @Test
    public void twoOrMorePendingPostOneNotificationOncePerInterval() {
        install("com.example.notes", "Notes", "1.0", false);
        install("com.example.unlisted", "Unlisted", "1.0", false);
        deliverAlarm();
        Notification posted = update();
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("App Recovery+2 "));

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MapperActivity.class.getName(), tap.getComponent().getClassName());
        MapperActivity mapper = Robolectric.buildActivity(MapperActivity.class, tap).create().get();
        Intent dashboard = shadowOf(mapper).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Update Found", dashboard.getStringExtra("click_value"));

        new NotificationActionReceiver().onReceive(app, new Intent("btn_action").putExtra("TYPE_4", 1201));
        assertEquals(null, update());
        assertEquals(PendingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        deliverAlarm();
        assertEquals(null, update());
    }
}
