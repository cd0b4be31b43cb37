/*
 * Shows the name and icon of the package passed in the _new_package_name extra and offers three
 * actions. Scan forwards the same package name to ScanPermissionActivity. Launch starts the
 * package's launcher intent. The cross icon closes the screen. init must run before
 * configAppDetails and setOnclicks, because both use the views it looks up.
 */
package com.zennolin.sleepingapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import sleepingapp.ScanPermissionActivity;

public class NewAppActivity extends Activity {
    private TextView appName;
    private TextView appSize;
    private ImageView appIcon;
    private Button btnScan;
    private Button btnLaunch;
    private ImageView cross_icon;
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newappactivity);
        // Forces the window to fill the screen in both directions after the layout is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        init();
        // Kept in a field for the button listeners; configAppDetails reads the same extra again on
        // its own.
        packageName = getIntent().getStringExtra("_new_package_name");

        configAppDetails(getIntent().getStringExtra("_new_package_name"));

        setOnclicks();
    }

    private void setOnclicks() {
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the package name on under the same extra key. finish then removes this
                // screen so Back does not return to it.
                startActivity(new Intent(NewAppActivity.this, ScanPermissionActivity.class)
                        .putExtra("_new_package_name", packageName));
                finish();
            }
        });

        btnLaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry. Any exception from starting it is swallowed, and finish is skipped,
                    // so the screen stays open.
                    Intent i =
                            getPackageManager().getLaunchIntentForPackage(
                                    packageName);
                    startActivity(i);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        appName = findViewById(R.id.appName);
        appSize = findViewById(R.id.appSize);
        appIcon = findViewById(R.id.appIcon);
        btnScan = findViewById(R.id.btnScan);
        btnLaunch = findViewById(R.id.btnLaunch);
        cross_icon = findViewById(R.id.cross_icon);
    }

    /**
     * Looks up the label and icon. If any step throws, for example because the package is not
     * installed, both stay null, so the text and image are set to null.
     */
    private void configAppDetails(String appPackage) {

        String appNameString = null;
        Drawable appIconDrawable = null;
        PackageManager packageManager = getPackageManager();
        try {

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appPackage, 0);
            appNameString = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "???");
            File file = new File(applicationInfo.publicSourceDir);
            // The file length in bytes is only written to the log and is not shown in appSize.
            long sizeInByte = file.length();
            Log.d("This is Check",
                    "Size: " + (int) sizeInByte + " Byte\n");
            appIconDrawable = getPackageManager().
                    getApplicationIcon(appPackage);

        } catch (Exception e) {
            System.out.println("here is the NewAppActivity exception " + e);
        }
        appName.setText(appNameString);
        appIcon.setImageDrawable(appIconDrawable);
    }

    /**
     * Returns the package's label, or null when the package manager cannot find the name.
     */
    private String getAppName(String packageName) {
        PackageManager packageManager = getPackageManager();
        String applicationName = null;
        try {

            System.out.println("here is final package name " + packageName);
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            applicationName = (String) packageManager.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

}
