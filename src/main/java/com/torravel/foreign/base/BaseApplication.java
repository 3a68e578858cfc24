package com.torravel.foreign.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import app.api.client.ApiConfig;
import app.common.contract.LanguageConfig;
import app.base.ui.BaseRepository;
import app.config.prefs.ConfigPreferences;
import app.database.DbHelper;
import app.debug.log.Logger;
import app.lifecycle.ActivityTracker;
import app.locale.LocaleUtils;
import app.measure.UserRepository;
import app.network.receiver.NetworkChangeReceiver;
import app.settings.common.ThemeColors;
import app.systemconfig.SystemConfigHelper;
import app.util3.CrashUtils;
import app.util3.PushUtils;

import com.torravel.foreign.system.view.widget.DeviceLocker;
import com.torravel.foreign.user.view.activity.WelcomeActivity;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's Application: opens the database and the settings, points the API at the server of the
 * setting {@code uscale.server.url}, sets up logging, the activity tracker, crash reports and push,
 * and keeps the application context for the code that has no other at hand.
 */
public class BaseApplication extends Application {

    public static Context appContext;
    public static Context context;
    private static BaseApplication instance;

    /** The activities alive now, oldest first (kept by ActivityTracker). */
    public static List<Activity> activityList;

    private final DeviceLocker deviceLocker = new DeviceLocker();
    private BroadcastReceiver logoutReceiver;

    public static Context getContext() {
        return context;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The signed-in user's area code, else the country of the chosen locale. */
    public static String getAreaCode() {
        String areaCode = SystemConfigHelper.INSTANCE.getString("sp_key_area_code", "", 0L);
        return TextUtils.isEmpty(areaCode) ? LocaleUtils.getAreaCode() : areaCode;
    }

    /** Sent as the area of a new account. */
    public static String getAppId() {
        return getAreaCode();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;

        ConfigPreferences.getInstance(this);
        DbHelper.INSTANCE.initDatabase(this);
        // The language chosen in the app (first launch or settings) outlives the process.
        if (SystemConfigHelper.INSTANCE.getBoolean("is_setting_language", false, 0L)) {
            Locale.setDefault(LanguageConfig.LanguageType.fromCode(
                    SystemConfigHelper.INSTANCE.getString("sp_key_language", "", 0L)).locale);
        }

        ApiConfig.setServerUrl(System.getProperty("uscale.server.url", ApiConfig.serverUrl));
        PackageInfo packageInfo = ApiConfig.getPackageInfo(this);
        if (packageInfo != null) {
            ApiConfig.appVersion = packageInfo.versionName != null ? packageInfo.versionName : "";
            ApiConfig.versionCode = packageInfo.versionCode;
        }
        ApiConfig.setSession(SystemConfigHelper.INSTANCE.getString("session_key", "", 0L),
                SystemConfigHelper.INSTANCE.getString("sp_key_area_code", "", 0L));
        BaseRepository.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Logger.loadConfig(this);
        // Each sink keeps its lines in a file that the version check (Logger.notify*) uploads.
        Logger.setPrimarySink(FitbitDebugLogger.INSTANCE);
        Logger.setSecondarySink(GoogleFitLogger.INSTANCE);
        Logger.setBleSink(BleDebugLogger.INSTANCE);

        // Connectivity changes reach only receivers registered at run time.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ActivityTracker.getInstance().init(this);
        activityList = ActivityTracker.getInstance().getActivities();

        CrashUtils.INSTANCE.init(this);
        PushUtils.INSTANCE.init(this);
    }

    /**
     * Registered by the main screen for kit_new_action_user_logout: forgets the session and the
     * signed-in users, then opens the welcome screen in a new task.
     */
    public BroadcastReceiver getLogoutReceiver() {
        if (logoutReceiver == null) {
            logoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    SystemConfigHelper.INSTANCE.clearNonRemovable();
                    SystemConfigHelper.INSTANCE.remove("session_key", 0L);
                    new UserRepository().deleteAllUsers();
                    ApiConfig.setSession("", "");
                    Intent welcome = WelcomeActivity.newIntent(BaseApplication.this);
                    welcome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(welcome);
                }
            };
        }
        return logoutReceiver;
    }

    /** Screens that need a signed-in user report their resume here. */
    public DeviceLocker getDeviceLocker() {
        return deviceLocker;
    }

    /** The typeface of the app's large texts. */
    public android.graphics.Typeface getTypeface() {
        return android.graphics.Typeface.DEFAULT_BOLD;
    }

    /** The theme colour the user picked. */
    public int getThemeColor() {
        return ThemeColors.getThemeColor(this);
    }

    /** The app's configuration: its theme colour. */
    public int getAppCode() {
        return getThemeColor();
    }

    public int getAppConfig() {
        return getThemeColor();
    }
}
