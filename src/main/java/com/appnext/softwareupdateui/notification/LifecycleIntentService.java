/*
 * Forwards each service callback to a ServiceLifecycleDispatcher before the superclass handles it.
 * The dispatcher turns these calls into lifecycle events, and getLifecycle reports them.
 */
package com.appnext.softwareupdateui.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ServiceLifecycleDispatcher;

/**
 * An IntentService that is also a LifecycleOwner, so a subclass can observe LiveData with itself
 * as owner: started from onStart on, destroyed with the service.
 */
public abstract class LifecycleIntentService extends IntentService implements LifecycleOwner {
    /**
     * Created with the instance, before onCreate runs, so getLifecycle works from the start.
     */
    private final ServiceLifecycleDispatcher dispatcher = new ServiceLifecycleDispatcher(this);

    public LifecycleIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        // Every onServicePreSuper call comes before its super call, as the dispatcher's methods
        // require.
        dispatcher.onServicePreSuperOnCreate();
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        dispatcher.onServicePreSuperOnBind();
        return super.onBind(intent);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // IntentService receives onStart for each startService; onStart and onBind both move the
        // lifecycle to started.
        dispatcher.onServicePreSuperOnStart();
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        dispatcher.onServicePreSuperOnDestroy();
        super.onDestroy();
    }

    /**
     * Does nothing with intents by default; a subclass overrides it for its own work.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return dispatcher.getLifecycle();
    }
}
