// Stand-in for the maker's engine SDK (its logger): only logs.
package logging;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
