// Stand-in for the Calldorado SDK: the overlay permission reports Settings.canDrawOverlays and,
// while it is missing, opens the system page that grants it; starting it does nothing more.
package com.calldorado;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class Calldorado {
    public interface CalldoradoOverlayCallback {
        void onPermissionFeedback(boolean permissionIsGranted);
    }

    public static void requestOverlayPermission(Activity activity, CalldoradoOverlayCallback callback) {
        boolean granted = Settings.canDrawOverlays(activity);
        if (!granted) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
        callback.onPermissionFeedback(granted);
    }

    /**
     * Empty in this stub, while Calldorado's own startCalldorado initialises and starts its SDK.
     */
    public static void startCalldorado(Activity activity, Bundle savedInstanceState) {
    }
}
