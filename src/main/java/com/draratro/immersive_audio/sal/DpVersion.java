package com.draratro.immersive_audio.sal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's device parameters version ({@code {"hplist": N, "interval": DAYS}}) and what the last
 * check found changed.
 */
final class DpVersion {
    /**
     * Shared between the worker thread and readers on other threads. Each field is volatile for
     * visibility, but the fields are not updated together.
     */
    private static volatile boolean sHpListUpdated;
    private static volatile boolean sCheckIntervalUpdated;
    private static volatile int sCheckInterval;
    private static volatile int sHpListVersion;

    private DpVersion() {
    }

    /**
     * Compares the server's version with the stored one.
     *
     * @return true when the HP list must be downloaded
     */
    static boolean check(final Context context, final String json) throws JSONException {
        final JSONObject o = new JSONObject(json);
        sHpListVersion = o.getInt("hplist");
        // An absent interval falls back to the default.
        sCheckInterval = o.optInt("interval", ServerConfig.DEFAULT_DEVICE_PARAMS_INTERVAL);
        // Stays true until updateCheckInterval() stores the new interval.
        sCheckIntervalUpdated = sCheckInterval != ResumeInfo.getDpVersionCheckInterval(context);
        sHpListUpdated = false;
        // Only a strictly greater version triggers a download. The stored version defaults to 0,
        // so any positive version is newer the first time.
        return sHpListVersion > ResumeInfo.getHpListVersion(context);
    }

    /**
     * Records that the HP list of the checked version is in place.
     */
    static void setHpListUpdated(final Context context) {
        // Stores the version read by the last check(), so it must follow a check().
        ResumeInfo.setHpListVersion(context, sHpListVersion);
        sHpListUpdated = true;
    }

    static boolean isHpListUpdated() {
        return sHpListUpdated;
    }

    static boolean isCheckIntervalUpdated() {
        return sCheckIntervalUpdated;
    }

    static void updateCheckInterval(final Context context) {
        ResumeInfo.setDpVersionCheckInterval(context, sCheckInterval);
        sCheckIntervalUpdated = false;
    }
}
