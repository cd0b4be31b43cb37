/*
 * Keeps the app's settings and app lists in the default SharedPreferences through one Editor made
 * in the constructor and shared by every setter. Single values are read back with fixed defaults
 * when they were never written. String lists are stored as one numbered key per element plus a
 * separate count key, and each getter reads back exactly that many entries. Lists of AppDetail are
 * stored as one Gson JSON string per key and read back through a TypeToken. Single-value and
 * numbered-list setters write with commit, which is synchronous, while the three JSON save methods
 * use apply, which writes in the background.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Preference {

    Context context;

    private final static String KEY_APP_NAME = "_app_name";
    private final static String NOTIFICATION_KEY = "notification";
    private final static String KEY_POSITION = "position";
    private final static String TIME_KEY = "time_key";
    private final static String TIME_WA_KEY = "time_wa_key";
    private final static String KEY_CHECKED = "key_checked";
    private final static String KEY_SELECTED = "key_selected";
    private final static String KEY_WA_SELECTED = "key_wa_selected";
    private final static String KEY_BUTTON = "key_button";

    private final static String KEY_DOWN_APP = "key_down_app";
    private final static String KEY_PENDING_ARRAY= "key_pending_array";
    private final static String KEY_UPDATE_ARRAY= "key_update_array";
    private final static String KEY_VARIES_ARRAY= "key_varies_array";
    private final static String KEY_SYSTEM_APP= "key_system";

    private final static String DIALOG_CHECK= "dialog_check";


    private final static String KEY_UPDATE = "key_update";

    /**
     * One Editor serves every method, so puts from any setter build up in it and are all written
     * by whichever commit or apply comes next.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    public Preference(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }
    /**
     * Reads true when the key was never written.
     */
    public boolean isDialogCheck(){
        return preferences.getBoolean(DIALOG_CHECK, true);
    }

    /**
     * Reads 1 when unset; getRadioSelected shares that default, while getRadioButton falls back to
     * 0.
     */
    public int getWaRadioSelected(){
        return preferences.getInt(KEY_WA_SELECTED, 1);
    }

    public Boolean getScanPromp(){
        return preferences.getBoolean("scan_prompt", false);
    }

    public Boolean getBackPress(){
        return preferences.getBoolean("BackPress", false);
    }
    public void setBackPress(Boolean backPress){
        editor.putBoolean("BackPress", backPress);
        editor.commit();
    }

    public void setScanPromp(Boolean scanPrompt){
        editor.putBoolean("scan_prompt", scanPrompt);
        editor.commit();
    }

    public int getRadioButton(){
        return preferences.getInt(KEY_BUTTON, 0);
    }

    /**
     * Stores each element under "val_system" plus its index, then the size under KEY_SYSTEM_APP.
     * For example, [a, b] writes val_system0=a, val_system1=b and the count 2.
     */
    public void setSystemApps(ArrayList<String> system) {
        for (int i = 0; i < system.size(); i++) {
            editor.putString("val_system" + i, system.get(i));
        }
        // The count is what getSystemApps trusts. Keys left over from an earlier, longer list stay
        // stored but are not read back.
        editor.putInt(KEY_SYSTEM_APP, system.size());
        editor.commit();
    }

    /**
     * Stores the whole list as one JSON string under "system_list". Any exception is printed and
     * not passed to the caller.
     */
    public void saveSystemObject(List<AppDetail> system) {
        try {
            Gson gson = new Gson();

            String json = gson.toJson(system);
            editor.putString("system_list", json);
            editor.apply();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gson returns null for a null string, so this gives null when nothing was saved, and also
     * null when parsing fails. For a List type Gson builds an ArrayList, which the cast at the end
     * relies on.
     */
    public ArrayList<AppDetail> getSystemObject() {
        List<AppDetail> list_updated = null;
        Gson gson = new Gson();
        String json = preferences.getString("system_list", null);
        try{
            Type type = new TypeToken<List<AppDetail>>() {}.getType();
            list_updated = gson.fromJson(json, type);
        }catch (Exception e){
            e.printStackTrace();
        }

        return (ArrayList<AppDetail>) list_updated;
    }

    /**
     * Gives an empty list when the count was never stored. An index whose key is missing adds
     * null.
     */
    public ArrayList<String> getSystemApps() {
        ArrayList<String> system = new ArrayList<>();
        int count = preferences.getInt(KEY_SYSTEM_APP, 0);
        for (int i = 0; i < count; i++) {
            system.add(preferences.getString("val_system" + i, null));
        }
        return system;
    }

    /**
     * Same numbered layout as setSystemApps, using the prefix "val_update" and the count key
     * KEY_UPDATE_ARRAY.
     */
    public void setUpdateApps(ArrayList<String> value) {
        for (int i = 0; i < value.size(); i++) {
            editor.putString("val_update" + i, value.get(i));
        }
        editor.putInt(KEY_UPDATE_ARRAY, value.size());
        editor.commit();
    }

    /**
     * Reads KEY_UPDATE_ARRAY entries of "val_update" plus index. The list is empty when the count
     * is unset.
     */
    public ArrayList<String> getUpdateApps() {
        ArrayList<String> updateApp = new ArrayList<>();
        int count = preferences.getInt(KEY_UPDATE_ARRAY, 0);
        for (int i = 0; i < count; i++) {
            updateApp.add(preferences.getString("val_update" + i, null));
        }
        return updateApp;
    }

    /**
     * Numbered layout with prefix "val_varies" and count KEY_VARIES_ARRAY.
     */
    public void setVariesApps(ArrayList<String> value) {
        for (int i = 0; i < value.size(); i++) {
            editor.putString("val_varies" + i, value.get(i));
        }
        editor.putInt(KEY_VARIES_ARRAY, value.size());
        editor.commit();
    }

    public ArrayList<String> getVariesApps() {
        ArrayList<String> variesApps = new ArrayList<>();
        int count = preferences.getInt(KEY_VARIES_ARRAY, 0);
        for (int i = 0; i < count; i++) {
            variesApps.add(preferences.getString("val_varies" + i, null));
        }
        return variesApps;
    }

    /**
     * Numbered layout with prefix "val_download" and count KEY_DOWN_APP.
     */
    public void setDownloadApps(ArrayList<String> value) {
        for (int i = 0; i < value.size(); i++) {
            editor.putString("val_download" + i, value.get(i));
        }
        editor.putInt(KEY_DOWN_APP, value.size());
        editor.commit();
    }

    public ArrayList<String> getDownloadApps() {
        ArrayList<String> downloadApps = new ArrayList<>();
        int count = preferences.getInt(KEY_DOWN_APP, 0);
        for (int i = 0; i < count; i++) {
            downloadApps.add(preferences.getString("val_download" + i, null));
        }
        return downloadApps;
    }

    /**
     * Reads KEY_PENDING_ARRAY entries written by setPendingApps. The list is empty when the count
     * is unset.
     */
    public ArrayList<String> getPendingApps() {
        ArrayList<String> val = new ArrayList<>();
        int count = preferences.getInt(KEY_PENDING_ARRAY, 0);
        for (int i = 0; i < count; i++) {
            val.add(preferences.getString("val_pending" + i, null));
        }
        return val;
    }

    public void setPendingApps(ArrayList<String> value) {
        for (int i = 0; i < value.size(); i++) {
            editor.putString("val_pending" + i, value.get(i));
        }
        editor.putInt(KEY_PENDING_ARRAY, value.size());
        editor.commit();
    }

    /**
     * Stores the list as JSON under "pending_list" and writes it with apply.
     */
    public void savePendingObject(List<AppDetail> pending) {
        try {
            Gson gson = new Gson();

            String json = gson.toJson(pending);
            editor.putString("pending_list", json);
            editor.apply();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks Gson for an ArrayList type directly, so no cast is needed. The result is null when
     * nothing was saved or parsing fails, and a failure is also logged.
     */
    public ArrayList<AppDetail> getPendingObject() {
        Gson gson = new Gson();
        String json = preferences.getString("pending_list", null);

        ArrayList<AppDetail> obj = null;
        try{
            Type type = new TypeToken<ArrayList<AppDetail>>() {}.getType();
             obj = gson.fromJson(json, type);
        }catch (Exception ex){
            ex.printStackTrace();
            Log.d("Prefernece", ex.getMessage());
        }
       return obj;
    }

    /**
     * Stores the list as JSON under "downloading_list", which getDownloadObject reads back.
     */
    public void saveDownloadObject(List<AppDetail> pending) {
        try {
            Gson gson = new Gson();

            String json = gson.toJson(pending);
            editor.putString("downloading_list", json);
            editor.apply();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Gives null when "downloading_list" is absent or cannot be parsed.
     */
    public ArrayList<AppDetail> getDownloadObject() {
        List<AppDetail> list_updated = null;
        Gson gson = new Gson();
        String json = preferences.getString("downloading_list", null);
        try{
            Type type = new TypeToken<List<AppDetail>>() {}.getType();
            list_updated = gson.fromJson(json, type);
        }catch (Exception e){
            e.printStackTrace();
        }

        return (ArrayList<AppDetail>) list_updated;

    }





    /**
     * Reads 0 when no time was ever stored.
     */
    public long getLastUpdateTime(){
        return preferences.getLong(KEY_UPDATE, 0);
    }
    public void setLastUpdateTime(long value){
        editor.putLong(KEY_UPDATE, value);
        editor.commit();
    }
    public long getLastNotificationTime(){
        return preferences.getLong(NOTIFICATION_KEY, 0);
    }
    public void setLastNotificationTime(long value){
        editor.putLong(NOTIFICATION_KEY, value);
        editor.commit();
    }
    public String getDeletedApp(){
        return preferences.getString(KEY_APP_NAME, "");
    }
    public void setDeleteAppName(String value){
        editor.putString(KEY_APP_NAME, value);
        editor.commit();
    }
    public int getPosition(){
        return preferences.getInt(KEY_POSITION, 0);
    }
    public void setPosition(int value){
        editor.putInt(KEY_POSITION, value);
        editor.commit();
    }
    /**
     * Falls back to 172800000 when setServiceTime has never been called.
     */
    public long getServiceTime(){
        return preferences.getLong(TIME_KEY, 172800000);
    }
    public void setServiceTime(long value){
        editor.putLong(TIME_KEY, value);
        editor.commit();
    }
    public void setWaServiceTime(long value){
        editor.putLong(TIME_WA_KEY, value);
        editor.commit();
    }

    /**
     * Reads true when the key was never written.
     */
    public boolean isKeyChecked() {
        return preferences.getBoolean(KEY_CHECKED, true);
    }

    public void setKeyChecked(boolean checked) {
        editor.putBoolean(KEY_CHECKED, checked);
        editor.commit();
    }

    public void setDialogCheck(boolean val) {
        editor.putBoolean(DIALOG_CHECK, val);
        editor.commit();
    }

    public void setRadioSelected(int val) {
        editor.putInt(KEY_SELECTED, val);
        editor.commit();
    }
    public void setWaRadioSelected(int val) {
        editor.putInt(KEY_WA_SELECTED, val);
        editor.commit();
    }

    public void setRadioButton(int val) {
        editor.putInt(KEY_BUTTON, val);
        editor.commit();
    }
    public int getRadioSelected() {
        return preferences.getInt(KEY_SELECTED, 1);
    }



}
