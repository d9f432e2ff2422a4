/*
 * Pulls the download URLs and headphone details out of an Open URL's query into fields, which
 * parse resets on every call. isValid then tells whether the result is usable.
 */
package com.draratro.immersive_audio.sal;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads an Open URL: {@code ...?hrtf=URL&cp=URL&app=NAME&dev=NAME&devtype=TYPE[&vendor=ID]}.
 * hrtf and cp hold the one-time download URLs of the coefficients, devtype a {@link SiaDeviceType} name.
 */
class OpenUrlParser {
    private String mHrtfOneTimeUrl;
    private String mCpOneTimeUrl;
    private String mAppName;
    private String mDeviceName;
    private SiaDeviceType mDeviceType = SiaDeviceType.NONE;
    private String mVendorId;

    /**
     * @return false when the URL carries no query
     */
    boolean parse(final String openUrl) {
        mHrtfOneTimeUrl = null;
        mCpOneTimeUrl = null;
        mAppName = null;
        mDeviceName = null;
        mDeviceType = SiaDeviceType.NONE;
        mVendorId = null;
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        // A string without '?' is treated as a bare query, so "hrtf=a&cp=b" parses the same as a
        // full URL with that query.
        final Uri uri = Uri.parse(openUrl.contains("?") ? openUrl : "?" + openUrl);
        if (uri.getEncodedQuery() == null) {
            return false;
        }
        // getQueryParameter decodes each value and gives null for a missing key, so absent fields
        // stay null.
        mHrtfOneTimeUrl = uri.getQueryParameter("hrtf");
        mCpOneTimeUrl = uri.getQueryParameter("cp");
        mAppName = uri.getQueryParameter("app");
        mDeviceName = uri.getQueryParameter("dev");
        mVendorId = uri.getQueryParameter("vendor");
        final String deviceType = uri.getQueryParameter("devtype");
        // The value is upper-cased before valueOf, so a lower-case type name matches its enum
        // constant; an unknown or empty value leaves NONE.
        if (deviceType != null) {
            try {
                mDeviceType = SiaDeviceType.valueOf(deviceType.toUpperCase());
            } catch (IllegalArgumentException e) {
                mDeviceType = SiaDeviceType.NONE;
            }
        }
        return true;
    }

    /**
     * @return true when something is to be downloaded, and a CP names its headphone and type
     */
    boolean isValid() {
        // For example, hrtf alone is valid, while cp with dev but no devtype is not. A query with
        // neither hrtf nor cp is never valid.
        if (!isHrtfExists() && !isCpExists()) {
            return false;
        }
        return !isCpExists() || (!TextUtils.isEmpty(mDeviceName) && mDeviceType != SiaDeviceType.NONE);
    }

    boolean isHrtfExists() {
        return !TextUtils.isEmpty(mHrtfOneTimeUrl);
    }

    boolean isCpExists() {
        return !TextUtils.isEmpty(mCpOneTimeUrl);
    }

    String getHrtfOneTimeUrl() {
        return mHrtfOneTimeUrl;
    }

    String getCpOneTimeUrl() {
        return mCpOneTimeUrl;
    }

    String getAppName() {
        return mAppName;
    }

    String getDeviceName() {
        return mDeviceName;
    }

    SiaDeviceType getDeviceType() {
        return mDeviceType;
    }

    String getVendorId() {
        return mVendorId;
    }
}
