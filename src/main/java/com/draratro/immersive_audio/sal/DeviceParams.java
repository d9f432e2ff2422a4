/*
 * Keeps the headphone parameter list loaded and refreshes it through a WorkManager job, at most
 * once per configured interval. The constructor loads the list, starts a private lifecycle owner
 * and posts a check to the main looper. That check enqueues a unique one-time request and observes
 * its state through the owner, flagging mIsRunning while the job runs. On success the list may be
 * reloaded, the listener is told, and the check time is saved. release() stops the owner, so later
 * state changes are no longer delivered.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.UUID;

/**
 * デバイスパラメータ管理クラス.
 */
class DeviceParams {

    private static final String TAG = DeviceParams.class.getSimpleName();

    private static final String WORK_TAG = "com.360ra.sal.DeviceParams";

    private static final String WORK_NAME = "com.360ra.sal.DeviceParams";

    /**
     * ワークエリアのパス.
     */
    static final String TMPDP_FOLDER = "com.draratro.immersive-audio/tmpdp";

    interface IListener {
        void onUpdated();
    }

    DeviceParams(final Context context, final IListener listener) {
        mHpList = new HpList();
        mHpList.load(context);

        // The owner must be STARTED before observe() is called, otherwise LiveData keeps the
        // observer inactive and delivers no work state.
        mLifecycleOwner.start();

        mListener = listener;
        
        // Posted rather than called directly, so observe() runs on the main thread, which LiveData
        // requires.
        mHandler.post(() -> updateDeviceParams(context));
    }

    void release() {
        mListener = null;
        mLifecycleOwner.stop();
        mHpList = null;
    }

    HpList.HpItem findDeviceParameter(String deviceName) {
        // Lookups are refused with null while the refresh job runs.
        if (mIsRunning) return null;
        return mHpList.findDeviceParameter(deviceName);
    }

    boolean isRunning() {
        return mIsRunning;
    }

    void setRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }

    private void updateDeviceParams(final Context context) {
        LogUtil.d(TAG, "updateDeviceParams");

        // Skips the job when the last successful check is within interval units of
        // DEVICE_PARAMS_REPEAT_UNIT; e.g. if the unit were hours and interval 24, a check 10 hours
        // ago means no work.
        long lastUpdate = ResumeInfo.getLastVersionCheckTime(context);
        final int interval = ResumeInfo.getDpVersionCheckInterval(context);
        final long now = System.currentTimeMillis();
        if (now < (lastUpdate + ServerConfig.DEVICE_PARAMS_REPEAT_UNIT.toMillis(interval))) {
            // 指定期間内のアクセスはスキップ
            return;
        }

        Constraints workConstraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeviceParamsWorker.class)
                        .setConstraints(workConstraints)
                        .addTag(WORK_TAG)
                        .build();

        final UUID workId = workRequest.getId();
        // REPLACE cancels any unfinished job of the same name before queuing this one, so at most
        // one refresh is pending.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME,
                        ExistingWorkPolicy.REPLACE,
                        workRequest);
        LogUtil.d(TAG, "enqueueUniqueWork: workId=" + workId.toString());

        // Observed by id so only this request counts; RUNNING sets the flag, and any finished
        // state clears it.
        WorkManager.getInstance(context).getWorkInfoByIdLiveData(workId)
                .observe(mLifecycleOwner, info -> {
                    if (info == null) return;
                    LogUtil.d(TAG, "onChanged " + info.getState());
                    final WorkInfo.State state = info.getState();
                    if (state == WorkInfo.State.RUNNING) {
                        mIsRunning = true;
                    } else if (info.getState().isFinished()) {
                        mIsRunning = false;
                        if (state == WorkInfo.State.SUCCEEDED) {
                            onWorkFinished(context);
                            // Records when the check started, and only on success, so a failed or
                            // cancelled job is tried again at the next check.
                            ResumeInfo.setLastVersionCheckTime(context, now);
                        }
                    }
                });
    }

    private void onWorkFinished(final Context context) {
        // Reloads only when the update reports a new list; the listener is null after release().
        if (DpVersion.isHpListUpdated()) {
            mHpList.load(context);
            if (mListener != null) {
                mListener.onUpdated();
            }
        }
        if (DpVersion.isCheckIntervalUpdated()) {
            LogUtil.d(TAG, "CheckInterval updated");
            DpVersion.updateCheckInterval(context);
        }
    }

    private IListener mListener;

    private HpList mHpList;

    private boolean mIsRunning;

    private final DeviceParamsLifecycleOwner mLifecycleOwner = new DeviceParamsLifecycleOwner();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A lifecycle driven by hand, whose only transitions are start() to STARTED and stop() back to
     * CREATED.
     */
    private static class DeviceParamsLifecycleOwner implements LifecycleOwner {

        private static final String TAG = DeviceParamsLifecycleOwner.class.getSimpleName();

        private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return mLifecycleRegistry;
        }

        void start() {
            LogUtil.d(TAG, "start");
            mLifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        }

        void stop() {
            LogUtil.d(TAG, "stop");
            mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }

    }
}
