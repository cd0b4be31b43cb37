/*
 * The arguments mirror Android's permission-result callback, with parallel arrays of names and
 * grant results.
 */
package com.appnext.softwareupdateui.listener;

/**
 * Receives the results of the permission requests BaseActivity makes.
 */
public interface IRuntimeCallback {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
