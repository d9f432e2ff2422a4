package com.draratro.immersive_audio.sal;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Settings of the immersive audio download server.
 */
final class ServerConfig {
    /**
     * The application's string resource that holds the download server's base URL.
     */
    private static final String SERVER_URL_RESOURCE_NAME = "sia_download_server_url";

    /**
     * Device parameters are refreshed every DEFAULT_DEVICE_PARAMS_INTERVAL units of
     * DEVICE_PARAMS_REPEAT_UNIT: 1 × DAYS, so once a day.
     */
    static final TimeUnit DEVICE_PARAMS_REPEAT_UNIT = TimeUnit.DAYS;
    static final int DEFAULT_DEVICE_PARAMS_INTERVAL = 1;

    static final String DP_VERSION_FILE = "dpversion.json";
    static final String HP_LIST_FILE = "hplist.json";

    private ServerConfig() {
    }

    /**
     * @return the download server's base URL, ending with '/'
     */
    static String getServerUrl(final Context context) {
        // getIdentifier returns 0 when the app defines no such string, and getString(0) then
        // throws Resources.NotFoundException.
        final int id = context.getResources().getIdentifier(SERVER_URL_RESOURCE_NAME, "string",
                context.getPackageName());
        return context.getString(id);
    }
}
