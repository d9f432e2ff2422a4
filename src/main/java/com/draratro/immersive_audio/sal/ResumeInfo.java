/*
 * Stores and reads the library's persistent state through static accessors over one private
 * SharedPreferences file. The state covers CP names, the app name, optimization modes, latest
 * coefficient file paths and the device parameter check state. Each getter reads the preferences
 * afresh. Each setter uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's persistent state, kept in shared preferences.
 */
final class ResumeInfo {
    /**
     * Changing the file name or any key orphans the values already saved under the old one.
     */
    private static final String PREFS_NAME = "com.draratro.immersive-audio.resume";
    private static final String KEY_PREFERRED_CP = "preferredCp";
    private static final String KEY_CURRENT_CP = "currentCp";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_HRTF_MODE = "hrtfOptimizationMode";
    private static final String KEY_CP_MODE = "cpOptimizationMode";
    private static final String KEY_LATEST_HRTF13 = "latestHrtf13File";
    private static final String KEY_LATEST_CP = "latestCpFile";
    private static final String KEY_LAST_VERSION_CHECK = "lastVersionCheckTime";
    private static final String KEY_DP_CHECK_INTERVAL = "dpVersionCheckInterval";
    private static final String KEY_HP_LIST_VERSION = "hpListVersion";

    private ResumeInfo() {
    }

    /**
     * Context.getSharedPreferences returns the same instance for a name within a process, so
     * repeated calls here share one cache.
     */
    private static SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never set.
     */
    private static String getString(final Context context, final String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * A null value removes the key, so the matching getter returns null again.
     */
    private static void setString(final Context context, final String key, final String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    static String getPreferredCp(final Context context) {
        return getString(context, KEY_PREFERRED_CP);
    }

    static void setPreferredCp(final Context context, final String deviceName) {
        setString(context, KEY_PREFERRED_CP, deviceName);
    }

    static String getCurrentCp(final Context context) {
        return getString(context, KEY_CURRENT_CP);
    }

    static void setCurrentCp(final Context context, final String deviceName) {
        setString(context, KEY_CURRENT_CP, deviceName);
    }

    static String getAppName(final Context context) {
        return getString(context, KEY_APP_NAME);
    }

    static void setAppName(final Context context, final String appName) {
        setString(context, KEY_APP_NAME, appName);
    }

    /**
     * Defaults to ON when nothing is stored; the stored value is the enum constant's name.
     */
    static SiaOptimizationMode getHrtfOptimizationMode(final Context context) {
        return SiaOptimizationMode.valueOf(prefs(context).getString(KEY_HRTF_MODE, SiaOptimizationMode.ON.name()));
    }

    static void setHrtfOptimizationMode(final Context context, final SiaOptimizationMode mode) {
        setString(context, KEY_HRTF_MODE, mode.name());
    }

    /**
     * Uses the same default and encoding as the HRTF mode.
     */
    static SiaOptimizationMode getCpOptimizationMode(final Context context) {
        return SiaOptimizationMode.valueOf(prefs(context).getString(KEY_CP_MODE, SiaOptimizationMode.ON.name()));
    }

    static void setCpOptimizationMode(final Context context, final SiaOptimizationMode mode) {
        setString(context, KEY_CP_MODE, mode.name());
    }

    /**
     * Holds the path string as given; no check on the file is made.
     */
    static String getLatestHrtf13File(final Context context) {
        return getString(context, KEY_LATEST_HRTF13);
    }

    static void setLatestHrtf13File(final Context context, final String path) {
        setString(context, KEY_LATEST_HRTF13, path);
    }

    static String getLatestCpFile(final Context context) {
        return getString(context, KEY_LATEST_CP);
    }

    static void setLatestCpFile(final Context context, final String path) {
        setString(context, KEY_LATEST_CP, path);
    }

    /**
     * Zero when no check has been recorded.
     */
    static long getLastVersionCheckTime(final Context context) {
        return prefs(context).getLong(KEY_LAST_VERSION_CHECK, 0);
    }

    static void setLastVersionCheckTime(final Context context, final long time) {
        prefs(context).edit().putLong(KEY_LAST_VERSION_CHECK, time).apply();
    }

    /**
     * @return interval in units of {@link ServerConfig#DEVICE_PARAMS_REPEAT_UNIT}
     */
    static int getDpVersionCheckInterval(final Context context) {
        // Falls back to the server default interval when none is stored; DpVersion.check compares
        // this with the server's interval.
        return prefs(context).getInt(KEY_DP_CHECK_INTERVAL, ServerConfig.DEFAULT_DEVICE_PARAMS_INTERVAL);
    }

    static void setDpVersionCheckInterval(final Context context, final int interval) {
        prefs(context).edit().putInt(KEY_DP_CHECK_INTERVAL, interval).apply();
    }

    /**
     * Zero when unset, so any positive server version counts as newer in DpVersion.check.
     */
    static int getHpListVersion(final Context context) {
        return prefs(context).getInt(KEY_HP_LIST_VERSION, 0);
    }

    static void setHpListVersion(final Context context, final int version) {
        prefs(context).edit().putInt(KEY_HP_LIST_VERSION, version).apply();
    }
}
