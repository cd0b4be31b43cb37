/*
 * Each run loads every MyDataBase row into a map keyed by package. It walks the installed packages
 * once to record new and returning apps. It then walks the map to mark recorded apps that are no
 * longer installed. The first-run flag from Prefrences decides whether new apps are announced: on
 * the baseline run every app is recorded silently.
 */
package sleepingapp;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.appnext.softwareupdateui.receiver.MyAlarmReceiver;
import com.zennolin.sleepingapps.MyDataBase;
import com.zennolin.sleepingapps.NewAppActivity;
import com.zennolin.sleepingapps.Prefrences;
import com.zennolin.sleepingapps.SleepingItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps MyDataBase in step with the installed apps: every installed non-system app is recorded
 * (its icon saved as a PNG file), a recorded app that is gone is marked sleeping with its
 * uninstall time, and an app that appears after the first run's baseline opens NewAppActivity.
 */
public class SleepingIntentService extends IntentService {

    public SleepingIntentService() {
        super("SleepingIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        MyDataBase dataBase = MyDataBase.getInstance(this);
        Prefrences prefrences = new Prefrences(this);
        boolean baseline = prefrences.isFirsttime();
        Map<String, SleepingItem> recorded = new HashMap<>();
        for (SleepingItem item : dataBase.getAllApps()) {
            // Keyed by package, so if two rows share a package the later one wins.
            recorded.put(item.pkgName, item);
        }
        Set<String> installed = new HashSet<>();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            // System apps are skipped and left out of installed, so this service never records
            // them.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            installed.add(info.packageName);
            SleepingItem known = recorded.get(info.packageName);
            // An awake recorded app needs nothing; a sleeping one that is installed again falls
            // through and is recorded anew.
            if (known != null && known.isSleeping == 0) continue;
            // record builds a fresh item with isSleeping 0 and uninstall 0, so a reinstalled app
            // wakes up; its icon file is written again.
            dataBase.insert(record(info));
            // Only packages never recorded open NewAppActivity, and only after the baseline run; a
            // reinstall opens nothing.
            if (known == null && !baseline) {
                startActivity(new Intent(this, NewAppActivity.class)
                        .putExtra("_new_package_name", info.packageName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        // Iterates the rows as loaded at the start, so apps inserted above in this run are not
        // checked again; they are installed anyway.
        for (SleepingItem item : recorded.values()) {
            // Only awake rows missing from installed change; a row already sleeping is left as it
            // is.
            if (item.isSleeping == 0 && !installed.contains(item.pkgName)) {
                SleepingItem gone = dataBase.fetchRecordByPkg(item.pkgName);
                gone.pkgName = item.pkgName;
                gone.isSleeping = 1;
                dataBase.insert(gone);
            }
        }
        // Cleared only after both passes, so every app seen on the first run counts as known on
        // every later run.
        if (baseline) prefrences.setFirstTime(false);
    }

    private SleepingItem record(PackageInfo info) {
        SleepingItem item = new SleepingItem();
        item.pkgName = info.packageName;
        item.appName = String.valueOf(getPackageManager().getApplicationLabel(info.applicationInfo));
        item.install = info.firstInstallTime;
        // versionCode holds the versionName string, e.g. "1.0".
        item.versionCode = info.versionName;
        item.iconPath = saveIcon(info);
        return item;
    }

    /** The app's icon as a PNG file in the app's files; null when it can't be written. */
    private String saveIcon(PackageInfo info) {
        // One file per package under files/icons, e.g. files/icons/com.example.notes.png,
        // overwritten each time the app is recorded.
        File icon = new File(new File(getFilesDir(), "icons"), info.packageName + ".png");
        // The mkdirs result is ignored; if the folder can't be made, opening the stream throws an
        // IOException and null is returned.
        icon.getParentFile().mkdirs();
        Bitmap bitmap = MyAlarmReceiver.getBitmapFromDrawable(getPackageManager().getApplicationIcon(info.applicationInfo));
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return icon.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
