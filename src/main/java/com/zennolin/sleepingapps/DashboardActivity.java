/*
 * Runs the app's main screen: two tabs in a header swap either the sleeping-apps fragment or the
 * software update fragment into the same container, and a side drawer offers menu actions. Each
 * tab switch keeps the highlight, bold text and background of both tabs in step. A stored flag
 * decides whether the update tab first shows a permission dialog, and both the dialog and a launch
 * intent extra read or change that flag. Billing, ads and a network receiver are started in
 * onCreate or onResume and released in onDestroy.
 */
package com.zennolin.sleepingapps;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateapi.updateversion.NetworkChangeReceiver;
import com.appnext.softwareupdateui.fragments.Preference;
import com.appnext.softwareupdateui.fragments.SoftwareUpdateDashBoard;
import com.appnext.softwareupdateui.fragments.UpdateUtils;
import com.google.android.material.navigation.NavigationView;

import engine.TransLaunchFullAdsActivity;
import engine.app.adshandler.AdsManager;
import engine.app.adshandler.RateUsHandler;
import engine.app.analytics.AppAnalytics;
import engine.app.fcm.FcmPreference;
import engine.app.inapp.InAppHelper;
import engine.app.listener.InAppBillingListener;
import engine.app.utils.AppUtils;

/**
 * Receives purchase results through InAppBillingListener and drawer menu taps through the
 * navigation listener, both passed in as this.
 */
public class DashboardActivity extends AppCompatActivity
        implements InAppBillingListener, NavigationView.OnNavigationItemSelectedListener {

    private static String TAG = "DashBoard";
    /**
     * Created lazily by init(). The launch intent handler and the update tab listener both read
     * it, so it must exist before either runs.
     */
    private Preference preference = null;
    private InAppHelper inAppHelper;
    RateUsHandler adHelper;

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    private RelativeLayout appLayout, suLayout;
    private TextView appNameText, suNameText;
    private ImageView appIcon, suIcon;

    private FcmPreference fcmHelper;
    private LottieAnimationView rateAnimation;

    private NetworkChangeReceiver networkReceiver;
    private LinearLayout adsBannerLayout;

    private void init() {
        if (preference == null) {
            preference = new Preference(this);
        }
    }

    /**
     * Reads the "click_value" extra of the launching intent. Only "gcm_applaunch" acts: when the
     * dialog flag is false, meaning the user has already allowed access, installed apps are
     * fetched at once. A null or any other value does nothing.
     */
    private void handleIntentClick() {
        String applaunch = getIntent().getStringExtra("click_value");
        Log.d(TAG, "handleMapper11: " + applaunch);
        if (applaunch != null) {
            Log.d(TAG, "null check: " + applaunch + "// gcm_applaunch");
            switch (applaunch) {
                case "gcm_applaunch":
                    if (!preference.isDialogCheck()) {
                        FetchData.INSTANCE.getInstalledApps(this);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the update fragment on the back stack but leaves the tab highlight alone, so each
     * caller must set the tab visuals itself.
     */
    private void showSoftwareUpdateFragment(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frg_container, SoftwareUpdateDashBoard.class, null);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Allow fetches installed apps, clears the flag so later taps on the update tab skip this
     * dialog, and opens the update fragment. Deny sets the flag so the dialog comes back next
     * time, undoes the update tab highlight and returns to the home tab.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NetworkDialogPromptTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.sudate_permission_prompt, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Button allow = dialogView.findViewById(R.id.allow_permission);
        LinearLayout tnc_layout = dialogView.findViewById(R.id.layout_tnc);
        // fcmHelper is set in onCreate, before any tab click can open this dialog.
        new AppUtils().showTermsAndPolicy(this,tnc_layout,fcmHelper.getTermsUrl());
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchData.INSTANCE.getInstalledApps(DashboardActivity.this);
                dialog.dismiss();
                preference.setDialogCheck(false);
                showSoftwareUpdateFragment();
            }
        });

        Button denyPermission = dialogView.findViewById(R.id.deny_permission);
        denyPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preference.setDialogCheck(true);
                dialog.dismiss();
                suLayout.setBackgroundResource(R.color.trans);
                suIcon.setSelected(false);
                showHomeFragment();

            }
        });
        dialog.show();
    }

    /**
     * Back presses with the drawer closed end here: prepareExitAds runs first, then a full-screen
     * ad activity starts with "full_ads_type" set to "Exit". This activity does not finish itself
     * on this path.
     */
    private void showExitAd() {
        AdsManager.getInstance().prepareExitAds(this);
        AdsManager.getInstance().showFullAdsActivity(this, TransLaunchFullAdsActivity.class,
                "full_ads_type", "Exit");
    }

    @Override
    public void onPurchaseFailed() {
        AdsManager.getInstance().handleBillingFailure(this);
    }

    @Override
    public void onPurchaseSuccess() {
    }

    /**
     * Unchecks the item and returns false, so the drawer never keeps a menu entry highlighted
     * after a tap.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        item.setChecked(false);
        handleMenuItem(item.getItemId());
        return false;
    }

    /**
     * Ids that match no case do nothing, but the drawer still closes after every tap.
     */
    public void handleMenuItem(int itemid) {
        switch (itemid) {
            case R.id.moreapp_menu:
                new AppUtils().showMoreApps(this);
                break;

            case R.id.share_menu:
                new AppUtils().shareApp(this);
                break;

            case R.id.setting_menu:

                AppAnalytics.logEvent(getApplicationContext(), "Notification_Settings");
                // A full-screen ad is requested before the settings screen starts.
                AdsManager.getInstance().showFullAds(this, false);
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                break;
            case R.id.rate_app:
                adHelper.showRateUsDialog(true, this);
                break;
            case R.id.about_menu:
                AdsManager.getInstance().showAboutUs(this);
                break;
            case R.id.feedback_menu:
                new AppUtils().sendFeedback(this);
                break;
            case R.id.removeads:
                AdsManager.getInstance().showRemoveAdsPrompt(this);
                break;

        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 530 does nothing when OK. Any other result code, cancel
        // included, goes through handlePurchaseCancel and then the same failure handling as
        // onPurchaseFailed.
        if (requestCode == 530) {
            if (resultCode == Activity.RESULT_OK) {
            } else {
                inAppHelper.handlePurchaseCancel();
                onPurchaseFailed();
            }
        } else if (requestCode == UpdateUtils.REQUEST_APP_DETAILS && resultCode == RESULT_OK && data != null) {
            showHomeFragment();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitAd();
        }
    }

    /**
     * Views must be looked up before the click listeners, setupDrawer and showHomeFragment use
     * them. init() must run before handleIntentClick, which reads the preference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_main_layout);
        init();
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white_inapp));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.sleepingapps));
        setSupportActionBar(toolbar);
        // The title is set on the toolbar, but showing it is turned off, so the bar shows no title
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        adHelper = new RateUsHandler();

        appLayout = findViewById(R.id.app_layout);
        suLayout = findViewById(R.id.su_layout);
        appNameText = findViewById(R.id.app_name);
        suNameText = findViewById(R.id.su_name);
        appIcon = findViewById(R.id.apprecovery_icon);
        suIcon = findViewById(R.id.su_icon);
        rateAnimation = findViewById(R.id.lottie_rate);
        // Only created here. Registration happens in onResume and removal in onDestroy.
        networkReceiver = new NetworkChangeReceiver();

        inAppHelper = new InAppHelper(this);
        // Billing is started once here and resumed on every onResume.
        inAppHelper.initBilling(this);

        fcmHelper = new FcmPreference(this);

        rateAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adHelper.showRateUsDialog(true, DashboardActivity.this);
            }
        });

        // Repeats the highlight and fragment swap of showHomeFragment, so both must be changed
        // together.
        appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appLayout.setBackgroundResource(R.drawable.bg_list_layer_white);
                suLayout.setBackgroundResource(R.color.trans);
                appNameText.setTypeface(null, Typeface.BOLD);
                suNameText.setTypeface(null, Typeface.NORMAL);
                appNameText.setSelected(true);
                suNameText.setSelected(false);
                appIcon.setSelected(true);
                suIcon.setSelected(false);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frg_container, SleepingAppsFragment.class, null);
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // The update tab is highlighted before the flag is checked, so Deny in the dialog has to
        // undo that highlight. A full-screen ad is requested whichever path is taken.
        suLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suLayout.setBackgroundResource(R.drawable.bg_list_layer_white);
                appLayout.setBackgroundResource(R.color.trans);
                suNameText.setTypeface(null, Typeface.BOLD);
                appNameText.setTypeface(null, Typeface.NORMAL);
                appNameText.setSelected(false);
                suNameText.setSelected(true);
                appIcon.setSelected(false);
                suIcon.setSelected(true);
                Log.d(TAG, "onClick: " + preference.isDialogCheck());
                if (preference.isDialogCheck()) {
                    showPermissionDialog();
                } else {
                    showSoftwareUpdateFragment();
                }

                AdsManager.getInstance().showFullAds(DashboardActivity.this, false);
            }
        });

        adsBannerLayout = findViewById(R.id.adsBannerSleeping);
        adsBannerLayout.addView(AdsManager.getInstance().getBannerHeader(DashboardActivity.this));

        // setupDrawer assigns drawerLayout, which onBackPressed and handleMenuItem depend on. The
        // home fragment is shown as the starting tab.
        setupDrawer();
        showHomeFragment();

        // Runs last, so the preference and views are ready if it triggers an app fetch.
        handleIntentClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inAppHelper != null) {
            inAppHelper.resumeBilling();
        }

        // Registers for connectivity changes on every resume with the receiver created in
        // onCreate.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Also serves as the launch tab. It marks the app tab selected and clears the su tab.
     */
    public void showHomeFragment() {
        // Adds to the back stack like the tab clicks. After the swap, the app tab is marked
        // selected and the update tab is cleared.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frg_container, SleepingAppsFragment.class, null);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        appNameText.setSelected(true);
        suNameText.setSelected(false);
        appIcon.setSelected(true);
        appNameText.setTypeface(null, Typeface.BOLD);
        appLayout.setBackgroundResource(R.drawable.bg_list_layer_white);
        suIcon.setSelected(false);
        suNameText.setTypeface(null, Typeface.NORMAL);
        suLayout.setBackgroundResource(R.color.trans);
    }

    /**
     * Ties the drawer to the toolbar's navigation button through ActionBarDrawerToggle. syncState
     * matches the indicator to the drawer's current state.
     */
    public void setupDrawer() {
        drawerLayout = findViewById(R.id.drawerlayout);
        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(
                        this,
                        drawerLayout,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view_side);
        navigationView.setNavigationItemSelectedListener(this);

        // Set after syncState, so the custom burger drawable is the icon left on the toolbar.
        toolbar.setNavigationIcon(R.drawable.ic_burger_menu);
    }

}
