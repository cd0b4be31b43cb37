/*
 * Two callbacks: the response as an untyped Object, or an error message.
 */
package com.appnext.softwareupdateui.fragments;

/**
 * What AppClient reports for one request; codeApi is the request's response type.
 */
public interface UpdateResponse {
    void onResponseObtained(Object response, int codeApi, boolean isFromServer);

    void onErrorObtained(String error, int codeApi);
}
