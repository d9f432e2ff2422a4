/*
 * Describes one optimized CP to apps: its headphone's name and type, a date, a vendor id, and
 * whether it can be selected. Apps read it through the public getters. The setters are
 * package-private, so only code in this package fills it in.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;

import java.util.Date;

/**
 * Information of an optimized CP.
 */
public class SiaCpInfo {
    private String mDeviceName;
    /**
     * Starts as NONE rather than null, so getDeviceType returns an enum value even before
     * setDeviceType runs.
     */
    private SiaDeviceType mDeviceType = SiaDeviceType.NONE;
    private Date mDate;
    private String mVendorId;
    /**
     * Stays false, meaning not selectable, until setSelectable is called.
     */
    private boolean mIsSelectable;

    SiaCpInfo(final Context context) {
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    void setDeviceName(final String deviceName) {
        mDeviceName = deviceName;
    }

    public SiaDeviceType getDeviceType() {
        return mDeviceType;
    }

    void setDeviceType(final SiaDeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public Date getDate() {
        return mDate;
    }

    void setDate(final Date date) {
        mDate = date;
    }

    public String getVendorId() {
        return mVendorId;
    }

    void setVendorId(final String vendorId) {
        mVendorId = vendorId;
    }

    /**
     * @return true when the CP can be used with the headphone connected now
     */
    public boolean isSelectable() {
        return mIsSelectable;
    }

    void setSelectable(final boolean isSelectable) {
        mIsSelectable = isSelectable;
    }
}
