/*
 * Holds shared request codes, intent keys and labels, plus one helper that sends a broadcast with
 * a custom action and a "pending" string extra.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Context;
import android.content.Intent;

public class UpdateUtils {
    /**
     * Request codes 73 to 76; each value is distinct so results can be told apart.
     */
    public static final int REQUEST_CODE_ONE = 73;
    public static final int REQUEST_APP_DETAILS = 74;
    static final int REQUEST_UNINSTALL_PACKAGE = 75;
    static final int REQUEST_UPDATE_PACKAGE = 76;


    public static final String KEY_DATA = "_data";
    public static final String KEY_NOTIFICATION = "_key_notification";
    public static final String KEY_DOWNLOAD = "_key_download";
    public static final String KEY_DOWNLOAD_APP = "Downloaded Apps";
    public static final String KEY_SYSTEM = "_key_system";
    public static final String KEY_SYSTEM_APP = "System Apps";

    static final String INAPP_Text = "inapps";

    /**
     * Sends an implicit broadcast; it reaches whichever receivers are registered for this action.
     */
    public static void sendBroadcastForList(Context context){
        System.out.println("here is uninstall  >>22");
        Intent intent = new Intent();

        intent.setAction("com.think.supdate.USER_ACTION");
        intent.putExtra("pending", "App Fo Update");
        context.sendBroadcast(intent);
    }
}
