// Stand-in for the maker's engine SDK: its stored settings; the terms address the server would
// send, else a placeholder.
package engine.app.fcm;

import android.content.Context;
import android.preference.PreferenceManager;

public class FcmPreference {
    private final Context context;

    public FcmPreference(Context context) {
        this.context = context;
    }

    public String getTermsUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("engine_terms_url", "https://terms.example/");
    }
}
