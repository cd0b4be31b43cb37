/*
 * Stores a first-run flag and two navigation counters in the default SharedPreferences. Each write
 * commits synchronously through the one editor made in the constructor.
 */
package com.zennolin.sleepingapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefrences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public Prefrences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public void setFirstTime(boolean b) {
        editor.putBoolean("splash_pref", b);
        editor.commit();
    }

    /**
     * Defaults to true, so it reports a first run until setFirstTime(false) has been committed.
     */
    public boolean isFirsttime() {
        return preferences.getBoolean("splash_pref", true);
    }


    public void setNavigationCount(int count){
        editor.putInt("_nav_count",count);
        editor.commit();

    }

    public int getNavigationCount(){
        return preferences.getInt("_nav_count",0);

    }
    /**
     * Uses a separate key from getNavigationCount. Both counters read 0 until set.
     */
    public int getNavigationCountExit(){
        return preferences.getInt("_count_nav_value",0);

    }

    public void setNavigationCountExit(int nav_count){
        editor.putInt("_count_nav_value",nav_count);
        editor.commit();

    }
}
