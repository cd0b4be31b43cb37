// Stand-in for the maker's engine SDK (its event tracker): only logs.
package analytics;

import android.content.Context;

import engine.app.analytics.AppAnalytics;

public class EventTracker {
    public static void track(Context context, String event) {
        AppAnalytics.logEvent(context, event);
    }
}
