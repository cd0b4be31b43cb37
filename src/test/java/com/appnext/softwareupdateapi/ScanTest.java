/*
 * Drives FetchData's scan against a server run by TestSupport. It checks the split into
 * downloaded, system and pending lists, the versions each batch brings, and the error and internet
 * prompts with their retries. setUp installs two user apps and one system app, and tests that need
 * more call twelveApps. FetchData is one shared instance, so each test waits with idleUntil for
 * loading to end or answers to arrive rather than counting looper turns.
 */
package com.appnext.softwareupdateapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;
import static testsupport.TestSupport.install;
import static testsupport.TestSupport.scan;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.zennolin.sleepingapps.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * FetchData.INSTANCE is a Kotlin object, so every test in this class works on the same
     * instance and its LiveData.
     */
    private final FetchData fetchData = FetchData.INSTANCE;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
        // The last argument makes Camera a system app; the assertions expect Notes to be answered
        // "2.0", Unlisted "Varies with device" and Camera "3.4.1".
        install("com.example.notes", "Notes", "1.0", false);
        install("com.example.unlisted", "Unlisted", "1.0", false);
        install("com.example.camera", "Camera", "3.0", true);
    }

    /**
     * Keeps the list's order, so package lists can be compared directly.
     */
    private static List<String> packages(List<AppDetail> apps) {
        List<String> names = new ArrayList<>();
        for (AppDetail app : apps) names.add(app.getPkgName());
        return names;
    }

    @Test
    public void scanSplitsTheAppsAndAsksTheServerForTheirVersions() {
        List<String> apps = twelveApps();
        List<Boolean> loading = new ArrayList<>();
        // Waits out any scan still running, so the recorded values start from a settled state.
        idleUntil(() -> !Boolean.TRUE.equals(fetchData.isLoading().getValue()));
        fetchData.isLoading().observeForever(loading::add);
        // observeForever delivers the current value at once, so clearing drops it and only this
        // scan's changes remain.
        loading.clear();
        fetchData.getInstalledApps(RuntimeEnvironment.getApplication());
        // Done when all twelve packages have a non-empty answer.
        idleUntil(() -> apps.stream().noneMatch(pkg -> fetchData.checkVersion(pkg, "", 0).isEmpty()));
        // Loading ends once, when the last of the two batches is answered.
        assertEquals(List.of(true, false), loading);
        // getValue is read only after the wait, when the scan has posted its lists.
        List<String> downloaded = packages(fetchData.getDownloadAppsMutableList().getValue());
        assertTrue(downloaded.contains("com.example.notes") && downloaded.contains("com.example.unlisted"));
        // Camera is installed as a system app, so it alone goes to the system list and none of the
        // downloaded ones does.
        assertEquals(List.of("com.example.camera"), packages(fetchData.getSystemAppsMutableList().getValue()));
        List<AppDetail> pending = fetchData.getPendingAppsMutableList().getValue();
        // Pending holds every downloaded app plus the updated system app; for example, 11
        // downloaded give 12 pending.
        assertEquals(downloaded.size() + 1, pending.size());
        assertEquals("2.0", fetchData.checkVersion("com.example.notes", "", 0));
        assertEquals("Varies with device", fetchData.checkVersion("com.example.unlisted", "", 0));
        // FALSE rather than null: the flag is set even when no batch failed.
        assertEquals(Boolean.FALSE, fetchData.getShowErrorPrompt().getValue());
        // The updated system app comes after the downloaded ones, and its row gets its version too.
        fetchData.checkVersion("com.example.camera", "Update Found", pending.size() - 1);
        // checkVersion with "Update Found" and the row's index filled that pending row's
        // availableVersion, here "3.4.1" for Camera.
        assertEquals("3.4.1", pending.get(pending.size() - 1).getAvailableVersion());
    }

    /** Installs eight more apps, which with setUp's three and the app itself make twelve. */
    private static List<String> twelveApps() {
        // Eight new apps plus setUp's three plus the app's own package: 8 + 3 + 1 = 12, which the
        // scan sends in two batches.
        for (int i = 0; i < 8; i++) install("com.example.more" + i, "More " + i, "1.0", false);
        List<String> apps = new ArrayList<>(List.of("com.example.notes", "com.example.unlisted", "com.example.camera",
                RuntimeEnvironment.getApplication().getPackageName()));
        for (int i = 0; i < 8; i++) apps.add("com.example.more" + i);
        return apps;
    }

    /** The prompts with that message that show now. */
    private static List<Dialog> prompts(int message) {
        // A LinkedHashSet keeps a dialog listed twice from being counted twice and keeps the order
        // it was shown in.
        Set<Dialog> showing = new LinkedHashSet<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View retry = dialog.findViewById(R.id.txt_retry);
            // A prompt is recognised by its retry view: the first child of the retry's grandparent
            // holds the message, which must equal the given string. Only dialogs still showing
            // count.
            if (dialog.isShowing() && retry != null && ((TextView) ((ViewGroup) retry.getParent().getParent()).getChildAt(0))
                    .getText().toString().equals(dialog.getContext().getString(message))) showing.add(dialog);
        }
        return new ArrayList<>(showing);
    }

    /** Opens the Software Update tab as a new user does: the tab, then Allow. */
    private static ActivityController<DashboardActivity> allowSoftwareUpdate() {
        // setup brings the dashboard to resumed before the tab is clicked.
        ActivityController<DashboardActivity> host = Robolectric.buildActivity(DashboardActivity.class).setup();
        host.get().findViewById(com.zennolin.sleepingapps.R.id.su_layout).performClick();
        // The tab click shows a permission dialog, and its Allow button starts the scan the tests
        // then wait on.
        ShadowDialog.getLatestDialog().findViewById(com.zennolin.sleepingapps.R.id.allow_permission).performClick();
        return host;
    }

    @Test
    public void aDashboardLeftAndReturnedToStillShowsOnePromptPerFailedScan() throws Exception {
        ActivityController<DashboardActivity> host = allowSoftwareUpdate();
        // Lets the scan started by Allow finish while the server is up.
        idleUntil(() -> !Boolean.TRUE.equals(fetchData.isLoading().getValue()));
        // Two leave-and-return cycles of the same activity: pause, stop, restart, start and
        // resume.
        for (int visit = 0; visit < 2; visit++) host.pause().stop().restart().start().resume();
        // The server is down only for this scan and comes back in finally, so a failure can't
        // leave the next test without it.
        TestSupport.stopServer();
        try {
            scan();
            // Runs what the failed scan posted to the main looper, so its prompts are showing
            // before they are counted.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TestSupport.startServer();
        }
        // After the two visits, one failed scan still gives exactly one error prompt.
        assertEquals(1, prompts(R.string.error_response).size());
    }

    @Test
    public void withTheServerDownOneErrorPromptShowsAndItsRetryBringsEveryVersion() throws Exception {
        List<String> apps = twelveApps();
        // With the server stopped before Allow, every batch of the first scan fails.
        TestSupport.stopServer();
        try {
            allowSoftwareUpdate();
            // Waits first for the prompt flag, then for all twelve apps in the error list, so both
            // batches have failed.
            idleUntil(() -> Boolean.TRUE.equals(fetchData.getShowErrorPrompt().getValue()));
            idleUntil(() -> fetchData.getVersionErrorList().size() == apps.size());
            // Idles so the prompt posted for the failure is showing.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TestSupport.startServer();
        }
        // Two batches failed but only one error prompt shows.
        assertEquals(1, prompts(R.string.error_response).size());
        // The server is up again here, so Retry can bring every version.
        prompts(R.string.error_response).get(0).findViewById(R.id.txt_retry).performClick();
        idleUntil(() -> apps.stream().noneMatch(pkg -> fetchData.checkVersion(pkg, "", 0).isEmpty()));
        assertEquals("2.0", fetchData.checkVersion("com.example.notes", "", 0));
        // After a prompt's retry the error list is empty, not null.
        assertTrue(fetchData.getVersionErrorList().isEmpty());
        // A successful retry also closes the prompt.
        assertTrue(prompts(R.string.error_response).isEmpty());
    }

    @Test
    public void whenTheConnectionComesBackTheFailedAppsAreSentAgain() throws Exception {
        TestSupport.stopServer();
        try {
            // Only setUp's apps are scanned here, with the server down.
            scan();
        } finally {
            TestSupport.startServer();
        }
        // Four apps: setUp's three plus the app's own package.
        assertEquals(4, fetchData.getVersionErrorList().size());
        DashboardActivity host = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Sent from a set-up dashboard while the server is up; the test expects this broadcast
        // alone to resend the failed apps.
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> "2.0".equals(fetchData.checkVersion("com.example.notes", "", 0)));
        // After this resend the error list is null, unlike the empty list a prompt's retry leaves.
        assertEquals(null, fetchData.getVersionErrorList());
    }

    @Test
    public void offlineOneInternetPromptShowsAndItsRetrySendsEveryAppOnceOnline() {
        List<String> apps = twelveApps();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved so the connection can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network, which ServicesUtils reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        allowSoftwareUpdate();
        idleUntil(() -> !Boolean.TRUE.equals(fetchData.isLoading().getValue()));
        // Offline, all twelve apps land in the error list.
        assertEquals(apps.size(), fetchData.getVersionErrorList().size());
        // One internet prompt shows, not the server-error prompt.
        assertEquals(1, prompts(R.string.internet_failed).size());

        // Back online before Retry, so the retry can send.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        prompts(R.string.internet_failed).get(0).findViewById(R.id.txt_retry).performClick();
        idleUntil(() -> apps.stream().noneMatch(pkg -> fetchData.checkVersion(pkg, "", 0).isEmpty()));
        // Every app was sent once online, leaving the error list empty and no internet prompt
        // showing.
        assertTrue(fetchData.getVersionErrorList().isEmpty());
        assertTrue(prompts(R.string.internet_failed).isEmpty());
    }
}
