/*
 * Holds the known headphones parsed from the JSON HP list in the dp folder, each with a device
 * type and the name of its CP file in that folder. load rebuilds the list from the file. parse is
 * also used directly on a freshly downloaded list, and findDeviceParameter looks a headphone up by
 * name.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The device parameters: the known headphones, with the group of LE Audio earbuds and a CP file of each.
 * Read from the dp folder, where {@link DeviceParamsWorker} puts the server's list.
 */
class HpList {
    private static final String TAG = HpList.class.getSimpleName();
    static final String DP_FOLDER = AppDataFolder.BASE_FOLDER + "/dp";

    /**
     * A known headphone.
     */
    static class HpItem {
        private final String mDeviceName;
        private final String mGroup;
        private final SiaDeviceType mDeviceType;
        private final String mCpFileName;

        /**
         * Name, type and cp are required and group is optional; an unknown type name makes valueOf
         * throw IllegalArgumentException.
         */
        HpItem(final JSONObject o) throws JSONException {
            mDeviceName = o.getString("name");
            mGroup = o.optString("group", null);
            mDeviceType = SiaDeviceType.valueOf(o.getString("type"));
            mCpFileName = o.getString("cp");
        }

        String getDeviceName() {
            return mDeviceName;
        }

        String getGroup() {
            return mGroup;
        }

        SiaDeviceType getDeviceType() {
            return mDeviceType;
        }

        String getCpFileName() {
            return mCpFileName;
        }

        /**
         * The CP file sits in the dp folder beside the list.
         */
        File getCpFile(final Context context) {
            return new File(new File(context.getFilesDir(), DP_FOLDER), mCpFileName);
        }
    }

    private ArrayList<HpItem> mItems = new ArrayList<>();

    /**
     * The new list is built locally and swapped in whole. A missing or unreadable file leaves the
     * list empty, since parse throws before anything is added.
     */
    void load(final Context context) {
        final File file = new File(new File(context.getFilesDir(), DP_FOLDER), ServerConfig.HP_LIST_FILE);
        final ArrayList<HpItem> items = new ArrayList<>();
        if (file.exists()) {
            try {
                items.addAll(parse(TextFile.read(file)));
            } catch (IOException | JSONException | IllegalArgumentException e) {
                LogUtil.d(TAG, "load failed " + e);
            }
        }
        mItems = items;
    }

    /**
     * One bad entry fails the whole parse.
     */
    static ArrayList<HpItem> parse(final String json) throws JSONException {
        final JSONArray array = new JSONArray(json);
        final ArrayList<HpItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new HpItem(array.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Returns the first match by Device.equals, or null for a null name or when nothing matches.
     */
    HpItem findDeviceParameter(final String deviceName) {
        if (deviceName == null) {
            return null;
        }
        for (HpItem item : mItems) {
            if (Device.equals(item.getDeviceName(), deviceName)) {
                return item;
            }
        }
        return null;
    }
}
