// Stand-in for the maker's engine SDK (its stored ids): the virtual id is made once and kept; the
// unique id reads "NA" until one is stored.
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class GCMPreferences {
    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getVirtualGCMID() {
        String id = preferences.getString("engine_virtual_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("engine_virtual_id", id).apply();
        }
        return id;
    }

    public String getUniqueId() {
        return preferences.getString("engine_unique_id", "NA");
    }

    public void setUniqueId(String id) {
        preferences.edit().putString("engine_unique_id", id).apply();
    }
}
