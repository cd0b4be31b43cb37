// Stand-in for the maker's engine SDK: analytics only log.
package engine.app.analytics;

import android.content.Context;
import android.util.Log;

public class AppAnalytics {
    public static void logEvent(Context context, String event) {
        Log.d("AppAnalytics", event);
    }
}
