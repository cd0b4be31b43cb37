/*
 * Abstract base for the app's screens. onCreate sets the subclass's layout, fetches the AHandler
 * singleton and then calls the subclass's initialize, so the views from getLayoutID exist and
 * aHandler is set when initialize runs. The ads_ methods and getBanner pass this activity to
 * AHandler. showADialog wraps an AlertDialog whose buttons report to a DialogActionListner. The
 * permission helpers treat devices below Android M as already granted, and the call-phone and
 * contacts requests store an IRuntimeCallback that onRequestPermissionsResult later passes the
 * outcome to.
 */
package com.appnext.softwareupdateui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.appnext.softwareupdateapi.R;
import com.appnext.softwareupdateui.listener.IRuntimeCallback;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Set by requestCallPhonePermission and requestReadContactPermission; each call overwrites it,
     * so only the latest listener receives permission results.
     */
    private IRuntimeCallback mListener;
    private AHandler aHandler;
    private Toolbar toolbar;
    private Dialog mProgressDialog;
    /**
     * Read only by isFromCallDorado.
     */
    private boolean fromCallDorado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initialize so that subclasses can look up their views there.
        setContentView(getLayoutID());
        aHandler = AHandler.getInstance();
        initialize();
    }

    /**
     * Callbacks for showADialog: the positive button calls onPositiveButton, while the negative
     * button and a back-press cancel both call onCancel.
     */
    public interface DialogActionListner {
        void onPositiveButton();

        void onCancel();
    }

    public abstract int getLayoutID();

    public abstract void initialize();

    public void showExitAppDialog() {
        aHandler.showExitPrompt(this);
    }

    public void ads_showFullAds() {
        aHandler.showFullAds(this, false);
    }
    public void ads_showFullAds(boolean status) {
        aHandler.showFullAds(this, status);
    }

    public void ads_showRemoveAdsPrompt() {
        aHandler.showRemoveAdsPrompt(this);
    }

    public void ads_callOnAppLaunch() {
        aHandler.onAppLaunch(this);
    }

    public void ads_callOnAppExit() {
        aHandler.onAppExit(this);
    }

    /**
     * Replaces any existing children with AHandler's rectangle banner, so repeated calls leave a
     * single banner view; layout must not be null, since addView is called on it in every case.
     */
    public void ads_banner_rect(ViewGroup layout) {

        if (layout != null && layout.getChildCount() > 0)
            layout.removeAllViews();
        layout.addView(aHandler.getBannerRectangle(this));
    }

    /**
     * Falls back to the singleton when called before onCreate has set aHandler.
     */
    public AHandler engineHandler() {
        return (aHandler == null) ? AHandler.getInstance() : aHandler;
    }

    public void showADialog(String message, String positive, String negative, final DialogActionListner listner) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // passing null to the builder.
        builder.setMessage("" + message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                positive,
                (dialog, id) -> {
                    if (dialog != null)
                        dialog.dismiss();
                    if (listner != null)
                        listner.onPositiveButton();
                });

        builder.setNegativeButton(
                negative,
                (dialog, id) -> {
                    if (dialog != null)
                        dialog.dismiss();
                    if (listner != null)
                        listner.onCancel();

                });
        // Fires on a back-press. Outside taps are turned off below, and the buttons dismiss rather
        // than cancel, so onCancel runs once per negative click.
        builder.setOnCancelListener((dialog) -> {
            if (listner != null)
                listner.onCancel();
        });

        AlertDialog alert = builder.create();
        try {
            alert.setCanceledOnTouchOutside(false);
            // Showing a dialog on a finishing activity can throw a bad window token error; this
            // check and the try block keep that from crashing the screen.
            if (!isFinishing()) {
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves the three string resource IDs and delegates to the string overload; an unknown ID
     * throws Resources.NotFoundException before any dialog is built.
     */
    public void showADialog(int message, int yesBtn, int noBtn, final DialogActionListner listner) {
        String msg = getResources().getString(message);
        String yes = getResources().getString(yesBtn);
        String no = getResources().getString(noBtn);
        showADialog(msg, yes, no, listner);

    }


    public void showToast(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog() {
    }

    /**
     * Dismisses only when a dialog exists and is showing; any exception from dismiss, such as one
     * for a window already gone, is printed and ignored.
     */
    protected void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requestWindowFeature must run before content is set, so this cannot be called from
     * initialize, which runs after setContentView in onCreate.
     */
    protected void enterImmersiveMode() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }



    /**
     * Below KitKat it returns without changes. True adds the translucent status flag; false clears
     * that flag through the window attributes and also clears FLAG_LAYOUT_NO_LIMITS.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setSystemBarTranslucency(boolean translucency) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (translucency) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * On Lollipop and later the translucent flag is cleared first, because a status bar color is
     * not drawn while it is set; then R.color.trans is applied.
     */
    public void setThemeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.trans));
        }
    }

    /**
     * Works on any activity passed in; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window
     * to paint the transparent status and navigation bar colors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE and CALL_PHONE are both granted; before Android M,
     * install-time grants count as granted.
     */
    public boolean isCallPhonePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions that requestCallPhonePermission asks for.
            return (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * callback is used as the request code, and the listener is kept so that
     * onRequestPermissionsResult can forward the result with that same code.
     */
    public void requestCallPhonePermission(IRuntimeCallback listner, int callback) {
        mListener = listner;
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                }, callback);
    }

    /**
     * Reports access as granted without checking.
     */
    public boolean isNotificationAccessGranted() {
        return true;
    }

    /**
     * Opens the system notification listener settings under request code callback; the outcome
     * arrives through onActivityResult, not onRequestPermissionsResult.
     */
    public void askNotificationPermission(int callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            startActivityForResult(intent, callback);
        } else {
            Intent intent = new Intent(
                    "Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivityForResult(intent, callback);
        }
    }

    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    public void requestLocationPermission() {
    }


    public boolean isReadContactPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * Also asks for WRITE_CONTACTS, while isReadContactPermissionGranted checks only
     * READ_CONTACTS, so granting read alone passes that check.
     */
    public void requestReadContactPermission(IRuntimeCallback listner, int requestcode) {
        mListener = listner;
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
        }, requestcode);
    }

    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else { //permission is automatically granted below Android M
            return true;
        }
    }

    /**
     * Stores no listener, so its result goes to whatever listener an earlier call-phone or
     * contacts request left in mListener, if any.
     */
    public void requestStoragePermission(int callback) {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                callback);
    }


    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so that AHandler is notified while the activity is still
        // alive.
        aHandler.onAHandlerDestroy();
        super.onDestroy();
    }

    public boolean isFromCallDorado() {
        return fromCallDorado;
    }

    public View getBanner() {
        // Both branches return AHandler's header banner for this activity; Slave.BANNER_TYPE
        // changes only the log line.
        if (!Slave.BANNER_TYPE.equalsIgnoreCase("1")) {
            Log.d("BaseActivity", "Hello getBanner hihihihihi ooi 1");
            return AHandler.getInstance().getBannerHeader(this);
        } else {
            Log.d("BaseActivity", "Hello getBanner hihihihihi ooi 2");
            return AHandler.getInstance().getBannerHeader(this);
        }
    }


    /**
     * Showing the action bar turns status-bar translucency off, and hiding it turns translucency
     * on; nothing happens when no support action bar is set.
     */
    public void setActionbarVisible(boolean isVisible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;
        if (isVisible) {
            actionBar.show();
            setSystemBarTranslucency(false);
        } else {
            actionBar.hide();
            setSystemBarTranslucency(true);
        }
    }

    /**
     * After the framework's own handling, forwards every result to the stored listener along with
     * the request code used when asking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mListener != null)
            mListener.onPermissionResult(requestCode, permissions, grantResults);
    }
}
