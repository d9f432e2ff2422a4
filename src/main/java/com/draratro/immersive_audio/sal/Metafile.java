/*
 * Holds HRTF entries, each with a date, a file name and a vendor; add keeps at most one entry per
 * vendor. The same class reads both the server's metafile text and the client's own, which it
 * loads from and saves to a JSON file in the app folder. HrtfUpdateChecker compares the client's
 * newest entry against the server's entry for that vendor. Access to the entries goes through
 * synchronized methods.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The metafile of the personal HRTFs: for each vendor, the HRTF file in the coef folder and its date.
 * The client's copy is saved in the app folder; the server keeps the one last uploaded.
 */
class Metafile {
    private static final String TAG = Metafile.class.getSimpleName();
    static final String CLIENT_METAFILE = AppDataFolder.BASE_FOLDER + "/" + AppDataFolder.FILE_PREFIX + "metafile.json";

    /**
     * One HRTF.
     */
    static class Entry {
        final Date mDate;
        final String mFileName;
        final String mVendorId;

        Entry(final Date date, final String fileName, final String vendorId) {
            mDate = date;
            mFileName = fileName;
            mVendorId = vendorId;
        }
    }

    private final ArrayList<Entry> mEntries = new ArrayList<>();

    static File getClientMetafile(final Context context) {
        return new File(context.getFilesDir(), CLIENT_METAFILE);
    }

    /**
     * Adds an HRTF, replacing the vendor's previous one.
     */
    synchronized void add(final Date date, final String fileName, final String vendorId) {
        // Vendors are compared with TextUtils.equals, so a null vendor replaces an earlier null
        // vendor.
        final Entry old = find(vendorId);
        if (old != null) {
            mEntries.remove(old);
        }
        mEntries.add(new Entry(date, fileName, vendorId));
    }

    synchronized Entry find(final String vendorId) {
        for (Entry entry : mEntries) {
            if (TextUtils.equals(entry.mVendorId, vendorId)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Only a strictly later date replaces the current pick, so among equal dates the
     * earliest-listed entry wins; an empty list gives null.
     */
    synchronized Entry getLatest() {
        Entry latest = null;
        for (Entry entry : mEntries) {
            if (latest == null || entry.mDate.after(latest.mDate)) {
                latest = entry;
            }
        }
        return latest;
    }

    void loadClientMetafile(final Context context) {
        final File file = getClientMetafile(context);
        // A missing file leaves the entries as they were.
        if (!file.exists()) {
            return;
        }
        try {
            parse(TextFile.read(file));
        } catch (IOException | JSONException e) {
            LogUtil.d(TAG, "loadClientMetafile failed " + e);
        }
    }

    synchronized SiaResult saveClientMetafile(final Context context) {
        try {
            final JSONArray array = new JSONArray();
            for (Entry entry : mEntries) {
                // JSONObject.put drops a null vendor, and parse's optString reads it back as null.
                array.put(new JSONObject()
                        .put("date", entry.mDate.getTime())
                        .put("file", entry.mFileName)
                        .put("vendor", entry.mVendorId));
            }
            TextFile.write(getClientMetafile(context), array.toString());
        } catch (IOException | JSONException e) {
            LogUtil.d(TAG, "saveClientMetafile failed " + e);
            return SiaResult.CANNOT_WRITE;
        }
        return SiaResult.SUCCESS;
    }

    /**
     * Reads a metafile's text; an empty text is an empty metafile.
     */
    synchronized void parse(final String text) throws JSONException {
        // Clearing first makes each parse replace the entries rather than merge them. If the array
        // is malformed partway, the entries read before the fault stay.
        mEntries.clear();
        // An empty or whitespace-only text yields no entries instead of a JSONException.
        if (text.trim().isEmpty()) {
            return;
        }
        final JSONArray array = new JSONArray(text);
        for (int i = 0; i < array.length(); i++) {
            final JSONObject o = array.getJSONObject(i);
            mEntries.add(new Entry(new Date(o.getLong("date")), o.getString("file"), o.optString("vendor", null)));
        }
    }
}
