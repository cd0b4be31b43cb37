/*
 * Robolectric tests for DashboardActivity and the screens reached from it. They cover the software
 * update tab's permission prompt, the drawer items, back handling, the app-launch extra, the
 * settings frequency and a smoke test of MainActivity. setUp builds a fresh dashboard after a
 * reset and a server start. The After method waits for any scan a test set off to finish. Tests
 * read the showing fragment through shown, which idles first, and the intent each drawer item
 * starts through pick.
 */
package com.zennolin.sleepingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.MainActivity;
import com.appnext.softwareupdateui.fragments.Preference;
import com.appnext.softwareupdateui.fragments.SoftwareUpdateDashBoard;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import engine.TransLaunchFullAdsActivity;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private DashboardActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @After
    public void finishScans() {
        // A scan a test starts may still be loading; waiting here keeps it from running into the
        // next test's reset.
        TestSupport.idleUntil(() -> !Boolean.TRUE.equals(FetchData.INSTANCE.isLoading().getValue()));
    }

    private Fragment shown() {
        // Idling first lets pending fragment transactions commit before the container is read.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frg_container);
    }

    private Intent pick(int item) {
        NavigationView navigation = activity.findViewById(R.id.nav_view_side);
        // The handler is called directly with the menu item; the next started intent is returned,
        // or null if the item started nothing.
        activity.onNavigationItemSelected(navigation.getMenu().findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void softwareUpdateTabAsksFirstDenyGoesHomeAllowScansAndOpensIt() {
        // The home tab shows SleepingAppsFragment, with its icon selected.
        assertTrue(shown() instanceof SleepingAppsFragment);
        assertTrue(activity.findViewById(R.id.apprecovery_icon).isSelected());

        activity.findViewById(R.id.su_layout).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Deny keeps the home fragment and leaves the update icon unselected.
        prompt.findViewById(R.id.deny_permission).performClick();
        assertTrue(shown() instanceof SleepingAppsFragment);
        assertFalse(activity.findViewById(R.id.su_icon).isSelected());

        activity.findViewById(R.id.su_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.allow_permission).performClick();
        // Allow starts the scan at once, so loading is already true before any idling.
        assertEquals(Boolean.TRUE, FetchData.INSTANCE.isLoading().getValue());
        assertTrue(shown() instanceof SoftwareUpdateDashBoard);
        // The dialog check is stored as false so the prompt is not asked again.
        assertFalse(new Preference(activity).isDialogCheck());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndIntents() {
        assertEquals(SettingActivity.class.getName(), pick(R.id.setting_menu).getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, pick(R.id.share_menu).getAction());
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=com.zennolin.sleepingapps", pick(R.id.rate_app).getDataString());
        assertEquals(Intent.ACTION_VIEW, pick(R.id.moreapp_menu).getAction());
        assertEquals(Intent.ACTION_SENDTO, pick(R.id.feedback_menu).getAction());
    }

    @Test
    public void backClosesTheDrawerThenLeavesThroughTheExitAd() {
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        // With animation off the drawer is open immediately.
        drawer.openDrawer(GravityCompat.START, false);
        // While the drawer is open, back only closes it: nothing starts and the activity stays.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // With the drawer closed, back starts the full-screen ad activity with type Exit and
        // finishes the dashboard.
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("full_ads_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLaunchExtraStartsAScanOnceTheUserAllowedIt() {
        // Permission counts as already allowed, so the launch extra can start a scan without the
        // prompt.
        new Preference(activity).setDialogCheck(false);
        Intent launch = new Intent(activity, DashboardActivity.class).putExtra("click_value", "gcm_applaunch");
        Robolectric.buildActivity(DashboardActivity.class, launch).setup();
        // The wait is the only check: the pending list must come to hold a value.
        TestSupport.idleUntil(() -> FetchData.INSTANCE.getPendingAppsMutableList() != null
                && FetchData.INSTANCE.getPendingAppsMutableList().getValue() != null);
    }

    @Test
    public void settingsStoreTheChosenFrequencyAndShowItAgain() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) settings.findViewById(R.id.frequency_1)).isChecked());
        // Frequency 1 is the default and maps to 172800000 ms, that is 2 × 86400000, two days.
        assertEquals(172800000L, new Preference(settings).getServiceTime());
        settings.findViewById(R.id.frequency_3).performClick();
        assertEquals(3, new Preference(settings).getRadioSelected());
        // Choosing frequency 3 stores radio 3 and a service time of seven days.
        assertEquals(7 * 86400000L, new Preference(settings).getServiceTime());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A new settings screen reads the saved choice back and checks frequency 3.
        assertTrue(((RadioButton) again.findViewById(R.id.frequency_3)).isChecked());
    }

    @Test
    public void softwareUpdateMainActivityOpens() {
        // Smoke test: MainActivity must build through setup, and its window's decor view must be
        // visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.getWindow().getDecorView().getVisibility());
    }
}
