// Stand-in for Firebase Analytics: it only logs.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * The activity and screenClass are ignored here, unlike Firebase, which records them.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        Log.d("FirebaseAnalytics", "screen " + screenName);
    }
}
