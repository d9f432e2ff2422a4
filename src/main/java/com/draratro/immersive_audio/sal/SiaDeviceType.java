package com.draratro.immersive_audio.sal;

/**
 * Type of the headphone a CP was made for.
 */
public enum SiaDeviceType {
    /**
     * NONE is the device type that the info classes hold until a type is set.
     */
    NONE,
    PASSIVE_WIRED,
    ACTIVE_A2DP,
    ACTIVE_A2DP_WIRED,
}
