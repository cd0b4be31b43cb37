/*
 * Drives the onboarding permission screen under Robolectric. Each test first resets shared state,
 * then builds a fresh PermissionActivity, presses its buttons and checks what the shadows
 * recorded: permission requests, dialogs, started activities and services, and alarms. next()
 * clicks Next and returns the next started intent. getNextStartedActivity takes that intent off
 * the shadow's queue, so each call sees only what that click started. The first test walks the
 * phone, overlay and dashboard steps in order. The second covers Skip, first for an unpaid user
 * and then for a purchaser.
 */
package com.zennolin.sleepingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zennolin.preferences.AppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import engine.TransLaunchFullAdsActivity;
import engine.app.server.v2.Slave;
import sleepingapp.SleepingIntentService;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Rebuilt by setUp before every test, so no test sees another's started intents or finishing
     * state.
     */
    private PermissionActivity activity;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the activity starts from unpaid billing, empty
        // FetchData lists and no cached MyDataBase.
        TestSupport.reset();
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // buttons exist and respond to performClick.
        activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    /**
     * Returns null when the click started no activity, for example when it only asked for
     * permissions.
     */
    private Intent next() {
        activity.findViewById(R.id.next_button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void nextAsksPhoneThenOverlayThenOpensTheDashboard() {
        // The intent is ignored here: a permission request is recorded by the shadow and is not
        // started as an activity.
        next();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        assertEquals(Manifest.permission.CALL_PHONE, asked[1]);
        // Robolectric never answers a permission request by itself, so the test delivers both
        // denials with the activity's own request code.
        activity.onRequestPermissionsResult(PermissionActivity.RQ_RUNTIME_PHONE, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Only READ_PHONE_STATE is granted, not CALL_PHONE, yet Next is expected to move on to the
        // overlay step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // canDrawOverlays is still false, so Next is expected to open the system overlay page and
        // leave the stored overlay flag unset.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        assertFalse(new AppPreference(activity).isOverlayPermission());

        // Once overlays are allowed, Next is expected to store the grant, start the launch ad with
        // the "Launch" extra and finish this screen. It is also expected to start
        // SleepingIntentService and schedule an alarm.
        ShadowSettings.setCanDrawOverlays(true);
        Intent opened = next();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Launch", opened.getStringExtra("full_ads_type"));
        assertTrue(new AppPreference(activity).isOverlayPermission());
        assertTrue(activity.isFinishing());
        assertEquals(SleepingIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void skipGoesThroughTheLaunchAdToTheDashboardAndPurchasersStraightThere() {
        // For an unpaid user, Skip is expected to store the skip flag and start the launch ad
        // rather than the dashboard.
        activity.findViewById(R.id.skip_button).performClick();
        Intent launchAd = shadowOf(activity).getNextStartedActivity();
        assertTrue(new AppPreference(activity).isSkipPermission());
        // The ad activity is built from the captured intent, so its "full_ads_type" extra decides
        // where it goes; create() is enough, because it forwards in onCreate.
        TransLaunchFullAdsActivity ad = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, launchAd).create().get();
        assertEquals(DashboardActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        // The first screen was built while unpaid, so a second one is built after the flag flips;
        // for it, Skip must go straight to DashboardActivity.
        Slave.setPurchased(true);
        PermissionActivity purchaser = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        purchaser.findViewById(R.id.skip_button).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(purchaser).getNextStartedActivity().getComponent().getClassName());
    }
}
