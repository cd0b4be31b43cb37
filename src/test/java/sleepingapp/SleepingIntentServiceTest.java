/*
 * Checks the app-scan service over three runs that share one database: a first scan, then one
 * uninstall plus one new install, then a reinstall. run() creates the service and calls
 * onHandleIntent directly, so the whole scan finishes on the test thread before the asserts. The
 * test sits in the service's package, which is what makes the protected onHandleIntent callable.
 * recorded() searches every stored row for a package name.
 */
package sleepingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.install;

import android.content.Intent;

import com.zennolin.sleepingapps.MyDataBase;
import com.zennolin.sleepingapps.NewAppActivity;
import com.zennolin.sleepingapps.SleepingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SleepingIntentServiceTest {
    @Before
    public void setUp() {
        // Drops the cached MyDataBase instance, so the getInstance calls below make a new one for
        // this test's application.
        TestSupport.reset();
    }

    private void run() {
        // The intent is null, so the scan is expected to need nothing from its intent.
        Robolectric.buildService(SleepingIntentService.class).create().get().onHandleIntent(null);
    }

    /**
     * Gives null for a package that has no row, which the asserts use to check that system apps
     * are left out.
     */
    private SleepingItem recorded(String pkg) {
        for (SleepingItem item : MyDataBase.getInstance(RuntimeEnvironment.getApplication()).getAllApps()) {
            if (item.pkgName.equals(pkg)) return item;
        }
        return null;
    }

    @Test
    public void recordsAppsMarksTheUninstalledSleepingAndOpensNewOnes() {
        install("com.example.notes", "Notes", "1.0", false);
        install("com.example.maps", "Maps", "4.2", false);
        // The true flag makes Clock a system app, which the scan is expected to skip (see the null
        // check below).
        install("com.example.clock", "Clock", "1.0", true);
        run();
        SleepingItem maps = recorded("com.example.maps");
        assertEquals("Maps", maps.appName);
        // versionCode holds the version name passed to install, "4.2" here, not a number.
        assertEquals("4.2", maps.versionCode);
        assertEquals(0, maps.isSleeping);
        assertTrue(new File(maps.iconPath).length() > 0);
        assertNull(recorded("com.example.clock"));
        // The first run opens nothing: apps found on the very first scan are not treated as new.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Second run: Maps is gone and Weather appears. Maps must turn sleeping, keep its saved
        // icon and get a positive uninstall time. Weather must open NewAppActivity.
        TestSupport.uninstall("com.example.maps");
        install("com.example.weather", "Weather", "1.0", false);
        run();
        List<SleepingItem> sleeping = MyDataBase.getInstance(RuntimeEnvironment.getApplication()).getSleepingApps();
        assertEquals(1, sleeping.size());
        assertEquals("com.example.maps", sleeping.get(0).pkgName);
        assertEquals(maps.iconPath, sleeping.get(0).iconPath);
        assertTrue(sleeping.get(0).uninstall > 0);
        // This consumes the second run's start, so the null check at the end concerns the third
        // run only.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.weather", opened.getStringExtra("_new_package_name"));

        // Reinstalling Maps as 4.3 must take it off the sleeping list and update its version,
        // without counting it as a new app.
        install("com.example.maps", "Maps", "4.3", false);
        run();
        assertTrue(MyDataBase.getInstance(RuntimeEnvironment.getApplication()).getSleepingApps().isEmpty());
        assertEquals("4.3", recorded("com.example.maps").versionCode);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
