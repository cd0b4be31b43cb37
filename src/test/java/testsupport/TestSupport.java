/*
 * Static helpers for the Robolectric tests, working on the application's shadow PackageManager and
 * on singletons that live for the whole process. install, addLauncher and uninstall shape what the
 * package manager reports. reset must be the first step of each test, because FetchData.INSTANCE,
 * Slave's purchase flag and MyDataBase's cached instance outlive a test. startServer keeps one
 * UpdateServer across tests, keyed by its catalogue. idleUntil and idleFor pump the main looper in
 * real time, and scan uses them to wait out FetchData's loading both before and after
 * getInstalledApps.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.zennolin.sleepingapps.MyDataBase;

import org.robolectric.RuntimeEnvironment;

import engine.app.server.v2.Slave;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/** Installs apps into Robolectric's package manager and runs the update-server stand-in. */
public class TestSupport {
    /**
     * Every icon from install is filled with this colour; reset gives the app's own package green
     * instead, so the two can be told apart.
     */
    public static final int ICON_COLOUR = Color.BLUE;
    /**
     * Static, so one server can outlive a test and be reused by the next test in the same JVM.
     */
    private static UpdateServer server;
    /**
     * Catalogue of the running server; startServer compares against it to decide whether to
     * restart.
     */
    private static String serving;

    /**
     * With no permissions given, requestedPermissions gets an empty array, not null.
     */
    public static PackageInfo install(String pkg, String label, String version, boolean system, String... permissions) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        // Sets both flags, so code that tests either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP sees a
        // system app.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP : 0;
        try {
            // A real file, so anything that reads the APK path finds 2048 zero bytes; deleteOnExit
            // removes it only when the JVM exits, not at the end of the test.
            File apk = File.createTempFile(pkg, ".apk");
            apk.deleteOnExit();
            Files.write(apk.toPath(), new byte[2048]);
            app.sourceDir = app.publicSourceDir = apk.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = app;
        info.requestedPermissions = permissions;
        // Install time is taken from the wall clock, so a package installed later in a test never
        // gets an earlier time.
        info.firstInstallTime = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A device's app icon is a bitmap of launcher size.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(ICON_COLOUR);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
        return info;
    }

    /** Gives the package a launcher activity, so that it can be launched. */
    public static void addLauncher(String pkg) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        // For example, "com.example.notes" gets the activity "com.example.notes.Main".
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    public static void uninstall(String pkg) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
    }

    /** Starts the stand-in where the update.server.url setting points, unless it runs already. */
    public static void startServer() throws IOException {
        // If the update.server.url property is unset, URI.create(null) throws
        // NullPointerException.
        startServer(UpdateServer.DEFAULT_CATALOGUE);
    }

    /** The same with the given catalogue; a server with another catalogue is stopped first. */
    public static void startServer(String catalogue) throws IOException {
        // The same catalogue already running is kept as it is; a null catalogue throws here.
        if (server != null && catalogue.equals(serving)) return;
        // The old server is stopped first, because the new one takes the same port.
        stopServer();
        server = new UpdateServer(URI.create(System.getProperty("update.server.url")).getPort(), catalogue);
        serving = catalogue;
    }

    public static void stopServer() {
        // serving is left unchanged; startServer checks that server is non-null first, so this
        // stale value never reuses a stopped server.
        if (server != null) server.stop();
        server = null;
    }

    /** Clears what FetchData and the billing stand-in keep from an earlier test. */
    public static void reset() {
        // A new LiveData, so that the screens of an earlier test no longer observe it.
        FetchData.INSTANCE.setShowErrorPrompt(new MutableLiveData<>(false));
        // The lists are set to null rather than emptied.
        FetchData.INSTANCE.setVersionErrorList(null);
        FetchData.INSTANCE.setPendingAppsMutableList(null);
        FetchData.INSTANCE.setDownloadAppsMutableList(null);
        FetchData.INSTANCE.setSystemAppsMutableList(null);
        Slave.setPurchased(false);
        try {
            // mInstance is cleared by reflection so that the next MyDataBase.getInstance builds a
            // new instance; renaming that field makes every reset throw.
            java.lang.reflect.Field database = MyDataBase.class.getDeclaredField("mInstance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // The app's own package gets a plain ColorDrawable, not a bitmap like the icons that
        // install sets up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(self, new ColorDrawable(Color.GREEN));
    }

    /** Runs the main looper until done, for at most 20 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time: each step idles the looper and then sleeps about 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) idleFor(20);
        // The condition is checked once more after the loop, so one met on the very last step
        // still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper for that many milliseconds of real time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while, so the looper is idled at least once even for 0 or a negative number of
        // milliseconds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep lets work on other threads go on between idles, so their results
                // can reach the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; every later sleep then throws at once, so the loop
                // keeps idling without pause until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Scans the installed apps and waits until every version answer is in. */
    public static void scan() {
        // Waits out any load still running before starting a new one; Boolean.TRUE.equals treats a
        // null loading value as not loading.
        idleUntil(() -> !Boolean.TRUE.equals(FetchData.INSTANCE.isLoading().getValue()));
        FetchData.INSTANCE.getInstalledApps(RuntimeEnvironment.getApplication());
        idleUntil(() -> !Boolean.TRUE.equals(FetchData.INSTANCE.isLoading().getValue()));
    }
}
