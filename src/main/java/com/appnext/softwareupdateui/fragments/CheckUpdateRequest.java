/*
 * Pairs the fixed AppConfig.APP_ID with the list of packages to look up.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Context;

import java.util.ArrayList;

import config.AppConfig;

/**
 * AppClient's check-update request: the packages to look up, sent encrypted.
 */
class CheckUpdateRequest {
    String app_id = AppConfig.APP_ID;
    ArrayList<String> app_details;

    CheckUpdateRequest(Context context, ArrayList<String> packages) {
        // The list is kept by reference, so a later change to packages also changes this request.
        app_details = packages;
    }
}
