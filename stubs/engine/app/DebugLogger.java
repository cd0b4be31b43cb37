// Stand-in for the maker's engine SDK: debug logging only logs.
package engine.app;

import android.util.Log;

public class DebugLogger {
    public static void log(String message) {
        Log.d("DebugLogger", message);
    }
}
