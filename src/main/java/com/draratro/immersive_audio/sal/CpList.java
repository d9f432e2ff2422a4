/*
 * Keeps the optimized CPs in memory and mirrors them to a JSON file in the app's files folder. The
 * constructor reads the file once, and save rewrites it whole after each change. Adding moves the
 * downloaded coefficient file into place through AppDataFolder and deletes the replaced entry's
 * file; deleting and clearing remove files too. Entries are found by device name or by Bluetooth
 * addresses, which complementDeviceId can fill in later. add and addFromDp call other synchronized
 * methods, which works because Java monitors are reentrant.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The optimized CPs, saved as JSON in the app folder.
 */
class CpList {
    private static final String TAG = CpList.class.getSimpleName();
    static final String CP_LIST_FILE = AppDataFolder.BASE_FOLDER + "/" + AppDataFolder.FILE_PREFIX + "cplist.json";

    private final ArrayList<CpItem> mItems = new ArrayList<>();
    private Context mContext;
    private AppDataFolder mAppDataFolder;

    CpList(final Context context, final AppDataFolder appDataFolder) {
        mContext = context;
        mAppDataFolder = appDataFolder;
        load();
    }

    /**
     * After this, no method that loads, saves or touches files may be called.
     */
    void release() {
        mContext = null;
        mAppDataFolder = null;
    }

    synchronized int getSize() {
        return mItems.size();
    }

    synchronized CpItem getCpItem(final int index) {
        return mItems.get(index);
    }

    /**
     * A null name gives null; names are compared with Device.equals and the first match wins.
     */
    synchronized CpItem getCpItem(final String deviceName) {
        if (deviceName == null) {
            return null;
        }
        for (CpItem item : mItems) {
            if (Device.equals(item.mDeviceName, deviceName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finds the CP of the headphone with the A2DP address or one of the LE Audio addresses.
     */
    synchronized CpItem getCpItemById(final String deviceId, final Set<String> leDeviceIds) {
        // A null deviceId skips the A2DP comparison, leaving only the LE addresses to match; the
        // first entry matching either way wins.
        for (CpItem item : mItems) {
            if ((deviceId != null && deviceId.equals(item.mDeviceId))
                    || Device.equalsLeDeviceIds(item.mLeDeviceIds, leDeviceIds)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Fills in the addresses of an existing entry and saves; null or empty arguments keep the
     * values already stored.
     */
    synchronized void complementDeviceId(final CpItem item, final String deviceId, final Set<String> leDeviceIds) {
        setDeviceIds(item, deviceId, leDeviceIds);
        save();
    }

    /**
     * Adds the CP just downloaded to the temporary folder, replacing one of the same headphone. The
     * connected headphone's addresses are recorded when its CP is the one replaced, i.e. the current one.
     */
    synchronized SiaResult add(final String deviceName, final SiaDeviceType deviceType, final String currentDeviceName,
                               final String vendorId, final String deviceId, final Set<String> leDeviceIds) {
        // Gives the file's name in the coef folder, or null when the move fails, in which case the
        // list is left unchanged.
        final String cpFileName = mAppDataFolder.moveCpFile(deviceName, vendorId);
        if (cpFileName == null) {
            return SiaResult.CANNOT_WRITE;
        }
        final CpItem item = new CpItem();
        item.mDeviceName = deviceName;
        item.mDeviceType = deviceType;
        item.mVendorId = vendorId;
        item.mCpFileName = cpFileName;
        item.mDate = new Date();
        // Only the connected headphone's addresses are known here, so a CP for another headphone
        // starts without them.
        if (Device.equals(deviceName, currentDeviceName)) {
            setDeviceIds(item, deviceId, leDeviceIds);
        }
        final CpItem old = getCpItem(deviceName);
        if (old != null) {
            mItems.remove(old);
            // A reused file name means the old name now holds the new file, so it must not be
            // deleted.
            if (!cpFileName.equals(old.mCpFileName)) {
                mAppDataFolder.deleteCpFile(old.mCpFileName);
            }
        }
        mItems.add(item);
        return save();
    }

    /**
     * Adds the CP that the device parameters hold for a known headphone.
     */
    synchronized SiaResult addFromDp(final HpList.HpItem hpItem, final String deviceId, final Set<String> leDeviceIds) {
        // Copying rather than moving keeps the dp file for later use; the copy goes to the
        // temporary folder for add to take up.
        final File tmpCpFile = new File(new File(mContext.getFilesDir(), AppDataFolder.TMP_FOLDER),
                AppDataFolder.CP_TMP_FILENAME);
        if (!AppDataFolder.copyFile(hpItem.getCpFile(mContext), tmpCpFile)) {
            return SiaResult.CANNOT_WRITE;
        }
        // The null current name makes add record no addresses. complementDeviceId then sets them
        // on the entry just added under the same name, which saves a second time.
        final SiaResult result = add(hpItem.getDeviceName(), hpItem.getDeviceType(), null, null, null, null);
        if (result == SiaResult.SUCCESS) {
            complementDeviceId(getCpItem(hpItem.getDeviceName()), deviceId, leDeviceIds);
        }
        return result;
    }

    /**
     * Deletes the CP of the headphone and its coefficient file.
     */
    synchronized SiaResult delete(final String deviceName, final String deviceId, final Set<String> leDeviceIds) {
        if (deviceName == null) {
            return SiaResult.INVALID_ARG;
        }
        final CpItem item = getCpItem(deviceName);
        if (item == null) {
            return SiaResult.NOT_FOUND;
        }
        mItems.remove(item);
        mAppDataFolder.deleteCpFile(item.mCpFileName);
        return save();
    }

    synchronized void clear() {
        for (CpItem item : mItems) {
            mAppDataFolder.deleteCpFile(item.mCpFileName);
        }
        mItems.clear();
        save();
    }

    /**
     * Only non-null values overwrite, and an empty LE set counts as none. The set is copied so
     * later changes to the caller's set don't reach the item.
     */
    private static void setDeviceIds(final CpItem item, final String deviceId, final Set<String> leDeviceIds) {
        if (deviceId != null) {
            item.mDeviceId = deviceId;
        }
        if (leDeviceIds != null && !leDeviceIds.isEmpty()) {
            item.mLeDeviceIds = new HashSet<>(leDeviceIds);
        }
    }

    /**
     * A missing file leaves the list empty. Name, type, file and date are required; vendor, id and
     * leIds are optional. Entries are added one by one, so a bad entry keeps those before it and
     * drops the rest.
     */
    private void load() {
        final File file = new File(mContext.getFilesDir(), CP_LIST_FILE);
        if (!file.exists()) {
            return;
        }
        try {
            final JSONArray array = new JSONArray(TextFile.read(file));
            for (int i = 0; i < array.length(); i++) {
                final JSONObject o = array.getJSONObject(i);
                final CpItem item = new CpItem();
                item.mDeviceName = o.getString("name");
                // An unknown type name throws IllegalArgumentException, which is caught below like
                // the JSON errors.
                item.mDeviceType = SiaDeviceType.valueOf(o.getString("type"));
                item.mVendorId = o.optString("vendor", null);
                item.mDeviceId = o.optString("id", null);
                final JSONArray le = o.optJSONArray("leIds");
                if (le != null) {
                    item.mLeDeviceIds = new HashSet<>();
                    for (int j = 0; j < le.length(); j++) {
                        item.mLeDeviceIds.add(le.getString(j));
                    }
                }
                item.mCpFileName = o.getString("file");
                item.mDate = new Date(o.getLong("date"));
                mItems.add(item);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            LogUtil.d(TAG, "load failed " + e);
        }
    }

    private SiaResult save() {
        final JSONArray array = new JSONArray();
        try {
            for (CpItem item : mItems) {
                final JSONObject o = new JSONObject();
                o.put("name", item.mDeviceName);
                o.put("type", item.mDeviceType.name());
                // JSONObject.put with a null value removes the key, so a missing vendor or id is
                // left out and load's optString reads it back as null.
                o.put("vendor", item.mVendorId);
                o.put("id", item.mDeviceId);
                if (item.mLeDeviceIds != null) {
                    o.put("leIds", new JSONArray(item.mLeDeviceIds));
                }
                o.put("file", item.mCpFileName);
                // Stored as milliseconds since the epoch and rebuilt with new Date(long) by load.
                o.put("date", item.mDate.getTime());
                array.put(o);
            }
            final File file = new File(mContext.getFilesDir(), CP_LIST_FILE);
            TextFile.write(file, array.toString());
        } catch (IOException | JSONException e) {
            LogUtil.d(TAG, "save failed " + e);
            return SiaResult.CANNOT_WRITE;
        }
        return SiaResult.SUCCESS;
    }
}
