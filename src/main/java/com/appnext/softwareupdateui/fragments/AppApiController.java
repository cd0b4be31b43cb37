package com.appnext.softwareupdateui.fragments;

import android.content.Context;

import java.util.ArrayList;

import engine.app.network.request.SignUpRequest;

/**
 * Sends the check-update request through AppClient to the same server that APIClient uses.
 */
public class AppApiController {
    private static final String CHECK_UPDATE_URL =
            System.getProperty("update.server.url", "https://updates.example/engine/") + "supdatenew/checkupdate?engv=3";
    private final AppClient appClient;
    private final int responseType;

    public AppApiController(Context context, UpdateResponse response, int responseType) {
        appClient = new AppClient(context, response);
        this.responseType = responseType;
    }

    public void checkUpdateRequest(ArrayList<String> packages) {
        appClient.checkUpdateRequest(packages);
    }

    public void service_requestSignUp(SignUpRequest request, boolean fromCache) {
        appClient.Communicate(CHECK_UPDATE_URL, request, responseType);
    }
}
