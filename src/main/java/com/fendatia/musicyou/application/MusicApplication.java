/*
 * Fills process-wide statics when the process starts: the instance, the application context and
 * the private preferences file, then storage setup, restored install-tracking state and the
 * activity tracker. Other classes read these fields directly, so they hold values only after this
 * onCreate has run.
 */
package com.fendatia.musicyou.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fendatia.musicyou.data.storage.StorageManager;
import com.fendatia.musicyou.install.InstallTracker;

/**
 * The app's process-wide state: context, preferences and storage, set up before any page opens.
 */
public class MusicApplication extends Application {
    public static Context appContext;
    public static MusicApplication instance;
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        preferences = getSharedPreferences("music_you", Context.MODE_PRIVATE);
        StorageManager.getInstance().init(this);
        InstallTracker.getInstance().restoreState();
        registerActivityLifecycleCallbacks(AppManager.getInstance());
    }
}
