/*
 * Robolectric tests that drive the software update screens end to end: the dashboard tile, the
 * downloaded and pending lists, and the details screen for one app. Each test starts from the same
 * four installed packages and one scan. It then clicks, searches, sorts and pulls to refresh
 * through real views, reading list contents straight from the adapter. The shown and pull helpers
 * serve all the list checks. started removes one queued activity intent per call, so every click
 * must be checked before the next. FetchData.INSTANCE and Preference outlive a single activity,
 * which the reopen and uninstall checks depend on.
 */
package com.appnext.softwareupdateui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;
import static testsupport.TestSupport.install;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.R;
import com.zennolin.sleepingapps.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateScreensTest {
    @Before
    public void setUp() throws Exception {
        // Resetting before the server starts and before the installs keeps list, preference and
        // server state from an earlier test out of this one.
        TestSupport.reset();
        TestSupport.startServer();
        // Notes is the only app given a permission here (CAMERA), which the details test later
        // expects as the single row of the permission screen.
        install("com.example.notes", "Notes", "1.0", false, Manifest.permission.CAMERA);
        install("com.example.weather", "Weather", "1.0", false);
        install("com.example.unlisted", "Unlisted", "1.0", false);
        // Camera is the only package installed with the flag set to true; it never appears in the
        // downloaded list, yet the pending tab lists it.
        install("com.example.camera", "Camera", "3.0", true);
        // Scanning once, after every install, means each screen a test opens starts with all four
        // apps already scanned.
        TestSupport.scan();
    }

    /** The apps that the list draws as app rows; no app may sit where an ad row is drawn. */
    private static List<String> shown(ListView list) {
        // Reading adapter.dataList rather than inflating rows keeps positions one-to-one with the
        // data, ad placeholders included.
        DownloadedAppListViewAdapter adapter = (DownloadedAppListViewAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int position = 0; position < adapter.getCount(); position++) {
            AppDetail app = adapter.dataList.get(position);
            // View type 1 marks an app row. Every other position must hold the placeholder whose
            // package is "demo", so an app that lands in an ad slot fails here instead of silently
            // dropping out of the result.
            if (adapter.getItemViewType(position) == 1) names.add(app.getAppName().toString());
            else assertEquals("an app drawn as an ad row", "demo", app.getPkgName());
        }
        return names;
    }

    /** Pulls the list down as a user does: the spinner shows and the refresh listener runs. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener has no public getter, so it is read by reflection; if the library renames
        // mListener, this throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first so that, when onRefresh runs, the screen finds it already
        // showing, as after a real pull; setRefreshing alone does not call the listener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly the next
     * start; with nothing queued it returns null and this line throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardCountsTheAppsShowsPendingIconsAndOpensEachList() {
        // Clearing the dialog check lets the tile click open the software update dashboard without
        // the permission prompt that DashboardTest answers by hand.
        new Preference(RuntimeEnvironment.getApplication()).setDialogCheck(false);
        DashboardActivity host = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        host.findViewById(com.zennolin.sleepingapps.R.id.su_layout).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.scan();
        // Four downloaded apps: Notes, Weather, Unlisted and the app under test, which lists as
        // App Recovery; Camera, installed with the flag set, is not counted.
        assertEquals("4 Downloaded Apps", ((TextView) host.findViewById(R.id.download_count)).getText().toString());
        assertEquals("+ 1 more", ((TextView) host.findViewById(R.id.tcount)).getText().toString());
        // Each click queues one activity start, checked at once so the three intents can't be
        // confused.
        host.findViewById(R.id.pending_click).performClick();
        assertEquals(PendingActivity.class.getName(), started(host));
        host.findViewById(R.id.btn_download).performClick();
        assertEquals(DownloadActivity.class.getName(), started(host));
        host.findViewById(R.id.system_click).performClick();
        assertEquals(SystemAppActivity.class.getName(), started(host));
    }

    @Test
    public void downloadedListSearchesSortsAndRefreshes() throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.listdownloadedapp);
        // By default the rows are in ascending name order, and the search box and refresh icon
        // stay hidden.
        assertEquals(List.of("App Recovery", "Notes", "Unlisted", "Weather"), shown(list));
        assertFalse(activity.findViewById(R.id.searchdownloadedapp).isShown());
        assertFalse(activity.findViewById(R.id.iv_refresh).isShown());

        Toolbar toolbar = activity.findViewById(R.id.toolbar_download);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // With submit false the list filters as the user types; "e" occurs in all four names, so
        // nothing drops out.
        search.setQuery("e", false);
        assertEquals(List.of("App Recovery", "Notes", "Unlisted", "Weather"), shown(list));
        // "we" keeps only Weather even though its W is a capital, so matching ignores case.
        search.setQuery("we", false);
        assertEquals(List.of("Weather"), shown(list));
        search.setQuery("zzz", false);
        // A query that matches nothing shows the noApps view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noApps).getVisibility());
        // Clearing the query brings back the full list in its earlier order.
        search.setQuery("", false);
        assertEquals(List.of("App Recovery", "Notes", "Unlisted", "Weather"), shown(list));

        // One click on the name filter turns ascending order into descending.
        activity.findViewById(R.id.name_filter_layout).performClick();
        assertEquals(List.of("Weather", "Unlisted", "Notes", "App Recovery"), shown(list));

        pull(activity.findViewById(R.id.swipe_refresh));
        // The wait ends when the count label reads 4 again, which marks the rescan as finished.
        idleUntil(() -> "4".equals(((TextView) activity.findViewById(R.id.counts)).getText().toString()));
        // After the refresh the order is ascending again, so the descending toggle does not
        // survive a rescan.
        assertEquals(List.of("App Recovery", "Notes", "Unlisted", "Weather"), shown((ListView) activity.findViewById(R.id.listdownloadedapp)));

        // Opened again, the scanned apps keep their icons; in a new process, before any scan, the
        // apps shown last time come back from the saved list.
        ListView again = Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.listdownloadedapp);
        // Reopening in the same process reuses the scanned AppDetail objects, so the first row
        // still has its icon.
        assertNotNull(((AppDetail) again.getAdapter().getItem(0)).getImage());
        // Nulling the shared list makes the screen start as in a new process where no scan has run
        // yet.
        FetchData.INSTANCE.setDownloadAppsMutableList(null);
        ListView saved = Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.listdownloadedapp);
        assertEquals(List.of("App Recovery", "Notes", "Unlisted", "Weather"), shown(saved));
    }

    @Test
    public void pendingListSplitsKnownVersionsFromTheRestSortsEachTabAndRefreshes() throws Exception {
        PendingActivity activity = Robolectric.buildActivity(PendingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View pager = activity.findViewById(R.id.pager);
        ListView list = pager.findViewById(R.id.listdownloadedapp);
        // The first pager tab holds the apps whose version the server knows, Camera among them.
        assertEquals(List.of("Camera", "Notes", "Weather"), shown(list));
        // The tentative tab holds the rest: the app under test and Unlisted.
        pager.findViewById(R.id.tentative_layout).performClick();
        assertEquals(List.of("App Recovery", "Unlisted"), shown(list));
        // The sort control lives on the activity and acts on whichever tab is showing.
        activity.findViewById(R.id.name_filter_layout).performClick();
        assertEquals(List.of("Unlisted", "App Recovery"), shown(list));

        // Zebra is installed after the first scan, so only the refresh can pick it up.
        install("com.example.zebra", "Zebra", "1.0", false);
        SwipeRefreshLayout swipe = pager.findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        idleUntil(() -> !swipe.isRefreshing());
        // After the refresh the pager is back on the first tab in ascending order. Zebra, unknown
        // to the server, joins the tentative tab after Unlisted.
        assertEquals(List.of("Camera", "Notes", "Weather"), shown(list));
        pager.findViewById(R.id.tentative_layout).performClick();
        assertEquals(List.of("App Recovery", "Unlisted", "Zebra"), shown(list));
    }

    private DownLoadAppDetails details(String pkg) {
        // The PackageName extra picks the app and the type extra names the list it was opened
        // from.
        Intent open = new Intent().putExtra("PackageName", pkg).putExtra("type", "Downloaded Apps");
        DownLoadAppDetails details = Robolectric.buildActivity(DownLoadAppDetails.class, open).setup().get();
        // The update or launch button becomes visible only once the version check has answered, so
        // callers can read its final text.
        idleUntil(() -> details.findViewById(R.id.updateLunchButton).getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void detailsCheckTheVersionAndStartUpdateUninstallLaunchAndPermissions() {
        // CAMERA is registered with the package manager so the permission lookups for Notes can
        // resolve it.
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        // A launcher entry gives the Launch button an activity to start for Notes.
        TestSupport.addLauncher("com.example.notes");

        DownLoadAppDetails upToDate = details("com.example.weather");
        Button weather = upToDate.findViewById(R.id.updateLunchButton);
        // Weather's installed version matches the server's, so the button reads Up to date and
        // takes no clicks.
        assertEquals("Up to date", weather.getText().toString());
        assertFalse(weather.isClickable());

        DownLoadAppDetails details = details("com.example.notes");
        assertEquals("Current Version: 1.0", ((TextView) details.findViewById(R.id.currentversion)).getText().toString());
        Button update = details.findViewById(R.id.updateLunchButton);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        // Update opens the store page for the package through startActivityForResult.
        assertEquals("market://details?id=com.example.notes", shadowOf(details).getNextStartedActivityForResult().intent.getDataString());

        details.findViewById(R.id.buttonUninstall).performClick();
        Intent uninstall = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());

        details.findViewById(R.id.buttonLaunch).performClick();
        assertEquals("com.example.notes", shadowOf(details).getNextStartedActivity().getComponent().getPackageName());

        // The permission group list fills in later, so the test waits for it before pressing View.
        idleUntil(() -> !details.grp_name_list.isEmpty());
        details.findViewById(R.id.buttonview).performClick();
        Intent permissions = shadowOf(details).getNextStartedActivity();
        PermissionPromptActivity prompt = Robolectric.buildActivity(PermissionPromptActivity.class, permissions).setup().get();
        // Notes carries only CAMERA, giving one row.
        assertEquals(1, ((RecyclerView) prompt.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        TestSupport.uninstall("com.example.notes");
        // Removing Notes and broadcasting PACKAGE_REMOVED should shrink the downloaded list from
        // four apps to three and close the open details screen for Notes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        idleUntil(() -> FetchData.INSTANCE.getDownloadAppsMutableList().getValue().size() == 3);
        assertTrue(details.isFinishing());
    }
}
