package com.draratro.immersive_audio.sal;

import java.util.Date;
import java.util.HashSet;

/**
 * An optimized CP: the headphone it was made for and its coefficient file in the coef folder.
 */
class CpItem {
    String mDeviceName;
    /**
     * Starts as NONE so the type is never null, since save() calls name() on it.
     */
    SiaDeviceType mDeviceType = SiaDeviceType.NONE;
    String mVendorId;
    /** Bluetooth A2DP address of the headphone, once known. */
    String mDeviceId;
    /** Bluetooth LE Audio addresses of the headphone, once known. */
    HashSet<String> mLeDeviceIds;
    String mCpFileName;
    /**
     * Saved as epoch milliseconds; save() needs it to be set.
     */
    Date mDate;
}
