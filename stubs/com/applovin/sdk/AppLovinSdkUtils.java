// Stand-in for the AppLovin SDK: only its main-thread helper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinSdkUtils {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
