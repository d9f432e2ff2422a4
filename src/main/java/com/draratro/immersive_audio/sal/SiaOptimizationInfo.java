/*
 * Describes one optimization to listeners: the application and headphone it belongs to, and two
 * optimization states, one for the HRTF and one for the CP. SiaServerAccessListener callbacks
 * receive it. Getters are public, while the package-private setters leave building it to this
 * package.
 */
package com.draratro.immersive_audio.sal;

/**
 * Optimization information: the application and headphone of the optimization and its states.
 */
public class SiaOptimizationInfo {
    private String mAppName;
    private String mDeviceName;
    /**
     * NONE until a headphone type is set, so the getter never returns null.
     */
    private SiaDeviceType mDeviceType = SiaDeviceType.NONE;
    /**
     * The HRTF and CP states both begin as NOT_OPTIMIZED and change independently, each through
     * its own setter.
     */
    private SiaOptimizationState mHrtfOptimizationState = SiaOptimizationState.NOT_OPTIMIZED;
    private SiaOptimizationState mCpOptimizationState = SiaOptimizationState.NOT_OPTIMIZED;

    public String getAppName() {
        return mAppName;
    }

    void setAppName(final String appName) {
        mAppName = appName;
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

    public SiaOptimizationState getHrtfOptimizationState() {
        return mHrtfOptimizationState;
    }

    void setHrtfOptimizationState(final SiaOptimizationState state) {
        mHrtfOptimizationState = state;
    }

    public SiaOptimizationState getCpOptimizationState() {
        return mCpOptimizationState;
    }

    void setCpOptimizationState(final SiaOptimizationState state) {
        mCpOptimizationState = state;
    }
}
