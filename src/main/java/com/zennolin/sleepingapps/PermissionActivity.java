/*
 * Asks for the phone permissions and the overlay permission, then hands off to the next screen.
 * The next button first requests READ_PHONE_STATE and CALL_PHONE. Once phone state is granted, it
 * runs the Calldorado overlay request if the stored overlay flag is false, and otherwise opens the
 * dashboard. openDashboard is the exit path for skip, the overlay callback and the final tap. It
 * stores the skip flag, picks the ad screen or DashboardActivity, schedules the repeating
 * broadcast, starts SleepingIntentService and finishes. AppPreference carries the overlay and skip
 * flags between taps and launches.
 */
package com.zennolin.sleepingapps;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.zennolin.preferences.AppPreference;
import com.calldorado.Calldorado;

import engine.AppMapperConstant;
import engine.TransLaunchFullAdsActivity;
import engine.app.server.v2.Slave;

import sleepingapp.SleepingIntentService;

public class PermissionActivity extends AppCompatActivity {
    private final int SETTINGS_RESULT = 1234;
    AppPreference appPreference;
    private CardView phone_state_permission, overlay_permission;
    private TextView skip_button;
    private Button next_button;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the phone permission
     * request.
     */
    public static final int RQ_RUNTIME_PHONE = 1002;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_permission_activity);
        appPreference = new AppPreference(this);
        phone_state_permission = findViewById(R.id.phone_state_permission);
        overlay_permission = findViewById(R.id.overlay_permission);
        next_button = findViewById(R.id.next_button);
        skip_button = findViewById(R.id.skip_button);

        // Each tap moves one step. If phone state is not granted, it asks for it. If it is granted
        // but the overlay flag is not true, it starts the overlay flow. Once both hold, it opens
        // the dashboard. appPreference is set just above, so the null check always passes here.
        next_button.setOnClickListener(v -> {
            if (!isCallPhonePermissionGranted()) {
                requestPermission();
            } else if (appPreference !=null && !appPreference.isOverlayPermission()){
                initAdsData(savedInstanceState);
            }else{
                openDashboard();
            }
        });

        // Skip uses the same openDashboard path as success, so skipping still sets the skip flag,
        // schedules the alarm and starts the service.
        skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSkip_buttonClick();
            }
        });

    }

    private void setSkip_buttonClick() {
        openDashboard();
    }


    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to READ_PHONE_STATE because it is first
        // in the request array. Both dialog buttons only dismiss; neither asks again.
        if (requestCode == RQ_RUNTIME_PHONE) {
            if (grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showADialog(
                    "Allow App Recovery to access your contacts in-order to use the Caller ID feature.",
                    "Allow", "Deny", new ADialogClicked() {
                        @Override public void onPositiveClicked(DialogInterface dialogInterface) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }

                        @Override public void onNegativeClicked(DialogInterface dialogInterface) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
            }
        }
    }

    /**
     * Touching outside does not close the dialog, but setCancelable(true) lets Back cancel it.
     * show is skipped while the activity is finishing, and any exception from it is only printed.
     */
    public void showADialog(String aMessage, String aPositiveBtn, String aNegativeBtn,
        final ADialogClicked aADialogClicked) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        aBuilder.setMessage("" + aMessage);
        aBuilder.setCancelable(true);
        aBuilder.setPositiveButton(aPositiveBtn, (dialogInterface, i) -> aADialogClicked.onPositiveClicked(dialogInterface));
        aBuilder.setNegativeButton(aNegativeBtn, (dialogInterface, i) -> aADialogClicked.onNegativeClicked(dialogInterface));
        aBuilder.setOnCancelListener(dialog -> {
            // do nothing here
        });
        final AlertDialog aDialog = aBuilder.create();
        try {
            aDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                aDialog.show();
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }

    /**
     * Callback for the two buttons of showADialog. Each receives the dialog so it can dismiss it.
     */
    interface ADialogClicked {
        void onPositiveClicked(DialogInterface aDialogInterface);

        void onNegativeClicked(DialogInterface aDialogInterface);
    }

    /**
     * Moves to the main thread before opening the dashboard, whichever thread the overlay feedback
     * arrives on.
     */
    private void onCalldoradoPermissionGranted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openDashboard();
            }
        });
    }

    /**
     * Stores the skip flag before leaving. When Slave.hasPurchased is false, it opens
     * TransLaunchFullAdsActivity with full_ads_type set to Launch; otherwise it opens
     * DashboardActivity. The alarm and the service start in both cases.
     */
    private void openDashboard(){
        appPreference.setSkipPermission(true);
        if(!Slave.hasPurchased(this)){
            AppMapperConstant.getInstance();
            AppMapperConstant.getInstance();
                startActivity(
                        new Intent(this, TransLaunchFullAdsActivity.class).putExtra("full_ads_type",
                                "Launch"));
        }else {
            startActivity(new Intent(PermissionActivity.this, DashboardActivity.class));
        }
        alarm();
        startService(new Intent(this, SleepingIntentService.class));
        finish();
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is scheduled
     * only once. Matching needs the same request code 0 and the same intent. The first fire is
     * 1000 * 60 * 1 = 60000 ms from now, then every 60000 ms. RTC does not wake a sleeping device.
     */
    public void alarm(){
        Intent intentBackgroundService = new Intent(this, SleepAppReciever.class);

        boolean alarmUp = (PendingIntent.getBroadcast(this, 0, intentBackgroundService,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intentBackgroundService,
                    0);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (am != null) {
                System.out.println("SettingsActivity.setAlarm");
                am.setRepeating(AlarmManager.RTC,
                        System.currentTimeMillis() + (1000 * 60 * 1),
                        (1000 * 60 * 1), alarmIntent);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
    }


    /**
     * Stores whatever the user chose and starts Calldorado either way. It moves on only when
     * overlay and phone state are both granted; otherwise the screen stays, and the stored false
     * flag makes the next tap retry.
     */
    private void initAdsData(final Bundle savedInstanceState) {

        Calldorado.requestOverlayPermission(this, new Calldorado.CalldoradoOverlayCallback() {
            @Override
            public void onPermissionFeedback(final boolean permissionIsGranted) {
                appPreference.setOverlayPermission(permissionIsGranted);
                Calldorado.startCalldorado(PermissionActivity.this, savedInstanceState);
                if (permissionIsGranted && isCallPhonePermissionGranted()) {
                    System.out.println("PermissionActivity.onPermissionFeedback...00");
                    onCalldoradoPermissionGranted();
                } else {
                    System.out.println("PermissionActivity.onPermissionFeedback...11");
                }
            }
        });
    }

    /**
     * Below API 23, permissions are granted at install, so this returns true.
     */
    private boolean isCallPhonePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return checkSelfPermission(
                    Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {

            return true;
        }
    }

    /**
     * Requests two permissions, but isCallPhonePermissionGranted checks only READ_PHONE_STATE.
     */
    protected void requestPermission() {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                RQ_RUNTIME_PHONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
