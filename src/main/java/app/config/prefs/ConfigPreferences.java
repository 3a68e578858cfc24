/*
 * Keeps three private SharedPreferences files open for the app: a general config file, a
 * persistent file and a wrist band file, all opened once in the constructor. Callers normally
 * reach it through getInstance, which creates one shared object on first use; getCachedInstance
 * hands back that object without creating it. The typed getters choose a file by a boolean flag or
 * by their WristBand prefix. The edit methods hand out Editor objects, which the caller must
 * commit or apply.
 */
package app.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {
    /**
     * Only getInstance assigns this, so an object built with the public constructor is never
     * returned by getInstance or getCachedInstance.
     */
    private static ConfigPreferences instance = null;
    private SharedPreferences configPrefs = null;
    private SharedPreferences persistentPrefs = null;
    private SharedPreferences wristBandPrefs = null;


    /**
     * All three files use Context.MODE_PRIVATE, so they are readable only by this app.
     */
    public ConfigPreferences(Context context) {
        configPrefs = context.getSharedPreferences("king_new_foreign_config", Context.MODE_PRIVATE);
        persistentPrefs = context.getSharedPreferences("king_new_foreign_persistent", Context.MODE_PRIVATE);
        wristBandPrefs = context.getSharedPreferences("qing_niu_wrist_band", Context.MODE_PRIVATE);
    }

    /**
     * The Context is used only on the first call that finds no instance; later calls ignore it and
     * return the same object.
     */
    public static ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }

        return instance;
    }

    /**
     * Returns null until getInstance has run at least once.
     */
    public static ConfigPreferences getCachedInstance() {
        return instance;
    }


    /**
     * Each call returns a new Editor on the persistent file; nothing is written until the caller
     * commits or applies it.
     */
    public SharedPreferences.Editor editPersistent() {
        return persistentPrefs.edit();
    }

    public SharedPreferences.Editor editWristBand() {
        return wristBandPrefs.edit();
    }

    public SharedPreferences getWristBandPrefs() {
        return wristBandPrefs;
    }

    public SharedPreferences getConfigPrefs() {
        return configPrefs;
    }


    public SharedPreferences getPersistentPrefs() {
        return persistentPrefs;
    }


    /**
     * A persistent flag of true reads the persistent file and false reads the config file; a
     * missing key yields defaultValue.
     */
    public int getIntFrom(String key, int defaultValue, boolean persistent) {
        SharedPreferences prefs = persistent ? persistentPrefs : configPrefs;

        return prefs.getInt(key, defaultValue);
    }

    /**
     * getInt, getLong, getBoolean and getString always read the config file.
     */
    public int getInt(String key, int defaultValue) {

        return getIntFrom(key, defaultValue, false);
    }


    public long getLongFrom(String key, long defaultValue, boolean persistent) {
        SharedPreferences prefs = persistent ? persistentPrefs : configPrefs;

        return prefs.getLong(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {

        return getLongFrom(key, defaultValue, false);
    }

    public boolean getBooleanFrom(String key, boolean defaultValue, boolean persistent) {
        SharedPreferences prefs = persistent ? persistentPrefs : configPrefs;

        return prefs.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {

        return getBooleanFrom(key, defaultValue, false);
    }

    public String getStringFrom(String key, String defaultValue, boolean persistent) {
        SharedPreferences prefs = persistent ? persistentPrefs : configPrefs;

        return prefs.getString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {

        return getStringFrom(key, defaultValue, false);
    }

    /**
     * The Integer default is unboxed when passed to getInt, so passing null throws
     * NullPointerException even when the key exists.
     */
    public int getWristBandInt(String key, Integer defaultValue) {
        SharedPreferences prefs = wristBandPrefs;

        return prefs.getInt(key, defaultValue);

    }

    public float getWristBandFloat(String key, float defaultValue) {
        SharedPreferences prefs = wristBandPrefs;

        return prefs.getFloat(key, defaultValue);

    }

    public String getWristBandString(String key, String defaultValue) {
        SharedPreferences prefs = wristBandPrefs;

        return prefs.getString(key, defaultValue);

    }

    public boolean getWristBandBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = wristBandPrefs;

        return prefs.getBoolean(key, defaultValue);

    }

    /**
     * Like the other editors, changes stay pending until commit or apply is called on the returned
     * Editor.
     */
    public SharedPreferences.Editor editConfig() {
        return configPrefs.edit();
    }
}
