package com.torravel.foreign.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the code that has no other at hand.
 */
public class BaseApplication extends Application {

    public static Context appContext;
    public static Context context;
    private static BaseApplication instance;

    public static Context getContext() {
        return context;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
    }
}
