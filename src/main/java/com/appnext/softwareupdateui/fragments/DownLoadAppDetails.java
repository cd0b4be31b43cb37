/*
 * Shows one installed app, named by the "PackageName" intent extra, and lets the user uninstall
 * it, launch it, open its store page or list its permissions. onCreate fills the icon, label and
 * installed version from PackageManager, starts a background scan that fills grp_name_list, and
 * asks FetchData for the server version; when FetchData stops loading, updateButtonView compares
 * the two versions and sets the update button. Uninstall and update leave through
 * startActivityForResult and come back in onActivityResult, which sets this activity's result. A
 * package-removed receiver, live from onCreate to onDestroy, closes the screen when any package is
 * removed, not only this one.
 */
package com.appnext.softwareupdateui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appnext.softwareupdateapi.controller.OnNetworkListener;
import com.appnext.softwareupdateapi.request.DataResponse;
import com.appnext.softwareupdateapi.response.AppDetailsResponse;
import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import engine.app.adshandler.AdsHandler;
import engine.app.analytics.Analytics;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * The three OnNetworkListener callbacks all end in updateButtonView, the same method the FetchData
 * observer uses.
 */
public class DownLoadAppDetails extends BaseActivity implements OnNetworkListener {
    private boolean clickFlag;
    ImageView imageView, back;
    TextView name, version, serverversion, apkSize;
    TextView installDate, availableVersion;
    Button update, uninstall, launch;

    private ListView list;

    private ProgressBar progressBar;
    private Preference preference;
    Toolbar toolbar;
    /**
     * Written by refreshList on the background thread; if getPackageInfo fails it keeps its
     * previous value, null on the first run.
     */
    private PackageInfo pkgInfo = null;
    /**
     * Set in onCreate before PermissionTask starts, because refreshList reads it off the main
     * thread.
     */
    private PackageManager pm;

    /**
     * Keyed by permission group name; used only below Android Q so that each group is added to
     * grp_name_list once.
     */
    Map<String, PermissionGroupInfo> data = new HashMap<String, PermissionGroupInfo>();

    /**
     * Filled on the background thread by refreshList and read by showPermissions; holds permission
     * names on Q and later, group names before Q.
     */
    ArrayList<String> grp_name_list = new ArrayList<String>();

    /**
     * Must be non-null for the lookups; type must be non-null too, since every click handler calls
     * equalsIgnoreCase on it.
     */
    public String pkg_name;
    public String type;

    @Override
    public void initialize() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.downloadedappdetails_new;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EXTRA_RETURN_RESULT set in uninstallApp makes the uninstaller report a result code, so
        // RESULT_OK here means the package is gone.
        if (requestCode == UpdateUtils.REQUEST_UNINSTALL_PACKAGE) {
            System.out.println("here is uninstall  >>11");
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("isUninstalled", true);
                setResult(RESULT_OK, returnIntent);
                Toast.makeText(this, "Uninstall finished", Toast.LENGTH_SHORT).show();
                // sendMessage then sends a local broadcast that carries "uninstalled" as true.
                UpdateUtils.sendBroadcastForList(this);

                sendMessage();

            }
        }
        // Runs whatever the result code is, so each return from the store re-reads the installed
        // version and repeats the server check.
        if (requestCode == UpdateUtils.REQUEST_UPDATE_PACKAGE) {
            version.setText("Current Version : " + getVersion(pkg_name));

            checkUpdateRequest();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isFromUpdate", true);
            setResult(RESULT_OK, returnIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.out.println("here is backpressed 123 ");

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar_main);
        back = findViewById(R.id.iv_details_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Dark status bar icons on a white bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        preference = new Preference(this);
        LinearLayout bannerLayout = findViewById(R.id.adsbanner);

        bannerLayout.addView(AdsHandler.getInstance().getBannerView(this));


        Button view = findViewById(R.id.buttonview);
        imageView = findViewById(R.id.appImageIcon1);
        name = findViewById(R.id.appName);
        version = findViewById(R.id.currentversion);
        serverversion = findViewById(R.id.updatedVersion);
        availableVersion = findViewById(R.id.tv_available_version);
        update = findViewById(R.id.updateLunchButton);
        progressBar = findViewById(R.id.progressBar);


        uninstall = findViewById(R.id.buttonUninstall);
        launch = findViewById(R.id.buttonLaunch);
        pm = getApplicationContext().getPackageManager();

        Intent i = getIntent();
        // Receiving the Data
        pkg_name = i.getStringExtra("PackageName");
        type = i.getStringExtra("type");
        System.out.println("DownLoadAppDetails.onCreate" + type);

        System.out.println("this is package " + pkg_name);

        imageView.setImageDrawable(getIcon(pkg_name));

        name.setText(getPackageDetail(pkg_name));
        version.setText("Current Version: " + getVersion(pkg_name));


        getListOfPermission(pkg_name);
        // The spinner shows and the update button stays hidden until the FetchData observer sees
        // loading end.
        progressBar.setVisibility(View.VISIBLE);
        update.setVisibility(View.GONE);
        checkUpdateRequest();


        uninstall.setOnClickListener(view1 -> uninstallApp(view1));
        launch.setOnClickListener(view1 -> launchApp(view1));
        update.setOnClickListener(view1 -> openUpdate(view1));
        view.setOnClickListener(view1 -> showPermissions(view1));

        AdsHandler.getInstance().showFullAds(this, false);
        // Unregistered in onDestroy.
        registerUninstallReceiver();


    }

    /**
     * Drops the package from both stored lists, the update list and the "varies" list, and writes
     * both back even when nothing changed. remove(Object) deletes only the first match, so a name
     * stored twice keeps one copy.
     */
    private void checkPackageFromList(String packageName) {
        Preference preference = new Preference(this);
        ArrayList<String> updateApps = preference.getUpdateApps();
        ArrayList<String> variesApps = preference.getVariesApps();
        for (int i = 0; i < updateApps.size(); i++) {
            if (updateApps.get(i).equals(packageName)) {
                updateApps.remove(packageName);
                break;
            }

        }

        preference.setUpdateApps(updateApps);

        for (int i = 0; i < variesApps.size(); i++) {
            if (variesApps.get(i).equals(packageName)) {
                variesApps.remove(packageName);
                break;
            }

        }
        preference.setVariesApps(variesApps);
    }

    /**
     * Builds a one-item request holding the package name, the installed version and the label. If
     * the label view is still empty, the label is looked up again.
     */
    private void checkUpdateRequest() {
        ArrayList<AppDetail> appDetails = new ArrayList<>();

        AppDetail appDetail = new AppDetail();
        appDetail.setPkgName(pkg_name);
        // The installed version goes in bare; the version view's text carries its label.
        appDetail.setCurrentVersion(getVersion(pkg_name));
        if (name.getText().toString().isEmpty()) {
            appDetail.setAppName(getPackageDetail(pkg_name));
        } else {
            appDetail.setAppName(name.getText().toString());
        }
        appDetails.add(appDetail);
        FetchData.INSTANCE.requestVersionApi(this, appDetails);
        FetchData.INSTANCE.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only false, the end of loading, reads the stored result. The button is shown
                // only at that point.
                if (!aBoolean) {
                    String versionUpdate = FetchData.INSTANCE.checkVersion(pkg_name, "", 0);
                    updateButtonView(versionUpdate);
                    progressBar.setVisibility(View.GONE);
                    update.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    /**
     * Logs an analytics event chosen by type, stores the package as the one being deleted, then
     * opens the system uninstall screen with a "package:" URI.
     */
    private void uninstallApp(View view) {
        if (type.equalsIgnoreCase("Downloaded Apps")) {
            System.out.println("DownloadedAppListViewAdapter.onClick Download");
            Analytics.logEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_Uninstall");
        } else if (type.equalsIgnoreCase("System Apps")) {
            System.out.println("DownloadedAppListViewAdapter.onClick Syatem");
            Analytics.logEvent(getApplicationContext(), "System_Apps_App_List_click_Uninstall");
        } else if (type.equalsIgnoreCase("Update Found")) {
            Analytics.logEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_Uninstall");
        }
        preference.setDeleteAppName(pkg_name);
        System.out.println("here is uninstall  >>" + pkg_name);
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pkg_name));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, UpdateUtils.REQUEST_UNINSTALL_PACKAGE);
    }

    /**
     * Returns the size of the base APK at publicSourceDir, formatted by getFileSize, or null when
     * the package is not installed.
     */
    private String getApkSize(String packageName) {
        PackageManager packageManager = this.getApplicationContext().getPackageManager();
        String packageSize = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            File file = new File(applicationInfo.publicSourceDir);
            packageSize = getFileSize(file.length());
            System.out.println("this is package name " + packageSize);
        } catch (PackageManager.NameNotFoundException ex) {
            System.out.println(ex);
        }
        return packageSize;
    }

    /**
     * The date is the last-modified time of the APK file at sourceDir in dd/MM/yyyy form, not a
     * recorded install time. If the file is missing, lastModified returns 0 and the epoch date is
     * shown; an unknown package gives null.
     */
    private String getAppInstallationDate(String packageName) {
        PackageManager packageManager = this.getApplicationContext().getPackageManager();
        String packageDate = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);


            String path = applicationInfo.sourceDir;


            File f = new File(path);
            long fileTimeStamp = f.lastModified();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            packageDate = formatter.format(new Date(fileTimeStamp));
            System.out.println("this is package name " + packageDate);
        } catch (PackageManager.NameNotFoundException ex) {
            System.out.println(ex);
        }
        return packageDate;
    }

    /**
     * Picks the unit from the base-1024 log and prints at most one decimal. For 1536:
     * log10(1536)/log10(1024) is about 1.06, giving 1, and 1536/1024 = 1.5, so "1.5 KB". For 1023
     * the index is 0, giving "1,023 B". Zero or negative input returns "0" with no unit and skips
     * the log of zero. The unit index stays in range only below 1024^5 bytes.
     */
    public static String getFileSize(long bytes) {
        if (bytes <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Null when the package is not installed.
     */
    private Drawable getIcon(String packageName) {
        PackageManager packageManager = this.getApplicationContext().getPackageManager();
        Drawable packageIcon = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);// pick up the metadata item
            packageIcon = packageManager.getApplicationIcon(applicationInfo);//get icon
            System.out.println("this is package name " + packageIcon);

        } catch (PackageManager.NameNotFoundException ex) {
            System.out.println(ex);
        }

        return packageIcon;

    }

    /**
     * The background task fills grp_name_list; a missing package here only prints a stack trace.
     */
    private void getListOfPermission(String id) {

        ApplicationInfo app = null;
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            app = pm.getApplicationInfo(id, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PermissionTask permissionTask = new PermissionTask();
        permissionTask.execute();
    }

    /**
     * All the work is in doInBackground; onPostExecute changes no view, so the list is only read
     * later, when the view button is tapped.
     */
    private class PermissionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            refreshList(pkg_name);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Returns the trimmed application label, or null when the package is not installed.
     */
    private String getPackageDetail(String packageName) {
        PackageManager packageManager = this.getApplicationContext().getPackageManager();
        String packageDetail = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);// pick up the metadata item
            packageDetail = (String) packageManager.getApplicationLabel(applicationInfo);
            packageDetail = packageDetail.trim();
            System.out.println("this is package name " + packageDetail);

        } catch (PackageManager.NameNotFoundException ex) {
            System.out.println(ex);
        }

        return packageDetail;
    }

    /**
     * versionName of the installed package; null when it is not installed or declares no
     * versionName.
     */
    private String getVersion(String packageName) {
        String packageVersion = null;
        try {
            packageVersion = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
            System.out.println("this is package version " + packageVersion);

        } catch (PackageManager.NameNotFoundException ex) {
            System.out.println(ex);
        }
        return packageVersion;
    }


    /**
     * A package with no launcher activity gives a null intent. It is turned into
     * NameNotFoundException so it lands in the empty catch, and the tap does nothing.
     */
    private void launchApp(View view) {
        if (type.equalsIgnoreCase("Downloaded Apps")) {
            System.out.println("DownloadedAppListViewAdapter.onClick Download");
            Analytics.logEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_Launch");
        } else if (type.equalsIgnoreCase("System Apps")) {
            System.out.println("DownloadedAppListViewAdapter.onClick Syatem");
            Analytics.logEvent(getApplicationContext(), "System_Apps_App_List_click_Launch");
        } else if (type.equalsIgnoreCase("Update Found")) {
            Analytics.logEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_Launch");
        }
        PackageManager pm = this.getPackageManager();
        try {
            Intent intent = pm.getLaunchIntentForPackage(pkg_name);
            if (null == intent) {
                throw new PackageManager.NameNotFoundException();
            }
            this.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
        System.out.println("Button ready to lunch");
    }


    /**
     * Acts only when the button text is exactly "Update"; any other label, such as the one set
     * when the versions match, makes the tap do nothing.
     */
    private void openUpdate(View view) {
        CharSequence text = update.getText();
        if (text.equals("Update")) {
            if (type.equalsIgnoreCase("Downloaded Apps")) {
                System.out.println("DownloadedAppListViewAdapter.onClick Download" + type);
                Analytics.logEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_Update");
            } else if (type.equalsIgnoreCase("System Apps")) {
                System.out.println("DownloadedAppListViewAdapter.onClick Syatem" + type);
                Analytics.logEvent(getApplicationContext(), "System_Apps_App_List_click_Update");
            } else if (type.equalsIgnoreCase("Update Found")) {
                System.out.println("DownloadedAppListViewAdapter.onClick Syatem" + type);
                Analytics.logEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_Update");
            }
            String packageName = pkg_name;
            Intent intent;
            try {
                // The market: URI goes out with a request code so onActivityResult can refresh. If
                // no app handles it, the web page opens through plain startActivity, and that
                // refresh does not run.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivityForResult(intent, UpdateUtils.REQUEST_UPDATE_PACKAGE);
            } catch (android.content.ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
        }

    }

    /**
     * Passes the collected list to PermissionPromptActivity; an empty list shows a toast instead.
     */
    private void showPermissions(View view) {
        if (type.equalsIgnoreCase("Downloaded Apps")) {
            System.out.println("DownloadedAppListViewAdapter.onClick Download" + type);
            Analytics.logEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_View");
        } else if (type.equalsIgnoreCase("System Apps")) {
            System.out.println("DownloadedAppListViewAdapter.onClick Syatem" + type);
            Analytics.logEvent(getApplicationContext(), "System_Apps_App_List_click_View");
        } else if (type.equalsIgnoreCase("Update Found")) {
            System.out.println("DownloadedAppListViewAdapter.onClick Syatem" + type);
            Analytics.logEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_view");
        }
        if (grp_name_list.size() > 0) {
            Intent intent = new Intent(this, PermissionPromptActivity.class);
            intent.putExtra("permissionList", grp_name_list);
            startActivity(intent);

        } else {
            Toast.makeText(this, "No Permission!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds data and grp_name_list from the package's requested permissions. A permission the
     * system does not know throws NameNotFoundException and is skipped.
     */
    private void refreshList(String packageName) {
        System.out.println("size of array refresh " + packageName);
        data.clear();
        grp_name_list.clear();
        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pkgInfo != null) {
            String[] permissions = pkgInfo.requestedPermissions;
            if (permissions != null) {
                for (String perm : permissions) {
                    try {
                        PermissionInfo permInfo = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA);
                        // On Q and later each permission name is added as is, with no grouping or
                        // de-duplication.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            grp_name_list.add(permInfo.name);
                        } else {
                            PermissionGroupInfo grpInfo = pm.getPermissionGroupInfo(permInfo.group, PackageManager.GET_META_DATA);
                            // Below Q each group is added once, and groups whose label contains a
                            // dot are left out.
                            if (grpInfo != null && !data.containsKey(permInfo.group)) {
                                String name = grpInfo.loadLabel(pm).toString();
                                if (!name.contains(".")) {
                                    data.put(permInfo.group, grpInfo);
                                    grp_name_list.add(permInfo.group);
                                }

                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
                System.out.println("size of arrayList refresh " + grp_name_list.size());
            }
        }
    }

    private void registerUninstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // PACKAGE_REMOVED intents carry a "package:" data URI, and a filter with no data scheme
        // does not match intents that carry data.
        intentFilter.addDataScheme("package");
        registerReceiver(uninstallApplication, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(uninstallApplication);
        super.onDestroy();
    }


    /**
     * There is no check that the removed package is pkg_name, so any removal runs
     * FetchData.removeItems and closes this screen. For "package:com.example.app" the
     * scheme-specific part is "com.example.app".
     */
    BroadcastReceiver uninstallApplication = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = Objects.requireNonNull(intent.getData()).getEncodedSchemeSpecificPart(); // package name of the app
            FetchData.INSTANCE.removeItems(packageName);
            DownLoadAppDetails.this.finish();
        }
    };

    /**
     * Delivered only inside this app's process through LocalBroadcastManager.
     */
    private void sendMessage() {
        Intent intent = new Intent("com.think.supdate.Uninstall");
        intent.putExtra("uninstalled", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Uses only the first entry of the parsed list, so the list must not be empty.
     */
    @Override
    public void onSuccess(int rc, DataResponse data) {
        new ServerDataHandler().parseUpdateVersionData(data, new ServerDataHandler.checkUpdateFound() {
            @Override
            public void onUpdateFound(ArrayList<AppDetailsResponse> appDetailsResponseArrayList) {
                System.out.println("DownLoadAppDetails.onUpdateFound " + appDetailsResponseArrayList.get(0).version + " " + appDetailsResponseArrayList.get(0).package_name);
                updateButtonView(appDetailsResponseArrayList.get(0).version);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void updateButtonView(String onlineVersion) {
        if (onlineVersion != null && !onlineVersion.isEmpty()) {
            serverversion.setText("Available Version : " + onlineVersion);
            availableVersion.setText(Html.fromHtml("<p><u>" + getString(R.string.available_version) + onlineVersion + "</u></p>"));
            System.out.println("Button online " + onlineVersion);
            String oldVersion = getVersion(pkg_name);
            System.out.println("Button old version " + oldVersion);
            System.out.println("Button new Version " + onlineVersion);
            try {
                if (getVersion(pkg_name).equals(onlineVersion)) {
                    checkPackageFromList(pkg_name);
                    update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                    update.setClickable(false);
                    update.setBackground(getResources().getDrawable(R.drawable.noupdate_bg_new));
                    System.out.println("Button lunch .....");

                } else {
                    update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdate));
                    System.out.println("Button update  .....");
                }
            } catch (Exception e) {
                checkPackageFromList(pkg_name);
                update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                update.setClickable(false);
                update.setBackground(getResources().getDrawable(R.drawable.noupdate_bg_new));
            }
        }
    }

    @Override
    public void onError(int rc, String error) {
        new ServerDataHandler().parseUpdateVersionData(error, new ServerDataHandler.checkUpdateFound() {
            @Override
            public void onUpdateFound(ArrayList<AppDetailsResponse> appDetailsResponseArrayList) {

            }

            @Override
            public void onError(String error) {
                // Unless the installed versionName is literally "Varies with device", this string
                // differs from it, so the button gets the Update label.
                updateButtonView("Varies with device");
            }
        });
    }

    @Override
    public void onFailed(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        updateButtonView("Varies with device");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the store details page with a 30-second timeout and returns the own text of the first
     * div whose own text contains "Current Version". Any failure, including no such div, makes
     * first() return null and is caught, so the result is null.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                System.out.println("Button package name " + pkg_name);
                Connection connection = Jsoup.connect("https://play.google.com/store/apps/details?id=" + pkg_name);
                connection.timeout(30 * 1000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                newVersion = connection.get()
                        .select("div:containsOwn(Current Version)")
                        .first()
                        .ownText();
                return newVersion;
            } catch (Exception e) {
                System.out.println("Button Exception " + e);
                return null;
            }

        }

        @Override
        @TargetApi(16)
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            ArrayList<String> listOfPackage = new ArrayList<>();
            listOfPackage.add(pkg_name);
            // Null or empty marks the app as having no update; "Varies with device" leaves the
            // button as it is.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (!onlineVersion.equalsIgnoreCase("Varies with device")) {
                    updateButtonView(onlineVersion);
                }
            } else {
                checkPackageFromList(pkg_name);
                update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                update.setBackground(getResources().getDrawable(R.drawable.noupdate_bg_new));
                update.setClickable(false);
            }
            Log.d("update", "Current version " + pkg_name + "playstore version " + onlineVersion);

        }
    }

    /**
     * Sets the list height to the sum of every row's measured height plus the dividers between
     * rows. measure(0, 0) means UNSPECIFIED in both directions, so each row takes its natural
     * size. Three rows of 48 px with a 1 px divider give 144 + 2 = 146; an empty adapter gives
     * minus one divider height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
