/*
 * Reads and writes two boolean flags in the app's default SharedPreferences. Both default to false
 * when never stored. Each setter writes through the single editor made in the constructor and
 * commits it synchronously.
 */
package com.zennolin.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreference {
    private static final String SKIP_PERMISSION = "isSkipPermission";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public AppPreference(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public boolean isSkipPermission() {
        return preferences.getBoolean(SKIP_PERMISSION, false);
    }
    public void setSkipPermission(boolean b) {
        editor.putBoolean(SKIP_PERMISSION, b);
        editor.commit();
    }

    /**
     * The key is a literal here, unlike the constant used for the skip flag, so the getter and
     * setter must keep the same spelling.
     */
    public boolean isOverlayPermission() {
        return preferences.getBoolean("OverlayPermission", false);
    }
    public void setOverlayPermission(boolean b) {
        editor.putBoolean("OverlayPermission", b);
        editor.commit();
    }
}
