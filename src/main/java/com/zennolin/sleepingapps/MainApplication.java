/*
 * Application entry point that runs the parent class's startup and then logs one debug line.
 */
package com.zennolin.sleepingapps;

import android.util.Log;

import engine.app.EngineAppApplication;

public class MainApplication extends EngineAppApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MainApplication", "Hello onCreate ");
    }
}
