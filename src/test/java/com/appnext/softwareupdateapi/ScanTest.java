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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.fragments.Preference;
import com.zennolin.sleepingapps.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final FetchData fetchData = FetchData.INSTANCE;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
        install("com.example.notes", "Notes", "1.0", false);
        install("com.example.unlisted", "Unlisted", "1.0", false);
        install("com.example.camera", "Camera", "3.0", true);
    }

    private static List<String> packages(List<AppDetail> apps) {
        List<String> names = new ArrayList<>();
        for (AppDetail app : apps) names.add(app.getPkgName());
        return names;
    }

    @Test
    public void scanSplitsTheAppsAndAsksTheServerForTheirVersions() {
        scan();
        List<String> downloaded = packages(fetchData.getDownloadAppsMutableList().getValue());
        assertTrue(downloaded.contains("com.example.notes") && downloaded.contains("com.example.unlisted"));
        assertEquals(List.of("com.example.camera"), packages(fetchData.getSystemAppsMutableList().getValue()));
        assertEquals(downloaded.size() + 1, fetchData.getPendingAppsMutableList().getValue().size());
        assertEquals("2.0", fetchData.checkVersion("com.example.notes", "", 0));
        assertEquals("Varies with device", fetchData.checkVersion("com.example.unlisted", "", 0));
        assertEquals(Boolean.FALSE, fetchData.getShowErrorPrompt().getValue());
    }

    @Test
    public void failedBatchesRaiseTheErrorPromptAndRetrySendsThemAgain() throws Exception {
        for (int i = 0; i < 10; i++) install("com.example.more" + i, "More " + i, "1.0", false);
        int apps = 14;
        TestSupport.stopServer();
        try {
            scan();
            idleUntil(() -> Boolean.TRUE.equals(fetchData.getShowErrorPrompt().getValue()));
            assertEquals(apps, fetchData.getVersionErrorList().size());
        } finally {
            TestSupport.startServer();
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        fetchData.callErrorPrompt(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.txt_retry).performClick();
        idleUntil(() -> "2.0".equals(fetchData.checkVersion("com.example.notes", "", 0)));
        idleUntil(() -> fetchData.getVersionErrorList().isEmpty() && !prompt.isShowing());
    }

    @Test
    public void whenTheConnectionComesBackTheFailedAppsAreSentAgain() throws Exception {
        TestSupport.stopServer();
        try {
            scan();
        } finally {
            TestSupport.startServer();
        }
        assertEquals(4, fetchData.getVersionErrorList().size());
        DashboardActivity host = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> "2.0".equals(fetchData.checkVersion("com.example.notes", "", 0)));
        assertEquals(null, fetchData.getVersionErrorList());
    }

    @Test
    public void withoutAConnectionTheDashboardShowsTheInternetPrompt() {
        new Preference(RuntimeEnvironment.getApplication()).setDialogCheck(false);
        DashboardActivity host = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        host.findViewById(com.zennolin.sleepingapps.R.id.su_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        scan();
        assertTrue(fetchData.getVersionErrorList().size() >= 3);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(host.getString(R.string.internet_failed), ((TextView) ((ViewGroup) prompt.findViewById(R.id.txt_retry)
                .getParent().getParent()).getChildAt(0)).getText().toString());
    }
}
