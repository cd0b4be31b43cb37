/*
 * Robolectric tests for the app recovery side. Apps recorded by SleepingIntentService and later
 * uninstalled must appear on the dashboard home tab, each with its icon and an uninstall date, and
 * their get-back screen must open the store. record starts the service and idles every looper, so
 * a test installs, records, uninstalls and records again to create sleeping apps. The other tests
 * check that SystemInfoUtil falls back to the web store and that NewAppActivity scans permissions
 * and launches its app.
 */
package com.zennolin.sleepingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.install;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sleepingapp.ScanPermissionActivity;
import sleepingapp.SleepingIntentService;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppRecoveryTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Starts SleepingIntentService as the app does and waits until its work is done. */
    private static void record() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SleepingIntentService.class);
        Robolectric.buildService(SleepingIntentService.class, start).create().startCommand(0, 1);
        // Every looper is idled, not just the main one, so work the service hands to other loopers
        // also finishes before results are read.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeTabListsTheSleepingAppsAndGetsOneBack() {
        DashboardActivity empty = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With nothing recorded, the empty-state view shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_sleeping_apps).getVisibility());

        install("com.example.maps", "Maps", "1.0", false);
        install("com.example.notes", "Notes", "1.0", false);
        install("com.example.clock", "Clock", "1.0", false);
        // The first record sees all three apps installed.
        record();
        TestSupport.uninstall("com.example.maps");
        TestSupport.uninstall("com.example.notes");
        // The second record finds Maps and Notes gone; Clock is still installed, so only those two
        // should be listed as sleeping.
        record();

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = dashboard.findViewById(R.id.sleeping_list);
        List<String> names = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // Rows are built directly through getView with no recycled view.
            View row = list.getAdapter().getView(position, null, list);
            names.add(((TextView) row.findViewById(R.id.sleeping_name)).getText().toString());
            Drawable icon = ((ImageView) row.findViewById(R.id.sleeping_icon)).getDrawable();
            // The icon saved while the app was installed still shows after the uninstall, checked
            // by its first pixel.
            assertEquals(TestSupport.ICON_COLOUR, ((BitmapDrawable) icon).getBitmap().getPixel(0, 0));
            assertTrue(((TextView) row.findViewById(R.id.sleeping_date)).getText().toString().startsWith("Uninstalled on"));
        }
        // Names are sorted because the test does not depend on row order.
        Collections.sort(names);
        assertEquals(List.of("Maps", "Notes"), names);

        View first = list.getAdapter().getView(0, null, list);
        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ShowReinstalledActivity.class.getName(), open.getComponent().getClassName());
        String name = ((TextView) first.findViewById(R.id.sleeping_name)).getText().toString();
        // The package is taken from the clicked row's name, since either app may be first.
        String pkg = name.equals("Maps") ? "com.example.maps" : "com.example.notes";

        ShowReinstalledActivity getBack = Robolectric.buildActivity(ShowReinstalledActivity.class, open).setup().get();
        assertEquals(name, ((TextView) getBack.findViewById(R.id.reinstalled_app_app)).getText().toString());
        getBack.findViewById(R.id.installed).performClick();
        // Get it back opens the store page for the clicked app, and the screen then finishes.
        assertEquals("market://details?id=" + pkg, shadowOf(getBack).getNextStartedActivity().getDataString());
        assertTrue(getBack.isFinishing());
    }

    @Test
    public void getItBackFallsBackToTheWebStoreWithoutAStoreApp() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.maps"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Only a browser resolves the web URL, so there is no store app to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves, so the market intent fails as it would on a device without a store
        // app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new SystemInfoUtil(RuntimeEnvironment.getApplication()).appToDownload("com.example.maps");
        // The fallback opens the same web URL the browser was registered for.
        assertEquals(web.getDataString(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void newAppScreenScansItsPermissionsAndLaunchesIt() {
        // Two permissions are declared, so the scan screen should list two rows.
        install("com.example.weather", "Weather", "1.0", false, Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        TestSupport.addLauncher("com.example.weather");
        // The _new_package_name extra tells the screen which app to show.
        Intent start = new Intent().putExtra("_new_package_name", "com.example.weather");
        NewAppActivity newApp = Robolectric.buildActivity(NewAppActivity.class, start).setup().get();
        assertEquals("Weather", ((TextView) newApp.findViewById(R.id.appName)).getText().toString());

        newApp.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(newApp).getNextStartedActivity();
        assertEquals(ScanPermissionActivity.class.getName(), scan.getComponent().getClassName());
        ScanPermissionActivity permissions = Robolectric.buildActivity(ScanPermissionActivity.class, scan).setup().get();
        // One row per declared permission: CAMERA and INTERNET.
        assertEquals(2, ((RecyclerView) permissions.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The launch check uses a fresh screen built from the same extra.
        NewAppActivity again = Robolectric.buildActivity(NewAppActivity.class, start).setup().get();
        again.findViewById(R.id.btnLaunch).performClick();
        assertEquals("com.example.weather", shadowOf(again).getNextStartedActivity().getComponent().getPackageName());
    }
}
