/*
 * Acts as a thin front for AppClient. It builds the client from the caller's context and
 * UpdateResponse and forwards requests to it. Every communicate call goes to one fixed URL, with
 * the responseType given at construction.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Context;

import com.appnext.softwareupdateapi.controller.APIClient;

import java.util.ArrayList;

import engine.app.network.request.SignUpRequest;

/**
 * Sends the check-update request through AppClient to APIClient's server.
 */
public class AppApiController {
    /**
     * Built once, when the class loads, from APIClient's base URL, so this string does not follow
     * a base URL changed later.
     */
    private static final String CHECK_UPDATE_URL = APIClient.INSTANCE.getBASE_URL() + "supdatenew/checkupdate?engv=3";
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
        // The request goes out under the responseType fixed at construction, which UpdateResponse
        // reports back as codeApi.
        appClient.communicate(CHECK_UPDATE_URL, request, responseType);
    }
}
