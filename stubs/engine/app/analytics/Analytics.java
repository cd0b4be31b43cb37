// Stand-in for the maker's engine SDK: analytics only log.
package engine.app.analytics;

import android.content.Context;

public class Analytics {
    public static void logEvent(Context context, String event) {
        AppAnalytics.logEvent(context, event);
    }
}
