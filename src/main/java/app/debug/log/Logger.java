/*
 * Static logging front end that writes to Android Log and forwards text to pluggable LogSink
 * objects. Static flags gate each path: debugMode controls Logcat output, while primaryEnabled and
 * bleDebugEnabled control forwarding to the primary and BLE sinks. loadConfig should run early,
 * because debugMode starts as true and is only replaced by the manifest metadata value there.
 * bleDebugEnabled is also restored there from the stored setting. logPrimary and logBle call their
 * sinks directly, so the matching setter must have been called before they run.
 */
package app.debug.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.systemconfig.SystemConfigHelper;

public class Logger {
    public static final String TAG = "SCALE_DEBUG";
    public static final String TAG_BLE = "scale-ble";
    public static boolean secondaryEnabled = true;
    public static boolean primaryEnabled = true;
    public static boolean debugMode = true;
    public static boolean bleDebugEnabled = false;


    public static void setPrimarySink(LogSink sink) {
        primarySink = sink;
    }

    public static void setSecondarySink(LogSink sink) {
        secondarySink = sink;
    }

    public static void setBleSink(LogSink sink) {
        bleSink = sink;
    }

    public static LogSink primarySink;
    public static LogSink secondarySink;
    public static LogSink bleSink;

    /**
     * Writes nothing unless debugMode is on; no sink is involved.
     */
    public static void logDebug(String tag, Object... contents) {
        if (!debugMode) return;
        Log.d(tag, formatArgs(contents));
    }

    public static void logPrimary(Object... contents) {
        if (!primaryEnabled) return;
        String display = formatArgs(contents);
        if (debugMode) Log.i(TAG, display);
        primarySink.onMessage(display);
    }

    public static void logBle(Object... contents) {
        // BLE text passes if either debugMode or bleDebugEnabled is on; it reaches Logcat only in
        // debugMode but is always sent to the BLE sink once past this guard.
        if (!debugMode && !bleDebugEnabled) return;
        String display = formatArgs(contents);
        if (debugMode) Log.i(TAG_BLE, display);
        bleSink.onMessage(display);
    }

    public static void logVerbose(Object tag, String message) {
        Log.v(tag.toString(), message);
    }

    public static void logError(String tag, Object... content) {
        if (!debugMode) return;
        // When there are at least two arguments and the last is a Throwable, it is split off so
        // Log.e prints its stack trace. For example, ("load failed", ex) logs "load failed " plus
        // ex's trace, while a lone Throwable is formatted as plain text.
        if (content.length >= 2 && content[content.length - 1] instanceof Throwable) {
            Throwable ex = (Throwable) content[content.length - 1];
            Object[] contents = new Object[content.length - 1];
            System.arraycopy(content, 0, contents, 0, contents.length);
            Log.e(tag, formatArgs(contents), ex);
            return;
        }
        Log.e(tag, formatArgs(content));
    }

    public static void notifySecondary(boolean entering) {
        // onEvent fires only for an entering call while secondary logging is enabled and a sink is
        // set.
        if (!secondaryEnabled || !entering || secondarySink == null) return;
        secondarySink.onEvent();
    }

    public static void notifyPrimary(boolean entering) {
        if (!primaryEnabled || !entering || primarySink == null) return;
        primarySink.onEvent();
    }

    public static void setBleDebugEnabled(boolean bleDebug) {
        // the BLE sink is notified only while BLE debugging was and stays enabled
        if (bleDebugEnabled && bleDebug && bleSink != null) {
            bleSink.onEvent();
        }
        bleDebugEnabled = bleDebug;
        // Saves the new value under key_ble_debug_enable, the same key loadConfig reads back.
        SystemConfigHelper.INSTANCE.put("key_ble_debug_enable", bleDebug, 0L, 0);
    }

    public static void loadConfig(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // If the package info cannot be found, debugMode becomes false.
        debugMode = (info != null && info.metaData.getBoolean("DEBUG_MODE"));
        bleDebugEnabled = SystemConfigHelper.INSTANCE.getBoolean("key_ble_debug_enable", false, 0L);
    }

    /**
     * Each argument is followed by one space, and a null prints as "null"; for example, {"a", 1}
     * gives "a 1 " with a trailing space.
     */
    public static String formatArgs(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object o : args) {
            sb.append(o).append(' ');
        }
        return sb.toString();
    }
}
