// Stand-in for the maker's engine SDK: the Application base class. It counts launches for real
// and hands its context to the FacebookSdk stand-in.
package engine.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;

import device.DeviceInfo;

public class EngineAppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int count = preferences.getInt("engine_launch_count", 0) + 1;
        preferences.edit().putInt("engine_launch_count", count).apply();
        DeviceInfo.launchCount = count;
    }
}
