/*
 * Decides whether the client's newest HRTF must be uploaded. It fetches the server metafile text
 * from a URL and compares it with the client metafile set beforehand.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Compares the server's HRTF metafile, read from a URL, with the client metafile: the client's latest
 * HRTF needs uploading when the server has none of its vendor or an older one.
 */
class HrtfUpdateChecker {
    private static final String TAG = HrtfUpdateChecker.class.getSimpleName();

    private final Context mContext;
    private Metafile mClientMetafile;

    HrtfUpdateChecker(final Context context) {
        mContext = context;
    }

    void setClientMetafile(final Metafile metafile) {
        mClientMetafile = metafile;
    }

    SiaHrtfUpdateInfo check(final String openUrl) {
        final Metafile serverMetafile = new Metafile();
        try {
            // A malformed URL is an IOException too, so it also yields ERROR.
            serverMetafile.parse(TextFile.read(new URL(openUrl).openStream()));
        } catch (IOException | JSONException e) {
            LogUtil.d(TAG, "check failed " + e);
            return new SiaHrtfUpdateInfo(SiaHrtfUpdateState.ERROR, null, null);
        }

        // No client metafile, or one with no entries, means there is nothing to upload.
        final Metafile.Entry latest = (mClientMetafile != null) ? mClientMetafile.getLatest() : null;
        if (latest == null) {
            return new SiaHrtfUpdateInfo(SiaHrtfUpdateState.UP_TO_DATE, null, null);
        }
        final Metafile.Entry server = serverMetafile.find(latest.mVendorId);
        // Equal dates count as up to date. For example, a server entry from day 4 against a client
        // entry from day 5 is NEED_UPLOAD, as is a server with no entry for that vendor.
        if (server != null && !server.mDate.before(latest.mDate)) {
            return new SiaHrtfUpdateInfo(SiaHrtfUpdateState.UP_TO_DATE, null, null);
        }
        final File hrtfFile = new File(new File(mContext.getFilesDir(), AppDataFolder.COEF_FOLDER), latest.mFileName);
        // Returns the absolute paths of the HRTF file in the coef folder and of the client
        // metafile.
        return new SiaHrtfUpdateInfo(SiaHrtfUpdateState.NEED_UPLOAD, hrtfFile.getAbsolutePath(),
                Metafile.getClientMetafile(mContext).getAbsolutePath());
    }
}
