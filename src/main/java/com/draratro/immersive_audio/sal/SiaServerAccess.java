package com.draratro.immersive_audio.sal;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service which communicates with Sony immersive audio server.
 */
public class SiaServerAccess extends Service {
    private static final String TAG = "SiaServerAccess";

    private static final int WAKELOCK_TIMEOUT = 30 * 1000;

    /**
     * Returned when {@code onBind()} is called.
     *
     * @see Service#onBind(Intent)
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Monitors immersive audio event.
     */
    private final HashSet<SiaServerAccessListener> mListeners = new HashSet<>();

    /**
     * Optimization task.
     */
    private OptimizationTask mOptimizationTask;

    /**
     * Analyzes the Open URL.
     */
    private OpenUrlParser mOpenUrlParser;

    /**
     * Downloads the HRTF and CP coefficients.
     */
    private Downloader mDownloader;

    /**
     * Monitors the connection status of device.
     */
    private Device mDevice;

    /**
     * Saves the information of optimized CP.
     */
    private CpList mCpList;

    /**
     * Saves the information of all devices parameter.
     */
    private DeviceParams mDeviceParams;

    /**
     * Stores the information of optimization state.
     */
    private AppDataFolder mAppDataFolder;

    /**
     * Keeps the device turned on during optimization.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Saves the client meta file.
     */
    private Metafile mMetafile;

    /**
     * Listens to device status changes.
     */
    private final Device.IListener mDeviceListener = new Device.IListener() {
        @Override
        public void onDeviceChanged() {
            LogUtil.d(TAG, "onDeviceChanged");
            updateOptimizationState();
        }

        @Override
        public String onCheckDeviceGroup(final String deviceName) {
            LogUtil.d(TAG, "onCheckDeviceGroup " + deviceName);
            final HpList.HpItem item = mDeviceParams.findDeviceParameter(deviceName);
            // Unknown device names have no group, so null is returned.
            if (item == null) {
                return null;
            }
            return item.getGroup();
        }
    };

    /**
     * Allows the client to call methods in this service.
     */
    public class LocalBinder extends Binder {
        /**
         * Gets an instance of {@code SiaServerAccess}.
         *
         * @return This service
         */
        public SiaServerAccess getService() {
            return SiaServerAccess.this;
        }
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate");
        super.onCreate();
        mOpenUrlParser = new OpenUrlParser();
        mDownloader = new Downloader(getApplicationContext());
        mDevice = new Device(getApplicationContext());
        mDevice.setListener(mDeviceListener);
        mAppDataFolder = new AppDataFolder(getApplicationContext());
        mCpList = new CpList(getApplicationContext(), mAppDataFolder);
        mDeviceParams = new DeviceParams(getApplicationContext(), new DeviceParams.IListener() {
            @Override
            public void onUpdated() {
                LogUtil.d(TAG, "onUpdated");
                // Device parameters just finished loading. The state is recomputed only if a
                // device is connected and no CP is current yet, which matches the early return in
                // updateOptimizationState().
                if (getCurrentCp() == null && mDevice.isConnected()) {
                    updateOptimizationState();
                }
            }
        });
        mMetafile = new Metafile();
        mMetafile.loadClientMetafile(this);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        LogUtil.d(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onRebind(final Intent intent) {
        LogUtil.d(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        LogUtil.d(TAG, "onUnbind");
        super.onUnbind(intent);
        // Returning true makes the system call onRebind() instead of onBind() when clients bind
        // again.
        return true;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
        destroyComponents();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        LogUtil.d(TAG, "onTaskRemoved");
        // Removing the app task stops the service, which leads to onDestroy() and destroyComponents().
        stopSelf();
    }

    /**
     * Registers a listener.
     *
     * @param listener The event listener
     */
    public void registerListener(final SiaServerAccessListener listener) {
        synchronized (mListeners) {
            LogUtil.d(TAG, "registerListener");
            mListeners.add(listener);
        }
    }

    /**
     * Unregisters a listener.
     *
     * @param listener The event listener
     */
    public void unregisterListener(final SiaServerAccessListener listener) {
        synchronized (mListeners) {
            LogUtil.d(TAG, "unregisterListener");
            mListeners.remove(listener);
        }
    }

    /**
     * Analyzes the open URL and downloads HRTF and CP optimization coefficient.
     *
     * @param openUrl The open URL
     * @return SUCCESS: Success<br/>
     * OPTIMIZING: Optimization in progress<br/>
     * INVALID_ARG: Out of range argument<br/>
     * NETWORK_OFFLINE: Network offline<br/>
     * NOT_SUPPORTED: Not support OS<br/>
     * NOT_STARTED: Failed to start optimization
     */
    public SiaResult startOptimize(final String openUrl) {
        LogUtil.d(TAG, "startOptimize");

        if (!isOsVersionValid()) {
            return SiaResult.NOT_SUPPORTED;
        }

        final SiaResult result = prepareOptimize(openUrl);
        if (result != SiaResult.SUCCESS) {
            // On failure, the state is still recomputed and broadcast, so listeners see the
            // current state even though no optimization started.
            updateOptimizationState();
            return result;
        }

        // The task is assigned before the executor starts. This makes prepareOptimize() return
        // OPTIMIZING for any overlapping call until the task reference is cleared again.
        mOptimizationTask = new OptimizationTask(this);
        final OptimizationTask task = mOptimizationTask;

        // Each optimization gets its own single-thread executor. The runnable shuts it down itself
        // once the work is done, so the thread does not outlive the task.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            // Executor only supports Runnable so executes all task in one task.
            task.preExecute();
            final SiaResult r = task.doInBackground();
            // A cancelled task's postExecute() only releases mOptimizationTask, so listeners
            // receive no onOptimizationCompleted and the state is not recomputed from here.
            task.postExecute(r);
            executorService.shutdown();
        });

        return SiaResult.SUCCESS;
    }

    /**
     * Cancels the optimization started by startOptimize().
     *
     * @return SUCCESS: Success<br/>
     * NOT_STARTED: Not started optimization<br/>
     * NOT_SUPPORTED: Not support OS
     */
    public SiaResult cancelOptimize() {
        LogUtil.d(TAG, "cancelOptimize");

        if (!isOsVersionValid()) {
            return SiaResult.NOT_SUPPORTED;
        }

        if (mOptimizationTask == null) {
            return SiaResult.NOT_STARTED;
        }

        mOptimizationTask.cancel(true);
        return SiaResult.SUCCESS;
    }

    /**
     * Sets the service state of optimization.
     *
     * <p/>Call this method in the following cases :
     * <ul>
     * <li> On completion of StartOptimize function
     * <li> On cancellation of StartOptimize function
     * <li> Wired headphone is attached or detached
     * <li> Bluetooth headphone is changed
     * <li> Wired CP is selected
     * <li> PreferredCp is changed
     * </ul>
     */
    public void updateOptimizationState() {
        LogUtil.d(TAG, "updateOptimizationState");

        CpItem item = null;
        if (mDevice.isConnected()) {
            final String mac = mDevice.getDeviceId();
            final Set<String> macs = mDevice.getLeDeviceIds();
            item = mCpList.getCpItemById(mac, macs);
            if (item == null) {
                item = mCpList.getCpItem(mDevice.getDeviceName());
                if (item != null) {
                    // The CP was found by name rather than by ID, so the connected device's IDs
                    // are recorded on it. Later lookups by ID then succeed.
                    mCpList.complementDeviceId(item, mac, macs);
                } else {
                    // While the device parameters are still loading, no match can be made, so
                    // nothing is updated here. DeviceParams.IListener.onUpdated() re-runs this
                    // method once loading finishes, if no CP is current and a device is connected.
                    if (mDeviceParams.isRunning()) {
                        return;
                    }

                    final HpList.HpItem hpItem = mDeviceParams.findDeviceParameter(mDevice.getCanonicalDeviceName());
                    if (hpItem != null) {
                        if (mCpList.addFromDp(hpItem, mac, macs) != SiaResult.SUCCESS) {
                            // If adding from the device parameters fails, item is still null here.
                            // So this clears the current CP from the config files and notifies
                            // listeners.
                            updateCurrentCp(item);
                            return;
                        }
                        item = mCpList.getCpItem(hpItem.getDeviceName());
                    }
                }
            }
        } else {
            // With no device connected, the preferred wired CP is used. This may be null, in which
            // case no CP becomes current.
            item = mCpList.getCpItem(ResumeInfo.getPreferredCp(this));
        }

        if (item != null) {
            // The CP is recorded as current before the HRTF check. If HRTF is not enabled, only
            // the config files and notification treat it as absent; the stored current CP stays.
            ResumeInfo.setCurrentCp(this, item.mDeviceName);

            final SiaOptimizationState hrtfState = getHrtfOptimizationState(item.mVendorId);
            if (hrtfState != SiaOptimizationState.OPTIMIZATION_ENABLED) {
                item = null;
            }
        }

        updateCurrentCp(item);
    }

    /**
     * Gets the optimization information.
     *
     * @return optimization information
     * @see SiaOptimizationInfo
     */
    public SiaOptimizationInfo getOptimizationInfo() {
        LogUtil.d(TAG, "getOptimizationInfo");

        final SiaOptimizationInfo optimizationInfo = new SiaOptimizationInfo();

        final String applicationName = ResumeInfo.getAppName(this);
        optimizationInfo.setAppName((applicationName != null) ? applicationName : "");

        final CpItem item = getCurrentCpItem();
        if (item != null) {
            final String deviceName = item.mDeviceName;
            optimizationInfo.setDeviceName((deviceName != null) ? deviceName : "");
            optimizationInfo.setDeviceType(item.mDeviceType);
        } else {
            optimizationInfo.setDeviceName("");
            optimizationInfo.setDeviceType(SiaDeviceType.NONE);
        }

        final SiaOptimizationState hrtfOptimizationState = getHrtfOptimizationState(
                (item != null) ? item.mVendorId : null);
        final SiaOptimizationState cpOptimizationState = getCpOptimizationState();
        optimizationInfo.setHrtfOptimizationState(hrtfOptimizationState);
        // CP correction is reported as enabled only when HRTF is enabled too. Otherwise an enabled
        // CP state is downgraded to OPTIMIZATION_DISABLED.
        if ((hrtfOptimizationState != SiaOptimizationState.OPTIMIZATION_ENABLED)
                && (cpOptimizationState == SiaOptimizationState.OPTIMIZATION_ENABLED)) {
            optimizationInfo.setCpOptimizationState(SiaOptimizationState.OPTIMIZATION_DISABLED);
        } else {
            optimizationInfo.setCpOptimizationState(cpOptimizationState);
        }

        return optimizationInfo;
    }

    /**
     * Sets the HRTF optimization mode.
     *
     * @param mode the HRTF optimization mode.
     */
    public void setHrtfOptimizationMode(final SiaOptimizationMode mode) {
        ResumeInfo.setHrtfOptimizationMode(this, mode);
        updateOptimizationState();
    }

    /**
     * Gets the HRTF optimization mode.
     *
     * @return HRTF optimization mode
     */
    public SiaOptimizationMode getHrtfOptimizationMode() {
        return ResumeInfo.getHrtfOptimizationMode(this);
    }

    /**
     * Sets the CP optimization mode.
     *
     * @param mode the CP optimization mode.
     */
    public void setCpOptimizationMode(final SiaOptimizationMode mode) {
        ResumeInfo.setCpOptimizationMode(this, mode);
        updateOptimizationState();
    }

    /**
     * Gets the CP optimization mode.
     *
     * @return CP optimization mode
     */
    public SiaOptimizationMode getCpOptimizationMode() {
        return ResumeInfo.getCpOptimizationMode(this);
    }

    /**
     * Gets CP list from the global cp list.
     *
     * @return CP list
     */
    public List<SiaCpInfo> getCpList() {
        final List<SiaCpInfo> cpList = new ArrayList<>();
        for (int i = 0, size = mCpList.getSize(); i < size; ++i) {
            cpList.add(createCpInfo(mCpList.getCpItem(i)));
        }
        return cpList;
    }

    /**
     * Deletes the specified CP.
     *
     * @param deviceName CP device name
     * @return SUCCESS: Success<br/>
     * INVALID_ARG: Out of range argument<br/>
     * NOT_FOUND: Can not find CP
     */
    public SiaResult deleteCp(final String deviceName) {
        final SiaResult result = mCpList.delete(deviceName, mDevice.getDeviceId(), mDevice.getLeDeviceIds());
        if (result != SiaResult.SUCCESS) {
            return result;
        }

        // If the deleted CP was preferred, the preference is cleared. setPreferredCp(null) also
        // recomputes the state, so the state is updated twice on this path.
        if (Device.equals(getPreferredCp(), deviceName)) {
            setPreferredCp(null);
        }

        updateOptimizationState();
        return SiaResult.SUCCESS;
    }

    /**
     * Sets the CP that uses the wired CP priority.
     *
     * @param deviceName device name
     * @return SUCCESS: Success<br/>
     * INVALID_ARG: Out of range argument
     */
    public SiaResult setPreferredCp(final String deviceName) {
        if (deviceName != null) {
            final CpItem item = mCpList.getCpItem(deviceName);
            if (item == null) {
                return SiaResult.INVALID_ARG;
            }

            // Only PASSIVE_WIRED or ACTIVE_A2DP_WIRED CPs can be preferred. A null device name is
            // always accepted and clears the preference.
            if (item.mDeviceType != SiaDeviceType.PASSIVE_WIRED && item.mDeviceType != SiaDeviceType.ACTIVE_A2DP_WIRED) {
                return SiaResult.INVALID_ARG;
            }
        }

        ResumeInfo.setPreferredCp(this, deviceName);
        updateOptimizationState();
        return SiaResult.SUCCESS;
    }

    /**
     * Gets the CP that uses the wired CP priority.
     *
     * @return device name
     */
    public String getPreferredCp() {
        return ResumeInfo.getPreferredCp(this);
    }

    /**
     * Gets the current CP.
     *
     * @return CpInfo
     * @see SiaCpInfo
     */
    public SiaCpInfo getCurrentCp() {
        final CpItem item = getCurrentCpItem();
        if (item != null) {
            return createCpInfo(item);
        }
        return null;
    }

    /**
     * Deletes all CP.
     *
     * <p/>Preferred CP state is also released.
     */
    public void clearCpList() {
        mCpList.clear();
        setPreferredCp(null);
    }

    /**
     * Gets the absolute path of latest HRTF coefficient file.
     *
     * @return absolute path or null
     */
    public String getHrtfAbsolutePath() {
        return ResumeInfo.getLatestHrtf13File(this);
    }

    /**
     * Gets the absolute path of latest CP coefficient file.
     *
     * @return absolute path or null
     */
    public String getCpAbsolutePath() {
        return ResumeInfo.getLatestCpFile(this);
    }

    /**
     * Gets the absolute path of the current CP coefficient file.
     *
     * @return absolute path or null
     */
    public String getCurrentCpAbsolutePath() {
        final CpItem item = getCurrentCpItem();
        if (item != null) {
            // The path is built from the app files directory plus the CP file name. It is returned
            // without checking whether the file exists.
            final File coefFolder = new File(getFilesDir(), AppDataFolder.COEF_FOLDER);
            final File coefFile = new File(coefFolder, item.mCpFileName);
            return coefFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Checks HRTF param file update.
     *
     * @param openUrl open URL
     * @return HRTF update information
     */
    public SiaHrtfUpdateInfo checkHrtfUpdate(final String openUrl) {
        LogUtil.d(TAG, "checkHrtfUpdate");

        // All others are implemented in HrtfUpdateChecker.
        final HrtfUpdateChecker updateChecker = new HrtfUpdateChecker(this);
        updateChecker.setClientMetafile(mMetafile);
        return updateChecker.check(openUrl);
    }

    void setOpenUrlParser(final OpenUrlParser openUrlParser) {
        mOpenUrlParser = openUrlParser;
    }

    OpenUrlParser getOpenUrlParser() {
        return mOpenUrlParser;
    }

    void setDownloader(final Downloader downloader) {
        mDownloader = downloader;
    }

    Downloader getDownloader() {
        return mDownloader;
    }

    void setDevice(final Device device) {
        // The old device's listener is detached first, so it can no longer trigger
        // updateOptimizationState() on this service.
        if (mDevice != null) {
            mDevice.setListener(null);
        }
        mDevice = device;
        mDevice.setListener(mDeviceListener);
    }

    Device getDevice() {
        return mDevice;
    }

    void setAppDataFolder(final AppDataFolder appDataFolder) {
        mAppDataFolder = appDataFolder;
    }

    AppDataFolder getAppDataFolder() {
        return mAppDataFolder;
    }

    DeviceParams getDeviceParams() {
        return mDeviceParams;
    }

    /**
     * Prepare optimization.
     *
     * @param openUrl Open URL
     * @return OK or error code
     */
    private SiaResult prepareOptimize(final String openUrl) {
        if (mOptimizationTask != null) {
            // Optimization is in progress.
            return SiaResult.OPTIMIZING;
        }

        // Analyze Open URL
        if (!mOpenUrlParser.parse(openUrl)) {
            return SiaResult.NOT_STARTED;
        }

        if (!mOpenUrlParser.isValid()) {
            return SiaResult.INVALID_ARG;
        }

        if (!mDownloader.isNetworkAvailable()) {
            return SiaResult.NETWORK_OFFLINE;
        }

        // Success
        return SiaResult.SUCCESS;
    }

    /**
     * Gets the optimization state of HRTF for the current CP.
     *
     * @param vendorId Vendor ID
     * @return optimization state
     */
    private SiaOptimizationState getHrtfOptimizationState(final String vendorId) {
        LogUtil.d(TAG, "getHrtfOptimizationState");

        if (mOptimizationTask != null) {
            // Optimization is in progress.
            return SiaOptimizationState.OPTIMIZING;
        }

        // vendorId may be null when no current CP exists. The existence check then decides the
        // result on its own.
        if (!mAppDataFolder.isHrtfExists(vendorId)) {
            // Optimization is not executed.
            return SiaOptimizationState.NOT_OPTIMIZED;
        }

        // Optimization state
        if (ResumeInfo.getHrtfOptimizationMode(this) == SiaOptimizationMode.OFF) {
            return SiaOptimizationState.NOT_OPTIMIZED;
        }

        // Connection state and optimization mode.
        return calculateOptimizationState();
    }

    private SiaOptimizationState getCpOptimizationState() {
        LogUtil.d(TAG, "getCpOptimizationState");

        if (mOptimizationTask != null) {
            // Optimization is in progress.
            return SiaOptimizationState.OPTIMIZING;
        }

        // Optimization state
        if (mCpList.getSize() == 0) {
            // Optimization is not executed.
            return SiaOptimizationState.NOT_OPTIMIZED;
        }

        // Optimization state
        if (ResumeInfo.getCpOptimizationMode(this) == SiaOptimizationMode.OFF) {
            return SiaOptimizationState.NOT_OPTIMIZED;
        }

        // Current CP.
        final CpItem item = getCurrentCpItem();
        if (item == null) {
            return SiaOptimizationState.NOT_OPTIMIZED;
        }

        // Connection state and optimization mode.
        return calculateOptimizationState();
    }

    private SiaCpInfo createCpInfo(final CpItem item) {
        final SiaCpInfo cpInfo = new SiaCpInfo(this);

        cpInfo.setDeviceName(item.mDeviceName);
        cpInfo.setDeviceType(item.mDeviceType);
        cpInfo.setDate(item.mDate);
        cpInfo.setVendorId(item.mVendorId);

        final boolean isConnected = mDevice.isConnected();
        switch (cpInfo.getDeviceType()) {
            case PASSIVE_WIRED:
                // Selectability follows the same connection rules as calculateOptimizationState()
                // for each device type. Unknown types are never selectable.
                cpInfo.setSelectable(!isConnected);
                break;
            case ACTIVE_A2DP_WIRED:
                cpInfo.setSelectable(
                        !isConnected || mDevice.isMatch(item.mDeviceId, item.mLeDeviceIds, item.mDeviceName));
                break;
            case ACTIVE_A2DP:
                cpInfo.setSelectable(
                        isConnected && mDevice.isMatch(item.mDeviceId, item.mLeDeviceIds, item.mDeviceName));
                break;
            default:
                cpInfo.setSelectable(false);
                break;
        }

        return cpInfo;
    }

    private void updateCurrentCp(final CpItem item) {
        if (item != null) {
            ResumeInfo.setCurrentCp(this, item.mDeviceName);
        }

        final String cpFileName = (item != null) ? item.mCpFileName : null;
        final String vendorId = (item != null) ? item.mVendorId : null;
        mAppDataFolder.updateConfigFiles(getHrtfOptimizationState(vendorId), getCpOptimizationState(),
                cpFileName, vendorId);
        notifyOptimizationStateChange();
    }

    private CpItem getCurrentCpItem() {
        return mCpList.getCpItem(ResumeInfo.getCurrentCp(this));
    }

    private SiaOptimizationState calculateOptimizationState() {
        SiaDeviceType currentCpType;
        String currentCpName;
        String currentCpDeviceId;
        HashSet<String> currentCpLeDeviceIds;
        CpItem item = getCurrentCpItem();
        if (item != null) {
            currentCpType = item.mDeviceType;
            currentCpName = item.mDeviceName;
            currentCpDeviceId = item.mDeviceId;
            currentCpLeDeviceIds = item.mLeDeviceIds;
        } else {
            currentCpType = SiaDeviceType.NONE;
            currentCpName = null;
            currentCpDeviceId = null;
            currentCpLeDeviceIds = null;
        }

        switch (currentCpType) {
            case PASSIVE_WIRED:
            case NONE:
                // A passive wired CP, or no CP, applies only when nothing is connected. A
                // connected device disables it.
                return mDevice.isConnected() ?
                        SiaOptimizationState.OPTIMIZATION_DISABLED : SiaOptimizationState.OPTIMIZATION_ENABLED;
            case ACTIVE_A2DP_WIRED:
                if (mDevice.isConnected()) {
                    return mDevice.isMatch(currentCpDeviceId, currentCpLeDeviceIds,
                            currentCpName) ? SiaOptimizationState.OPTIMIZATION_ENABLED
                            : SiaOptimizationState.OPTIMIZATION_DISABLED;
                }
                // An A2DP+wired CP is enabled when disconnected, since it is used wired. When
                // connected, it is enabled only if the connected device matches this CP.
                return SiaOptimizationState.OPTIMIZATION_ENABLED;
            case ACTIVE_A2DP:
                if (mDevice.isConnected()) {
                    return mDevice.isMatch(currentCpDeviceId, currentCpLeDeviceIds,
                            currentCpName) ? SiaOptimizationState.OPTIMIZATION_ENABLED
                            : SiaOptimizationState.OPTIMIZATION_DISABLED;
                }
                // A pure A2DP CP needs its own device connected. It is disabled when nothing is
                // connected.
                return SiaOptimizationState.OPTIMIZATION_DISABLED;
            default:
                return SiaOptimizationState.NOT_OPTIMIZED;
        }
    }

    /**
     * Destroys the components.
     *
     * @see Service#onDestroy()
     */
    private void destroyComponents() {
        LogUtil.d(TAG, "destroy");
        // Cancelling only sets a flag. The worker thread may still be running. It holds the
        // service only through a WeakReference and checks for null. The task's steps on the main
        // thread, and the worker at each of its cancel checks, give up on the flag before they
        // reach the fields cleared below.
        if (mOptimizationTask != null) {
            mOptimizationTask.cancel(true);
            mOptimizationTask = null;
        }
        mOpenUrlParser = null;

        if (mDownloader != null) {
            mDownloader.release();
            mDownloader = null;
        }

        if (mDevice != null) {
            mDevice.setListener(null);
            mDevice.release();
            mDevice = null;
        }

        if (mCpList != null) {
            mCpList.release();
            mCpList = null;
        }

        if (mDeviceParams != null) {
            mDeviceParams.release();
            mDeviceParams = null;
        }

        mAppDataFolder = null;

        synchronized (mListeners) {
            mListeners.clear();
        }

        mMetafile = null;
    }

    /**
     * Saves optimization data.
     */
    private SiaResult saveOptimizationInfo() {
        // Save optimization info
        SiaResult result = SiaResult.SUCCESS;

        // Save application name
        ResumeInfo.setAppName(this, mOpenUrlParser.getAppName());

        // Save HRTF info
        if (mOpenUrlParser.isHrtfExists()) {
            final Date date = Calendar.getInstance().getTime();
            final String vendorId = mOpenUrlParser.getVendorId();

            mMetafile.add(date, AppDataFolder.getHrtf13FileName(vendorId), vendorId);
            result = mMetafile.saveClientMetafile(this);
            if (result != SiaResult.SUCCESS) {
                return result;
            }
        }

        // Save CP info
        if (TextUtils.isEmpty(mOpenUrlParser.getDeviceName()) || !mOpenUrlParser.isCpExists()) {
            return result;
        }

        final CpItem item = getCurrentCpItem();
        // The current CP's name is passed along to the CP list, so the new entry can be related to
        // the CP in use before this optimization.
        result = mCpList.add(mOpenUrlParser.getDeviceName(), mOpenUrlParser.getDeviceType(),
                (item != null) ? item.mDeviceName : null, mOpenUrlParser.getVendorId(), mDevice.getDeviceId(),
                mDevice.getLeDeviceIds());

        return result;
    }

    private void notifyStarted() {
        final SiaOptimizationInfo optimizationInfo = new SiaOptimizationInfo();
        final String applicationName = mOpenUrlParser.getAppName();
        optimizationInfo.setAppName((applicationName != null) ? applicationName : "");
        final String deviceName = mOpenUrlParser.getDeviceName();
        optimizationInfo.setDeviceName((deviceName != null) ? deviceName : "");
        optimizationInfo.setDeviceType(mOpenUrlParser.getDeviceType());
        optimizationInfo.setHrtfOptimizationState(SiaOptimizationState.OPTIMIZING);
        optimizationInfo.setCpOptimizationState(SiaOptimizationState.OPTIMIZING);

        for (SiaServerAccessListener listener : getListeners()) {
            listener.onOptimizationStarted(optimizationInfo);
        }
    }

    private void notifyProgress(final int progress) {
        for (SiaServerAccessListener listener : getListeners()) {
            listener.onOptimizationProgress(progress);
        }
    }

    private void notifyCompletion(final SiaResult result) {
        for (SiaServerAccessListener listener : getListeners()) {
            listener.onOptimizationCompleted(result);
        }
    }

    private void notifyOptimizationStateChange() {
        final SiaOptimizationInfo optimizationInfo = getOptimizationInfo();
        for (SiaServerAccessListener listener : getListeners()) {
            listener.onOptimizationStateChanged(optimizationInfo);
        }
    }

    /**
     * @return a copy of current listeners
     */
    private HashSet<SiaServerAccessListener> getListeners() {
        synchronized (mListeners) {
            // Callbacks iterate over a copy. Listeners may then register or unregister during a
            // callback without a ConcurrentModificationException, and the lock is not held while
            // calling out.
            return new HashSet<>(mListeners);
        }
    }

    private static boolean isOsVersionValid() {
        // Requires API level 21 or higher. All public optimize calls return NOT_SUPPORTED below
        // that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Optimization task
     */
    private static class OptimizationTask {
        /**
         * Start, progress and completion callbacks are posted to the main looper, so listeners
         * always run on the main thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * A weak reference, so a pending task does not keep a destroyed service alive. Every step
         * checks for null and gives up if the service is gone.
         */
        private final WeakReference<SiaServerAccess> mService;
        /**
         * This flag is written by cancel() on the caller's thread and read on the worker thread,
         * so it is volatile.
         */
        private volatile boolean mIsCanceled = false;

        /**
         * @param service The service instance
         */
        OptimizationTask(final SiaServerAccess service) {
            mService = new WeakReference<>(service);
        }

        void preExecute() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPreExecute();
                }
            });
        }

        private void onPreExecute() {
            final SiaServerAccess service = mService.get();
            // A cancelled task reports nothing; destroy() has cleared the parser of a stopped service.
            if (service == null || isCancelled()) {
                return;
            }

            service.notifyStarted();
        }

        SiaResult doInBackground() {
            LogUtil.d(TAG, "OptimizationTask#doInBackground");

            final SiaServerAccess service = mService.get();
            if (service == null) {
                return SiaResult.INTERNAL_ERROR;
            }

            service.acquireWakeLock();
            final SiaResult result = doOptimize();
            service.releaseWakeLock();
            return result;
        }

        private SiaResult doOptimize() {
            // Clear temporary folder just in case.
            LogUtil.d(TAG, "clearTmpFolder");
            final SiaServerAccess service = mService.get();
            if (service == null) {
                return SiaResult.INTERNAL_ERROR;
            }

            // This is the only cancel check before the temporary folder is cleared. If it returns
            // here, postExecute() clears mOptimizationTask.
            if (isCancelled()) {
                return SiaResult.CANCELLED;
            }
            service.getAppDataFolder().clearTmpFolder();

            // Download HRTF data
            LogUtil.d(TAG, "download HRTF Param");
            final String hrtfOneTimeUrl = service.getOpenUrlParser().getHrtfOneTimeUrl();
            if (!TextUtils.isEmpty(hrtfOneTimeUrl)) {
                final SiaResult hrtfDownloadResult = service.getDownloader().download(
                        hrtfOneTimeUrl,
                        AppDataFolder.BRIR_FILENAME,
                        new Downloader.IListener() {
                            @Override
                            public SiaResult onProgress(final int progress) {
                                publishProgress(CoefType.HRTF, progress);
                                // Stop the download as soon as the task is cancelled.
                                if (isCancelled()) {
                                    // Clearing the task here lets a new startOptimize() pass
                                    // prepareOptimize() right after a cancel, before
                                    // onPostExecute() would. A newer task in the field is kept.
                                    if (service.mOptimizationTask == OptimizationTask.this) {
                                        service.mOptimizationTask = null;
                                    }
                                    return SiaResult.CANCELLED;
                                }
                                return SiaResult.SUCCESS;
                            }
                        });

                if (isCancelled()) {
                    // Cancellation is checked again after download() returns, because the listener
                    // only sees it between progress callbacks. The task reference is dropped here
                    // as well, unless a newer task already holds it.
                    if (service.mOptimizationTask == this) {
                        service.mOptimizationTask = null;
                    }
                    return SiaResult.CANCELLED;
                }
                if (hrtfDownloadResult != SiaResult.SUCCESS) {
                    return hrtfDownloadResult;
                }
            }

            // Download CP data
            LogUtil.d(TAG, "download CP Param");
            final String cpOneTimeUrl = service.getOpenUrlParser().getCpOneTimeUrl();
            if (!TextUtils.isEmpty(cpOneTimeUrl)) {
                final SiaResult cpDownloadResult = service.getDownloader().download(
                        cpOneTimeUrl,
                        AppDataFolder.CP_TMP_FILENAME,
                        new Downloader.IListener() {
                            @Override
                            public SiaResult onProgress(final int progress) {
                                publishProgress(CoefType.CP, progress);
                                // Stop the download as soon as the task is cancelled.
                                if (isCancelled()) {
                                    if (service.mOptimizationTask == OptimizationTask.this) {
                                        service.mOptimizationTask = null;
                                    }
                                    return SiaResult.CANCELLED;
                                }
                                return SiaResult.SUCCESS;
                            }
                        });

                if (isCancelled()) {
                    // Same as the HRTF branch: drop the task so getHrtfOptimizationState() and
                    // getCpOptimizationState() stop reporting OPTIMIZING and a new optimization
                    // can start.
                    if (service.mOptimizationTask == this) {
                        service.mOptimizationTask = null;
                    }
                    return SiaResult.CANCELLED;
                }
                if (cpDownloadResult != SiaResult.SUCCESS) {
                    return cpDownloadResult;
                }
            }

            // Move files from tmp folder to app folder
            LogUtil.d(TAG, "moveFiles");
            final String vendorId = service.getOpenUrlParser().getVendorId();
            // HRTF files are moved before saveOptimizationInfo(). The metafile and CP list entries
            // written there refer to files that must already be in the app folder.
            final SiaResult moveHrtfFilesResult = service.getAppDataFolder().moveHrtfFiles(false, vendorId);
            if (moveHrtfFilesResult != SiaResult.SUCCESS) {
                return moveHrtfFilesResult;
            }

            // Backup optimization info
            LogUtil.d(TAG, "saveOptimizationInfo");
            final SiaResult saveResult = service.saveOptimizationInfo();
            if (saveResult != SiaResult.SUCCESS) {
                return saveResult;
            }

            // Succeeded
            return SiaResult.SUCCESS;
        }

        private enum CoefType {
            HRTF,
            CP,
        }

        private void publishProgress(final CoefType coefType, final int progress) {
            final SiaServerAccess service = mService.get();
            if (service == null) {
                return;
            }

            final OpenUrlParser parser = service.getOpenUrlParser();
            if (parser == null) {
                return;
            }
            if (parser.isHrtfExists() && parser.isCpExists()) {
                if (coefType == CoefType.HRTF) {
                    publishProgress(progress * 90 / 100);
                } else if (coefType == CoefType.CP) {
                    // With both HRTF and CP present, HRTF fills 0..90 and CP fills 90..100 of the
                    // overall progress. For example, CP at 50 percent reports 90 + 50 * 10 / 100 =
                    // 95, and HRTF at 50 percent reports 50 * 90 / 100 = 45. Integer division
                    // rounds down, so HRTF tops out at exactly 90.
                    publishProgress(90 + progress * 10 / 100);
                }
            } else if (parser.isHrtfExists() || parser.isCpExists()) {
                // When only one coefficient type is present, its own progress is passed through
                // unchanged as 0..100. When neither is present, nothing is published.
                publishProgress(progress);
            }
        }

        private void publishProgress(final int progress) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(progress);
                }
            });
        }

        private void onProgressUpdate(final int progress) {
            final SiaServerAccess service = mService.get();
            if (service == null) {
                return;
            }

            service.notifyProgress(progress);
        }

        void postExecute(final SiaResult result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }

        private void onPostExecute(final SiaResult result) {
            final SiaServerAccess service = mService.get();
            if (service == null) {
                return;
            }

            // Clear the task first. Otherwise setPreferredCp() and updateOptimizationState() below
            // would still see an optimization in progress and report OPTIMIZING. A cancelled
            // task's field may already hold a newer task, or be cleared by destroy().
            if (service.mOptimizationTask == this) {
                service.mOptimizationTask = null;
            }
            // A cancelled task reports nothing more; a stopped service has no parser or CP list.
            if (isCancelled()) {
                return;
            }

            // Set preferred CP
            if (!service.getOpenUrlParser().isCpExists()) {
                // Release preferred CP state.
                service.setPreferredCp(null);
                // With no CP in the URL, both the preferred and the current CP are reset.
                // updateOptimizationState() then picks a CP from the connected device or falls
                // back to none.
                ResumeInfo.setCurrentCp(service, null);
            } else {
                switch (service.getOpenUrlParser().getDeviceType()) {
                    case PASSIVE_WIRED:
                    case ACTIVE_A2DP_WIRED:
                        // Only wired-capable CP types can be preferred. setPreferredCp() rejects
                        // other types with INVALID_ARG, so the default branch leaves the
                        // preference untouched.
                        service.setPreferredCp(service.getOpenUrlParser().getDeviceName());
                        break;
                    default:
                        break;
                }

                // If CpList has only 1 cp, then always use that CP.
                if (1 == service.mCpList.getSize()) {
                    // When exactly one CP exists, it becomes current no matter which device is
                    // connected. updateOptimizationState() below may still override it.
                    ResumeInfo.setCurrentCp(service, service.mCpList.getCpItem(0).mDeviceName);
                }
            }

            // Set optimization mode
            LogUtil.d(TAG, "checkOptimizationState");
            // This must run before notifyCompletion(), so listeners already see the refreshed
            // state when the completion callback arrives.
            service.updateOptimizationState();

            // Notify completion
            LogUtil.d(TAG, "notifyCompletion");
            service.notifyCompletion(result);
        }

        void cancel(final boolean isCancelled) {
            mIsCanceled = isCancelled;
        }

        private boolean isCancelled() {
            return mIsCanceled;
        }
    }

    /**
     * Acquires WakeLock to keep the device running.
     */
    private void acquireWakeLock() {
        LogUtil.d(TAG, "acquireWakeLock");

        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager == null) {
            return;
        }

        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SiaServerAccess.class.getName());
        // Not reference counted, so a single release() drops the lock however it was acquired.
        mWakeLock.setReferenceCounted(false);
        // The lock releases itself after 30 seconds (30 * 1000 ms), even if a longer download is
        // still running.
        mWakeLock.acquire(WAKELOCK_TIMEOUT);
    }

    /**
     * Releases WakeLock.
     */
    private void releaseWakeLock() {
        LogUtil.d(TAG, "releaseWakeLock");
        // isHeld() is false after the timeout has expired. In that case the stale wake lock is
        // kept in the field rather than nulled.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
