package com.draratro.immersive_audio.sal;

/**
 * HRTF update information returned by {@link SiaServerAccess#checkHrtfUpdate(String)}.
 */
public class SiaHrtfUpdateInfo {
    /**
     * Fixed at construction; the package builds it and app code only reads it.
     */
    private final SiaHrtfUpdateState mHrtfUpdateState;
    private final String mHrtfPathName;
    private final String mMetafilePathName;

    /**
     * Both paths are stored as given, and the getters allow either to be null.
     */
    SiaHrtfUpdateInfo(final SiaHrtfUpdateState state, final String hrtfPathName, final String metafilePathName) {
        mHrtfUpdateState = state;
        mHrtfPathName = hrtfPathName;
        mMetafilePathName = metafilePathName;
    }

    public SiaHrtfUpdateState getHrtfUpdateState() {
        return mHrtfUpdateState;
    }

    /**
     * @return absolute path of the HRTF file to upload, or null
     */
    public String getHrtfPathName() {
        return mHrtfPathName;
    }

    /**
     * @return absolute path of the client metafile, or null
     */
    public String getMetafilePathName() {
        return mMetafilePathName;
    }
}
